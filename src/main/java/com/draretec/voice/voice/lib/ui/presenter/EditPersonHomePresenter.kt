/*
 * Drives the page where users edit their own home page. It reads the user's info and follow totals
 * through EditPersonHomeModel and pushes them to the view, checks a picked image before it is
 * used, and sends the edited photos, voice and videos in one request. mUserId is shared state:
 * setUserId must run first, because getConcernTotal reads it. Every request is bound to the view's
 * lifecycle with bindAutoDispose, and clearCache is called after each upload ends, whether it
 * worked or not.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.network.tools.FileProgressRequestBody
import com.draretec.voice.voice.lib.bean.ConcernTotalResult
import com.draretec.voice.voice.lib.service.UserInfoConsumer
import com.draretec.voice.voice.lib.ui.contact.EditPersonHomeContact
import com.draretec.voice.voice.lib.ui.model.EditPersonHomeModel

/**
 * 编辑个人主页：照片墙、视频和语音签名的上传，以及关注和粉丝数。
 */
class EditPersonHomePresenter : BasePresenter<EditPersonHomeContact.View>(), EditPersonHomeContact.Presenter {

    private val mModel = EditPersonHomeModel()
    /**
     * Stays 0 until setUserId is called, so a totals request made before then would ask for user
     * 0.
     */
    private var mUserId = 0

    /**
     * The totals follow the user shown, so they are loaded with each new user info.
     */
    override fun setUserId(userId: Int) {
        mUserId = userId
        getConcernTotal()
    }

    override fun refresh() {
        mModel.getUserInfo()
                .doOnNext(UserInfoConsumer)
                .`as`(view!!.bindAutoDispose())
                .subscribe({ response ->
                    response.data?.let { view?.showUseInfo(it) }
                }, {
                    // A failed refresh is only logged, and the view keeps what it already shows.
                    LogUtils.error("EditPersonHomePresenter refresh ${it.message}")
                })
    }

    private fun getConcernTotal() {
        mModel.getConcernTotal(mUserId)
                .`as`(view!!.bindAutoDispose())
                .subscribe({ response ->
                    response.data?.let {
                        // The three response fields are copied into ConcernTotalResult in this
                        // order: concern, fans, track_live.
                        view?.showConcernTotal(ConcernTotalResult(it.concern_total, it.fans_total, it.track_live))
                    }
                }, {
                    LogUtils.error("EditPersonHomePresenter getConcernTotal ${it.message}")
                })
    }

    /**
     * Checks the image before it is uploaded; a refused image answers false, any other failure
     * drops the pick.
     */
    override fun uploadPhoto(path: String) {
        mModel.checkImage(path)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    view?.showImgCheck(true)
                }, {
                    LogUtils.error("EditPersonHomePresenter uploadPhoto ${it.message}")
                    // Only an ApiException with a code from 4001 to 4003 counts as a refusal.
                    // Network errors and other codes go to clearCache instead.
                    if (it is ApiException && it.code in 4001..4003) {
                        view?.showImgCheck(false)
                    } else {
                        view?.clearCache()
                    }
                })
    }

    /**
     * Sends the three slots, the voice and the videos at once: the urls kept, and the new files
     * in their place. The new user info is stored and shown.
     */
    override fun uploadUserInfo(photo1: String, photo2: String, photo3: String, voiceUrl: String,
                                newPhoto1: String, newPhoto2: String, newPhoto3: String, newVoice: String, voiceDuration: String,
                                videoUrl1: String?, videoUrl2: String?, videoUrl3: String?,
                                videoFile1: String?, videoFile2: String?, videoFile3: String?,
                                videoImg1: String?, videoImg2: String?, videoImg3: String?,
                                videoImgFile1: String?, videoImgFile2: String?, videoImgFile3: String?,
                                listener: FileProgressRequestBody.ProgressListener?) {
        // The text fields carry the stored urls, and linkedMapOf keeps the keys in this order. An
        // empty voiceDuration is sent as a null value rather than "": "" gives null, while "12"
        // stays "12".
        val texts = linkedMapOf(
                "photo_imgurl1" to photo1, "photo_imgurl2" to photo2, "photo_imgurl3" to photo3,
                "voice_url" to voiceUrl, "voice_duration" to voiceDuration.takeIf { it.isNotEmpty() },
                "video_url" to videoUrl1, "video_url2" to videoUrl2, "video_url3" to videoUrl3,
                "video_imgurl" to videoImg1, "video_imgurl2" to videoImg2, "video_imgurl3" to videoImg3)
        // These are the local paths of the new media. The photo and voice paths are non-null
        // Strings, while any video entry may be null.
        val files = linkedMapOf(
                "photo1" to newPhoto1, "photo2" to newPhoto2, "photo3" to newPhoto3, "voice" to newVoice,
                "video1" to videoFile1, "video2" to videoFile2, "video3" to videoFile3,
                "video_img1" to videoImgFile1, "video_img2" to videoImgFile2, "video_img3" to videoImgFile3)
        mModel.uploadUserInfo(texts, files, listener)
                .doOnNext(UserInfoConsumer)
                .`as`(view!!.bindAutoDispose())
                .subscribe({ response ->
                    view?.clearCache()
                    // clearCache has already run, so the picked files are dropped even when data
                    // is null and nothing is shown.
                    response.data?.let { view?.showUseInfo(it) }
                }, {
                    LogUtils.error("EditPersonHomePresenter uploadUserInfo ${it.message}")
                    view?.clearCache()
                    // Only ApiException messages reach the user; any other failure is just logged.
                    if (it is ApiException) {
                        ToastUtils.show(it.message)
                    }
                })
    }
}
