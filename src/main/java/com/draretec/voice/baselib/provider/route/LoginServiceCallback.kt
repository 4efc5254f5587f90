package com.draretec.voice.baselib.provider.route

/**
 * Handed by the host app to the login provider.
 */
interface LoginServiceCallback
