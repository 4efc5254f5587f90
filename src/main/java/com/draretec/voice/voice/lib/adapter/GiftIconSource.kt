/*
 * Feeds an Rx Observable one drawable, loaded by ImageLoader from the gift's icon, each time it is
 * subscribed; loading runs on the subscribing thread.
 */
package com.draretec.voice.voice.lib.adapter

import android.graphics.drawable.Drawable

import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.util.ImageLoader

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class GiftIconSource(
        private val bean: GiftBean
) : ObservableOnSubscribe<Drawable> {

    override fun subscribe(emitter: ObservableEmitter<Drawable>) {
        emitter.onNext(ImageLoader.getDrawable(bean.icon, 12, 9))
    }
}
