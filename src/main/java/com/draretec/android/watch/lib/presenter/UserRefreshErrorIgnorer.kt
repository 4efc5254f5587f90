/*
 * RxJava error consumer that swallows every throwable without logging or output.
 */
package com.draretec.android.watch.lib.presenter

import io.reactivex.functions.Consumer

internal object UserRefreshErrorIgnorer : Consumer<Throwable> {
    override fun accept(t: Throwable) {}
}
