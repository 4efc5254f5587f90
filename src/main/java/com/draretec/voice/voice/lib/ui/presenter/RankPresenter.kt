/*
 * Loads ranking boards into the view: room boards in a single request, and a user's board page by
 * page. mUsers and pageNum carry state from one call to the next. Both paths go through load,
 * which shows loading on page 1, then replaces or extends mUsers and reports an empty result or an
 * error.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.gift.lib.bean.TopUserBean
import com.draretec.voice.gift.lib.bean.TopUserBeanList
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.ui.model.RankModel
import com.draretec.voice.voice.lib.ui.contact.RankContact
import io.reactivex.Observable

/**
 * A room's board comes in one answer; a user's board page by page, kept whole in mUsers.
 */
class RankPresenter : BasePresenter<RankContact.View>(), RankContact.Presenter {

    private val mModel = RankModel()

    private val mUsers = mutableListOf<TopUserBean>()

    /**
     * Every room board and every fresh user board reset this to 1; each request for more adds one.
     */
    private var pageNum = 1

    override fun getRoomRank(roomId: String, anchorType: Int, range: String) {
        pageNum = 1
        val request = if (anchorType == 1) mModel.getRoomStreamerRank(roomId, range) else mModel.getRoomFansRank(roomId, range)
        load(request, false)
    }

    override fun getPersonRank(userId: String, range: String, isMore: Boolean) {
        if (isMore) pageNum++ else pageNum = 1
        load(mModel.getPersonRank(userId, range, pageNum), true)
    }

    private fun load(request: Observable<HttpResponse<TopUserBeanList>>, paged: Boolean) {
        // The page is captured now because pageNum can change before the answer arrives.
        val page = pageNum
        if (page == 1) {
            view?.showLoading()
        }
        request.`as`(view!!.bindAutoDispose())
                .subscribe({
                    if (page == 1) {
                        mUsers.clear()
                    }
                    // A null data or a null list counts as an empty page.
                    val list = it.data?.list ?: emptyList()
                    mUsers.addAll(list)
                    if (mUsers.isEmpty()) {
                        view?.showError(StateLayout.ErrorType.DATA_NULL)
                    } else {
                        // A paged board goes on while a page comes back full.
                        view?.showRank(mUsers.toList(), paged && list.size >= PAGE_SIZE)
                    }
                }, {
                    // Rolls back a failed later page. If page 3 fails, pageNum goes back from 3 to
                    // 2, so the next isMore call asks for page 3 again. A failed first page is
                    // never rolled back.
                    if (page > 1) pageNum--
                    view?.showError(StateLayout.ErrorType.DATA_ERROR)
                    LogUtils.e(it.message)
                })
    }

    companion object {
        /**
         * Users on one page of a user's board.
         */
        const val PAGE_SIZE = 20
    }
}
