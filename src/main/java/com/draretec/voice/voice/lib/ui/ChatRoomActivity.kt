/*
 * Opens a voice room in two stages. First, the companion's load or getLoadIntent records the
 * requested room in shared static state and starts this activity, passing the room id, a
 * remembered password and flags as extras. The activity then fetches the room's info, checks
 * login, entry verification and the room lock, and hands over to a screen chosen by room type.
 * lastChannelID and lastPassword are shared by every caller in the process, including
 * ChatRoomNavigator, and they decide whether a stored password may be reused. Each branch of
 * gotoDetailActivity and each failure handled in getRoomInfo ends in finish().
 */
package com.draretec.voice.voice.lib.ui

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.ChatRoomActivityOpenListener
import com.draretec.voice.baselib.constant.ARouterConstants
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.FloatWindowService
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.provider.route.WatchService
import com.draretec.voice.baselib.util.ChildModeUtils
import com.draretec.voice.baselib.util.CommonDialog
import com.draretec.voice.baselib.util.LoginChecker
import com.draretec.voice.baselib.util.NetworkUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.bean.LeaveChannelEvent
import com.draretec.voice.voice.lib.dialog.ChildModeDialog
import com.draretec.voice.voice.lib.dialog.PasswordDialog
import com.draretec.voice.voice.lib.room.RoomConstants
import com.draretec.voice.voice.lib.ui.model.ChatRoomModel
import com.draretec.voice.voice.lib.utils.RoomEntryChecker
import org.greenrobot.eventbus.EventBus

/**
 * 房间导航器
 * 利用该导航器打开进行房间
 */
@Route(path = "/voice/chatRoomActivity")
class ChatRoomActivity : BaseActivity() {

