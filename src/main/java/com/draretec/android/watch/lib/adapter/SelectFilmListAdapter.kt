/*
 * Binds WatchAlbumBean albums into the shared film-list item layout, showing the album name, a
 * cover chosen from three sizes and an optional uploader source line. convert forwards each row to
 * renderItem. The time and episode-count views are hidden on every row.
 */
package com.draretec.android.watch.lib.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.android.watch.lib.R
import com.draretec.android.watch.lib.bean.WatchAlbumBean
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader

class SelectFilmListAdapter(data: List<WatchAlbumBean>)
    : BaseQuickAdapter<WatchAlbumBean, BaseViewHolder>(R.layout.item_film_list_album, data) {

    override fun convert(holder: BaseViewHolder?, item: WatchAlbumBean?) {
        renderItem(holder, item)
    }

    protected fun renderItem(helper: BaseViewHolder?, item: WatchAlbumBean?) {
        if (item == null || helper == null) return

        helper.setText(R.id.item_film_list_name, item.albumName)

        // Falls back from 16:9 to large 16:9, then to 16:10 even if that is empty.
        val url = if (item.picUrl_16_9.length > 0) {
            item.picUrl_16_9
        } else if (item.picUrl_16_9_big.length > 0) {
            item.picUrl_16_9_big
        } else {
            item.picUrl_16_10
        }

        ImageLoader.showRoomTag(url, helper.getView(R.id.item_film_list_avator), DensityUtils.dipToPx(4f), R.color.color_b0b0b0, true)

        // An empty uploader removes the source line, and any other value shows it with a fixed
        // share suffix.
        if (item.upload_user.length == 0) {
            helper.setGone(R.id.item_film_list_from, false)
        } else {
            helper.setText(R.id.item_film_list_from, item.upload_user + " 分享自 乐视网")
            helper.setGone(R.id.item_film_list_from, true)
        }
        // Set to GONE rather than invisible, so these views take no space in the row.
        helper.setGone(R.id.item_film_list_time, false)
        helper.setGone(R.id.item_film_list_num_layout, false)
        helper.addOnClickListener(R.id.item_film_list_layout)

    }
}
