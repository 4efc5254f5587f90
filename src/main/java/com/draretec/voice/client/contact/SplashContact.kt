/*
 * Bundles the splash screen's MVP contracts: the Model supplies the launch-image request, the
 * Presenter handles permissions, launch image, privacy consent and location, and the View receives
 * the results.
 */
package com.draretec.voice.client.contact

import android.content.Context
import android.support.v4.app.FragmentActivity
import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.client.bean.LaunchViewBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class SplashContact {

    interface View : BaseView {
        fun getActivity(): FragmentActivity
        /**
         * Receives the single combined grant flag from requestPermission.
         */
        fun onPermissionGranted(isGranted:Boolean)
        fun setLuanchView(bean:LaunchViewBean)
    }

    interface Presenter {
        fun requestPermission()
        fun getLaunchView()
        fun getUserInfo()
        fun showPrivacyAgreement(context: Context,onAgree:()->Unit)
        fun getLocation()
    }

    interface Model {
        fun getLaunchView():Observable<HttpResponse<LaunchViewBean>>
    }
}
