package com.draretec.voice.baselib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.draretec.voice.baselib.R

/**
 * The title bar: a back button and the title.
 */
class TitleLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val back: View
    private val title: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.base_layout_title, this, true)
        back = findViewById(R.id.base_title_back)
        title = findViewById(R.id.title)
    }

    fun setTitle(text: String) {
        title.text = text
    }

    fun setOnBackClickListener(listener: View.OnClickListener) {
        back.setOnClickListener(listener)
    }
}
