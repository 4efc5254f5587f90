/*
 * Runs the moment requests of SyMomentContact through SyMomentModel and reports each outcome to
 * the attached view. Every request first takes the current view and gives up if there is none,
 * then passes its Observable through that view's bindAutoDispose() before subscribing. Results are
 * delivered through a fresh read of view, so nothing is reported to a view that is no longer
 * attached. Failures become null data or a false flag, and for comment changes an ApiException
 * also shows its message as a toast.
 */
package com.draretec.voice.common.contact

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.SyMomentListBean
import com.draretec.voice.baselib.constant.CommonConstants
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.common.model.SyMomentModel
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class SyMomentPresenter : BasePresenter<SyMomentContact.View>(), SyMomentContact.Presenter {

    private val model = SyMomentModel()

    /**
     * All three feeds share loadMoments() and differ only in the request they build.
     */
    override fun getSquareList(page: Int) = loadMoments(model.getSquareList(page))

    override fun getConcernList(page: Int) = loadMoments(model.getConcernList(page))

    override fun getPersonList(userId: Int, page: Int) = loadMoments(model.getPersonList(userId, page))

    /**
     * A failed page is handed on as null, as is an empty one.
     */
    private fun loadMoments(observable: Observable<HttpResponse<SyMomentListBean>>) {
        // Without a view the request is never subscribed.
        val view = view ?: return
        observable.`as`(view.bindAutoDispose())
                .subscribe({
                    // view is read again here, since it may have detached while the request ran.
                    this.view?.onMomentResult(it.data)
                }, {
                    LogUtils.logs(it.toString())
                    this.view?.onMomentResult(null)
                })
    }

    override fun praise(position: Int, momentId: String, action: CommonConstants.PraiseAction) {
        val view = view ?: return
        model.praise(momentId, action).`as`(view.bindAutoDispose())
                .subscribe({
                    // position is echoed back so the view can update the row that was liked.
                    this.view?.onPraiseStatusChange(position, true)
                }, {
                    this.view?.onPraiseStatusChange(position, false)
                })
    }

    override fun concern(position: Int, userId: Int) {
        val view = view ?: return
        model.concern(userId).`as`(view.bindAutoDispose())
                .subscribe({
                    this.view?.onConcernStatusChange(position, true)
                }, {
                    this.view?.onConcernStatusChange(position, false)
                })
    }

    /**
     * The list is loaded again once the moment is gone.
     */
    override fun deleteMoment(momentId: String) {
        val view = view ?: return
        model.deleteMoment(momentId).`as`(view.bindAutoDispose())
                .subscribe({
                    this.view?.refreshView()
                }, {
                    // A failed delete is only logged; the view is not told and keeps the moment.
                    LogUtils.logs(it.toString())
                })
    }

    override fun getCommentList(momentId: Int, page: Int) {
        val view = view ?: return
        model.getCommentList(momentId, page).`as`(view.bindAutoDispose())
                .subscribe({
                    this.view?.onCommentResult(it.data)
                }, {
                    this.view?.onCommentResult(null)
                })
    }

    override fun addComment(momentId: Int, content: String) {
        val view = view ?: return
        model.addComment(momentId, content).`as`(view.bindAutoDispose())
                .subscribe({
                    this.view?.userCommentResult(true)
                }, {
                    // The server says why, e.g. the author has closed comments.
                    if (it is ApiException) ToastUtils.show(it.message)
                    // Any other error, such as a failed connection, shows no toast; the view gets
                    // false either way.
                    this.view?.userCommentResult(false)
                })
    }

    override fun deleteComment(momentId: Int, commentId: Int) {
        val view = view ?: return
        model.deleteComment(momentId, commentId).`as`(view.bindAutoDispose())
                .subscribe({
                    // Deleting and adding report through the same userCommentResult(), so the view
                    // cannot tell from this call alone which of them finished.
                    this.view?.userCommentResult(true)
                }, {
                    // The server says why, e.g. the author has closed comments.
                    if (it is ApiException) ToastUtils.show(it.message)
                    this.view?.userCommentResult(false)
                })
    }
}
