/*
 * Click listener that opens the charge screen through AppUtil for the fragment's current room,
 * borrowing the dialog's context.
 */
package com.draretec.android.watch.lib.view

import android.view.View
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.baselib.util.CommonDialog

class ChargeClickListener(private val dialog : CommonDialog,private val fragment :WatchRoomFragment):View.OnClickListener {
    override fun onClick(v: View?) {
        AppUtil.goChargeActivity(dialog.context,fragment.roomId, true)
    }

}
