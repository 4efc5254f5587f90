package com.draretec.voice.baselib.bean

//打开半屏充值
class TopUpEvent
