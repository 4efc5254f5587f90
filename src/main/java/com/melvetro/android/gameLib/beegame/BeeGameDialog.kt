/*
 * Runs a bee honey-gathering prize game inside a dialog: the player picks a bucket size and a
 * copper, silver or gold material, and pressing start both plays a frame animation from local
 * files and asks GameModel for the prize list. The animation and the request share giftResultList
 * and animationShowing, so whichever finishes last shows the result dialog, posts a win message
 * and clears the list. Bucket size and material together choose the gift ID sent with the request,
 * the animation folder, the default image and the price labels. The coin balance is refreshed when
 * the dialog is shown and after each round.
 */
package com.melvetro.android.gameLib.beegame

import android.content.Context
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import com.melvetro.android.gameLib.R
import com.melvetro.android.gameLib.model.GameModel
import com.opensource.svgaplayer.SVGAImageView
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.bean.ChipsExchangeStoreEvent
import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.bean.HoneyMessageEvent
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.baselib.util.CommonDialog
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.LoginChecker
import com.draretec.voice.baselib.util.NetworkUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.gift.lib.GiftHelper
import com.draretec.voice.message.center.lib.UserSession
import com.draretec.voice.message.center.lib.action.MessageActionIds as MessageConstants
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.network.exception.ApiException

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus

/**
 * @doc 蜜蜂游戏界面（采蜜小游戏）
 */

public class BeeGameDialog(context: Context) : AppCompatDialog(context) {
    // 动画任务
    private var currentTask: Disposable? = null

    // model
    private val model by lazy { GameModel() }
    // 游戏信息dialog
    private val gameInfoDialog by lazy { BeeGameInfoDialog(context) }
    // 礼物列表dialog
    private val priceListDialog by lazy { BeeGamePrizelistDialog(context) }
    // 礼物结果dialog
    private val showResultDialog by lazy { BeeGameShowResultDialog(context) }

    // 子view
    private lateinit var coinRemainCountView: TextView
    /**
     * Every view field is assigned in initView, so nothing may touch them before the init block
     * has run it.
     */
    private lateinit var coinRemainLayout: LinearLayout
    private lateinit var infoView: TextView
    private lateinit var moreImage: ImageView
    private lateinit var animationContainer: RelativeLayout
    private lateinit var bucketOneButton: RadioButton
    private lateinit var bucketTwoButton: RadioButton
    private lateinit var bucketThreeButton: RadioButton
    private lateinit var startGameButton: ImageView
    private lateinit var animationView: SVGAImageView
    private lateinit var priceSpinner: Spinner

    /**
     * Set by showBeeGameDialog; while it is null, the prize-list and start-game clicks do nothing
     * after their checks.
     */
    private var channel: String? = null
    private var bucketType: Int? = 0 //小蜜罐: 0，中蜜罐: 1，大蜜罐: 2
    private var spinnerIndex: Int? = 0 //铜 0，银 1， 金 2
    /**
     * Filled by the prize request and read by the animation's completion handler; whichever side
     * shows it also clears it, so one round's result is shown once.
     */
    private var giftResultList: MutableList<GiftBean> = mutableListOf()
    /**
     * True from startAnimation until resetAnimation; the prize response reads it to decide whether
     * to show the result at once or leave it for animation completion.
     */
    private var animationShowing: Boolean? = false

    // 用于计算赚了还是赔了
    private var singlePrice = 10
    /**
     * choiceNum times singlePrice is the cost of a round, which sendEventMessage compares against
     * the prizes' total value.
     */
    private var choiceNum = 1

    // 筹码兑换按钮
    private val chipsButton by lazy { findViewById<View>(R.id.chips) }

    /**
     * initView must run first because initListener attaches handlers to the lateinit views it
     * assigns.
     */
    init {
        initView()
        initListener()
    }

