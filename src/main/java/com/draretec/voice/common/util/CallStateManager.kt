/*
 * Wraps PictureSelector for picking, capturing and previewing media, and runs video compression
 * through VideoController. Two pieces of shared state mark a running call: recordingActivity while
 * a video camera is open, and compressThread while compressVideo runs; isCalling reports either,
 * and reset ends both. Every cover or compressed file written here stays in cacheFiles until
 * cleanUp deletes it. Being a single object, its state is shared by the whole process.
 */
package com.draretec.voice.common.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.support.v4.app.Fragment
import com.draretec.voice.baselib.util.AppUtils
import com.iceteck.silicompressorr.videocompression.VideoController
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import java.io.FileOutputStream

/**
 * Picks, previews and compresses media for the upload screens, and keeps the state of the one
 * running call: a video being recorded by the camera or a video being compressed.
 */
object CallStateManager {

    // 上传视频的大小上限 10 MB
    private const val MAX_VIDEO_SIZE = 10485760L

    /**
     * Set only when the camera is opened for video; stays set until stopRecording or cleanUp
     * clears it.
     */
    private var recordingActivity: Activity? = null
    /**
     * The thread inside compressVideo, non-null only while a conversion runs, so cancelCompress
     * knows which thread to interrupt.
     */
    private var compressThread: Thread? = null
    private var compressCancelled = false
    /**
     * Covers and compressed videos written to the cache folder, deleted together by cleanUp.
     */
    private val cacheFiles = mutableListOf<File>()

