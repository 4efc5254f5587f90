/*
 * Binds each ranking row from fourth place onward, since the top three are shown elsewhere, so a
 * row's rank number is its adapter position plus four. The type passed in picks the unit suffix
 * for the value and decides whether the VIP and streamer level badges appear; both badges show
 * only for types 3 to 5. Tapping a row's content area opens that user's home page through an
 * ARouter route.
 */
package com.draretec.voice.voice.lib.adapter

import android.os.Bundle
import android.widget.RelativeLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.constant.CommonConstants.IntentKeys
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
 * 排行榜详情 第4名起的用户列表Adapter
 */

class RankDetailTopUserAdapter(data: List<TopUserBean>, type: Int) : BaseQuickAdapter<TopUserBean, BaseViewHolder>(R.layout.voice_rank_top_user_item_view,data) {
    /**
     * This is read on every bind, so changing it affects only rows bound afterwards.
     */
    var type: Int = 0

    init {
        this.type = type
    }
    override fun convert(helper: BaseViewHolder?, item: TopUserBean) {
        bindTopUser(helper,item)
    }

    protected fun bindTopUser(helper: BaseViewHolder?,item: TopUserBean){
        // Types 3, 4 and 5 get the first suffix and every other type gets the second, so type 4
        // with sum 120 shows 120 followed by the first suffix.
        val dw :String = if(type in 3..5) "蜜糖" else "蜜豆"
        helper?.run {
            LogUtils.d("convert adapterPosition=$adapterPosition  oldPosition=$oldPosition layoutPosition=$layoutPosition  ")
            // Position 0 shows 4, and from position 996 the number passes 999, so the row is left
            // unbound.
            var  number = adapterPosition+4
            if(number > 999){
                return
            }
            setText(R.id.voice_rank_number, number.toString())//前三名另行展示，序号从4开始
            setText(R.id.voice_rank_value,"${item.sum.toString()}$dw")
            setText(R.id.voice_rank_name,item.username)
            ImageLoader.showCircleImg(item.avatar_imgurl,getView(R.id.voice_rank_avatar),R.drawable.sy_drawable_default_head_photo)
            val propBean = SyAvatarBoxLoader.getAvatarBoxByID(item.avatarbox)
            // When no avatar box is found or it has no icon, an empty URL goes to the loader with
            // a transparent placeholder.
            val url:String = propBean?.icon?:""
            ImageLoader.showImg(url,getView(R.id.voice_rank_avatar_boarder),R.drawable.iv_transparent)
            getView<GenderAgeView>(R.id.voice_rank_gender_view).setGenderAge(item.gender,item.age)
            // The badge is hidden when type is below 3 or at least 6, which matches the streamer
            // badge rule below.
            setGone(R.id.voice_rank_level_view,type<3 || type>=6)
            getView<SyVipLevelView>(R.id.voice_rank_level_view).setLevel(item.level)
            getView<RelativeLayout>(R.id.im_concern_content).setOnClickListener {
                    v->
                if (!LoginChecker.check()){
                    var dest: Any? = null
                    dest = ARouter.getInstance().build("/voice/PersonHomeFragment").navigation()
                    dest?.let {
                        (dest as? BaseFragment)?.let { fragment: BaseFragment ->
                            var bundle: Bundle = Bundle()
                            bundle.putInt(IntentKeys.PERSON_KEY_USER_ID, item.userid)
                            BaseFragmentActivity.Launcher.launch(v.context, fragment.javaClass.name, bundle)}
                    }
                }
            }
     if(type < 3 || type > 5){
             // 仅类型3~5显示主播等级
          setGone(R.id.voice_rank_modellevel_view,false)
            }else{
            // Non-streamers pass -1 as the level.
            val levelMode = if(item.is_streamer==1) item.streamer_level else -1
           getView<SyModelLevelView>(R.id.voice_rank_modellevel_view).setLevel(levelMode, 0)
      }


        }

    }


}