    fun showBeeGameDialog(channel: String) {
        this.channel = channel
        updateCoinCount()
        show()
    }
    /**
     * 初始化成员变量
     */
    private fun initView() {
        // Inflated with a null parent, so the dialog window sizes the layout once it is set as
        // content.
        val contentView = LayoutInflater.from(context)
                .inflate(R.layout.layout_chatroom_beegame, null)
        coinRemainCountView = contentView.findViewById(R.id.beegame_coin_remaincount)
        coinRemainLayout = contentView.findViewById(R.id.beegame_coin_remaincount_layout)
        infoView = contentView.findViewById(R.id.beegame_info)
        moreImage = contentView.findViewById(R.id.beegame_more_img)
        animationContainer = contentView.findViewById(R.id.beegame_animation_container)
        bucketOneButton = contentView.findViewById(R.id.beegame_bucket_one)
        bucketTwoButton = contentView.findViewById(R.id.beegame_bucket_two)
        bucketThreeButton = contentView.findViewById(R.id.beegame_bucket_three)
        startGameButton = contentView.findViewById(R.id.beegame_startgame_btn)
        animationView = contentView.findViewById(R.id.beegame_gift_show_iv)
        priceSpinner = contentView.findViewById(R.id.choose_price_spinner)
        window.setBackgroundDrawableResource(android.R.color.transparent)

        initSpinnerView()
        resetAnimationDefaultImg()
        // The first balance request goes out here, even before showBeeGameDialog supplies a
        // channel.
        updateCoinCount()

        setContentView(contentView)
        setCanceledOnTouchOutside(true)

        // chipsButton is a lazy findViewById on the dialog, so it can only be resolved after
        // setContentView above.
        chipsButton?.setOnClickListener {
            if (LoginChecker.isNeedLogin(context)) {
                return@setOnClickListener
            }

            EventBus.getDefault().post(ChipsExchangeStoreEvent())
            dismiss()
        }
    }

    /**
     * 初始化小蜜罐的价格
     */
    private fun initSpinnerView() {
        // The price comes from the gift of the current material; with price 10 the labels read
        // 1朵/10豆, 10朵/100豆 and 30朵/300豆, and 10 is also the fallback when the gift is unknown.
        var bean = GiftHelper.getGift(getCurrentGiftId())
        val price = bean?.price ?: 10 //单价
        bucketOneButton.text = "1朵/" + price + "豆"
        bucketTwoButton.text = "10朵/" + price * 10 + "豆"
        bucketThreeButton.text = "30朵/" + price * 30 + "豆"

        singlePrice = price
        val arr = arrayOf("铜桶", "银桶", "金桶")
        val adapter = ArrayAdapter<String>(context, R.layout.spinner_item_select, arr)
        adapter.setDropDownViewResource(R.layout.spinner_item_drop)
        priceSpinner.adapter = adapter

        priceSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // The spinner position sets spinnerIndex before the gift lookup, so the price and
                // default image follow the newly chosen material.
                spinnerIndex = position
                var bean = GiftHelper.getGift(getCurrentGiftId())
                val price = bean?.price ?: 10 //单价
                bucketOneButton.text = "1朵/" + price + "豆"
                bucketTwoButton.text = "10朵/" + price * 10 + "豆"
                bucketThreeButton.text = "30朵/" + price * 30 + "豆"
                singlePrice = price
                resetAnimationDefaultImg()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }

