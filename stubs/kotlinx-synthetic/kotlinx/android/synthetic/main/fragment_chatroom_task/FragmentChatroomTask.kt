// Stand-in for the view properties the kotlin-android-extensions compiler plugin makes from
// fragment_chatroom_task.xml; only Gradle's Android plugin drives that plugin. Each looks its
// view up in the fragment's view.
package kotlinx.android.synthetic.main.fragment_chatroom_task

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import com.draretec.voice.voice.lib.R

/**
 * Looked up on every read; the plugin caches found views.
 */
val Fragment.back_arrow: View
    get() = view!!.findViewById(R.id.back_arrow)

val Fragment.list: RecyclerView
    get() = view!!.findViewById(R.id.list)

val Fragment.empty_view: View
    get() = view!!.findViewById(R.id.empty_view)
