/*
 * Binds each room background choice with its name, a preview and a selected or unselected marker,
 * and sizes every cell when its holder is created. The preview comes from a remote image when one
 * is given and otherwise from a local drawable. The marker follows the bean's isSelect flag, so a
 * new choice shows only after the beans are updated and the rows are rebound.
 */
package com.draretec.voice.voice.lib.adapter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.util.DensityUtils.DensityHelper
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.bean.RoomBgBean

class RoomBgSelectAdapter(data: List<RoomBgBean>) : BaseQuickAdapter<RoomBgBean,BaseViewHolder>(R.layout.item_room_bg,data) {
    override fun convert(helper: BaseViewHolder, item: RoomBgBean) {
        bindItem(helper,item)
    }

    protected fun bindItem(helper:BaseViewHolder,item:RoomBgBean){
        helper.setText(R.id.roombg_tv_name,item.name)
        item.run {
            // An empty background_img falls back to the roomBg resource id.
            if (background_img.isNotEmpty()){
                ImageLoader.showImg(background_img,helper.getView(R.id.roombg_iv_bg),isCenterCrop = true)
            }else{
                helper.getView<ImageView>(R.id.roombg_iv_bg).setBackgroundResource(roomBg)
            }

        }
        item.run {
            if(isSelect){
                helper.getView<ImageView>(R.id.roombg_iv_select).setBackgroundResource(R.drawable.icon_roombg_select)
            }else{
                helper.getView<ImageView>(R.id.roombg_iv_select).setBackgroundResource(R.drawable.icon_roombg_unselect)
            }
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        var holder = super.onCreateDefViewHolder(parent, viewType)
        // This fits four cells across after 32dp of margin: a 1080px screen at density 3 gives
        // (1080 − 96) / 4 = 246px wide and 319px tall.
        val widthItem = (AppConfig.screenWidth - DensityHelper.dp2px(32f))/4
        val layoutParams = LinearLayout.LayoutParams(widthItem, (widthItem*1.3).toInt())
        holder.getView<RelativeLayout>(R.id.roombg_rl).layoutParams = layoutParams
        return holder
    }

    private var syUserBean: SyUserBean? = null
}
