/*
 * Searches users by keyword. The request also carries the stored access token and
 * AnalyticsConfig's pcode and version, all read fresh on each call, and it answers a list of
 * SyUserBean.
 */
package com.draretec.voice.voice.lib.ui.model

import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.network.api.AppApi
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class SearchModal {

    fun search(keyword: String): Observable<HttpResponse<List<SyUserBean>>> {
        return BaseHttpLoader.observeSync(AppApi.requestSearchList(keyword, SpManager.getAccessToken(),
                AppConfig.AnalyticsConfig.getPcode(), AppConfig.AnalyticsConfig.getVersion()))
    }
}
