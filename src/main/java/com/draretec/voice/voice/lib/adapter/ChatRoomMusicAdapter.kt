/*
 * Shows music files as rows of "title-artist" and size, and gives the row whose mediaId equals the
 * stored current track an animated playing indicator. convert hands each row to bindItem, and
 * setCurrent swaps the stored track and redraws every row. Taps on two row areas are registered as
 * child clicks for the adapter's listener.
 */
package com.draretec.voice.voice.lib.adapter

import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.models.MusicFile
import com.draretec.voice.voice.lib.R

class ChatRoomMusicAdapter(data: MutableList<MusicFile>) :
        BaseQuickAdapter<MusicFile, BaseViewHolder>(R.layout.item_chatroom_music, data) {

    /**
     * Track shown as playing; rows are matched to it only by mediaId, so any MusicFile object with
     * the same mediaId counts as playing.
     */
    private var currtentMusic: MusicFile? = null

    override fun convert(helper: BaseViewHolder, item: MusicFile) {
        bindItem(helper, item)
    }


    protected fun bindItem(helper: BaseViewHolder, item: MusicFile) {
        helper.setText(R.id.item_chatroom_music_tv_name, "${item.title}-${item.artist}")
        helper.setText(R.id.item_chatroom_music_tv_size, item.size)

        if (item.mediaId == currtentMusic?.mediaId) {
            // The image is cleared so the animated background can show; the cast below needs that
            // background drawable to be an AnimationDrawable.
            helper.setImageResource(R.id.item_chatroom_music_btn_play, R.drawable.iv_transparent)
            helper.setBackgroundRes(R.id.item_chatroom_music_btn_play, R.drawable.iv_chatroom_music_item_playing)
            helper.getView<ImageView>(R.id.item_chatroom_music_btn_play).apply {
                (background as AnimationDrawable).start()
            }
        } else {
            // Background and image are both reset here, so a recycled view cannot keep the playing
            // look.
            helper.setBackgroundRes(R.id.item_chatroom_music_btn_play, R.drawable.iv_transparent)
            helper.setImageResource(R.id.item_chatroom_music_btn_play, R.drawable.iv_chatroom_music_item_play)
        }

        helper.addOnClickListener(R.id.item_chatroom_music_layout_right)
        helper.addOnClickListener(R.id.item_chatroom_music_layout_content)
    }


    fun setCurrent(music: MusicFile?) {
        currtentMusic = music
        // Every row is redrawn because both the previous and the new current row change.
        notifyDataSetChanged()
    }

}
