/*
 * Filled one answer at a time through addGranted and addDenied; both lists stay mutable and keep
 * their insertion order.
 */
package com.draretec.voice.permission

/**
 * The answers for several permissions asked at once.
 */
class PermissionsReport {
    val granted = mutableListOf<PermissionGranted>()
    val denied = mutableListOf<PermissionDenied>()

    fun addGranted(permission: PermissionGranted) {
        granted.add(permission)
    }

    fun addDenied(permission: PermissionDenied) {
        denied.add(permission)
    }
}
