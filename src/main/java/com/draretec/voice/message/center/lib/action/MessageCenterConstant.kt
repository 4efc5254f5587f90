/*
 * Holds two RTC identifiers, each produced by StringDecoder.decode once, when the object is first
 * accessed.
 */
package com.draretec.voice.message.center.lib.action

import com.draretec.voice.baselib.StringDecoder

object MessageCenterConstant {
    val RTC_ID: String = StringDecoder.decode("ElpVWTsfUVhLDFBaax9fChENWFtpSFhaEVwAXGtLDVo=")
    val RTC_ID_TEST: String = StringDecoder.decode("QVkCD25ID14VWVALa0pQVxIKBA87QVFcEVtWWjpNUQo=")
}
