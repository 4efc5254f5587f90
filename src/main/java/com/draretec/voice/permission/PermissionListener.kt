/*
 * Receives the answer to a single-permission request through onPermissionResult.
 */
package com.draretec.voice.permission

interface PermissionListener {
    /**
     * The result is a PermissionGranted or a PermissionDenied.
     */
    fun onPermissionResult(result: PermissionResponse)
}
