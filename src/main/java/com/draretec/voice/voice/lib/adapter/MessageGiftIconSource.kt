/*
 * Feeds an Rx Observable one drawable, loaded by ImageLoader from the message's gift icon, on each
 * subscription.
 */
package com.draretec.voice.voice.lib.adapter

import android.graphics.drawable.Drawable

import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.message.center.lib.bean.MessageBean

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class MessageGiftIconSource(
        private val bean: MessageBean
) : ObservableOnSubscribe<Drawable> {

    override fun subscribe(emitter: ObservableEmitter<Drawable>) {
        // A missing gift or icon becomes an empty string before loading.
        emitter.onNext(ImageLoader.getDrawable(bean.gift?.icon
                ?: "", 12, 9))
    }
}
