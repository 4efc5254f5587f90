package com.draretec.voice.baselib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * Room types are strings in "1+N" form, not numbers.
 */
const val ROOM_TYPE_ZERO = "1+0"
const val ROOM_TYPE_SIX = "1+6"
const val ROOM_TYPE_EIGHT = "1+8"

const val STATUS_ROOM_OPEN = 0 //房间开启
const val STATUS_ROOM_CLOSE = 1                  //关闭

const val ROOM_LOCK_TAG     = 1 //房间私密

/**
 * A room as the backend sends it. The id is a numeric string; it travels in intents as its JSON.
 */
data class RoomBean(
    var id: String = "",
    var name: String = "",
    var icon: String = "",
    var desc: String = "",
    var greeting: String = "",
    var picW16h9: String = "",
    var type: Int = 0,
    var status: Int = STATUS_ROOM_OPEN,
    var role: Int = 0,
    var concurrentUser: Int = 0,
    var groupId: String = "",
    var need_login: Int = 0,
    var micConfig: String = ROOM_TYPE_ZERO,
    var password: String? = null,
    var people_limit: Int = 0,
    var user_list: List<SyUserBean>? = null,
    var lock: Int = 0,
    var background: Int = 0,
    var background_url: String = "",
    // The room's score, compared to tell a changed room.
    var score: Long = 0L
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<RoomBean> {
        override fun createFromParcel(source: Parcel): RoomBean =
            Gson().fromJson(source.readString(), RoomBean::class.java)

        override fun newArray(size: Int): Array<RoomBean?> = arrayOfNulls(size)
    }
}
