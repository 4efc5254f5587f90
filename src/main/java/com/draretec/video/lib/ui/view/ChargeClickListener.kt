/*
 * On click, opens the charge screen from the dialog's context, passing the fragment's charge
 * source and a true flag.
 */
package com.draretec.video.lib.ui.view

import android.view.View
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.baselib.util.CommonDialog

class ChargeClickListener(private val dialog: CommonDialog, private val fragment: VideoRoomFragment) : View.OnClickListener {
  override fun onClick(v: View?) {
    AppUtil.goChargeActivity(dialog.context, fragment.getChargeFrom(), true)
  }
}
