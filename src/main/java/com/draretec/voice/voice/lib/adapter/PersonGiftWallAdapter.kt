/*
 * Binds gift wall cells: each gift shows its icon and name, and its nums decides whether the cell
 * looks obtained or not. convert forwards to bindGift, which does nothing when the holder or the
 * bean is null.
 */
package com.draretec.voice.voice.lib.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.voice.lib.R

class PersonGiftWallAdapter(dataList: List<GiftBean>)
    : BaseQuickAdapter<GiftBean, BaseViewHolder>(R.layout.item_person_gift_wall, dataList) {
    override fun convert(helper: BaseViewHolder?, item: GiftBean?) {
        bindGift(helper, item)
    }
    protected fun bindGift(holder: BaseViewHolder?, bean: GiftBean?){
        if(holder != null && bean != null){
            ImageLoader.showImgWithFlags(bean.icon, holder.getView(R.id.item_wall_gift_icon) as ImageView)
            holder.setText(R.id.item_wall_gift_name,bean.name)
            // A count of exactly 0 dims the icon to 0.2 alpha, clears and hides the count and uses
            // the not-got background; any other count, negative included, takes the other branch.
            if(bean.nums == 0) {
                holder.setText(R.id.item_wall_gift_num,"")
                (holder.getView(R.id.item_wall_gift_num) as TextView).visibility = View.GONE
                holder.setAlpha(R.id.item_wall_gift_icon,0.2f)
                holder.setBackgroundRes(R.id.item_wall_gift_layout, R.drawable.person_gift_wall_not_get_bg)
            } else {
                // Visibility and alpha are set again here because a recycled cell may still be
                // hidden and dimmed from a zero-count gift; for example nums 5 shows X5 at full
                // alpha.
                holder.setText(R.id.item_wall_gift_num, "X${bean.nums}")
                (holder.getView(R.id.item_wall_gift_num) as TextView).visibility = View.VISIBLE
                holder.setAlpha(R.id.item_wall_gift_icon,1.0f)
                holder.setBackgroundRes(R.id.item_wall_gift_layout, R.drawable.person_gift_wall_get_bg)
            }
        }

    }
}
