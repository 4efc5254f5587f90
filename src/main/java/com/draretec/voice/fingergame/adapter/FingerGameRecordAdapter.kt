/*
 * Shows one row per past finger-game round: date and time split from the record's date text, a
 * small hand image for the finger played, the prize picture, the result text coloured by outcome,
 * and the opponent's name. Taps on the opponent field go out through the adapter's child-click
 * listener.
 */
package com.draretec.voice.fingergame.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.fingergame.R
import com.draretec.voice.fingergame.bean.FingerGameRecordBean
import java.text.SimpleDateFormat

class FingerGameRecordAdapter(data: List<FingerGameRecordBean>) : BaseQuickAdapter<FingerGameRecordBean, BaseViewHolder>(R.layout.item_chatroom_fingergame_record,data) {

    override fun convert(helper: BaseViewHolder, item: FingerGameRecordBean) {
        val timePair = getTime(item.date)
        helper.setText(R.id.time_day,timePair.first)
        helper.setText(R.id.time_hour,timePair.second)
        val resource = getDrawableByFinger(item.finger_id)
        ImageLoader.showLocalImg(resource,helper.getView(R.id.finger),0,0)
        ImageLoader.showImg(item.gift_pic,helper.getView(R.id.prize))
        helper.setText(R.id.result,item.result)

        val info = item.fight_user_info
        // An empty username shows "无"; when the user info or the name is null, null is passed as
        // the text.
        helper.setText(R.id.opponent,info?.username?.let { if (it.isEmpty()) "无" else it })
        // "胜利" gets a gold colour, "失败" grey, and any other result text blue.
        val color = when(item.result){
            "胜利"->"#ffffcf5a"
            "失败"->"#ff979797"
            else->"#ff239aff"
        }
        helper.setTextColor(R.id.result,Color.parseColor(color))
        helper.addOnClickListener(R.id.opponent)
    }

    /**
     * Maps the codes "r", "p" and "s" to small rock, paper and scissors images; any other code
     * gives 0, which is passed on to showLocalImg.
     */
    private fun getDrawableByFinger(finger : String):Int{
        return when(finger){
            "r"->R.drawable.rock_small
            "p"->R.drawable.pager_small
            "s"->R.drawable.scissor_small
            else->0
        }
    }

    /**
     * Parses text in the form "yyyy-MM-dd HH:mm:ss" into a day part "MM.dd" and a time part. Null,
     * empty or unparsable input gives a pair of empty strings.
     */
    private fun getTime(time : String?): Pair<String, String>{
        if(time.isNullOrEmpty()) return Pair("","")
        return try{
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val date = sdf.parse(time)
            val strDay = SimpleDateFormat("MM.dd").format(date)
            // Hour and minute are not zero-padded, so 9:05 becomes "9:5".
            val strHour = "${date.hours}:${date.minutes}"
            Pair(strDay,strHour)
        }catch (e: Exception){
            Pair("","")
        }
    }
}
