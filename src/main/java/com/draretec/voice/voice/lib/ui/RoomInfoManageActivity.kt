/*
 * The checkbox starts from the room's lock value, and the password field from the presenter's
 * getRoomPassword answer. Save sends the whole room to roomUpdate with the new lock and password.
 * onUpdateSuccess sets the result, and the screen only closes when onUpdateFinished is called.
 */
package com.draretec.voice.voice.lib.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.base.BaseMVPActivity
import com.draretec.voice.baselib.bean.ROOM_LOCK_TAG
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.room.RoomConstants
import com.draretec.voice.voice.lib.ui.contact.RoomInfoContact
import com.draretec.voice.voice.lib.ui.presenter.RoomInfoPresenter

/**
 * The room's lock (ROOM_INFO_PASSWORD): locked or not, and its password, which the owner sees here.
 * The changed room is the result.
 */
@Route(path = "/voice/RoomInfoManageActivity")
class RoomInfoManageActivity : BaseMVPActivity<RoomInfoPresenter>(), RoomInfoContact.View {

    private var room: RoomBean? = null

    private val cbLock by lazy { findViewById<CheckBox>(R.id.room_manage_cb_lock) }
    private val etPassword by lazy { findViewById<EditText>(R.id.room_manage_et_password) }

    override fun provideLayout(): Int = R.layout.activity_room_info_manage

    override fun initView() {
        presenter?.attachView(this)
        room = intent.getParcelableExtra(RoomConstants.ROOM_KEY_INTENT_BEAN)
        findViewById<TitleLayout>(R.id.room_manage_title).setOnBackClickListener(View.OnClickListener { finish() })
        // Without a room, save gets no listener and the screen only offers back.
        val current = room ?: return
        cbLock.isChecked = current.lock == ROOM_LOCK_TAG
        presenter?.getRoomPassword(current.id)
        findViewById<View>(R.id.room_manage_btn_save).setOnClickListener {
            val password = etPassword.text.toString().trim()
            // A locked room needs a password; an unlocked one is saved with an empty password,
            // whatever the field holds.
            if (cbLock.isChecked && password.isEmpty()) {
                ToastUtils.show(getString(R.string.voice_room_manage_password_empty))
                return@setOnClickListener
            }
            // Checked maps to ROOM_LOCK_TAG and unchecked to 0, and the value is sent as text.
            val lock = if (cbLock.isChecked) ROOM_LOCK_TAG else 0
            presenter?.roomUpdate(current.id, current.name, current.icon, current.picW16h9, current.greeting, current.desc,
                    lock.toString(), if (cbLock.isChecked) password else "", current.background, current.background_url)
        }
    }

    override fun onUpdateSuccess(room: RoomBean) {
        this.room = room
        // The result is set here, but the screen stays open until onUpdateFinished.
        setResult(Activity.RESULT_OK, Intent().putExtra(RoomConstants.ROOM_KEY_INTENT_BEAN, room))
    }

    override fun onUpdateFinished() {
        finish()
    }

    override fun onAdminCount(count: Int) {
    }

    override fun onPasswordLoaded(password: String) {
        // Replaces whatever the field holds when the answer arrives.
        etPassword.setText(password)
    }

    override fun onImageChecked(passed: Boolean) {
    }
}
