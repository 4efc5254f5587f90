/*
 * Remembers, by address, the effects that failed to download. GiftHelper.fetch consults it and
 * skips those addresses, and the set is shared across threads.
 */
package com.draretec.voice.gift.lib

import java.util.Collections

/**
 * The effects whose download failed in this session; they are not fetched again until reset().
 */
object SyGiftLoader {

    private val failed: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())

    fun hasFailed(url: String) = failed.contains(url)

    fun setFailed(url: String) {
        failed.add(url)
    }

    fun reset() {
        failed.clear()
    }
}
