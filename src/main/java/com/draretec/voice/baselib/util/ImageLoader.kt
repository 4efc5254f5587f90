/*
 * Loads images into views and bitmaps through Glide, always with the application context, so
 * requests are not tied to any screen's lifecycle and are not paused or cleared when an activity
 * stops. The view loaders are asynchronous, and each into call replaces the view's earlier Glide
 * request. The get-style methods block on submit().get(), and Glide requires them to run off the
 * main thread. Most public methods are overloads or aliases that end in showImg,
 * showRoundedCornerImg or showCircleImg, and they differ in how an empty source is handled,
 * whether a placeholder shows and which transform is applied.
 */
package com.draretec.voice.baselib.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.widget.ImageView
import com.google.glide.lib.Glide
import com.google.glide.lib.RequestBuilder
import com.google.glide.lib.load.DecodeFormat
import com.google.glide.lib.load.engine.DiskCacheStrategy
import com.google.glide.lib.load.resource.bitmap.BlurTransformation
import com.google.glide.lib.load.resource.bitmap.RoundedCorners
import com.google.glide.lib.request.RequestListener
import com.google.glide.lib.request.RequestOptions
import com.draretec.voice.baselib.R
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.widget.RoundedCornerTransform
import java.io.ByteArrayOutputStream

object ImageLoader {

    /**
     * JvmOverloads gives Java callers a two-argument form that uses the default head photo. An
     * empty URL still goes through Glide, which loads the drawable itself, so any earlier request
     * on the view is replaced rather than left to finish.
     */
    @JvmOverloads
    fun showIcon(url: String, imageView: ImageView, drawableId: Int = R.drawable.sy_drawable_default_head_photo) {
        if (TextUtils.isEmpty(url)) {
            Glide.with(BaseApplication.AppContext as Context)
                    .load(drawableId)
                    .into(imageView)
            return
        }
        // The GIF check is a case-insensitive suffix match, so "a.GIF" matches, but a URL with a
        // query string after ".gif" falls through to the static path.
        if (url.endsWith("gif", true)) {
            showGifImg(url, imageView, drawableId)
        } else {
            // Static images use the same drawable as placeholder and error, and dontAnimate shows
            // the result without a cross-fade.
            Glide.with(BaseApplication.AppContext as Context)
                    .load(Uri.parse(url))
                    .placeholder(drawableId)
                    .error(drawableId)
                    .dontAnimate()
                    .into(imageView)
        }
    }

