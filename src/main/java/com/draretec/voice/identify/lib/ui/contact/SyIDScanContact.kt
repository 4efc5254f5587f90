/*
 * Ties the ID-card scan screen to its presenter. The presenter sets up OCR, reads one card side
 * from a file and compares faces, then reports back through the View callbacks.
 */
package com.draretec.voice.identify.lib.ui.contact

import android.content.Context
import com.baidu.ocr.sdk.exception.OCRError
import com.draretec.voice.baselib.base.BaseView

interface SyIDScanContact {

    interface View : BaseView {
        fun getActivityContext(): Context

        fun loading(showContent: Boolean)

        fun cancelLoading()

        fun onOCRinited(success: Boolean)

        fun onOCRResult(id: String?, name: String?, error: OCRError?)

        fun onAuthResult(success: Boolean)

        // The presenter's names for the same steps.
        fun showLoading(show: Boolean) = if (show) loading(true) else cancelLoading()

        /**
         * Like showLoading above, which calls loading(true) for true and cancelLoading() for
         * false, these forward unchanged, so a View implements only its own names.
         */
        fun onOCRInit(success: Boolean) = onOCRinited(success)

        fun onIDCardResult(id: String?, name: String?, error: OCRError?) = onOCRResult(id, name, error)

        fun onCompareResult(success: Boolean) = onAuthResult(success)
    }

    interface Presenter {
        fun initOCRSDK()

        /**
         * Compares the face on the scanned card with the one the liveness check took.
         */
        fun compare(username: String?, userid: String?)

        /**
         * idCardSide: "front" or "back".
         */
        fun recIDCard(idCardSide: String, filePath: String)
    }
}
