/*
 * ARouter provider contract through which other modules reach room features: fragments for the
 * home room list and the login gift layer, joining a room, refreshing the user, loading animations
 * and the auth dialog. The companion holds fixed source strings, and joinRoom takes a string from
 * argument alongside the room id.
 */
package com.draretec.voice.baselib.provider.route

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment

import com.alibaba.android.arouter.facade.template.IProvider
import com.draretec.voice.baselib.util.ChildModeUtils

/**
 * Every method except updateUser's parameter lacks a default, so an implementation must supply
 * each one.
 */
interface VoiceService : IProvider {

    /**
     * The constants are compared as literal strings, so editing a value changes what any code
     * matching on it sees; HOUR_TOP belongs to the same set despite lacking the FROM_ prefix.
     */
    companion object {
        // FROM关注页
        const val FROM_FOCUS = "focus"
        // FROM悬浮窗
        const val FROM_FLOAT = "float"
        // FROM列表页
        const val FROM_LIST = "list"
        // FROM瀑布流
        const val FROM_PUBU = "flow"
        // FROM关注
        const val FROM_CONCERN = "concern"
        // FROM 我的
        const val FROM_MY = "my"
        // FROM 个人主页
        const val FROM_PERSONPAGE = "personHome"
        // FROM飘屏
        const val FROM_PIAOPING = "piaoPing"
        // FROM h5页面
        const val FROM_H5WEB = "H5"
        // FROM 首页返回房间
        const val FROM_MAIN_RESUME = "main_resume"
        // FORM 开屏广告
        const val FROM_LAUNCH = "splash_ad"
        // FROM 首页推荐位
        const val FROM_NOTICE = "mian_notice"
        // FROM 首页推荐位Tab顶部位
        const val HOUR_TOP = "hour_top"
        // FROM 找朋友顶部推荐位
        const val FROM_FIND_FRIEND = "find_friend"
    }

    /**
     * 首页房间列表
     */
    fun getHomeFragment(showBack:Boolean,data:Bundle): Fragment

    /**
     * 加入房间
     */
    fun joinRoom(roomId: Int, from: String)

    /**
     * 新手礼物弹层
     */
    fun getLoginGiftFragment(channel: String?, callback: LoginGiftCallback?): Fragment

    /**
     * afterRequestUpdateUser defaults to an empty lambda, so callers needing no follow-up can call
     * updateUser() with no arguments.
     */
    fun updateUser(afterRequestUpdateUser: () -> Unit = {})

    fun loadAnimations()

    /**
     * 打开认证弹框
     */
    fun showBaseAuthDialog(context: Context,mCallBack: ChildModeUtils.CheckCallBack?)

    /**
     * Passed to getLoginGiftFragment, where both it and channel may be null.
     */
    interface LoginGiftCallback {
        fun onSendClick(packageShow: Boolean)
    }


}
