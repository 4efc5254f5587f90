/*
 * Defines the contract for a single person's voice card: the presenter takes a user id, the model
 * returns an Observable of HttpResponse wrapping a FindFriendBean, and the view switches between
 * loading, content, no-network, no-sound and no-data states.
 */
package com.draretec.voice.find.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.FindFriendBean
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class PersonVoiceCardContact {

    interface View : BaseView {
        fun showPersonInfo(findFriendBean: FindFriendBean)

        fun showContent()
        fun errorNoNet()
        fun showNoSoundInfo()
        fun loading()
        fun errorNoData(error: StateLayout.Error)

    }

    interface Presenter {
        fun getPersonSoundtone(userId: Int)
    }

    interface Model {
        fun getPersonSoundtone(userId: Int): Observable<HttpResponse<FindFriendBean>>
    }
}
