/*
 * Lists one user's skills and makes each row act differently depending on whether that user is the
 * signed-in one. When the owner taps a row, a bottom sheet opens that can delete the skill or
 * toggle its order-taking status through the presenter. When anyone else taps a row, the skill's
 * detail screen opens. The presenter fetches the skills on the first lazy load and again on
 * user-info change events. It returns them through showSkill, which refills the shared mData list
 * that the adapter draws from. setUser must be called before initView, because ownership is
 * decided once there from the stored user.
 */
package com.draretec.voice.order.fragment

import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.bean.OrderSkillBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.constant.EventCodes
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.util.EventBusHelper
import com.draretec.voice.order.R
import com.draretec.voice.order.adapter.OrderPersonSkillAdapter
import com.draretec.voice.order.contact.OrderPersonContact
import com.draretec.voice.order.presenter.OrderPersonPresenter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Description 面板-技能showcase
 */


class OrderPersonFragment : BaseMVPFragment<OrderPersonPresenter>(), OrderPersonContact.View {
    /**
     * Created on the first owner tap and reused afterwards, so its click listeners read
     * mAlterPosition rather than holding on to one row.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var anchorBean: SyUserBean? = null
    private var isOwner: Boolean = false
    /**
     * Index of the row the owner tapped last; the delete and status buttons act on mData at this
     * index.
     */
    private var mAlterPosition = 0
    private var mAdapter: OrderPersonSkillAdapter? = null
    /**
     * The adapter is given this same list instance, so showSkill changes it in place instead of
     * replacing it.
     */
    private var mData: MutableList<OrderSkillBean> = mutableListOf()
    private val mRecyclerView: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.order_person_recyclerview)
    }

    private val mEmptyLayout: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.order_person_skill_empty)
    }

    override fun provideLayout(): Int = R.layout.fragment_order_person

    override fun initView(rootView: View) {
        mPresenter?.attachView(this)
        // Registration lets onEvent receive user-info changes; onDestroy undoes it.
        EventBusHelper.register(this)
        val userBean = SpManager.getCurrentUserInfo()
        // Decided only once, here; calling setUser afterwards does not update it.
        isOwner = anchorBean?.userid == userBean?.userid
        mAdapter = OrderPersonSkillAdapter(mData as MutableList<OrderSkillBean>)
        mAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            if (isOwner) {
                mAlterPosition = position
                if (bottomSheetDialog == null) { //自己，第一次弹起
                    bottomSheetDialog = BottomSheetDialog(context!!)
                    val contentView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_order_alter_bottom, null)
                    var mText = contentView.findViewById<TextView>(R.id.order_alter_change)
                    // Status 0 offers to start taking orders and status 1 offers to pause; any
                    // other status hides the toggle, which leaves only delete.
                    when (mData[position].status) {
                        0 -> {
                            mText.text = "开始接单"
                        }
                        1 -> {
                            mText.text = "暂停接单"
                        }
                        else -> {
                            mText.visibility = View.GONE
                        }
                    }

                    contentView.findViewById<TextView>(R.id.order_alter_delete).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            mPresenter?.deleteOrder(mData[mAlterPosition].skillId)
                            bottomSheetDialog?.dismiss()
                        }
                    })

                    // Status 1 becomes 0 and any other value becomes 1; the button is hidden for
                    // statuses other than 0 and 1, so this only flips between them.
                    contentView.findViewById<TextView>(R.id.order_alter_change).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            if (mData[mAlterPosition].status == 1) {
                                mPresenter?.changeOrder(mData[mAlterPosition].skillId, 0)
                            } else {
                                mPresenter?.changeOrder(mData[mAlterPosition].skillId, 1)
                            }
                            bottomSheetDialog?.dismiss()
                        }
                    })

                    bottomSheetDialog!!.setContentView(contentView)

                    // Makes the sheet's container transparent so that only the inflated content is
                    // drawn.
                    val parent = bottomSheetDialog!!.delegate.findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
                    parent.setBackgroundColor(activity!!.resources.getColor(android.R.color.transparent))
                } else {//自己，第二次弹起
                    // On a reused sheet only the toggle's label and visibility are refreshed for
                    // the new row; VISIBLE must be set again because an earlier row may have
                    // hidden it.
                    var alterChangeLayout = bottomSheetDialog!!.delegate.findViewById<TextView>(R.id.order_alter_change)
                    when (mData[position].status) {
                        0 -> {
                            alterChangeLayout?.text = "开始接单"
                            alterChangeLayout?.visibility = View.VISIBLE
                        }
                        1 -> {
                            alterChangeLayout?.text = "暂停接单"
                            alterChangeLayout?.visibility = View.VISIBLE
                        }
                        else -> {
                            alterChangeLayout?.visibility = View.GONE
                        }
                    }
                }

                bottomSheetDialog?.show()
            } else {
                // Opens the skill detail screen in a host activity, passing the anchor user and
                // the tapped skill as parcelables under "userBean" and "skillInfo".
                val fragment = OrderSkillInfoFragment()
                val bundle = Bundle()
                bundle.putParcelable("userBean", anchorBean)
                bundle.putParcelable("skillInfo", mData[position])
                BaseFragmentActivity.start(mActivity, fragment.javaClass.name, bundle)
            }
        }
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = mAdapter
    }

    override fun onLazyLoadOnce() {
        super.onLazyLoadOnce()
        // Runs once, when the fragment is first shown; the result comes back through showSkill.
        mPresenter?.getPersonSkill(anchorBean?.userid.toString())
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregister(this)
    }

    override fun showSkill(list: List<OrderSkillBean>) {
        var list = list
        // Visitors only see skills with status 0 or 1, so statuses [0, 2, 1] become [0, 1] for a
        // visitor but stay whole for the owner.
        if (!isOwner) {
            list = list.filter { it.status == 0 || it.status == 1 }
        }

        // An empty result shows the empty layout and leaves the list's visibility unchanged.
        if (list.isEmpty()) {
            mEmptyLayout.visibility = View.VISIBLE
        } else {
            mRecyclerView.visibility = View.VISIBLE
            mEmptyLayout.visibility = View.GONE
        }


        // Clearing and refilling keeps the list instance the adapter holds, so the notify call
        // redraws the new rows.
        mData.clear()
        mData.addAll(list)
        mAdapter?.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        // Fetches the skills again with the same anchor id whenever user info changes; the call is
        // delivered on the main thread.
        if (message.type == EventCodes.MessageTypes.userInfoChanged) {
            mPresenter?.getPersonSkill(anchorBean?.userid.toString())
        }
    }

    /**
     * Must be called before initView for the ownership check, and before the first lazy load so
     * the fetch uses this user's id.
     */
    fun setUser(userBean: SyUserBean) {
        anchorBean = userBean
    }
}
