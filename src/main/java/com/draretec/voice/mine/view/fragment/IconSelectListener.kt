/*
 * Handles taps on the icon selection bottom sheet for the moment-creation fragment. Each known
 * view id first asks for the needed permission. Once granted, it either opens the picture selector
 * for the gallery, camera or video, seeded with the fragment's current upload list, or starts
 * audio capture. After that, the fragment's sheet is closed.
 */
package com.draretec.voice.mine.view.fragment

import android.support.v4.app.FragmentActivity
import android.view.View
import com.luck.picture.lib.config.PictureMimeType
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.widget.IconSelectBottomSheet
import com.draretec.voice.common.util.CallStateManager
import com.draretec.voice.mine.R
import com.draretec.voice.permission.PermissionHelper

/**
 * bean may be null, in which case the gallery is limited to images.
 */
class IconSelectListener(private val activity: FragmentActivity,
                         private val fragment: MomentCreateFragment,
                         private val bean: SyUserBean?) : IconSelectBottomSheet.Callback {

    override fun onTVClick(view: View) {
        when (view.id) {
            R.id.icon_select_photo -> {
                PermissionHelper.permission(activity) {
                    // The current list is passed so that items already chosen stay selected in the
                    // picker.
                    val photoList = fragment.uploadPhotoList
                    CallStateManager.openPictureSelector(
                            true,
                            fragment = fragment,
                            selectedDataList = photoList,
                            mimeType = if (bean?.is_streamer() == 1) PictureMimeType.ofAll() else PictureMimeType.ofImage()
                    )
                }
            }
            R.id.icon_select_camera -> {
                PermissionHelper.permission(activity) {
                    val photoList = fragment.uploadPhotoList
                    CallStateManager.openPictureSelector(
                            false,
                            fragment = fragment,
                            selectedDataList = photoList
                    )
                }
            }
            R.id.icon_select_audio -> {
                PermissionHelper.requestAudioPermission(
                        activity,
                        onGranted = { CallStateManager.audioCapture(fragment) }
                )
            }
            R.id.icon_select_video -> {
                PermissionHelper.permission(activity) {
                    val photoList = fragment.uploadPhotoList
                    CallStateManager.openPictureSelector(
                            false,
                            fragment = fragment,
                            selectedDataList = photoList,
                            mimeType = PictureMimeType.ofVideo()
                    )
                }
            }
        }
        // This sits outside every permission lambda and after the when, so it runs for each tap,
        // including unmatched ids and denied permissions.
        fragment.iconSelectBottomSheet?.cancel()
    }


}
