// Stand-in for the repackaged Glide: hands on to the served Glide 4.9.0.
package com.google.glide.lib.load.resource.bitmap

typealias RoundedCorners = com.bumptech.glide.load.resource.bitmap.RoundedCorners
typealias BitmapTransformation = com.bumptech.glide.load.resource.bitmap.BitmapTransformation
