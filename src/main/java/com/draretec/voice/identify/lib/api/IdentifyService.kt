/*
 * Declares the certification call, a GET that sends the name, ID number and score as the query
 * parameters realname, idnumber and score.
 */
package com.draretec.voice.identify.lib.api

import com.draretec.voice.identify.lib.bean.CertifyBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface IdentifyService {
    /**
     * score is the face-compare score the server decides on.
     */
    @GET("/ucenter/identity/certify")
    fun certify(@Query("realname") realName: String, @Query("idnumber") realId: String, @Query("score") score: String): Observable<HttpResponse<CertifyBean>>
}
