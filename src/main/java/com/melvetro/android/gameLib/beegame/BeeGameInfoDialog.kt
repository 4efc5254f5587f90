/*
 * Inflates its layout once in init and keeps the text view. The close button and a touch outside
 * both dismiss it. showInfo sets the text before showing, so the same dialog can be shown again
 * with new text.
 */
package com.melvetro.android.gameLib.beegame

import android.content.Context
import android.support.v7.app.AppCompatDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.melvetro.android.gameLib.R

/**
 * @doc 采蜜游戏说明
 */
class BeeGameInfoDialog(context: Context) : AppCompatDialog(context) {

    private val infoView: TextView

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.layout_beegame_info, null)
        infoView = contentView.findViewById(R.id.beegame_info_text)
        contentView.findViewById<View>(R.id.beegame_info_close).setOnClickListener { dismiss() }
        setContentView(contentView)
        setCanceledOnTouchOutside(true)
    }

    fun showInfo(text: String) {
        infoView.text = text
        show()
    }
}