    /**
     * Opens the gallery (isGallery) or the camera; the result comes to the activity's
     * onActivityResult with PictureConfig.CHOOSE_REQUEST.
     */
    fun openPicker(isGallery: Boolean, activity: Activity, maxSelectNum: Int = 1, mineType: Int = PictureMimeType.ofImage()) {
        val selector = PictureSelector.create(activity)
        // The gallery allows several picks only when maxSelectNum is above 1: 9 gives MULTIPLE, 1
        // gives SINGLE.
        if (isGallery) {
            selector.openGallery(mineType)
                    .maxSelectNum(maxSelectNum)
                    .selectionMode(if (maxSelectNum > 1) PictureConfig.MULTIPLE else PictureConfig.SINGLE)
                    .compress(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
        } else {
            // An image camera leaves isRecording false; only a video camera marks the call as
            // running.
            if (mineType == PictureMimeType.ofVideo()) {
                recordingActivity = activity
            }
            selector.openCamera(mineType)
                    .compress(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
        }
    }

    /**
     * Opens the gallery or the camera from an activity or a fragment, with the items already
     * picked, and an optional crop to aspectRatioX:aspectRatioY.
     */
    fun openPictureSelector(isGallery: Boolean,
                            activity: Activity? = null,
                            selectedDataList: List<LocalMedia>? = null,
                            maxSelectNum: Int = 9,
                            enableCrop: Boolean = false,
                            aspectRatioX: Int = 1,
                            aspectRatioY: Int = 1,
                            fragment: Fragment? = null,
                            mimeType: Int = PictureMimeType.ofImage(),
                            requestCode: Int = PictureConfig.CHOOSE_REQUEST) {
        // A fragment wins over the activity when both are given, so the result goes to the
        // fragment's onActivityResult.
        val selector = if (fragment != null) PictureSelector.create(fragment) else PictureSelector.create(activity)
        val model = if (isGallery) selector.openGallery(mimeType) else selector.openCamera(mimeType)
        // The camera path gets the same selection, crop and compress settings as the gallery.
        model.maxSelectNum(maxSelectNum)
                .selectionMode(if (maxSelectNum > 1) PictureConfig.MULTIPLE else PictureConfig.SINGLE)
                .selectionMedia(selectedDataList)
                .enableCrop(enableCrop)
                .withAspectRatio(aspectRatioX, aspectRatioY)
                .compress(true)
                .forResult(requestCode)
    }

    /**
     * Records a sound; the result comes to the fragment like a picked file.
     */
    fun audioCapture(fragment: Fragment) {
        PictureSelector.create(fragment)
                .openCamera(PictureMimeType.ofAudio())
                .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * Shows the item at position; a video plays, images can be paged.
     */
    fun openPreview(position: Int, medias: List<LocalMedia>, activity: Activity) {
        if (medias.isEmpty()) return
        // The position wraps round the list: position 4 with 3 items shows item 1, and the same
        // wrapped index opens the image pager.
        val media = medias[position % medias.size]
        if (PictureMimeType.eqVideo(media.mimeType)) {
            PictureSelector.create(activity).externalPictureVideo(media.path)
        } else {
            PictureSelector.create(activity).externalPicturePreview(position % medias.size, medias)
        }
    }

    fun previewImages(index: Int, medias: List<LocalMedia>, fragment: Fragment) {
        PictureSelector.create(fragment).externalPicturePreview(index, medias)
    }

    fun previewVideo(activity: Activity, videoPath: String, coverPath: String) {
        PictureSelector.create(activity).externalPictureVideo(videoPath)
    }

    fun previewVideo(fragment: Fragment, videoPath: String, coverPath: String) {
        PictureSelector.create(fragment).externalPictureVideo(videoPath)
    }

    fun previewAudio(fragment: Fragment, audioPath: String) {
        PictureSelector.create(fragment).externalPictureAudio(audioPath)
    }

    fun playVideo(activity: Activity, videoUrl: String, coverUrl: String) {
        PictureSelector.create(activity).externalPictureVideo(videoUrl)
    }

    /**
     * Compresses the video into the cache folder on the calling thread; cancelCompress stops it.
     */
    fun compressVideo(path: String, listener: VideoController.CompressProgressListener): CompressResult {
        // A nanoTime name keeps each run's output file distinct.
        val target = File(AppUtils.getApp().cacheDir, "compress_${System.nanoTime()}.mp4")
        // Cleared before the run so a cancel of an earlier run does not mark this one.
        compressCancelled = false
        // Recorded so that cancelCompress, called from another thread, can interrupt this one.
        compressThread = Thread.currentThread()
        val success = try {
            VideoController.getInstance().convertVideo(path, target.absolutePath, VideoController.COMPRESS_QUALITY_MEDIUM, listener)
        } finally {
            // Cleared even when the conversion throws, so isCompressing does not stay true after
            // the run.
            compressThread = null
            // A cancel leaves the thread interrupted; clear it so the thread can go on.
            Thread.interrupted()
        }
        // A written output is tracked for cleanUp even when the run was cancelled.
        if (success) cacheFiles.add(target)
        // Outcomes: finished and not cancelled gives success with the path; cancelled gives
        // cancelled true and success false; a failed conversion gives an empty path.
        return CompressResult(success && !compressCancelled, compressCancelled, if (success) target.absolutePath else "")
    }

    /**
     * Strictly above 10485760 bytes: a file of exactly that size is sent as it is.
     */
    fun needCompress(file: File): Boolean = file.length() > MAX_VIDEO_SIZE

    fun isCompressing(): Boolean = compressThread != null

    fun cancelCompress() {
        // Does nothing when no compression runs; the flag is set before the interrupt so the run
        // reports itself cancelled.
        compressThread?.let {
            compressCancelled = true
            it.interrupt()
        }
    }

    fun isRecording(): Boolean = recordingActivity != null

    /**
     * Closes the camera that is recording a video.
     */
    fun stopRecording() {
        // Closes the activity this activity started with CHOOSE_REQUEST, then forgets it, so
        // isRecording turns false.
        recordingActivity?.finishActivity(PictureConfig.CHOOSE_REQUEST)
        recordingActivity = null
    }

    fun isCalling(): Boolean = isRecording() || isCompressing()

    /**
     * Ends the running call: a recording is stopped and a compression cancelled.
     */
    fun reset() {
        // Stops the recording first, then cancels the compression; each step does nothing when its
        // call is not running.
        stopRecording()
        cancelCompress()
    }

    /**
     * Deletes the compressed videos and covers made here.
     */
    fun cleanUp() {
        // Forgets the recording activity without closing its camera, then deletes every tracked
        // file and empties the list.
        recordingActivity = null
        cacheFiles.forEach { it.delete() }
        cacheFiles.clear()
    }

    fun clear() = cleanUp()

    /**
     * The first frame of the video as a JPEG in the cache folder; null when none can be read.
     */
    fun getVideoCover(context: Context, data: LocalMedia): String? = getCacheFile(context, getPath(context, data))?.absolutePath

    fun getVideoPath(data: LocalMedia): String = getMediaPath(data)

    fun getMediaPath(media: LocalMedia): String = media.path

    /**
     * The file path of the media; a content uri is looked up in the media store.
     */
    fun getPath(context: Context, media: LocalMedia): String {
        val path = media.path
        // Plain file paths are returned as they are.
        if (!path.startsWith("content://")) return path
        context.contentResolver.query(Uri.parse(path), arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            // No row, or a null DATA column, falls back to the original uri string.
            if (it.moveToFirst()) return it.getString(0) ?: path
        }
        return path
    }

    /**
     * The cover of the video at path: its first frame, written to the cache folder.
     */
    fun getCacheFile(context: Context, path: String): File? {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            // A video with no readable frame at time 0 gives null and writes no file.
            val frame = retriever.getFrameAtTime(0) ?: return null
            val file = File(context.cacheDir, "cover_${System.nanoTime()}.jpg")
            // The frame is written as JPEG at quality 80, and use closes the stream.
            FileOutputStream(file).use { frame.compress(Bitmap.CompressFormat.JPEG, 80, it) }
            cacheFiles.add(file)
            return file
        } catch (e: Exception) {
            return null
        } finally {
            // The retriever is released on every path, including the early null return.
            retriever.release()
        }
    }

    /**
     * Builds a LocalMedia with only path and mime type set, which is what openPreview and the path
     * helpers read.
     */
    fun createMedia(path: String, type: String): LocalMedia {
        val media = LocalMedia()
        media.path = path
        media.mimeType = type
        return media
    }
}
