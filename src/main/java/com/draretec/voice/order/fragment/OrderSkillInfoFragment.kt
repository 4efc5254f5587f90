/*
 * Skill detail screen: initView reads the streamer and the skill from the arguments, fills the
 * page, hides chat and order when the streamer is the current user, and wires the buttons. Chat
 * opens the IM chat page through ServiceRouter; order, once the login check passes, opens
 * OrderDealAffirmFragment in a BaseFragmentActivity with the same arguments.
 */
package com.draretec.voice.order.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.bean.OrderSkillBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.util.LoginChecker
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.order.R

/**
 * @Description 技能详情: the streamer and one skill (arguments "userBean" and "skillInfo"); others
 * chat with the streamer or order the skill.
 */
class OrderSkillInfoFragment : BaseFragment() {

    private val mTitle by lazy { findViewById<TitleLayout>(R.id.order_skill_info_title) }
    private val mAvatar by lazy { findViewById<ImageView>(R.id.order_skill_info_avatar) }
    private val mName by lazy { findViewById<TextView>(R.id.order_skill_info_name) }
    private val mSkillName by lazy { findViewById<TextView>(R.id.order_skill_info_skill) }
    private val mPrice by lazy { findViewById<TextView>(R.id.order_skill_info_price) }
    private val mIllustration by lazy { findViewById<TextView>(R.id.order_skill_info_illustration) }
    private val mSkillImg by lazy { findViewById<ImageView>(R.id.order_skill_info_img) }
    private val mChatBtn by lazy { findViewById<TextView>(R.id.order_skill_info_chat) }
    private val mOrderBtn by lazy { findViewById<TextView>(R.id.order_skill_info_order) }

    override fun provideLayout() = R.layout.fragment_order_skill_info

    override fun initView(rootView: View) {
        // Without either argument the method returns before anything is filled or any listener is
        // set.
        val userBean = arguments?.getParcelable<SyUserBean>("userBean") ?: return
        val skillInfo = arguments?.getParcelable<OrderSkillBean>("skillInfo") ?: return
        mTitle.setBackClickListener(View.OnClickListener { mActivity.finish() })
        ImageLoader.showCircleImg(userBean.avatar_imgurl, mAvatar)
        mName.text = userBean.username
        mSkillName.text = skillInfo.skillName
        mPrice.text = skillInfo.price
        mIllustration.text = skillInfo.illustration ?: ""
        ImageLoader.showImg(skillInfo.skillimg, mSkillImg)
        // 自己的技能不能下单
        if (SpManager.getCurrentUserInfo()?.userid == userBean.userid) {
            // The hidden buttons still get the click listeners set below, but they can't be tapped
            // while gone.
            mChatBtn.visibility = View.GONE
            mOrderBtn.visibility = View.GONE
        }
        mChatBtn.setOnClickListener {
            // Each step is called with ?., so if build returns null the tap does nothing; the chat
            // page gets the streamer's em_username as emId and the whole user bean.
            ServiceRouter.build("/im/ChatActivity")
                    ?.withString("emId", userBean.em_username)
                    ?.withParcelable("syUserBean", userBean)
                    ?.navigation()
        }
        mOrderBtn.setOnClickListener {
            // Only ordering is guarded by the login check; when isNeedLogin returns true the tap
            // stops here.
            if (LoginChecker.isNeedLogin(mActivity)) {
                return@setOnClickListener
            }
            // Passes the same arguments bundle on, so the confirm page finds the same userBean and
            // skillInfo keys.
            BaseFragmentActivity.start(mActivity, OrderDealAffirmFragment::class.java.name, arguments)
        }
    }
}
