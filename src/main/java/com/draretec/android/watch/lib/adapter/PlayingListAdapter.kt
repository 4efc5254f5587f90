/*
 * Binds WatchPlayingBean rows into the shared film-list item layout and highlights the row whose
 * vid matches the video passed to setCurrentVideo. convert hands each row to renderItem, which
 * builds and caches a display title, picks a cover URL, shows the duration and uploader, then
 * recolors the current row. currentVideo is read only while binding, so after setCurrentVideo the
 * rows must be bound again before the highlight moves.
 */
package com.draretec.android.watch.lib.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.android.watch.lib.R
import com.draretec.android.watch.lib.bean.WatchPlayingBean
import com.draretec.voice.baselib.util.DateFormatter
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader

class PlayingListAdapter(data: List<WatchPlayingBean>) : BaseQuickAdapter<WatchPlayingBean, BaseViewHolder>(R.layout.item_film_list_album, data) {

    /**
     * Rows are matched against this by vid only, and while it is null no row is highlighted.
     */
    private var currentVideo: WatchPlayingBean? = null

    override fun convert(holder: BaseViewHolder?, item: WatchPlayingBean?) {
        renderItem(holder, item)
    }

    protected fun renderItem(helper: BaseViewHolder?, item: WatchPlayingBean?) {
        if (item == null || helper == null) return

        // The title is worked out once and stored back on the bean, so later rebinds of the same
        // item reuse it. The match is case-sensitive. With album "Show", vname "Show 03" is kept
        // as is, while vname "Ep 3" becomes "Show(Ep 3)".
        if (item.playing_name == null) {
            if (item.vname.indexOf(item.albumName, 0, false) != -1) {
                item.playing_name = item.vname
                helper.setText(R.id.item_film_list_name, item.vname)
            } else {
                item.playing_name = item.albumName + "(" + item.vname + ")"
                helper.setText(R.id.item_film_list_name, item.playing_name)
            }
        } else {
            helper.setText(R.id.item_film_list_name, item.playing_name)
        }
        // The name is reset to white first because the holder may be recycled from the highlighted
        // row.
        helper.setTextColor(R.id.item_film_list_name,  Color.parseColor("#FFFFFFFF"))

        // Uses the first non-empty URL among 16:9, large 16:9 and 16:10, and falls back to 16:10
        // even when it is empty.
        val url = if (item.picUrl_16_9.length > 0) {
            item.picUrl_16_9
        } else if (item.picUrl_16_9_big.length > 0) {
            item.picUrl_16_9_big
        } else {
            item.picUrl_16_10
        }
        ImageLoader.showRoomTag(url, helper.getView(R.id.item_film_list_avator), DensityUtils.dipToPx(4f), R.color.color_b0b0b0, true)

        helper.setText(R.id.item_film_list_time, DateFormatter.formatDuration(item.duration))

        // An empty uploader removes the source line, and any other value shows it with a fixed
        // share suffix.
        if (item.upload_user.length == 0) {
            helper.setGone(R.id.item_film_list_from, false)
        } else {
            helper.setText(R.id.item_film_list_from, item.upload_user + " 分享自 乐视网")
            helper.setGone(R.id.item_film_list_from, true)
        }
        currentVideo?.run {
             if (this.vid == item.vid){
                 helper.setTextColor(R.id.item_film_list_name, Color.parseColor("#FFFF4D7F"))
             }
        }
        // Taps are routed to the adapter's item-child click listener.
        helper.addOnClickListener(R.id.item_film_list_layout)
    }

    fun setCurrentVideo(bean: WatchPlayingBean) {
        this.currentVideo = bean
    }
}
