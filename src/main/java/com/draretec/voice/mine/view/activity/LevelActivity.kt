/*
 * Puts LevelTabFragment into the full-screen container once and returns false from
 * isDarkStatusBar. BaseActivity reads provideLayout and then calls initView.
 */
package com.draretec.voice.mine.view.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.mine.R
import com.draretec.voice.mine.view.fragment.LevelTabFragment

/**
 * 等级: the level pages full screen.
 */
@Route(path = "/mine/LevelActivity")
class LevelActivity : BaseActivity() {

    override fun provideLayout(): Int = R.layout.mine_activity_level

    override fun initView() {
        // The check skips the add when the fragment manager has already restored a
        // LevelTabFragment after recreation, so a second one is never stacked on top.
        if (supportFragmentManager.findFragmentById(R.id.mine_level_container) == null) {
            supportFragmentManager.beginTransaction().add(R.id.mine_level_container, LevelTabFragment()).commit()
        }
    }

    override fun isDarkStatusBar(): Boolean = false
}
