/*
 * Lists visitors from one request keyed by the "userId" argument and opens a tapped visitor's home
 * page. The row click resolves the person-home fragment through ARouter only to get its class
 * name. It then launches BaseFragmentActivity with that name and the visitor's id in a bundle. The
 * empty view shows for an empty list and for a failed request alike.
 */
package com.draretec.voice.mine.view.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.constant.CommonConstants
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.mine.R
import com.draretec.voice.network.api.UserApi
import com.draretec.voice.network.base.BaseHttpLoader

/**
 * 我的访客: who looked at the home page of the user in the "userId" argument; a tap opens theirs.
 */
class VisitorsListFragment : BaseFragment() {

    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.mine_visitors_list) }
    private val emptyView by lazy { findViewById<TextView>(R.id.mine_visitors_empty) }

    private val adapter = object : BaseQuickAdapter<SyUserBean, BaseViewHolder>(R.layout.mine_item_visitor, mutableListOf()) {
        override fun convert(helper: BaseViewHolder, item: SyUserBean) {
            helper.setText(R.id.mine_visitor_name, item.username)
            // The id label string is put directly in front of the numeric id.
            helper.setText(R.id.mine_visitor_id, mContext.getString(R.string.mine_username_id) + item.userid)
            ImageLoader.showCircleImg(item.avatar_imgurl, helper.getView<ImageView>(R.id.mine_visitor_avatar), R.drawable.sy_drawable_default_head_photo)
        }
    }

    override fun provideLayout(): Int = R.layout.mine_fragment_visitors

    override fun initView(rootView: View) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter.setOnItemClickListener { _, _, position ->
            val fragment = ARouter.getInstance().build("/voice/PersonHomeFragment").navigation() as? BaseFragment
            fragment?.let {
                val bundle = Bundle()
                // The visitor's id goes under PERSON_KEY_USER_ID, the key the home page is
                // launched with.
                bundle.putInt(CommonConstants.PERSON_KEY_USER_ID, adapter.data[position].userid)
                BaseFragmentActivity.launch(mActivity, it.javaClass.name, bundle)
            }
        }
        recyclerView.adapter = adapter
    }

    override fun onLazyLoadOnce() {
        // Without the argument, the request uses 0.
        BaseHttpLoader.observeSync(UserApi.getVisitors(arguments?.getInt("userId") ?: 0))
                .`as`(bindAutoDispose())
                .subscribe({
                    val users = it.data?.users ?: emptyList<SyUserBean>()
                    adapter.setNewData(users)
                    // The empty view follows the list, so an empty reply shows it and a non-empty
                    // one hides it.
                    emptyView.visibility = if (users.isEmpty()) View.VISIBLE else View.GONE
                }, {
                    LogUtils.e(it.message)
                    emptyView.visibility = View.VISIBLE
                })
    }
}
