/*
 * Shows a four-column grid of gifts passed in through the fragment arguments as a serialized
 * GiftListResult under the key "giftData". initView copies that list into giftData and makes the
 * title's left icon finish the host activity. It then calls initAdapter, which binds the grid
 * adapter to that same list.
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.bean.GiftListResult
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.widget.GridSpacingItemDecoration
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.PersonGiftWallAdapter

@Route(path = "/voice/PersonGiftWallFragment")
class PersonGiftWallFragment : BaseFragment() {

    override fun provideLayout(): Int = R.layout.fragment_person_gift_wall

    private val titleView by lazy {
        findViewById(
                R.id.fragment_person_gift_wall_title
        ) as TitleLayout
    }

    private val recyclerView by lazy {
        findViewById(
                R.id.fragment_person_gift_wall_recycler_view
        ) as RecyclerView
    }

    /**
     * The adapter is given this same list instance, so it must be filled before initAdapter runs,
     * as initView does.
     */
    private val giftData = mutableListOf<GiftBean>()

    private var wallAdapter: PersonGiftWallAdapter? = null

    override fun initView(rootView: View) {
        val giftListResult = arguments
                ?.getSerializable("giftData") as GiftListResult?
        giftListResult?.let {
            // Clearing first stops a repeated initView call from appending the gifts a second
            // time.
            giftData.clear()
            giftData.addAll(it.list)
        }
        titleView.ivLeft(View.OnClickListener {
            mActivity.finish()
        })
        initAdapter()
    }

    private fun initAdapter() {
        wallAdapter = PersonGiftWallAdapter(giftData)
        recyclerView.layoutManager = GridLayoutManager(mActivity, 4)
        // The column count of 4 must match the GridLayoutManager span above, or the 10 dp
        // horizontal and vertical spacing will be spread over the wrong number of columns.
        recyclerView.addItemDecoration(GridSpacingItemDecoration(4, DensityUtils.dp2px(10f), DensityUtils.dp2px(10f), true))
        recyclerView.adapter = wallAdapter
    }

}
