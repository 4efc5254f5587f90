/*
 * Lists VIP privileges with the level each unlocks.
 */
package com.draretec.voice.mine.bean

/**
 * The VIP privileges, each with the level it comes at.
 */
data class PrivilegesResult(var list: List<Privilege> = emptyList()) {

    /**
     * vip_level is the lowest VIP level that has this privilege.
     */
    data class Privilege(var name: String = "", var vip_level: Int = 0)
}
