/*
 * Builds and shows one summary notification when a private message arrives. It first checks the
 * user's notification setting. It then counts all conversations with unread messages and their
 * total unread messages, and picks the Chinese or English wording from the device language.
 * Because every call reuses the same notification id and the same PendingIntent request code, each
 * new message replaces the previous notification instead of adding one. The title and icon are
 * those of the app itself.
 */
package com.draretec.voice.im.manager

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.im.utils.IMConstant
import java.util.Locale

/**
 * One notification for the private messages that come while no screen is open: "N contacts sent M
 * messages", counted from the unread conversations, so it grows with each message.
 */
class EaseNotifier(private val context: Context) {

    private val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun onNewMessage(message: EMMessage) {
        // When message notifications are off, nothing is posted and any earlier notification is
        // left as it was.
        if (!SpManager.isMsgNotifyAllowed()) {
            return
        }
        val unread = EMClient.getInstance().chatManager().allConversations.values.filter { it.unreadMsgCount > 0 }
        val format = if (Locale.getDefault().language == Locale.CHINESE.language) IMConstant.NOTIFER_MSG_CH else IMConstant.NOTIFER_MSG_ENG
        // For example, conversations with 3 and 1 unread messages give 2 contacts and 4 messages.
        val text = String.format(format, unread.size, unread.sumOf { it.unreadMsgCount })
        val title = context.applicationInfo.loadLabel(context.packageManager).toString()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This runs on every call. On Android O and later a notification needs its channel,
            // and creating an existing channel again does not duplicate it.
            manager.createNotificationChannel(NotificationChannel(IMConstant.NOTIFER_CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT))
        }
        // Tapping opens the app where it starts.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent()
        // The launched screen can read this id from the extra.
        launch.putExtra(IMConstant.EXTRA_IM_NOTIFICATION_ID, IMConstant.NOTIFER_NOTIFY_ID)
        // Sound and vibration are added one bit at a time. With both allowed the value is
        // DEFAULT_SOUND or DEFAULT_VIBRATE; with neither it stays 0, so the notification plays no
        // default sound or vibration.
        var defaults = 0
        if (SpManager.isMsgSoundAllowed()) {
            defaults = defaults or Notification.DEFAULT_SOUND
        }
        if (SpManager.isMsgVibrateAllowed()) {
            defaults = defaults or Notification.DEFAULT_VIBRATE
        }
        val notification = NotificationCompat.Builder(context, IMConstant.NOTIFER_CHANNEL_ID)
                .setSmallIcon(context.applicationInfo.icon)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(text)
                .setWhen(message.msgTime)
                .setDefaults(defaults)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, IMConstant.NOTIFER_NOTIFY_ID, launch,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                .build()
        manager.notify(IMConstant.NOTIFER_NOTIFY_ID, notification)
    }
}
