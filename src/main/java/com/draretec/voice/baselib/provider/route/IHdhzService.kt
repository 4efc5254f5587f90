/*
 * Router-provided contract whose showHdhzList default simply forwards to goSign with the same
 * activity and fromRoom flag.
 */
package com.draretec.voice.baselib.provider.route

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider

interface IHdhzService : IProvider {
    fun goSign(activity: Activity,fromRoom:Boolean)

    fun showHdhzList(activity: Activity, fromRoom: Boolean) = goSign(activity, fromRoom)


}
