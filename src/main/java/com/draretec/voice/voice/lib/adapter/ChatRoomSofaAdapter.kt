/*
 * Binds the sofa slots of the chat room. A slot whose userinfo has a positive userid shows that
 * user's round avatar and name; any other slot hides the avatar and shows a fixed join prompt. The
 * avatar view's tag holds the bean last drawn, so an occupied slot that has not changed skips
 * reloading.
 */
package com.draretec.voice.voice.lib.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.bean.SofaBean

class ChatRoomSofaAdapter(data: List<SofaBean>) :
    BaseQuickAdapter<SofaBean, BaseViewHolder>(
        R.layout.item_sofa,
        data
    ) {

    override fun convert(helper: BaseViewHolder?, item: SofaBean) {
        item.userinfo?.let {
            if (it.userid > 0) {
                val tag = helper?.getView<View>(R.id.avatar)?.tag
                // The avatar view's tag remembers the bean last drawn; a row that already shows
                // this same sofa (occupant and need_price) is not drawn again.
                if (tag is SofaBean && tag == item) {
                    return
                }

                helper?.setGone(R.id.avatar, true)
                ImageLoader.showCircleImg(
                    it.avatar_imgurl,
                    helper?.getView<ImageView>(R.id.avatar)!!,
                    R.drawable.sy_drawable_default_head_photo
                )
                helper?.getView<View>(R.id.avatar)?.tag = item
                helper?.setText(R.id.name, it.username)
            } else {
                // Clearing the tag makes the next occupied bind of this recycled row load its
                // avatar instead of matching a stale bean.
                helper?.getView<View>(R.id.avatar)?.tag = null
                helper?.setGone(R.id.avatar, false)
                helper?.setText(R.id.name, "上沙发")
            }
            // The sofa click is registered for occupied and empty slots alike.
            helper?.addOnClickListener(R.id.sofa)
        } ?:run {
            helper?.getView<View>(R.id.avatar)?.tag = null
            helper?.setGone(R.id.avatar, false)
            helper?.setText(R.id.name, "上沙发")
            helper?.addOnClickListener(R.id.sofa)
        }
    }
}
