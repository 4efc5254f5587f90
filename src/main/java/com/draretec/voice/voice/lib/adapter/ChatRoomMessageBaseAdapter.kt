/*
 * Builds the styled text for each row of a chat-room message list. convert branches on the
 * holder's view type, and each branch formats one kind of message from the MessageBean. Most
 * branches first fill the shared level, model-level and true-love badge views. They then indent
 * the first text line by a computed icon width, so the text begins after those badges. Names and
 * amounts are colored #FFE4A3 and the connecting text is white. Type 17 loads gift icons off the
 * main thread and keeps each pending load in iconLoads, keyed by holder, so that a later bind of
 * the same holder can cancel it.
 */
package com.draretec.voice.voice.lib.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.LeadingMarginSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.myapplication.ClickableMovementMethod
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.widget.SyModelLevelView
import com.draretec.voice.baselib.widget.SyTrueLoveView
import com.draretec.voice.baselib.widget.SyVipLevelView
import com.draretec.voice.gift.lib.GiftHelper
import com.draretec.voice.gift.lib.view.SyGameView
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.message.center.lib.bean.PKListBean
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.bean.BoonBean

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * This class registers no layouts itself, so every view id read in convert must exist in the
 * layout that a subclass ties to that view type. The list passed in becomes the adapter's mData.
 */
