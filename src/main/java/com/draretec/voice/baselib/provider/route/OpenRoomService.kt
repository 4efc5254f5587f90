/*
 * Router-provided contract that opens a room by id and source; openRoom is a default alias
 * forwarding to open.
 */
package com.draretec.voice.baselib.provider.route

import com.alibaba.android.arouter.facade.template.IProvider

interface OpenRoomService : IProvider {
    fun open(roomId: String, from: String)

    fun openRoom(roomId: String, from: String) = open(roomId, from)
}
