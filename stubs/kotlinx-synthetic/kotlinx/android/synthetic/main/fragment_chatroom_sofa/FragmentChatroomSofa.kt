// Stand-in for the view properties the kotlin-android-extensions compiler plugin makes from
// fragment_chatroom_sofa.xml; only Gradle's Android plugin drives that plugin. Each looks its
// view up in the fragment's view.
package kotlinx.android.synthetic.main.fragment_chatroom_sofa

import android.support.v4.app.Fragment
import android.widget.ImageView
import android.widget.TextView
import com.draretec.voice.voice.lib.R

/**
 * Looked up on every read; the plugin caches found views.
 */
val Fragment.avatar: ImageView
    get() = view!!.findViewById(R.id.avatar)

val Fragment.empty_sofa: ImageView
    get() = view!!.findViewById(R.id.empty_sofa)

val Fragment.rules: TextView
    get() = view!!.findViewById(R.id.rules)

val Fragment.btn: TextView
    get() = view!!.findViewById(R.id.btn)
