/*
 * The MVP contract for the follow and fans list. The Model loads the user list for a pageType. The
 * Presenter turns it into sections and initials for the View, and handles unfollowing and opening
 * a profile or a live room.
 */
package com.draretec.voice.im.ui.contact

import android.content.Context
import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.SyUserBeanList
import com.draretec.voice.im.bean.IMSection
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

/**
 * The A-Z list of the users one follows (pageType 0) or of one's fans.
 */
class ConcernListContact {

    interface Model {
        fun getConcernList(pageType: Int): Observable<HttpResponse<SyUserBeanList>>
    }

    interface View : BaseView {
        fun removeItem(position: Int)

        /**
         * The initials that head the sections, in list order.
         */
        fun setHeaders(headers: List<String>)

        fun setSectionList(list: List<IMSection>)

        fun showLoadError()

        fun showNoData()
    }

    interface Presenter {
        fun getConcernList(pageType: Int)

        /**
         * position is the adapter row in the section list, which counts header rows, and
         * removeItem later takes the same index.
         */
        fun deleteConcern(position: Int, userId: Int)

        fun goLiveRoom(roomId: Int)

        fun goHomePage(context: Context, userId: Int)
    }
}
