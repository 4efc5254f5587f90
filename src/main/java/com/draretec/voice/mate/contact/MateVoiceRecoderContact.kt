/*
 * Groups Presenter, View and Model contracts; both Presenter and Model declare requestArticle, and
 * View receives onArticle.
 */
package com.draretec.voice.mate.contact

import com.draretec.voice.baselib.base.BaseView

class MateVoiceRecoderContact {
    interface Presenter {
        fun start()

        fun requestArticle()
    }

    interface View : BaseView {
        fun onArticle()
    }

    interface Model {
        fun requestArticle()
    }
}
