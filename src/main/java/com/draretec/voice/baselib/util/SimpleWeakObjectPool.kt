/*
 * Pools reusable objects through weak references, so the garbage collector can still collect
 * pooled objects.
 */
package com.draretec.voice.baselib.util

import java.lang.ref.WeakReference

/**
 * Keeps up to size objects for reuse, without keeping them alive.
 */
class SimpleWeakObjectPool<T>(private val size: Int) {

    private val pool = ArrayDeque<WeakReference<T>>()

    fun get(): T? {
        while (pool.isNotEmpty()) {
            // Cleared references are dropped as they are met, and an empty pool returns null.
            pool.removeFirst().get()?.let { return it }
        }
        return null
    }

    fun recycle(t: T) {
        if (pool.size < size) pool.addLast(WeakReference(t))
    }
}
