package com.draretec.voice.common.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.scwang.smartrefresh.layout.api.RefreshHeader

/**
 * The pull-to-refresh header of the app's lists.
 */
class ClassicsHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), RefreshHeader
