/*
 * Renders one overlay message from a MessageBean and animates it across its parent, then removes
 * itself. setDanmaku reads the message action and, for gift and game messages, compares a price
 * against a configured threshold. It then shows one of four inflated sub-layouts through
 * initLayout, fills in text and images, and stores a measured pixel width in realWidth. show must
 * be called afterwards with the same parent: it wires click handlers for the chosen type, adds the
 * view, and waits for the first layout pass so measured widths exist before starting a
 * translationX animation chosen by danmakuType. When an animation ends, the view clears the parent
 * background, removes and hides itself, and calls every registered exit listener, so the instance
 * can be filled and shown again.
 */
package com.draretec.voice.voice.lib.danmaku

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.text.Html
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Scroller
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.message.center.lib.bean.MsgBean
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.danmaku.DanmakuManager.DanmakuClickListener
import com.draretec.voice.voice.lib.widget.GradientColorTextViewForGlobalDanmaku
import com.vanniktech.emoji.EmojiTextView

/**
 * 弹幕view
 */
class DanmakuView : RelativeLayout {

    /**
     * Message currently displayed; set by setDanmaku and handed unchanged to the click listener
     * from every click handler registered in show.
     */
    var danmaku: MessageBean? = null
    /**
     * Display modes used by initLayout, show and the animation dispatch; they are instance
     * properties, so each view carries its own copies of the same four values.
     */
    val TYPE_DANMAKU = 0 //弹幕
    val TYPE_FLOATING = 1 // 飘屏
    val TYPE_DANMAKU_GLOBAL = 2 // 全城弹幕
    val TYPE_SUPER_FLOATING = 3 // 高级飘屏
    /**
     * Mode chosen by the last initLayout call; show, showScrollDanmaku and the layout callback all
     * branch on it. If setDanmaku matches no branch, the previous value (initially TYPE_DANMAKU)
     * stays in effect.
     */
    var danmakuType = 0

    private var danmakuClickListener: DanmakuClickListener? = null

    /**
     * Created lazily by getListenerInfo, so listener lists only exist once something touches them.
     */
    private var mListenerInfo: ListenerInfo? = null

    private lateinit var mScroller: Scroller

    private lateinit var danmakuLayout: RelativeLayout

    private lateinit var floatingLayout: RelativeLayout

    private lateinit var superFloatingLayout: RelativeLayout

    private lateinit var danmakuGlobalLayout: RelativeLayout

    private lateinit var floatingBgLayout: RelativeLayout

    private lateinit var superFloatingBgLayout: RelativeLayout

    private lateinit var danmakuVipLayout: RelativeLayout

    private lateinit var danmakuHeader: ImageView

    private lateinit var floatingHeader: ImageView

    private lateinit var superFloatingHeader: ImageView

    private lateinit var danmakuText: EmojiTextView

    private lateinit var floatingText: EmojiTextView

    private lateinit var superFloatingText: EmojiTextView

    private lateinit var floatingTextLayout: LinearLayout

    private lateinit var superFloatingTextLayout: LinearLayout

    private lateinit var danmakuGlobalPhoto: ImageView

    private lateinit var danmakuGlobalUserName: EmojiTextView

    private lateinit var danmakuGlobalText: GradientColorTextViewForGlobalDanmaku

    /**
     * Pixel width computed by setDanmaku for the visible text or bubble; showScrollDanmaku applies
     * it as the layout width of the matching child before the view is attached.
     */
    private var realWidth: Int = 0

    /**
     * Starts as the screen width but is overwritten at the start of each animation with the
     * measured width of the animated child, which sets how far the view must travel to leave the
     * screen.
     */
    var viewLength = AppConfig.sScreenWidth

    /**
     * Each constructor runs the property initializers first, including the three paints below, and
     * then init, so the paints exist when init copies text sizes into them.
     */
    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    /**
     * Used only for measureText. init copies the danmaku text size into it, and the global branch
     * also measures with it, so widths match what the text view draws at that size.
     */
    private var danmakuPaint: Paint = TextPaint()

    /**
     * Measures floating-banner text with the fake-bold flag so the computed width accounts for the
     * bold rendering.
     */
    private var floatingPaint: Paint = TextPaint(Paint.FAKE_BOLD_TEXT_FLAG)

    private var superFloatingPaint: Paint = TextPaint(Paint.FAKE_BOLD_TEXT_FLAG)

    /**
     * Returns the single ListenerInfo for this view, creating it on first use; every add, clear
     * and has-check goes through here.
     */
    private fun getListenerInfo(): ListenerInfo {
        if (mListenerInfo == null) {
            mListenerInfo = ListenerInfo()
        }
        return mListenerInfo!!
    }

