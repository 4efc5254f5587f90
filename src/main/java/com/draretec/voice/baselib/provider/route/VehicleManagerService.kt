/*
 * ARouter provider contract that shows a vehicle, chosen by id for a given user, inside a
 * caller-supplied SVGAImageView, plus calls that stop, reset and destroy that display.
 */
package com.draretec.voice.baselib.provider.route

import com.alibaba.android.arouter.facade.template.IProvider
import com.opensource.svgaplayer.SVGAImageView
import com.draretec.voice.baselib.bean.SyUserBean

interface VehicleManagerService : IProvider {

    fun showVehicleView(vehicleId: Int, user: SyUserBean, view: SVGAImageView)

    fun stopPropViewAnimtion()

    fun resetCurrent()

    fun destroy()

}
