/*
 * Runs a one-to-one chat with one peer. initView reads the peer's IM id and profile, wires the
 * send, picture and red packet buttons, and loads the conversation. Every path that changes the
 * messages ends in refresh, which rereads the whole conversation and marks it read. Pictures take
 * three activity results in turn: the gallery, then the preview, then sending or picking again. A
 * red packet sends its message only after the red packet screen returns RESULT_OK with the amount.
 */
package com.draretec.voice.im.ui.view

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.alibaba.android.arouter.facade.annotation.Route
import com.hyphenate.EMCallBack
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMMessage
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.TransparentFragmentActivity
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.im.R
import com.draretec.voice.im.adapter.ChatMessageAdapter
import com.draretec.voice.im.utils.IMConstant

/**
 * The private chat ChatActivity shows, with the user of its extras emId and syUserBean: the
 * messages, and sending text, a picture (picked, previewed, then sent) or a red packet. ChatActivity
 * registers it for incoming messages while it is in front.
 */
@Route(path = "/im/IMChatFragment")
open class IMChatFragment : BaseFragment(), EMMessageListener {

    private val titleView by lazy { findViewById<TitleLayout>(R.id.im_chat_title) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.im_chat_list) }
    private val inputView by lazy { findViewById<EditText>(R.id.im_chat_input) }
    private val messages: MutableList<EMMessage> = mutableListOf()
    /**
     * The adapter holds this same list, so refresh only has to clear, refill and notify it.
     */
    private val adapter = ChatMessageAdapter(messages)
    // 聊天人id
    private var toChatUsername = ""
    /**
     * Null when neither the extras nor the local store have a profile; the title then falls back
     * to the IM id, and red packets cannot be opened.
     */
    private var user: SyUserBean? = null

    override fun provideLayout() = R.layout.im_fragment_chat

    override fun initView(rootView: View) {
        // the activity's extras, or the arguments of the in-room chat
        val intent = arguments?.let { Intent().putExtras(it) } ?: mActivity.intent
        toChatUsername = intent.getStringExtra(IMConstant.EXTRA_EM_ID) ?: ""
        // A profile passed in the extras wins; otherwise the one last stored for this IM id is
        // used.
        user = intent.getParcelableExtra<SyUserBean>(IMConstant.EXTRA_SY_USER_BEAN) ?: SpManager.getUserInfo(toChatUsername)
        // Kept so the conversation list shows the peer before they write back.
        user?.let { SpManager.setUserInfo(toChatUsername, it) }
        titleView.title = user?.username ?: toChatUsername
        // Back goes through close, so the in-room panel can remove itself instead of finishing the
        // activity.
        titleView.setLeftClickListener(View.OnClickListener { close() })
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        adapter.setOnItemChildClickListener { _, _, position ->
            // A picture opens full screen; a tap closes it.
            ServiceRouter.build("/im/PreviewPhotoActivity")
                    ?.withString("imageUrl", (messages[position].body as EMImageMessageBody).localUrl)
                    ?.navigation(mActivity)
        }
        recyclerView.adapter = adapter
        findViewById<View>(R.id.im_chat_send).setOnClickListener { sendText() }
        findViewById<View>(R.id.im_chat_image).setOnClickListener { pickImage() }
        findViewById<View>(R.id.im_chat_red_packet).setOnClickListener { openRedPacket() }
        // refresh runs before the greeting check, so messages already holds the history and a chat
        // with earlier messages never gets a second greeting.
        refresh()
        // Opened from a greeting (find friends): the first message says hello.
        if (intent.getBooleanExtra("sayHi", false) && messages.isEmpty()) {
            send(EMMessage.createTxtSendMessage(getString(R.string.im_say_hi_text), toChatUsername))
        }
    }

    /**
     * Open so the in-room panel can replace finishing the activity.
     */
    protected open fun close() = mActivity.finish()

    /**
     * Shows the conversation; everything shown counts as read.
     */
    private fun refresh() {
        // The last argument creates the conversation when none exists, so a new chat has a
        // conversation to send into.
        val conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, EMConversation.EMConversationType.Chat, true)
        // Marking read before the messages are loaded means whatever is on screen no longer counts
        // as unread in the list or the tab badge.
        conversation?.markAllMessagesAsRead()
        messages.clear()
        conversation?.allMessages?.let { messages.addAll(it) }
        adapter.notifyDataSetChanged()
        if (messages.isNotEmpty()) {
            // The view jumps to the newest message; with no messages there is nothing to scroll
            // to.
            recyclerView.scrollToPosition(messages.size - 1)
        }
    }

    private fun sendText() {
        val text = inputView.text.toString().trim()
        // Input of only spaces, for example "   ", trims to empty and sends nothing.
        if (text.isEmpty()) {
            return
        }
        send(EMMessage.createTxtSendMessage(text, toChatUsername))
        inputView.setText("")
    }

    /**
     * Like IMSendMessageStatic, every message carries the sender's profile.
     */
    private fun send(message: EMMessage) {
        // The peer's MessageListAdapter.userOf reads this JSON to show the sender's name and
        // avatar.
        message.setAttribute(IMConstant.EXTRA_SY_USER_INFO_JSON, GsonUtils.toJson(SpManager.getCurrentUserInfo()))
        message.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {
            }

            override fun onProgress(progress: Int, status: String?) {
            }

            override fun onError(code: Int, error: String?) {
                LogUtils.e("IMChatFragment", "send error $code $error")
                // runOnUiThread lets the toast show whichever thread the callback arrives on.
                mActivity.runOnUiThread { ToastUtils.show(R.string.im_send_failed) }
            }
        })
        EMClient.getInstance().chatManager().sendMessage(message)
        // refresh right after sending shows the new message at once, before the client reports
        // success or failure.
        refresh()
    }

    private fun pickImage() {
        startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), IMConstant.REQUEST_CODE_ALBUM)
    }

    private fun openRedPacket() {
        // Without a profile there is no user id to pay, so the red packet screen does not open.
        val userId = user?.userid ?: return
        val intent = Intent(mActivity, TransparentFragmentActivity::class.java)
                .putExtra(TransparentFragmentActivity.INTENT_PARAMS_FRAGMENT_NAME, IMRedPacketFragment::class.java.name)
                .putExtra(TransparentFragmentActivity.INTENT_PARAMS_FRAGMENT_TITLE, getString(R.string.im_red_packet_title))
                .putExtra("userId", userId)
        // The result comes back in onActivityResult under this request code.
        startActivityForResult(intent, IMConstant.REQUEST_CODE_BACK_TO_SEND_RED_PACKET)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            IMConstant.REQUEST_CODE_ALBUM -> {
                // Backing out of the gallery, or a picture whose path cannot be found, ends the
                // flow silently.
                val path = data?.data?.let { pathOf(it) } ?: return
                // The preview answers 3 to send, or 5 (back) to pick again.
                val intent = Intent(mActivity, PreviewPhotoActivity::class.java)
                        .putExtra("localUrl", path)
                        .putExtra("requestCode", IMConstant.REQUEST_CODE_ALBUM)
                startActivityForResult(intent, IMConstant.REQUEST_CODE_PREVIEW)
            }
            IMConstant.REQUEST_CODE_PREVIEW -> when (resultCode) {
                // The picture is sent from the local path the preview hands back.
                3 -> data?.getStringExtra("localUrl")?.let { send(EMMessage.createImageSendMessage(it, false, toChatUsername)) }
                IMConstant.REQUEST_CODE_BACK_TO_ALBUM -> pickImage()
            }
            // The red packet was paid; the message shows it to the peer.
            IMConstant.REQUEST_CODE_BACK_TO_SEND_RED_PACKET -> if (resultCode == Activity.RESULT_OK) {
                val message = EMMessage.createTxtSendMessage(getString(R.string.im_red_packet_text), toChatUsername)
                // The amount travels as a string attribute next to the fixed red packet text.
                message.setAttribute(IMConstant.EXTRA_SY_RED_Packet, data?.getIntExtra("amount", 0).toString())
                send(message)
            }
        }
    }

    private fun pathOf(uri: Uri): String? {
        // A file uri already holds the path.
        if (uri.scheme == ContentResolver.SCHEME_FILE) {
            return uri.path
        }
        // Other uris are looked up in the media store's DATA column, and the first row's value is
        // used. An empty result, or a query that returns no cursor, gives null.
        mActivity.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
            if (it.moveToFirst()) {
                return it.getString(0)
            }
        }
        return null
    }

    /**
     * Called on the IM client's thread.
     */
    override fun onMessageReceived(messages: List<EMMessage>) {
        // Only a one-to-one message from this peer triggers a refresh; messages from other people
        // or from rooms are ignored. The refresh also marks the new message read, because it is
        // now on screen.
        if (messages.any { it.chatType == EMMessage.ChatType.Chat && it.from == toChatUsername }) {
            mActivity.runOnUiThread { refresh() }
        }
    }

    /**
     * The other listener events change nothing this screen shows, so they are ignored.
     */
    override fun onCmdMessageReceived(messages: List<EMMessage>) {
    }

    override fun onMessageRead(messages: List<EMMessage>) {
    }

    override fun onMessageDelivered(messages: List<EMMessage>) {
    }

    override fun onMessageRecalled(messages: List<EMMessage>) {
    }

    override fun onMessageChanged(message: EMMessage, change: Any) {
    }
}
