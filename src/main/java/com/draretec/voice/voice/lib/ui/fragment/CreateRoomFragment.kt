/*
 * Lets a user fill in and submit a new room: name, greeting, description, cover picture, category,
 * mic layout and an optional password. initView reads the room type and create type from the
 * arguments, wires up the form and asks the presenter for categories, which come back through
 * showRoomTypes. Submitting runs a chain of presenter callbacks in a fixed order: submit, then
 * showFilterMessageResult, then showImageCheck, then createRoom, and onRoomCreated closes the
 * activity. The loading state that submit shows is hidden on every step of that chain that rejects
 * the form.
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.ROOM_TYPE_EIGHT
import com.draretec.voice.baselib.bean.ROOM_TYPE_SIX
import com.draretec.voice.baselib.bean.ROOM_TYPE_ZERO
import com.draretec.voice.baselib.constant.ARouterConstants
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.bean.FilterMessageResult
import com.draretec.voice.voice.lib.bean.RoomTypeListResult
import com.draretec.voice.voice.lib.bean.RoomTypeResult
import com.draretec.voice.voice.lib.ui.contact.RoomCreateContact
import com.draretec.voice.voice.lib.ui.presenter.RoomCreatePresenter
import java.io.File

/**
 * 创建房间 (arguments: room_type, create_type). The form is checked here first; then the texts go
 * through the word filter, the cover through the image check, and only then is the room created.
 */
@Route(path = "/voice/CreateRoomFragment ")
class CreateRoomFragment : BaseMVPFragment<RoomCreatePresenter>(), RoomCreateContact.View {
    private val create_room_title: TitleLayout by lazy { findViewById<TitleLayout>(R.id.create_room_title) }
    private val create_room_icon: ImageView by lazy { findViewById<ImageView>(R.id.create_room_icon) }
    private val create_room_name: EditText by lazy { findViewById<EditText>(R.id.create_room_name) }
    private val create_room_greeting: EditText by lazy { findViewById<EditText>(R.id.create_room_greeting) }
    private val create_room_desc: EditText by lazy { findViewById<EditText>(R.id.create_room_desc) }
    private val create_room_category: RadioGroup by lazy { findViewById<RadioGroup>(R.id.create_room_category) }
    private val create_room_mic: RadioGroup by lazy { findViewById<RadioGroup>(R.id.create_room_mic) }
    private val create_room_lock: CheckBox by lazy { findViewById<CheckBox>(R.id.create_room_lock) }
    private val create_room_password: EditText by lazy { findViewById<EditText>(R.id.create_room_password) }

    /**
     * Overwritten by the room_type argument; it picks which group of categories showRoomTypes
     * lists.
     */
    private var roomType = ARouterConstants.RoomType.ROOM_TYPE_VOICE
    /**
     * False only when create_type is the union value; a missing argument counts as a personal
     * room.
     */
    private var isSingle = true
    /**
     * Set only by onActivityResult after a picture is copied; empty means there is no cover yet,
     * which submit rejects.
     */
    private var iconPath = ""
    private var categories: List<RoomTypeResult> = emptyList()

    override fun provideLayout() = R.layout.fragment_create_room

    override fun initView(rootView: View) {
        // The view is attached before any presenter call, since getRoomType at the end of this
        // method answers through it.
        presenter?.attachView(this)
        arguments?.run {
            roomType = getInt(ARouterConstants.RoomType.ROOM_TYPE, roomType)
            isSingle = getInt(ARouterConstants.CreateType.CREATE_TYPE, ARouterConstants.CreateType.CREATE_TYPE_PERSON) !=
                    ARouterConstants.CreateType.CREATE_TYPE_UNION
        }
        create_room_title.setTitle(getString(R.string.roomcreate_title))
        create_room_title.setOnBackClickListener(View.OnClickListener { mActivity.finish() })
        create_room_icon.setOnClickListener {
            // The activity hands the result to this page (RoomCreateActivity.onActivityResult).
            mActivity.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_ICON)
        }
        // A name is checked by the word filter as soon as the user leaves the field.
        create_room_name.setOnFocusChangeListener { view, hasFocus ->
            val name = create_room_name.text.toString().trim()
            if (!hasFocus && name.isNotEmpty()) {
                presenter?.filterMessage(name, view)
            }
        }
        create_room_lock.setOnCheckedChangeListener { _, isChecked ->
            create_room_password.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
        findViewById<View>(R.id.create_room_submit).setOnClickListener { submit() }
        presenter?.getRoomType()
    }

