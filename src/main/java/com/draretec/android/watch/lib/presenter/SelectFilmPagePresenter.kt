/*
 * Loads the film-selection album list in pages, using mPageNum as the next page and binding each
 * request to the fragment through bindAutoDispose. On a response with data it compares mPageNum
 * with total_page to decide hasMore, advances the counter when more pages remain and passes list
 * to showFilmData. Null data is ignored, and errors are logged by SelectFilmPageErrorConsumer.
 */
package com.draretec.android.watch.lib.presenter

import com.draretec.android.watch.lib.contact.SelectFilmPageContact
import com.draretec.android.watch.lib.model.SelectFilmPageModel
import com.draretec.android.watch.lib.view.SelectFilmPageFragment
import com.draretec.voice.baselib.base.BasePresenter
import io.reactivex.functions.Consumer

class SelectFilmPagePresenter : BasePresenter<SelectFilmPageFragment>(), SelectFilmPageContact.Presenter {
    private val mModel = SelectFilmPageModel()
    private var mPageNum = 1

    override fun getFilmList() {
        // This throws NullPointerException before subscribing when no view is attached.
        mModel.getAlbumList(mPageNum).`as`(view?.bindAutoDispose() ?: throw NullPointerException())
            .subscribe(
                Consumer {
                    when {
                        it.data != null -> {
                            // Advance to the next page unless the current one is the last page
                            val hasMore = if (mPageNum == it.data!!.total_page) {
                                false
                            } else {
                                // Example: total_page 1 with mPageNum 1 gives hasMore false.
                                // total_page 2 gives true, and the next call requests page 2.
                                mPageNum++
                                true
                            }
                            view?.showFilmData(it.data!!.list, hasMore)
                        }
                    }
                },
                SelectFilmPageErrorConsumer
            )
    }
}
