/*
 * A Glide transformation that center-crops a bitmap to the target size and then rounds its
 * corners.
 */
package com.draretec.voice.baselib.widget

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.google.glide.lib.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Crops the image to fill the view, then rounds its corners by radius pixels.
 */
class RoundedCornerTransform(private val radius: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Cropping first puts the rounded corners on the edges of the final size.
        val cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        return TransformationUtils.roundedCorners(pool, cropped, radius)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The radius is part of the cache key, so each radius keeps its own cached result.
        messageDigest.update("RoundedCornerTransform$radius".toByteArray())
    }

    /**
     * equals and hashCode also go by radius alone, so two instances with the same radius count as
     * one transformation for caching.
     */
    override fun equals(other: Any?): Boolean = other is RoundedCornerTransform && other.radius == radius

    override fun hashCode(): Int = "RoundedCornerTransform".hashCode() + radius
}
