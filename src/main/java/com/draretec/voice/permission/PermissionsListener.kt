/*
 * Receives every answer of a multi-permission request in one PermissionsReport.
 */
package com.draretec.voice.permission

interface PermissionsListener {
    fun onPermissionsResult(report: PermissionsReport)
}
