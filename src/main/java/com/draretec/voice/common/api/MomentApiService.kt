package com.draretec.voice.common.api

import com.draretec.voice.baselib.bean.SyMomentCommentListBean
import com.draretec.voice.baselib.bean.SyMomentListBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 动态: the feeds, likes and comments. Pages count from 1.
 */
interface MomentApiService {

    /**
     * 广场动态
     */
    @GET("/ucenter/moment/square")
    fun getSquareList(@Query("pagenum") pageNum: Int): Observable<HttpResponse<SyMomentListBean>>

    /**
     * 关注的人的动态
     */
    @GET("/ucenter/moment/concern")
    fun getConcernList(@Query("pagenum") pageNum: Int): Observable<HttpResponse<SyMomentListBean>>

    /**
     * 某人的动态
     */
    @GET("/ucenter/moment/user")
    fun getPersonList(@Query("userid") userId: Int, @Query("pagenum") pageNum: Int): Observable<HttpResponse<SyMomentListBean>>

    /**
     * 点赞 action: like 赞, dislike 取消赞
     */
    @GET("/ucenter/moment/praise")
    fun praise(@Query("momentid") momentId: String, @Query("action") action: String): Observable<HttpResponse<Any>>

    /**
     * 评论 action: add 新增 (content), del 删除 (commentid)
     */
    @GET("/ucenter/moment/comment")
    fun comment(@Query("momentid") momentId: Int,
                @Query("action") action: String,
                @Query("content") content: String,
                @Query("type") type: Int,
                @Query("commentid") commentId: Int): Observable<HttpResponse<Any>>

    /**
     * 评论列表
     */
    @GET("/ucenter/moment/comments")
    fun getCommentList(@Query("momentid") momentId: Int, @Query("pagenum") pageNum: Int): Observable<HttpResponse<SyMomentCommentListBean>>
}
