/*
 * nodes stays null when absent; toString lists only the node URLs.
 */
package com.letv.android.sdk.model

/**
 * The linkshell answer: the nodes a film can be played from, best first.
 */
class VideoBean {
    var nodes: List<Node>? = null

    class Node {
        var url: String = ""
    }

    override fun toString(): String = "VideoBean(nodes=${nodes?.map { it.url }})"
}
