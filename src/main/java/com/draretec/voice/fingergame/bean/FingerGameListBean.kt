/*
 * Server page of open challenges; list may be null.
 */
package com.draretec.voice.fingergame.bean

data class FingerGameListBean(var list: List<FingerGameBean>? = null)
