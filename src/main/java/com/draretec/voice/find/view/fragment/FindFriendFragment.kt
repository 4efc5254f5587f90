/*
 * Voice-match screen: the presenter's pages of cards feed a FindCardAdapter, and the
 * TinderStackLayout draws its cards from that adapter. The first page creates the adapter, and
 * later pages are appended and fill the stack. The adapter asks for more through onGetData, and
 * mLoading keeps only one request running at a time. Card buttons come back through the Callback
 * methods, which check the login before following or greeting. Visibility changes start and stop
 * the cards' voice, and destroying the view releases it.
 */
package com.draretec.voice.find.view.fragment

import android.view.View
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.FindFriendBean
import com.draretec.voice.baselib.util.LoginChecker
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.find.R
import com.draretec.voice.find.adapter.FindCardAdapter
import com.draretec.voice.find.contact.FindFriendContact
import com.draretec.voice.find.presenter.FindFriendPresenter
import com.draretec.voice.find.view.layout.TinderStackLayout

/**
 * Voice match: a stack of voice cards to play, follow or greet, swiped away one by one; more are
 * fetched as the stack runs low.
 */
class FindFriendFragment : BaseMVPFragment<FindFriendPresenter>(), FindFriendContact.View, FindCardAdapter.Callback {

    private val mStackLayout by lazy { findView<TinderStackLayout>(R.id.find_friend_stack) }

    /**
     * Made with the first page of cards; read through its references (FindFriendMAdapterProperty*),
     * null until then.
     */
    var mAdapter: FindCardAdapter? = null

    /**
     * True from a request until showMatch or showError answers; while it is set, onGetData asks
     * for nothing.
     */
    private var mLoading = false

    override fun provideLayout(): Int = R.layout.find_fragment_find_friend

    override fun initView(rootView: View) {
        mPresenter?.attachView(this)
        // a view made again (back from the back stack) takes the cards on from the adapter
        (FindFriendMAdapterProperty(this).get() as? FindCardAdapter)?.let { mStackLayout.setAdapter(it) }
        stateLayout.setCallback(object : StateLayout.StateCallback {
            override fun onRetry() {
                stateLayout.showLoading()
                getMatch()
            }
        })
    }

    /**
     * Starts the first page with the loading state shown over the screen.
     */
    override fun onLazyLoadOnce() {
        super.onLazyLoadOnce()
        stateLayout.showLoading()
        getMatch()
    }

    private fun getMatch() {
        mLoading = true
        mPresenter?.getMatch()
    }

    override fun showMatch(list: List<FindFriendBean>) {
        mLoading = false
        stateLayout.showContent()
        // What FindFriendMAdapterProperty2 yields picks the path: if it is not a FindCardAdapter,
        // this is the first page, which builds the adapter and hands it to the stack; otherwise
        // the page is appended and fillCards tops the stack back up.
        val adapter = FindFriendMAdapterProperty2(this).get() as? FindCardAdapter
        if (adapter == null) {
            mAdapter = FindCardAdapter(mActivity, list, this)
            mStackLayout.setAdapter(mAdapter!!)
        } else {
            adapter.addData(list)
            mStackLayout.fillCards()
        }
        // A page that leaves no card on top, such as an empty first page, shows the no-data state.
        if (mStackLayout.getTopCard() == null) {
            stateLayout.showError("", StateLayout.Error.DATA_NULL)
        }
    }

    override fun showError() {
        mLoading = false
        // cards already on the stack stay; only an empty page shows the error
        if (FindFriendMAdapterProperty3(this).get() == null || mStackLayout.getTopCard() == null) {
            stateLayout.showError("", StateLayout.Error.DATA_ERROR)
        }
    }

    override fun updateConcern(uid: Int, isConcern: Boolean) {
        (FindFriendMAdapterProperty4(this).get() as? FindCardAdapter)?.changeConcern(uid, isConcern)
    }

    override fun onGetData() {
        if (!mLoading) getMatch()
    }

    override fun onConcern(uid: Int, isConcern: Boolean) {
        // When LoginChecker.needLogin returns true, nothing is sent to the presenter.
        if (LoginChecker.needLogin(mActivity)) return
        if (isConcern) mPresenter?.addConcern(uid) else mPresenter?.deleteConcern(uid)
    }

    override fun onSayHi(uid: Int) {
        if (LoginChecker.needLogin(mActivity)) return
        (FindFriendMAdapterProperty5(this).get() as? FindCardAdapter)?.stopPlayVoice()
        mPresenter?.sayHi(uid)
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        (FindFriendMAdapterProperty6(this).get() as? FindCardAdapter)?.startPlayVoice()
    }

    override fun onInvisibleToUser() {
        super.onInvisibleToUser()
        (FindFriendMAdapterProperty7(this).get() as? FindCardAdapter)?.stopPlayVoice()
    }

    override fun onDestroyView() {
        (FindFriendMAdapterProperty8(this).get() as? FindCardAdapter)?.releasePlayer()
        super.onDestroyView()
    }
}
