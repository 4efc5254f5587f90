/*
 * Saving runs in two steps. The trimmed text goes to the presenter's word filter; if it passes,
 * showFilterResult builds the changed room and sends the whole room to roomUpdate. onRoomUpdated
 * then returns that room and closes the screen. The type extra picks the title, the starting text
 * and the field changed, falling back to the name for any other value.
 */
package com.draretec.voice.voice.lib.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.base.BaseMVPActivity
import com.draretec.voice.baselib.bean.FilterValidateBean
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.room.RoomConstants
import com.draretec.voice.voice.lib.ui.contact.RoomInfoEditContact
import com.draretec.voice.voice.lib.ui.presenter.RoomInfoEditPresenter

/**
 * Changes one text of the room (its name, greeting or description, by ROOM_KEY_EDIT_TYPE); the
 * text passes the word filter first. The changed room is the result.
 */
@Route(path = "/voice/RoomInfoEditActivity")
class RoomInfoEditActivity : BaseMVPActivity<RoomInfoEditPresenter>(), RoomInfoEditContact.View {

    private var room: RoomBean? = null

    /**
     * Defaults to the name when the intent gives no type.
     */
    private var type = RoomConstants.ROOM_INFO_NAME

    private val input by lazy { findViewById<EditText>(R.id.room_info_edit_et) }

    override fun provideLayout(): Int = R.layout.activity_room_info_edit

    override fun initView() {
        presenter?.attachView(this)
        room = intent.getParcelableExtra(RoomConstants.ROOM_KEY_INTENT_BEAN)
        type = intent.getIntExtra(RoomConstants.ROOM_KEY_EDIT_TYPE, RoomConstants.ROOM_INFO_NAME)
        val title = findViewById<TitleLayout>(R.id.room_info_edit_title)
        title.setTitle(getString(when (type) {
            RoomConstants.ROOM_INFO_WELCOME -> R.string.voice_room_info_greeting
            RoomConstants.ROOM_INFO_NOTICE -> R.string.voice_room_info_desc
            else -> R.string.voice_room_info_name
        }))
        title.setOnBackClickListener(View.OnClickListener { finish() })
        // A ROOM_KEY_EDIT_VALUE extra wins over the room's own text; with neither, the field
        // starts empty.
        input.setText(intent.getStringExtra(RoomConstants.ROOM_KEY_EDIT_VALUE) ?: when (type) {
            RoomConstants.ROOM_INFO_WELCOME -> room?.greeting
            RoomConstants.ROOM_INFO_NOTICE -> room?.desc
            else -> room?.name
        })
        findViewById<View>(R.id.room_info_edit_save).setOnClickListener {
            // Trimmed, so a text of only spaces counts as empty, e.g. "  " shows the empty-text
            // toast.
            val text = input.text.toString().trim()
            if (text.isEmpty()) {
                ToastUtils.show(getString(R.string.voice_room_info_empty))
            } else {
                presenter?.filterMessage(text)
            }
        }
    }

    override fun getContext(): Context? = this

    override fun showFilterResult(result: FilterValidateBean) {
        // A text that fails the filter keeps the screen open with the field as typed.
        if (!result.validate) {
            ToastUtils.show(getString(R.string.voice_room_info_sensitive))
            return
        }
        // Without a room there is nothing to save, and the screen stays open.
        val current = room ?: return
        // Read from the field again and trimmed the same way as on save.
        val text = input.text.toString().trim()
        val changed = when (type) {
            RoomConstants.ROOM_INFO_WELCOME -> current.copy(greeting = text)
            RoomConstants.ROOM_INFO_NOTICE -> current.copy(desc = text)
            else -> current.copy(name = text)
        }
        // copy only carries the constructor's fields, so the lock and the background pair are set
        // by hand; otherwise they would take their defaults.
        changed.lock = current.lock
        changed.background = current.background
        changed.background_url = current.background_url
        // Kept before the request, so onRoomUpdated returns the changed room.
        room = changed
        presenter?.roomUpdate(changed.id, changed.name, changed.icon, changed.picW16h9, changed.greeting, changed.desc,
                changed.lock.toString(), changed.password ?: "", changed.background, changed.background_url)
    }

    override fun onRoomUpdated() {
        // The result is the room as built here, not one read back from the backend.
        setResult(Activity.RESULT_OK, Intent().putExtra(RoomConstants.ROOM_KEY_INTENT_BEAN, room))
        finish()
    }
}
