package com.draretec.voice.baselib.db

import android.content.Context
import com.draretec.voice.baselib.db.gen.DaoMaster

/**
 * Opens the districts database that DbCopyHelper copied from the assets.
 */
class DistrictDbOpenHelper(context: Context, dbFileName: String) : DaoMaster.OpenHelper(context, dbFileName)
