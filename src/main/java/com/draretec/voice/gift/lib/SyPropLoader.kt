/*
 * Base for loaders of one prop kind. A subclass fetches the list into propMap in getPropList, can
 * mark a fetch in progress with setLoading, and maps each prop to its folder.
 */
package com.draretec.voice.gift.lib

import com.draretec.voice.gift.lib.bean.PropBean
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps one kind of prop by propid, filled by getPropList(); the map is written on the io
 * scheduler and read on the main thread.
 */
abstract class SyPropLoader {

    private var loading = false

    val propMap: MutableMap<Int, PropBean> = ConcurrentHashMap()

    /**
     * The subclass's simple name, for use as a log tag.
     */
    val tag: String
        get() = javaClass.simpleName

    fun isLoading() = loading

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    abstract fun getPropList()

    /**
     * The folder of the prop's files; created when create is true.
     */
    abstract fun getPropLocalPath(propBean: PropBean, create: Boolean): File
}
