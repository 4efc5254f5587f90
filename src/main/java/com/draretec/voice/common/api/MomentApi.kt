/*
 * A thin layer over the Retrofit service for moments: each method forwards to apiService and turns
 * its typed arguments into the query values the service takes. Adding and deleting a comment share
 * one endpoint, so each call fills the field that only the other action uses with a fixed value.
 */
package com.draretec.voice.common.api

import com.draretec.voice.baselib.bean.SyMomentCommentListBean
import com.draretec.voice.baselib.bean.SyMomentListBean
import com.draretec.voice.baselib.constant.CommonConstants
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

/**
 * 动态
 */
object MomentApi : BaseApi<MomentApiService>(apiService = MomentApiService::class.java) {

    fun getSquareList(page: Int): Observable<HttpResponse<SyMomentListBean>> = apiService.getSquareList(page)

    fun getConcernList(page: Int): Observable<HttpResponse<SyMomentListBean>> = apiService.getConcernList(page)

    fun getPersonList(userId: Int, page: Int): Observable<HttpResponse<SyMomentListBean>> = apiService.getPersonList(userId, page)

    /**
     * Sends the enum's action string as the action query value.
     */
    fun praise(momentId: String, action: CommonConstants.PraiseAction): Observable<HttpResponse<Any>> =
        apiService.praise(momentId, action.action)

    /**
     * Adding passes commentid 0 and deleting passes empty content, since the service pairs content
     * with add and commentid with del.
     */
    fun addComment(momentId: Int, content: String): Observable<HttpResponse<Any>> =
        apiService.comment(momentId, CommonConstants.CommentAction.ADD.action, content, CommonConstants.CommentType.COMMENT_TYPE_SINGLE, 0)

    fun deleteComment(momentId: Int, commentId: Int): Observable<HttpResponse<Any>> =
        apiService.comment(momentId, CommonConstants.CommentAction.DEL.action, "", CommonConstants.CommentType.COMMENT_TYPE_SINGLE, commentId)

    fun getCommentList(momentId: Int, page: Int): Observable<HttpResponse<SyMomentCommentListBean>> =
        apiService.getCommentList(momentId, page)
}
