/*
 * Declares an empty singleton object with no constants or members.
 */
package com.draretec.voice.network.arouter

object NetworkRouterConstants {
}
