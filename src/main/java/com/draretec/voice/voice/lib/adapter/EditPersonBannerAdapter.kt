/*
 * A ViewPager adapter that shows a list of image URLs as pages, mapping its page positions back
 * onto that list so swiping loops through it. A page whose URL equals one of the three non-empty
 * video cover URLs is drawn with a video-cover layout; any other page is a plain cropped image.
 * Tapping a page opens a preview through CallStateManager with a media list built lazily from the
 * same URLs. In that list, slots 0 to 2 become video entries when the matching video URL is set.
 * The pager creates and drops pages through instantiateItem and destroyItem, with each page view
 * serving as its own key object.
 */
package com.draretec.voice.voice.lib.adapter

import android.app.Activity
import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.common.util.CallStateManager
import com.draretec.voice.voice.lib.R

class EditPersonBannerAdapter(
    private val context: Context,
    private val urls: List<String>,
    private val videoImgUrl: String = "",
    private val videoUrl: String = "",
    private val videoImgUrl2: String = "",
    private val videoUrl2: String = "",
    private val videoImgUrl3: String = "",
    private val videoUrl3: String = ""
) :
    PagerAdapter() {

    // A large count lets the pager loop through the images.
    override fun getCount(): Int {
        // Any list size other than one reports 1000 pages; for example, with three URLs those
        // pages map onto indices 0, 1, 2, 0 and so on.
        return if (urls.size != 1) 1000 else 1
    }

    /**
     * Built on first use, with one entry per URL in order, so entry indices match urls. Entries
     * past index 2 are added with none of their fields set here.
     */
    private val medias by lazy {
        mutableListOf<LocalMedia>().apply {
            urls.forEachIndexed { index, _ ->
                val media = LocalMedia()
                when (index) {
                    0 -> {
                        // A set video URL replaces the image at this slot: the path becomes the
                        // video, the cover goes into compressPath, and the type is fixed to mp4.
                        if (videoUrl.isNotEmpty()) {
                            media.mimeType = "video/mp4"
                            media.path = videoUrl
                            media.compressPath = videoImgUrl
                        } else {
                            media.mimeType = PictureMimeType.getImageMimeType(urls[index])
                            media.path = urls[index]
                        }
                    }
                    1 -> {
                        if (videoUrl2.isNotEmpty()) {
                            media.mimeType = "video/mp4"
                            media.path = videoUrl2
                            media.compressPath = videoImgUrl2
                        } else {
                            media.mimeType = PictureMimeType.getImageMimeType(urls[index])
                            media.path = urls[index]
                        }
                    }
                    2 -> {
                        if (videoUrl3.isNotEmpty()) {
                            media.mimeType = "video/mp4"
                            media.path = videoUrl3
                            media.compressPath = videoImgUrl3
                        } else {
                            media.mimeType = PictureMimeType.getImageMimeType(urls[index])
                            media.path = urls[index]
                        }
                    }
                }
                add(media)
            }
        }
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Folds the pager position onto the list, so position 7 with three URLs gives index 1.
        val index = position % urls.size
        val url = urls[index]
        val imageView: View
        // The non-empty checks keep an unset cover URL from matching an empty entry in urls.
        if (videoImgUrl.isNotEmpty() && videoImgUrl == url
            || videoImgUrl2.isNotEmpty() && videoImgUrl2 == url
            || videoImgUrl3.isNotEmpty() && videoImgUrl3 == url
        ) {
            imageView = View.inflate(container.context, R.layout.user_video_img, null)
            ImageLoader.showImg(
                url,
                imageView.findViewById<ImageView>(R.id.fragment_show_video_cover),
                R.drawable.sy_drawable_rectangle_default_bg,
                isDownsampling = true
            )
        } else {
            imageView = ImageView(container.context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            ImageLoader.showImg(
                url,
                imageView,
                R.drawable.sy_drawable_rectangle_default_bg,
                isDownsampling = true
            )
        }
        imageView.setOnClickListener {
            // The adapter's context must be an Activity, or this cast fails when a page is tapped.
            CallStateManager.openPreview(position, medias, context as Activity)
        }
        container.removeView(imageView)
        container.addView(imageView)
        // The view itself is returned as the key object, which lets isViewFromObject compare by
        // identity.
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The object given here is the view returned by instantiateItem, so it can be cast and
        // removed directly.
        container.removeView(obj as View)
    }
}
