/*
 * Lets the user pick one of the built-in room backgrounds from a four-column grid and returns the
 * choice to the caller. The lazy list pairs each drawable in ROOM_BACKGROUNDS with the name at the
 * same index in the voice_room_bg_names string array, and uses that index as the id. initView
 * marks the entry whose id matches the incoming ROOM_KEY_ROOM_BG extra and keeps exactly one entry
 * marked as the user taps. The title's right button returns the marked id and its background_img.
 */
package com.draretec.voice.voice.lib.ui

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.RoomBgSelectAdapter
import com.draretec.voice.voice.lib.bean.RoomBgBean
import com.draretec.voice.voice.lib.room.RoomConstants

/**
 * Picks the room's background from the app's own; the one picked (ROOM_KEY_ROOM_BG, with no url)
 * is the result.
 */
@Route(path = "/voice/RoomSelectBgActivity")
class RoomSelectBgActivity : BaseActivity() {

    /**
     * Index i of ROOM_BACKGROUNDS becomes id i, so the names array needs at least as many entries
     * as there are drawables, or getStringArray(...)[index] throws.
     */
    private val backgrounds by lazy {
        ROOM_BACKGROUNDS.mapIndexed { index, drawable ->
            RoomBgBean(index, resources.getStringArray(R.array.voice_room_bg_names)[index], "", drawable)
        }
    }

    override fun provideLayout(): Int = R.layout.activity_room_select_bg

    override fun initView() {
        // With no extra, the default 0 marks the first background. An id outside 0..3 marks
        // nothing, and the confirm button then returns early.
        val selected = intent.getIntExtra(RoomConstants.ROOM_KEY_ROOM_BG, 0)
        backgrounds.forEach { it.isSelect = it.id == selected }
        val adapter = RoomBgSelectAdapter(backgrounds)
        val list = findViewById<RecyclerView>(R.id.room_bg_list)
        list.layoutManager = GridLayoutManager(this, 4)
        adapter.bindToRecyclerView(list)
        adapter.setOnItemClickListener { _, _, position ->
            backgrounds.forEachIndexed { index, bg -> bg.isSelect = index == position }
            adapter.notifyDataSetChanged()
        }
        val title = findViewById<TitleLayout>(R.id.room_bg_title)
        title.setOnBackClickListener(View.OnClickListener { finish() })
        title.setRightClickListener(View.OnClickListener {
            val bg = backgrounds.firstOrNull { it.isSelect } ?: return@OnClickListener
            // RESULT_OK is set only here. Leaving by the back button finishes without setting a
            // result.
            setResult(Activity.RESULT_OK, Intent()
                    .putExtra(RoomConstants.ROOM_KEY_ROOM_BG, bg.id)
                    .putExtra(RoomConstants.ROOM_KEY_ROOM_BG_URL, bg.background_img))
            finish()
        })
    }

    companion object {
        /** The room backgrounds by their number. */
        val ROOM_BACKGROUNDS = listOf(R.drawable.voice_room_bg_0, R.drawable.voice_room_bg_1, R.drawable.voice_room_bg_2, R.drawable.voice_room_bg_3)
    }
}
