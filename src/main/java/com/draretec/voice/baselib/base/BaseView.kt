/*
 * View contract that lets presenters tie RxJava2 subscriptions to the view lifecycle.
 */
package com.draretec.voice.baselib.base

import com.uber.autodispose.AutoDisposeConverter

interface BaseView {

    /**
     * 完美绑定RxJava2的dispose机制
     */
    fun <T> bindAutoDispose(): AutoDisposeConverter<T>
}
