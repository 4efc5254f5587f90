package com.draretec.voice.baselib.bean

/**
 * The answer to the identity check; only its code is used.
 */
class CheckIdentiyBean
