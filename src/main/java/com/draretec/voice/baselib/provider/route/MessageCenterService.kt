/*
 * Four names, one call: every method ends in updateUserInfo.
 */
package com.draretec.voice.baselib.provider.route

import com.alibaba.android.arouter.facade.template.IProvider
import com.draretec.voice.baselib.bean.SyUserBean

/**
 * The room messaging's current user, at "/messagecenter/update"; an empty SyUserBean clears it.
 */
interface MessageCenterService : IProvider {

    fun updateUserInfo(user: SyUserBean)

    fun updateUser(user: SyUserBean) = updateUserInfo(user)

    fun setUserInfo(user: SyUserBean) = updateUserInfo(user)

    /**
     * Clears the user only when handed an empty SyUserBean, like any other updateUserInfo call.
     */
    fun resetUserInfo(user: SyUserBean) = updateUserInfo(user)
}
