/*
 * Hosts a single watch room. It shows a full-screen WatchRoomFragment built from the intent's data
 * bundle, starts and binds ChatRoomService, and pauses or resumes the room with the activity's own
 * pause and resume. A new intent replaces the fragment, and the bundle survives state saves. Back
 * presses go to the fragment, and a connectivity receiver lives from onCreate to onDestroy.
 */
package com.draretec.android.watch.lib.view

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.draretec.android.watch.lib.R
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.baselib.provider.route.FloatWindowService
import com.draretec.voice.voice.lib.bean.OpenSingleRoomEvent
import com.draretec.voice.voice.lib.bean.ShowFloatViewEvent
import com.draretec.voice.voice.lib.service.ChatRoomService
import com.draretec.voice.voice.lib.service.NetworkConnectChangedReceiver
import org.greenrobot.eventbus.EventBus

class WatchRoomActivity : BaseActivity() {

    override fun provideLayout(): Int {
        return R.layout.activity_watch_room
    }

    /**
     * Set when the binding connects and cleared on disconnect; until then, resume and pause calls
     * skip it.
     */
    private var mService: ChatRoomService? = null

    private var mRoomFragment: WatchRoomFragment? = null

    private var mBundle: Bundle? = null

    private var networkChangeReceiver: NetworkConnectChangedReceiver? = null

    /**
     * Starting the service as well as binding it keeps it running after the activity unbinds,
     * until it is stopped. The intent's bundle is used only when none was restored.
     */
    override fun initView() {
        ImmersionBar.with(this)
            .fullScreen(true)
            .transparentStatusBar()
            .transparentNavigationBar()
            .init()

        if(this.mBundle==null){
            mBundle = intent.getBundleExtra("data")
        }
        startService(Intent(this, ChatRoomService::class.java))
        showRoomInfo(mBundle)
    }

    /**
     * replace swaps out any earlier room fragment, so each new intent shows one room.
     */
    private fun showRoomInfo(bundle: Bundle?) {

        val fragment = WatchRoomFragment()
        fragment.arguments = bundle
        this.supportFragmentManager.beginTransaction().replace(R.id.watch_room_container, fragment)
            .commit()
        mRoomFragment = fragment
    }

    override fun isDarkStatusBar(): Boolean {
        return false
    }

    override fun shouldUseEditTextParent(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBundle = savedInstanceState?.getBundle("data")
        EventBus.getDefault().post(OpenSingleRoomEvent("4"))
        // BIND_ABOVE_CLIENT ranks the service above this activity in the system's memory handling.
        bindService(Intent(this,ChatRoomService::class.java),connection, Context.BIND_ABOVE_CLIENT)
        val floatWindowService = ARouter.getInstance().build("/floatwindow/init").navigation() as? FloatWindowService
        floatWindowService?.initFloatWindow()
        EventBus.getDefault().post(ShowFloatViewEvent(null))

        val intentFilter = IntentFilter()
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        networkChangeReceiver = NetworkConnectChangedReceiver()
        registerReceiver(networkChangeReceiver!!,intentFilter)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        if(mBundle!=null&&outState!=null){
            outState.putBundle("data",mBundle!!)
        }
    }

    /**
     * Reuses this activity for another room: the new bundle replaces the old one and the fragment
     * is rebuilt.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        this.mBundle = intent.getBundleExtra("data")
        showRoomInfo(mBundle)
    }

    override fun onResume() {
        super.onResume()
        mService?.resumeRoom()
    }

    override fun onPause() {
        super.onPause()
        mService?.pauseRoom()
    }

    /**
     * Unbinding happens on finish, and at onDestroy for a binding still held then; a failed unbind
     * is ignored so finishing always completes.
     */
    override fun finish() {
        super.finish()
        if(mService!=null){
            try {
                unbindService(connection)
            }catch (e: Exception){
                // ignore unbind failures
            }
        }
    }

    override fun onDestroy() {
        networkChangeReceiver?.let { unregisterReceiver(it) }
        // still bound when destroyed without finish, or finished before connecting or after a
        // disconnect
        try {
            unbindService(connection)
        } catch (e: Exception) {
            // already unbound in finish
        }
        super.onDestroy()
    }

    /**
     * super is not called, so the fragment alone decides whether the activity closes.
     */
    override fun onBackPressed() {
        mRoomFragment?.handleBackPressed()
    }

    val connection: ServiceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            mService = null
        }

        // Resumes the room as soon as the binding connects, because an onResume that ran before
        // then found mService null.
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            mService = (binder as ChatRoomService.RoomBinder).service
            mService?.resumeRoom()
        }
    }
}