    companion object {
        /**
         * Room id of the last load, getLoadIntent or setRoomId, shared across the process; a later
         * request for the same id counts as re-entry and may reuse lastPassword.
         */
        var lastChannelID: String? = null

        /**
         * Set only when the user enters a password in showPasswordDialog; load and getLoadIntent
         * pass it on only when the requested id equals lastChannelID.
         */
        var lastPassword: String? = null

        /**
         * 按照channelID加载房间
         *
         * @param channelID
         * @param from
         * @param needPassword
         * @param oldLogin
         * @param context
         */
        fun load(
            channelID: String,
            from: String = "list",
            needPassword: Boolean = true,
            oldLogin: Boolean = true,
            context: Context? = null
        ) {
            // An empty id returns before any state change, event or navigation.
            if (channelID.isEmpty()) return

            // Same id as before reuses the remembered password; a different id sends an empty
            // password and posts LeaveChannelEvent for the previous room, which is null on the
            // first load.
            val password: String?
            if (lastChannelID == channelID) {
                password = lastPassword
            } else {
                password = ""
                EventBus.getDefault().post(LeaveChannelEvent(true, false, false, lastChannelID))
            }
            // Computed before lastChannelID is overwritten, so it is true only for a repeat of the
            // same id, and oldLogin is sent as oldLogin && freshEnter. Example: opening room A
            // twice gives oldLogin true on the second call, then opening B gives false.
            val freshEnter = lastChannelID == channelID
            lastChannelID = channelID
            // With a context the route opens from it; without one, the same route is built without
            // a context so the room still opens from the application.
            if (context != null) {
                ARouter.getInstance()
                    .build("/voice/chatRoomActivity")
                    .withString(RoomConstants.RoomIntentKeys.roomId, channelID)
                    .withString(RoomConstants.RoomIntentKeys.roomPassword, password)
                    .withBoolean("needPassword", needPassword)
                    .withBoolean("oldLogin", oldLogin && freshEnter)
                    .withString(RoomConstants.RoomIntentKeys.roomFrom, from)
                    .navigation(context)
            } else {// 没有context时，转为使用Application加载
                ARouter.getInstance()
                    .build("/voice/chatRoomActivity")
                    .withString(RoomConstants.RoomIntentKeys.roomId, channelID)
                    .withString(RoomConstants.RoomIntentKeys.roomPassword, password)
                    .withBoolean("needPassword", needPassword)
                    .withBoolean("oldLogin", oldLogin && freshEnter)
                    .withString(RoomConstants.RoomIntentKeys.roomFrom, from)
                    .navigation()
            }

            // Posted after navigation is requested, whichever branch ran.
            EventBus.getDefault().post(ChatRoomActivityOpenListener())
        }

        /**
         * Does the same bookkeeping as load, including the LeaveChannelEvent and the update of
         * lastChannelID, but returns an explicit intent for the caller to start and posts no
         * ChatRoomActivityOpenListener. The state changes even if the intent is never started. A
         * null id matches a null lastChannelID, and the activity finishes on a missing id.
         */
        fun getLoadIntent(
            context: Context,
            channelID: String?,
            from: String = "list",
            needPassword: Boolean = true,
            oldLogin: Boolean = true
        ): Intent? {
            val password: String?
            if (lastChannelID == channelID) {
                password = lastPassword
            } else {
                password = ""
                EventBus.getDefault().post(LeaveChannelEvent(true, false, false, lastChannelID))
            }
            val freshEnter = lastChannelID == channelID
            lastChannelID = channelID
            val intent = Intent(context, ChatRoomActivity::class.java)
            intent.putExtra(RoomConstants.RoomIntentKeys.roomId, channelID)
            intent.putExtra(RoomConstants.RoomIntentKeys.roomPassword, password)
            intent.putExtra("needPassword", needPassword)
            intent.putExtra("oldLogin", oldLogin && freshEnter)
            intent.putExtra(RoomConstants.RoomIntentKeys.roomFrom, from)
            return intent
        }

        /**
         * 升级认证
         *
         * @param context
         * @param mCallBack
         */
        fun showBaseAuthDialog(context: Context, mCallBack: ChildModeUtils.CheckCallBack?) {
            // The dialog opens with the stored child mode; the toChildMode flag given to either
            // callback is not passed on, and a null callback leaves the choice unreported.
            val childModeDialog = ChildModeDialog(context, SpManager.getChildMode())
            childModeDialog.setCallback(object : ChildModeDialog.Callback {
                override fun onConfirm(toChildMode: Boolean) {
                    mCallBack?.onPass()
                }

                override fun onCancel(toChildMode: Boolean) {
                    mCallBack?.onFail()
                }
            })
            childModeDialog.show()
        }

        /**
         * Opens the room from a list or a page; load under the callers' name.
         */
        fun start(roomId: String, from: String, needPassword: Boolean = true) {
            // needPassword is forwarded, while oldLogin keeps its default true and no context is
            // given.
            load(roomId, from, needPassword)
        }

        /**
         * The room the user is in, as the room screens and the room service set it; null after
         * leaving, so the next load asks for a locked room's password again.
         */
        fun setRoomId(roomId: String?) {
            lastChannelID = roomId
        }

        /**
         * Alias of setRoomId; ChatRoomNavigator.setCurrentRoomId goes through the same path.
         */
        fun setCurrentRoomId(roomId: String?) = setRoomId(roomId)

        val navigator get() = ChatRoomNavigator

        /**
         * String room-type values; gotoDetailActivity writes the push or play value into the
         * bundle under roomType for video rooms.
         */
        const val ROOM_TYPE_VOICE = "1"
        const val ROOM_TYPE_VIDEO_PUSH = "2"
        const val ROOM_TYPE_VIDEO_PLAY = "3"
        const val ROOM_TYPE_WATCH = "4"
    }

    /**
     * Created on first use, which is the room info request in getRoomInfo.
     */
    private val mChatRoomModel: ChatRoomModel by lazy {
        ChatRoomModel()
    }

    override fun provideLayout(): Int {
        return R.layout.activity_chat_room
    }

    override fun initView() {
        ImmersionBar.with(this).fullScreen(true).transparentStatusBar().transparentNavigationBar().init()
        // getRoomInfo may already call finish() here, yet the roomPreJoin event below is still
        // sent.
        getRoomInfo(intent)
        val from = intent.getStringExtra(RoomConstants.RoomIntentKeys.roomFrom)
        val map = LinkedHashMap<String, String>()
        map["from"] = from
        // The event is skipped unless the service found is a StatsUtilService.
        ServiceRouter.getService("/stats/analytics").let {
            if (it is StatsUtilService) {
                it.onEvent(this@ChatRoomActivity, "roomPreJoin", map.toMap())
            }
        }
    }

    /**
     * On every resume the floating window service found by route is told; a result that is not a
     * FloatWindowService is ignored.
     */
    override fun onResume() {
        super.onResume()
        (ARouter.getInstance()
            .build("/floatwindow/init")
            .navigation() as? FloatWindowService)?.onRoomResume()
    }

