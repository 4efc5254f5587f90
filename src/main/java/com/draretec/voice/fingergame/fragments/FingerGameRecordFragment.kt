/*
 * Shows the current user's finger-guessing records in a list that the presenter fills through
 * showFingerGameRecordList, after initView has asked it for the list. initView must run first,
 * because it attaches this view to the presenter and installs the adapter that the callback casts
 * and fills. Tapping a row's child opens the opponent's home page in a BaseFragmentActivity, keyed
 * by their user id.
 */
package com.draretec.voice.fingergame.fragments

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.constant.CommonConstants
import com.draretec.voice.fingergame.R
import com.draretec.voice.fingergame.adapter.FingerGameRecordAdapter
import com.draretec.voice.fingergame.bean.FingerGameRecordBean
import com.draretec.voice.fingergame.contact.FingerGameRecordContact
import com.draretec.voice.fingergame.presenter.FingerGameRecordPresenter

/**
 * The user's games, newest first; tapping an opponent opens their profile.
 */
class FingerGameRecordFragment : BaseMVPFragment<FingerGameRecordPresenter>(), FingerGameRecordContact.View {

    override fun provideLayout() = R.layout.fragment_fingergame_record

    private val mRecyclerView by lazy { findViewById<RecyclerView>(R.id.records) }
    private val mEmpty by lazy { findViewById<View>(R.id.records_empty) }

    override fun initView(rootView: View) {
        this.presenter?.attachView(this)
        // The empty listener makes the content clickable, so taps on it are consumed instead of
        // reaching the views under it; upper and the back arrow both pop this fragment.
        findViewById<View>(R.id.content).setOnClickListener {
        }
        findViewById<View>(R.id.upper).setOnClickListener { fragmentManager?.popBackStack() }
        findViewById<View>(R.id.back_arrow).setOnClickListener { fragmentManager?.popBackStack() }

        mRecyclerView.layoutManager = LinearLayoutManager(context)
        val adapter = FingerGameRecordAdapter(listOf())
        adapter.setOnItemChildClickListener { _, _, position ->
            val user = adapter.data[position].fight_user_info ?: return@setOnItemChildClickListener
            // A row without opponent info returns on the line above; an opponent with userid 0
            // opens nothing either.
            if (user.userid == 0) return@setOnItemChildClickListener
            // The routed fragment is used only for its class name, which goes to
            // BaseFragmentActivity.launch with the user id. When the route yields no BaseFragment,
            // nothing opens.
            val fragment = ARouter.getInstance().build("/voice/PersonHomeFragment").navigation() as? BaseFragment
                    ?: return@setOnItemChildClickListener
            val bundle = Bundle()
            bundle.putInt(CommonConstants.IntentKeys.PERSON_KEY_USER_ID, user.userid)
            BaseFragmentActivity.launch(mActivity, fragment.javaClass.name, bundle)
        }
        mRecyclerView.adapter = adapter
        this.presenter?.getFingerGameRecordList()
    }

    override fun showFingerGameRecordList(data: List<FingerGameRecordBean>) {
        (mRecyclerView.adapter as FingerGameRecordAdapter).setNewData(data)
        // The empty view shows only when the list has no rows.
        mEmpty.visibility = if (data.isEmpty()) View.VISIBLE else View.GONE
    }
}
