/*
 * Holds a user's profile as plain mutable fields and crosses parcel boundaries as one JSON string.
 * writeToParcel turns the whole object into JSON with Gson, and CREATOR rebuilds a new instance
 * from that string. The two extra methods give Java callers call forms whose JVM names do not
 * clash with the property accessors.
 */
package com.draretec.voice.baselib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

const val USERNAME_VISITOR = "示例应用游客"
const val USERID_VISITOR = 1000000000

/**
 * A user as the backend sends it. It travels in intents as its JSON.
 */
data class SyUserBean(
    var userid: Int = 0,
    var username: String = "",
    var avatar_imgurl: String = "",
    var em_username: String = "",
    var gender: Int = 0,
    var age: Int = 0,
    var level: Int = 0,
    var streamer_level: Int = 0,
    var privilege: Int = 0,
    @get:JvmName("getIsStreamer") var is_streamer: Int = 0,
    var bestid: Int = 0,
    var signature: String = "",
    var voice_url: String = "",
    var voice_duration: Int = 0,
    var video_url: String = "",
    var video_url2: String = "",
    var video_url3: String = "",
    var video_imgurl: String = "",
    var video_imgurl2: String = "",
    var video_imgurl3: String = "",
    var photo_imgurl1: String = "",
    var photo_imgurl2: String = "",
    var photo_imgurl3: String = "",
    var avatarbox: Int = 0,
    var vehicle: Int = 0,
    var auth_model: Int = 0,
    var streamer_roomid: Int = 0,
    var fansLoveStatus: String = "",
    var isConcern: Boolean = false,
    var initialLetter: String = "",
    // Points towards the next level.
    var level_point: Int = 0
) : Parcelable {

    /**
     * Returns the same field that the property getter, renamed to getIsStreamer, reads.
     */
    fun is_streamer(): Int = is_streamer

    /**
     * Call form of [userid]; its JVM name differs from the property getter's.
     */
    @JvmName("useridValue")
    fun getUserid(): Int = userid

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The whole bean goes into the parcel as a single string, so the parcel carries no
        // per-field layout to keep in step.
        dest.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SyUserBean> {
        /**
         * Expects the parcel's next value to be the one JSON string that writeToParcel wrote.
         */
        override fun createFromParcel(source: Parcel): SyUserBean =
            Gson().fromJson(source.readString(), SyUserBean::class.java)

        override fun newArray(size: Int): Array<SyUserBean?> = arrayOfNulls(size)
    }
}