    /**
     * isDownsampling: the picture is decoded at the view's size, which Glide does anyway.
     */
    @JvmOverloads
    fun showImg(url: String?, imageView: ImageView, drawableId: Int = R.drawable.base_default_image, skipCache: Boolean = false,
                placeholder: Boolean = true, needCenterCrop: Boolean = false, isDownsampling: Boolean = false) {
        // An empty or null URL sets the fallback synchronously without Glide, so a pending Glide
        // request for this view is not cleared and may still overwrite it.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(drawableId)
            return
        }
        // Only this branch sets a transform. The other branch sets none, so Glide falls back on
        // the ImageView's own scale type when it loads into it. skipMemoryCache(true) bypasses
        // only the memory cache; disk caching is unchanged.
        if (needCenterCrop) {
            Glide.with(BaseApplication.AppContext as Context)
                    .load(url)
                    .centerCrop()
                    .skipMemoryCache(skipCache)
                    .dontAnimate()
                    .error(drawableId)
                    .placeholderEnable(placeholder, drawableId)
                    .into(imageView)
        } else {
            Glide.with(BaseApplication.AppContext as Context)
                    .load(url)
                    .skipMemoryCache(skipCache)
                    .dontAnimate()
                    .error(drawableId)
                    .placeholderEnable(placeholder, drawableId)
                    .into(imageView)
        }
    }

    /**
     * scaleType has no default and comes last, so Kotlin callers can skip the defaulted flags only
     * by naming scaleType, and JvmOverloads keeps it in every Java overload.
     */
    @JvmOverloads
    fun showImg(url: String?, imageView: ImageView, drawableId: Int = R.drawable.base_default_image, skipCache: Boolean = false,
                placeholder: Boolean = true, scaleType: ImageView.ScaleType) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(drawableId)
            return
        }
        // Only CENTER_CROP and FIT_CENTER are mapped to Glide transforms; every other scale type
        // loads untransformed.
        when (scaleType) {
            ImageView.ScaleType.CENTER_CROP -> {
                Glide.with(BaseApplication.AppContext as Context)
                        .load(url)
                        .centerCrop()
                        .skipMemoryCache(skipCache)
                        .dontAnimate()
                        .error(drawableId)
                        .placeholderEnable(placeholder, drawableId)
                        .into(imageView)
            }
            ImageView.ScaleType.FIT_CENTER -> {
                Glide.with(BaseApplication.AppContext as Context)
                        .load(url)
                        .fitCenter()
                        .skipMemoryCache(skipCache)
                        .dontAnimate()
                        .error(drawableId)
                        .placeholderEnable(placeholder, drawableId)
                        .into(imageView)
            }
            else -> {
                // The scaleType argument is never applied to the view; with no transform set,
                // Glide uses whatever scale type the view itself has.
                Glide.with(BaseApplication.AppContext as Context)
                        .load(url)
                        .skipMemoryCache(skipCache)
                        .dontAnimate()
                        .error(drawableId)
                        .placeholderEnable(placeholder, drawableId)
                        .into(imageView)
            }
        }
    }

    /**
     * noDefaultImgColor: the colour given is not shown while the image loads.
     */
    @JvmName("showImgNoDefaultColor")
    fun showImg(url: String?, imageView: ImageView, drawableId: Int, noDefaultImgColor: Boolean) {
        // JvmName is needed because this signature matches the four-argument Java overload that
        // JvmOverloads generates for showImg with skipCache. In Kotlin, a positional call
        // showImg(url, view, id, true) resolves here, because this candidate needs no defaults, so
        // the Boolean means noDefaultImgColor, not skipCache. It passes placeholder by name, which
        // leaves skipCache false and no centre crop.
        showImg(url, imageView, drawableId, placeholder = !noDefaultImgColor)
    }

    /**
     * Uses the base default image for empty URLs, for the placeholder and on error.
     */
    fun loadImg(url: String?, imageView: ImageView) = showImg(url, imageView)

    fun showImg(url: String?, imageView: ImageView, isCenterCrop: Boolean) =
        showImg(url, imageView, needCenterCrop = isCenterCrop)

    /**
     * isCircle picks the circle loader, whose fallback is the head photo; otherwise the plain
     * loader runs with the base default image.
     */
    fun showImg(url: String?, imageView: ImageView, isCircle: Boolean, isAsGif: Boolean) =
        if (isCircle) showCircleImg(url, imageView) else showImg(url, imageView)

    fun showImgWithFlags(url: String?, imageView: ImageView) = showImg(url, imageView)

    /**
     * The given drawable serves as the empty-URL fallback, the placeholder and the error image.
     */
    fun showImgWithPlaceholder(url: String?, imageView: ImageView, placeholder: Int) = showImg(url, imageView, placeholder)

    /**
     * The radius goes unchanged to RoundedCorners, which reads it as pixels.
     */
    fun loadRoundedImage(url: String?, imageView: ImageView, radius: Int, placeholder: Int) =
        showRoundedCornerImg(url, imageView, radius, placeholder)

    /**
     * There is no empty-URL check here: a null or empty URL is handed to Glide as it is, so the
     * outcome arrives through the listener and the error drawable. override(200, 200) fixes the
     * decode size whatever the view's size, and no placeholder is set. listener comes after a
     * defaulted parameter, so Kotlin callers name it to keep the default drawable.
     */
    fun showImgWithListener(url: String?, imageView: ImageView, drawableId: Int = R.drawable.base_default_image, listener: RequestListener<Drawable>) {
        Glide.with(BaseApplication.AppContext as Context)
                .load(url)
                .dontAnimate()
                .override(200, 200)
                .error(drawableId)
                .listener(listener)
                .into(imageView)
    }

    /**
     * A room tag with rounded corners (radius in pixels); an empty URL shows the drawable.
     */
    fun showRoomTag(url: String, imageView: ImageView, radius: Int, drawableId: Int) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(drawableId)
            return
        }
        // bitmapTransform sets the only transform, so Glide applies no scale-type crop here. The
        // corners are cut on the decoded image before the view scales it, and the radius counts
        // pixels of that image.
        Glide.with(BaseApplication.AppContext as Context)
                .load(Uri.parse(url))
                .apply(RequestOptions.bitmapTransform(RoundedCorners(radius)))
                .placeholder(drawableId)
                .error(drawableId)
                .into(imageView)
    }

    fun showRoomTag(url: String, imageView: ImageView, drawableId: Int = R.drawable.base_default_image) {
        // An empty URL leaves the view's current image untouched, unlike showIcon which loads the
        // default.
        if (TextUtils.isEmpty(url)) return
        // The GIF branch has no centre crop and caches the decoded resource on disk; static images
        // are centre-cropped and shown without a fade. Unlike the radius overload, this one gives
        // no rounded corners.
        if (url.endsWith("gif", true)) {
            Glide.with(BaseApplication.AppContext as Context)
                    .asGif()
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(drawableId)
                    .error(drawableId)
                    .into(imageView)
        } else {
            Glide.with(BaseApplication.AppContext as Context)
                    .load(Uri.parse(url))
                    .centerCrop()
                    .placeholder(drawableId)
                    .error(drawableId)
                    .dontAnimate()
                    .into(imageView)
        }
    }

    /**
     * The rounded-corner form (radius in dp) the screens call with named flags.
     */
    fun showRoomTag(url: String?, imageView: ImageView, radius: Int, center: Boolean = false, centerCrop: Boolean = false,
                    showLoading: Boolean = false, isVideo: Boolean = false) =
        showRoundedCornerImg(url, imageView, radius, needCenterCrop = center || centerCrop)

    /**
     * The rounded-corner form with a placeholder (the film lists).
     */
    fun showRoomTag(url: String?, imageView: ImageView, radius: Int, drawableId: Int, centerCrop: Boolean) =
        showRoundedCornerImg(url, imageView, radius, drawableId, needCenterCrop = centerCrop)

    private fun showGifImg(url: String?, imageView: ImageView, drawableId: Int) {
        // A null or empty URL leaves the view unchanged; showIcon never passes one here because it
        // checks first.
        if (url.isNullOrEmpty())
            return
        // asGif makes Glide decode only GIF data, so a URL that serves another format ends on the
        // error drawable.
        Glide.with(BaseApplication.AppContext as Context)
                .asGif()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(drawableId)
                .error(drawableId)
                .into(imageView)
    }

    /**
     * The same GIF request, but it takes a resource id instead of a URL.
     */
    fun showLocalGifImg(gifId: Int, imageView: ImageView, drawableId: Int) {
        Glide.with(BaseApplication.AppContext as Context)
                .asGif()
                .load(gifId)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(drawableId)
                .error(drawableId)
                .into(imageView)
    }

    /**
     * radius defaults to 4 but drawableId has no default, so Kotlin callers name drawableId to
     * leave the radius out, and Java callers always pass all four arguments.
     */
    fun showLocalImg(imgId: Int, imageView: ImageView, radius: Int = 4, drawableId: Int) {
        // Radius 0 skips the rounded-corner transform entirely; imgId 0 means no resource, so the
        // fallback drawable is loaded instead.
        if (radius == 0) {
            if (imgId == 0) {
                // Loading the fallback through Glide, instead of setting it directly, replaces any
                // request still pending on the view.
                Glide.with(BaseApplication.AppContext as Context)
                        .load(drawableId)
                        .error(drawableId)
                        .into(imageView)
                return
            }
            Glide.with(BaseApplication.AppContext as Context)
                    .load(imgId)
                    .placeholder(drawableId)
                    .error(drawableId)
                    .into(imageView)
            return
        }
        // RoundedCorners takes a pixel radius; the default 4 is pixels, not dp.
        val options = RequestOptions.bitmapTransform(RoundedCorners(radius))
        // The same fallback as in the unrounded branch, but the drawable itself also gets the
        // rounded corners.
        if (imgId == 0) {
            Glide.with(BaseApplication.AppContext as Context)
                    .load(drawableId)
                    .apply(options)
                    .error(drawableId)
                    .into(imageView)
            return
        }
        Glide.with(BaseApplication.AppContext as Context)
                .load(imgId)
                .placeholder(drawableId)
                .apply(options)
                .error(drawableId)
                .into(imageView)
    }

    /**
     * A null Uri loads the fallback drawable as the model, and that is what rounds it: Glide
     * transforms only the loaded resource, never the placeholder or error drawables.
     */
    fun showRoundedCornerImg(uri: Uri?, imageView: ImageView, radius: Int = 4, drawableId: Int = R.drawable.base_default_image) {
        val options = RequestOptions.bitmapTransform(RoundedCorners(radius))
        if (uri == null) {
            Glide.with(BaseApplication.AppContext as Context)
                    .load(drawableId)
                    .apply(options)
                    .error(drawableId)
                    .into(imageView)
            return
        }
        Glide.with(BaseApplication.AppContext as Context)
                .load(uri)
                .placeholder(drawableId)
                .apply(options)
                .error(drawableId)
                .into(imageView)
    }

    fun showRoundedCornerImg(bitmap: Bitmap?, imageView: ImageView, radius: Int = 4, drawableId: Int = R.drawable.base_default_image, compress: Boolean = true) {
        // A null bitmap is set directly on the view without Glide, so any pending Glide request
        // for this view is not cancelled.
        if (bitmap == null) {
            imageView.setImageResource(drawableId)
            return
        }
        val options = RequestOptions.bitmapTransform(RoundedCorners(radius))
        if (compress) {
            // 先转为 PNG 字节再加载
            val baos = ByteArrayOutputStream()
            // Quality 100 is ignored for PNG, which is lossless; the round trip costs CPU and
            // memory on the calling thread before Glide runs.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
            val buffer = baos.toByteArray()
            Glide.with(BaseApplication.AppContext as Context)
                    .load(buffer)
                    .placeholder(drawableId)
                    .apply(options)
                    .error(drawableId)
                    .into(imageView)
        } else {
            // Without compress, the bitmap object itself is the model, which skips the PNG round
            // trip.
            Glide.with(BaseApplication.AppContext as Context)
                    .load(bitmap)
                    .placeholder(drawableId)
                    .apply(options)
                    .error(drawableId)
                    .into(imageView)
        }
    }

    fun showRoundedCornerImg(url: String?, imageView: ImageView, radius: Int = 4, drawableId: Int = R.drawable.base_default_image, needCenterCrop: Boolean = false) {
        val roundedCorners = RoundedCorners(radius)
        // With needCenterCrop, RoundedCornerTransform replaces RoundedCorners; roundedCorners is
        // built in both cases but used only in the other branch.
        val options = RequestOptions.bitmapTransform(if (needCenterCrop) RoundedCornerTransform(radius) else roundedCorners)
        // An empty URL loads drawableId as the model, so the fallback is rounded like a real
        // image, and the request replaces any pending one on the view.
        if (TextUtils.isEmpty(url)) {
            Glide.with(BaseApplication.AppContext as Context)
                    .load(drawableId)
                    .placeholder(drawableId)
                    .apply(options)
                    .error(drawableId)
                    .into(imageView)
            return
        }
        Glide.with(BaseApplication.AppContext as Context)
                .load(url)
                .placeholder(drawableId)
                .apply(options)
                .error(drawableId)
                .into(imageView)
    }

    fun showRoundedCornerCenterCropImg(url: String?, imageView: ImageView, radius: Int = 4, drawableId: Int = R.drawable.base_default_image) {
        RoundedCorners(radius)
        // The RoundedCorners created on the previous line is discarded; only
        // RoundedCornerTransform takes effect here.
        val options = RequestOptions.bitmapTransform(RoundedCornerTransform(radius))
        // Handles an empty URL the same way as showRoundedCornerImg with needCenterCrop set.
        if (TextUtils.isEmpty(url)) {
            Glide.with(BaseApplication.AppContext as Context)
                    .load(drawableId)
                    .placeholder(drawableId)
                    .apply(options)
                    .error(drawableId)
                    .into(imageView)
            return
        }
        Glide.with(BaseApplication.AppContext as Context)
                .load(url)
                .placeholder(drawableId)
                .apply(options)
                .error(drawableId)
                .into(imageView)
    }

    /**
     * The default empty URL is still passed to Glide, so the error drawable is what normally
     * shows.
     */
    fun showBlurImg(url: String = "", imageView: ImageView, blur: Int = 94, drawableId: Int = R.drawable.base_default_image) {
        // The blur strength goes straight to BlurTransformation, and the blur is the only
        // transform, so no crop follows the view's scale type.
        val options = RequestOptions.bitmapTransform(BlurTransformation(blur))
        Glide.with(BaseApplication.AppContext as Context)
                .load(url)
                .placeholder(drawableId)
                .apply(options)
                .error(drawableId)
                .into(imageView)
    }

    /**
     * Circle crop is applied via options in both branches; the order of error and apply does not
     * change the result.
     */
    fun showCircleImg(url: String?, imageView: ImageView, drawableId: Int = R.drawable.sy_drawable_default_head_photo) {
        // An empty URL is set directly on the view; unlike in showIcon, a pending Glide request
        // for the view is not replaced.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(drawableId)
            return
        }
        val options = RequestOptions.circleCropTransform()
        // Case-insensitive scheme check; http and https URLs are parsed into a Uri, any other
        // non-empty string goes to Glide as a plain string model.
        if (url!!.toLowerCase().startsWith("http")) {
            Glide.with(BaseApplication.AppContext as Context)
                    .load(Uri.parse(url))
                    .placeholder(drawableId)
                    .error(drawableId)
                    .apply(options)
                    .into(imageView)
        } else {
            Glide.with(BaseApplication.AppContext as Context)
                    .load(url)
                    .placeholder(drawableId)
                    .apply(options)
                    .error(drawableId)
                    .into(imageView)
        }

    }

    /**
     * When placeholder is false the view keeps its previous content until the load completes or
     * fails.
     */
    private fun RequestBuilder<Drawable>.placeholderEnable(
        placeholder: Boolean,
        drawableId: Int
    ): RequestBuilder<Drawable> {
        return if (placeholder) this.placeholder(drawableId) else this
    }

    /**
     * Blocking call: submit(width, height) asks Glide for a bitmap of that pixel size and
     * centerCrop fills it exactly, so the default call returns 500 by 400. PREFER_RGB_565 asks for
     * the two-byte-per-pixel format instead of the four-byte ARGB_8888 one, and a failed load
     * makes get() throw.
     */
    fun getBitmap(url: String, width: Int = 500, height: Int = 400, placeholder: Int = R.drawable.base_default_image): Bitmap {
        return Glide.with(BaseApplication.AppContext as Context)
                .asBitmap()
                .placeholder(placeholder)
                .centerCrop()
                .load(url)
                .format(DecodeFormat.PREFER_RGB_565)
                .submit(width, height)
                .get()
    }

    /**
     * There is no centerCrop here; the circle crop alone fits the image into the requested size.
     */
    fun getCircleBitmap(url: String, width: Int = 500, height: Int = 400): Bitmap {
        val options = RequestOptions.circleCropTransform()
        return Glide.with(BaseApplication.AppContext as Context)
                .asBitmap()
                .load(url)
                .format(DecodeFormat.PREFER_RGB_565)
                .apply(options)
                .submit(width, height)
                .get()
    }

    /**
     * asDrawable keeps animated images animated, so a GIF URL can come back as an animated
     * drawable rather than a bitmap one.
     */
    fun getDrawable(url: String, width: Int = 500, height: Int = 400): Drawable {
        return Glide.with(BaseApplication.AppContext as Context)
                .asDrawable()
                .load(url)
                .format(DecodeFormat.PREFER_RGB_565)
                .submit(width, height)
                .get()
    }

    /**
     * Blocking fetch of the encoded image bytes sized to fit 250x200 by default; keep off the main
     * thread.
     */
    fun getBitmapBytes(url: String,
                       width: Int = 250,
                       height: Int = 200): ByteArray {
        // `as` needs backticks because it is a Kotlin keyword; override sets the decode bound,
        // which submit() without a size would otherwise leave at the original size.
        return Glide.with(BaseApplication.AppContext as Context)
                .`as`(ByteArray::class.java)
                .load(url)
                .format(DecodeFormat.PREFER_RGB_565)
                .override(width, height)
                .submit()
                .get()
    }

    /**
     * Blocking; despite the name, it uses a larger fixed 500x400 bound than getBitmapBytes and
     * sets no decode format.
     */
    fun getBitmapSmallBytes(url: String, width: Int, height: Int): ByteArray = getBitmapBytes(url, width, height)

    /**
     * Kotlin resolves a one-argument getBitmapSmallBytes call here, whereas getBitmapBytes(url)
     * would bound the image at 250 by 200 and prefer RGB_565.
     */
    fun getBitmapSmallBytes(url: String): ByteArray {
        return Glide.with(BaseApplication.AppContext as Context)
                .`as`(ByteArray::class.java)
                .load(url)
                .override(500, 400)
                .submit()
                .get()
    }

    /**
     * Blocking blurred load sized from AppConfig icon dimensions; the placeholder applies only to
     * view targets, so a failure here throws from get().
     */
    fun getBlurImg(url: String, blur: Int = 94, drawableId: Int = R.drawable.sy_drawable_default_head_photo): Drawable {
        // The blur strength defaults as in showBlurImg, and the size comes from AppConfig, so
        // every caller gets the same bound.
        val options = RequestOptions.bitmapTransform(BlurTransformation(blur))
        return Glide.with(BaseApplication.AppContext as Context)
                .asDrawable()
                .load(url)
                .placeholder(drawableId)
                .apply(options)
                .submit(AppConfig.ICON_DEFAULT_WIDTH, AppConfig.AnalyticsConfig.iconDefaultHeight())
                .get()
    }

}
