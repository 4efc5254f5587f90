/*
 * Creates the presenter by reflection in onCreate, before calling super.onCreate, and keeps it in
 * mPresenter. Its view is detached again in onDestroy; presenter and getPresenter both just read
 * mPresenter.
 */
package com.draretec.voice.baselib.base

import android.os.Bundle

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * BaseActivity with a presenter, built from the type argument before initView() runs (subclasses
 * attach their view to it there) and detached in onDestroy.
 */
abstract class BaseMVPActivity<P : BasePresenter<*>> : BaseActivity() {

    /**
     * Null until onCreate assigns it.
     */
    protected var mPresenter: P? = null

    /**
     * Property form of getPresenter(); its JVM getter is renamed so the two do not clash.
     */
    val presenter: P?
        @JvmName("presenter") get() = mPresenter

    fun getPresenter(): P? = mPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        mPresenter = createPresenter()
        super.onCreate(savedInstanceState)
    }

    /**
     * Reads the type argument of the direct superclass only, like BaseMVPFragment; any failure is
     * rethrown unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    private fun createPresenter(): P {
        try {
            val type: Type? = javaClass.genericSuperclass
            // E.g. LoginActivity : BaseMVPActivity<LoginPresenter>() yields LoginPresenter here;
            // newInstance needs a public no-argument constructor.
            return ((type as ParameterizedType).actualTypeArguments[0] as Class<P>).newInstance()
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    override fun initView() {
    }

    override fun onDestroy() {
        // Detached before super.onDestroy; mPresenter still holds the reference afterwards.
        mPresenter?.detachView()
        super.onDestroy()
    }
}
