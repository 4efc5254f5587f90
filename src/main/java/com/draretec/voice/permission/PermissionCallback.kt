/*
 * PermissionHelper calls onReport, which by default forwards to onPermissionsChecked, whose
 * default ignores the report.
 */
package com.draretec.voice.permission

/**
 * Gets the answer of a PermissionHelper request; implement either name.
 */
interface PermissionCallback {

    fun onPermissionsChecked(report: PermissionReport) {}

    fun onReport(report: PermissionReport) = onPermissionsChecked(report)
}
