/*
 * Shows the streamer hour board in a titled list. The first lazy show and a retry ask the
 * presenter for the board, and showStreamerHourTop replaces the list with its entries. The error
 * and network callbacks show state screens with fixed texts. Tapping an entry opens that user's
 * home page in a new fragment activity and passes the user id in a bundle.
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.constant.CommonConstants
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.TwelveHourTopAdapter
import com.draretec.voice.voice.lib.bean.HourTopUserBean
import com.draretec.voice.voice.lib.ui.contact.TwelveHourTopContact
import com.draretec.voice.voice.lib.ui.presenter.TwelveHourTopPresenter

/**
 * 主播小时榜, opened from the rooms home's notice bar; tapping a streamer opens their profile.
 */
@Route(path = "/voice/TwelveHourTopFragment")
class TwelveHourTopFragment : BaseMVPFragment<TwelveHourTopPresenter>(), TwelveHourTopContact.View {
    private val hour_top_title: TitleLayout by lazy { findViewById<TitleLayout>(R.id.hour_top_title) }
    private val hour_top_recyclerview: RecyclerView by lazy { findViewById<RecyclerView>(R.id.hour_top_recyclerview) }

    private val mData = mutableListOf<SyUserBean>()
    private lateinit var mAdapter: TwelveHourTopAdapter

    override fun provideLayout() = R.layout.fragment_twelve_hour_top

    override fun initView(rootView: View) {
        presenter?.attachView(this)
        hour_top_title.setTitle(getString(R.string.hour_top_title))
        // The back key finishes the host activity.
        hour_top_title.setOnBackClickListener(View.OnClickListener { mActivity.finish() })
        mAdapter = TwelveHourTopAdapter(mData)
        hour_top_recyclerview.layoutManager = LinearLayoutManager(context)
        mAdapter.bindToRecyclerView(hour_top_recyclerview)
        mAdapter.setOnItemClickListener { _, _, position ->
            val fragment = ARouter.getInstance().build("/voice/PersonHomeFragment").navigation() as? BaseFragment
            fragment?.also {
                val bundle = Bundle()
                // The id is read from mData at the moment of the tap, so it matches the row even
                // after a refresh.
                bundle.putInt(CommonConstants.IntentKeys.PERSON_KEY_USER_ID, mData[position].userid)
                BaseFragmentActivity.launch(mActivity, it.javaClass.name, bundle)
            }
        }
        stateLayout.setCallback(object : StateLayout.StateCallback {
            override fun retry() {
                // A retry asks for the whole board again, with the same call as the first load.
                presenter?.getStreamerHourTop()
            }
        })
    }

    override fun onLazyLoadOnce() {
        super.onLazyLoadOnce()
        // The board is asked for once, on the first show; after that only a retry asks again.
        presenter?.getStreamerHourTop()
    }

    override fun showLoading() {
        stateLayout.showLoading()
    }

    override fun hideLoading() {
        stateLayout.showContent()
    }

    override fun showStreamerHourTop(data: HourTopUserBean) {
        mData.clear()
        // A null list is shown as an empty list, so the old rows do not stay.
        mData.addAll(data.list ?: emptyList())
        mAdapter.notifyDataSetChanged()
    }

    override fun showError(error: StateLayout.ErrorType) {
        // Only DATA_ERROR gets its own text; any other type shows the empty-board text as
        // DATA_NULL.
        if (error == StateLayout.Error.DATA_ERROR) {
            stateLayout.showError(getString(R.string.room_list_data_error), StateLayout.Error.DATA_ERROR)
        } else {
            stateLayout.showError(getString(R.string.rank_data_null), StateLayout.Error.DATA_NULL)
        }
    }

    override fun showNetworkError() {
        // The network screen carries no text.
        stateLayout.showError("", StateLayout.Error.NETWORK_UNAVILABLE)
    }
}
