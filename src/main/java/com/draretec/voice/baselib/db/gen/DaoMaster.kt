/*
 * Wires greenDAO to the districts database. DaoMaster wraps a Database at SCHEMA_VERSION and hands
 * out DaoSession objects, and its OpenHelper opens the file with the same version.
 */
package com.draretec.voice.baselib.db.gen

import android.content.Context
import org.greenrobot.greendao.AbstractDaoMaster
import org.greenrobot.greendao.database.Database
import org.greenrobot.greendao.database.DatabaseOpenHelper
import org.greenrobot.greendao.identityscope.IdentityScopeType

/**
 * greenDAO's master of the districts database. It holds no entity DAOs: nothing reads the
 * district tables.
 */
class DaoMaster(db: Database) : AbstractDaoMaster(db, SCHEMA_VERSION) {

    companion object {
        const val SCHEMA_VERSION = 1
    }

    /**
     * Uses the Session identity scope by default.
     */
    override fun newSession(): DaoSession = DaoSession(db, IdentityScopeType.Session)

    override fun newSession(type: IdentityScopeType): DaoSession = DaoSession(db, type)

    abstract class OpenHelper(context: Context, name: String) : DatabaseOpenHelper(context, name, SCHEMA_VERSION) {
        // Creates no tables; the tables come with the copied file.
        override fun onCreate(db: Database) {
        }
    }
}
