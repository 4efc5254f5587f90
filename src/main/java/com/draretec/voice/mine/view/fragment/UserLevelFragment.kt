/*
 * Fills a level header and a privileges list from two UserLevelModel requests started together in
 * onLazyLoadOnce. The level call feeds showLevel, which sets the text and the progress bar. The
 * privilege call replaces the adapter's rows. Each call is bound with bindAutoDispose, and a
 * failure in one only logs, leaving the other to show.
 */
package com.draretec.voice.mine.view.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.mine.R
import com.draretec.voice.mine.bean.PrivilegesResult
import com.draretec.voice.mine.model.UserLevelModel

/**
 * The user's level, the points to the next one, and the privileges of the levels.
 */
class UserLevelFragment : BaseFragment() {

    private val model = UserLevelModel()
    private val levelText by lazy { findViewById<TextView>(R.id.mine_level_text) }
    private val pointText by lazy { findViewById<TextView>(R.id.mine_level_point) }
    private val progressBar by lazy { findViewById<ProgressBar>(R.id.mine_level_progress) }
    private val privilegeList by lazy { findViewById<RecyclerView>(R.id.mine_level_privileges) }

    /**
     * Each privilege row shows its name and the VIP level it needs, formatted with the same level
     * string as the header.
     */
    private val adapter = object : BaseQuickAdapter<PrivilegesResult.Privilege, BaseViewHolder>(R.layout.mine_item_privilege, mutableListOf()) {
        override fun convert(helper: BaseViewHolder, item: PrivilegesResult.Privilege) {
            helper.setText(R.id.mine_privilege_name, item.name)
            helper.setText(R.id.mine_privilege_level, mContext.getString(R.string.mine_level_name, item.vip_level))
        }
    }

    /**
     * Shares its layout with AnchorLevelFragment, which uses the same header view ids.
     */
    override fun provideLayout(): Int = R.layout.mine_fragment_level

    override fun initView(rootView: View) {
        privilegeList.layoutManager = LinearLayoutManager(context)
        privilegeList.adapter = adapter
    }

    override fun onLazyLoadOnce() {
        model.getLevels()
                .`as`(bindAutoDispose())
                .subscribe({
                    // A null payload leaves the header as inflated.
                    it.data?.let { levels ->
                        showLevel(levels.level, levels.level_point, levels.next_level_point)
                    }
                }, { LogUtils.e(it.message) })
        model.getPrivileges()
                .`as`(bindAutoDispose())
                .subscribe({
                    // A null list clears the rows.
                    adapter.setNewData(it.data?.list ?: emptyList())
                }, { LogUtils.e(it.message) })
    }

    /**
     * The level, and how far its points have come towards the next one.
     */
    private fun showLevel(level: Int, point: Long, nextPoint: Long) {
        levelText.text = getString(R.string.mine_level_name, level)
        pointText.text = getString(R.string.mine_level_points, point, nextPoint)
        // The bar runs from 0 to the next level's points. For example, point 120 and nextPoint 200
        // show the bar 60% full.
        progressBar.max = nextPoint.toInt()
        progressBar.progress = point.toInt()
    }
}
