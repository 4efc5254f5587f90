/*
 * Inflates its layout once, with an OK button and an outside touch that dismiss it. showResult
 * writes the counted gifts and shows the dialog.
 */
package com.melvetro.android.gameLib.beegame

import android.content.Context
import android.support.v7.app.AppCompatDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.draretec.voice.baselib.bean.GiftBean
import com.melvetro.android.gameLib.R

/**
 * @doc 采蜜结果: the gifts of one round, one entry per flower, shown counted by gift.
 */
class BeeGameShowResultDialog(context: Context) : AppCompatDialog(context) {

    private val resultView: TextView

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.layout_beegame_result, null)
        resultView = contentView.findViewById(R.id.beegame_result_text)
        contentView.findViewById<View>(R.id.beegame_result_ok).setOnClickListener { dismiss() }
        setContentView(contentView)
        setCanceledOnTouchOutside(true)
    }

    /**
     * groupBy keeps each name in order of first appearance, so a round of rose, lollipop, rose
     * lists the rose line first. An empty list shows an empty dialog.
     */
    fun showResult(list: MutableList<GiftBean>) {
        // e.g. 棒棒糖 x2, 玫瑰 x1
        resultView.text = list.groupBy { it.name }.entries.joinToString("\n") { "${it.key} x${it.value.size}" }
        show()
    }
}
