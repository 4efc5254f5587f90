/*
 * Lists the device's tracks through ChatRoomMusicAdapter and turns taps into MusicPlayEvent posts
 * on EventBus, while MusicUtils.current reports the track in play. The adapter's highlight is
 * refreshed from MusicUtils.current after every post and whenever MusicAutoChanged arrives.
 * Receiving that event needs the EventBus registration made in initView and dropped in onDestroy.
 */
package com.draretec.voice.voice.lib.ui

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.baselib.models.MusicFile
import com.draretec.voice.baselib.util.EventBusHelper
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.ChatRoomMusicAdapter
import com.draretec.voice.voice.lib.bean.MusicAutoChanged
import com.draretec.voice.voice.lib.bean.MusicPlayEvent
import com.draretec.voice.voice.lib.bean.MusicPlayOperation
import com.draretec.voice.voice.lib.utils.MusicUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 房间音乐: the device's tracks; a tap plays one into the room (or pauses and resumes the one
 * playing), the button on the right stops it.
 */
@Route(path = "/voice/musicActivity")
class MusicActivity : BaseActivity() {

    private val musics = mutableListOf<MusicFile>()

    /**
     * The adapter shares this list, so filling it and calling notifyDataSetChanged is how rows
     * appear.
     */
    private val adapter = ChatRoomMusicAdapter(musics)

    override fun provideLayout(): Int = R.layout.activity_chatroom_music

    override fun initView() {
        EventBusHelper.register(this)
        findViewById<TitleLayout>(R.id.music_title).setOnBackClickListener(View.OnClickListener { finish() })
        val list = findViewById<RecyclerView>(R.id.music_list)
        list.layoutManager = LinearLayoutManager(this)
        adapter.bindToRecyclerView(list)
        adapter.setOnItemChildClickListener { _, view, position ->
            val music = musics.getOrNull(position) ?: return@setOnItemChildClickListener
            // The right-hand button only stops the track that is current; on any other row it does
            // nothing.
            if (view.id == R.id.item_chatroom_music_layout_right) {
                if (music.mediaId == MusicUtils.current?.mediaId) post(MusicPlayEvent(null, MusicPlayOperation.STOP))
            } else if (music.mediaId == MusicUtils.current?.mediaId) {
                // Tapping the current track flips it, pausing it if it plays and resuming it
                // otherwise; no file is sent with either.
                post(MusicPlayEvent(null, if (MusicUtils.isPlaying) MusicPlayOperation.PAUSE else MusicPlayOperation.RESUME))
            } else {
                // Any other track is sent with its file to be played.
                post(MusicPlayEvent(MusicUtils.getFile(music), MusicPlayOperation.PLAY))
            }
        }
        // The list is filled once; an empty result shows the empty view instead of rows.
        musics.addAll(MusicUtils.loadMusic())
        adapter.notifyDataSetChanged()
        findViewById<View>(R.id.music_empty).visibility = if (musics.isEmpty()) View.VISIBLE else View.GONE
        adapter.setCurrent(MusicUtils.current)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregister(this)
    }

    /**
     * The room service plays it; the list shows what plays then.
     */
    private fun post(event: MusicPlayEvent) {
        EventBus.getDefault().post(event)
        // If the post was handled before returning, the highlight shows the new track at once;
        // otherwise MusicAutoChanged refreshes it later.
        adapter.setCurrent(MusicUtils.current)
    }

    /**
     * Delivered on the main thread, where the adapter may be touched, for changes not started from
     * this list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMusicChanged(event: MusicAutoChanged) {
        adapter.setCurrent(MusicUtils.current)
    }
}
