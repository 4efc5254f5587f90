/*
 * Measures the soft keyboard's height by showing an invisible popup window that resizes with the
 * input method, then reports each change to an observer. The popup view's global layout listener
 * runs handleOnGlobalLayout, which compares the display height with the bottom of the popup's
 * visible frame. Call start after the activity's content view is attached to a window. close
 * clears the observer before dismissing the popup.
 */
package com.draretec.voice.baselib.provider

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.PopupWindow
import com.draretec.voice.baselib.R
import com.draretec.voice.baselib.util.LogUtils

class KeyboardHeightProvider(private val activity: Activity) : PopupWindow(activity) {
    private var observer: KeyboardHeightObserver? = null

    private val popupView: View?
    private val parentView: View

    private var keyboardPortraitHeight: Int = 0

    private var keyboardLandscapeHeight: Int = 0

    /**
     * Starts far from any real measurement, so the first layout pass is not dropped by the
     * unchanged-height check in handleOnGlobalLayout.
     */
    private var lastHeight: Int = -10000000

    private val screenOrientation: Int
        get() = activity.resources.configuration.orientation

    init {
        val inflator = activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        popupView = inflator.inflate(R.layout.layout_base_popupwindow, null, false)
        contentView = popupView

        // ADJUST_RESIZE makes the popup's window shrink when the keyboard opens, so its visible
        // display frame shows where the keyboard begins.
        softInputMode =
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE

        inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED

        parentView = activity.findViewById(android.R.id.content)

        // Zero width keeps the popup from covering content, while full height lets its frame span
        // the whole screen.
        width = 0
        height = WindowManager.LayoutParams.MATCH_PARENT

        popupView!!.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if (popupView != null) {
                            handleOnGlobalLayout()
                        }
                    }
                })

    }


    fun start() {
        LogUtils.log("keyboardHeightProvider","isShowing = $isShowing   parentView.windowToken =${parentView.windowToken}")
        // showAtLocation needs the parent attached to a window; if there is no token yet, start
        // does nothing and is not retried.
        if (!isShowing && parentView.windowToken != null) {
            setBackgroundDrawable(ColorDrawable(0))
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0)
        }
    }

    fun close() {
        observer = null
        dismiss()
    }

    fun setKeyboardHeightObserver(observer: KeyboardHeightObserver?) {
        this.observer = observer
    }

    private fun handleOnGlobalLayout() {

        val screenSize = Point()
        val activity = activity

        activity.windowManager.defaultDisplay.getSize(screenSize)

        val rect = Rect()
        popupView!!.getWindowVisibleDisplayFrame(rect)

        val orientation = screenOrientation
        // Example: a display height of 1920 with a frame bottom of 1120 gives 800; with the
        // keyboard closed the frame reaches the bottom, giving 0.
        val keyboardHeight = screenSize.y - rect.bottom

        // Layout passes that produce the same difference as last time are ignored, so observers
        // only hear about changes.
        if (lastHeight == keyboardHeight) return else lastHeight = keyboardHeight

        LogUtils.log("### keyboardPortraitHeight = $keyboardHeight")

        if (keyboardHeight == 0) {
            notifyKeyboardHeightChanged(0, orientation)
        } else {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                keyboardLandscapeHeight = keyboardHeight
                notifyKeyboardHeightChanged(
                        keyboardLandscapeHeight, orientation)
            } else {
                keyboardPortraitHeight = keyboardHeight
                notifyKeyboardHeightChanged(
                        keyboardPortraitHeight, orientation)
            }
        }

    }

    private fun notifyKeyboardHeightChanged(height: Int, orientation: Int) {
        observer?.onKeyboardHeightChanged(height, orientation)
    }
}
