/*
 * Binds each streamer of the hour top list to a row: the rank number, the name, a round avatar,
 * and the level view fed by streamer_level and privilege.
 */
package com.draretec.voice.voice.lib.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.widget.SyModelLevelView
import com.draretec.voice.voice.lib.R

/**
 * The hour top's streamers, numbered from 1.
 */
class TwelveHourTopAdapter(data: List<SyUserBean>) : BaseQuickAdapter<SyUserBean, BaseViewHolder>(R.layout.voice_item_hour_top, data) {

    override fun convert(helper: BaseViewHolder, item: SyUserBean) {
        // The rank comes from the row's position, not from the data. The first row shows 1, so the
        // list must arrive already in rank order.
        helper.setText(R.id.voice_hour_top_number, (helper.adapterPosition + 1).toString())
        helper.setText(R.id.voice_hour_top_name, item.username)
        ImageLoader.showCircleImg(item.avatar_imgurl, helper.getView<ImageView>(R.id.voice_hour_top_avatar))
        helper.getView<SyModelLevelView>(R.id.voice_hour_top_level).setModelLevel(item.streamer_level, item.privilege)
    }
}
