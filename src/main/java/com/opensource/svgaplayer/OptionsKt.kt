/*
 * Holds one BitmapFactory.Options instance visible only within this file.
 */
package com.opensource.svgaplayer

import android.graphics.BitmapFactory

private val options = BitmapFactory.Options()
