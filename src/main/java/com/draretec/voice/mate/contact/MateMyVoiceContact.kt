/*
 * Groups empty Presenter, View and Model interfaces; View extends BaseView.
 */
package com.draretec.voice.mate.contact

import com.draretec.voice.baselib.base.BaseView

class MateMyVoiceContact {
    interface Presenter {

    }

    interface View : BaseView {

    }

    interface Model {

    }
}
