/*
 * Requests one page of finger-game entries from the modal and passes the result to the attached
 * view, with the subscription tied to the view's lifecycle through bindAutoDispose.
 */
package com.draretec.voice.fingergame.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.fingergame.contact.FingerGameListContact
import com.draretec.voice.fingergame.modal.FingerGameListModal

class FingerGameListPresenter : BasePresenter<FingerGameListContact.View>(), FingerGameListContact.Presenter {

    private val modal = FingerGameListModal()

    override fun getFingerGameList(pagenum: Int, pagesize: Int) {
        // view!! throws if no view is attached, so call this only after the view is bound.
        modal.getFingerGameList(pagenum, pagesize)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    // A response that is not a success updates nothing, while a missing list or a
                    // request error both show an empty list.
                    if (it.isSuccess) {
                        val list = it.data?.list
                        if (list != null) {
                            view?.showFingerGameList(list)
                        } else {
                            view?.showFingerGameList(emptyList())
                        }
                    }
                }, {
                    view?.showFingerGameList(emptyList())
                })
    }
}
