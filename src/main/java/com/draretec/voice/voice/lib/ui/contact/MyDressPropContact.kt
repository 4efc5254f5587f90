/*
 * Contract for the shop screen around the pages; its view needs nothing beyond BaseView.
 */
package com.draretec.voice.voice.lib.ui.contact

import com.draretec.voice.baselib.base.BaseView

/**
 * The dress-up shop around its pages.
 */
class MyDressPropContact {

    interface View : BaseView
}
