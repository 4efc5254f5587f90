/*
 * Declares Retrofit endpoints whose results arrive as RxJava Observables of HttpResponse wrapping
 * each payload type. Every path starts with "/", so Retrofit resolves it against the root of the
 * base URL's host.
 */
package com.draretec.voice.network.api

import com.draretec.voice.baselib.bean.SyUpdateInfoBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.result.ImgCheckResult
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface AppApiService {

    /**
     * 图片敏感性检测
     */
    @Multipart
    @POST("/app/imgcheck")
    fun ImgCheck(@Part img_file: MultipartBody.Part): Observable<HttpResponse<ImgCheckResult>>

    /**
     * 搜索用户
     */
    @GET("/app/search/SearchUserinfo")
    fun requestSearchList(
        @Query("keywords") keyword: String,
        @Query("accesstoken") accesstoken: String,
        @Query("pcode") pcode: String,
        @Query("version") version: String
    ): Observable<HttpResponse<List<SyUserBean>>>

    /**
     * 检查更新
     */
    @GET("/app/update")
    fun checkUpdate(): Observable<HttpResponse<SyUpdateInfoBean>>

    /**
     * 启动配置
     */
    @GET("/app/config")
    fun getBootConfig(): Observable<HttpResponse<Map<String, String>>>
}
