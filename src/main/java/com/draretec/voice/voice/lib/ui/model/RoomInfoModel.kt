/*
 * Holds the requests for the room info screen: saving room changes, paging the admin list, reading
 * the room password, and checking an uploaded image. Each is one request wrapped by
 * BaseHttpLoader.observeSync.
 */
package com.draretec.voice.voice.lib.ui.model

import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.network.api.AppApi
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.result.ImgCheckResult
import com.draretec.voice.voice.lib.api.impl.RoomApi
import com.draretec.voice.voice.lib.bean.RoomAdminListResult
import io.reactivex.Observable

class RoomInfoModel {

    fun updateRoomInfo(rid: String, name: String, icon: String, icon_169: String, greeting: String, desc: String,
                       lock: String, password: String, background: Int, background_url: String): Observable<HttpResponse<RoomBean?>> {
        // This is the request RoomInfoEditModel.roomUpdate sends. The map only recasts the
        // response so callers see its data as RoomBean?.
        return BaseHttpLoader.observeSync(RoomApi.roomUpdate(rid, name, icon, icon_169, greeting, desc, lock, password, background, background_url)
                .map { it as HttpResponse<RoomBean?> })
    }

    /**
     * page comes before rid here, which is the order RoomApi.getAdminList takes.
     */
    fun fetchAdminList(page: Int, rid: String): Observable<HttpResponse<RoomAdminListResult>> {
        return BaseHttpLoader.observeSync(RoomApi.getAdminList(page, rid))
    }

    fun fetchRoomPassword(rid: String): Observable<HttpResponse<String>> {
        return BaseHttpLoader.observeSync(RoomApi.getRoomPassword(rid))
    }

    fun checkImage(imgurl_file: String): Observable<HttpResponse<ImgCheckResult>> {
        // Unlike RoomCreateModel.validateImage, this uses observeSync's one-argument form.
        return BaseHttpLoader.observeSync(AppApi.ImgCheck(imgurl_file))
    }
}
