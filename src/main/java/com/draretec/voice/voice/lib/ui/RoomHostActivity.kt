package com.draretec.voice.voice.lib.ui

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.support.v4.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.voice.lib.bean.OpenSingleRoomEvent
import com.draretec.voice.voice.lib.service.ChatRoomService
import org.greenrobot.eventbus.EventBus

/**
 * A room's screen (the voice room, the video live): hosts the room fragment for the bundle
 * ChatRoomActivity hands over ("data") in roomContainer of layout, and keeps the room service
 * running and bound; roomType is announced when the screen opens.
 */
abstract class RoomHostActivity(private val roomType: String, private val roomContainer: Int, private val layout: Int) : BaseActivity() {

    private var mService: ChatRoomService? = null

    private var mBundle: Bundle? = null

    override fun provideLayout(): Int = layout

    /** The room fragment, given the bundle by the screen. */
    abstract fun createRoomFragment(): Fragment

    /** Back, as the room fragment decides; null while there is none. */
    abstract fun roomBackPressed(): Unit?

    override fun initView() {
        ImmersionBar.with(this).fullScreen(true).transparentStatusBar().transparentNavigationBar().init()
        if (mBundle == null) {
            mBundle = intent.getBundleExtra("data")
        }
        // Started as well as bound, so the room keeps playing after this screen closes.
        startService(Intent(this, ChatRoomService::class.java))
        showRoom(mBundle)
    }

    private fun showRoom(bundle: Bundle?) {
        val fragment = createRoomFragment()
        fragment.arguments = bundle
        supportFragmentManager.beginTransaction().replace(roomContainer, fragment).commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        mBundle = savedInstanceState?.getBundle("data")
        super.onCreate(savedInstanceState)
        EventBus.getDefault().post(OpenSingleRoomEvent(roomType))
        bindService(Intent(this, ChatRoomService::class.java), connection, Context.BIND_ABOVE_CLIENT)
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

    override fun onDestroy() {
        // still bound when destroyed without finish, or finished before connecting
        try {
            unbindService(connection)
        } catch (e: Exception) {
            // already unbound in finish
        }
        super.onDestroy()
    }

    override fun onBackPressed() {
        roomBackPressed() ?: super.onBackPressed()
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
