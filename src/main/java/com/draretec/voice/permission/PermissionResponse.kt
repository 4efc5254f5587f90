/*
 * Per-permission answers: the sealed base lets a when over PermissionResponse cover
 * PermissionGranted and PermissionDenied without an else branch, and each newInstance wraps the
 * raw name in a PermissionName.
 */
package com.draretec.voice.permission

class PermissionName(val name: String)

/**
 * The answer for one permission.
 */
sealed class PermissionResponse(val permissionName: PermissionName)

class PermissionGranted(name: PermissionName) : PermissionResponse(name) {
    companion object {
        fun newInstance(permission: String) = PermissionGranted(PermissionName(permission))
    }
}

/**
 * refusedNotAgain: the user chose not to be asked again.
 */
class PermissionDenied(name: PermissionName, val refusedNotAgain: Boolean) : PermissionResponse(name) {
    companion object {
        fun newInstance(permission: String, refusedNotAgain: Boolean) =
            PermissionDenied(PermissionName(permission), refusedNotAgain)
    }
}
