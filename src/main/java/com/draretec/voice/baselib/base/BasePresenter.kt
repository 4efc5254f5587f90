package com.draretec.voice.baselib.base

/**
 * Holds the view only between attachView and detachView; check isViewAttached before use.
 */
open class BasePresenter<V : BaseView> {
    var view: V? = null

    /**
     * Call form of [view]; its JVM name differs from the property getter's.
     */
    @JvmName("viewOrNull")
    fun getView(): V? = view

    val isViewAttached: Boolean
        get() = view != null

     fun attachView(view:V){
        this.view =  view
    }

    open fun detachView() {
        this.view = null
    }

}
