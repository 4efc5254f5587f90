/*
 * Shows one image full screen and closes with a result code picked by the title bar buttons.
 * initView reads the intent extras, loads the file at "localUrl" if it exists and otherwise the
 * "imageUrl" address, then wires the close listeners. The "requestCode" extra decides which result
 * the left button returns.
 */
package com.draretec.voice.im.ui.view

import android.view.View
import android.widget.RelativeLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.github.chrisbanes.photoview.PhotoView
import com.gyf.immersionbar.ImmersionBar
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.im.R
import java.io.File

@Route(path = "/im/PreviewPhotoActivity")
class PreviewPhotoActivity : BaseActivity() {

    private val mImageView by lazy { findViewById<PhotoView>(R.id.im_image) }
    private val mTitleLayout by lazy { findViewById<TitleLayout>(R.id.im_tl_title_view) }
    private val mRootLayout by lazy { findViewById<RelativeLayout>(R.id.root_layout) }
    private val mLocalUrl by lazy { intent.getStringExtra("localUrl") ?: "" }
    private var isFromLocal = false
    private val mImageUrl by lazy { intent.getStringExtra("imageUrl") ?: "" }
    /**
     * Keeps -1 when the extra is absent, which matches neither case in the left listener, so that
     * button then just finishes.
     */
    private var mRequestCode: Int = -1

    override fun provideLayout(): Int {
        return R.layout.im_activity_preview_photo
    }

    override fun initView() {
        ImmersionBar.with(this).fullScreen(true).init()

        mRequestCode = intent.getIntExtra("requestCode", -1)
        mRequestCode = intent.getIntExtra("requestCode", -1)

        //本地图片
        LogUtils.d(" localUrl =$mLocalUrl  ")
        //判断图片是否存在
        val file = File(mLocalUrl)
        // A local file wins over the remote address, and only this branch shows the title bar and
        // its buttons.
        if (file.exists()) {
            ImageLoader.showImg(mLocalUrl, mImageView, R.drawable
                    .base_default_image, true, false)

            mTitleLayout.visibility = View.VISIBLE
        } else if (mImageUrl.isNotEmpty()) {
            // For a remote image the title bar is hidden, so tapping the photo or the area outside
            // it is the way to close.
            mTitleLayout.visibility = View.GONE
            ImageLoader.showImg(mImageUrl, mImageView, R.drawable.base_default_image, true, false)

            mImageView.setOnOutsidePhotoTapListener { finish() }
            mImageView.setOnClickListener { finish() }
        }

        mTitleLayout.setLeftClickListener(View.OnClickListener {
            // requestCode 0 returns 4 and 1 returns 5, each with the launching intent as data; any
            // other value finishes with no result set.
            when (mRequestCode) {
                0 -> {
                    setResult(4, intent)
                    finish()
                }
                1 -> {
                    setResult(5, intent)
                    finish()
                }
                else -> {
                    finish()
                }
            }
        })

        mTitleLayout.setRightClickListener(View.OnClickListener {
            // The right button returns 3 whatever the request code was.
            setResult(3, intent)
            finish()
        })
    }

}
