/*
 * Binds WatchVideoBean episodes into the same film-list item layout, showing the name, formatted
 * duration, a marker for selected episodes and a source line. convert forwards each row to
 * renderItem. The uploader name is passed once at construction, so every row shows the same source
 * line, or none does when the name is empty.
 */
package com.draretec.android.watch.lib.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.android.watch.lib.R
import com.draretec.android.watch.lib.bean.WatchVideoBean
import com.draretec.voice.baselib.util.DateFormatter
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader

class SelectFilmEpisodeAdapter(data: List<WatchVideoBean>, private val mUplaodName: String)
    : BaseQuickAdapter<WatchVideoBean, BaseViewHolder>(R.layout.item_film_list_album, data) {

    override fun convert(holder: BaseViewHolder?, item: WatchVideoBean?) {
        renderItem(holder, item)
    }

    protected fun renderItem(helper: BaseViewHolder?, item: WatchVideoBean?) {
        if (item == null || helper == null) return

            helper.setText(R.id.item_film_list_name, item.vname)

        helper.setText(R.id.item_film_list_time, DateFormatter.formatDuration(item.duration))

        // When isSelect is true the add marker is shown, and otherwise it is set to GONE so it
        // takes no space.
        if (item.isSelect) {
            helper.setGone(R.id.item_film_list_add, true)
        } else {
            helper.setGone(R.id.item_film_list_add, false)
        }
        if (mUplaodName.length == 0) {
            helper.setGone(R.id.item_film_list_from, false)
        } else {
            helper.setText(R.id.item_film_list_from, "$mUplaodName 分享自 乐视网")
            helper.setGone(R.id.item_film_list_from, true)
        }

        // Only the 4:3 picture is used here, with no fallback to other sizes.
        val url = item.picUrl_4_3

        ImageLoader.showRoomTag(url, helper.getView(R.id.item_film_list_avator), DensityUtils.dipToPx(4f), R.color.color_b0b0b0, true)
        // Taps are routed to the adapter's item-child click listener.
        helper.addOnClickListener(R.id.item_film_list_layout)

    }
}
