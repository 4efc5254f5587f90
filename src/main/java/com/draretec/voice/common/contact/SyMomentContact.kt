/*
 * The MVP contract for moment lists, likes, follows and comments: the Model returns one Observable
 * per request, the Presenter starts a request, and the View receives the outcome. Presenter calls
 * that act on a list row take that row's position, which comes back unchanged in
 * onPraiseStatusChange() or onConcernStatusChange() so the view can update the row. Adding and
 * deleting a comment both end in userCommentResult(), and deleting a moment ends in refreshView().
 */
package com.draretec.voice.common.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.SyMomentCommentListBean
import com.draretec.voice.baselib.bean.SyMomentListBean
import com.draretec.voice.baselib.constant.CommonConstants
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

/**
 * 动态列表和评论
 */
class SyMomentContact {

    interface Model {
        fun getSquareList(page: Int): Observable<HttpResponse<SyMomentListBean>>
        fun getConcernList(page: Int): Observable<HttpResponse<SyMomentListBean>>
        fun getPersonList(userId: Int, page: Int): Observable<HttpResponse<SyMomentListBean>>
        fun praise(momentId: String, action: CommonConstants.PraiseAction): Observable<HttpResponse<Any>>
        fun concern(userId: Int): Observable<HttpResponse<Any>>
        fun deleteMoment(momentId: String): Observable<HttpResponse<String>>
        fun getCommentList(momentId: Int, page: Int): Observable<HttpResponse<SyMomentCommentListBean>>
        fun addComment(momentId: Int, content: String): Observable<HttpResponse<Any>>
        fun deleteComment(momentId: Int, commentId: Int): Observable<HttpResponse<Any>>
    }

    interface View : BaseView {
        /**
         * Reload from the first page.
         */
        fun refreshView()

        /**
         * One page of moments; null when it could not be loaded or holds none.
         */
        fun onMomentResult(data: SyMomentListBean?)

        /**
         * position is the one given to Presenter.praise(); isSuccess is false whenever the request
         * fails.
         */
        fun onPraiseStatusChange(position: Int, isSuccess: Boolean)

        fun onConcernStatusChange(position: Int, isSuccess: Boolean)

        /**
         * One page of a moment's comments; null when it could not be loaded or holds none.
         */
        fun onCommentResult(data: SyMomentCommentListBean?)

        /**
         * Whether the comment the user added or deleted went through.
         */
        fun userCommentResult(isSuccess: Boolean)
    }

    interface Presenter {
        fun getSquareList(page: Int)
        fun getConcernList(page: Int)
        fun getPersonList(userId: Int, page: Int)
        /**
         * position is not sent to the model; it only identifies the row to report back.
         */
        fun praise(position: Int, momentId: String, action: CommonConstants.PraiseAction)
        fun concern(position: Int, userId: Int)
        fun deleteMoment(momentId: String)
        fun getCommentList(momentId: Int, page: Int)
        fun addComment(momentId: Int, content: String)
        fun deleteComment(momentId: Int, commentId: Int)
    }
}
