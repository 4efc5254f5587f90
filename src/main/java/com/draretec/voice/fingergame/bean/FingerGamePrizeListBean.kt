/*
 * Page of gifts to post a challenge for; list may be null.
 */
package com.draretec.voice.fingergame.bean

data class FingerGamePrizeListBean(var list: List<FingerGamePrizeBean>? = null)
