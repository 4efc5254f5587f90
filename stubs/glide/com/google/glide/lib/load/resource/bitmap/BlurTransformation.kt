// Stand-in for the blur transformation of the app's repackaged Glide (not part of Glide itself):
// a box blur of the given radius on a scaled-down copy, drawn by the served Glide 4.9.0.
package com.google.glide.lib.load.resource.bitmap

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import java.security.MessageDigest

class BlurTransformation(private val radius: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val scale = 8
        val w = Math.max(1, outWidth / scale)
        val h = Math.max(1, outHeight / scale)
        val small = Bitmap.createScaledBitmap(toTransform, w, h, true)
        val pixels = IntArray(w * h)
        small.getPixels(pixels, 0, w, 0, 0, w, h)
        val r = Math.max(1, radius / scale)
        blur(pixels, w, h, r, true)
        blur(pixels, w, h, r, false)
        small.setPixels(pixels, 0, w, 0, 0, w, h)
        return Bitmap.createScaledBitmap(small, outWidth, outHeight, true)
    }

    /** One pass of a box blur, along rows or along columns. */
    private fun blur(pixels: IntArray, w: Int, h: Int, r: Int, rows: Boolean) {
        val lines = if (rows) h else w
        val len = if (rows) w else h
        val out = IntArray(len)
        for (line in 0 until lines) {
            for (i in 0 until len) {
                var a = 0; var red = 0; var g = 0; var b = 0; var n = 0
                for (k in Math.max(0, i - r)..Math.min(len - 1, i + r)) {
                    val p = pixels[if (rows) line * w + k else k * w + line]
                    a += p ushr 24; red += p shr 16 and 0xff; g += p shr 8 and 0xff; b += p and 0xff; n++
                }
                out[i] = (a / n shl 24) or (red / n shl 16) or (g / n shl 8) or (b / n)
            }
            for (i in 0 until len) pixels[if (rows) line * w + i else i * w + line] = out[i]
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("BlurTransformation$radius".toByteArray())
    }

    override fun equals(other: Any?): Boolean = other is BlurTransformation && other.radius == radius

    override fun hashCode(): Int = "BlurTransformation".hashCode() + radius
}
