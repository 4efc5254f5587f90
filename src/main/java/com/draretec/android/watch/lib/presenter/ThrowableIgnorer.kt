/*
 * RxJava error consumer whose accept ignores its throwable entirely, with no effect.
 */
package com.draretec.android.watch.lib.presenter

import io.reactivex.functions.Consumer

internal object ThrowableIgnorer : Consumer<Throwable> {
    override fun accept(t: Throwable) {}
}
