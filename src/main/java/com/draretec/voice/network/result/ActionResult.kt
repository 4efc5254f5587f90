package com.draretec.voice.network.result

/**
 * The result of a change; callers only look at the envelope's code.
 */
class ActionResult
