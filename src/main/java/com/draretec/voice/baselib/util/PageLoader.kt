package com.draretec.voice.baselib.util

/**
 * A list loaded page by page, as the lists of rooms and of play orders are: the items of every
 * page fetched so far, the page asked for next, and a failed next page asked for again by the next
 * load-more.
 */
class PageLoader<T> {

    val items = mutableListOf<T>()

    private var page = 1

    /** The first page, on a refresh. */
    fun first(): Int {
        page = 1
        return page
    }

    /** The page after the last asked for, on a load-more. */
    fun next(): Int = ++page

    /** A page came: the first replaces what was there, a next one adds to it. */
    fun loaded(page: Int, list: List<T>?) {
        if (page == 1) items.clear()
        list?.let { items.addAll(it) }
    }

    /** A page failed. */
    fun failed(page: Int, error: Throwable) {
        if (page > 1) this.page--
        LogUtils.e(error.message)
    }
}
