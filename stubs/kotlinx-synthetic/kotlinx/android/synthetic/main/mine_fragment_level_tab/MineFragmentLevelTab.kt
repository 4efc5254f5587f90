// Stand-in for the view properties the kotlin-android-extensions compiler plugin makes from
// mine_fragment_level_tab.xml; only Gradle's Android plugin drives that plugin. Each looks its
// view up in the fragment's view.
package kotlinx.android.synthetic.main.mine_fragment_level_tab

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import com.draretec.voice.mine.R
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * Looked up on every read; the plugin caches found views.
 */
val Fragment.level_tab_viewpager: ViewPager
    get() = view!!.findViewById(R.id.level_tab_viewpager)

val Fragment.level_tab: MagicIndicator
    get() = view!!.findViewById(R.id.level_tab)
