/*
 * Formats second counts as clock text and works out whole years of age from a date string.
 */
package com.draretec.voice.baselib.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DateFormatter {

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from an hour up.
     */
    fun formatDuration(duration: Long): String {
        val h = duration / 3600
        val m = duration % 3600 / 60
        val s = duration % 60
        // For example, 3725 gives h=1, m=2, s=5, so "1:02:05", while 125 gives "02:05".
        return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%02d:%02d".format(m, s)
    }

    fun formatDuration(duration: Int): String = formatDuration(duration.toLong())

    /**
     * Whole years from the birth date, written in the pattern, to today.
     */
    fun getAge(date: String, pattern: String): Int {
        val birth = Calendar.getInstance()
        // A date that cannot be parsed throws ParseException, and Locale.CHINA governs any month
        // or weekday names in the pattern.
        birth.time = SimpleDateFormat(pattern, Locale.CHINA).parse(date)!!
        val now = Calendar.getInstance()
        var age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)
        // For example, if today is day 60 and the birth was day 167 of its year, a year difference
        // of 24 becomes 23.
        if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) age--
        return age
    }
}