    /**
     * Inflates the layout with this view as root, so all four sub-layouts become children, and
     * caches every child it later fills or animates. The three paints copy the text sizes from
     * their text views here; changing a text size elsewhere without updating the paint would make
     * realWidth wrong.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_widget_danmaku_view, this)
        danmakuLayout = view.findViewById(R.id.danmaku_layout)
        floatingLayout = view.findViewById(R.id.float_layout)
        superFloatingLayout = view.findViewById(R.id.super_float_layout)
        floatingBgLayout = view.findViewById(R.id.sy_floating_bg)
        superFloatingBgLayout = view.findViewById(R.id.sy_super_floating_bg)
        danmakuVipLayout = view.findViewById(R.id.voice_drawable_chatroom_danmaku_vip_layout)
        danmakuHeader = view.findViewById(R.id.sy_danmaku_header)
        danmakuText = view.findViewById(R.id.sy_danmaku_text)
        danmakuPaint.textSize = danmakuText.textSize
        danmakuGlobalLayout = view.findViewById(R.id.danmaku_global_layout)
        danmakuGlobalPhoto = view.findViewById(R.id.danmaku_global_photo)
        danmakuGlobalUserName = view.findViewById(R.id.danmaku_global_username)
        danmakuGlobalText = view.findViewById(R.id.danmaku_global_text)
        floatingText = view.findViewById(R.id.sy_floating_text)
        floatingTextLayout = view.findViewById(R.id.sy_floating_text_layout)
        floatingHeader = view.findViewById(R.id.sy_danmaku_floating_header)
        floatingPaint.textSize = floatingText.textSize
        superFloatingHeader = view.findViewById(R.id.sy_super_floating_header)
        superFloatingText = view.findViewById(R.id.sy_super_floating_text)
        superFloatingTextLayout = view.findViewById(R.id.sy_super_floating_text_layout)
        superFloatingPaint.textSize = superFloatingText.textSize
    }

    /**
     * Must run before show. It picks the display mode from the action, builds the text (HTML font
     * tags for highlighted names), loads images and sets realWidth. A null message only clears
     * danmaku. An action that matches no branch, or whose required user, receiver, gift or game
     * name is missing, leaves the layout, type and realWidth from the previous call.
     */
    fun setDanmaku(danmakuTemp: MessageBean?, parent: ViewGroup) {
        this.danmaku = danmakuTemp
        var msg: MsgBean?
        if (danmaku != null) {
            LogUtils.log("DanmakuView", "danmaku.levelType = ${danmaku!!.action}")
            // Plain scrolling comment: the text comes from msg.msg and the sender avatar is loaded
            // even when msg is null.
            if (danmaku!!.action == MessageActionIds.ACTION_CHANNEL_CLOSE) {
                initLayout(TYPE_DANMAKU)
                msg = danmaku!!.msg
                if (msg != null) {
                    parent.setBackgroundColor(resources.getColor(R.color.color_transparent))
                    // Caps the text at 24 characters. For example, a 30-character message becomes
                    // its first 24 characters plus "...", 27 in all; a message of exactly 24 is
                    // shown whole.
                    val dmText: String = if (msg!!.msg.length > 24) msg!!.msg.substring(0, 24) + "..." else msg!!.msg
                    danmakuText.text = dmText
                    // msg.type picks the bubble style: 11 and 12 use the normal bubble with white
                    // text and no VIP badge; 13 and 14 use a tinted background, pink text and the
                    // visible VIP layout. Any other type gets the normal bubble but keeps whatever
                    // text color the view already had.
                    if (msg!!.type == 11 || msg!!.type == 12) {
                        danmakuText.setBackgroundResource(R.drawable.voice_drawable_chatroom_danmaku_normal)
                        danmakuText.setPadding(DensityUtils.DensityHelper.dpToPx(18f), 0, DensityUtils.DensityHelper.dpToPx(10f), 0)
                        danmakuText.setTextColor(resources.getColor(R.color.color_ffffff))
                        danmakuVipLayout.visibility = View.GONE
                        // Width is the measured text plus a fixed 52dp for padding and avatar. For
                        // example, 200px of text at density 3 gives 200 + 156 = 356px. The VIP
                        // branches add 95dp to leave room for the badge.
                        realWidth = danmakuPaint.measureText(danmakuText.text.toString()).toInt() + DensityUtils.DensityHelper.dpToPx(52f)
                    } else if (msg!!.type == 13) {
                        danmakuText.setBackgroundResource(R.color.color_60030009)
                        danmakuText.setPadding(DensityUtils.DensityHelper.dpToPx(18f), 0, 0, 0)
                        danmakuText.setTextColor(resources.getColor(R.color.color_ff4097))
                        danmakuVipLayout.visibility = View.VISIBLE
                        realWidth = danmakuPaint.measureText(danmakuText.text.toString()).toInt() + DensityUtils.DensityHelper.dpToPx(95f)
                    } else if (msg!!.type == 14) {
                        danmakuText.setBackgroundResource(R.color.color_60030009)
                        danmakuText.setPadding(DensityUtils.DensityHelper.dpToPx(18f), 0, 0, 0)
                        danmakuText.setTextColor(resources.getColor(R.color.color_ff4097))
                        danmakuVipLayout.visibility = View.VISIBLE
                        realWidth = danmakuPaint.measureText(danmakuText.text.toString()).toInt() + DensityUtils.DensityHelper.dpToPx(95f)
                    } else {
                        danmakuText.setBackgroundResource(R.drawable.voice_drawable_chatroom_danmaku_normal)
                        danmakuText.setPadding(DensityUtils.DensityHelper.dpToPx(18f), 0, DensityUtils.DensityHelper.dpToPx(10f), 0)
                        danmakuVipLayout.visibility = View.GONE
                        realWidth = danmakuPaint.measureText(danmakuText.text.toString()).toInt() + DensityUtils.DensityHelper.dpToPx(52f)
                    }
                }
                // Avatar loading falls back to the default head image when the user or URL is
                // missing.
                ImageLoader.showCircleImg(danmaku!!.user?.avatar_imgurl, danmakuHeader, R.drawable.sy_drawable_default_head_photo)
            } else if (danmaku!!.action == MessageActionIds.ACTION_CHANNEL_LOGOUT
                    && danmaku!!.user != null && danmaku!!.receiver != null && danmaku!!.gift != null) {
                // The total gift value, count times unit price, picks the banner. For example, 10
                // gifts at 50 give 500; with a configured threshold of 1000 that is the normal
                // floating banner, and 20 gifts would reach 1000 and switch to the super banner.
                if ((danmaku!!.gift!!.nums) * (danmaku!!.gift!!.price) < AppUtil.configFloatingSingle) {
                    initLayout(TYPE_FLOATING)
                    // The banner text is translated outside its own bounds during the animation,
                    // so the parent must not clip children.
                    parent.clipChildren = false
                    // Sender and receiver names sit inside font tags so that Html.fromHtml renders
                    // them in the highlight color; the names are inserted as is.
                    val text = StringBuilder()
                            .append("<font color='#fffc63' >")
                            .append(danmaku!!.user!!.username)
                            .append("</font>")
                            .append("送给")
                            .append("<font color='#fffc63' >")
                            .append(danmaku!!.receiver!!.username)
                            .append("</font>")
                    text.append(danmaku!!.gift!!.name)
                    // Count suffix only for more than one gift. For example, nums = 3 gives "X3";
                    // nums of 1 or less gives nothing.
                    val xNum = if (danmaku!!.gift!!.nums <= 1) {
                        ""
                    } else {
                        "X" + danmaku!!.gift!!.nums
                    }

                    // The closing phrase depends on the unit price alone, not the total. For
                    // example, 5 gifts at 100 with configFloatingSuper at 200 get the first phrase
                    // even though the total is 500.
                    val tipText = text.append(xNum).append(if (danmaku!!.gift!!.price < AppUtil.configFloatingSuper) "，感谢捧场哟～" else "，点击进入房间围观哦～").toString()

                    floatingText.setBackgroundColor(resources.getColor(R.color.color_transparent))
                    floatingText.setPadding(0, 0, 0, 0)
                    floatingText.text = Html.fromHtml(tipText)
                    ImageLoader.showImg(danmaku!!.gift?.icon, floatingHeader, isCircle = true, isAsGif = false)

                    // Measures the plain string of the rendered Spanned, so the font tags add no
                    // width; only the visible characters count.
                    realWidth = floatingPaint.measureText(floatingText.text.toString()).toInt()

                } else {
                    // Same text as the floating branch, but written into the super-floating views
                    // and measured with their paint.
                    initLayout(TYPE_SUPER_FLOATING)
                    parent.clipChildren = false
                    val text = StringBuilder()
                            .append("<font color='#fffc63' >")
                            .append(danmaku!!.user!!.username)
                            .append("</font>")
                            .append("送给")
                            .append("<font color='#fffc63'>")
                            .append(danmaku!!.receiver!!.username)
                            .append("</font>")
                    text.append(danmaku!!.gift!!.name)
                    val xNum = if (danmaku!!.gift!!.nums <= 1) {
                        ""
                    } else {
                        "X" + danmaku!!.gift!!.nums
                    }

                    val tipText = text.append(xNum).append(if (danmaku!!.gift!!.price < AppUtil.configFloatingSuper) "，感谢捧场哟～" else "，点击进入房间围观哦～").toString()

                    superFloatingText.setBackgroundColor(resources.getColor(R.color.color_transparent))
                    superFloatingText.setPadding(0, 0, 0, 0)
                    superFloatingText.text = Html.fromHtml(tipText)
                    ImageLoader.showImg(danmaku!!.gift?.icon, superFloatingHeader, isCircle = true, isAsGif = false)

                    realWidth = superFloatingPaint.measureText(superFloatingText.text.toString()).toInt()
                }
            } else if (danmaku!!.action == MessageActionIds.ACTION_RED_PACK) {
                // Red-packet notice: the text is built from the sender name alone and uses a fixed
                // header image instead of a loaded icon.
                initLayout(TYPE_FLOATING)
                parent.clipChildren = false
                val tipText = danmaku!!.user!!.username + "发送了大红包哦～快来抢咯～"
                LogUtils.log("红包 = $tipText")
                floatingText.setBackgroundColor(resources.getColor(R.color.color_transparent))
                floatingText.setPadding(0, 0, 0, 0)
                floatingText.text = Html.fromHtml(tipText)
                floatingHeader.setImageResource(R.drawable.sy_chatroom_red_pack_bg)

                realWidth = floatingPaint.measureText(floatingText.text.toString()).toInt()

            } else if (danmaku!!.action == MessageActionIds.ACTION_CHANNEL_OPEN
                    && danmaku!!.user != null
                    && danmaku!!.gift != null
                    && !TextUtils.isEmpty(danmaku!!.gameName)) {
                // Game result announcing the gift price, shown only when user, gift and a
                // non-empty game name are all present.
                initLayout(TYPE_FLOATING)
                parent.clipChildren = false
                val username = danmaku!!.user!!.username
                DensityUtils.DensityHelper.formatText(username)
                val text = StringBuilder()
                        .append("恭喜")
                        .append("<font color='#fffc63' >")
                        .append(username)
                        .append("</font>")
                        .append("在")
                        .append("<font color='#fffc63' >")
                        .append(danmaku!!.gameName)
                        .append("</font>")
                        .append("开出价值")
                        .append("<font color='#fffc63' >")
                        .append(danmaku!!.gift!!.price)
                        .append("</font> ")
                        .append("蜜豆的礼物！进入房间沾喜气喽～")

                        .toString()
                LogUtils.log("礼物 = $text")
                floatingText.setBackgroundColor(resources.getColor(R.color.color_transparent))
                floatingText.setPadding(0, 0, 0, 0)
                floatingText.text = Html.fromHtml(text)
                floatingHeader.setImageResource(R.drawable.sy_chatroom_winning_bg)

                realWidth = floatingPaint.measureText(floatingText.text.toString()).toInt()

            } else if (danmaku!!.action == MessageActionIds.ACTION_CHANNEL_UPDATE
                    && danmaku!!.user != null
                    && danmaku!!.gift != null
                    && !TextUtils.isEmpty(danmaku!!.gameName)) {
                // Chooses the banner from the gift's extraPrice against configWinningSingle;
                // values at or above the threshold get the super banner. The two sub-branches
                // differ only in target views and paint.
                if (danmaku!!.gift!!.extraPrice < AppUtil.configWinningSingle) {
                    initLayout(TYPE_FLOATING)
                    parent.clipChildren = false
                    val text = StringBuilder()
                            .append("恭喜")
                            .append("<font color='#fffc63' >")
                            .append(danmaku!!.user!!.username)
                            .append("</font>")
                            .append("在")
                            .append("<font color='#fffc63' >")
                            .append(danmaku!!.gameName)
                            .append("</font>")
                            .append("中得到")
                            .append("<font color='#fffc63' >")
                            .append(danmaku!!.gift!!.name)
                            .append("</font>,运气不错哦～")
                            .toString()
                    LogUtils.log("礼物 = $text")
                    floatingText.setBackgroundColor(resources.getColor(R.color.color_transparent))
                    floatingText.setPadding(0, 0, 0, 0)
                    floatingText.text = Html.fromHtml(text)
                    floatingHeader.setImageResource(R.drawable.sy_chatroom_honey_bg)

                    realWidth = floatingPaint.measureText(floatingText.text.toString()).toInt()
                } else {
                    initLayout(TYPE_SUPER_FLOATING)
                    parent.clipChildren = false
                    val text = StringBuilder()
                            .append("恭喜")
                            .append("<font color='#fffc63' >")
                            .append(danmaku!!.user!!.username)
                            .append("</font>")
                            .append("在")
                            .append("<font color='#fffc63' >")
                            .append(danmaku!!.gameName)
                            .append("</font>")
                            .append("中得到")
                            .append("<font color='#fffc63' >")
                            .append(danmaku!!.gift!!.name)
                            .append("</font>,运气不错哦～")
                            .toString()
                    LogUtils.log("礼物 = $text")
                    superFloatingText.setBackgroundColor(resources.getColor(R.color.color_transparent))
                    superFloatingText.setPadding(0, 0, 0, 0)
                    superFloatingText.text = Html.fromHtml(text)
                    superFloatingHeader.setImageResource(R.drawable.sy_chatroom_honey_bg)

                    realWidth = superFloatingPaint.measureText(superFloatingText.text.toString()).toInt()
                }

            } else if (danmaku!!.action == MessageActionIds.ACTION_CHATROOM_SOFA_SYNC
                    && danmaku!!.user != null
                    && danmaku!!.gift != null
                    && !TextUtils.isEmpty(danmaku!!.gameName)) {
                // Same text as the previous action, but the threshold is compared with the gift's
                // price rather than extraPrice, and a different header image is used.
                if (danmaku!!.gift!!.price < AppUtil.configWinningSingle) {
                    initLayout(TYPE_FLOATING)
                    parent.clipChildren = false
                    val text = StringBuilder()
                            .append("恭喜")
                            .append("<font color='#fffc63' >")
                            .append(danmaku!!.user!!.username)
                            .append("</font>")
                            .append("在")
                            .append("<font color='#fffc63' >")
                            .append(danmaku!!.gameName)
                            .append("</font>")
                            .append("中得到")
                            .append("<font color='#fffc63' >")
                            .append(danmaku!!.gift!!.name)
                            .append("</font>,运气不错哦～")
                            .toString()
                    LogUtils.log("礼物 = $text")
                    floatingText.setBackgroundColor(resources.getColor(R.color.color_transparent))
                    floatingText.setPadding(0, 0, 0, 0)
                    floatingText.text = Html.fromHtml(text)
                    floatingHeader.setImageResource(R.drawable.sy_chatroom_trun_plate_bg)

                    realWidth = floatingPaint.measureText(floatingText.text.toString()).toInt()
                } else {
                    initLayout(TYPE_SUPER_FLOATING)
                    parent.clipChildren = false
                    val text = StringBuilder()
                            .append("恭喜")
                            .append("<font color='#fffc63' >")
                            .append(danmaku!!.user!!.username)
                            .append("</font>")
                            .append("在")
                            .append("<font color='#fffc63' >")
                            .append(danmaku!!.gameName)
                            .append("</font>")
                            .append("中得到")
                            .append("<font color='#fffc63' >")
                            .append(danmaku!!.gift!!.name)
                            .append("</font>,运气不错哦～")
                            .toString()
                    LogUtils.log("礼物 = $text")
                    superFloatingText.setBackgroundColor(resources.getColor(R.color.color_transparent))
                    superFloatingText.setPadding(0, 0, 0, 0)
                    superFloatingText.text = Html.fromHtml(text)
                    superFloatingHeader.setImageResource(R.drawable.sy_chatroom_trun_plate_bg)

                    realWidth = superFloatingPaint.measureText(superFloatingText.text.toString()).toInt()
                }

            } else if (danmaku!!.action == MessageActionIds.ACTION_WATCH_SEND_ACTION) {
                // Game-win notice: this branch reads user and gift without the null checks the
                // neighbouring branches put in their conditions.
                initLayout(TYPE_FLOATING)
                parent.clipChildren = false
                val text = StringBuilder()
                        .append("恭喜")
                        .append("<font color='#fffc63' >")
                        .append(danmaku!!.user!!.username)
                        .append("</font>")
                        .append("在猜拳游戏中赢得")
                        .append("<font color='#fffc63' >")
                        .append(danmaku!!.gift!!.name)
                        .append("</font>，沾喜气~")
                        .toString()
                floatingText.setBackgroundColor(resources.getColor(R.color.color_transparent))
                floatingText.setPadding(0, 0, 0, 0)
                floatingText.text = Html.fromHtml(text)
                floatingHeader.setImageResource(R.drawable.sy_chatroom_guess_bg)

                realWidth = floatingPaint.measureText(floatingText.text.toString()).toInt()

            } else if (danmaku!!.action == MessageActionIds.ACTION_WATCH_SEND_POSITION) {
                // Challenge notice: only the sender name is highlighted.
                initLayout(TYPE_FLOATING)
                parent.clipChildren = false
                val text = "<font color='#fffc63' >" + danmaku!!.user!!.username +
                        "</font>发起了一个猜拳挑战哦~点击应战"
                floatingText.setBackgroundColor(resources.getColor(R.color.color_transparent))
                floatingText.setPadding(0, 0, 0, 0)
                floatingText.text = Html.fromHtml(text)
                floatingHeader.setImageResource(R.drawable.sy_chatroom_guess_bg)

                realWidth = floatingPaint.measureText(floatingText.text.toString()).toInt()
            } else if (danmaku!!.action == MessageActionIds.ACTION_VIDEO_STOP_STREAMING) {
                // Global danmaku: the comment is capped at 20 characters and the user name at 6,
                // each with "..." appended. For example, a 10-letter name becomes its first 6
                // letters plus "...". A missing user gives an empty name.
                initLayout(TYPE_DANMAKU_GLOBAL)
                msg = danmaku!!.msg
                if (msg != null) {
                    parent.setBackgroundColor(resources.getColor(R.color.color_transparent))
                    val dmText: String = if (msg!!.msg.length > 20) msg!!.msg.substring(0, 20) + "..." else msg!!.msg
                    danmakuGlobalText.text = dmText
                    var userName: String = danmaku!!.user?.username ?: ""
                    if ((danmaku!!.user?.username?.length ?: 0) > 6) {
                        userName = danmaku!!.user?.username?.substring(0, 6) + "..."
                    }
                    danmakuGlobalUserName.text = userName + ":  "
                    ImageLoader.showCircleImg(danmaku!!.user?.avatar_imgurl, danmakuGlobalPhoto, R.drawable.sy_drawable_default_head_photo)

                    // realWidth here is only the name width, and showScrollDanmaku applies no
                    // width for this type, so the global layout keeps the size given by its XML.
                    realWidth = danmakuPaint.measureText(danmakuGlobalUserName.text.toString()).toInt()
                    var nameWidthDpi = DensityUtils.DensityHelper.dpToPx(170f)
                    var textWidthDpi = danmakuPaint.measureText(danmakuGlobalText.text.toString()).toInt()
                }
            }
        }
    }

