/*
 * Sums and clears the internal and external cache folders, walking each tree recursively.
 */
package com.draretec.voice.baselib.util

import android.content.Context
import java.io.File

/**
 * The size of the app's cache folders, and clearing them.
 */
object CacheUtil {

    /**
     * externalCacheDir is null when shared storage is unavailable, so listOfNotNull drops it.
     */
    private fun dirs(context: Context) = listOfNotNull(context.cacheDir, context.externalCacheDir)

    /**
     * A folder whose listing fails counts as empty instead of throwing.
     */
    private fun size(file: File): Long =
        if (file.isDirectory) (file.listFiles() ?: emptyArray()).sumOf { size(it) } else file.length()

    fun getCacheSize(context: Context): String {
        val bytes = dirs(context).sumOf { size(it) }.toDouble()
        return when {
            // For example, 1536 bytes gives "1.5KB" and 3145728 gives "3.0MB"; format uses the
            // default locale, so the decimal mark may be a comma.
            bytes < 1024 -> "%.1fByte".format(bytes)
            bytes < 1024 * 1024 -> "%.1fKB".format(bytes / 1024)
            else -> "%.1fMB".format(bytes / 1024 / 1024)
        }
    }

    fun clearCache(context: Context) {
        // Deletes only the contents, so the cache folders themselves remain.
        dirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }
}
