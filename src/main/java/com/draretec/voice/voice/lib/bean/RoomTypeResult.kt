/*
 * A room category that crosses parcels as one JSON string: writeToParcel writes it with Gson and
 * CREATOR reads it back the same way.
 */
package com.draretec.voice.voice.lib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * A room category: its id (the cid of the room list), name and tab icons. It is kept in saved
 * state as its JSON.
 */
data class RoomTypeResult(
    var id: Int = 0,
    var name: String = "",
    var icon: String = "",
    var iconChecked: String = ""
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Every field, icons included, goes in this one string, so adding a field needs no parcel
        // change.
        dest.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<RoomTypeResult> {
        override fun createFromParcel(source: Parcel): RoomTypeResult =
            Gson().fromJson(source.readString(), RoomTypeResult::class.java)

        override fun newArray(size: Int): Array<RoomTypeResult?> = arrayOfNulls(size)
    }
}
