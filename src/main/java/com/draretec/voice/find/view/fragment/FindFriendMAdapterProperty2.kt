/*
 * Wraps one FindFriendFragment as a bound, mutable property reference to its mAdapter, answering
 * reflection with the owner class, property name and JVM getter signature, and forwarding reads
 * and writes to that fragment.
 */
package com.draretec.voice.find.view.fragment

import com.draretec.voice.find.adapter.FindCardAdapter
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class FindFriendMAdapterProperty2(fragment: FindFriendFragment) : MutablePropertyReference0(fragment) {

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(FindFriendFragment::class.java)
    }

    override val name: String get() {
        return "mAdapter"
    }

    /**
     * JVM descriptor of the getter: it takes no arguments and returns a FindCardAdapter, which may
     * be null.
     */
    override fun getSignature(): String {
        return "getMAdapter()Lcom/draretec/voice/find/adapter/FindCardAdapter;"
    }

    override fun get(): Any? {
        return (receiver as FindFriendFragment).mAdapter
    }

    override fun set(value: Any?) {
        (receiver as FindFriendFragment).mAdapter=value as FindCardAdapter?
    }
}
