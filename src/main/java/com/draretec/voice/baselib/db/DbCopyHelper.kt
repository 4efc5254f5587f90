/*
 * Seeds a database file from the assets and skips the work when the target file already exists.
 */
package com.draretec.voice.baselib.db

import android.content.Context

object DbCopyHelper {

    /**
     * Copies the database shipped in the assets into the app's databases folder, once.
     */
    fun copyDb(context: Context, dbFileName: String) {
        val target = context.getDatabasePath(dbFileName)
        if (target.exists()) {
            return
        }
        // The databases folder may not exist yet on a first run.
        target.parentFile?.mkdirs()
        context.assets.open(dbFileName).use { input ->
            target.outputStream().use { input.copyTo(it) }
        }
    }
}
