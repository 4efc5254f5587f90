/*
 * Binds the chat room's seat grid and lays a gift PK scoreboard over it. Each seat shows its
 * occupant's avatar, frame and name, or an empty-seat image, and the last entry in the list is
 * styled differently. setPKData stores the newest PKListBean, rebuilds mPKData from its sales
 * details, repaints the score badges on rows already on screen, then places the best and worst
 * markers. convert reads the same map and the mLastBesterID and mLastWorsterID fields, so rows
 * bound later show the same state. getBesterID and getWorsterID pick users from mPKData, starting
 * from the director passed in.
 */
package com.draretec.voice.voice.lib.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.gift.lib.SyAvatarBoxLoader
import com.draretec.voice.message.center.lib.bean.PKListBean
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.bean.SeatBean

class ChatRoomSeatAdapter(data: List<SeatBean>) :
    BaseQuickAdapter<SeatBean, BaseViewHolder>(
        R.layout.item_chatroom_seat,
        data
    ) {

    /**
     * Latest PK snapshot. It stays null until setPKData is first called, which keeps every score
     * badge hidden, and its unixMsno is used to drop older snapshots.
     */
    private var mPKListBean: PKListBean? = null

    /**
     * Score per user ID, filled from the snapshot's sales details; a user with no entry counts as
     * 0.
     */
    private val mPKData = mutableMapOf<Int, Int>()

    /**
     * User ID last chosen as top scorer, or -1 for none; convert shows the best marker on the seat
     * whose user has this ID.
     */
    private var mLastBesterID = -1

    /**
     * User ID last chosen as lowest scorer, or -1 for none; its marker is shown only on a seat
     * that does not also carry the best marker.
     */
    private var mLastWorsterID = -1

    override fun convert(helper: BaseViewHolder?, item: SeatBean) {
        if (helper == null) {
            return
        }
        // Avatar taps are delivered through the adapter's child click listener.
        helper.addOnClickListener(R.id.item_chatroom_seat_iv)
        // The second argument of setGone means visible, so the mic icon shows only when the seat's
        // status is 1.
        helper.setGone(R.id.item_chatroom_seat_iv_mic, item.status == 1)
        val user = item.user
        if (user != null) {
            helper.setText(R.id.item_chatroom_seat_tv, user.username.toString())
            helper.setBackgroundRes(R.id.item_chatroom_seat_iv, R.drawable.iv_seat_user_circle_bg)
            // The last entry is matched by the bean's own position field, not by the adapter
            // index, and gets a different name color.
            if (item.position == this.data.size - 1) {
                helper.setTextColor(R.id.item_chatroom_seat_tv, Color.parseColor("#ffffb94b"))
            } else {
                helper.setTextColor(R.id.item_chatroom_seat_tv, Color.parseColor("#ffffffff"))
            }
            // An empty avatar URL sets the default head image directly instead of going through
            // the loader.
            if (user.avatar_imgurl.isNotEmpty()) {
                ImageLoader.showCircleImg(
                    user.avatar_imgurl,
                    helper.getView<ImageView>(R.id.item_chatroom_seat_iv),
                    R.drawable.sy_drawable_default_head_photo
                )
            } else {
                helper.setImageResource(
                    R.id.item_chatroom_seat_iv,
                    R.drawable.sy_drawable_default_head_photo
                )
            }
            // An unknown frame ID yields an empty path here, and the transparent drawable is
            // passed as the placeholder.
            val avatarBoxIcon =
                SyAvatarBoxLoader.getAvatarBoxByID(user.avatarbox)?.icon ?: ""
            ImageLoader.showImg(
                avatarBoxIcon,
                helper.getView<ImageView>(R.id.item_chatroom_seat_iv_avatarbox),
                R.drawable.iv_transparent
            )
            // The badge is visible only while a snapshot is stored and its status is 1, which
            // matches what setPKData applies to rows on screen.
            helper.setGone(
                R.id.item_chatroom_seat_tv_pk_layout,
                !(this.mPKListBean == null || this.mPKListBean?.status != 1)
            )
            // A seated user with no sales entry shows 0, which takes the red style because only
            // negative scores turn blue.
            val score = this.mPKData[user.userid]
            val scoreNum = score ?: 0
            helper.setText(R.id.item_chatroom_seat_tv_pk, scoreNum.toString())
            if (scoreNum >= 0) {
                helper.setBackgroundRes(
                    R.id.item_chatroom_seat_tv_pk_image,
                    R.drawable.iv_chatroom_pk_num_icon
                )
                helper.setBackgroundRes(
                    R.id.item_chatroom_seat_tv_pk_layout,
                    R.drawable.iv_chatroom_pk_red_bg
                )
            } else {
                helper.setBackgroundRes(
                    R.id.item_chatroom_seat_tv_pk_image,
                    R.drawable.iv_chatroom_pk_num_blue_icon
                )
                helper.setBackgroundRes(
                    R.id.item_chatroom_seat_tv_pk_layout,
                    R.drawable.iv_chatroom_pk_blue_bg
                )
            }
            LogUtils.log("${this.mLastBesterID}, ${item.user?.userid}")
            // Rows bound after setPKData place the markers from the stored IDs; an ID of -1 never
            // matches, so no marker is drawn.
            helper.setGone(
                R.id.item_chatroom_seat_iv_pk_bester,
                item.user != null && this.mLastBesterID == item.user?.userid && this.mLastBesterID != -1
            )
            // The worst marker is suppressed when the same user holds the best marker, for example
            // a single seated user who is both top and bottom.
            helper.setGone(
                R.id.item_chatroom_seat_iv_pk_worster,
                item.user != null && this.mLastWorsterID == item.user?.userid && this.mLastWorsterID != -1 &&
                        !(item.user != null && this.mLastBesterID == item.user?.userid && this.mLastBesterID != -1)
            )
        } else {
            // Empty seats reset everything a recycled row may still show: the frame, the badge and
            // both markers.
            helper.setBackgroundRes(R.id.item_chatroom_seat_iv, R.drawable.iv_transparent)
            // When empty, the last entry shows its own image and a fixed prompt instead of the
            // seat name.
            if (item.position == this.data.size - 1) {
                helper.setImageResource(
                    R.id.item_chatroom_seat_iv,
                    R.drawable.iv_chatroom_seat_boos
                )
                helper.setTextColor(R.id.item_chatroom_seat_tv, Color.parseColor("#ffffb94b"))
                helper.setText(R.id.item_chatroom_seat_tv, "点击上麦")
            } else {
                helper.setImageResource(
                    R.id.item_chatroom_seat_iv,
                    R.drawable.iv_chatroom_seat_blank
                )
                helper.setTextColor(R.id.item_chatroom_seat_tv, Color.parseColor("#ffffffff"))
                helper.setText(R.id.item_chatroom_seat_tv, item.name)
            }
            helper.setImageDrawable(R.id.item_chatroom_seat_iv_avatarbox, null)
            helper.setGone(R.id.item_chatroom_seat_tv_pk_layout, false)
            helper.setGone(R.id.item_chatroom_seat_iv_pk_bester, false)
            helper.setGone(R.id.item_chatroom_seat_iv_pk_worster, false)
        }
    }

    /**
     * Re-runs the stored snapshot with force so the markers are recomputed against a new director,
     * even though its unixMsno has not advanced.
     */
    fun updatePKData(director: SyUserBean?) {
        this.mPKListBean?.let {
            setPKData(it, director, true)
        }
    }

    fun setPKData(pkListBean: PKListBean, director: SyUserBean?, force: Boolean = false) {
        // A snapshot older than the stored one is ignored unless forced. Stored 500 and incoming
        // 400 is dropped, while equal stamps pass; with nothing stored, the new stamp is compared
        // against 0.
        if ((this.mPKListBean?.unixMsno ?: 0L) > pkListBean.unixMsno && !force) return
        this.mPKListBean = pkListBean
        // Clears both markers on every row already on screen before new ones are placed; a row
        // with no bound view yields null and is skipped.
        for (i in 0 until itemCount){
            getViewByPosition<ImageView>(i,R.id.item_chatroom_seat_iv_pk_bester)?.visibility = View.GONE
            getViewByPosition<ImageView>(i,R.id.item_chatroom_seat_iv_pk_worster)?.visibility = View.GONE
        }
        pkListBean.salesDetails?.let { list ->
            this.mPKData.clear()
            // When a user appears more than once, the later entry's giftPrice replaces the earlier
            // one.
            list.forEach {
                val exit = this.mPKData.get(it.toUserId)
                if (exit == null || exit != it.giftPrice) {
                    this.mPKData[it.toUserId] = it.giftPrice
                }
            }

            // Both IDs are computed only after the map is rebuilt, since they read scores from it.
            val bester = getBesterID(director)
            val worster = getWorsterID(director)
            var besterIndex = -1
            var worsterIndex = -1

            // Rows on screen are patched in place instead of rebinding the list; rows bound later
            // get the same values from convert.
            data.forEachIndexed { index, seatBean ->
                seatBean.user?.let { user ->
                    val score = this.mPKData.get(user.userid) ?: 0
                    getViewByPosition<TextView>(
                        index,
                        R.id.item_chatroom_seat_tv_pk
                    )?.let { pkTextView ->
                        getViewByPosition<LinearLayout>(
                            index,
                            R.id.item_chatroom_seat_tv_pk_layout
                        )?.visibility =
                            if (pkListBean.status != 1) View.GONE else View.VISIBLE
                        pkTextView.text = score.toString()
                        if (score >= 0) {
                            getViewByPosition<ImageView>(
                                index,
                                R.id.item_chatroom_seat_tv_pk_image
                            )?.setBackgroundResource(R.drawable.iv_chatroom_pk_num_icon)
                            getViewByPosition<LinearLayout>(
                                index,
                                R.id.item_chatroom_seat_tv_pk_layout
                            )?.setBackgroundResource(R.drawable.iv_chatroom_pk_red_bg)
                        } else {
                            getViewByPosition<ImageView>(
                                index,
                                R.id.item_chatroom_seat_tv_pk_image
                            )?.setBackgroundResource(R.drawable.iv_chatroom_pk_num_blue_icon)
                            getViewByPosition<LinearLayout>(
                                index,
                                R.id.item_chatroom_seat_tv_pk_layout
                            )?.setBackgroundResource(R.drawable.iv_chatroom_pk_blue_bg)
                        }
                    }
                    // Records the adapter index of the seat holding each chosen user; a director
                    // without a seat leaves the index at -1.
                    if (user.userid == bester) {
                        besterIndex = index
                    }
                    if (user.userid == worster) {
                        worsterIndex = index
                    }
                }
            }

            // The best marker must be placed first, because checkWorster reads its visibility to
            // avoid showing both markers on one seat.
            checkBester(bester, besterIndex)
            checkWorster(worster, worsterIndex)
        } ?: run {
            // Without sales details, the map is emptied and the IDs are recomputed with every
            // score at 0, then all rows are rebound through convert. With a director, nobody
            // scores above or below 0, so the director's ID is kept for both.
            this.mPKData.clear()
            this.mLastBesterID = getBesterID(director)
            this.mLastWorsterID = getWorsterID(director)
            notifyDataSetChanged()
        }
    }

    private fun checkBester(bestID: Int, bestPostion: Int) {
        LogUtils.log("checkBester: $bestID, $bestPostion")
        // -1 means the best user has no seat on screen; the best ID is still stored, but no marker is drawn.
        this.mLastBesterID = bestID
        // bestPostion is an adapter index from setPKData; getViewByPosition gives null when that
        // row is not on screen, which leaves the marker to convert.
        if (bestPostion == -1) return
        getViewByPosition<ImageView>(bestPostion, R.id.item_chatroom_seat_iv_pk_bester)?.visibility =
            View.VISIBLE
        this.mLastBesterID = bestID
    }

    // 该麦位已显示最高分标记时，不再显示最低分标记
    private fun checkWorster(worstID: Int, worstPosition: Int) {
        LogUtils.log("checkWorster: $worstID, $worstPosition")
        this.mLastWorsterID = worstID
        if (worstPosition == -1) return
        // Relies on setPKData having hidden all markers and having called checkBester first, so a
        // visible best marker here belongs to this update.
        val bester = getViewByPosition<ImageView>(worstPosition, R.id.item_chatroom_seat_iv_pk_bester)
        if (bester != null && bester.visibility == View.VISIBLE) {
            this.mLastWorsterID = worstID
            return
        }
        getViewByPosition<ImageView>(worstPosition, R.id.item_chatroom_seat_iv_pk_worster)?.visibility =
            View.VISIBLE
        this.mLastWorsterID = worstID
    }

    /**
     * 返回麦位上PK得分最高的用户ID；没有PK数据或PK已结束时返回-1
     **/
    fun getBesterID(director: SyUserBean?): Int {
        mPKListBean?.let {
            if (it.status == 2) return -1
            // Starts from the director, so a seated user must score strictly above the current
            // candidate to replace it; ties keep the earlier one.
            var bestId = director?.userid ?: -1
            data.forEach { seatBean ->
                seatBean.user?.let { user ->
                    val bestScore = mPKData.get(bestId)
                        ?: if (bestId == -1) Int.MIN_VALUE else 0
                    val itemScore = mPKData.get(user.userid)
                        ?: 0
                    // Example: director 7 has no entry (score 0), seat users 3 at 50 and 4 at -10.
                    // 50 > 0 picks 3, then -10 > 50 fails, so 3 is returned. With no director, -1
                    // starts at Int.MIN_VALUE and the first seated user wins.
                    if (itemScore > bestScore) {
                        bestId = user.userid
                    }
                }
            }
            return bestId
        } ?: run {
            return -1
        }
    }

    /**
     * 返回麦位上PK得分最低的用户ID；没有PK数据或PK已结束时返回-1
     **/
    fun getWorsterID(director: SyUserBean?): Int {
        mPKListBean?.let {
            if (it.status == 2) return -1
            // Mirrors getBesterID, starting at Int.MAX_VALUE when no director is given.
            var worstId = director?.userid ?: -1
            data.forEach { seatBean ->
                seatBean.user?.let { user ->
                    val worstScore = mPKData.get(worstId)
                        ?: if (worstId == -1) Int.MAX_VALUE else 0
                    val itemScore = mPKData.get(user.userid)
                        ?: 0
                    // Example: no director, seat users 3 at 50 and 4 at -10. 50 < MAX picks 3,
                    // then -10 < 50 picks 4, so 4 is returned.
                    if (itemScore < worstScore) {
                        worstId = user.userid
                    }
                }
            }
            return worstId
        } ?: run {
            return -1
        }
    }

}
