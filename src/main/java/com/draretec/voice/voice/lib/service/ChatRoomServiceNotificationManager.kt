/*
 * Builds the room service's ongoing notification and puts the service in the foreground with it. A
 * tap reopens ChatRoomActivity on the current room, and the action sends the leave broadcast that
 * ChatRoomBroadcastReceiver handles.
 */
package com.draretec.voice.voice.lib.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.room.RoomConstants.RoomIntentKeys
import com.draretec.voice.voice.lib.ui.ChatRoomActivity

/**
 * The room service's notification while the user is in a room: its name, a tap opens it again,
 * and an action leaves it.
 */
class ChatRoomServiceNotificationManager(private val service: Service) {

    private val channelId = "chat_room"

    /**
     * The id is fixed, so each call replaces the notification rather than adding another one.
     */
    private val notificationId = 1001

    fun showNotification(room: RoomBean) {
        // Channels exist only from Android O on. Creating one again with the same id keeps the
        // existing channel, so each call can run this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(NotificationChannel(channelId, service.getString(R.string.voice_chatroom_notification_channel), NotificationManager.IMPORTANCE_LOW))
        }
        // back into the room it is in, with the password it was opened with
        val open = Intent(service, ChatRoomActivity::class.java)
                .putExtra(RoomIntentKeys.roomId, room.id)
                .putExtra(RoomIntentKeys.roomPassword, ChatRoomActivity.lastPassword)
                .putExtra("oldLogin", true)
                .putExtra(RoomIntentKeys.roomFrom, "notification")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // setPackage limits the leave broadcast to this app's own receivers.
        val leave = Intent(ChatRoomBroadcastReceiver.ACTION_LEAVE_ROOM).setPackage(service.packageName)
        // FLAG_UPDATE_CURRENT with request code 0 makes a later call overwrite the open intent's
        // room extras instead of reusing the old ones.
        val notification = NotificationCompat.Builder(service, channelId)
                .setSmallIcon(R.mipmap.draretec_icon_logo)
                .setContentTitle(room.name)
                .setContentText(service.getString(R.string.voice_chatroom_notification_text))
                .setContentIntent(PendingIntent.getActivity(service, 0, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                .addAction(0, service.getString(R.string.voice_chatroom_leave), PendingIntent.getBroadcast(service, 0, leave, PendingIntent.FLAG_IMMUTABLE))
                .build()
        // startForeground needs a nonzero notification id.
        service.startForeground(notificationId, notification)
    }
}
