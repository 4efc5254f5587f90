/*
 * Finds the index letter of a name's first character, for sorting or grouping, and tells whether a
 * string is a web link.
 */
package com.draretec.voice.baselib.util

import java.nio.charset.Charset

object PinyinUtils {

    // Where each initial's first-level Chinese characters start, as GB2312 section-position codes.
    private val bounds = intArrayOf(
        1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472,
        3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590
    )
    private const val letters = "ABCDEFGHJKLMNOPQRSTWXYZ"

    /**
     * The upper-case initial of the first character (the pinyin initial of a Chinese one), or "#".
     */
    fun getInitial(text: String): String {
        val c = text.firstOrNull() ?: return "#"
        if (c in 'a'..'z' || c in 'A'..'Z') return c.uppercaseChar().toString()
        val bytes = c.toString().toByteArray(Charset.forName("GB2312"))
        if (bytes.size < 2) return "#"
        // Each byte minus 160 gives the section and the position. For example, bytes 0xB0 and 0xA1
        // give (176-160)*100+(161-160) = 1601, which lies in [1601, 1637) and yields A.
        val code = ((bytes[0].toInt() and 0xff) - 160) * 100 + ((bytes[1].toInt() and 0xff) - 160)
        // bounds has one more entry than letters, so bounds[i + 1] closes the last range. Codes
        // below 1601, or from 5590 up, fall through to #.
        for (i in letters.indices) {
            if (code >= bounds[i] && code < bounds[i + 1]) return letters[i].toString()
        }
        return "#"
    }

    fun isUrl(s: String?): Boolean = s != null && (s.startsWith("http://") || s.startsWith("https://"))
}
