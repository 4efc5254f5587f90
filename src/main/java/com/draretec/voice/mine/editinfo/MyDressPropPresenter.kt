package com.draretec.voice.mine.editinfo

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.voice.lib.ui.contact.MyDressPropContact

/**
 * The dress-up shop's own presenter; its pages do the requests.
 */
class MyDressPropPresenter : BasePresenter<MyDressPropContact.View>()
