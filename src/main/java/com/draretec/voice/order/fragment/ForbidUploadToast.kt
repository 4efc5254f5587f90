/*
 * Shows a fixed toast saying that video upload is forbidden each time this object is invoked as a
 * function.
 */
package com.draretec.voice.order.fragment

import com.draretec.voice.baselib.util.ToastUtils

/**
 * @Description 弹窗显示的"禁止上传视频"文字
 */
internal object ForbidUploadToast : ()->Unit{
    /**
     * 弹出禁止上传
     */
    override fun invoke() {
        ToastUtils.show("禁止上传视频")
    }
}
