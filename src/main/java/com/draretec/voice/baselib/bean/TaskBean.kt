/*
 * Task data plus the sign-in marker isSign, which is isOpen read under another name.
 */
package com.draretec.voice.baselib.bean

/**
 * A daily or new-user task. Status 1 is to do, 2 is claimable, 3 is done; action says where a
 * to-do task leads (2 voice card, 3 moment, 4 identity, 5 profile).
 */
data class TaskBean(
    var id: Int = 0,
    var title: String = "",
    var status: Int = 0,
    var action: Int = 0,
    var isOpen: Boolean = false
) {
    /**
     * The sign-in entry is the one the app puts first in the list, made open; the backend's tasks
     * never are.
     */
    @get:JvmName("getIsSign")
    val isSign: Boolean
        get() = isOpen

    /**
     * This function compiles to isSign() and the property's getter to getIsSign, so both exist on
     * the JVM without clashing.
     */
    fun isSign(): Boolean = isSign
}
