/*
 * Loads a video's episodes page by page and adds chosen videos to a room's playing list.
 * getEpisodeList requests page mPageNum. On a response with data it sets hasMore and advances the
 * counter, then shows either the episodes or the empty state. Both requests are bound to the
 * fragment with bindAutoDispose, and load errors and add errors go to separate consumers.
 */
package com.draretec.android.watch.lib.presenter

import com.draretec.android.watch.lib.contact.SelectEpisodeContact
import com.draretec.android.watch.lib.model.SelectEpisodeModel
import com.draretec.android.watch.lib.view.SelectEpisodeFragment
import com.draretec.voice.baselib.base.BasePresenter
import io.reactivex.functions.Consumer

class SelectEpisodePresenter :BasePresenter<SelectEpisodeFragment>() ,SelectEpisodeContact.Presenter{
    private val mModel = SelectEpisodeModel()

    /**
     * This is the next page to request, starting at 1. mPid is not stored, so a call with a
     * different mPid continues from the current page number.
     */
    private var mPageNum = 1


    override fun getEpisodeList(mPid: Int) {
        mModel.getEpisodeList(mPid,mPageNum)
            .`as`(view?.bindAutoDispose() ?: throw NullPointerException())
            .subscribe(Consumer {
                when {
                    it.data != null -> {
                        // Advance to the next page unless the current one is the last page
                        val hasMore = if (mPageNum == it.data!!.total_page) {
                            false
                        } else {
                            // Example: with total_page 3, pages 1 and 2 return hasMore true and
                            // move mPageNum to 2 and 3. Page 3 returns false and leaves it at 3,
                            // so another call fetches page 3 again.
                            mPageNum++
                            true
                        }

                        // The page counter has already moved by this point, so a null videolist
                        // still advances paging.
                        if (it.data!!.videolist == null){
                            view?.showDataEmpty()
                        }else{
                            view?.showEpisodeData(it.data!!.videolist!! ,hasMore)
                        }

                    }
                }
            },
                SelectEpisodeErrorConsumer)
    }

    override fun addPlayingList(roomID: Int, videoString: String) {
        mModel.addPlayingList(roomID,videoString).`as`(view?.bindAutoDispose() ?: throw NullPointerException())
            .subscribe(Consumer {view?.addSuccess()}, SelectEpisodeAddErrorConsumer )
    }
}
