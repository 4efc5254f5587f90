/*
 * fetch keeps the page number across calls. It moves the counter before asking, fills items from
 * the answer, and steps the counter back when a later page fails.
 */
package com.draretec.voice.network.tools

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

/**
 * A list loaded page by page, as the lists of rooms and of play orders are: the items of every
 * page fetched so far, the page asked for next, and a failed next page asked for again by the next
 * load-more.
 */
class PageLoader<T> {

    val items = mutableListOf<T>()

    private var page = 1

    /**
     * Asks for the first page (a refresh) or the next one (a load-more) while the view lives. The
     * first page's items replace what was there, a next one's add to them; shown gets them all and
     * whether a page follows (the page is below the answer's page count). On a failure, failed is
     * told whether the network was out.
     */
    fun <R> fetch(view: BaseView, more: Boolean, request: (page: Int) -> Observable<HttpResponse<R>>, pageOf: (R) -> Pair<List<T>?, Int>,
                  shown: (List<T>, Boolean) -> Unit, failed: (noNetwork: Boolean) -> Unit) {
        // A load-more bumps the counter first, for example from 2 to 3; a refresh resets it to 1.
        val page = if (more) ++this.page else 1.also { this.page = it }
        request(page).`as`(view.bindAutoDispose<HttpResponse<R>>()).subscribe({
            // A null data gives no list and a page count of 0, so nothing is added and hasMore is
            // false.
            val (list, pageCount) = it.data?.let(pageOf) ?: (null to 0)
            // Cleared only once the answer arrives, so a failed refresh keeps the old items.
            if (page == 1) items.clear()
            list?.let { items.addAll(it) }
            shown(items, page < pageCount)
        }, {
            // Undo the bump so the next load-more asks for the same page again.
            if (page > 1) this.page--
            LogUtils.e(it.message)
            // Only an ApiException with code 10020000 counts as no network; every other error
            // passes false.
            failed(it is ApiException && it.code == 10020000)
        })
    }
}
