package com.draretec.voice.baselib.db.gen

import org.greenrobot.greendao.AbstractDaoSession
import org.greenrobot.greendao.database.Database
import org.greenrobot.greendao.identityscope.IdentityScopeType

/**
 * greenDAO's session on the districts database.
 */
class DaoSession(db: Database, type: IdentityScopeType) : AbstractDaoSession(db)
