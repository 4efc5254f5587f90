/*
 * Exposes the finger-guessing panel behind the ARouter path, handing callers a FingerGameFragment
 * through IFingerGameService.
 */
package com.draretec.voice.fingergame.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.provider.route.IFingerGameService
import com.draretec.voice.fingergame.fragments.FingerGameFragment

/**
 * The finger-guessing panel a room shows; the room passes "room_id" in the panel's arguments.
 */
@Route(path = "/fingergame/FingerGameServiceImpl")
class FingerGameServiceImpl : IFingerGameService {

    override fun init(context: Context?) {
    }

    /**
     * Creates a new FingerGameFragment on every call, so each caller gets its own instance.
     */
    override fun getFingerFragment(): BaseFragment? = FingerGameFragment()
}
