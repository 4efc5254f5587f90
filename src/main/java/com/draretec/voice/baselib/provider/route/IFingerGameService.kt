/*
 * Router-provided contract with a single fragment getter; callers must handle a null result.
 */
package com.draretec.voice.baselib.provider.route

import com.alibaba.android.arouter.facade.template.IProvider
import com.draretec.voice.baselib.base.BaseFragment

interface IFingerGameService : IProvider {
    fun getFingerFragment(): BaseFragment?// 获取指尖游戏主页

}
