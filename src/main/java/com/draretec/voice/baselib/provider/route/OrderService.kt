/*
 * Router-provided contract that supplies nullable fragments for orders and a user's skill page.
 * getFragment and getOrderFragment are default aliases forwarding to those two getters.
 */
package com.draretec.voice.baselib.provider.route

import com.alibaba.android.arouter.facade.template.IProvider
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.bean.SyUserBean

interface OrderService : IProvider {

    fun getOrderMainFragment(): BaseFragment? //我的订单

    fun getPersonSkillFragment(userBean: SyUserBean): BaseFragment?//获取个人主页

    fun getFragment(): BaseFragment? = getOrderMainFragment()

    fun getOrderFragment(userBean: SyUserBean): BaseFragment? = getPersonSkillFragment(userBean)
}
