/*
 * Base screen that sets up each page and forwards lifecycle events to shared services. onCreate
 * styles the status bar, wraps the layout from provideLayout in a StateLayout, notifies the push
 * service, injects ARouter fields, and only then calls initView, so subclasses can rely on views
 * and routed fields being ready. onResume and onPause look up the stats and float-window services
 * on every call and skip them when a lookup gives null. dispatchTouchEvent hides the soft keyboard
 * on a press above the focused field's top edge.
 */
package com.draretec.voice.baselib.base

import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.draretec.voice.baselib.R
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.provider.route.FloatWindowService
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.baselib.util.SafeClickListener
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.push.IPushService
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.AutoDisposeConverter
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

/**
 * Activity 基类
 *
 */
abstract class BaseActivity : FragmentActivity() ,BaseView{
    /**
     * Created on first access, which is normally the inflateContent call in onCreate.
     */
    protected val mStateLayout by lazy {
        StateLayout(this)
    }

    /**
     * Call form of [mStateLayout]; its JVM name differs from the property getter's.
     */
    @JvmName("stateLayoutOf")
    protected fun getMStateLayout(): StateLayout = mStateLayout

    /**
     * Called once at the end of onCreate, after the content view is set and ARouter injection is
     * done.
     */
    abstract fun initView()
    /**
     * Returning 0 means no content view is set, and mStateLayout is not used in onCreate.
     */
    protected abstract fun provideLayout(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isDarkStatusBar()) {
            ImmersionBar.with(this).fitsSystemWindows(true).statusBarDarkFont(true).statusBarColor(R.color.color_82f5f6f7).init()
        }
        if (provideLayout() != 0) {
            setContentView(mStateLayout.inflateContent(provideLayout()))
            mStateLayout.showContent()
        }
        (ServiceRouter.getService("/push/IPushServiceImp") as? IPushService)?.onAppStart(this)

        // Must come before initView so that fields filled from route arguments are set when
        // initView reads them.
        ARouter.getInstance().inject(this)
        initView()
    }

    override fun onResume() {
        super.onResume()
        // The safe cast turns a missing or different service into null, so the call is skipped.
        val service = ServiceRouter.getService("/stats/analytics") as? StatsUtilService
        service?.onActivityResume(this)

        val floatService = ARouter.getInstance().build("/floatwindow/init").navigation() as? FloatWindowService
        floatService?.onActivityResume()
    }

    override fun onPause() {
        super.onPause()
        val service = ServiceRouter.getService("/stats/analytics") as? StatsUtilService
        service?.onActivityPause(this)

        val floatService = ARouter.getInstance().build("/floatwindow/init").navigation() as? FloatWindowService
        floatService?.onActivityPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any exception from fixLeak is printed and swallowed, so destruction is not interrupted.
        try {
            AppUtil.fixLeak(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 状态栏字体模式
     */
    open fun isDarkStatusBar(): Boolean {
        return true
    }

    /**
     * Subscriptions built with this converter are disposed when the activity reaches ON_DESTROY.
     */
    override fun <T> bindAutoDispose(): AutoDisposeConverter<T> {
        return AutoDispose.autoDisposable(
            AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)
        )
    }

    fun View.setSafeOnClickListener(
        onSafeClick: (View) -> Unit,
        defaultInterval: Int = 1000
    ) {
        setOnClickListener(SafeClickListener(defaultInterval) {
            onSafeClick(it)
        })
    }

    /**
     * Uses SafeClickListener's own default interval instead of an explicit one.
     */
    fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
        setOnClickListener(SafeClickListener {
            onSafeClick(it)
        })
    }

    /**
     * When true, the keyboard check measures the focused view's parent, falling back to the view
     * itself when it has no parent.
     */
    open fun shouldUseEditTextParent() = false

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only a press starts the check; moves and releases never hide the keyboard.
        if (ev.action == MotionEvent.ACTION_DOWN && isShouldHideInput(currentFocus, ev)) {
            hideKeyBoard()
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun hideKeyBoard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val baseView = currentFocus
        // Hides only when the input method is active and a focused view with a window token
        // exists.
        if (imm.isActive && baseView != null) {
            @Suppress("SpellCheckingInspection")
            baseView.windowToken?.let {
                imm.hideSoftInputFromWindow(baseView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }

    // 触摸点位于输入框（或其父布局）上方时返回 true
    private fun isShouldHideInput(view: View?, event: MotionEvent): Boolean {
        // The parent is a ViewParent, so it matches only the ViewGroup branch below; a focused
        // view that is neither EditText nor ViewGroup, or no focus, gives false.
        val v = view?.let {
            if (shouldUseEditTextParent()) {
                view.parent ?: view
            } else {
                view
            }
        }
        if (v is EditText) {
            val left = intArrayOf(0, 0)
            v.getLocationInWindow(left)
            val top = left[1]
            // With the field's top at y 600, a press at y 400 gives true and hides the keyboard,
            // while a press at y 700 gives false.
            return event.y < top

        } else if (v is ViewGroup) {
            val left = intArrayOf(0, 0)
            v.getLocationInWindow(left)
            val top = left[1]
            return event.y < top
        }
        return false

    }
}
