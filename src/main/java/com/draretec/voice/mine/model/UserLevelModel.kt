/*
 * Supplies the UserLevelContact model with two independent reads, privileges and levels, each a
 * MineServiceImpl call imported as MineApi and wrapped by BaseHttpLoader.observeSync.
 */
package com.draretec.voice.mine.model

import com.draretec.voice.mine.bean.LevelsResult
import com.draretec.voice.mine.bean.PrivilegesResult
import com.draretec.voice.mine.contact.UserLevelContact
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.api.impl.MineServiceImpl as MineApi
import io.reactivex.Observable

class UserLevelModel : UserLevelContact.Model {

    override fun getPrivileges(): Observable<HttpResponse<PrivilegesResult>> {
        return BaseHttpLoader.observeSync(MineApi.getPrivileges())
    }

    /**
     * Neither method takes arguments or depends on the other, so levels may be requested before or
     * after privileges.
     */
    override fun getLevels(): Observable<HttpResponse<LevelsResult>> {
        return BaseHttpLoader.observeSync(MineApi.getLevels())
    }
}
