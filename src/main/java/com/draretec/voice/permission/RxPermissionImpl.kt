/*
 * Wraps RxPermissions behind a fluent builder. Calling permission or permissions picks single or
 * multi mode and stores the request observable, the withListener and withErrorListener calls
 * attach callbacks, and start subscribes to the observable on the main thread. Each emitted
 * Permission is either kept as the single result or sorted into a PermissionsReport, and when the
 * observable completes the matching listener gets the outcome. Calls must run in order:
 * permission(s), then listeners, then start, because start dereferences the stored observable.
 */
package com.draretec.voice.permission

import android.support.v4.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions

class RxPermissionImpl(activity: FragmentActivity) : LePermissionInterface,
    LePermissionInterface.SinglePermissionListener,
    LePermissionInterface.MultiPermissionListener {
    /**
     * Chooses which result path onNext and onComplete take; permission sets it to true and
     * permissions sets it to false.
     */
    private var singlePermission = false
    private val rxPermissions = RxPermissions(activity)
    /**
     * Holds the requestEach stream from the last permission or permissions call; it must be
     * non-null when start runs.
     */
    private var observable: Observable<Permission>? = null
    private var permissionsReport: PermissionsReport? = null
    private var singlePermissionResult: Permission? = null
    private var errorListener: ErrorListener? = null
    private var permissionsListener: PermissionsListener? = null
    private var permissionListener: PermissionListener? = null

    override fun withErrorListener(errorListener: ErrorListener): LePermissionInterface {
        this.errorListener = errorListener
        return this
    }


    override fun start() {
        // Observing on the main thread means every listener callback runs on the Android main
        // thread.
        observable!!.observeOn(AndroidSchedulers.mainThread()).subscribe(
            object : Observer<Permission> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(permission: Permission) {
                    // In single mode, each emission overwrites the previous one, so only the last
                    // Permission is reported.
                    if (singlePermission) {
                        singlePermissionResult = permission
                    } else {
                        // Creates the report lazily as a fallback; permissions already creates a
                        // fresh report.
                        if (permissionsReport == null) {
                            permissionsReport = PermissionsReport()
                        }
                        when {
                            permission.granted -> permissionsReport!!.addGranted(PermissionGranted.newInstance(permission.name))
                            permission.shouldShowRequestPermissionRationale -> permissionsReport!!.addDenied(
                                PermissionDenied.newInstance(permission.name, false)
                            )
                            else -> permissionsReport!!.addDenied(
                                PermissionDenied.newInstance(
                                    permission.name,
                                    true
                                )
                            )
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    // Errors only reach the error listener, with a fixed message; the result
                    // listeners are not called.
                    errorListener?.onError("申请权限出错")
                }

                override fun onComplete() {
                    if (singlePermission) {
                        // The single listener is called once, on completion, with the same
                        // three-way classification that onNext uses for the report.
                        permissionListener?.let { listener ->
                            singlePermissionResult!!.let {
                                listener.onPermissionResult(
                                    when {
                                        it.granted -> PermissionGranted(PermissionName(it.name))
                                        it.shouldShowRequestPermissionRationale -> PermissionDenied(PermissionName(it.name), false)
                                        else -> PermissionDenied(PermissionName(it.name), refusedNotAgain = true)
                                    }
                                )
                            }
                        }
                    } else {
                        // The multi listener gets the whole accumulated report once, after every
                        // requested permission has been emitted.
                        permissionsListener?.let { listener ->
                            permissionsReport?.let {
                                listener.onPermissionsResult(it)
                            }

                        }
                    }
                }

            }
        )
    }


    override fun permission(permission: String): LePermissionInterface.SinglePermissionListener {
        singlePermission = true
        observable = rxPermissions.requestEach(permission)
        return this
    }

    override fun permissions(vararg permissions: String): LePermissionInterface.MultiPermissionListener {
        singlePermission = false
        // A new report for each request keeps results from an earlier request out of this one.
        permissionsReport = PermissionsReport()
        observable = rxPermissions.requestEach(*permissions)
        return this;
    }


    override fun withListener(listener: PermissionListener): LePermissionInterface {
        permissionListener = listener
        return this
    }

    /**
     * This overload is chosen by argument type and serves the multi-permission path.
     */
    override fun withListener(listener: PermissionsListener): LePermissionInterface {
        permissionsListener = listener
        return this
    }

}
