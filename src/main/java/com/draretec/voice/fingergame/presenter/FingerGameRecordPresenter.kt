/*
 * Requests one page of finger-game records from the modal and passes the result to the attached
 * view, with the subscription tied to the view's lifecycle through bindAutoDispose.
 */
package com.draretec.voice.fingergame.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.fingergame.contact.FingerGameRecordContact
import com.draretec.voice.fingergame.modal.FingerGameRecordModal

class FingerGameRecordPresenter : BasePresenter<FingerGameRecordContact.View>(), FingerGameRecordContact.Presenter {

    private val modal = FingerGameRecordModal()

    override fun getFingerGameRecordList(pagenum: Int, pagesize: Int) {
        // view!! throws when no view is attached, so this must run only between attach and detach.
        modal.getFingerGameRecordList(pagenum, pagesize)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    // When isSuccess is false the view receives no call at all, unlike a null list
                    // or an error, which show an empty record list.
                    if (it.isSuccess) {
                        val list = it.data?.list
                        if (list != null) {
                            view?.showFingerGameRecordList(list)
                        } else {
                            view?.showFingerGameRecordList(emptyList())
                        }
                    }
                }, {
                    view?.showFingerGameRecordList(emptyList())
                })
    }

}
