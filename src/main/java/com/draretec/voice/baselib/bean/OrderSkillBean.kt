/*
 * Parcels the skill as one string: writeToParcel writes Gson's JSON of the whole bean, and CREATOR
 * reads that one string back and parses it. The two sides must stay symmetric.
 */
package com.draretec.voice.baselib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * A skill an anchor takes orders for. price is the text shown (price and unit), unitPrice the
 * beans one unit costs. It travels in intents as its JSON.
 */
data class OrderSkillBean(
    var id: Int? = null,
    var skillId: Int = 0,
    var skillName: String = "",
    var price: String = "",
    var status: Int = 0,
    var userid: Int = 0,
    var unitPrice: Int? = null,
    var illustration: String? = null,
    var skillimg: String? = null,
    var position: String? = null,
    var category: Int? = null
) : Parcelable {

    /**
     * Every field goes through Gson, so a new field needs no change here; flags are ignored.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<OrderSkillBean> {
        override fun createFromParcel(source: Parcel): OrderSkillBean =
            Gson().fromJson(source.readString(), OrderSkillBean::class.java)

        override fun newArray(size: Int): Array<OrderSkillBean?> = arrayOfNulls(size)
    }
}
