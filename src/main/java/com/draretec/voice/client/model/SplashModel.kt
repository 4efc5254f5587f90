/*
 * Supplies the splash screen's launch ad by passing AppApiServiceImpl.getLaunchView() to
 * BaseHttpLoader.observeSync() and returning the resulting Observable.
 */
package com.draretec.voice.client.model

import com.draretec.voice.client.api.impl.AppApiServiceImpl
import com.draretec.voice.client.bean.LaunchViewBean
import com.draretec.voice.client.contact.SplashContact
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class SplashModel : SplashContact.Model {

    override fun getLaunchView(): Observable<HttpResponse<LaunchViewBean>> =
        BaseHttpLoader.observeSync(AppApiServiceImpl.getLaunchView(), false)
}
