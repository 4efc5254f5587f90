/*
 * Binds the follow list's section rows to one layout. A header row shows only its initial and
 * returns early, so it registers no child clicks. A user row shows the name and a round avatar and
 * registers the three child clicks that ConcernListFragment dispatches on by view id. pageType
 * decides whether the unfollow button appears, and the user's room id decides whether the live
 * badge appears.
 */
package com.draretec.voice.im.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.im.R
import com.draretec.voice.im.bean.IMSection

/**
 * The A-Z list: a header row per initial, then its users. Child clicks: im_concern_content (the
 * profile), im_concern_live (the room the user is live in), im_concern_right (unfollow, shown on
 * the following list, pageType 0, only).
 */
class ConcernListAdapter(data: MutableList<IMSection>, private val pageType: Int) : BaseQuickAdapter<IMSection, BaseViewHolder>(R.layout.im_item_concern, data) {

    override fun convert(helper: BaseViewHolder, item: IMSection) {
        helper.setGone(R.id.im_concern_header, item.isHeader)
                .setGone(R.id.im_concern_content, !item.isHeader)
        if (item.isHeader) {
            helper.setText(R.id.im_concern_header, item.header)
            // Returning here keeps header rows free of click listeners, so a child click always
            // comes from a user row and item.t is set.
            return
        }
        val user = item.t
        helper.setText(R.id.im_concern_name, user.username)
                .setGone(R.id.im_concern_live, user.streamer_roomid > 0)
                .setGone(R.id.im_concern_right, pageType == 0)
                .addOnClickListener(R.id.im_concern_content)
                .addOnClickListener(R.id.im_concern_live)
                .addOnClickListener(R.id.im_concern_right)
        ImageLoader.showCircleImg(user.avatar_imgurl, helper.getView(R.id.im_concern_avatar))
    }
}
