/*
 * Lists the users the current user follows and returns the one picked as the activity result.
 * loadFollows fills the adapter from the concern-users request and wraps each user in
 * MyFollowUserBean. The item listener keeps isSelect true on the tapped row only. The title's
 * right button reads that flag back and finishes with RESULT_OK. The left button finishes without
 * setting a result, so the caller gets Android's default cancelled result.
 */
package com.draretec.voice.mine.view.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.mine.R
import com.draretec.voice.mine.adapter.MyFollowAdapter
import com.draretec.voice.mine.bean.MyFollowUserBean
import com.draretec.voice.mine.utils.MineConstants
import com.draretec.voice.network.api.FriendApiService
import com.draretec.voice.network.base.BaseHttpLoader

/**
 * 我的关注: the users one follows; one is picked and handed back to the dress-up give panel.
 */
@Route(path = "/mine/MyFollowActivity")
class MyFollowActivity : BaseActivity() {

    private val titleLayout by lazy { findViewById<TitleLayout>(R.id.mine_follow_title) }
    private val followList by lazy { findViewById<RecyclerView>(R.id.mine_follow_list) }
    /**
     * Created with an empty list and filled later by setNewData. The click listener and the
     * confirm button both read its data.
     */
    private val adapter = MyFollowAdapter(mutableListOf())

    override fun provideLayout(): Int = R.layout.mine_activity_my_follow

    override fun initView() {
        titleLayout.setLeftClickListener(View.OnClickListener { finish() })
        //确定: the picked user goes back under followUserKey
        titleLayout.setRightClickListener(View.OnClickListener {
            // With no row picked, firstOrNull gives null, so the result is still RESULT_OK but
            // carries a null extra under followUserKey.
            setResult(Activity.RESULT_OK, Intent().putExtra(MineConstants.followUserKey, adapter.data.firstOrNull { it.isSelect }?.syUser))
            finish()
        })
        followList.layoutManager = LinearLayoutManager(this)
        followList.adapter = adapter
        // Only one user is picked at a time.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.data.forEachIndexed { index, item -> item.isSelect = index == position }
            // Any row's flag may have changed, so the whole list is redrawn rather than one item.
            adapter.notifyDataSetChanged()
        }
        loadFollows()
    }

    /**
     * The subscription is tied to the activity by bindAutoDispose. A null data or users list shows
     * an empty list. A failure only logs and leaves the rows already shown.
     */
    fun loadFollows() {
        BaseHttpLoader.observeSync(FriendApiService.UserApi.getConcernUsers())
                .`as`(bindAutoDispose())
                .subscribe({ result ->
                    adapter.setNewData(result.data?.users?.map { MyFollowUserBean(it) }?.toMutableList() ?: mutableListOf())
                }, { LogUtils.e(it.message) })
    }
}
