/*
 * Binds each TopUserBean row of a rank list with its 1-based rank, total plus unit, name, avatar
 * and frame, gender and age, a level badge, and a click that opens the user's home page. One
 * value, type, drives three choices at once: the unit string, whether SyVipLevelView shows and
 * whether SyModelLevelView shows. convert hands every row to bindUser, so all view binding and the
 * click listener are set there on each bind.
 */
package com.draretec.voice.voice.lib.adapter

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.constant.CommonConstants
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.LoginChecker
import com.draretec.voice.baselib.widget.GenderAgeView
import com.draretec.voice.baselib.widget.SyModelLevelView
import com.draretec.voice.baselib.widget.SyVipLevelView
import com.draretec.voice.gift.lib.SyAvatarBoxLoader
import com.draretec.voice.gift.lib.bean.TopUserBean
import com.draretec.voice.voice.lib.R

/**
 * Types 3, 4 and 5 form one group and every other value the other; for example type 4 uses the
 * first unit string, hides the VIP badge and shows the model badge, while type 1 does the reverse.
 */
class ListRankDetailTopUserAdapter(data: List<TopUserBean>, var type: Int)
    : BaseQuickAdapter<TopUserBean, BaseViewHolder>(R.layout.voice_rank_top_user_item_view,data) {

    override fun convert(helper: BaseViewHolder?, item: TopUserBean) {
        bindUser(helper, item)
    }

    //数字排名、头像、级别、个人名片
    protected fun bindUser(holder: BaseViewHolder?, item: TopUserBean) {
        val unitName = if (type >= 3
                && type < 6){
            "蜜糖"
        }else{
            "蜜豆"
        }
        if (holder != null) {
            LogUtils.log("convert adapterPosition=${holder?.adapterPosition}  oldPosition=${holder?.oldPosition}" +
                    " layoutPosition=${holder?.layoutPosition}  ")
            val curPosition = (holder.adapterPosition + 1)
            // The rank is adapterPosition plus one, so position 0 shows 1; position 999 gives rank
            // 1000 and returns here before any view is set.
            if (curPosition > 999) { return }
            holder.setText(R.id.voice_rank_number, curPosition.toString())
            holder.setText(R.id.voice_rank_value, item.sum.toString() + unitName)
            holder.setText(R.id.voice_rank_name, item?.username)
            val avatar_imgurl = item?.avatar_imgurl
            val imageview = holder.getView(R.id.voice_rank_avatar) as ImageView?
            ImageLoader.showCircleImg(avatar_imgurl, imageview!!, R.drawable.sy_drawable_default_head_photo)
            //头像框
            val propBean = SyAvatarBoxLoader.getAvatarBoxByID(item?.avatarbox)
            // When no avatar box matches, boxUrl becomes an empty string and the loader gets the
            // transparent drawable as placeholder.
            val boxUrl : String? = propBean?.icon?:""
            val imgBoxView = holder.getView(R.id.voice_rank_avatar_boarder) as ImageView?
            ImageLoader.showImgWithPlaceholder(boxUrl ,imgBoxView!!, R.drawable.iv_transparent)
            //性别和年龄背景
            val voice_rank_gender_view =  holder.getView(R.id.voice_rank_gender_view) as GenderAgeView
            voice_rank_gender_view?.setGenderAge(item.gender,item.age)

            //等级
            holder.setGone(R.id.voice_rank_level_view,!(type >= 3
                    && type < 6))
            val levelView = holder.getView(R.id.voice_rank_level_view) as SyVipLevelView
            levelView?.setLevel(item.level)

            // The listener is replaced on each bind, so it captures the item now shown in this
            // row.
            holder.getView<RelativeLayout>(R.id.im_concern_content).setOnClickListener {
                // Navigation runs only when checkLogin returns false.
                if (LoginChecker.checkLogin()) {//检查登录状态
                } else {//已登录
                    // The fragment is resolved by route, and only a BaseFragment result is started
                    // in BaseFragmentActivity, by class name, with the user id in the bundle.
                    val fragment = ARouter.getInstance().build("/voice/PersonHomeFragment").navigation()
                    if (fragment != null && fragment is BaseFragment) {
                        val bundle = Bundle()
                        bundle.putInt(CommonConstants.IntentKeys.PERSON_KEY_USER_ID, item.userid)
                        BaseFragmentActivity.launcher.start(it.context, fragment.javaClass.name, bundle)
                    }
                }
            }
            if (3 > type || 5 < type ){
                holder.setGone(R.id.voice_rank_modellevel_view, false)
            }else{
                val modelLevelView = holder.getView(R.id.voice_rank_modellevel_view) as SyModelLevelView
                // This branch covers types 3 to 5; a user whose is_streamer is not 1 gets level
                // -1.
                modelLevelView.setModelLevel(if (item.is_streamer == 1) item.streamer_level else -1, 0)
            }
        }
    }

}
