/*
 * Picks one of two rank fragments according to the user-id extra, hands it the whole intent, and
 * adds it once to the content area. The title text and a back arrow that finishes the screen are
 * set before the fragment goes in.
 */
package com.draretec.voice.voice.lib.ui

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.constant.VoiceConstants
import com.draretec.voice.voice.lib.ui.fragment.RankFragment
import com.draretec.voice.voice.lib.ui.fragment.RankListFragment

/**
 * 排行榜: a user's fans board when the extras name a user (VoiceConstants.KEY_RANK_USER_ID), else
 * the board of the room in the extras (RankFragment). The extras are the page's arguments.
 */
@Route(path = "/voice/RankListActivity")
class RankListActivity : BaseActivity() {

    override fun provideLayout(): Int = R.layout.activity_rank_list

    override fun initView() {
        val title = findViewById<TitleLayout>(R.id.rank_list_title)
        title.setTitle(getString(R.string.rank_list_title))
        title.setOnBackClickListener(View.OnClickListener { finish() })
        // A null id and an empty id both choose the room board, e.g. an id of "" still opens
        // RankFragment.
        val fragment: BaseFragment = if (intent.getStringExtra(VoiceConstants.KEY_RANK_USER_ID).isNullOrEmpty()) {
            RankFragment()
        } else {
            RankListFragment()
        }
        fragment.arguments = intent.extras
        // The room board builds its pages once it is shown to the user, as a pager's page is.
        fragment.userVisibleHint = true
        // commitAllowingStateLoss does not throw when the state has already been saved; in that
        // case the add may be lost instead.
        supportFragmentManager.beginTransaction()
            .add(R.id.rank_list_content, fragment, fragment.fragmentTag())
            .commitAllowingStateLoss()
    }
}
