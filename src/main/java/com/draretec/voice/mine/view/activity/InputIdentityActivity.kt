/*
 * Edits one line of identity data for the upload page: the name on the ID card, or the ID number.
 * The stored value is read from SpManager on opening and written back on save. Saving an empty
 * field is refused, and a toast repeats the prompt instead.
 */
package com.draretec.voice.mine.view.activity

import android.view.View
import android.widget.EditText
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.mine.R

/**
 * Enters the name on the ID card, or its number when the "key" extra is "id"; kept in SpManager,
 * where the upload page reads it.
 */
@Route(path = "/mine/InputIdentityActivity")
class InputIdentityActivity : BaseActivity() {

    private val titleLayout by lazy { findViewById<TitleLayout>(R.id.mine_input_identity_title) }
    private val input by lazy { findViewById<EditText>(R.id.mine_input_identity_text) }
    /**
     * Any "key" other than "id", including a missing one, selects the name.
     */
    private val isIdNumber by lazy { intent.getStringExtra("key") == "id" }

    override fun provideLayout(): Int = R.layout.mine_activity_input_identity

    override fun initView() {
        // The title, prompt and stored field all follow the same flag.
        titleLayout.setTitle(getString(if (isIdNumber) R.string.mine_identity_id else R.string.mine_identity_name))
        titleLayout.setLeftClickListener(View.OnClickListener { finish() })
        titleLayout.setRightClickListener(View.OnClickListener { save() })
        // The stored value is the prompt until something was entered
        val prompt = if (isIdNumber) "请输入身份证上的号码" else "请输入身份证上的姓名"
        // Read once when the page opens.
        val stored = if (isIdNumber) SpManager.userIdentityID else SpManager.identityName
        input.hint = prompt
        // Showing the prompt as text would make it look like real input, so only real values are
        // filled in.
        if (stored != prompt) {
            input.setText(stored)
        }
    }

    private fun save() {
        val text = input.text.toString().trim()
        if (text.isEmpty()) {
            // The hint is the prompt chosen above, so the toast tells the user what to enter.
            ToastUtils.show(input.hint)
            return
        }
        // Writes only the field this page was opened for.
        if (isIdNumber) {
            SpManager.setUserIdentityID(text)
        } else {
            SpManager.setUserIdentityName(text)
        }
        // Closes without returning a result; the upload page reads the value from SpManager
        // instead.
        finish()
    }
}
