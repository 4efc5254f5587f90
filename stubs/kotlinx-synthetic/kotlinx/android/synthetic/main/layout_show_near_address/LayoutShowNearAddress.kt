// Stand-in for the view properties the kotlin-android-extensions compiler plugin makes from
// layout_show_near_address.xml; only Gradle's Android plugin drives that plugin. Each looks its
// view up in the fragment's view.
package kotlinx.android.synthetic.main.layout_show_near_address

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.draretec.voice.location.R

/**
 * Looked up on every read; the plugin caches found views.
 */
val Fragment.list: RecyclerView
    get() = view!!.findViewById(R.id.list)

val Fragment.et_input: EditText
    get() = view!!.findViewById(R.id.et_input)

val Fragment.close: View
    get() = view!!.findViewById(R.id.close)
