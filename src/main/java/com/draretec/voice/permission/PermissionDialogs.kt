/*
 * Permission-denial dialogs: the two pairs of public methods build the message, either by joining
 * the denied permission names one per line or by taking a ready text. All of them end in show,
 * which builds an OK/Cancel AlertDialog and replaces the button handlers once it is shown.
 */
package com.draretec.voice.permission

import android.app.Activity
import android.support.v7.app.AlertDialog
import android.view.View

/**
 * Tells the user which permissions were refused: the positive button runs the caller's action
 * (ask again, or open the settings), the negative one its cancel action.
 */
object PermissionDialogs {

    fun showGoSettingDialog(activity: Activity, onGo: View.OnClickListener, denied: List<String>) =
        showPermissionDialog(activity, onGo, denied.joinToString("\n"))

    fun showRetryDialog(activity: Activity, onRetry: View.OnClickListener, onCancel: View.OnClickListener, denied: List<String>) =
        showPermissionDialog(activity, onRetry, onCancel, denied.joinToString("\n"))

    fun showPermissionDialog(activity: Activity, onGo: View.OnClickListener, message: String) =
        show(activity, message, onGo, null)

    fun showPermissionDialog(activity: Activity, onRetry: View.OnClickListener, onCancel: View.OnClickListener, message: String) =
        show(activity, message, onRetry, onCancel)

    private fun show(activity: Activity, message: String, positive: View.OnClickListener, negative: View.OnClickListener?) {
        val dialog = AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(android.R.string.cancel, null)
            .show()
        // Set after show, so the listeners get the button views; each closes the dialog first.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            dialog.dismiss()
            positive.onClick(it)
        }
        negative?.let { listener ->
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener {
                dialog.dismiss()
                listener.onClick(it)
            }
        }
    }
}
