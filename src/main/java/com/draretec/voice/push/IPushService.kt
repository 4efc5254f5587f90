/*
 * Declares a routed push-service provider that receives a Context at app start.
 */
package com.draretec.voice.push

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

interface IPushService : IProvider {
    fun onAppStart(context: Context)
}
