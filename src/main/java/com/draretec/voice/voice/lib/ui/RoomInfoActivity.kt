/*
 * Shows the room passed in the intent and routes edits to three screens: RoomInfoEditActivity for
 * the texts, RoomInfoManageActivity for the lock, and RoomSelectBgActivity for the background.
 * Their results come back in onActivityResult. The text and lock screens return the changed room,
 * which is shown; a picked background is sent to the presenter, and onUpdateSuccess shows the
 * saved room. The presenter also reports the admin count and, for the owner, the password, which
 * is kept on the room so later updates can send it back.
 */
package com.draretec.voice.voice.lib.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.base.BaseMVPActivity
import com.draretec.voice.baselib.bean.ROOM_LOCK_TAG
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.message.center.lib.bean.Role
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.room.RoomConstants
import com.draretec.voice.voice.lib.room.RoomConstants.RoomIntentKeys
import com.draretec.voice.voice.lib.ui.contact.RoomInfoContact
import com.draretec.voice.voice.lib.ui.presenter.RoomInfoPresenter

/**
 * 房间信息: the room's picture, name, greeting, description, lock and background, and how many
 * admins it has. Its owner and admins change them from here.
 */
@Route(path = "/voice/RoomInfoActivity")
class RoomInfoActivity : BaseMVPActivity<RoomInfoPresenter>(), RoomInfoContact.View {

    /**
     * The room as last shown; every edit screen and update starts from it.
     */
    private var room: RoomBean? = null

    /**
     * Read once from the intent; together with canEdit it decides which rows react to taps.
     */
    private var role = 0

    private val canEdit: Boolean get() = role == Role.OW || role == Role.ADMIN

    override fun provideLayout(): Int = R.layout.activity_room_info

    override fun initView() {
        presenter?.attachView(this)
        // The room parcel is read under the key that RoomIntentKeys.getRoomId gives.
        room = intent.getParcelableExtra(RoomIntentKeys.getRoomId())
        role = intent.getIntExtra(RoomIntentKeys.getRoomRole(), 0)
        findViewById<TitleLayout>(R.id.room_info_title).setOnBackClickListener(View.OnClickListener { finish() })
        edit(R.id.room_info_name_row, RoomConstants.ROOM_INFO_NAME)
        edit(R.id.room_info_greeting_row, RoomConstants.ROOM_INFO_WELCOME)
        edit(R.id.room_info_desc_row, RoomConstants.ROOM_INFO_NOTICE)
        findViewById<View>(R.id.room_info_lock_row).setOnClickListener {
            // Only the owner opens the lock screen; a tap from an admin does nothing.
            if (role != Role.OW) return@setOnClickListener
            val intent = Intent(this, RoomInfoManageActivity::class.java)
                    .putExtra(RoomConstants.ROOM_KEY_INTENT_BEAN, room)
                    .putExtra(RoomConstants.ROOM_KEY_MANAGE_TYPE, RoomConstants.ROOM_INFO_PASSWORD)
            startActivityForResult(intent, RoomConstants.ROOM_INFO_MANAGE_CODE)
        }
        findViewById<View>(R.id.room_info_bg_row).setOnClickListener {
            if (!canEdit) return@setOnClickListener
            val intent = Intent(this, RoomSelectBgActivity::class.java)
                    .putExtra(RoomConstants.ROOM_KEY_ROOM_BG, room?.background ?: 0)
            startActivityForResult(intent, RoomConstants.ROOM_INFO_ROOM_BG)
        }
        // Without a room nothing is shown and no admin count is asked for.
        room?.let {
            showRoom(it)
            presenter?.getRoomAdminerList(it.id)
        }
    }

    /**
     * All three text rows share one request code; the result carries the changed room, whichever
     * text was edited.
     */
    private fun edit(row: Int, type: Int) {
        findViewById<View>(row).setOnClickListener {
            if (!canEdit) return@setOnClickListener
            val intent = Intent(this, RoomInfoEditActivity::class.java)
                    .putExtra(RoomConstants.ROOM_KEY_INTENT_BEAN, room)
                    .putExtra(RoomConstants.ROOM_KEY_EDIT_TYPE, type)
            startActivityForResult(intent, RoomConstants.ROOM_INFO_EDIT_CODE)
        }
    }

    private fun showRoom(room: RoomBean) {
        this.room = room
        ImageLoader.showImg(room.icon, findViewById<ImageView>(R.id.room_info_icon))
        findViewById<TextView>(R.id.room_info_name).text = room.name
        findViewById<TextView>(R.id.room_info_id).text = room.id
        findViewById<TextView>(R.id.room_info_greeting).text = room.greeting
        findViewById<TextView>(R.id.room_info_desc).text = room.desc
        // Any lock value other than ROOM_LOCK_TAG reads as unlocked.
        findViewById<TextView>(R.id.room_info_lock).setText(if (room.lock == ROOM_LOCK_TAG) R.string.voice_room_info_locked else R.string.voice_room_info_unlocked)
        // the backend's room has no password: the owner's edits keep the one it has
        if (role == Role.OW) presenter?.getRoomPassword(room.id)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled screen, or one that returns no data, leaves the room as it is.
        if (resultCode != Activity.RESULT_OK || data == null) return
        // Results that arrive while no room is known are dropped.
        val current = room ?: return
        if (requestCode == RoomConstants.ROOM_INFO_ROOM_BG) {
            // the chosen background is saved with everything else as it is
            presenter?.roomUpdate(current.id, current.name, current.icon, current.picW16h9, current.greeting, current.desc,
                    current.lock.toString(), current.password ?: "",
                    data.getIntExtra(RoomConstants.ROOM_KEY_ROOM_BG, 0), data.getStringExtra(RoomConstants.ROOM_KEY_ROOM_BG_URL) ?: "")
        } else {
            // Text and lock results alike carry the changed room under ROOM_KEY_INTENT_BEAN; a
            // result without it is ignored.
            data.getParcelableExtra<RoomBean>(RoomConstants.ROOM_KEY_INTENT_BEAN)?.let { showRoom(it) }
        }
    }

    override fun onUpdateSuccess(room: RoomBean) {
        // The saved room replaces the kept one, and for the owner showRoom fetches the password
        // again.
        showRoom(room)
    }

    override fun onUpdateFinished() {
    }

    override fun onAdminCount(count: Int) {
        findViewById<TextView>(R.id.room_info_admin).text = getString(R.string.voice_room_info_admins, count)
    }

    override fun onPasswordLoaded(password: String) {
        // Kept on the room, so a later background update sends the current password back.
        room?.password = password
    }

    override fun onImageChecked(passed: Boolean) {
    }
}
