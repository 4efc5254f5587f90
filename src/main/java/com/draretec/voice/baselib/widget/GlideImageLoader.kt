/*
 * Bridges the image picker to Glide: the picker passes a local file path, which is turned into a
 * file Uri and loaded into the given view.
 */
package com.draretec.voice.baselib.widget

import android.app.Activity
import android.net.Uri
import android.widget.ImageView
import com.google.glide.lib.Glide
import com.lzy.imagepicker.loader.ImageLoader
import java.io.File

/**
 * The image picker's loader: shows local files through Glide.
 */
class GlideImageLoader : ImageLoader {

    override fun displayImage(activity: Activity, path: String, imageView: ImageView, width: Int, height: Int) {
        Glide.with(activity).load(Uri.fromFile(File(path))).into(imageView)
    }

    override fun displayImagePreview(activity: Activity, path: String, imageView: ImageView, width: Int, height: Int) {
        // Previews load the same way as the grid thumbnails.
        Glide.with(activity).load(Uri.fromFile(File(path))).into(imageView)
    }

    override fun clearMemoryCache() {
    }
}
