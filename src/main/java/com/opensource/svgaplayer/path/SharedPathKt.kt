/*
 * Declares one top-level Path instance shared by all code that uses it.
 */
package com.opensource.svgaplayer.path

import android.graphics.Path

val sharedPath = Path()
