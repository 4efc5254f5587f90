/*
 * Holds update details; update_type defaults to normal, and the other constant marks a forced
 * update.
 */
package com.draretec.voice.baselib.bean

const val UPDATE_TYPE_NORMAL = 1  //普通更新
const val UPDATE_TYPE_FORCE = 2   //强制更新

class SyUpdateInfoBean(
    var new: Int = 0,
    var update_type: Int = UPDATE_TYPE_NORMAL,
    var version_new: String = "",
    var version_desc: String = "",
    var download_url: String = ""
)
