/*
 * Fetches a room's playing list through PlayingListModel, binds the subscription to the fragment's
 * lifetime with bindAutoDispose, and hands non-null data to the fragment. Errors go to
 * PlayingListErrorConsumer.
 */
package com.draretec.android.watch.lib.presenter

import com.draretec.android.watch.lib.contact.PlayingListContact
import com.draretec.android.watch.lib.model.PlayingListModel
import com.draretec.android.watch.lib.view.PlayingListFragment
import com.draretec.voice.baselib.base.BasePresenter
import io.reactivex.functions.Consumer

class PlayingListPresenter : BasePresenter<PlayingListFragment>(),PlayingListContact.Presenter {
    override fun getPlayingList(roomId :Int, isRefresh: Boolean) {
        // If no view is attached, this throws NullPointerException before any request is
        // subscribed.
        mModel.getPlayingList(roomId).`as`(view?.bindAutoDispose() ?: throw NullPointerException())
            .subscribe(Consumer {
                when {
                    // A response whose data is null is dropped silently; no empty state is shown.
                    it.data != null -> {
                        view?.showPlayingList(it.data!!)
                    }
                }
            },
                PlayingListErrorConsumer)
    }

    val mModel = PlayingListModel()
}
