/*
 * showPrizeList clears the text, shows the dialog at once, and fills it in when the prize request
 * answers. The GameModel is created lazily on first use.
 */
package com.melvetro.android.gameLib.beegame

import android.content.Context
import android.support.v7.app.AppCompatDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.draretec.voice.baselib.util.LogUtils
import com.melvetro.android.gameLib.R
import com.melvetro.android.gameLib.model.GameModel

/**
 * @doc 采蜜礼物列表: the prizes the room's players won last, newest first.
 */
class BeeGamePrizelistDialog(context: Context) : AppCompatDialog(context) {

    private val model by lazy { GameModel() }
    private val listView: TextView

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.layout_beegame_prizelist, null)
        listView = contentView.findViewById(R.id.beegame_prizelist_text)
        contentView.findViewById<View>(R.id.beegame_prizelist_close).setOnClickListener { dismiss() }
        setContentView(contentView)
        setCanceledOnTouchOutside(true)
    }

    fun showPrizeList(channel: String) {
        // Cleared first so that a reused dialog does not show the last room's list while loading.
        listView.text = ""
        show()
        // A failed request is only logged, which leaves the text empty.
        model.getHoneyPrizeList(channel)
                .subscribe({
                    // A missing data or list counts as empty and shows the empty-list string.
                    // Otherwise there is one line per prize, as name x count.
                    val list = it.data?.list ?: mutableListOf()
                    listView.text = if (list.isEmpty()) context.getString(R.string.beegame_prizelist_empty)
                    else list.joinToString("\n") { gift -> "${gift.name} x${gift.nums}" }
                }, { LogUtils.e(it.message) })
    }
}