    /**
     * The form's rules: a name, a cover and a category, and a 4-digit password for a locked room.
     */
    private fun submit() {
        // The rules are checked in this order and only the first failure is shown; with an empty
        // name and no cover, only the name message appears.
        val error = when {
            create_room_name.text.toString().trim().isEmpty() -> R.string.roomcreate_name_empty
            iconPath.isEmpty() -> R.string.roomcreate_icon_empty
            create_room_category.checkedRadioButtonId == View.NO_ID -> R.string.roomcreate_category_empty
            // matches needs the whole text to be four digits: 0427 passes, while 427, 12345 and
            // 12a4 fail. The password is checked only when the lock box is ticked.
            create_room_lock.isChecked && !create_room_password.text.toString().matches(Regex("\\d{4}")) -> R.string.roomcreate_password_error
            else -> 0
        }
        if (error != 0) {
            ToastUtils.show(error)
            return
        }
        // The name, description and greeting go to the filter in that order; the reply comes back
        // in showFilterMessageResult.
        stateLayout.showLoading(true)
        presenter?.filterMessage(create_room_name.text.toString().trim(), create_room_desc.text.toString().trim(),
                create_room_greeting.text.toString().trim())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode == REQUEST_ICON && resultCode == Activity.RESULT_OK && uri != null) {
            // The picked picture is copied, so it can be sent however it was picked.
            val file = File(mActivity.cacheDir, "room_icon.jpg")
            mActivity.contentResolver.openInputStream(uri)?.use { input ->
                file.outputStream().use { input.copyTo(it) }
            }
            iconPath = file.absolutePath
            ImageLoader.showImg(iconPath, create_room_icon)
        }
    }

    override fun showRoomTypes(data: List<RoomTypeListResult>) {
        // Uses the group whose type equals roomType, falls back to the first group, and ends up
        // with no categories when the list is empty.
        categories = (data.firstOrNull { it.type == roomType } ?: data.firstOrNull())?.data ?: emptyList()
        create_room_category.removeAllViews()
        for (category in categories) {
            val button = RadioButton(context)
            button.id = View.generateViewId()
            button.text = category.name
            // The tag holds the category id that showImageCheck sends to createRoom.
            button.tag = category.id
            create_room_category.addView(button)
        }
        // Checking the first button means the category rule in submit fails only when no
        // categories came back.
        create_room_category.getChildAt(0)?.let { create_room_category.check(it.id) }
    }

    override fun showFilterResult(isValid: Boolean, filterView: View) {
        // Only a rejected text marks its field; the message shows on whichever EditText the focus
        // listener passed in.
        if (!isValid && filterView is EditText) {
            filterView.error = getString(R.string.roomcreate_text_sensitive)
        }
    }

    override fun showFilterMessageResult(result: FilterMessageResult) {
        // The first invalid field, in the order name, description, greeting, decides the message;
        // only when all three pass is the cover sent to the image check.
        val error = when {
            !result.name_valid -> R.string.roomcreate_name_sensitive
            !result.desc_valid -> R.string.roomcreate_desc_sensitive
            !result.welcome_valid -> R.string.roomcreate_greeting_sensitive
            else -> 0
        }
        if (error != 0) {
            hideLoading()
            ToastUtils.show(error)
            return
        }
        presenter?.ImgCheck(iconPath, "")
    }

    override fun showImageCheck(isPass: Boolean) {
        if (!isPass) {
            hideLoading()
            ToastUtils.show(R.string.roomcreate_icon_illegal)
            return
        }
        // The tag falls back to 0 when no button is checked, and the id is sent as text.
        val category = create_room_category.findViewById<View>(create_room_category.checkedRadioButtonId)?.tag ?: 0
        // Any mic choice other than the 0 and 6 buttons, including no choice at all, gives the
        // eight-seat layout.
        val micConfig = when (create_room_mic.checkedRadioButtonId) {
            R.id.create_room_mic_0 -> ROOM_TYPE_ZERO
            R.id.create_room_mic_6 -> ROOM_TYPE_SIX
            else -> ROOM_TYPE_EIGHT
        }
        // The lock is sent as "1" or "0", and the password is sent only for a locked room;
        // otherwise an empty string is sent.
        val lock = create_room_lock.isChecked
        presenter?.createRoom(create_room_name.text.toString().trim(), create_room_greeting.text.toString().trim(),
                create_room_desc.text.toString().trim(), iconPath, "", category.toString(), micConfig,
                if (lock) "1" else "0", if (lock) create_room_password.text.toString() else "", 0, "", isSingle)
    }

    override fun hideLoading() {
        stateLayout.hideLoading()
    }

    override fun onRoomCreated(result: String) {
        ToastUtils.show(R.string.roomcreate_success)
        mActivity.finish()
    }

    companion object {
        private const val REQUEST_ICON = 0x31
    }
}
