/*
 * Builds the intent that opens BaseFragmentActivity. It puts the caller's extras first, then the
 * fragment name under INTENT_PARAMS_FRAGMENT_NAME, then the title under
 * INTENT_PARAMS_FRAGMENT_TITLE when one is given. The companion's many names lead to three paths:
 * a plain start from any Context, a start for result from an Activity, and a start for result from
 * a Fragment. titleLayout reads the title bar out of the inflated layout.
 */
package com.draretec.voice.baselib.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import com.draretec.voice.baselib.R
import com.draretec.voice.baselib.widget.TitleLayout

/**
 * Shows the fragment named by class full screen, under a title bar when a title is given.
 */
open class BaseFragmentActivity : TransparentFragmentActivity() {

    /**
     * launcher and fragmentLauncher both return this companion, so
     * BaseFragmentActivity.launcher.launch(...) and BaseFragmentActivity.launch(...) are the same
     * call.
     */
    companion object Launcher {
        val launcher get() = this

        val fragmentLauncher get() = this

        fun launch(context: Context, fragmentName: String, bundle: Bundle? = null, title: String? = null) {
            val intent = Intent(context, BaseFragmentActivity::class.java)
            // The bundle first: a host's own extras passed on must not name another page.
            bundle?.let { intent.putExtras(it) }
            intent.putExtra(INTENT_PARAMS_FRAGMENT_NAME, fragmentName)
            title?.also { intent.putExtra(INTENT_PARAMS_FRAGMENT_TITLE, it) }
            // An Activity context starts the page in its own task. Any other Context, such as the
            // Application, needs FLAG_ACTIVITY_NEW_TASK or startActivity fails.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * Same as launch with no bundle and no title, so no title extra is put.
         */
        fun open(context: Context, fragmentName: String) = launch(context, fragmentName)

        /**
         * The result comes back to the activity.
         */
        fun launch(activity: Activity, fragmentName: String, bundle: Bundle, requestCode: Int, title: String? = null) {
            val intent = Intent(activity, BaseFragmentActivity::class.java)
            intent.putExtras(bundle)
            intent.putExtra(INTENT_PARAMS_FRAGMENT_NAME, fragmentName)
            title?.also { intent.putExtra(INTENT_PARAMS_FRAGMENT_TITLE, it) }
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * The fragment's form of launch: the result comes back to the fragment.
         */
        fun launch(fragment: Fragment, fragmentName: String, bundle: Bundle, requestCode: Int, title: String? = null) =
            startForResult(fragment, fragmentName, bundle, requestCode, title)

        /**
         * Unlike launch, title defaults to "" here, so an empty title extra is put unless null is
         * passed explicitly.
         */
        fun start(context: Context, fragmentName: String, bundle: Bundle? = null, title: String? = "") =
            launch(context, fragmentName, bundle, title)

        /**
         * The result comes back to the fragment's onActivityResult.
         */
        fun startForResult(fragment: Fragment, fragmentName: String, bundle: Bundle, requestCode: Int, title: String? = "") {
            val intent = Intent(fragment.context, BaseFragmentActivity::class.java)
            intent.putExtras(bundle)
            intent.putExtra(INTENT_PARAMS_FRAGMENT_NAME, fragmentName)
            title?.also { intent.putExtra(INTENT_PARAMS_FRAGMENT_TITLE, it) }
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    override fun isDarkStatusBar(): Boolean = true

    /**
     * Looked up with findViewById on every call; the titleLayout property goes through this too.
     */
    fun titleLayout(): TitleLayout = findViewById(R.id.base_fragment_title_view)

    val titleLayout: TitleLayout get() = titleLayout()
}
