/*
 * Page of the user's game records; list may be null.
 */
package com.draretec.voice.fingergame.bean

data class FingerGameRecordListBean(var list: List<FingerGameRecordBean>? = null)
