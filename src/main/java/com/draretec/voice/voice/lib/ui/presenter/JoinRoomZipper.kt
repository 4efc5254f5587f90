/*
 * An RxJava BiFunction that puts the join-room response first and the role-list response second in
 * one Pair, leaving both unchanged so they travel downstream together.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.JoinRoomResut
import com.draretec.voice.voice.lib.bean.RoleListResult
import io.reactivex.functions.BiFunction

object JoinRoomZipper : BiFunction<HttpResponse<JoinRoomResut>, HttpResponse<RoleListResult>, Pair<HttpResponse<JoinRoomResut>, HttpResponse<RoleListResult>>> {
    override fun apply(t2: HttpResponse<JoinRoomResut>, t3: HttpResponse<RoleListResult>): Pair<HttpResponse<JoinRoomResut>, HttpResponse<RoleListResult>> {
        return t2 to t3
    }
}
