/*
 * Lists the props the user owns, identified by id only.
 */
package com.draretec.voice.mine.bean

/**
 * The props of one kind the user owns; their ids come as text.
 */
data class MyPropResult(var list: List<Prop> = emptyList()) {

    /**
     * The id is a String, so matching it against DressPropBean's Int id needs a conversion.
     */
    data class Prop(var propid: String = "")
}
