/*
 * Declares the calls the user level page makes.
 */
package com.draretec.voice.mine.contact

import com.draretec.voice.mine.bean.LevelsResult
import com.draretec.voice.mine.bean.PrivilegesResult
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

/**
 * The user level page.
 */
interface UserLevelContact {

    /**
     * Privileges and level progress come from two separate requests.
     */
    interface Model {
        fun getPrivileges(): Observable<HttpResponse<PrivilegesResult>>

        fun getLevels(): Observable<HttpResponse<LevelsResult>>
    }
}
