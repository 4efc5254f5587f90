/*
 * needsVerify answers from stored settings alone, and verify runs the child-mode dialog. verify
 * does not call needsVerify. Both read the child mode from SpManager on each call.
 */
package com.draretec.voice.voice.lib.utils

import android.app.Activity
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.voice.lib.dialog.ChildModeDialog

/**
 * The child-mode check before a room: while child mode is on (config 0 strict, 1 loose; 2 off)
 * a user who has not verified who they are (auth_model 2) is asked first.
 */
object RoomEntryChecker {

    fun needsVerify(activity: Activity): Boolean {
        // True unless child mode is 2 or the user's auth_model is 2. With no stored user, the ?.
        // gives null, which is not 2, so the answer is true.
        return SpManager.getChildMode() != 2 && SpManager.getCurrentUserInfo()?.auth_model != 2
    }

    /**
     * A host opening their own live (needPassword false) is not asked. Otherwise the user goes to
     * verify, or stays out; only the loose mode lets them in unverified.
     */
    fun verify(activity: Activity, needPassword: Boolean, onPass: () -> Unit) {
        if (!needPassword) {
            onPass()
            return
        }
        val mode = SpManager.getChildMode()
        val dialog = ChildModeDialog(activity, mode)
        dialog.setCallback(object : ChildModeDialog.Callback {
            override fun onConfirm(toChildMode: Boolean) {
                // Either confirm choice sends the user to the identify scan route and closes this
                // activity, whatever toChildMode says.
                ServiceRouter.build("/identify/scan")?.navigation(activity)
                activity.finish()
            }

            override fun onCancel(toChildMode: Boolean) {
                if (mode == 1) onPass() else activity.finish()
            }
        })
        dialog.show()
    }
}
