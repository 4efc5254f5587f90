/*
 * Lets the user edit their profile and save it in two steps. On opening, the screen fills from the
 * cached user in SpManager and then from a fresh load. Saving first sends the name and sign text
 * together with any picked picture for checking. Only when showCheckResult reports a pass does it
 * send the update. A picture picked through the bottom sheet is kept as a local path in avatarFile
 * until that update is sent.
 */
package com.draretec.voice.mine.view.activity

import android.app.DatePickerDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.draretec.voice.baselib.base.BaseMVPActivity
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.baselib.widget.IconSelectBottomSheet
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.common.util.CallStateManager
import com.draretec.voice.mine.R
import com.draretec.voice.mine.contact.EditInfoContact
import com.draretec.voice.mine.editinfo.EditInfoPresenter
import java.util.Calendar

/**
 * 编辑资料: avatar, nickname, gender, birthday and sign. The text is filtered and a new avatar
 * checked before the change is sent.
 */
@Route(path = "/mine/EditInfoActivity")
class EditInfoActivity : BaseMVPActivity<EditInfoPresenter>(), EditInfoContact.View {

    /**
     * The lazy views call findViewById on first use, which has to come after the layout from
     * provideLayout is set.
     */
    private val titleLayout by lazy { findViewById<TitleLayout>(R.id.mine_edit_info_title) }
    private val avatarView by lazy { findViewById<ImageView>(R.id.mine_edit_info_avatar) }
    private val nameInput by lazy { findViewById<EditText>(R.id.mine_edit_info_name) }
    private val maleView by lazy { findViewById<TextView>(R.id.mine_edit_info_male) }
    private val femaleView by lazy { findViewById<TextView>(R.id.mine_edit_info_female) }
    private val birthdayView by lazy { findViewById<TextView>(R.id.mine_edit_info_birthday) }
    private val signInput by lazy { findViewById<EditText>(R.id.mine_edit_info_sign) }

    /**
     * Filled from the loaded profile and sent back unchanged, unless a new picture replaces it.
     */
    private var avatarUrl = ""
    // A picture picked on the device, sent in place of avatarUrl
    private var avatarFile = ""
    /**
     * Always "male" or "female"; showUserInfo and the two gender views set it through
     * updateGender.
     */
    private var gender = "male"
    /**
     * Built on first use and kept, so its callback is set only once.
     */
    private var iconSelectBottomSheet: IconSelectBottomSheet? = null

    override fun provideLayout(): Int = R.layout.mine_activity_edit_info

    override fun initView() {
        // Attached before any presenter call, since the presenter reports back to this view.
        presenter?.attachView(this)
        titleLayout.setLeftClickListener(View.OnClickListener { finish() })
        titleLayout.setRightClickListener(View.OnClickListener { save() })
        avatarView.setOnClickListener { showIconSelect() }
        maleView.setOnClickListener { updateGender("male") }
        femaleView.setOnClickListener { updateGender("female") }
        birthdayView.setOnClickListener { showDatePicker() }
        // The cached profile shows at once, and the load below replaces it when it arrives.
        SpManager.getCurrentUserInfo()?.let { showUserInfo(it) }
        presenter?.loadUserInfo(false)
    }

    private fun save() {
        // Trimmed so a name of only spaces counts as empty.
        val name = nameInput.text.toString().trim()
        if (name.isEmpty()) {
            ToastUtils.show(getString(R.string.mine_edit_info_name_empty))
            return
        }
        // Name and sign are joined with no separator and checked as one text; an empty avatarFile
        // means there is no picture to check.
        presenter?.checkAndFilter(name + signInput.text.toString(), avatarFile)
    }

    override fun showCheckResult(isPass: Boolean) {
        if (isPass) {
            // Re-reads the inputs at the time of the pass. residencePlace is always 0, and the
            // birthday is whatever text the date view currently holds.
            presenter?.updateUserInfo(nameInput.text.toString().trim(), gender, signInput.text.toString(),
                    birthdayView.text.toString(), 0, avatarUrl, avatarFile)
        } else {
            ToastUtils.show(getString(R.string.mine_edit_info_check_fail))
        }
    }

    override fun showUserInfo(userBean: SyUserBean) {
        // Overwritten on every load, even while a new picture is picked.
        avatarUrl = userBean.avatar_imgurl
        // A picked picture stays on screen instead of being covered by the old avatar.
        if (avatarFile.isEmpty()) {
            ImageLoader.showCircleImg(avatarUrl, avatarView)
        }
        // Reloading overwrites any text typed since the last load.
        nameInput.setText(userBean.username)
        signInput.setText(userBean.signature)
        // 2 means female and any other value means male; for example, gender 0 shows as male.
        updateGender(if (userBean.gender == 2) "female" else "male")
    }

    override fun finishPage() {
        finish()
    }

    override fun updateGender(gender: String) {
        // Stored here and read by showCheckResult when the update is sent.
        this.gender = gender
        maleView.isSelected = gender == "male"
        femaleView.isSelected = gender == "female"
    }

    private fun showIconSelect() {
        if (iconSelectBottomSheet == null) {
            iconSelectBottomSheet = IconSelectBottomSheet(this)
            iconSelectBottomSheet?.setCallback(object : IconSelectBottomSheet.IconSelectCallback {
                override fun onOptionClick(view: View) {
                    when (view.id) {
                        // The two options differ only in the first argument, and both report back
                        // under AVATAR_PICKER.
                        R.id.icon_select_camera -> CallStateManager.openPictureSelector(false, this@EditInfoActivity, null, 1, true, 1, 1, null, PictureMimeType.ofImage(), AVATAR_PICKER)
                        R.id.icon_select_photo -> CallStateManager.openPictureSelector(true, this@EditInfoActivity, null, 1, true, 1, 1, null, PictureMimeType.ofImage(), AVATAR_PICKER)
                    }
                    // The sheet closes after any click, including one on a view that is neither
                    // option.
                    iconSelectBottomSheet?.cancel()
                }
            })
        }
        iconSelectBottomSheet?.show()
    }

    private fun showDatePicker() {
        val calendar = Calendar.getInstance()
        // The picker opens 18 years before today. Its month is 0-based, so picking June 5 of 2000
        // gives month 5 and the text "2000-06-05".
        DatePickerDialog(this, { _, year, month, day ->
            birthdayView.text = String.format("%04d-%02d-%02d", year, month + 1, day)
        }, calendar.get(Calendar.YEAR) - 18, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, a cancel, or a missing intent leave the avatar unchanged.
        if (resultCode == RESULT_OK && requestCode == AVATAR_PICKER && data != null) {
            // Only the first picked item is used.
            PictureSelector.obtainMultipleResult(data)?.firstOrNull()?.let {
                // The compressed copy's path is what gets sent and checked, not the original.
                avatarFile = it.compressPath
                ImageLoader.showCircleImg(avatarFile, avatarView)
            }
        }
    }

    companion object {
        /**
         * The request code matched in onActivityResult.
         */
        private const val AVATAR_PICKER = 1001
    }
}