    /**
     * Records the type and shows exactly one of the four sub-layouts while hiding the rest. It
     * also makes this view visible again, because every animation end and restore set it to GONE.
     * An unknown type changes only danmakuType and the view's visibility.
     */
    private fun initLayout(type: Int) {
        this.danmakuType = type
        visibility = View.VISIBLE
        if (type == TYPE_DANMAKU) {
            danmakuLayout.visibility = View.VISIBLE
            floatingLayout.visibility = View.GONE
            danmakuGlobalLayout.visibility = View.GONE
            superFloatingLayout.visibility = View.GONE
        } else if (type == TYPE_FLOATING) {
            danmakuLayout.visibility = View.GONE
            floatingLayout.visibility = View.VISIBLE
            danmakuGlobalLayout.visibility = View.GONE
            superFloatingLayout.visibility = View.GONE
        } else if (type == TYPE_DANMAKU_GLOBAL) {
            danmakuLayout.visibility = View.GONE
            floatingLayout.visibility = View.GONE
            danmakuGlobalLayout.visibility = View.VISIBLE
            superFloatingLayout.visibility = View.GONE
        } else if (type == TYPE_SUPER_FLOATING) {
            danmakuLayout.visibility = View.GONE
            floatingLayout.visibility = View.GONE
            danmakuGlobalLayout.visibility = View.GONE
            superFloatingLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Wires the click target for the current mode, attaches and animates the view, and then
     * notifies enter listeners. The notification is synchronous and happens before the first
     * layout pass, so listeners see the view attached but not yet moving.
     */
    fun show(parent: ViewGroup, duration: Long) {
        if (danmakuType == TYPE_DANMAKU) {
            danmakuLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    danmakuClickListener?.onClick(danmaku)
                }
            })
        } else if (danmakuType == TYPE_FLOATING) {
            // For floating banners, the background, the text container and the text itself all
            // forward clicks, so a tap anywhere on the moving banner reaches the listener.
            floatingBgLayout.isClickable = true
            floatingTextLayout.isClickable = true
            floatingBgLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    danmakuClickListener?.onClick(danmaku)
                }
            })
            floatingTextLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    danmakuClickListener?.onClick(danmaku)
                }
            })
            floatingText.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    danmakuClickListener?.onClick(danmaku)
                }
            })
        } else if (danmakuType == TYPE_DANMAKU_GLOBAL) {
            danmakuGlobalLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    danmakuClickListener?.onClick(danmaku)
                }
            })
        } else if (danmakuType == TYPE_SUPER_FLOATING) {
            superFloatingBgLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    danmakuClickListener?.onClick(danmaku)
                }
            })
        }
        // duration is used only by the plain and global danmaku animations; the floating and
        // super-floating sequences use fixed timings.
        showScrollDanmaku(parent, duration)

        if (hasOnEnterListener()) {
            getListenerInfo().mOnEnterListeners.forEach { it.onEnter(this) }
        }
    }

    private fun showScrollDanmaku(parent: ViewGroup, duration: Long) {
        LogUtils.log("DanmakuView", "realWidth   = $realWidth    screenWidth =${AppConfig.sScreenWidth}  danmakuType ")
        // Applies realWidth before attaching. The plain danmaku bubble gets RelativeLayout params,
        // while the floating text views get LinearLayout params declared inside their branches,
        // which shadow this one. The global type receives no width.
        val params = RelativeLayout.LayoutParams(realWidth, RelativeLayout.LayoutParams.MATCH_PARENT)
        if (danmakuType == TYPE_DANMAKU) {
            danmakuLayout.layoutParams = params
        } else if (danmakuType == TYPE_DANMAKU_GLOBAL) {

        } else if (danmakuType == TYPE_SUPER_FLOATING) {
            val params = LinearLayout.LayoutParams(realWidth, LinearLayout.LayoutParams.MATCH_PARENT)
            superFloatingTextLayout.clipChildren = false
            superFloatingText.layoutParams = params
        } else {
            val params = LinearLayout.LayoutParams(realWidth, LinearLayout.LayoutParams.MATCH_PARENT)
            floatingTextLayout.clipChildren = false
            floatingText.layoutParams = params
        }
        // ViewGroup.addView throws if this view already has a parent, so show may only be called
        // again after the previous animation has removed the view.
        parent.addView(this)

        // start the animation once the view has been measured
        val observer = viewTreeObserver
        // Measured widths are zero until the first layout pass, so the animation starts from this
        // callback rather than directly. The listener removes itself after the first call;
        // otherwise every later layout pass would start another overlapping animation.
        observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (danmakuType == TYPE_DANMAKU) {
                    startDanmakuAnim(parent, duration)
                } else if (danmakuType == TYPE_FLOATING) {
                    startFloatingAnim(parent, duration)
                } else if (danmakuType == TYPE_DANMAKU_GLOBAL) {
                    startDanmakuAnim(parent, duration, true)
                } else if (danmakuType == TYPE_SUPER_FLOATING) {
                    startSuperFloatingAnim(parent, duration)
                } else {
                    startFloatingAnim(parent, duration)
                }

                // removeOnGlobalLayoutListener exists from API 16; older releases only provide the
                // deprecated name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    observer.removeOnGlobalLayoutListener(this)
                } else {
                    observer.removeGlobalOnLayoutListener(this)
                }
            }
        })
    }

    /**
     * Moves only floatingText along X. The text enters from screenWidth/2 + 124dp to 0 in 500ms,
     * holds, and leaves to -viewLength in 500ms. When the text plus 10dp is wider than the 264dp
     * window, it holds 5s, scrolls the hidden overflow into view at 0.05 px per ms, and holds
     * another 5s before leaving; otherwise it holds 10s.
     */
    private fun startFloatingAnim(parent: ViewGroup, duration: Long) {
        val screenWidth = AppConfig.sScreenWidth
        viewLength = floatingText.measuredWidth
        val set = AnimatorSet()
        val floatingView1Start = screenWidth.toFloat() / 2f + DensityUtils.DensityHelper.dpToPxFloat(124f) // 控制飘屏的起始屏幕外的位置

        val floatingView1End = -viewLength.toFloat()
        // Animating alpha from 1 to 1 changes nothing; it serves as a timed pause inside
        // playSequentially.
        val alphaBlank = ObjectAnimator.ofFloat(floatingText, "alpha", 1.0f, 1.0f)
        if ((viewLength + DensityUtils.DensityHelper.dpToPxFloat(10f)) > DensityUtils.DensityHelper.dpToPxFloat(264f)) {
            LogUtils.log("DanmakuView", "文字长度不完全展示 ")
            // Negative offset that brings the end of the text to the window's right edge. For
            // example, at density 3: 264dp = 792px and 10dp = 30px, so a 1000px text gives 792 -
            // 1000 - 30 = -238.
            val floatingView1Reserve = DensityUtils.DensityHelper.dpToPxFloat(264f) - viewLength - DensityUtils.DensityHelper.dpToPxFloat(10f)
            val enterAnim = ObjectAnimator.ofFloat(floatingText, "translationX", floatingView1Start, 0.0f)
            val secondAnim = ObjectAnimator.ofFloat(floatingText, "translationX", 0.0f, floatingView1Reserve)
            val alphaBlank2 = ObjectAnimator.ofFloat(floatingText, "alpha", 1.0f, 1.0f)
            val outerAnim = ObjectAnimator.ofFloat(floatingText, "translationX", floatingView1Reserve, floatingView1End)
            enterAnim.duration = 500L
            outerAnim.duration = 500L
            alphaBlank.duration = 5000L
            alphaBlank2.duration = 5000L
            val scrollDistance = (viewLength + DensityUtils.DensityHelper.dpToPxFloat(10f) - DensityUtils.DensityHelper.dpToPx(264f)).toDouble()
            // Scroll time at 0.05 px per ms. With the numbers above, the distance is 1000 + 30 -
            // 792 = 238px, giving 238 / 0.05 = 4760ms.
            val middleDuration = Math.abs(scrollDistance / 0.05).toLong()
            secondAnim.duration = middleDuration
            LogUtils.log("DanmakuView", "中间动画时长 =$middleDuration")
            set.playSequentially(enterAnim, alphaBlank, secondAnim, alphaBlank2, outerAnim)
        } else {
            LogUtils.log("DanmakuView", "文字长度完全展示 ")
            //通过属性动画完全展示
            val enterAnim = ObjectAnimator.ofFloat(floatingText, "translationX", floatingView1Start, 0.0f)
            enterAnim.duration = 500L
            val outerAnim = ObjectAnimator.ofFloat(floatingText, "translationX", 0.0f, floatingView1End)
            alphaBlank.duration = 10000L
            outerAnim.duration = 500L
            set.playSequentially(enterAnim, alphaBlank, outerAnim)
        }

        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator?) {
            }

            override fun onAnimationRepeat(p0: Animator?) {
            }

            override fun onAnimationCancel(p0: Animator?) {
            }

            // Android calls onAnimationEnd after a cancel as well, so this cleanup also runs when
            // the set is cancelled. It detaches and hides the view, then notifies exit listeners
            // so a caller can show the next item.
            override fun onAnimationEnd(p0: Animator?) {

                parent.setBackgroundColor(this@DanmakuView.resources.getColor(R.color.color_transparent))
                parent.removeView(this@DanmakuView)
                this@DanmakuView.visibility = View.GONE
                if (hasOnExitListener()) {
                    getListenerInfo().mOnExitListener.forEach {
                        LogUtils.log("DanmakuView", "timerTask  onExit ")
                        it.onExit(this@DanmakuView)
                    }
                }
            }
        })
        set.start()
    }

    /**
     * Moves the whole superFloatingLayout: it enters from screenWidth to 0 in 1500ms, pauses,
     * nudges 20px right in 250ms, and exits left in 750ms. For text wider than 261dp minus 10dp,
     * the text also scrolls by its overflow at 0.1 px per ms before the exit, and is snapped back
     * to 0 in 1ms afterwards so the next use starts aligned.
     */
    private fun startSuperFloatingAnim(parent: ViewGroup, duration: Long) {
        val screenWidth = AppConfig.sScreenWidth
        viewLength = superFloatingText.measuredWidth
        val set = AnimatorSet()
        val floatingView1Start = screenWidth.toFloat() // 控制飘屏的起始屏幕外的位置
        val floatingView1Reserve = -(floatingView1Start / 2f + DensityUtils.DensityHelper.dpToPxFloat(130f) + viewLength)

        val alphaBlank = ObjectAnimator.ofFloat(superFloatingText, "alpha", 1.0f, 1.0f)
        // Exit target is half of the background width plus the screen width plus 40. For example,
        // a 900px background on a 1080px screen gives -(900 + 1080 + 40) / 2 = -1010.
        val floatingView1End = -(superFloatingBgLayout.measuredWidth + floatingView1Start + 40f) / 2f

        val enterViewAnim = ObjectAnimator.ofFloat(superFloatingLayout, "translationX", floatingView1Start, 0.0f)
        val backViewAnim = ObjectAnimator.ofFloat(superFloatingLayout, "translationX", 0.0f, 20f)
        val outViewAnim = ObjectAnimator.ofFloat(superFloatingLayout, "translationX", 20f, floatingView1End)
        enterViewAnim.duration = 1500L
        backViewAnim.duration = 250L
        outViewAnim.duration = 750L
        if ((viewLength + DensityUtils.DensityHelper.dpToPxFloat(10f)) > DensityUtils.DensityHelper.dpToPxFloat(261f)) {
            LogUtils.log("DanmakuView", "文字长度不完全展示 : ${superFloatingText.text}")
            val floatingView1Reserve = DensityUtils.DensityHelper.dpToPxFloat(261f) - viewLength - DensityUtils.DensityHelper.dpToPxFloat(10f)
            val textAlphaAnim = ObjectAnimator.ofFloat(superFloatingText, "alpha", 1.0f, 1.0f)
            val showAnim = ObjectAnimator.ofFloat(superFloatingText, "translationX", 0f, floatingView1Reserve)
            val textBackAnim = ObjectAnimator.ofFloat(superFloatingText, "translationX", floatingView1Reserve, 0f)
            alphaBlank.duration = 1000L
            val scrollDistance = (viewLength + DensityUtils.DensityHelper.dpToPxFloat(10f) - DensityUtils.DensityHelper.dpToPx(264f)).toDouble()
            val middleDuration = Math.abs(scrollDistance / 0.1).toLong()
            showAnim.duration = middleDuration
            textBackAnim.duration = 1L
            LogUtils.log("DanmakuView", "中间动画时长 =$middleDuration")
            set.playSequentially(enterViewAnim, alphaBlank, showAnim, backViewAnim, outViewAnim, textBackAnim)
        } else {
            LogUtils.log("DanmakuView", "文字长度完全展示 : ${superFloatingText.text}")
            alphaBlank.duration = 2500L
            set.playSequentially(enterViewAnim, alphaBlank, backViewAnim, outViewAnim)
        }

        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator?) {
                // The background must be an AnimationDrawable or this cast throws. It starts with
                // the set and is stopped in onAnimationEnd, so the frame animation runs only while
                // the banner moves.
                val animationDrawable = superFloatingBgLayout.background as AnimationDrawable
                if (!animationDrawable.isRunning) {
                    animationDrawable.start()
                }
            }

            override fun onAnimationRepeat(p0: Animator?) {}

            override fun onAnimationCancel(p0: Animator?) {

            }

            // The frame animation is stopped before detaching, then the same removal and exit
            // notification as the other animations follows.
            override fun onAnimationEnd(p0: Animator?) {
                val animationDrawable = superFloatingBgLayout.background as AnimationDrawable
                if (animationDrawable.isRunning) {
                    animationDrawable.stop()
                }
                parent.setBackgroundColor(this@DanmakuView.resources.getColor(R.color.color_transparent))
                parent.removeView(this@DanmakuView)
                this@DanmakuView.visibility = View.GONE
                if (hasOnExitListener()) {
                    getListenerInfo().mOnExitListener.forEach {
                        LogUtils.log("DanmakuView", "timerTask  onExit ")
                        it.onExit(this@DanmakuView)
                    }
                }
            }
        })
        set.start()
    }

    private fun startWinningAnim(parent: ViewGroup, duration: Long) {

    }

    /**
     * Single linear slide of the chosen layout from the screen's right edge until its own width
     * has left the left edge, taking exactly duration. Speed therefore grows with width. For
     * example, a 400px bubble on a 1080px screen over 8000ms travels 1480px, about 0.185 px per
     * ms.
     */
    private fun startDanmakuAnim(parent: ViewGroup, duration: Long, isGlobal: Boolean = false) {
        val screenWidth = AppConfig.sScreenWidth
        viewLength = if (isGlobal) danmakuGlobalLayout.measuredWidth else danmakuLayout.measuredWidth
        val anim = ObjectAnimator.ofFloat(if (isGlobal) danmakuGlobalLayout else danmakuLayout, "translationX", screenWidth.toFloat(), -viewLength.toFloat())
        anim.duration = duration
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator?) {
            }

            override fun onAnimationRepeat(p0: Animator?) {
            }

            override fun onAnimationCancel(p0: Animator?) {
            }

            override fun onAnimationEnd(p0: Animator?) {

                parent.setBackgroundColor(this@DanmakuView.resources.getColor(R.color.color_transparent))
                parent.removeView(this@DanmakuView)
                this@DanmakuView.visibility = View.GONE
                if (hasOnExitListener()) {
                    getListenerInfo().mOnExitListener.forEach {
                        LogUtils.log("DanmakuView", "timerTask  onExit ")
                        it.onExit(this@DanmakuView)
                    }
                }
            }
        })
        anim.start()
    }

    /**
     * Adds the listener only if an equal one is not already registered, so repeated calls do not
     * cause repeated callbacks. Listeners stay registered across show calls.
     */
    fun addOnEnterListener(l: OnEnterListener) {
        val li = getListenerInfo()
        if (!li.mOnEnterListeners.contains(l)) {
            li.mOnEnterListeners.add(l)
        }
    }

    /**
     * The empty check only avoids calling clear on an empty list; the result is the same either
     * way.
     */
    private fun clearOnEnterListeners() {
        if (getListenerInfo().mOnEnterListeners.isEmpty()) {
            return
        }
        getListenerInfo().mOnEnterListeners.clear()
    }

    fun addOnExitListener(l: OnExitListener) {
        val li = getListenerInfo()
        if (!li.mOnExitListener.contains(l)) {
            li.mOnExitListener.add(l)
        }
    }

    private fun clearOnExitListeners() {
        if (getListenerInfo().mOnExitListener.isEmpty()) {
            return
        }
        getListenerInfo().mOnExitListener.clear()
    }

    /**
     * Holds the enter and exit listener lists that show and the animation end handlers iterate
     * over.
     */
    private inner class ListenerInfo {
        var mOnEnterListeners: MutableList<OnEnterListener> = mutableListOf()
        var mOnExitListener: MutableList<OnExitListener> = mutableListOf()
    }

    private fun hasOnEnterListener(): Boolean {
        return !getListenerInfo().mOnEnterListeners.isEmpty()
    }

    private fun hasOnExitListener(): Boolean {
        return !getListenerInfo().mOnExitListener.isEmpty()
    }

    interface OnEnterListener {
        fun onEnter(view: DanmakuView)
    }

    interface OnExitListener {
        fun onExit(view: DanmakuView)
    }

    /**
     * Hides the view and drops the click listener. The click handlers already set on the
     * sub-layouts stay, but they call the listener through a null-safe call and do nothing. Enter
     * and exit listeners and the displayed content are kept.
     */
    fun restore() {
        visibility = View.GONE
        danmakuClickListener = null
    }

    /**
     * Replaces any previous listener; every click handler set in show reads this field at click
     * time, so a change takes effect even during a running animation.
     */
    fun setDanmakuClickListener(listener: DanmakuClickListener) {
        danmakuClickListener = listener
    }

}
