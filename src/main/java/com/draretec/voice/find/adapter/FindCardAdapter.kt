/*
 * Builds one FindFriendCardView per FindFriendBean for a TinderStackLayout and keeps the current
 * card so its voice playback and follow state can be driven. getView walks mData with index, and
 * items passed to addData wait in mReadyData until addView swaps them in. setCurrentView stops and
 * releases the previous card's player, and the playback and concern methods reach only that held
 * card, doing nothing while none is set.
 */
package com.draretec.voice.find.adapter

import android.content.Context
import com.draretec.voice.baselib.bean.FindFriendBean
import com.draretec.voice.find.view.layout.FindFriendCardView
import com.draretec.voice.find.view.layout.TinderStackLayout

class FindCardAdapter(var context: Context, list: List<FindFriendBean>, callback: Callback) :
    TinderStackLayout.BaseCardAdapter {

    private var mCallback: Callback?

    private val mData = mutableListOf<FindFriendBean>()
    private var index = 0
    private var mReadyData = mutableListOf<FindFriendBean>()

    /**
     * 当前的view
     * 当在新的一条绑定成功的回调里持有这个view
     */
    private var mCurrentView: FindFriendCardView? = null


    override fun addView() {
        // This replaces rather than appends: cards in mData not yet handed out are dropped, and
        // index restarts at 0 for the new batch.
        mData.clear()
        mData.addAll(mReadyData)
        mReadyData.clear()
        index = 0
    }

    init {
        mData.addAll(list)
        this.mCallback = callback
    }

    override fun getItemCount(): Int = mData.size


    override fun getView(): FindFriendCardView? {
        if (index > mData.size - 1) {
            return null
        }else{
            val view = FindFriendCardView(context)
            view.setCallback(mCallback)
            view.setData(mData[index])
            index++
            if (mData.size - index < 3) {
                mCallback?.onGetData()
            }

            return view
        }

    }

    fun addData(list: List<FindFriendBean>) {
        mReadyData.addAll(list)
    }

    interface Callback : FindFriendCardView.Callback {
        fun onGetData()
    }

    fun setCallback(callback: Callback) {
        this.mCallback = callback
    }

    //释放当前播放器
    fun releasePlayer() {
        mCurrentView?.releasePlayer()
    }

    //重新开始播放音频
    fun startPlayVoice() {
        mCurrentView?.startPlayVoice()
    }

    //停止播放
    fun stopPlayVoice() {
        mCurrentView?.stopPlayVoice()
    }

    //通知关注的改变
    fun changeConcern(uid: Int, isConcern: Boolean) {
        mCurrentView?.changeConcern(uid, isConcern)
    }

    /**
     * The old view is stopped and its player released before the new one becomes current.
     */
    override fun setCurrentView(view: FindFriendCardView) {
        //如果没有当前view将view持有
        if (mCurrentView == null) {
            mCurrentView = view
        } else {
            //如果有当前view 则将当前袁术停止 并且将最新的变为当前
            mCurrentView?.stopPlayVoice()
            mCurrentView?.releasePlayer()
            mCurrentView = view
        }

    }
}
