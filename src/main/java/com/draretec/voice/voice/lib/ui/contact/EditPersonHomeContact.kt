/*
 * Contract for editing one's own profile. The presenter is given a user id and refreshes user info
 * and follow counts into View. It checks photos through Model.checkImage, reporting through
 * showImgCheck, and saves through uploadUserInfo. Model takes the saved fields as two maps: texts
 * to keep and local files to upload.
 */
package com.draretec.voice.voice.lib.ui.contact

import android.content.Context
import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.ConcernTotalBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.result.ImgCheckResult
import com.draretec.voice.network.tools.FileProgressRequestBody
import com.draretec.voice.voice.lib.bean.ConcernTotalResult
import io.reactivex.Observable

/**
 * 编辑个人主页
 */
interface EditPersonHomeContact {

    interface View : BaseView {
        fun showUseInfo(userBean: SyUserBean)
        fun loading()
        fun showContent()
        fun showConcernTotal(concernTotalResult: ConcernTotalResult)
        fun showImgCheck(isCheck: Boolean)
        /**
         * Not nullable, unlike a plain Context getter, so callers can use it without a check.
         */
        fun getActivityContext(): Context
        fun clearCache()
    }

    interface Presenter {
        fun setUserId(userId: Int)
        fun refresh()
        fun uploadPhoto(path: String)
        /**
         * Takes the current and new values side by side for three photos, the voice and three
         * videos with their cover images. The presenter turns them into Model's two maps. listener
         * may be left out and is null then.
         */
        fun uploadUserInfo(photo1: String, photo2: String, photo3: String, voiceUrl: String,
                           newPhoto1: String, newPhoto2: String, newPhoto3: String, newVoice: String, voiceDuration: String,
                           videoUrl1: String?, videoUrl2: String?, videoUrl3: String?,
                           videoFile1: String?, videoFile2: String?, videoFile3: String?,
                           videoImg1: String?, videoImg2: String?, videoImg3: String?,
                           videoImgFile1: String?, videoImgFile2: String?, videoImgFile3: String?,
                           listener: FileProgressRequestBody.ProgressListener? = null)
    }

    interface Model {
        fun getUserInfo(): Observable<HttpResponse<SyUserBean>>
        /**
         * Answers ConcernTotalBean, while View.showConcernTotal takes ConcernTotalResult, so the
         * presenter converts between the two.
         */
        fun getConcernTotal(userId: Int): Observable<HttpResponse<ConcernTotalBean>>
        fun checkImage(path: String): Observable<HttpResponse<ImgCheckResult>>

        /**
         * texts are the fields kept as they are (null leaves a field unchanged, "" clears it);
         * files the local files to upload in their place (null or "" for none).
         */
        fun uploadUserInfo(texts: Map<String, String?>, files: Map<String, String?>,
                           listener: FileProgressRequestBody.ProgressListener?): Observable<HttpResponse<SyUserBean>>
    }
}
