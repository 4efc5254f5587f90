/*
 * A room sofa that crosses parcels as one JSON string: writeToParcel writes it with Gson and
 * CREATOR parses that string back into a SofaBean.
 */
package com.draretec.voice.voice.lib.bean

import android.os.Parcel
import android.os.Parcelable
import com.draretec.voice.baselib.bean.SyUserBean
import com.google.gson.Gson

/**
 * A sofa of the room: who sits on it (userid 0 when nobody) and the beans it takes to sit there
 * next. It travels in fragment arguments as its JSON.
 */
data class SofaBean(
    var sofa_id: Int = 0,
    var need_price: Int = 0,
    var userinfo: SyUserBean? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The nested userinfo is written inside the same JSON, so the user travels without any
        // parcel code of its own.
        dest.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SofaBean> {
        override fun createFromParcel(source: Parcel): SofaBean =
            Gson().fromJson(source.readString(), SofaBean::class.java)

        override fun newArray(size: Int): Array<SofaBean?> = arrayOfNulls(size)
    }
}
