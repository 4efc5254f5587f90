/*
 * Read-only view over a PermissionsReport: every answer is derived from its denied list, so the
 * granted list appears only in toString.
 */
package com.draretec.voice.permission

/**
 * The answers to one PermissionHelper request.
 */
class PermissionReport(private val report: PermissionsReport) {

    val isGranted: Boolean
        get() = isAllGranted()

    val isPermanentlyDenied: Boolean
        get() = isAnyPermanentlyDenied()

    /**
     * The refused permissions, one a line.
     */
    val message: String
        get() = deniedPermissions().joinToString("\n")

    /**
     * Counts as granted whenever nothing was denied, so a request for no permissions reports true.
     */
    fun isAllGranted(): Boolean = report.denied.isEmpty()

    /**
     * True when the user chose not to be asked again for one of them.
     */
    fun isAnyPermanentlyDenied(): Boolean = report.denied.any { it.refusedNotAgain }

    fun deniedPermissions(): List<String> = report.denied.map { it.permissionName.name }

    override fun toString(): String =
        "PermissionReport(granted=${report.granted.map { it.permissionName.name }}, denied=${deniedPermissions()})"
}
