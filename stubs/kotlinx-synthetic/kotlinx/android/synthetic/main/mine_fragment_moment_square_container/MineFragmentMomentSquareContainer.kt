// Stand-in for the view properties the kotlin-android-extensions compiler plugin makes from
// mine_fragment_moment_square_container.xml; only Gradle's Android plugin drives that plugin. Each
// looks its view up in the fragment's view.
package kotlinx.android.synthetic.main.mine_fragment_moment_square_container

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import com.draretec.voice.mine.R
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * Looked up on every read; the plugin caches found views.
 */
val Fragment.moment_square_viewpager: ViewPager
    get() = view!!.findViewById(R.id.moment_square_viewpager)

val Fragment.moment_square_tab: MagicIndicator
    get() = view!!.findViewById(R.id.moment_square_tab)

val Fragment.publish_moment: View
    get() = view!!.findViewById(R.id.publish_moment)
