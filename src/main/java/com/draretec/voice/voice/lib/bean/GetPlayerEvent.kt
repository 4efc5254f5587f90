package com.draretec.voice.voice.lib.bean

import com.draretec.voice.baselib.bean.SyUserBean

/**
 * The anchor of the video room the user is in.
 */
data class GetPlayerEvent(val anchorInfo: SyUserBean?)
