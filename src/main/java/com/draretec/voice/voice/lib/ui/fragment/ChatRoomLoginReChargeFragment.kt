/*
 * Runs the first-login gift popup as a chain of server checks. A logged-in user goes to
 * checkLoginGift, whose property value leads to either showLoginGift or checkFirstRecharge, and a
 * guest goes straight to showLoginGift. The action button stays hidden until a step gives it text
 * and a click handler, and each later step replaces that handler. A failed request in any step
 * except the claim calls close, so the popup goes away instead of showing a half-built state. A
 * failed claim leaves the popup as it was.
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.VoiceService
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.baselib.util.LoginChecker
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.network.api.UserApi
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.LoginGiftsAdapter
import com.draretec.voice.voice.lib.api.impl.GiftServiceImpl

/**
 * 新手礼物弹层: the free gifts of a first login, to claim into the backpack and then send in a
 * room; once they are taken, the first-recharge offer, as long as the user never topped up.
 * Closes itself when there is nothing to offer.
 */
class ChatRoomLoginReChargeFragment : BaseFragment() {

    private val mTitle by lazy { findViewById<TextView>(R.id.login_recharge_title) }
    private val mGiftList by lazy { findViewById<RecyclerView>(R.id.login_recharge_gifts) }
    private val mButton by lazy { findViewById<TextView>(R.id.login_recharge_btn) }

    /**
     * Backs the adapter made in initView; showLoginGift refills it in place and redraws through
     * the list's adapter.
     */
    private val mGifts = mutableListOf<GiftBean>()
    /**
     * Read only when the recharge button is tapped, so it can be set any time before that.
     */
    private var mChannel: String? = null
    private var mCallback: VoiceService.LoginGiftCallback? = null

    override fun provideLayout() = R.layout.fragment_chat_room_login_recharge

    override fun initView(rootView: View) {
        mGiftList.layoutManager = GridLayoutManager(context, 4)
        LoginGiftsAdapter(mGifts).bindToRecyclerView(mGiftList)
        findViewById<View>(R.id.login_recharge_close).setOnClickListener { close() }
        // Hidden at first so that no label or click is offered until a request decides which step
        // applies.
        mButton.visibility = View.GONE
        if (LoginChecker.isLogin()) checkLoginGift() else showLoginGift()
    }

    fun setChannel(channel: String?) {
        mChannel = channel
    }

    fun setCallback(callback: VoiceService.LoginGiftCallback?) {
        mCallback = callback
    }

    /**
     * bee_firstlogin 0: the gifts were not taken yet.
     */
    private fun checkLoginGift() {
        BaseHttpLoader.observeSync(UserApi.getProperty("bee_firstlogin"), false)
                .`as`(bindAutoDispose())
                .subscribe({
                    // A missing data or value does not equal 0, so that case moves on to the
                    // first-recharge check.
                    if (it.data?.value == 0) showLoginGift() else checkFirstRecharge()
                }, { close() })
    }

    private fun showLoginGift() {
        mTitle.setText(R.string.login_gift_title)
        // This request supplies the gifts to show; they are claimed only later, by receive.
        BaseHttpLoader.observeSync(GiftServiceImpl.sendGiftOnFirstLogin(), false)
                .`as`(bindAutoDispose())
                .subscribe({
                    mGifts.clear()
                    it.data?.list?.let { gifts -> mGifts.addAll(gifts) }
                    mGiftList.adapter?.notifyDataSetChanged()
                    mButton.setText(R.string.login_gift_receive)
                    mButton.visibility = View.VISIBLE
                    mButton.setOnClickListener { receive() }
                }, { close() })
    }

    private fun receive() {
        // When needLogin reports true the tap ends here and nothing is claimed.
        if (LoginChecker.needLogin(mActivity)) {
            return
        }
        BaseHttpLoader.observeSync(GiftServiceImpl.receiveGiftOnFirstLogin())
                .`as`(bindAutoDispose())
                .subscribe({
                    // The flags are written only on a successful claim; a failed claim leaves the
                    // flags and the button as they were.
                    SpManager.showFirstLoginGiftSuccess()
                    SpManager.setShowLoginGift(false)
                    ToastUtils.show(R.string.login_gift_received)
                    // 领取成功，去房间送出
                    mButton.setText(R.string.login_gift_send)
                    // close runs before the callback, so the popup is removed before the host acts
                    // on the send.
                    mButton.setOnClickListener {
                        close()
                        mCallback?.onSendClick(true)
                    }
                }, { })
    }

    /**
     * first_recharge 0: the user never topped up, so the first-recharge offer shows.
     */
    private fun checkFirstRecharge() {
        BaseHttpLoader.observeSync(UserApi.getProperty("first_recharge"), false)
                .`as`(bindAutoDispose())
                .subscribe({
                    // Again a missing value is not 0, which takes the else branch and closes.
                    if (it.data?.value == 0) {
                        // Both branches clear the same flag, so once the chain reaches this check
                        // the popup counts as done either way.
                        SpManager.setShowLoginGift(false)
                        mTitle.setText(R.string.first_recharge_title)
                        // The gift grid is hidden so that only the title and the button remain for
                        // this offer.
                        mGiftList.visibility = View.GONE
                        mButton.setText(R.string.first_recharge_go)
                        mButton.visibility = View.VISIBLE
                        mButton.setOnClickListener {
                            close()
                            AppUtil.goChargeActivity(mActivity, mChannel, true)
                        }
                    } else {
                        SpManager.setShowLoginGift(false)
                        close()
                    }
                }, { close() })
    }

    private fun close() {
        // Unlike a plain commit, this does not throw when the host's state is already saved, which
        // a late request callback can run into.
        fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
    }
}
