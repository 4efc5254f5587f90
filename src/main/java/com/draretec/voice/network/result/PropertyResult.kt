package com.draretec.voice.network.result

/**
 * A user property, e.g. whether the first-login gift was taken (0 = not yet).
 */
class PropertyResult(var value: Int = 0)
