/*
 * Binds RoomBean rooms into watch-together cards that span the screen width minus a margin.
 * onCreateDefViewHolder sizes each new card once from the screen width. renderItem, reached
 * through convert, fills in the room type, film title and cover. It then adds an overlapping row
 * of up to three member avatars, along with the first member's name, gender and age and the
 * concurrent user count. Because holders are recycled, renderItem first hides all member views and
 * shows them again only when the room has members.
 */
package com.draretec.android.watch.lib.adapter

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.android.watch.lib.R
import com.draretec.android.watch.lib.WatchConstants
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.widget.GenderAgeView

class WatchFilmRoomAdapter(data: List<RoomBean>)
    : BaseQuickAdapter<RoomBean, BaseViewHolder>(R.layout.item_watch_film, data) {

    // card height relative to its width
    private val whRatio by lazy { 0.4985507F }

    override fun convert(holder: BaseViewHolder?, item: RoomBean?) {
        renderItem(holder, item)
    }

    /**
     * Sizing happens here, so it runs once per created holder rather than on every bind. On a
     * 1080px screen at density 3, the width is 1080 - 2*45 = 990px and the height is 990 *
     * 0.4985507, about 493px.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val holder = super.onCreateDefViewHolder(parent, viewType)
        val layout = holder.getView<ViewGroup>(R.id.item_room_root)
        val lp = layout.layoutParams
        lp.width = DensityUtils.screenWidth(mContext) - DensityUtils.dipToPx(15f) * 2
        lp.height = (lp.width * whRatio).toInt()

        return holder
    }

    protected fun renderItem(holder: BaseViewHolder?, room: RoomBean?) {
        if (holder == null) return
        // setVisible(false) makes the views INVISIBLE, which keeps their space, so card layout
        // stays the same for rooms with and without members.
        holder.setVisible(R.id.user_heads_container, false)
        holder.setVisible(R.id.user_names, false)
        holder.setVisible(R.id.user_sex, false)
        holder.setVisible(R.id.user_nums, false)
        room?.apply {
            // Picks the multi-person or two-person label by comparing people_limit with the two
            // limits from WatchConstants.
            if (people_limit == WatchConstants.ArgKeys.getMultiPersonLimit()) {
                holder.setText(R.id.room_type, "多人一起•观影")
            } else if (people_limit == WatchConstants.ArgKeys.getTwoPersonLimit()) {
                holder.setText(R.id.room_type, "两人一起•观影")
            }
        }

        holder.setText(R.id.film_name, room?.name.toString())
        ImageLoader.showImg(room?.picW16h9, holder.getView<ImageView>(R.id.film_cover), R.drawable.item_film_default_bg, scaleType = ImageView.ScaleType.CENTER_CROP)

        room?.run {
            val users = user_list
            if (users != null && users.isNotEmpty()) {
                holder.setVisible(R.id.user_heads_container, true)
                holder.setVisible(R.id.user_names, true)
                holder.setVisible(R.id.user_sex, true)
                holder.setVisible(R.id.user_nums, true)

                val iconContainer = holder.getView<FrameLayout>(R.id.user_heads_container)
                // Clears avatars left over from the room this holder showed before.
                iconContainer.removeAllViews()
                // Each ImageView carries its avatar URL in its tag, which is read back below to
                // load the circular image.
                user_list?.take(3)
                        ?.map { user ->
                            ImageView(mContext).let { icon ->
                                icon.tag = user.avatar_imgurl
                                icon
                            }
                        }
                        ?.forEachIndexed { index, iconView ->
                            iconContainer.addView(iconView, 0, FrameLayout.LayoutParams(
                                    if (index == 0) DensityUtils.dipToPx(28f) else DensityUtils.dipToPx(24f),
                                    if (index == 0) DensityUtils.dipToPx(28f) else DensityUtils.dipToPx(24f)
                            ).apply {
                                // Inserting at index 0 puts each new icon behind the earlier ones,
                                // so the first member's 28dp icon is drawn on top of the 24dp
                                // ones.
                                gravity = Gravity.BOTTOM
                                // Left offsets are 0, 20dp and 30dp, which makes the icons
                                // overlap.
                                leftMargin = when (index) {
                                    0 -> 0
                                    1 -> DensityUtils.dipToPx(20f)
                                    else -> DensityUtils.dipToPx(20f) + DensityUtils.dipToPx(10f) * (index - 1)
                                }
                            })
                            iconView.let { iv ->
                                ImageLoader.showCircleImg(iv.tag.toString(), iv, R.drawable.sy_drawable_default_head_photo)
                            }
                        }
                // The name and gender/age come from the first member only, while user_nums shows
                // concurrentUser rather than the list size.
                holder.setText(R.id.user_names, user_list?.firstOrNull()?.username.toString())
                user_list?.firstOrNull()?.run {
                    holder.getView<GenderAgeView>(R.id.user_sex).setUser(gender, age)
                }
                holder.setText(R.id.user_nums, "等$concurrentUser" + "人")
            }
        }
        // Taps on the card are routed to the item-child click listener.
        holder.addOnClickListener(R.id.item_room_root)
    }
}
