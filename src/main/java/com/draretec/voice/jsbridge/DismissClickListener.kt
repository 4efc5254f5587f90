/*
 * Does nothing on click; one shared instance serves every such button.
 */
package com.draretec.voice.jsbridge

import android.view.View

/**
 * A button that only closes its dialog (the dialog closes itself after the tap).
 */
object DismissClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
    }
}
