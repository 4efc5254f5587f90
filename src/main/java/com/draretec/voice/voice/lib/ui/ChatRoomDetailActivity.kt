package com.draretec.voice.voice.lib.ui

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.baselib.provider.route.FloatWindowService
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.bean.OpenSingleRoomEvent
import com.draretec.voice.voice.lib.bean.ShowFloatViewEvent
import com.draretec.voice.voice.lib.service.ChatRoomService
import com.draretec.voice.voice.lib.ui.fragment.ChatRoomSingleFragment
import org.greenrobot.eventbus.EventBus

/**
 * 语音房间: hosts the room fragment for the bundle ChatRoomActivity hands over ("data"), and keeps
 * the room service running and bound.
 */
class ChatRoomDetailActivity : BaseActivity() {

    private var mService: ChatRoomService? = null

    private var mRoomFragment: ChatRoomSingleFragment? = null

    private var mBundle: Bundle? = null

    override fun provideLayout(): Int {
        return R.layout.activity_chat_room_detail
    }

    override fun initView() {
        ImmersionBar.with(this).b(true).u().v().a()
        if (mBundle == null) {
            mBundle = intent.getBundleExtra("data")
        }
        // Started as well as bound, so the room keeps playing after this screen closes.
        startService(Intent(this, ChatRoomService::class.java))
        showRoom(mBundle)
    }

    private fun showRoom(bundle: Bundle?) {
        val fragment = ChatRoomSingleFragment()
        fragment.arguments = bundle
        supportFragmentManager.beginTransaction().replace(R.id.chat_room_container, fragment).commit()
        mRoomFragment = fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        mBundle = savedInstanceState?.getBundle("data")
        super.onCreate(savedInstanceState)
        EventBus.getDefault().post(OpenSingleRoomEvent(ChatRoomActivity.ROOM_TYPE_VOICE))
        bindService(Intent(this, ChatRoomService::class.java), connection, Context.BIND_ABOVE_CLIENT)
        (ARouter.getInstance().build("/floatwindow/init").navigation() as? FloatWindowService)?.initFloatWindow()
        EventBus.getDefault().post(ShowFloatViewEvent(null))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mBundle?.let { outState.putBundle("data", it) }
    }

    /**
     * Another room replaces the fragment in this screen.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        mBundle = intent.getBundleExtra("data")
        showRoom(mBundle)
    }

    override fun onResume() {
        super.onResume()
        (ARouter.getInstance().build("/floatwindow/init").navigation() as? FloatWindowService)?.onRoomResume()
        mService?.resumeRoom()
    }

    override fun onPause() {
        super.onPause()
        mService?.pauseRoom()
    }

    override fun finish() {
        super.finish()
        if (mService != null) {
            try {
                unbindService(connection)
            } catch (e: Exception) {
                // already unbound
            }
            mService = null
        }
    }

    /**
     * The fragment decides: back keeps the room playing under the float ball.
     */
    override fun onBackPressed() {
        mRoomFragment?.handleBackPressed() ?: super.onBackPressed()
    }

    override fun isDarkStatusBar(): Boolean = false

    override fun shouldUseEditTextParent(): Boolean = true

    private val connection: ServiceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            mService = null
        }

        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            mService = (binder as ChatRoomService.RoomBinder).service
            mService?.resumeRoom()
        }
    }
}
