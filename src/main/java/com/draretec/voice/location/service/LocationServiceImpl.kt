/*
 * Router service that finds the device's location and reports it to the backend. requestLocation
 * asks for the coarse and fine location permissions. When they are granted, locatePosition checks
 * the network, takes one high-accuracy fix and uploads it through LocationApiImpl, then calls
 * onSuccess or onNetError. A refusal calls onFail, after an optional settings dialog.
 * updateLocation uploads coordinates it is given and only logs the outcome.
 */
package com.draretec.voice.location.service

import android.Manifest
import android.app.Activity
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.draretec.voice.baselib.provider.route.LocationService
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.NetworkUtils
import com.draretec.voice.location.api.impl.LocationApiImpl
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.permission.PermissionCallback
import com.draretec.voice.permission.PermissionDialogs
import com.draretec.voice.permission.PermissionHelper
import com.draretec.voice.permission.PermissionReport

@Route(path = "/location/LocationServiceImpl")
class LocationServiceImpl : LocationService {

    override fun init(context: Context?) {
    }

    override fun requestLocation(activity: FragmentActivity, showTip: Boolean, onFail: () -> Unit, onSuccess: () -> Unit, onNetError: () -> Unit) {
        PermissionHelper.request(activity)
                .permissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .callback(object : PermissionCallback {
                    override fun onReport(report: PermissionReport) {
                        if (report.isGranted) {
                            locatePosition(activity, onSuccess, onNetError)
                        } else {
                            // The tip names the refused permissions and leads to the app's settings.
                            if (showTip) {
                                PermissionDialogs.showGoSettingDialog(activity, View.OnClickListener {
                                    AppUtil.gotoAppDetail(activity)
                                }, report.deniedPermissions())
                            }
                            // onFail runs whether or not the tip was shown, so callers always
                            // learn of a refusal.
                            onFail()
                        }
                    }
                }).start()
    }

    /**
     * One fresh fix; onSuccess runs once the backend has it.
     */
    private fun locatePosition(activity: Activity, onSuccess: () -> Unit, onNetError: () -> Unit) {
        // When the network is reported unavailable, no client is created and onNetError runs at
        // once.
        if (!NetworkUtils.isNetworkAvailable()) {
            onNetError()
            return
        }
        val client = AMapLocationClient(activity)
        // The client is stopped on its first result, in line with the once-only option; a failed
        // fix is reported through onNetError too.
        client.setLocationListener { location ->
            client.stopLocation()
            if (location.errorCode == AMapLocation.LOCATION_SUCCESS) {
                // Coordinates are sent in their Double toString form, so 31.2 and 121.5 become
                // "31.2" and "121.5"; an upload error also maps to onNetError.
                BaseHttpLoader.observeSync(LocationApiImpl.updateLocation(location.latitude.toString(), location.longitude.toString()), false)
                        .subscribe({ onSuccess() }, { onNetError() })
            } else {
                LogUtils.error("AmapError", "location Error, ErrCode:" + location.errorCode + ", errInfo:" + location.errorInfo)
                onNetError()
            }
        }
        val option = AMapLocationClientOption()
        option.isNeedAddress = true
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        option.isOnceLocation = true
        // With the cache off, a stored earlier position is not returned as the result.
        option.isLocationCacheEnable = false
        client.setLocationOption(option)
        client.startLocation()
    }

    override fun updateLocation(activity: Activity, lat: String, lng: String) {
        // Unlike locatePosition, this checks neither permissions nor the network, and the result
        // is only logged.
        BaseHttpLoader.observeSync(LocationApiImpl.updateLocation(lat, lng), false)
                .subscribe({
                    LogUtils.info("location", "location updated: $lat,$lng")
                }, {
                    LogUtils.error("location", "location update failed: $it")
                })
    }
}
