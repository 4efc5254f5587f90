/*
 * Episode row that crosses fragment arguments as a Parcelable. It writes itself into the parcel as
 * a single Gson JSON string and reads that string back, so every field survives the trip, isSelect
 * included.
 */
package com.draretec.android.watch.lib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * One episode of an album; isSelect is the pick in the episode list.
 */
data class WatchVideoBean(
    var vid: Int = 0,
    var vname: String = "",
    var duration: Long = 0L,
    var picUrl_4_3: String = "",
    var isSelect: Boolean = false
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<WatchVideoBean> {
        override fun createFromParcel(source: Parcel): WatchVideoBean =
            Gson().fromJson(source.readString(), WatchVideoBean::class.java)

        override fun newArray(size: Int): Array<WatchVideoBean?> = arrayOfNulls(size)
    }
}
