/*
 * Builds the fragment's presenter by reflection from the first type argument of the subclass's
 * direct generic superclass, after router injection and before the base class creates the view. On
 * destroy it detaches the presenter's view. Rx streams bound through bindAutoDispose are disposed
 * at ON_DESTROY.
 */
package com.draretec.voice.baselib.base

import android.arch.lifecycle.Lifecycle
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.arouter.launcher.ARouter
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.AutoDisposeConverter
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

abstract class BaseMVPFragment<T : BasePresenter<*>> : BaseFragment() {

    protected var mPresenter: T? = null
        get() {
            return field
        }

        set(presenter) {
            field = presenter
        }

    /**
     * The presenter built for this fragment (null before onCreateView). Its JVM getter is renamed
     * because getPresenter() below builds a new one.
     */
    val presenter: T?
        @JvmName("presenter") get() = mPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Fills this fragment's router-injected fields first, so they are set before the presenter
        // exists or the view is built.
        ARouter.getInstance().inject(this)
        mPresenter = getPresenter()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * 创建presenter 泛型需要为BasePresenter的子类
     */
    private fun getPresenter(): T {
        try {
            // This works only when the concrete class extends BaseMVPFragment directly with a
            // concrete argument, e.g. A : BaseMVPFragment<APresenter>(); that class also needs a
            // public no-arg constructor. A subclass of A has a plain Class as its superclass, so
            // the cast fails and is rethrown as RuntimeException.
            val type: Type? = javaClass.genericSuperclass
            return ((type as ParameterizedType)
                .actualTypeArguments[0] as Class<T>).newInstance()
        } catch (e: Exception) {
            throw RuntimeException(e)
        }

    }

    override fun onDestroy() {
        mPresenter?.detachView()
        super.onDestroy()
    }

    override fun <T> bindAutoDispose(): AutoDisposeConverter<T> = AutoDispose.autoDisposable(
        AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)
    )
}
