/*
 * Sends the profile editor's requests: the current user, follow totals, an image check and the
 * profile upload. uploadUserInfo turns text fields into form-data bodies and file paths into
 * multipart parts, skipping null texts and null or empty paths, so only filled fields are sent.
 */
package com.draretec.voice.voice.lib.ui.model

import com.draretec.voice.baselib.bean.ConcernTotalBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.network.api.AppApi
import com.draretec.voice.network.api.UserApi
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.result.ImgCheckResult
import com.draretec.voice.network.tools.FileProgressRequestBody
import com.draretec.voice.voice.lib.ui.contact.EditPersonHomeContact
import com.luck.picture.lib.config.PictureMimeType
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class EditPersonHomeModel : EditPersonHomeContact.Model {

    override fun getUserInfo(): Observable<HttpResponse<SyUserBean>> {
        return BaseHttpLoader.observeSync(UserApi.getCurrentUserInfo())
    }

    override fun getConcernTotal(userId: Int): Observable<HttpResponse<ConcernTotalBean>> {
        return BaseHttpLoader.observeSync(UserApi.getConcernTotal(userId))
    }

    override fun checkImage(path: String): Observable<HttpResponse<ImgCheckResult>> {
        return BaseHttpLoader.observeSync(AppApi.ImgCheck(path), false)
    }

    override fun uploadUserInfo(texts: Map<String, String?>, files: Map<String, String?>,
                                listener: FileProgressRequestBody.ProgressListener?): Observable<HttpResponse<SyUserBean>> {
        val requestMap = hashMapOf<String, RequestBody>()
        texts.forEach { (key, value) ->
            if (value != null) {
                // Every text is sent with the multipart/form-data type under its own key.
                requestMap[key] = RequestBody.create(MediaType.parse("multipart/form-data"), value)
            }
        }
        val fileParts = arrayListOf<MultipartBody.Part>()
        files.forEach { (key, path) ->
            if (!path.isNullOrEmpty()) {
                val file = File(path)
                // Example: the key video_clip gives video/mp4, the key video_img1 falls back to
                // the path's image type, and the key voice gives audio/mp4.
                val type = mimeType(key, path)
                // Progress is reported while the files are written, when someone listens.
                val body = if (listener != null) {
                    FileProgressRequestBody(file, type, listener)
                } else {
                    RequestBody.create(MediaType.parse(type), file)
                }
                // Each part carries the field key and the file's own name.
                fileParts.add(MultipartBody.Part.createFormData(key, file.name, body))
            }
        }
        // Texts go as a map of bodies and files as an array of parts, both in one request.
        return BaseHttpLoader.observeSync(UserApi.uploadHomepage(requestMap, fileParts.toTypedArray()))
    }

    private fun mimeType(key: String, path: String): String = when {
        // video_img keys start with "video" but are images, so they are excluded before the mp4
        // match.
        key.startsWith("video") && !key.startsWith("video_img") -> "video/mp4"
        key == "voice" -> "audio/mp4"
        else -> PictureMimeType.getImageMimeType(path)
    }
}
