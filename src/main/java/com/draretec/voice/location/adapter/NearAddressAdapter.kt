/*
 * Binds each PoiItem to a location_item_near_address row by copying its title and snippet into the
 * two text views. The list given to the constructor is the adapter's starting data.
 */
package com.draretec.voice.location.adapter

import com.amap.api.services.core.PoiItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.location.R

/**
 * The nearby places: each row shows the place's name and its street address.
 */
class NearAddressAdapter(data: List<PoiItem>) : BaseQuickAdapter<PoiItem, BaseViewHolder>(R.layout.location_item_near_address, data) {

    override fun convert(helper: BaseViewHolder, item: PoiItem) {
        helper.setText(R.id.location_item_title, item.title)
                .setText(R.id.location_item_address, item.snippet)
    }
}