abstract class ChatRoomMessageBaseAdapter(data: MutableList<MessageBean>):
    BaseMultiItemQuickAdapter<MessageBean, BaseViewHolder>(data) {

    /**
     * Holds the icon-load subscriptions started by the type 17 branch, one per holder. A new bind
     * of that holder removes and disposes its entry first, so a slow load begun for an earlier
     * item cannot later write its text into the reused row.
     */
    private val iconLoads = HashMap<BaseViewHolder, Disposable>()

    /**
     * Runs once per bind with the holder and the item at its position. Any view type without a
     * branch here, such as 10 or 14, leaves the holder's views exactly as they were last set.
     */
    override fun convert(helper: BaseViewHolder, item: MessageBean) {
            when (helper.itemViewType) {
                1 -> {
                    // A missing user falls back to level 0. The model level gets streamer_level
                    // only when is_streamer() returns 1 and -1 otherwise, with privilege
                    // defaulting to 0.
                    helper.getView<SyVipLevelView>(R.id.item_chatroom_msg_message_level).setLevel(item.user?.level ?: 0)
                    helper.getView<SyModelLevelView>(R.id.item_chatroom_msg_message_modellevel)
                            .setModelLevel(if ((item.user?.is_streamer() == 1)) item.user?.streamer_level ?: 0 else -1, item.user?.privilege ?: 0)
                    helper.getView<SyTrueLoveView>(R.id.item_chatroom_msg_message_true_love).setLevel(item.user)
                    //左侧等级图标所占的宽度
                    var iconWidth = 38 + (if (item.user?.privilege == 0) (if (item.user?.is_streamer() == 1 && item.user?.privilege == 0) 38 else 0) else 18) + (if (item.user?.fansLoveStatus == "1") 54 else 0)
                    // If username is null, the string template renders it as the text null. The
                    // trailing colon and space separate the name from the message.
                    val name = "${item.user?.username}: "
                    val txt = item.msg?.msg.toString()
                    // iconWidth is 38, plus 38 for a streamer with privilege 0, 0 for a
                    // non-streamer with privilege 0, or 18 for any other privilege (including a
                    // null user), plus 54 when fansLoveStatus is "1". For example, a streamer with
                    // privilege 0 who is a fan gives 38+38+54 = 130, while a null user gives 38+18
                    // = 56.
                    val levelSize = DensityUtils.toDp(iconWidth)
                    // Standard(first, rest) indents only the first line by levelSize. Wrapped
                    // lines use a margin of 0 and start at the left edge, below the badge row.
                    val leadingMarginSpan = LeadingMarginSpan.Standard(levelSize, 0)
                    val sb = name + txt
                    val spannable = SpannableString(sb)
                    // The margin span covers the whole text, since a leading margin applies per
                    // paragraph.
                    spannable.setSpan(leadingMarginSpan, 0, spannable.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    //name
                    val nameTextColor = Color.parseColor("#FFE4A3")
                    var colorSpan = ForegroundColorSpan(nameTextColor)
                    // The name span ends at name.length, which includes the colon and space. The
                    // message span below then starts exactly there, so the two spans never
                    // overlap.
                    spannable.setSpan(colorSpan, 0, name.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    val sbSpan = StyleSpan(Typeface.BOLD)
                    spannable.setSpan(sbSpan, 0, name.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    //msg
                    val msgTextColor = Color.parseColor("#FFFFFF")
                    val msgColorSpan = ForegroundColorSpan(msgTextColor)
                    spannable.setSpan(msgColorSpan, name.length, name.length + txt.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    val msgStyleSpan = StyleSpan(Typeface.BOLD)
                    spannable.setSpan(msgStyleSpan,name.length,name.length + txt.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    helper.setText(R.id.item_chatroom_msg_message, spannable)
                    // Registers the text view with the base adapter so that taps on it reach
                    // onItemChildClickListener.
                    helper.addOnClickListener(R.id.item_chatroom_msg_message)
                }
                2 -> {
                    helper.getView<SyVipLevelView>(R.id.item_chatroom_msg_message_level).setLevel(item.user?.level ?: 0)
                    val level = if ((item.user?.is_streamer() == 1)) item.user?.streamer_level ?: 0 else -1
                    helper.getView<SyModelLevelView>(R.id.item_chatroom_msg_message_modellevel)
                            .setModelLevel(level, item.user?.privilege ?: 0)
                    helper.getView<SyTrueLoveView>(R.id.item_chatroom_msg_message_true_love).setLevel(item.user)

                    //左侧等级图标所占的宽度
                    var iconWidth = 38 + (if (item.user?.privilege == 0) (if (item.user?.is_streamer() == 1 && item.user?.privilege == 0) 38 else 0) else 18) + (if (item.user?.fansLoveStatus == "1") 54 else 0)

                    // toString() on a null username or receiver name yields the text null, so the
                    // offsets below always match the string that is built.
                    val user = item.user?.username.toString()
                    val msg = "打赏"
                    val receiver = item.receiver?.username.toString()
                    // When item.gift is null, from is null, which is not equal to 0, so the lookup
                    // still runs with from 0. An unknown gift id yields an empty name.
                    val gift = if (item.gift?.from != 0) GiftHelper.getGiftInfo(item.gift?.from
                                ?: 0)?.name ?: "" else ""

                    val levelSize = DensityUtils.toDp(iconWidth)
                    val leadingMarginSpan = LeadingMarginSpan.Standard(levelSize, 0)

                    // The parts are joined with no separators, so each color range is the running
                    // sum of lengths. For example, user "ab" (2), msg (2) and receiver "cd" (2)
                    // give ranges 0..2, 2..4, 4..6 and 6..end.
                    val sb = user + msg + receiver + gift
                    val spannable = SpannableString(sb)
                    spannable.setSpan(leadingMarginSpan, 0, spannable.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    val sbSpan = StyleSpan(Typeface.BOLD)
                    // Bold is applied across the whole text. The color spans that follow only
                    // split it into highlighted and white parts.
                    spannable.setSpan(sbSpan, 0, spannable.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

                    //user
                    val userTextColor = Color.parseColor("#FFE4A3")
                    var colorSpan = ForegroundColorSpan(userTextColor)
                    spannable.setSpan(colorSpan, 0, user.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                    //msg
                    val msgTextColor = Color.parseColor("#FFFFFF")
                    val msgColorSpan = ForegroundColorSpan(msgTextColor)
                    spannable.setSpan(msgColorSpan, user.length, user.length + msg.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                    //receive
                    val receiveTextColor = Color.parseColor("#FFE4A3")
                    val receiveColorSpan = ForegroundColorSpan(receiveTextColor)
                    spannable.setSpan(receiveColorSpan, user.length + msg.length, user.length + msg.length + receiver.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    //gift
                    val giftTextColor = Color.parseColor("#FFFFFF")
                    val giftColorSpan = ForegroundColorSpan(giftTextColor)
                    spannable.setSpan(giftColorSpan, user.length + msg.length + receiver.length, user.length + msg.length + receiver.length + gift.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                    helper.setText(R.id.item_chatroom_msg_gift_message, spannable)
                    //礼物
                    ImageLoader.showImg(item.gift?.icon ?: "", helper.getView<ImageView>(R.id.item_chatroom_msg_gift_iv), R.drawable.base_default_gift_bg)
                    item.gift?.run {
                        //数量
                        nums.takeIf { it > 1 }?.run {
                            helper.setText(R.id.item_chatroom_send_gift_number, "x$nums")
                            helper.setGone(R.id.item_chatroom_send_gift_number, true)
                        } ?: let {
                            helper.setGone(R.id.item_chatroom_send_gift_number, false)
                        }
                    } ?: let {
                        helper.setGone(R.id.item_chatroom_send_gift_number, true)
                    }
                    helper.addOnClickListener(R.id.item_chatroom_msg_gift_message)
                }
                3 -> {
                    // With a null user, run is skipped and nothing in this row is updated during
                    // this bind.
                    item.user?.run {
                        helper.getView<SyVipLevelView>(R.id.item_chatroom_msg_message_level).setLevel(this.level)
                        helper.getView<SyModelLevelView>(R.id.item_chatroom_msg_message_modellevel)
                                .setModelLevel(if ((this.is_streamer() == 1)) this.streamer_level else -1, this.privilege)
                        helper.getView<SyTrueLoveView>(R.id.item_chatroom_msg_message_true_love).setLevel(item.user)
                        // An empty username is replaced by the fixed guest label before any
                        // offsets are computed, so the spans always measure the name that is
                        // shown.
                        val name = this.username.takeIf { it.isNotEmpty() } ?: "蓝鲸影音游客"
                        // The status text comes from string resources chosen by item.action. Any
                        // action not listed falls back to voice_chatroom_unknown.
                        val msg = when (item.action) {
                            MessageActionIds.ACTION_ADMIN_ADD -> mContext.resources.getString(R.string.voice_chatroom_joinroom)
                            MessageActionIds.ACTION_EDIT_LOVE_TEAM -> mContext.resources.getString(R.string.voice_chatroom_upmic)
                            MessageActionIds.ACTION_EMOJI -> mContext.resources.getString(R.string.voice_chatroom_downmic)
                            MessageActionIds.ACTION_CLEAN_MESSAGE -> mContext.resources.getString(R.string.voice_chatroom_updirector)
                            MessageActionIds.ACTION_CLOSE_DIRECTOR_MIC -> mContext.resources.getString(R.string.voice_chatroom_downdirector)
                            MessageActionIds.ACTION_GAME_START -> mContext.resources.getString(R.string.voice_chatroom_usersilence)
                            MessageActionIds.ACTION_GLOBAL_HOUR_TOP -> mContext.resources.getString(R.string.voice_chatroom_usergoout)
                            else -> mContext.resources.getString(R.string.voice_chatroom_unknown)
                        }
                        // The welcome suffix is added only for ACTION_ADMIN_ADD. For every other
                        // action it is empty, and its span below has zero length.
                        val welcome = if (item.action == MessageActionIds.ACTION_ADMIN_ADD) "欢迎" else ""
                        // The two spaces after each part are why the offsets below add 2. For
                        // example, name "abc" puts msg at 5, and a 4-character msg puts welcome at
                        // 11.
                        val sb = "$name  $msg  $welcome"
                        //左侧等级图标所占的宽度
                        var iconWidth = 38 + (if (item.user?.privilege == 0) (if (item.user?.is_streamer() == 1 && item.user?.privilege == 0) 38 else 0) else 18) + (if (item.user?.fansLoveStatus == "1") 54 else 0)
                        val levelSize = DensityUtils.toDp(iconWidth)
                        val leadingMarginSpan = LeadingMarginSpan.Standard(levelSize, 0)
                        val spannable = SpannableString(sb)
                        spannable.setSpan(leadingMarginSpan, 0, spannable.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

                        val nameTextColor = Color.parseColor("#FFE4A3")
                        var colorSpan = ForegroundColorSpan(nameTextColor)
                        spannable.setSpan(colorSpan, 0, name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                        val msgTextColor = Color.parseColor("#FFFFFF")
                        var msgSpan = ForegroundColorSpan(msgTextColor)
                        spannable.setSpan(msgSpan, name.length + 2, name.length + 2 + msg.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                        var welcomeSpan = ForegroundColorSpan(msgTextColor)
                        spannable.setSpan(welcomeSpan, name.length + 2 + msg.length + 2, name.length + 2 + msg.length + 2 + welcome.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                        // -1 is the ARGB int for opaque white. It colors any text that no
                        // ForegroundColorSpan covers.
                        helper.setTextColor(R.id.item_chatroom_msg_channel_user, -1)
                        helper.setText(R.id.item_chatroom_msg_channel_user, spannable)
                        // In this type the click target is the row root, msg_root, rather than the
                        // text view.
                        helper.addOnClickListener(R.id.msg_root)
                    }
                }
                // Types 4 and 5 show the raw message text with no badges, indent or spans. A null
                // msg clears the text.
                4 -> {
                    helper.setText(R.id.item_chatroom_msg_welcome_tv, item.msg?.msg)
                }
                5 -> {
                    helper.setText(R.id.item_chatroom_msg_welcome_tv, item.msg?.msg)
                }
                6 -> {
                    helper.getView<SyVipLevelView>(R.id.item_chatroom_msg_message_level).setLevel(item.user?.level ?: 0)
                    helper.getView<SyModelLevelView>(R.id.item_chatroom_msg_message_modellevel)
                            .setModelLevel(if ((item.user?.is_streamer() == 1)) item.user?.streamer_level ?: 0 else -1, item.user?.privilege ?: 0)
                    helper.getView<SyTrueLoveView>(R.id.item_chatroom_msg_message_true_love).setLevel(item.user)

                    //左侧等级图标所占的宽度
                    var iconWidth = 38 + (if (item.user?.privilege == 0) (if (item.user?.is_streamer() == 1 && item.user?.privilege == 0) 38 else 0) else 18) + (if (item.user?.fansLoveStatus == "1") 54 else 0)
                    val levelSize = DensityUtils.toDp(iconWidth)
                    val leadingMarginSpan = LeadingMarginSpan.Standard(levelSize, 0)

                    // A null username becomes an empty name, so this text can be just ":".
                    val name = (item.user?.username ?: "") + ':'
                    val sb = name
                    val textSpan = SpannableString(sb)
                    textSpan.setSpan(leadingMarginSpan, 0, textSpan.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    val nameTextColor = Color.parseColor("#FFE4A3")
                    var colorSpan = ForegroundColorSpan(nameTextColor)
                    textSpan.setSpan(colorSpan, 0, name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    helper.setText(R.id.item_chatroom_msg_emoji_user,textSpan)

                    val ve = helper.getView<SyGameView>(R.id.item_chatroom_msg_emoji_emoji)
                    // Logs the holder position, list size, view and game payload for each emoji
                    // bind.
                    LogUtils.d("chatroom", "${helper.adapterPosition} ${mData.size} $ve ${item.game}")
                    // The whole item is handed to the view. The false argument is passed as is,
                    // and how it is used lives in SyGameView.
                    ve.showEmoji(item, false)
                    helper.addOnClickListener(R.id.item_chatroom_msg_emoji_user)
                }
                7 -> {
                    helper.getView<SyVipLevelView>(R.id.item_chatroom_msg_message_level).setLevel(item.user?.level ?: 0)
                    helper.getView<SyModelLevelView>(R.id.item_chatroom_msg_message_modellevel)
                            .setModelLevel(if ((item.user?.is_streamer() == 1)) item.user?.streamer_level ?: 0 else -1, item.user?.privilege ?: 0)
                    helper.getView<SyTrueLoveView>(R.id.item_chatroom_msg_message_true_love).setLevel(item.user)

                    //左侧等级图标所占的宽度
                    var iconWidth = 38 + (if (item.user?.privilege == 0) (if (item.user?.is_streamer() == 1 && item.user?.privilege == 0) 38 else 0) else 18) + (if (item.user?.fansLoveStatus == "1") 54 else 0)
                    val levelSize = DensityUtils.toDp(iconWidth)
                    val leadingMarginSpan = LeadingMarginSpan.Standard(levelSize, 0)

                    val name = (item.user?.username ?: "") + ':'
                    val sb = name
                    val textSpan = SpannableString(sb)
                    textSpan.setSpan(leadingMarginSpan, 0, textSpan.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    val nameTextColor = Color.parseColor("#FFE4A3")
                    var colorSpan = ForegroundColorSpan(nameTextColor)
                    textSpan.setSpan(colorSpan, 0, name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    helper.setText(R.id.item_chatroom_msg_emoji_user,textSpan)

                    val ve = helper.getView<SyGameView>(R.id.item_chatroom_msg_emoji_emoji)
                    LogUtils.d("chatroom", "${helper.adapterPosition} ${mData.size} $ve ${item.game}")
                    // Same layout as type 6, but the payload is shown through showGame instead of
                    // showEmoji.
                    ve.showGame(item, false)
                    helper.addOnClickListener(R.id.item_chatroom_msg_emoji_user)
                }
                8 -> {
                    // 升级
                    val sb = StringBuilder().append("恭喜" + (item.user?.username) + " 升级至" + item.user?.level.toString() + "级！").toString()
                    val spannable = SpannableString(sb)
                    var colorSpan = ForegroundColorSpan(Color.parseColor("#FFFFFF"))
                    spannable.setSpan(colorSpan, 0, "恭喜".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    colorSpan = ForegroundColorSpan(Color.parseColor("#FFE4A3"))
                    // The highlighted range runs from the two-character prefix to prefix plus
                    // username length, with 1 used when the username is null.
                    spannable.setSpan(colorSpan, "恭喜".length, "恭喜".length + (item.user?.username?.length ?: 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    colorSpan = ForegroundColorSpan(Color.parseColor("#FFFFFF"))
                    spannable.setSpan(colorSpan, "恭喜".length + (item.user?.username?.length ?: 1), spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    helper.setText(R.id.item_chatroom_msg_user, spannable)
                }
                9 -> {
                    // 关注
                    helper.getView<SyVipLevelView>(R.id.item_chatroom_msg_message_level).setLevel(item.user?.level ?: 0)
                    helper.getView<SyModelLevelView>(R.id.item_chatroom_msg_message_modellevel)
                            .setModelLevel(if ((item.user?.is_streamer() == 1)) item.user?.streamer_level ?: 0 else -1, item.user?.privilege ?: 0)
                    helper.getView<SyTrueLoveView>(R.id.item_chatroom_msg_message_true_love).setLevel(item.user)

                    // For example, user "abc" and receiver "de" give "abc关注了de,求互关注  ". Ranges are
                    // 0..3 for the user, 3..6 for the three-character 关注了, 6..8 for the receiver
                    // and 8..end for the rest.
                    val name = item.user?.username + "关注了" + item.receiver?.username + ",求互关注  "
                    val userLength = item.user?.username?.length ?: 1
                    val receiverLength = item.receiver?.username?.length ?: 1

                    //左侧等级图标所占的宽度
                    var iconWidth = 38 + (if (item.user?.privilege == 0) (if (item.user?.is_streamer() == 1 && item.user?.privilege == 0) 38 else 0) else 18) + (if (item.user?.fansLoveStatus == "1") 54 else 0)
                    val levelSize = DensityUtils.toDp(iconWidth)
                    val leadingMarginSpan = LeadingMarginSpan.Standard(levelSize, 0)

                    val sb = name
                    val spannable = SpannableString(sb)
                    spannable.setSpan(leadingMarginSpan, 0, spannable.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    val userTextColor = Color.parseColor("#FFE4A3")
                    var userColorSpan = ForegroundColorSpan(userTextColor)
                    spannable.setSpan(userColorSpan, 0, userLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    val textTextColor = Color.parseColor("#FFFFFF")
                    var textColorSpan = ForegroundColorSpan(textTextColor)
                    spannable.setSpan(textColorSpan, userLength, userLength + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    val receiverTextColor = Color.parseColor("#FFE4A3")
                    var receiverColorSpan = ForegroundColorSpan(receiverTextColor)
                    spannable.setSpan(receiverColorSpan, userLength + 3, userLength + 3 + receiverLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    val msgTextColor = Color.parseColor("#FFFFFF")
                    var msgColorSpan = ForegroundColorSpan(msgTextColor)
                    spannable.setSpan(msgColorSpan, userLength + 3 + receiverLength, name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    helper.setText(R.id.item_chatroom_msg_concern_user_name, spannable)
                    // Taps on the follow text reach onItemChildClickListener.
                    helper.addOnClickListener(R.id.item_chatroom_msg_concern_user_name)
                }
                11 -> {
                    // 发红包
                    item.user?.run {
                        helper.getView<SyVipLevelView>(R.id.item_chatroom_msg_message_level).setLevel(this.level)
                        helper.getView<SyModelLevelView>(R.id.item_chatroom_msg_message_modellevel)
                                .setModelLevel(if ((this.is_streamer() == 1)) this.streamer_level else -1, this.privilege)
                        helper.getView<SyTrueLoveView>(R.id.item_chatroom_msg_message_true_love).setLevel(item.user)
                        // The entire sentence, user name included, takes the highlight color in a
                        // single span. There is no white part here.
                        val name = this.username + " 发了个红包哦～ 3分钟后领取"
                        //左侧等级图标所占的宽度
                        var iconWidth = 38 + (if (item.user?.privilege == 0) (if (item.user?.is_streamer() == 1 && item.user?.privilege == 0) 38 else 0) else 18) + (if (item.user?.fansLoveStatus == "1") 54 else 0)
                        val levelSize = DensityUtils.toDp(iconWidth)
                        val leadingMarginSpan = LeadingMarginSpan.Standard(levelSize, 0)

                        val sb = name
                        val spannable = SpannableString(sb)
                        spannable.setSpan(leadingMarginSpan, 0, spannable.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

                        val msgTextColor = Color.parseColor("#FFE4A3")
                        var msgColorSpan = ForegroundColorSpan(msgTextColor)
                        spannable.setSpan(msgColorSpan, 0, name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        helper.setTextColor(R.id.item_chatroom_msg_send_red_user_name, -1)
                        helper.setText(R.id.item_chatroom_msg_send_red_user_name, spannable)
                    }
                }
                12 -> {
                    // 领红包
                    val data: BoonBean? = GsonUtils.fromJson(item.extra?.data ?: "", BoonBean::class.java)
                    // This resource color is the same highlight used as a literal elsewhere. It is
                    // applied to the claimer, the sender and the count.
                    val color = mContext.resources.getColor(R.color.color_ffe4a3)
                    val sb = StringBuilder()
                            .append((item.user?.username
                                    ?: ""))
                            .append('在')
                            .append(data?.user?.username ?: "")
                            .append("的红包领取了")
                            .append(data?.count)
                            .append("蜜豆，感谢老板～")
                            .toString()

                    val spannable = SpannableString(sb)
                    val spansUser: ForegroundColorSpan = ForegroundColorSpan(color)
                    // The claimer name spans 0 to its length, or nothing when the username is
                    // null, which matches the empty string appended in that case.
                    spannable.setSpan(spansUser, 0, (item.user?.username?.length ?: 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    // The +1 skips the single character 在 that sits between the claimer and the
                    // sender name.
                    val userSendRedStart = (item.user?.username?.length ?: 0) + 1
                    val spansUser1: ForegroundColorSpan = ForegroundColorSpan(color)
                    spannable.setSpan(spansUser1, userSendRedStart, userSendRedStart + (data?.user?.username?.length
                            ?: 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    // The count's start is found by searching for 领取了 and adding its three
                    // characters. Its length is the length of count's string form, or 0 when data
                    // is absent.
                    val snatchRedStart = sb.indexOf("领取了") + 3
                    val spansUser2: ForegroundColorSpan = ForegroundColorSpan(color)
                    spannable.setSpan(spansUser2, snatchRedStart, snatchRedStart + (data?.count?.toString()?.length
                            ?: 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    helper.setTextColor(R.id.item_chatroom_msg_get_red, -1)
                    helper.setText(R.id.item_chatroom_msg_get_red, spannable)
                }
                13 -> {
                    // 成为真爱粉
                    val sb = StringBuilder().append("恭喜")
                            .append(item.user?.username)
                            .append("成为主播的真爱粉，获得真爱粉丝特权～").toString()
                    // The prefix 恭喜 is white, the username is highlighted, and the rest is white.
                    // For example, a 3-character name highlights 2..5.
                    val spannable = SpannableString(sb)
                    var colorSpan = ForegroundColorSpan(Color.parseColor("#FFFFFF"))
                    spannable.setSpan(colorSpan, 0, "恭喜".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    colorSpan = ForegroundColorSpan(Color.parseColor("#FFE4A3"))
                    spannable.setSpan(colorSpan, "恭喜".length, (item.user?.username?.length ?: 0) + "恭喜".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    colorSpan = ForegroundColorSpan(Color.parseColor("#FFFFFF"))
                    spannable.setSpan(colorSpan, "恭喜".length + (item.user?.username?.length ?: 0), spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    helper.setText(R.id.item_chatroom_msg_join_team, spannable)
                }
                15 -> {
                    // A fixed notice with no spans, badges or click target.
                    helper.setText(R.id.item_chatroom_msg_join_team, "本次pk已取消")
                }
                16 -> {
                    // PK结束，展示第一名
                    val extra = item.extra
                    // The charm value shown defaults to "0" when no sales entry matches the user.
                    var userNumber = "0"
                    val userId = item.user?.userid
                    val nickName = item.user?.username
                    extra?.let {
                        // Only an extra of type 1 with non-empty data is parsed as a PKListBean.
                        // Any other extra leaves userNumber at "0".
                        if (it.type == 1 && it.data.isNotEmpty()) {
                            GsonUtils.fromJson(it.data, PKListBean::class.java)?.let { playerConsumeDataBean ->
                                if (!playerConsumeDataBean.salesDetails.isNullOrEmpty()) {
                                    // Every entry whose toUserId equals the user's id overwrites
                                    // userNumber, so if several match, the last one wins. A null
                                    // user id matches nothing.
                                    for (i in playerConsumeDataBean.salesDetails!!) {
                                        val userCode = i.toUserId
                                        if (userId != null && userCode == userId) userNumber = i.giftPrice.toString()
                                    }
                                }
                            }
                        }
                    }

                    // Without a nickname the row falls back to a plain sentence with no spans.
                    if (!nickName.isNullOrEmpty()) {
                        val sb = "本轮PK已经结束，恭喜$nickName" + "以${userNumber}的魅力值获得第一"
                        val sbSpan = SpannableString(sb)
                        // The prefix is 11 characters long. For example, a 3-character nickname is
                        // highlighted on 11..14, and white resumes from 14.
                        val transformCharacter = "本轮PK已经结束，恭喜".length
                        sbSpan.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, transformCharacter, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        val center = transformCharacter + nickName.length
                        sbSpan.setSpan(ForegroundColorSpan(Color.parseColor("#FFE4A3")), transformCharacter, center, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        sbSpan.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFF")), center, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        helper.setText(R.id.item_chatroom_msg_join_team, sbSpan)
                    } else {
                        helper.setText(R.id.item_chatroom_msg_join_team, "本轮PK已经结束。")
                    }
                }
                17 -> {
                    // 礼物盒、游戏获奖及猜拳消息
                    iconLoads.remove(helper)?.dispose()
                    helper.getView<SyVipLevelView>(R.id.item_chatroom_msg_message_level).setLevel(item.user?.level ?: 0)
                    helper.getView<SyModelLevelView>(R.id.item_chatroom_msg_message_modellevel)
                            .setModelLevel(if ((item.user?.is_streamer() == 1)) item.user?.streamer_level ?: 0 else -1, item.user?.privilege ?: 0)
                    helper.getView<SyTrueLoveView>(R.id.item_chatroom_msg_message_true_love).setLevel(item.user)

                    //左侧等级图标所占的宽度
                    var iconWidth = 38 + (if (item.user?.privilege == 0) (if (item.user?.is_streamer() == 1 && item.user?.privilege == 0) 38 else 0) else 18) + (if (item.user?.fansLoveStatus == "1") 54 else 0)
                    // A null username is rendered as the text null. Because the offsets use
                    // name.length, they still line up with the built text.
                    val name = item.user?.username.toString()
                    val sb = SpannableStringBuilder().append(name)
                    val levelSize = DensityUtils.toDp(iconWidth)
                    val leadingMarginSpan = LeadingMarginSpan.Standard(levelSize, 0)
                    var start = 0
                    // On a builder, an INCLUSIVE_INCLUSIVE span grows when text is appended at its
                    // end. The margin set on the name alone therefore ends up covering the whole
                    // message appended below.
                    sb.setSpan(leadingMarginSpan, start, start + sb.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    val nameTextColor = Color.parseColor("#FFE4A3")
                    // INCLUSIVE_EXCLUSIVE does not grow on appends at its end, so the color and
                    // bold stay on the name only.
                    sb.setSpan(ForegroundColorSpan(nameTextColor), 0, name.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    sb.setSpan(StyleSpan(Typeface.BOLD), 0, name.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    var tip = "戳此抽奖！"
                    // After this, start equals name.length, the index where the appended message
                    // begins.
                    start += sb.length
                    // 礼物图标占位
                    val placeholder = "   "
                    if (item.action == MessageActionIds.ACTION_GIFT_BOX_OPEN) {
                        item.gift?.let { gift ->
                            sb.append("在${item.gameName}开出价值${gift.price} 蜜豆的礼物！$tip")
                            // The +1 skips 在, so the game name starts right after it.
                            val gameNameStart = start + 1
                            sb.setSpan(ForegroundColorSpan(Color.parseColor("#FFE4A3")), gameNameStart, (item.gameName?.length ?: 0) + gameNameStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            // The +4 skips the four characters 开出价值 that sit between the game name
                            // and the price.
                            val priceStart = gameNameStart + (item.gameName?.length ?: 0) + 4
                            sb.setSpan(ForegroundColorSpan(Color.parseColor("#FFE4A3")), priceStart, gift.price.toString().length + priceStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            // The tip is always the last text appended, so its start is the total
                            // length minus its length.
                            val tipStart = sb.length - tip.length
                            // Tapping the tip calls onItemClickListener with the holder's current
                            // adapterPosition. updateDrawState keeps the tip highlighted with no
                            // underline.
                            sb.setSpan(object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    onItemClickListener?.onItemClick(this@ChatRoomMessageBaseAdapter, widget, helper.adapterPosition)
                                }

                                override fun updateDrawState(ds: TextPaint) {
                                    ds.color = Color.parseColor("#FFE4A3")
                                    ds.isUnderlineText = false
                                }
                            }, tipStart, tip.length + tipStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            val txt = helper.getView<TextView>(R.id.item_chatroom_msg_message)
                            // A tap on any text outside the tip calls onItemChildClickListener
                            // with this text view. Without a movement method, the ClickableSpan
                            // would not receive taps.
                            txt.movementMethod = ClickableMovementMethod.getInstance().apply {
                                // 点击提示以外的文字
                                setOtherTextClickListener {
                                    onItemChildClickListener?.onItemChildClick(this@ChatRoomMessageBaseAdapter, txt, helper.adapterPosition)
                                }
                            }
                            helper.setTextColor(R.id.item_chatroom_msg_message, -1)
                            helper.setText(R.id.item_chatroom_msg_message, sb)
                        }
                    } else if (item.action == MessageActionIds.ACTION_GAME_AWARD || item.action == MessageActionIds.ACTION_GAME_AWARD_ALL) {
                        // With a null user or a null gift, nothing is appended and the message
                        // view is not updated in this bind.
                        if (item.user != null) {
                            item.gift?.let { gift ->
                                sb.append("在${item.gameName}中获得了${gift.name}   ,$tip")
                                var nameStart = start + 1
                                val colorSpan = ForegroundColorSpan(Color.parseColor("#FFE4A3"))
                                sb.setSpan(colorSpan, nameStart, nameStart + (item.gameName?.length ?: 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                helper.setTextColor(R.id.item_chatroom_msg_message, -1)
                                helper.setText(R.id.item_chatroom_msg_message, sb)
                                // submit().get() blocks until Glide delivers the drawable, so the
                                // work is subscribed on the io scheduler and the result is
                                // observed on the main thread. The text is set once without the
                                // icon so the row is filled while the load runs.
                                iconLoads[helper] = Observable.create(ObservableOnSubscribe<Drawable> { emitter ->
                                    emitter.onNext(Glide.with(mContext).load(gift.icon).submit().get())
                                    emitter.onComplete()
                                })
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(Consumer<Drawable> { drawable ->
                                            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                                            // The icon goes after 在, the game name, the four
                                            // characters 中获得了 and the gift name. For example,
                                            // start 3 with a 2-character game and a 2-character
                                            // gift gives nameStart 4 and iconStart 12.
                                            val iconStart = nameStart + (item.gameName?.length ?: 0) + 4 + (item.gift?.name?.length ?: 0)
                                            sb.setSpan(ImageSpan(drawable), iconStart, iconStart + placeholder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                            val tipStart = sb.length - tip.length
                                            sb.setSpan(object : ClickableSpan() {
                                                override fun onClick(widget: View) {
                                                    onItemClickListener?.onItemClick(this@ChatRoomMessageBaseAdapter, widget, helper.adapterPosition)
                                                }

                                                override fun updateDrawState(ds: TextPaint) {
                                                    ds.color = Color.parseColor("#FFE4A3")
                                                    ds.isUnderlineText = false
                                                }
                                            }, tipStart, tipStart + tip.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                            // Only the tip is made clickable here. No listener for
                                            // other text is set in this branch.
                                            helper.getView<TextView>(R.id.item_chatroom_msg_message).movementMethod = ClickableMovementMethod.getInstance()
                                            helper.setTextColor(R.id.item_chatroom_msg_message, -1)
                                            // The text is set again so the view shows the spans
                                            // added after the first setText.
                                            helper.setText(R.id.item_chatroom_msg_message, sb)
                                        }, Consumer<Throwable> {
                                            // If the icon fails to load, the placeholder stays
                                            // blank, but the tip still becomes clickable.
                                            val tipStart = sb.length - tip.length
                                            sb.setSpan(object : ClickableSpan() {
                                                override fun onClick(widget: View) {
                                                    onItemClickListener?.onItemClick(this@ChatRoomMessageBaseAdapter, widget, helper.adapterPosition)
                                                }

                                                override fun updateDrawState(ds: TextPaint) {
                                                    ds.color = Color.parseColor("#FFE4A3")
                                                    ds.isUnderlineText = false
                                                }
                                            }, tipStart, tipStart + tip.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                            helper.getView<TextView>(R.id.item_chatroom_msg_message).movementMethod = ClickableMovementMethod.getInstance()
                                            helper.setTextColor(R.id.item_chatroom_msg_message, -1)
                                            helper.setText(R.id.item_chatroom_msg_message, sb)
                                        })
                            }
                        }
                    } else if (item.action == MessageActionIds.ACTION_CHAT_ROOM_SYSTEM_MSG || item.action == MessageActionIds.ACTION_FINGER_GUESS_WIN) {
                        // The tip is reassigned before it is appended. This matters because
                        // tipStart is later computed from this new text's length.
                        tip = "点击挑战！"
                        if (item.action == MessageActionIds.ACTION_CHAT_ROOM_SYSTEM_MSG) {
                            sb.append("发起了一个${item.gift?.name}   猜拳挑战,$tip")
                        } else {
                            sb.append("在猜拳游戏中赢得了${item.gift?.name}   ,$tip")
                        }
                        // The gift name follows a 5-character prefix, 发起了一个, for a challenge, or a
                        // 9-character prefix, 在猜拳游戏中赢得了, for a win. A null gift name adds the text
                        // null, while the span measures 0.
                        var nameStart = start + (if (item.action == MessageActionIds.ACTION_CHAT_ROOM_SYSTEM_MSG) 5 else 9)
                        val colorSpan = ForegroundColorSpan(Color.parseColor("#FFE4A3"))
                        sb.setSpan(colorSpan, nameStart, nameStart + (item.gift?.name?.length ?: 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                        helper.setTextColor(R.id.item_chatroom_msg_message, -1)
                        helper.setText(R.id.item_chatroom_msg_message, sb)
                        iconLoads[helper] = Observable.create(ObservableOnSubscribe<Drawable> { emitter ->
                            emitter.onNext(Glide.with(mContext).load(item.gift?.icon).submit().get())
                            emitter.onComplete()
                        })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(Consumer<Drawable> { drawable ->
                                    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                                    // In both texts the placeholder sits directly after the gift
                                    // name, so its start is the name's start plus the name's
                                    // length.
                                    val iconStart = nameStart + (item.gift?.name?.length ?: 0)
                                    sb.setSpan(ImageSpan(drawable), iconStart, iconStart + placeholder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    val tipStart = sb.length - tip.length
                                    sb.setSpan(object : ClickableSpan() {
                                        override fun onClick(widget: View) {
                                            onItemClickListener?.onItemClick(this@ChatRoomMessageBaseAdapter, widget, helper.adapterPosition)
                                        }

                                        override fun updateDrawState(ds: TextPaint) {
                                            ds.color = Color.parseColor("#FFE4A3")
                                            ds.isUnderlineText = false
                                        }
                                    }, tipStart, tipStart + tip.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    helper.getView<TextView>(R.id.item_chatroom_msg_message).movementMethod = ClickableMovementMethod.getInstance()
                                    helper.setTextColor(R.id.item_chatroom_msg_message, -1)
                                    helper.setText(R.id.item_chatroom_msg_message, sb)
                                }, Consumer<Throwable> {
                                    helper.setTextColor(R.id.item_chatroom_msg_message, -1)
                                    helper.setText(R.id.item_chatroom_msg_message, sb)
                                })
                    }
                }
            }
        }
}
