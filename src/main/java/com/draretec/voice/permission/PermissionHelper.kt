/*
 * Permission entry point: request, from and withActivity each return a new Request. A Request
 * collects permissions and a callback, and on start hands them to RxPermissionImpl, wrapping the
 * resulting PermissionsReport in a PermissionReport for the callback. permission,
 * requiresPermission and requestAudioPermission are shortcuts that ask for a fixed set and run an
 * action only when everything is granted.
 */
package com.draretec.voice.permission

import android.Manifest
import android.support.v4.app.FragmentActivity

/**
 * Asks for runtime permissions through RxPermissionImpl: request(activity).permissions(..)
 * .callback(..).start(); from, withActivity and request are the same entry.
 */
object PermissionHelper {

    // taking and picking photos and videos
    private val MEDIA = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    private val AUDIO = arrayOf(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    fun request(activity: FragmentActivity) = Request(activity)

    fun from(activity: FragmentActivity) = Request(activity)

    fun withActivity(activity: FragmentActivity) = Request(activity)

    /**
     * Runs onGranted once the camera and storage permissions are all granted.
     */
    fun permission(activity: FragmentActivity, onGranted: () -> Unit) = ask(activity, MEDIA, onGranted)

    fun requiresPermission(activity: FragmentActivity, onGranted: () -> Unit) = ask(activity, MEDIA, onGranted)

    fun requestAudioPermission(activity: FragmentActivity, onGranted: () -> Unit) = ask(activity, AUDIO, onGranted)

    private fun ask(activity: FragmentActivity, permissions: Array<String>, onGranted: () -> Unit) {
        request(activity).permissions(*permissions).callback(object : PermissionCallback {
            override fun onPermissionsChecked(report: PermissionReport) {
                // Any refusal, permanent or not, skips onGranted; no dialog or retry happens here.
                if (report.isAllGranted()) {
                    onGranted()
                }
            }
        }).start()
    }

    class Request(private val activity: FragmentActivity) {
        /**
         * Empty until permissions is called; a second call replaces the set instead of adding to
         * it.
         */
        private var permissions: Array<out String> = emptyArray()
        /**
         * With no callback set, the answer is dropped.
         */
        private var callback: PermissionCallback? = null

        fun permissions(vararg permissions: String): Request {
            this.permissions = permissions
            return this
        }

        fun callback(callback: PermissionCallback): Request {
            this.callback = callback
            return this
        }

        /**
         * The callback gets the answer on the main thread once the user has answered.
         */
        fun start() {
            RxPermissionImpl(activity)
                .permissions(*permissions)
                .withListener(object : PermissionsListener {
                    override fun onPermissionsResult(report: PermissionsReport) {
                        // Calls onReport, so callbacks that only override onPermissionsChecked
                        // still get the answer through its default forwarding.
                        callback?.onReport(PermissionReport(report))
                    }
                })
                .start()
        }

        fun request() = start()
    }
}
