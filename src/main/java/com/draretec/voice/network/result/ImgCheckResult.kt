package com.draretec.voice.network.result

/**
 * An image that passed the check, with the address it was stored under.
 */
class ImgCheckResult(var image: String = "")
