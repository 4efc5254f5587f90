/*
 * Wraps each moment request of the contract's Model as an Observable by handing the request built
 * by MomentApi, UserApi or MineServiceImpl to BaseHttpLoader.observeSync. It keeps no state of its
 * own, and paging numbers, ids and actions are passed through unchanged.
 */
package com.draretec.voice.common.model

import com.draretec.voice.baselib.bean.SyMomentCommentListBean
import com.draretec.voice.baselib.bean.SyMomentListBean
import com.draretec.voice.baselib.constant.CommonConstants
import com.draretec.voice.common.api.MomentApi
import com.draretec.voice.common.contact.SyMomentContact
import com.draretec.voice.network.api.UserApi
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.api.impl.MineServiceImpl
import io.reactivex.Observable

class SyMomentModel : SyMomentContact.Model {

    override fun getSquareList(page: Int): Observable<HttpResponse<SyMomentListBean>> {
        return BaseHttpLoader.observeSync(MomentApi.getSquareList(page))
    }

    override fun getConcernList(page: Int): Observable<HttpResponse<SyMomentListBean>> {
        return BaseHttpLoader.observeSync(MomentApi.getConcernList(page))
    }

    override fun getPersonList(userId: Int, page: Int): Observable<HttpResponse<SyMomentListBean>> {
        return BaseHttpLoader.observeSync(MomentApi.getPersonList(userId, page))
    }

    override fun praise(momentId: String, action: CommonConstants.PraiseAction): Observable<HttpResponse<Any>> {
        return BaseHttpLoader.observeSync(MomentApi.praise(momentId, action))
    }

    override fun concern(userId: Int): Observable<HttpResponse<Any>> {
        // Following a user goes through UserApi, not MomentApi.
        return BaseHttpLoader.observeSync(UserApi.addConcern(userId))
    }

    // 删除动态
    override fun deleteMoment(momentId: String): Observable<HttpResponse<String>> {
        // The delete request is built by MineServiceImpl with the "del" action and the id as a
        // string, and its answer carries a String.
        return BaseHttpLoader.observeSync(MineServiceImpl.createMomentWithUrl("del", momentId))
    }

    /**
     * Comment calls take the moment id as an Int, while praise and delete take it as a String.
     */
    override fun getCommentList(momentId: Int, page: Int): Observable<HttpResponse<SyMomentCommentListBean>> {
        return BaseHttpLoader.observeSync(MomentApi.getCommentList(momentId, page))
    }

    override fun addComment(momentId: Int, content: String): Observable<HttpResponse<Any>> {
        return BaseHttpLoader.observeSync(MomentApi.addComment(momentId, content))
    }

    override fun deleteComment(momentId: Int, commentId: Int): Observable<HttpResponse<Any>> {
        return BaseHttpLoader.observeSync(MomentApi.deleteComment(momentId, commentId))
    }
}
