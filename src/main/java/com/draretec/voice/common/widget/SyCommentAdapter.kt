/*
 * Binds each comment's avatar, name, text and time into common_item_comment, and shows the delete
 * button only when the comment's author id equals the logged-in user's id; the fragment handles
 * the tap.
 */
package com.draretec.voice.common.widget

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.SyMomentCommentBean
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.common.R

/**
 * 评论列表: delete is offered on the user's own comments only.
 */
class SyCommentAdapter(data: MutableList<SyMomentCommentBean>) :
    BaseQuickAdapter<SyMomentCommentBean, BaseViewHolder>(R.layout.common_item_comment, data) {

    override fun convert(helper: BaseViewHolder, item: SyMomentCommentBean) {
        ImageLoader.showCircleImg(item.userinfo?.avatar_imgurl, helper.getView<ImageView>(R.id.common_comment_avatar))
        helper.setText(R.id.common_comment_name, item.userinfo?.username)
        helper.setText(R.id.common_comment_content, item.content)
        helper.setText(R.id.common_comment_time, item.create_time)
        // When no user is logged in this is null, so delete stays hidden on every row.
        val userId = SpManager.getCurrentUserInfo()?.userid
        helper.setGone(R.id.common_comment_delete, userId != null && userId == item.userinfo?.userid)
        // Registered on every row; where the button is gone it cannot be tapped.
        helper.addOnClickListener(R.id.common_comment_delete)
    }
}
