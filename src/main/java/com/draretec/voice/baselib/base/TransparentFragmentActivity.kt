/*
 * Hosts any fragment named by class in the launching Intent, under a title bar. The static
 * starters put the fragment class name, an optional title and any bundle extras into the intent.
 * initView creates the fragment by reflection, passes the whole extras bundle as its arguments and
 * adds it to base_fragment_activity_root. Missing extras or a missing fragment name finish the
 * activity, and a null or empty title hides the title bar.
 */
package com.draretec.voice.baselib.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.View

import com.gyf.immersionbar.ImmersionBar
import com.draretec.voice.baselib.R
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.widget.TitleLayout

open class TransparentFragmentActivity : BaseActivity() {

    companion object {
        const val INTENT_PARAMS_FRAGMENT_NAME = "fragment_name"
        const val INTENT_PARAMS_FRAGMENT_TITLE = "fragment_TITLE"

        /**
         * The title defaults to "". A null title adds no extra, and both null and "" end up hiding
         * the title bar.
         */
        fun start(context: Context, fragmentName: String, title: String? = "") {
            val intent = Intent(context, TransparentFragmentActivity::class.java)
            intent.putExtra(INTENT_PARAMS_FRAGMENT_NAME, fragmentName)
            title?.also { intent.putExtra(INTENT_PARAMS_FRAGMENT_TITLE, it) }
            context.startActivity(intent)
        }

        fun start(
            context: Context,
            fragmentName: String,
            bundle: Bundle,
            title: String? = ""
        ) {
            LogUtils.d("start $fragmentName")
            val intent = Intent(context, TransparentFragmentActivity::class.java)
            intent.putExtra(INTENT_PARAMS_FRAGMENT_NAME, fragmentName)
            title?.also { intent.putExtra(INTENT_PARAMS_FRAGMENT_TITLE, it) }
            // Added after the name and title, so a bundle key fragment_name or fragment_TITLE
            // overwrites them.
            intent.putExtras(bundle)
            context.startActivity(intent)
        }

        fun startForResult(
            context: FragmentActivity,
            fragmentName: String,
            bundle: Bundle,
            requestCode: Int,
            title: String? = ""
        ) {
            LogUtils.d("start $fragmentName")
            val intent = Intent(context, TransparentFragmentActivity::class.java)
            intent.putExtra(INTENT_PARAMS_FRAGMENT_NAME, fragmentName)
            title?.also { intent.putExtra(INTENT_PARAMS_FRAGMENT_TITLE, it) }
            intent.putExtras(bundle)
            // Launched from the activity itself, so the result arrives in the activity's
            // onActivityResult.
            context.startActivityForResult(intent, requestCode)
        }

        fun startForResultFromFragment(
            context: FragmentActivity,
            fragmentName: String,
            bundle: Bundle,
            requestCode: Int,
            title: String? = ""
        ) {
            LogUtils.d("start $fragmentName")
            val intent = Intent(context, TransparentFragmentActivity::class.java)
            intent.putExtra(INTENT_PARAMS_FRAGMENT_NAME, fragmentName)
            title?.also { intent.putExtra(INTENT_PARAMS_FRAGMENT_TITLE, it) }
            intent.putExtras(bundle)
            // Also launched on the activity, not on a fragment, so it behaves exactly like
            // startForResult.
            context.startActivityForResult(intent, requestCode)
        }
    }

    override fun provideLayout(): Int = R.layout.activity_transparent_fragment

    override fun isDarkStatusBar(): Boolean = false


    override fun initView() {
        // Makes the status bar transparent with dark icons while content still fits the system
        // windows.
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .fullScreen(false)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .init()
        val extras = intent.extras
        extras?.apply {
            val fragmentName = getString(INTENT_PARAMS_FRAGMENT_NAME)
            val title = getString(INTENT_PARAMS_FRAGMENT_TITLE)
            if (fragmentName != null) {
                // Needs a fully qualified Fragment subclass with a public no-arg constructor. An
                // unknown name throws ClassNotFoundException here, and it is not caught.
                val fragment: Fragment = Class.forName(fragmentName).newInstance() as Fragment
                // The fragment receives every extra, including the name and title keys.
                fragment.arguments = extras
                supportFragmentManager.beginTransaction()
                    .add(R.id.base_fragment_activity_root, fragment).commit()
            } else {
                LogUtils.e("未发现启动的Fragment")
                // finish() does not return early, so the title handling below still runs.
                finish()
            }
            if (title.isNullOrEmpty()) {
                mTitleLayout.visibility = View.GONE
            } else {
                mTitleLayout.setTitle(title)
                mTitleLayout.visibility = View.VISIBLE
            }
        } ?: run {
            LogUtils.e("缺少必备参数 intent.extras")
            finish()
        }
        mTitleLayout.setOnBackClickListener(View.OnClickListener { finish() })
    }

    /**
     * Resolved on first use, so it must not be read before the content view containing
     * base_fragment_title_view is set.
     */
    private val mTitleLayout by lazy {
        findViewById<TitleLayout>(R.id.base_fragment_title_view)
    }
}
