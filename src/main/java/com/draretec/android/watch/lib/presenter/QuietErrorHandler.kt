/*
 * RxJava error consumer that swallows every throwable, leaving no log or output.
 */
package com.draretec.android.watch.lib.presenter

import io.reactivex.functions.Consumer

internal object QuietErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable) {}
}
