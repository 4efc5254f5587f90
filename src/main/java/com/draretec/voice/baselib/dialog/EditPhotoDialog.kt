/*
 * Builds a dialog from base_dialog_edit_photo. setImage or setImagePath loads a picture into
 * edit_photo_image through ImageLoader, and setListener or its alias stores the listener that
 * edit_photo_delete reports to. Touching outside the dialog also cancels it.
 */
package com.draretec.voice.baselib.dialog

import android.content.Context
import android.support.v7.app.AppCompatDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.draretec.voice.baselib.R
import com.draretec.voice.baselib.util.ImageLoader

/**
 * Shows a picked or uploaded photo with a delete option; the delete tap goes to the listener,
 * a tap on the photo closes the dialog.
 */
class EditPhotoDialog(context: Context) : AppCompatDialog(context) {

    private val imageView: ImageView
    private var mListener: PhotoDialogListener? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.base_dialog_edit_photo, null)
        imageView = view.findViewById(R.id.edit_photo_image)
        imageView.setOnClickListener { dismiss() }
        // With no listener set, the delete tap does nothing; the listener receives the tapped
        // delete view, not the image.
        view.findViewById<View>(R.id.edit_photo_delete).setOnClickListener { mListener?.onOptionClick(it) }
        setContentView(view)
        setCanceledOnTouchOutside(true)
    }

    /** A remote url or a local path. */
    fun setImage(url: String?) {
        ImageLoader.showImg(url, imageView)
    }

    fun setImagePath(path: String) {
        ImageLoader.showImg(path, imageView)
    }

    fun setListener(listener: PhotoDialogListener) {
        mListener = listener
    }

    /**
     * Alias of setListener; a later call replaces the earlier listener.
     */
    fun setPhotoDialogListener(listener: PhotoDialogListener) = setListener(listener)

    /**
     * Told when the delete option is tapped. Implementers override onOptionClick, or onPhotoClick,
     * which onOptionClick calls by default.
     */
    interface PhotoDialogListener {
        // A listener that overrides neither method ignores the tap, since onPhotoClick is empty by
        // default.
        fun onOptionClick(view: View) = onPhotoClick(view)

        fun onPhotoClick(v: View) {}
    }
}
