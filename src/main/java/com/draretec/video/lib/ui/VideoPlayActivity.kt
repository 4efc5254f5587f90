package com.draretec.video.lib.ui

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.draretec.video.lib.R
import com.draretec.video.lib.ui.view.VideoRoomFragment
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.voice.lib.bean.OpenSingleRoomEvent
import com.draretec.voice.voice.lib.service.ChatRoomService
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import org.greenrobot.eventbus.EventBus

/**
 * 视频直播间 (viewer): hosts the room fragment for the bundle ChatRoomActivity hands over
 * ("data"), and keeps the room service running and bound.
 */
@Route(path = "/video/play")
class VideoPlayActivity : BaseActivity() {

    private var mService: ChatRoomService? = null

    private var mRoomFragment: VideoRoomFragment? = null

    private var mBundle: Bundle? = null

    override fun provideLayout(): Int {
        return R.layout.video_activity_play
    }

    override fun initView() {
        ImmersionBar.with(this).b(true).u().v().a()
        if (mBundle == null) {
            mBundle = intent.getBundleExtra("data")
        }
        startService(Intent(this, ChatRoomService::class.java))
        showRoom(mBundle)
    }

    private fun showRoom(bundle: Bundle?) {
        val fragment = VideoRoomFragment()
        fragment.arguments = bundle
        supportFragmentManager.beginTransaction().replace(R.id.video_play_container, fragment).commit()
        mRoomFragment = fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        mBundle = savedInstanceState?.getBundle("data")
        super.onCreate(savedInstanceState)
        EventBus.getDefault().post(OpenSingleRoomEvent(ChatRoomActivity.ROOM_TYPE_VIDEO_PLAY))
        bindService(Intent(this, ChatRoomService::class.java), connection, Context.BIND_ABOVE_CLIENT)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mBundle?.let { outState.putBundle("data", it) }
    }

    /**
     * Another live replaces the fragment in this screen.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        mBundle = intent.getBundleExtra("data")
        showRoom(mBundle)
    }

    override fun onResume() {
        super.onResume()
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
     * The fragment asks before the live is left.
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
