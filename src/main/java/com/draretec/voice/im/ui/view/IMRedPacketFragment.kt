/*
 * Takes a red packet amount and asks the presenter to pay it to the user id from the arguments. On
 * success it closes its host activity with RESULT_OK and the amount. IMChatFragment waits for that
 * result before it sends the red packet message. On failure it shows the server's message or a
 * general failure text and stays open.
 */
package com.draretec.voice.im.ui.view

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.im.R
import com.draretec.voice.im.ui.contact.IMRedPacketContact
import com.draretec.voice.im.ui.presenter.IMRedPacketPresenter

/**
 * Sends a red packet to the user of the argument userId; once paid, the screen closes with
 * RESULT_OK and the amount, and the chat sends the red packet message.
 */
@Route(path = "/im/IMRedPacketFragment")
class IMRedPacketFragment : BaseMVPFragment<IMRedPacketPresenter>(), IMRedPacketContact.View {

    private val amountView by lazy { findViewById<EditText>(R.id.im_red_packet_amount) }
    /**
     * Kept from the last tap so the success result returns the amount that was actually paid.
     */
    private var amount = 0

    override fun provideLayout() = R.layout.im_fragment_red_packet

    override fun initView(rootView: View) {
        presenter!!.attachView(this)
        findViewById<View>(R.id.im_red_packet_send).setOnClickListener {
            // Input that is not a whole number, such as "" or "1.5", becomes 0 and only shows the
            // hint.
            amount = amountView.text.toString().toIntOrNull() ?: 0
            if (amount <= 0) {
                ToastUtils.show(R.string.im_red_packet_hint)
            } else {
                // A missing userId argument sends 0.
                presenter?.sendRedPacket(arguments?.getInt("userId") ?: 0, amount)
            }
        }
    }

    override fun showResult(success: Boolean, message: String?) {
        if (success) {
            mActivity.setResult(Activity.RESULT_OK, Intent().putExtra("amount", amount))
            mActivity.finish()
        } else {
            // A null message falls back to the general failure text.
            ToastUtils.show(message ?: getString(R.string.im_red_packet_failed))
        }
    }
}
