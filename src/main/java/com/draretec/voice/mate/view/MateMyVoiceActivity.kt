/*
 * Shows two fixed pages in a ViewPager: a local MateMyVoiceFragment, then the voice-card fragment
 * that ARouter builds from its path. selectPage lets callers jump between them.
 */
package com.draretec.voice.mate.view

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.mate.R

// 我的声音：第一页介绍，第二页录制声音名片
@Route(path = "/mate/MateMyVoiceActivity")
class MateMyVoiceActivity : BaseActivity() {

    private val pager by lazy { findViewById<ViewPager>(R.id.mate_my_voice_pager) }

    override fun provideLayout(): Int = R.layout.mate_activity_my_voice

    override fun initView() {
        val pages = listOf(MateMyVoiceFragment(),
                ARouter.getInstance().build("/voice/MyVoiceCardFragment").navigation() as Fragment)
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment = pages[position]

            override fun getCount(): Int = pages.size
        }
    }

    /**
     * 0 is the introduction and 1 the voice card; ViewPager clamps an index outside that range.
     */
    fun selectPage(index: Int) {
        pager.currentItem = index
    }
}
