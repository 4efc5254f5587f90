/*
 * A follow-list row built on SectionEntity: either a header with an initial, or a user held in t.
 */
package com.draretec.voice.im.bean

import com.chad.library.adapter.base.entity.SectionEntity
import com.draretec.voice.baselib.bean.SyUserBean

/**
 * A row of the follow list: the header of an initial, or a user.
 */
class IMSection : SectionEntity<SyUserBean> {

    constructor(isHeader: Boolean, header: String) : super(isHeader, header)

    constructor(user: SyUserBean) : super(user)
}
