/*
 * Routed location service: requestLocation finds the position, and updateLocation posts one the
 * caller already has.
 */
package com.draretec.voice.baselib.provider.route

import android.app.Activity
import android.support.v4.app.FragmentActivity
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The user's location, at "/location/LocationServiceImpl".
 */
interface LocationService : IProvider {

    /**
     * Asks for the location permission and locates the user; showTip shows why it is needed.
     * onFail runs when the permission is refused, onNetError when locating fails.
     */
    fun requestLocation(
        activity: FragmentActivity,
        showTip: Boolean,
        onFail: () -> Unit = {},
        onSuccess: () -> Unit = {},
        onNetError: () -> Unit = {}
    )

    /**
     * locate keeps the default empty callbacks, so its caller hears of neither success nor
     * failure.
     */
    fun locate(context: FragmentActivity, showTip: Boolean) = requestLocation(context, showTip)

    /**
     * Sends a position found on the device to the backend.
     */
    fun updateLocation(activity: Activity, lat: String, lng: String)

    /**
     * Only forwards to updateLocation with the same arguments.
     */
    fun startRoomLocationService(activity: Activity, lat: String, lng: String) = updateLocation(activity, lat, lng)
}
