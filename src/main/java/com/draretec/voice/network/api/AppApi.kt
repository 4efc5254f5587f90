/*
 * Wraps the AppApiService Retrofit interface in a singleton object, so callers get RxJava
 * Observables of HttpResponse-wrapped results. BaseApi is given AppApiService's class and supplies
 * apiService. Each method here only forwards its arguments to apiService. The image check is the
 * only one that does local work: it turns a file path into a multipart part before posting.
 */
package com.draretec.voice.network.api

import android.text.TextUtils
import com.draretec.voice.baselib.bean.SyUpdateInfoBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.result.ImgCheckResult
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

object AppApi : BaseApi<AppApiService>(apiService = AppApiService::class.java) {

    fun getInstance(): AppApi = this

    /**
     * Alias that passes the same path straight to ImgCheck.
     */
    fun checkImage(imgurl_file: String) = ImgCheck(imgurl_file)

    /**
     * 图片敏感性检测
     *
     * imgurl_file 图片的本地地址
     */
    fun ImgCheck(imgurl_file: String): Observable<HttpResponse<ImgCheckResult>> {
        var filepart: MultipartBody.Part
        // An empty path still sends a part named img_file with an empty value and no file body, so
        // the request keeps the same field.
        if (!TextUtils.isEmpty(imgurl_file)) {
            val f = File(imgurl_file)
            // The body is labelled image/jpeg whatever the file's extension, and the file's own
            // name becomes the part's filename.
            val fileReqBody = RequestBody.create(MediaType.parse("image/jpeg"), f)
            val part = MultipartBody.Part.createFormData("img_file", f.name, fileReqBody)
            filepart = part
        } else {
            val part = MultipartBody.Part.createFormData("img_file", "")
            filepart = part
        }
        return apiService.ImgCheck(filepart)
    }

    /**
     * 搜索用户
     */
    fun requestSearchList(
        keyword: String,
        accesstoken: String,
        pcode: String,
        version: String
    ): Observable<HttpResponse<List<SyUserBean>>> {
        return apiService.requestSearchList(keyword, accesstoken, pcode, version)
    }

    /**
     * 检查更新
     */
    fun checkUpdate(): Observable<HttpResponse<SyUpdateInfoBean>> {
        return apiService.checkUpdate()
    }

    /**
     * 启动配置
     */
    fun getBootConfig(): Observable<HttpResponse<Map<String, String>>> {
        return apiService.getBootConfig()
    }
}
