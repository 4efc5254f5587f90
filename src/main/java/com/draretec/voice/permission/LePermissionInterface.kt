/*
 * Builder contract for permission requests: a single permission reports one PermissionResponse to
 * a PermissionListener, several permissions report a PermissionsReport to a PermissionsListener,
 * and each withListener returns the builder for start.
 */
package com.draretec.voice.permission

/**
 * Asks for runtime permissions: permission() or permissions(), then withListener(), then start().
 */
interface LePermissionInterface {

    fun permission(permission: String): SinglePermissionListener

    fun permissions(vararg permissions: String): MultiPermissionListener

    fun withErrorListener(errorListener: ErrorListener): LePermissionInterface

    fun start()

    interface SinglePermissionListener {
        fun withListener(listener: PermissionListener): LePermissionInterface
    }

    interface MultiPermissionListener {
        fun withListener(listener: PermissionsListener): LePermissionInterface
    }
}
