// Stand-in for the view properties the kotlin-android-extensions compiler plugin makes from
// mine_fragment_layout.xml; only Gradle's Android plugin drives that plugin. Each looks its
// view up in the fragment's view.
package kotlinx.android.synthetic.main.mine_fragment_layout

import android.support.v4.app.Fragment
import android.view.View
import com.draretec.voice.mine.R

/**
 * Found anew each read; the plugin caches it.
 */
val Fragment.redpack_red_count: View
    get() = view!!.findViewById(R.id.redpack_red_count)

val Fragment.task_prize_count: View
    get() = view!!.findViewById(R.id.task_prize_count)
