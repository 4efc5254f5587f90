/*
 * Order confirmation screen: initView reads the streamer and the skill from the arguments, fills
 * the header, and lets the user step a unit count whose total showCount recomputes on every
 * change. Confirm hands the user, skill and count to OrderDealAffirmPresenter. The activity closes
 * through closePage, either from the back button or when finishActivity is called.
 */
package com.draretec.voice.order.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.OrderSkillBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.order.R
import com.draretec.voice.order.contact.OrderDealAffirmContact
import com.draretec.voice.order.presenter.OrderDealAffirmPresenter

/**
 * @Description 确认下单: how many units of the skill (arguments "userBean" and "skillInfo") to order
 * from the streamer, and what they cost.
 */
class OrderDealAffirmFragment : BaseMVPFragment<OrderDealAffirmPresenter>(), OrderDealAffirmContact.View {

    private val mTitle by lazy { findViewById<TitleLayout>(R.id.order_affirm_title) }
    private val mAvatar by lazy { findViewById<ImageView>(R.id.order_affirm_avatar) }
    private val mName by lazy { findViewById<TextView>(R.id.order_affirm_name) }
    private val mSkillName by lazy { findViewById<TextView>(R.id.order_affirm_skill) }
    private val mPrice by lazy { findViewById<TextView>(R.id.order_affirm_price) }
    private val mCount by lazy { findViewById<TextView>(R.id.order_affirm_count) }
    private val mMinus by lazy { findViewById<View>(R.id.order_affirm_minus) }
    private val mPlus by lazy { findViewById<View>(R.id.order_affirm_plus) }
    private val mCost by lazy { findViewById<TextView>(R.id.order_affirm_cost) }
    private val mConfirm by lazy { findViewById<View>(R.id.order_affirm_confirm) }

    /**
     * Number of units ordered; it starts at 1, the minus button never takes it below 1, and plus
     * has no upper limit.
     */
    private var count = 1

    override fun provideLayout() = R.layout.fragment_order_deal_affirm

    override fun initView(rootView: View) {
        // Attached before the argument checks, so the presenter has its view even when the page
        // returns early with nothing bound.
        mPresenter?.attachView(this)
        val userBean = arguments?.getParcelable<SyUserBean>("userBean") ?: return
        val skillInfo = arguments?.getParcelable<OrderSkillBean>("skillInfo") ?: return
        mTitle.setBackClickListener(View.OnClickListener { closePage() })
        ImageLoader.showCircleImg(userBean.avatar_imgurl, mAvatar)
        mName.text = userBean.username
        mSkillName.text = skillInfo.skillName
        mPrice.text = skillInfo.price
        // Called once here so the count and the total appear before any tap.
        showCount(skillInfo)
        mMinus.setOnClickListener {
            if (count > 1) count--
            showCount(skillInfo)
        }
        mPlus.setOnClickListener {
            count++
            showCount(skillInfo)
        }
        mConfirm.setOnClickListener {
            mPresenter?.takeOrder(userBean, skillInfo, count.toString())
        }
    }

    private fun showCount(skillInfo: OrderSkillBean) {
        mCount.text = count.toString()
        // The total in beans is count times unitPrice, with a null unitPrice counted as 0:
        // unitPrice 30 and count 3 give 90豆, while mPrice shows the separate price text as given.
        mCost.text = "${count * (skillInfo.unitPrice ?: 0)}豆"
    }

    fun closePage() {
        mActivity.finish()
    }

    override fun finishActivity() = closePage()
}
