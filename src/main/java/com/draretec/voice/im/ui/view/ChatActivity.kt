/*
 * Shows a chat screen for the id passed in the "emId" intent extra, by placing one lazily created
 * IMChatFragment in the container. While resumed, it registers with the event bus, adds that
 * fragment as a message listener and records itself in ActivityStack, and onPause undoes all
 * three. A new intent with a different id finishes this screen and restarts it with that intent. A
 * chat-room-open event closes it, and each destroy posts a message-state-changed event.
 */
package com.draretec.voice.im.ui.view

import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.baselib.bean.ChatRoomActivityOpenListener
import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.bean.IMMessageStateChanged
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.util.ActivityStack
import com.draretec.voice.baselib.util.EventBusHelper
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.im.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/im/ChatActivity")
class ChatActivity : BaseActivity() {

    override fun isDarkStatusBar() = false

    /**
     * Lazy, so initView, onResume and onPause all get the same instance; removeMessageListener
     * must receive the object that was added.
     */
    private val chatFragmentLazy: Lazy<IMChatFragment> = lazy {
        IMChatFragment()
    }

    // 聊天人或群id
    var toChatUsername: String = ""

    override fun provideLayout() = R.layout.im_activity_chat

    override fun initView() {
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .keyboardEnable(true)
            .init()

        // When the extra is missing, toChatUsername keeps its default value.
        if (intent?.getStringExtra("emId") != null) {
            toChatUsername = intent?.getStringExtra("emId")
                ?: throw NullPointerException()
        }
        supportFragmentManager.beginTransaction()
            .add(R.id.container, getChatFragment())
            .commit()
    }

    // 不是同一个id时，finish当前页面，重新打开新id的聊天页
    override fun onNewIntent(intent: Intent?) {
        val newChatUsername = intent?.getStringExtra("emId")
        // Same id: the existing screen is kept. A different id, or a missing extra when an id is
        // set, restarts the screen so the new activity reads the new id in initView.
        if (toChatUsername == newChatUsername) {
            super.onNewIntent(intent)
        } else {
            finish()
            startActivity(intent)
        }
    }

    override fun onResume() {
        val statsService = ServiceRouter.getService("/stats/analytics")
        if (statsService != null && statsService is StatsUtilService) {
            statsService.onPageStart("sy_p_im_chat")
        }
        super.onResume()
        EventBusHelper.register(this)
        // The cast requires IMChatFragment to implement EMMessageListener, or a ClassCastException
        // is thrown here.
        EMClient.getInstance().chatManager().addMessageListener(getChatFragment() as EMMessageListener)
        ActivityStack.addActivity(this)
    }

    override fun onPause(){
        val statsService = ServiceRouter.getService("/stats/analytics")
        if (statsService != null && statsService is StatsUtilService) {
            statsService.onPageEnd("sy_p_im_chat")
        }
        super.onPause()
        EventBusHelper.unregister(this)
        EMClient.getInstance().chatManager().removeMessageListener(getChatFragment() as EMMessageListener)
        ActivityStack.removeActivity(this)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        LogUtils.d("MessageListFragment  $message")
        if (message is ChatRoomActivityOpenListener) {
            finish()
        }
    }

    // 离开聊天界面，通知消息状态变化
    override fun onDestroy() {
        super.onDestroy()
        // Posted on every destroy, including the finish calls in onNewIntent and onEvent.
        EventBus.getDefault().post(IMMessageStateChanged(0,1,null))
    }

    private fun getChatFragment() = chatFragmentLazy.value

}
