package com.draretec.voice.message.center.lib

internal class SendTextAction constructor(private val text: String) : () -> Unit {
    override fun invoke() {
        MessageCenter.sendText(text)
    }
}
