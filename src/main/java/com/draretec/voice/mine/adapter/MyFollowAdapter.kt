/*
 * Binds MyFollowUserBean rows to item_my_follow, showing the wrapped SyUserBean's name, avatar,
 * userid, gender, age and level. A select icon is driven by the bean's isSelect flag.
 */
package com.draretec.voice.mine.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.widget.GenderAgeView
import com.draretec.voice.baselib.widget.SyVipLevelView
import com.draretec.voice.mine.R
import com.draretec.voice.mine.bean.MyFollowUserBean

/**
 * 关注列表适配器
 */
class MyFollowAdapter (data: List<MyFollowUserBean>)
    : BaseQuickAdapter<MyFollowUserBean, BaseViewHolder>(R.layout.item_my_follow, data) {

    /**
     * 绑定数据
     */
    override fun convert(helper: BaseViewHolder?, item: MyFollowUserBean?) {
        // Both parameters are nullable here, and a null holder, a null item or a missing syUser
        // all fail this check and leave the row unbound.
        if(helper == null || item?.syUser !is SyUserBean){
            return
        }
        var syUser = item.syUser
        if(syUser is SyUserBean){
            helper.setText(R.id.my_fllow_name, syUser.username)
            ImageLoader.showCircleImg(syUser.avatar_imgurl,
                    helper.getView(R.id.my_fllow_avatar), R.drawable.sy_drawable_default_head_photo)
            // Only the plain userid is shown, e.g. "12345", and bestid is not consulted here.
            helper.setText(R.id.my_fllow_id_content, "${syUser.userid}")
            helper.getView<GenderAgeView>(R.id.my_fllow_gender_age_layout)?.setGenderAge(syUser.gender,syUser.age)
            helper.getView<SyVipLevelView>(R.id.my_fllow_viplevel_layout)?.setLevel(syUser.level)

            // Both branches set a background because holders are reused, so an unselected row must
            // overwrite a selected icon left from earlier.
            if (item.isSelect){
                helper.getView<ImageView>(R.id.my_fllow_iv_select).setBackgroundResource(R.drawable.mine_icon_my_follow_select)
            }else{
                helper.getView<ImageView>(R.id.my_fllow_iv_select).setBackgroundResource(R.drawable.mine_icon_my_follow_unselect)
            }
        }

    }
}
