/*
 * Keeps one view, inflated lazily, and adds it to the window manager as an overlay window. After
 * that it only changes the view's visibility as screens and rooms come and go. init must supply a
 * context and setLayout a nonzero layout; until both are set there is no view, and show only
 * records the wish. The showing flag lets onActivityResume bring the ball back after onRoomResume
 * hid it. The attached flag makes sure the view is added once and removed only if it was added.
 */
package com.draretec.voice.voice.lib.service

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.provider.route.FloatWindowService
import com.draretec.voice.baselib.util.LogUtils

/**
 * The float ball of the room the user left playing: a window over the app's screens, out of the
 * way while a room screen is in front.
 */
@Route(path = "/floatwindow/init")
class FloatWindowServiceImpl : FloatWindowService {

    private var context: Context? = null

    private var layoutRes = 0

    private var floatView: View? = null

    private var attached = false

    /** A room plays behind the screens, so the ball is wanted. */
    private var showing = false

    override fun init(context: Context?) {
        // The application context is kept rather than the caller's, so this long-lived service
        // holds no screen.
        this.context = context?.applicationContext
    }

    override fun setLayout(layoutRes: Int) {
        this.layoutRes = layoutRes
    }

    override fun initFloatWindow() {
        getFloatView()
    }

    override fun getFloatView(): View? {
        val ctx = context ?: return null
        // The view is inflated once and reused; with layout 0 nothing is inflated and null is
        // returned.
        if (floatView == null && layoutRes != 0) {
            floatView = LayoutInflater.from(ctx).inflate(layoutRes, null)
        }
        return floatView
    }

    override fun show() {
        // Recorded before the view check, so the wish stands even when no view can be had yet.
        showing = true
        val view = getFloatView() ?: return
        if (!attached) {
            // From Android O on only the application overlay type may draw over other apps; older
            // releases use the phone type.
            val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                @Suppress("DEPRECATION")
                WindowManager.LayoutParams.TYPE_PHONE
            }
            val params = WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
            )
            params.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            try {
                windowManager()?.addView(view, params)
                // Set only after addView returns, so a failed add is tried again on the next show.
                attached = true
            } catch (e: Exception) {
                // no permission to draw over other apps
                LogUtils.e("FloatWindow", e.toString())
            }
        }
        // Also undoes a GONE left by hide or onRoomResume.
        view.visibility = View.VISIBLE
    }

    override fun hide() {
        showing = false
        floatView?.visibility = View.GONE
    }

    override fun onActivityResume() {
        if (showing) floatView?.visibility = View.VISIBLE
    }

    override fun onActivityPause() {
    }

    /**
     * The room screen is in front: the ball steps aside until it is shown again.
     */
    override fun onRoomResume() {
        // showing is left set, so the next onActivityResume brings the ball back.
        floatView?.visibility = View.GONE
    }

    override fun onDestroy() {
        showing = false
        val view = floatView ?: return
        // Only a view that was added is removed; the inflated view itself is kept for a later
        // show.
        if (attached) {
            try {
                windowManager()?.removeView(view)
            } catch (e: Exception) {
                LogUtils.e("FloatWindow", e.toString())
            }
            attached = false
        }
    }

    private fun windowManager(): WindowManager? = context?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
}
