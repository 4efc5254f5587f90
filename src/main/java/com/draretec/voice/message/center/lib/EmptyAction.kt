package com.draretec.voice.message.center.lib

internal object EmptyAction : () -> Unit {
    override fun invoke() {}
}
