package com.draretec.video.lib.ui.room

import com.draretec.video.lib.api.impl.VideoApi
import com.draretec.video.lib.bean.VideoLiveBean
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.WordFilterBean
import com.draretec.voice.message.center.lib.bean.RoomKingBean
import com.draretec.voice.network.api.UserApi
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.api.impl.RoomApi
import com.draretec.voice.voice.lib.bean.JoinRoomResut
import com.draretec.voice.voice.lib.bean.ReceivedRedPackBean
import com.draretec.voice.voice.lib.bean.RoleListResult
import com.draretec.voice.voice.lib.bean.UserStatusResult
import io.reactivex.Observable

class RoomModel : RoomContact.Model {

    override fun joinChannel(rid: String, uid: Int, password: String): Observable<HttpResponse<JoinRoomResut>> {
        return BaseHttpLoader
                .observeSync(RoomApi.joinChannel(rid, uid, password))
    }

    override fun getRoleList(rid: String): Observable<HttpResponse<RoleListResult>> {
        return BaseHttpLoader
                .observeSync(RoomApi.getRoleList(rid))
    }

    override fun getRoomInfo(rid: String): Observable<HttpResponse<RoomBean>> {
        return BaseHttpLoader
                .observeSync(RoomApi.getRoomInfo(rid))
    }

    override fun getLive(rid: String): Observable<HttpResponse<VideoLiveBean>> {
        return BaseHttpLoader
                .observeSync(VideoApi.getLive(rid))
    }

    override fun getRoomBossKing(rid: String): Observable<HttpResponse<RoomKingBean>> {
        return BaseHttpLoader
                .observeSync(RoomApi.getRoomBossKing(rid))
    }

    override fun userStatus(rid: String, uid: Int, guestId: Int): Observable<HttpResponse<UserStatusResult>> {
        return BaseHttpLoader
                .observeSync(RoomApi.userStatus(rid, uid, guestId))
    }

    override fun userFollow(uid: Int): Observable<HttpResponse<*>> {
        return BaseHttpLoader
                .observeSync(UserApi.userFollow(uid))
    }

    override fun filterMessage(msg: String): Observable<HttpResponse<WordFilterBean>> {
        return BaseHttpLoader
                .observeSync(UserApi.filterMessage(msg))
    }

    override fun claimRedPack(rid: String, redPackId: String): Observable<HttpResponse<ReceivedRedPackBean>> {
        return BaseHttpLoader
                .observeSync(RoomApi.getRedPackRecord(rid, redPackId))
    }
}
