/*
 * Shows prize tiles with name, icon, price in beans and a marker on the chosen one. The adapter
 * holds a single selection, which starts as null. The set methods change it and redraw the list,
 * and getSelectedPrize reads it back.
 */
package com.draretec.voice.fingergame.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.fingergame.R
import com.draretec.voice.fingergame.bean.FingerGamePrizeBean

class FingerGamePrizesAdapter(data: List<FingerGamePrizeBean>) : BaseQuickAdapter<FingerGamePrizeBean, BaseViewHolder>(R.layout.item_fingergame_prize,data) {

    override fun convert(helper: BaseViewHolder, item: FingerGamePrizeBean) {
        helper.setText(R.id.name,item.name)
        ImageLoader.showImg(item.icon,helper.getView(R.id.icon))
        // Matched by id, not by instance, so a different object with the same id still shows as
        // selected, and no row is marked while the selection is null.
        helper.setVisible(R.id.selected,item.id==mSelectedGiftBean?.id)
        helper.addOnClickListener(R.id.prize_root)
        helper.setText(R.id.price,"${item.price}豆")
    }

    private var mSelectedGiftBean : FingerGamePrizeBean?= null
    fun setSelectedPrize(giftBean: FingerGamePrizeBean){
        mSelectedGiftBean = giftBean
        // A full refresh is needed so that the row chosen before also hides its marker.
        notifyDataSetChanged()
    }
    fun getSelectedPrize(): FingerGamePrizeBean?{
        return mSelectedGiftBean
    }

    /**
     * The position must be within data, or the list lookup throws before the selection changes.
     */
    fun setSelectedPosition(position: Int) = setSelectedPrize(data[position])
}
