/*
 * Holds the Application passed to init; because the field is lateinit, getApp before init throws
 * UninitializedPropertyAccessException.
 */
package com.draretec.voice.baselib.util

import android.app.Application

/**
 * Keeps the application for the helpers that need a context of their own.
 */
object AppUtils {

    private lateinit var app: Application

    fun init(application: Application) {
        app = application
    }

    fun getApp(): Application = app
}