    /**
     * 对View添加监听
     */
    private fun initListener() {

        infoView.setOnClickListener { gameInfoDialog.showInfo(context.getString(R.string.beegame_info)) }

        coinRemainLayout.setOnClickListener {
            // Tapping the balance opens the recharge screen for the current channel.
            AppUtil.goChargeActivity(context, channel, true)
        }

        moreImage.setOnClickListener {
            if (LoginChecker.isNeedLogin(context)) {
                return@setOnClickListener
            }

            if (NetworkUtils.isConnected().not()) {
                return@setOnClickListener
            }

            channel?.let {
                priceListDialog.showPrizeList(it)
            }
        }

        // Each bucket handler sets all three checked states itself so exactly one stays checked,
        // and stores bucketType for the ID lookups and the default image.
        bucketOneButton.setOnClickListener {
            bucketOneButton.isChecked = true
            bucketTwoButton.isChecked = false
            bucketThreeButton.isChecked = false
            bucketType = 0
            resetAnimationDefaultImg()
        }

        bucketTwoButton.setOnClickListener {
            bucketOneButton.isChecked = false
            bucketTwoButton.isChecked = true
            bucketThreeButton.isChecked = false
            bucketType = 1
            resetAnimationDefaultImg()
        }

        bucketThreeButton.setOnClickListener {
            bucketOneButton.isChecked = false
            bucketTwoButton.isChecked = false
            bucketThreeButton.isChecked = true
            bucketType = 2
            resetAnimationDefaultImg()
        }

        startGameButton.setOnClickListener {
            if (LoginChecker.isNeedLogin(context)) {
                return@setOnClickListener
            }

            if (NetworkUtils.isConnected().not()) {
                return@setOnClickListener
            }
            // The animation and the prize request start together; the result is shown when the
            // animation completes, or when the response arrives if that is later.
            giftResultList = mutableListOf()
            startAnimation()

            // Bucket type maps to a count: 0 gives 1, 1 gives 10 and 2 gives 30, with anything
            // else treated as 1; choiceNum keeps it for the profit check.
            val numType: Int = when (bucketType) {
                0 -> 1
                1 -> 10
                2 -> 30
                else -> 1
            }
            choiceNum = numType
            // The request is sent with the material's gift ID from getCurrentGiftId, not the
            // animation ID.
            val bucketid = getCurrentGiftId().toString()

            channel?.let { getHoneyGiftList(bucketid, numType.toString(), it) }
        }
    }