    /**
     * 获取房间信息
     *
     * @param intent
     */
    private fun getRoomInfo(intent: Intent) {
        val chatChannelID = intent.getStringExtra(RoomConstants.RoomIntentKeys.roomId)
        // With no room id, or below with no network, the activity closes without a message.
        if (chatChannelID == null) {
            finish()
            return
        }

        if (!NetworkUtils.isConnected()) {
            finish()
            return
        }

        // Missing extras give needPassword true, an empty password and oldLogin false, so a start
        // without these extras never reuses a password.
        val needPassword = intent.getBooleanExtra("needPassword", true)
        val password = intent.getStringExtra(RoomConstants.RoomIntentKeys.roomPassword) ?: ""
        val oldLogin = intent.getBooleanExtra("oldLogin", false)
        val from = intent.getStringExtra(RoomConstants.RoomIntentKeys.roomFrom)
        mStateLayout.showLoading(false)
        // The request is tied to bindAutoDispose from the base class; success routes the room, and
        // any error closes the activity.
        mChatRoomModel.getRoomInfo(chatChannelID)
            .`as`(bindAutoDispose())
            .subscribe({
                // Login is checked only after the room info arrives; the login dialog finishes
                // this activity when dismissed.
                if (!LoginChecker.isLogin()) {
                    // 未登录时先提示登录
                    showLoginDialog()
                    return@subscribe
                }
                val room = it.room
                // Without a room in the answer, type falls back to 1 and lock to 0, so the room is
                // treated as unlocked.
                val type = room?.type ?: 1
                val lock = room?.loc ?: 0
                // Room id, name, description and source travel to the next screen in this bundle;
                // most targets receive it under the key data.
                val bundle = Bundle()
                bundle.putString(
                    RoomConstants.RoomIntentKeys.roomChannelId,
                    room?.cid
                )
                bundle.putString(
                    RoomConstants.RoomIntentKeys.roomNickname,
                    room?.screename
                )
                bundle.putString(
                    RoomConstants.RoomIntentKeys.roomTitle,
                    room?.topic
                )
                bundle.putString(RoomConstants.RoomIntentKeys.roomFrom, from)
                goChatRoom(type, needPassword, bundle, oldLogin, password, lock)
            }, {
                // Only an ApiException shows a toast; every error closes the activity.
                if (it is ApiException) {
                    ToastUtils.show("房间信息获取失败")
                }
                finish()
            })
    }

    /**
     * 进入房间
     *
     * @param type
     * @param needPassword
     * @param bundle
     * @param oldLogin
     * @param password
     * @param lock
     */
    private fun goChatRoom(
        type: Int,
        needPassword: Boolean,
        bundle: Bundle,
        oldLogin: Boolean,
        password: String,
        lock: Int
    ) {
        // Both branches make the same lock decision; when verification is needed it runs only
        // inside the verify callback, so nothing opens until that callback is invoked.
        if (RoomEntryChecker.needsVerify(this)) {// 先完成校验再进入房间
            RoomEntryChecker.verify(this, needPassword) {
                // A locked room (lock 1) that needs a password reuses the passed password only
                // when it is non-empty and oldLogin is true; otherwise the dialog asks. Example:
                // room A opened again through load with lastPassword set gives oldLogin true and
                // skips the dialog, while a first visit gives an empty password and shows it.
                if (lock == 1 && needPassword) {
                    if (password.isNotEmpty() && oldLogin) {
                        bundle.putString(RoomConstants.RoomIntentKeys.roomPassword, password)
                        gotoDetailActivity(type, needPassword, bundle)
                    } else {
                        showPasswordDialog(type, needPassword, bundle)
                    }
                } else {
                    gotoDetailActivity(type, needPassword, bundle)
                }
            }
        } else {
            if (lock == 1 && needPassword) {
                if (password.isNotEmpty() && oldLogin) {
                    bundle.putString(RoomConstants.RoomIntentKeys.roomPassword, password)
                    gotoDetailActivity(type, needPassword, bundle)
                } else {
                    showPasswordDialog(type, needPassword, bundle)
                }
                return
            }
            gotoDetailActivity(type, needPassword, bundle)
        }

    }

    /**
     *
     * 显示登陆弹层
     */
    private fun showLoginDialog() {
        // Dismissing the dialog finishes this activity; the negative listener does nothing and the
        // positive one only starts login.
        val dialog = CommonDialog(this)
        dialog.setCallback(object : CommonDialog.Callback {
            override fun onDismiss() {
                finish()
            }
        })
        dialog.setMessage("进入房间需要先登录，以及进行身份验证")
        dialog.setNegativeText("取消")
        dialog.setPositiveText("去登录")
        dialog.setNegativeClickListener(View.OnClickListener { })
        dialog.setPositiveClickListener(View.OnClickListener {
            LoginChecker.RouteHelper.gotoLogin(this@ChatRoomActivity, "chatRoom")
        })
        dialog.show()
    }

