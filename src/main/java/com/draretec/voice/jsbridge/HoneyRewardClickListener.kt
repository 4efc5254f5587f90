/*
 * Opens the main screen and then finishes the current activity, so back does not return to this
 * page.
 */
package com.draretec.voice.jsbridge

import android.app.Activity
import android.view.View
import com.draretec.voice.baselib.ServiceRouter

/**
 * "去看看" after the beans are claimed: leaves the page for the main screen.
 */
class HoneyRewardClickListener(private val activity: Activity) : View.OnClickListener {

    override fun onClick(v: View?) {
        ServiceRouter.build("/app/MainActivity")?.navigation(activity)
        activity.finish()
    }
}
