/*
 * Fetches the avatar-box prop list in the background into the shared propMap keyed by propid. It
 * answers lookups by id from that map and gives each prop its own file directory.
 */
package com.draretec.voice.gift.lib

import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.gift.lib.api.PropApi
import com.draretec.voice.gift.lib.bean.PropBean
import io.reactivex.schedulers.Schedulers
import java.io.File

object SyAvatarBoxLoader : SyPropLoader() {
    override fun getPropList() {
        if (isLoading()) {
            return
        }
        // The flag stops overlapping fetches. Here, only the error path clears it.
        setLoading(true)
        PropApi.getAvatarBoxes()
                .subscribeOn(Schedulers.io())
                .subscribe({ respBean ->
                    respBean.data?.list?.forEach{propBean ->
                        propMap[propBean.propid] = propBean
                    }
                }, { e ->
                    LogUtils.log(tag,e.message)
                    setLoading(false)
                })
    }

    fun getAvatarBoxByID(id:Int): PropBean? {
        return propMap[id]
    }

    fun getAvatarBoxByID(id: Int?): PropBean? {
        // A null id yields null without touching the map.
        return id?.let { propMap[it] }
    }


    override fun getPropLocalPath(propBean: PropBean,create:Boolean): File {
        val cachePath = BaseApplication.AppContext.getExternalFilesDir(null)
        // For propid 12 this gives <external files dir>/avatar/12/. With create false, the
        // returned File may not exist.
        val prodLocalPath = "${cachePath.path}/avatar/${propBean.propid}/"
        val dir =  File(prodLocalPath)
        if(!dir.exists() && create){
            dir.mkdirs()
        }
        return dir
    }
}