    /**
     *  显示密码弹层
     * @param type
     * @param needPassword
     * @param bundle
     *
     */
    private fun showPasswordDialog(type: Int, needPassword: Boolean, bundle: Bundle) {
        val passwordDialog = PasswordDialog(this)
        passwordDialog.setOnCancelListener(DialogInterface.OnCancelListener {
            // Clearing lastChannelID makes the next load of any room count as new, so a remembered
            // password is not sent again.
            lastChannelID = null
            finish()
        })
        passwordDialog.setOnPasswordListener(object : PasswordDialog.OnPasswordListener {
            override fun onPassword(password: String) {
                // The entered password is remembered for a later re-entry and passed on as is;
                // this activity does not verify it.
                lastPassword = password
                bundle.putString(RoomConstants.RoomIntentKeys.roomPassword, password)
                gotoDetailActivity(type, needPassword, bundle)
            }
        })
        passwordDialog.show()
    }

    /**
     *   处理进入房间
     *
     * @param type
     * @param needPassword
     * @param bundle
     */
    private fun gotoDetailActivity(type: Int, needPassword: Boolean, bundle: Bundle) {
        // Every branch finishes this activity, whether or not the next screen was started.
        if (type == ARouterConstants.RoomType.ROOM_TYPE_VOICE) {
            val intent = Intent(this, ChatRoomDetailActivity::class.java)
            intent.putExtra("data", bundle)
            startActivity(intent)
            finish()
        } else if (type == ARouterConstants.RoomType.ROOM_TYPE_FILM) {
            // Film rooms require BaseApplication.canUpdate(); video rooms below require
            // canStream().
            if (!BaseApplication.canUpdate()) {
                ToastUtils.showMessage("请使用其他客户端进入房间")
                finish()
                return
            }
            // Nothing opens when the route yields no WatchService, but the activity still
            // finishes.
            ServiceRouter.getService("/watch/watch").let {
                if (it is WatchService) {
                    it.startWatch(this@ChatRoomActivity, bundle)
                }
            }
            finish()
        } else if (type == ARouterConstants.RoomType.ROOM_TYPE_VIDEO) {
            if (!BaseApplication.canStream()) {
                ToastUtils.showMessage("请使用其他客户端观看视频直播")
                finish()
                return
            }
            // needPassword false opens the VideoPersonActivity route with the push type, blocked
            // on SDK channels; true opens the play route. A null builder from ServiceRouter.build
            // skips navigation.
            if (!needPassword) {
                if (BaseApplication.isSDKChannel()) {//SDK无法显示视频直播间
                    ToastUtils.showMessage("请使用其他客户端开启视频直播")
                    finish()
                    return
                }
                bundle.putString(RoomConstants.RoomIntentKeys.roomType, ROOM_TYPE_VIDEO_PUSH)
                ServiceRouter.build("/streamer/VideoPersonActivity")
                    ?.withBundle("data", bundle)?.navigation()
            } else {
                bundle.putString(RoomConstants.RoomIntentKeys.roomType, ROOM_TYPE_VIDEO_PLAY)
                ServiceRouter.build("/video/play")
                    ?.withBundle("data", bundle)?.navigation()
            }
            finish()
        } else {
            // Any other type ends with an upgrade prompt.
            ToastUtils.show("请升级到最新版本进入房间")
            finish()
        }
    }

    override fun isDarkStatusBar(): Boolean = false

    /**
     * The room navigator of the host app and the push: the room the user is in, and opening one.
     */
    object ChatRoomNavigator {
        /**
         * Reads the same lastChannelID that load and setRoomId write.
         */
        fun currentRoomId(): String? = lastChannelID

        fun setCurrentRoomId(roomId: String?) = setRoomId(roomId)

        /**
         * Opens with needPassword and oldLogin left true and no context, so load navigates without
         * one.
         */
        fun openRoom(roomId: String, from: String) {
            load(roomId, from)
        }

        /**
         * Alias of openRoom.
         */
        fun open(roomId: String, from: String) = openRoom(roomId, from)
    }
}

/**
 * The room info answer as the router reads it: its room, the room's type and lock, and what goes
 * into the room screen's bundle (the id, the name, the description).
 */
private val HttpResponse<RoomBean>.room: RoomBean? get() = data
/**
 * goChatRoom treats a lock of 1 as locked.
 */
private val RoomBean.loc: Int get() = lock
private val RoomBean.cid: String get() = id
private val RoomBean.screename: String get() = name
private val RoomBean.topic: String get() = desc
