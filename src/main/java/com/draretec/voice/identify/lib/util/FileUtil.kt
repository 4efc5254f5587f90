/*
 * Names the single internal file that holds the card photo, so each new photo overwrites the old
 * one.
 */
package com.draretec.voice.identify.lib.util

import android.content.Context
import java.io.File

object FileUtil {

    /**
     * Where the camera puts the picture of the card; the same file on every call.
     */
    fun getSaveFile(context: Context): File = File(context.filesDir, "pic.jpg")
}
