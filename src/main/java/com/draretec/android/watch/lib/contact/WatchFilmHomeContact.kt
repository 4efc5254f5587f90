package com.draretec.android.watch.lib.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.HomeFocusBean
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.HourTopUserBean
import com.draretec.voice.voice.lib.bean.RoomAlertResult
import com.draretec.voice.voice.lib.bean.RoomTypeResult
import com.draretec.voice.voice.lib.ui.fragment.RoomHomeFragment
import io.reactivex.Observable

class WatchFilmHomeContact {

    interface Model {

        fun getStreamerHourTop(): Observable<HttpResponse<HourTopUserBean>>

        fun getHomeFocus(roomType: Int): Observable<HttpResponse<List<HomeFocusBean>>>

        fun getRoomAlert(): Observable<HttpResponse<RoomAlertResult>>
    }

    interface Presenter {

        fun getRoomAlert()

        fun getHomeFocus(roomType: Int)

        fun getStreamerHourTop()

        // The alert is the same for every room type.
        fun getRoomAlert(roomType: Int) = getRoomAlert()
    }

    interface View : BaseView {

        fun showHomeFocus(homeFocus: List<HomeFocusBean>)

        fun setRoomType(data: List<RoomTypeResult>, type: Int)

        fun goOrderView()

        fun loading()

        fun showContent()

        fun errorNoNet()

        fun errorNoData(error: StateLayout.Error)

        fun showRefreshing(isShow: Boolean)

        fun refreshView() {}

        fun showStreamerHourTop(hourTopUserBean: HourTopUserBean)

        fun isRemovePageRefresh(): Boolean

        fun showUnStreamerHourTop()

        fun getRoomListTypeName(): String

        fun setRoomHome(fragment: RoomHomeFragment)
    }
}
