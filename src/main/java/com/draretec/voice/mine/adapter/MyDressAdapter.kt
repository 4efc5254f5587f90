/*
 * Binds one dress kind's props to rows, working out for each row whether it is worn, owned or for
 * sale. Callers hand it the current user through setUserBean and the owned props through
 * setMyPropResult, and convert reads both at every bind. Only setMyPropResult redraws the list.
 */
package com.draretec.voice.mine.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.mine.R
import com.draretec.voice.mine.bean.DressPropBean
import com.draretec.voice.mine.bean.MyPropResult

/**
 * The props of one kind (1 avatar frame, 2 vehicle, 3 name card). Each row's tag is what its
 * button does: 1 take it off (worn), 2 wear it (owned), 3 buy it.
 */
class MyDressAdapter(data: MutableList<DressPropBean>, private val dressType: Int) :
    BaseQuickAdapter<DressPropBean, BaseViewHolder>(R.layout.mine_item_dress, data) {

    /**
     * Until it is set, no row counts as worn, because a null user never equals a prop id.
     */
    private var userBean: SyUserBean? = null
    /**
     * Until it is set, no row counts as owned.
     */
    private var myPropResult: MyPropResult? = null

    /**
     * Does not redraw, so rows already shown pick up the new user only when they are next bound,
     * for example after setMyPropResult.
     */
    fun setUserBean(userBean: SyUserBean) {
        this.userBean = userBean
    }

    fun setMyPropResult(result: MyPropResult) {
        this.myPropResult = result
        // Rebinds every row so the worn, owned and for-sale states follow the new owned list.
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: DressPropBean) {
        // Only avatar frames (1) and vehicles (2) are checked against the user, so a name-card row
        // (3) is never marked worn. For example, with dressType 1 and the user's avatarbox at 12,
        // the row with propid 12 is worn.
        val worn = when (dressType) {
            1 -> userBean?.avatarbox == item.propid
            2 -> userBean?.vehicle == item.propid
            else -> false
        }
        // Owned ids come as text, so the Int propid is turned to a string first. Propid 12 matches
        // "12", but not "012".
        val owned = myPropResult?.list?.any { it.propid == item.propid.toString() } == true
        // Worn outranks owned: a prop that is both worn and owned gets state 1.
        val state = if (worn) 1 else if (owned) 2 else 3
        // The tag is the state number (1, 2 or 3) that the row's click handler reads to pick its
        // action.
        helper.itemView.tag = state
        helper.itemView.isSelected = item.isSelect
        helper.setText(R.id.mine_dress_item_name, item.name)
        // For sale shows the first price tier plus the coin word, for example 30 from tiers [30,
        // 80]. With no tiers the label is empty.
        helper.setText(R.id.mine_dress_item_state, when (state) {
            1 -> mContext.getString(R.string.mine_my_dress_worn)
            2 -> mContext.getString(R.string.mine_my_dress_owned)
            else -> item.pricelist.firstOrNull()?.let { it.price.toString() + mContext.getString(R.string.mine_my_dress_sy_coin) } ?: ""
        })
        ImageLoader.showImg(item.icon, helper.getView<ImageView>(R.id.mine_dress_item_icon))
    }
}
