/*
 * Points the adapter's load-more footer at one layout; BaseQuickAdapter shows the view whose id
 * matches the current state and hides the other two.
 */
package com.draretec.voice.common.widget

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.draretec.voice.voice.lib.R

/**
 * The lists' load-more footer: loading, failed (tap to retry) or nothing more.
 */
class CustomLoadMoreView : LoadMoreView() {

    override fun getLayoutId(): Int = R.layout.voice_layout_load_more_footer

    override fun getLoadingViewId(): Int = R.id.load_more_loading_view

    override fun getLoadFailViewId(): Int = R.id.load_more_load_fail_view

    override fun getLoadEndViewId(): Int = R.id.load_more_load_end_view
}
