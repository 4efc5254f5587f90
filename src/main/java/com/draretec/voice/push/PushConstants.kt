/*
 * Holds the route path string used to look up the push service.
 */
package com.draretec.voice.push

object PushConstants {
    const val PUSH_PATH = "/push/IPushServiceImp"
}
