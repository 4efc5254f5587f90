/*
 * Displays one chat-room sofa, read from the "sofa" Parcelable in the fragment's arguments, as
 * either an occupant's round avatar or a plain sofa image, along with a price button. doUpdate
 * draws the bundled sofa. It runs once on the first lazy load and again from updateSofa, which
 * first swaps in the entry with the same sofa_id from a fresh list. Taps on the avatar and the
 * button first pass a login check through the routed NeedLoginService. A button tap then notifies
 * the registered listener and removes this fragment, as does a tap on the upper view.
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.constant.CommonConstants
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.provider.route.NeedLoginService
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.bean.SofaBean
import kotlinx.android.synthetic.main.fragment_chatroom_sofa.*

class SofaFragment : BaseFragment() {

    interface OnSofaBtnClickListener {
        fun onBtnClick(currentSofa: SofaBean)
    }

    // Set through setBtnClickListener. If it is never set, a button tap still removes the fragment
    // but notifies no one.
    private var listener: OnSofaBtnClickListener? = null
    private val userView: ImageView by lazy { avatar }
    private val sofaView: ImageView by lazy { empty_sofa }
    private val sofaRulesView: TextView by lazy { rules }
    private val sofaBtnView: TextView by lazy { btn }

    override fun provideLayout(): Int {
        return R.layout.fragment_chatroom_sofa
    }

    override fun initView(rootView: View) {
        rootView.findViewById<View>(R.id.upper).setOnClickListener {
            fragmentManager?.beginTransaction()?.remove(this)?.commit()
        }
    }

    fun setBtnClickListener(listener: OnSofaBtnClickListener) {
        this.listener = listener
    }

    override fun onLazyLoadOnce() {
        super.onLazyLoadOnce()
        doUpdate()
    }

    // Does nothing when the arguments hold no "sofa". A userid of zero or less, or missing
    // userinfo, gets only the plain sofa background.
    private fun doUpdate() {
        val sofa: SofaBean? = arguments?.getParcelable("sofa")
        sofa?.let {
            val userinfo = it.userinfo
            userinfo?.let { userInfoBean ->
                //有用户
                if (userInfoBean.userid > 0) {
                    userView.visibility = View.VISIBLE
                    ImageLoader.showCircleImg(userInfoBean.avatar_imgurl, userView, R.drawable.sy_drawable_default_head_photo)

                    // Stops early if login is required or the route does not give a BaseFragment.
                    // Otherwise it launches that fragment's class through BaseFragmentActivity,
                    // passing the occupant's userid in the bundle.
                    userView.setOnClickListener {
                        val service = ARouter.getInstance().build("/voice/needlogin/init").navigation() as NeedLoginService
                        if (service.checkNeedLogin(mActivity)) {
                            return@setOnClickListener
                        }

                        val fragment: BaseFragment = ARouter.getInstance().build("/voice/PersonHomeFragment").navigation() as? BaseFragment
                                ?: return@setOnClickListener
                        val bundle = Bundle()
                        bundle.putInt(CommonConstants.personKeyUserId, userInfoBean.userid)
                        fragment.let {
                            BaseFragmentActivity.launch(mActivity, it.javaClass.name, bundle)
                        }
                    }
                    sofaView.setImageResource(R.drawable.empty_sofa_big)
                } else {
                    //有沙发 没有人
                    sofaView.setBackgroundResource(R.drawable.sofa)
                }
            } ?: run {
                //没有用户信息
                sofaView.setBackgroundResource(R.drawable.sofa)
            }
            // For example, a need_price of 100 gives "100蜜豆抢沙发".
            sofaBtnView.text = "${it.need_price}蜜豆抢沙发"
            sofaBtnView.setOnClickListener { _ ->
                val service = ARouter.getInstance().build("/voice/needlogin/init").navigation() as NeedLoginService
                if (service.checkNeedLogin(mActivity)) {
                    return@setOnClickListener
                }
                // it is the sofa read during the latest doUpdate, since each render sets this
                // click handler again.
                listener?.onBtnClick(it)
                fragmentManager?.beginTransaction()?.remove(this)?.commit()
            }
        }
    }

    // Keeps the current bundled sofa when the list is null or has no entry with a matching
    // sofa_id, and redraws in every case.
    fun updateSofa(sofas: MutableList<SofaBean>?) {
        val sofa: SofaBean? = arguments?.getParcelable("sofa")
        sofas?.let {
            val update = it.find { s ->
                sofa?.sofa_id == s.sofa_id
            }
            update?.let { sb ->
                arguments?.putParcelable("sofa", sb)
            }
        }
        doUpdate()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