    /**
     * 开启动画
     */
    private fun startAnimation() {
        animationView.visibility = View.VISIBLE
        animationShowing = true
        // The argument is the animating flag, so passing true disables the bucket and start
        // buttons until resetAnimation.
        setButtonsEnabled(true)
        // 逐帧播放本地动画图片
        currentTask = Flowable.just(getGameAnimationLocalPath())
                .onBackpressureLatest()
                .doOnSubscribe({ animationView.setImageBitmap(null) })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.listFiles().toList() }
                .flatMap { Flowable.fromIterable(it) }
                .filter { it.isFile }
                .observeOn(Schedulers.io())
                .onBackpressureBuffer(500)
                .zipWith(Flowable.interval(50, TimeUnit.MILLISECONDS), BiFunction<File, Long, File> { file, _ -> file })
                .onBackpressureBuffer(500)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Each file in the animation folder becomes one frame; the zip with a 50 ms
                    // interval paces them, so 40 files play in about two seconds.
                    animationView.setImageURI(Uri.fromFile(it))
                }, {
                    // On error the view is reset and the buttons re-enabled; prizes already
                    // fetched are not shown here, and the next round discards them.
                    resetAnimation()
                    it.printStackTrace()
                }, {
                    // Completion shows the prize result; if the request has not returned by the
                    // time the last frame plays, the result is shown when the response arrives.
                    resetAnimation()
                    // The list is shown only if the response has already filled it; an empty list
                    // means the response handler will show it later.
                    giftResultList?.let {
                        if (it.size > 0) {
                            showResultDialog.showResult(it)

                            //发送消息, 告诉大家结果
                            sendEventMessage()

                            // Clearing keeps the response handler and later completions from
                            // showing or broadcasting the same prizes again.
                            it.clear()
                        }
                    }
                })
    }

    /**
     * With create left false, as startAnimation calls it, only the path is built: the external
     * files directory, then animation, then the ID from getCurrentBucketid.
     */
    private fun getGameAnimationLocalPath(create: Boolean = false): File {
        val bucketImgId = getCurrentBucketid()

        val s = BaseApplication.appContext.getExternalFilesDir(null).path + "/animation/" + bucketImgId + "/"
        val file = File(s)
        if (!file.exists() && create) {
            file.mkdirs()
        }
        return file
    }

    /**
     * 按桶型和桶材质返回动画ID
     */
    private fun getCurrentBucketid(): Int {
        // Picks one of nine IDs by bucket type and material, for example bucket 1 with material 2
        // gives 81.
        val giftId = when (bucketType) {
            0 -> when (spinnerIndex) {
                0 -> 70
                1 -> 77
                2 -> 80
                else -> 70
            }
            1 -> when (spinnerIndex) {
                0 -> 71
                1 -> 78
                2 -> 81
                else -> 71
            }
            2 -> when (spinnerIndex) {
                0 -> 72
                1 -> 79
                2 -> 82
                else -> 72
            }
            else -> 70
        }

        // When analytics config is enabled a second table replaces the first, so the same bucket 1
        // with material 2 gives 88; an unknown bucket type keeps the first table's value.
        val idKey = if (AppConfig.AnalyticsConfig.isEnabled()) {
            when (bucketType) {
                0 -> when (spinnerIndex) {
                    0 -> 74
                    1 -> 84
                    2 -> 87
                    else -> 74
                }
                1 -> when (spinnerIndex) {
                    0 -> 75
                    1 -> 85
                    2 -> 88
                    else -> 75
                }
                2 -> when (spinnerIndex) {
                    0 -> 76
                    1 -> 86
                    2 -> 89
                    else -> 76
                }
                else -> giftId
            }
        } else {
            giftId
        }
        return idKey
    }

    /**
     * 当前礼物ID
     */
    private fun getCurrentGiftId(): Int {
        // Depends only on the material: spinner index 1 gives 90 with analytics config enabled and
        // 75 otherwise, and out-of-range indexes use the copper entry.
        return if (AppConfig.AnalyticsConfig.isEnabled()) {
            when (spinnerIndex) {
                0 -> 73
                1 -> 90
                2 -> 91
                else -> 73
            }
        } else {
            when (spinnerIndex) {
                0 -> 68
                1 -> 75
                2 -> 76
                else -> 68
            }
        }
    }

    /**
     * 重置动画
     */
    private fun resetAnimation() {
        // Ends a round by restoring the static image, clearing the animating flag, re-enabling
        // buttons and refreshing the balance after the spend.
        resetAnimationDefaultImg()
        animationShowing = false
        setButtonsEnabled(false)
        updateCoinCount()
    }

    /**
     * 设置动画的默认图片
     */
    private fun resetAnimationDefaultImg() {
        // Chooses the still image by bucket size and then by material, falling back to the small
        // copper image for unknown values.
        val defaultGift = when (bucketType) {
            0 -> when (spinnerIndex) {
                0 -> R.drawable.beegame_bucketone_animation_default
                1 -> R.drawable.beegame_bucketone_animation_silvery
                2 -> R.drawable.beegame_bucketone_animation_gold
                else -> R.drawable.beegame_bucketone_animation_default
            }
            1 -> when (spinnerIndex) {
                0 -> R.drawable.beegame_bucketmid_animation_default
                1 -> R.drawable.beegame_bucketmid_animation_silvery
                2 -> R.drawable.beegame_bucketmid_animation_gold
                else -> R.drawable.beegame_bucketmid_animation_default
            }
            2 -> when (spinnerIndex) {
                0 -> R.drawable.beegame_bucketbig_animation_default
                1 -> R.drawable.beegame_bucketbig_animation_silvery
                2 -> R.drawable.beegame_bucketbig_animation_gold
                else -> R.drawable.beegame_bucketbig_animation_default
            }
            else -> R.drawable.beegame_bucketone_animation_default
        }
        animationView.setImageDrawable(ContextCompat.getDrawable(context, defaultGift))
    }

    /**
     * 动画播放时，按钮不可操作
     */
    private fun setButtonsEnabled(animating: Boolean) {
        bucketOneButton.isEnabled = !animating
        bucketTwoButton.isEnabled = !animating
        bucketThreeButton.isEnabled = !animating
        startGameButton.isEnabled = !animating
    }

    /**
     * 获取采蜜小游戏礼物列表
     */
    private fun getHoneyGiftList(bucketid: String, num: String, channel: String) {
        // The result replaces giftResultList; if the animation has already ended, it is shown and
        // broadcast here instead of in the completion handler.
        model.getHoneyGiftList(bucketid, num, channel)
                .subscribe({
                    it.data?.let {
                        it.list?.let {
                            var listItemBeen = it.toMutableList()
                            giftResultList = listItemBeen // 礼物列表
                            if (animationShowing != true && giftResultList.size > 0) {
                                showResultDialog.showResult(giftResultList)
                                sendEventMessage()
                                giftResultList.clear()
                            }
                        }
                    }
                }, {
                    if (it is ApiException) {
                        // API error code 4003 leads to the recharge prompt, any other API error
                        // shows its message as a toast, and non-API errors are only printed.
                        if (it.code == 4003) {
                            showRechargeAlert()
                        } else {
                            ToastUtils.show(it.msg)
                        }
                    }
                    it.printStackTrace()
                })
    }

    /**
     * update当前豆子的数量
     */
    private fun updateCoinCount() {
        model.getCoinCount()
                .subscribe({
                    it.data?.let {
                        // Only the coin_amount from the response data is shown; a response without
                        // data leaves the old text.
                        val coinAmount = it.coin_amount
                        coinRemainCountView.text = coinAmount.toString()
                    }
                }, { it.printStackTrace() })
    }

    /**
     * 弹出提示框（是否充值）
     */
    private fun showRechargeAlert() {
        CommonDialog(context)
                .setMessage("余额不足，是否去充值?").setCancelText("取消").setCancelListener(View.OnClickListener {
                    // 取消充值
                })
                .setConfirmText("确定").setConfirmListener(View.OnClickListener {
                    // Confirming opens the recharge screen for the current channel; cancelling
                    // only closes the prompt.
                    AppUtil.goChargeActivity(context, channel)

                }).show()
    }

    /**
     * 发送消息事件
     */
    private fun sendEventMessage() {
        giftResultList?.let {
            // With 10 flowers at price 10 the cost is 100; prizes worth 30, 50 and 40 add up to
            // 120, so the round counts as a win.
            val total = choiceNum * singlePrice  //花
            var maxPrice = 0
            var maxGift: GiftBean? = null
            var sumPrice = 0
            it.forEach {
                // The strict comparison keeps the first gift when several share the top price; an
                // empty list leaves maxGift null and sumPrice 0, so nothing is posted.
                if (it.price > maxPrice) {
                    maxPrice = it.price
                    maxGift = it
                }
                sumPrice += it.price // 该结果总价值
            }

            LogUtils.debug("caimi", "花了 $total 赚了$sumPrice")
            // Only a total strictly above the cost counts as a win; breaking even posts nothing.
            if (sumPrice > total) { //赚了
                LogUtils.debug("caimi", "maxPriceGiftBean  = $maxGift")

                maxGift?.let {
                    // A new GiftBean with just ID, name, icon and price is built from the top
                    // prize for the room message.
                    val giftBean = GiftBean(giftid = it.giftid, name = it.name, icon = it.icon, price = it.price)
                    val message = MessageBean(MessageConstants.ACTION_CHANNEL_UPDATE,
                            UserSession.getUser(), giftBean = giftBean, roomId = this.channel, content = "采蜜游戏")
                    LogUtils.debug("caimi", message.toString())
                    // The message is posted through EventBus as its string form, tagged with the
                    // current room and user.
                    EventBus.getDefault().post(HoneyMessageEvent(content = message.toString()))

                    // 发送统计事件
                    val paramsMap = mutableMapOf(
                            "roomID" to this.channel,
                            "userID" to UserSession.getUser().userid.toString(),
                            "bee" to "蜜蜂",
                            "count" to giftResultList.size.toString(),
                            "result" to maxPrice.toString()
                    )
                    // The stats event is sent only when the route resolves to a StatsUtilService;
                    // otherwise it is skipped silently.
                    val statsService = ServiceRouter.getService("/stats/analytics")
                    if (statsService != null && statsService is StatsUtilService) {
                        statsService.onEvent(context, "honeyBee", paramsMap.toMap())
                    }
                }
            }
        }
    }
}
