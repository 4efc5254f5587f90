/*
 * Drives a gift-sending panel: it loads the gift catalogue, and optionally the user's backpack
 * gifts, into a map keyed by tab, tracks which seated users are selected, and sends the chosen
 * gift through GiftModel. Loading runs getGifts or loadLocalGiftData, then getGiftPackage when
 * packages are enabled, then the catalogue, then getGiftResult and mergePackageData, and ends in
 * showGiftMap. Sending runs sendGift, which builds a SendGiftTask and calls its run method; that
 * goes to the package or the normal path, single or batch, and then plays animations and refreshes
 * the package counts or the coin balance. Shared state includes the seat selection, the current
 * gift, the per-recipient number, the combo counters and the in-flight package marker. setUserData
 * must come before the seat clicks, and initChannel must set a channel before any send goes out.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.google.gson.Gson
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.bean.GiftListResult
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.message.center.lib.UserSession
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.voice.lib.bean.GiftListBean
import com.draretec.voice.voice.lib.ui.contact.GiftContact
import com.draretec.voice.voice.lib.ui.model.GiftModel

/** 礼物赠送 业务处理 **/
class GiftPresenter : BasePresenter<GiftContact.View>(), GiftContact.Presenter {

    /**
     * Stored by setUserData; when the panel is not in seat mode, it is the only entry, at key 0 of
     * mSelectUser.
     */
    private var mDefaultUser: SyUserBean? = null
    /**
     * When false, every updateUsers call reports selectAll as false, whatever the selection is.
     */
    private var isShowForSeat: Boolean = false
    /**
     * The last catalogue loaded from the network or the cache; null means nothing has loaded yet,
     * so getGifts shows the loading state only then.
     */
    private var mGiftList: GiftListResult? = null
    /**
     * The selected gift. SendGiftTask changes this same object (isCombo, extraGifts, and nums on
     * one path), and notifyGiftPackageView clears it when its package count reaches zero.
     */
    var mCurrentGift: GiftBean? = null
    /**
     * Room id set by initChannel; SendGiftTask.run sends nothing while it is null, and it is
     * reported as roomID in the analytics event.
     */
    private var mChannel: String? = null
    /**
     * Marks a package gift send that is in flight; sendGift starts a new package send only while
     * it is null, and it is reset on error or in notifyGiftPackageView. Normal gifts ignore it.
     */
    private var mSendingGift: GiftBean? = null

    override fun initChannel(channel: String?) {
        mChannel = channel
    }

    private val mModel by lazy { GiftModel() }

    /**
     * Tab map built for the view: keys 1, 2 and 5 come from catalogue categories, and key 4 holds
     * the backpack list added by mergePackageData.
     */
    private val mGiftMap: MutableMap<Int, GiftListBean> = mutableMapOf()

    /**
     * Holds only key 4, the backpack gifts; it is kept apart so that getGiftResult clearing
     * mGiftMap does not lose them before the merge.
     */
    private val mGiftPackageMap: MutableMap<Int, GiftListBean> = mutableMapOf()

    /**
     * Selection keyed by index into mUsers; a key with a null value means that seat is shown but
     * not selected, and isSelectAll treats any such entry as "not all".
     */
    private val mSelectUser: MutableMap<Int, SyUserBean?> = mutableMapOf()
    private val mUsers: MutableList<SyUserBean> = mutableListOf()

    /**
     * How many of the gift each recipient gets; the package stock check and the local count
     * decrement both multiply it by the recipient count.
     */
    var mCurrentGiftNumber: Int = 1

    /**
     * Read once when the presenter is built; a stored value of 1 turns on every backpack branch,
     * and any other number leaves them off.
     */
    val isShowGiftPackage = SpManager.getKeyValue(SpManager.getKeyBootConfigGiftPackage(), "0").toInt() == 1

    /**
     * Call form of [isShowGiftPackage]; its JVM name differs from the property getter's.
     */
    @JvmName("showGiftPackage")
    fun isShowGiftPackage() = isShowGiftPackage

    fun setCurrentGiftNumber(number: Int) {
        mCurrentGiftNumber = number
    }

    /**
     * The backpack is fetched first and the catalogue in its callback, so the backpack data is
     * ready when mergePackageData runs after the catalogue arrives.
     */
    override fun getGifts() {
        //只有在第一次进入时显示加载状态，之后在后台刷新
        if (mGiftList == null) {
            view?.showLoading()
        }
        LogUtils.d("GiftPresenter isShowGiftPackage: $isShowGiftPackage")
        if (isShowGiftPackage) {
            getGiftPackage {
                getGiftData()
            }
        } else {
            getGiftData()
        }

    }

    /**
     * Fetches the catalogue; a changed result is cached as JSON for loadLocalGiftData, regrouped,
     * merged with the backpack and shown. An empty list leaves mGiftMap and the view as they were.
     */
    private fun getGiftData() {
        mModel.fetchGiftList()
                .`as`(view!!.bindAutoDispose())
                .subscribe({ result ->
                    result.data?.apply {
                        LogUtils.d("是否和本地保持一样${this == mGiftList} isShowGiftPackage:${isShowGiftPackage}")
                        //如果列表没有更新就什么都不做
                        if (this == mGiftList && !isShowGiftPackage) {
                            view?.dismissLoading()
                            return@apply
                        }
                        val getPackage = mGiftPackageMap[4]
                        LogUtils.d("GiftPresenter mGiftPackageMap: ${getPackage?.list}")
                        this@GiftPresenter.mGiftList = this
                        // This cached copy is what getLocalGiftData reads later.
                        SpManager.saveJson(SpManager.getKeyGiftList(), GsonUtils.JsonUtil.toJson(this))
                        //空列表无需清除
                        if (this.list.isNotEmpty()) {
                            getGiftResult(this.list)
                            //合并背包礼物
                            mergePackageData()
                            view?.showGiftMap(mGiftMap)
                        }
                    } ?: kotlin.run {
                        view?.showLoadError()
                    }

                }, { t ->
                    t.printStackTrace()
                    view?.showLoadError()
                })
    }

    /**
     * Shows the user's coin balance; each normal gift send calls it again to refresh the balance
     * after spending.
     */
    override fun getCoinCount() {
        mModel.fetchCoinCount()
            .`as`(view!!.bindAutoDispose())
            .subscribe({ t ->
                t.data?.apply {
                    view?.showCoinAmount(coin_amount)
                }
            }, {
                ToastUtils.showToast("获取蜜豆失败")
            })
    }

    /**
     * Fetches the backpack and tags every item with currentType 4, which sendGift and
     * SendGiftTask.run use to pick the package path. The callback runs only on success, so a
     * failed backpack fetch also stops the catalogue load that follows it.
     */
    private fun getGiftPackage(callback: () -> Unit) {
        mModel.fetchGiftPackage()
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    it.data?.apply {
                        this.list.forEach {
                            //标记是背包数据
                            it.currentType = 4
                        }
                        // A non-empty list replaces mGiftPackageMap; an empty list or missing data
                        // stores an empty key 4, so the merge still produces an empty backpack
                        // tab.
                        if (this.list.isNotEmpty()){
                            getGiftResult(list,true)
                        } else {
                            mGiftPackageMap[4] = GiftListBean(4)
                        }
                    } ?: kotlin.run {
                        mGiftPackageMap[4] = GiftListBean(4)
                    }
                    callback.invoke()
                }, { t ->
                    t.printStackTrace()
                    view?.showLoadError()
                })
    }

    /**
     * Same order as getGifts, but the catalogue comes from the JSON saved by getGiftData; the
     * loading state is always shown here.
     */
    fun loadLocalGiftData() {
        view?.showLoading()
        if (isShowGiftPackage) {
            getGiftPackage {
                getLocalGiftData()
            }
        } else {
            getLocalGiftData()
        }
    }

    /**
     * Any parsing exception is caught and only printed, and a null parse result shows nothing, so
     * the view keeps its loading state in both cases.
     */
    private fun getLocalGiftData() {
        try {
            mGiftList = Gson().fromJson(SpManager.readJson(SpManager.getKeyGiftList())
                    , GiftListResult::class.java)
            mGiftList?.let {
                getGiftResult(it.list)
                //合并背包礼物
                mergePackageData()
                view?.showGiftMap(mGiftMap)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends mCurrentGift to every selected user, in the order of mSelectUser's keys. The analytics
     * event fires before any check, so it is logged even when nothing ends up being sent; with no
     * gift selected its gift fields read "null".
     */
    override fun sendGift(combo: Boolean) {
        val users: MutableList<SyUserBean> = mutableListOf()
        val usersFilter: MutableMap<Int, SyUserBean> = mutableMapOf()
        mSelectUser.filter { it.value != null }.forEach {
            usersFilter[it.key] = it.value!!
        }
        usersFilter.forEach { (_, u) ->
            users.add(u)
        }

        //发送埋点
        val keys = mapOf("roomID" to mChannel, "userID" to UserSession.getUser().userid.toString(),
                "giftID" to mCurrentGift?.giftid.toString(),
                "giftName" to mCurrentGift?.name,
                "giftPrice" to mCurrentGift?.price.toString(),
                "giftCategory" to mCurrentGift?.category_id.toString())
        ((ServiceRouter
                .getService("/stats/analytics") as? StatsUtilService))
                ?.onEvent(view?.getActivityContext(), "roomGiftSendClick", keys)
        // isCombo is stored on the shared gift object; the single-recipient paths read it to
        // advance mComboCount.
        mCurrentGift?.apply {
            this.isCombo = combo //标记是否连击发送
            // Backpack gift. The stock must cover every recipient, e.g. nums 5 with 2 users and
            // number 3 needs 6, so a toast is shown and nothing is sent.
            if (this.currentType == 4) {
                LogUtils.d("GiftPresenter sendPackageGift  number=${mCurrentGiftNumber}")
                //背包礼物需要判断数量是否超过最大值
                if (this.nums >= (users.size * mCurrentGiftNumber)) {
                    // Only one backpack send may be in flight; a tap while one is pending is
                    // dropped without a message.
                    if (mSendingGift == null) {
                        // It is left null when there are no users or no channel, because run then
                        // returns without a request, and nothing else would reset it.
                        mSendingGift = if (users.isNotEmpty() && mChannel != null) mCurrentGift else null //正在发礼物
                        SendGiftTask(users, this, isSelectAll()).run()
                    }
                } else {
                    ToastUtils.showToast("礼物数量不足，请重新选择")
                    LogUtils.d("GiftPresenter sendPackageGift not enough mCurrentGift: $mCurrentGift")
                }

            } else {
                // Normal gifts skip the stock and in-flight checks; a lack of coins is reported by
                // the server through onError.
                SendGiftTask(users, this, isSelectAll()).run()
            }
        }
    }

    /**
     * Choosing a gift restarts combo counting for all gifts, then refreshes the user row with the
     * new gift.
     */
    override fun selectGift(gift: GiftBean?) {
        mCurrentGift = gift
        mComboCount.clear()
        view?.updateUsers(mUsers, mSelectUser, if (isShowForSeat) (isSelectAll()) else false, mCurrentGift)
    }

    /**
     * Toggles one seat; position must be a valid index into mUsers, since selecting reads the user
     * from there.
     */
    override fun clickUserPosition(position: Int) {
        if (mSelectUser[position] != null) {
            mSelectUser[position] = null
        } else {
            mSelectUser[position] = mUsers[position]
        }
        view?.updateUsers(mUsers, mSelectUser, if (isShowForSeat) isSelectAll() else false, mCurrentGift)
    }

    /**
     * Toggles between all seats selected and none; "none" keeps every key with a null value, so
     * the seat row stays the same length.
     */
    override fun clickUserAll() {
        val selectAll: Boolean
        if (isSelectAll()) {
            mUsers.forEachIndexed { index, _ -> mSelectUser[index] = null }
            selectAll = false
        } else {
            // An empty selection map means setUserData produced no seats, so there is nothing to
            // select.
            if (mSelectUser.isEmpty()) return
            mUsers.forEachIndexed { index, syUserBean -> mSelectUser[index] = syUserBean }
            selectAll = true
        }
        view?.updateUsers(mUsers, mSelectUser, selectAll, mCurrentGift)
    }

    /**
     * Replaces the user list and rebuilds the selection. In seat mode with no default, every seat
     * is selected; with a default, only the matching userid is, e.g. users [A, B, C] with default
     * B gives {0: null, 1: B, 2: null}. Outside seat mode, only key 0 holds the default user.
     */
    override fun setUserData(users: List<SyUserBean>, defaultUser: SyUserBean?, showForSeat: Boolean) {
        mUsers.clear()
        mUsers.addAll(users)
        mSelectUser.clear()
        mDefaultUser = defaultUser
        isShowForSeat = showForSeat
        if (isShowForSeat) {
            users.forEachIndexed { index, bean ->
                if (defaultUser == null) mSelectUser[index] = bean
                else mSelectUser[index] = if (defaultUser.userid == bean.userid) (defaultUser) else (null)
            }
        } else {
            mSelectUser[0] = mDefaultUser
        }
        view?.updateUsers(mUsers, mSelectUser, if (isShowForSeat) isSelectAll() else false)
    }

    /**
     * Lets the view restart combo counting, for example when a combo sequence ends.
     */
    override fun clearComboData() {
        mComboCount.clear()
    }

    /**
     * Maps giftid to the last combo count shown. A missing entry reads as 1, so the first combo
     * send stores and shows 2, the next one 3, and so on. Sends without combo read it but do not
     * advance it.
     */
    private val mComboCount: MutableMap<Int, Int> = mutableMapOf()
    /**
     * The return inside run exits isSelectAll itself, because forEach inlines its lambda; so any
     * null seat returns false, and an empty map is also false.
     */
    private fun isSelectAll(): Boolean {
        if (mSelectUser.isEmpty())  return  false
        mSelectUser.forEach { (_, seatBean) ->
            run {
                if (seatBean == null) return false
            }
        }
        return true
    }

    /**
     * One send of one gift. Recipients are keyed by userid, so the same user picked on two seats
     * receives one gift, and batch replies can be matched back to a user by userid.
     */
    private inner class SendGiftTask(users: List<SyUserBean>,
                                     private val gift: GiftBean?,
                                     val selectAll: Boolean) {

        private val users: MutableMap<Int, SyUserBean> = mutableMapOf()

        init {
            users.forEach { this.users[it.userid] = it }
            // Clears the extraGifts left on the shared gift object by an earlier category 3 send,
            // before this send fills it again.
            gift?.extraGifts = null
        }
        /**
         * Builds the comma-separated recipient ids, e.g. userids 12 and 34 give "12,34" once the
         * trailing comma is dropped. It returns without a request when there is no gift, no
         * recipient or no channel.
         */
        fun run() {
            val furtherGift = gift ?: return
            val id = StringBuilder()
            users.forEach {
                id.append("${it.key},")
            }
            if (id.isEmpty()) {
                return
            }
            val ids = id.substring(0, id.length - 1)

            if (mChannel != null) {
                LogUtils.d("GiftPresenter sendGiftTask.run send gift ${furtherGift.nums}")
                if (furtherGift.currentType == 4) {
                    sendPackageGift(ids, selectAll)
                } else {
                    sendNormalGift(ids, selectAll)
                }
            }
        }

        //发送背包礼物到后端服务器
        private fun sendPackageGift(ids: String, selectAll: Boolean) {
            val furtherGift = gift!!
            if (users.size == 1) {
                LogUtils.d("GiftPresenter sendGiftPackage size:" + users.size + " gift:" + furtherGift.name + "-" + furtherGift.nums)
                mModel.sendPackageGift(mChannel!!, ids, furtherGift.giftid, mCurrentGiftNumber, selectAll)
                        .`as`(this@GiftPresenter.view!!.bindAutoDispose())
                        .subscribe(
                                {
                                    val combo = mComboCount[furtherGift.giftid] ?: 1
                                    if (furtherGift.isCombo) {
                                        mComboCount[furtherGift.giftid] = combo + 1
                                    }
                                    // For category 3, the per-user beans carry the sent gift's id
                                    // in their category_id, and the reply's gift id is stored in
                                    // extraGifts; for every other category, category_id is 0.
                                    val category_id = if (furtherGift.category_id != 3) {
                                        0
                                    } else {
                                        val extraGifts = mutableListOf<Int>()
                                        it.data?.apply{extraGifts.add(this.giftid)}
                                        furtherGift.extraGifts = extraGifts
                                        view?.apply {
                                            // For category 3, the reply's gift id goes into
                                            // extraGifts, and an animation with an empty user is
                                            // shown for the sent gift itself. In a combo, a copy
                                            // carrying the combo count as nums is used for that animation.
                                            val sentGb = furtherGift.copy(nums = if (furtherGift.isCombo) combo + 1 else furtherGift.nums)
                                            sentGb.isCombo = furtherGift.isCombo
                                            sentGb.extraGifts = furtherGift.extraGifts
                                            sentGb.currentType = furtherGift.currentType
                                            showGiftAnimation(SyUserBean(), sentGb) //发送抽象礼物动画
                                        }
                                        furtherGift.giftid
                                    }
                                    // The per-user animation is built from the server's reply, not
                                    // from the selected gift, and in a combo its nums shows the
                                    // combo count.
                                    it.data?.let { data ->
                                        users.forEach { u ->
                                            view?.apply {
                                                val gb = GiftBean(data.giftid, data.name, category_id = category_id, icon = data.icon, animation = data.animation, price = data.price, nums = data.nums)
                                                gb.isCombo = furtherGift.isCombo
                                                gb.nums = if (furtherGift.isCombo) {
                                                    combo + 1
                                                } else {
                                                    gb.nums
                                                }
                                                showGiftAnimation(u.value, gb)
                                            }

                                        }
                                    }
                                    // Backpack counts are reduced locally by recipients times
                                    // number, e.g. 1 user × 3 = 3, and the next catalogue load
                                    // brings the server's figure.
                                    view?.onGiftSent(users, furtherGift, mCurrentGiftNumber)
                                    notifyGiftPackageView(users.size * mCurrentGiftNumber)
                                },
                                {
                                    // Code 4015 means the stock is too low for the request; on any
                                    // failure the in-flight marker is cleared, so the user can
                                    // send again.
                                    if (it is ApiException) {
                                        if (it.code == 4015) {
                                            ToastUtils.showToast("礼物数量不足，请重新选择")
                                        } else {
                                            LogUtils.d("礼物背包发送失败 code：" + it.code  + " name: " + furtherGift.name)
                                            ToastUtils.showToast("发送失败请重试")
                                        }
                                    } else {
                                        ToastUtils.showToast("发送失败请重试")
                                    }
                                    mSendingGift = null
                                })
            } else {
                // Batch sends never count combos, so the combo tracking of the single path does
                // not apply here.
                furtherGift.isCombo = false
                LogUtils.d("GiftPresenter sendGiftPackage size:" + users.size + " gift:" + furtherGift.name + "-" + furtherGift.nums)
                mModel.sendPackageGiftBatch(mChannel!!, ids, furtherGift.giftid, mCurrentGiftNumber, selectAll)
                        .`as`(this@GiftPresenter.view!!.bindAutoDispose())
                        .subscribe(
                                {
                                    // Each reply entry with a non-zero giftid animates for the
                                    // recipient whose userid matches it; entries for unknown
                                    // userids are skipped.
                                    it.data?.apply {
                                        val category_id = if (furtherGift.category_id != 3) {
                                            0
                                        } else {
                                            val extraGifts = mutableListOf<Int>()
                                            this.list.filter { it.giftid != 0 }.forEach{extraGifts.add(it.giftid)}
                                            furtherGift.extraGifts = extraGifts
                                            view?.showGiftAnimation(SyUserBean(), furtherGift) //发送抽象礼物动画
                                            furtherGift.giftid
                                        }

                                        this.list.filter {
                                            it.giftid != 0
                                        }.forEach { sendGiftBean ->
                                            val u = users[sendGiftBean.userid]
                                            if (u != null) {
                                                view?.apply {
                                                    showGiftAnimation(u, GiftBean(sendGiftBean.giftid, sendGiftBean.name, category_id = category_id, icon = sendGiftBean.icon, animation = sendGiftBean.animation, price = sendGiftBean.price, nums = sendGiftBean.nums))
                                                }

                                            }
                                        }
                                    }
                                    // These run even when the reply has no data, so the local
                                    // backpack count is reduced for any successful batch call.
                                    view?.onGiftSent(users, furtherGift, mCurrentGiftNumber)
                                    notifyGiftPackageView(users.size * mCurrentGiftNumber)

                                },
                                {
                                    if (it is ApiException) {
                                        if (it.code == 4015) {
                                            ToastUtils.showToast("礼物数量不足，请重新选择")
                                        } else {
                                            LogUtils.d("礼物背包发送失败 code：" + it.code  + " name: " + furtherGift.name)
                                            ToastUtils.showToast("发送失败请重试")
                                        }
                                    } else {
                                        ToastUtils.showToast("发送失败请重试")
                                    }
                                    mSendingGift = null
                                })
            }
        }

        /**
         * Subtracts the sent amount from the matching item under key 4 of mGiftMap. Those items
         * are the same objects that mergePackageData took from mGiftPackageMap, so their nums
         * change there too. Only an exact zero triggers removal, e.g. 5 − 3 leaves 2 and keeps the
         * item, while 3 − 3 deselects it and hides the backpack.
         */
        private fun notifyGiftPackageView(sendNumber: Int) {
            //单个送完直接移除
            var needToRemove = false
            val giftMapResult = mGiftMap[4]
            val gifts = giftMapResult?.list
            giftMapResult?.apply {
                if (gifts!= null) {
                    gifts.forEach {
                        if (it.giftid == mCurrentGift?.giftid) {
                            it.nums -= sendNumber
                            if (it.nums == 0) {
                                if (it.giftid == mCurrentGift?.giftid) {
                                    //送完了，取消选中
                                    mCurrentGift = null
                                }
                                //如果送完了，需要把界面关闭
                                view?.setGiftPackageVisible(false)
                                needToRemove = true
                            }
                        }
                    }
                }
            }
            if (needToRemove){
                //clear and addAll
                val cacheList = mGiftMap[4]?.list?.filter { it -> it.nums > 0 }
                val packageList = mGiftMap[4]
                packageList?.list?.clear()
                if (cacheList != null && cacheList.isNotEmpty()) {
                    packageList?.list?.addAll(cacheList)
                }
            }
            // The view is always told to refresh, with a flag saying whether an item was removed;
            // clearing mSendingGift here ends the in-flight send.
            view?.updateGiftMap(mGiftMap, needToRemove)
            mSendingGift = null
        }

        //发送普通礼物到后端服务器
        private fun sendNormalGift(ids: String, selectAll: Boolean) {
            val furtherGift = gift!!
            if (users.size == 1) {
                mModel.sendNormalGift(mChannel!!, ids, furtherGift.giftid, mCurrentGiftNumber, selectAll)
                        .`as`(this@GiftPresenter.view!!.bindAutoDispose())
                        .subscribe(
                                {
                                    val combo = mComboCount[furtherGift.giftid] ?: 1
                                    if (furtherGift.isCombo) {
                                        mComboCount[furtherGift.giftid] = combo + 1
                                    }

                                    val category_id = if (furtherGift.category_id != 3) {
                                        0
                                    } else {
                                        val extraGifts = mutableListOf<Int>()
                                        it.data?.apply{extraGifts.add(this.giftid)}
                                        furtherGift.extraGifts = extraGifts
                                        view?.apply {
                                            furtherGift.nums = if (furtherGift.isCombo) combo + 1 else furtherGift.nums
                                            showGiftAnimation(SyUserBean(), furtherGift) //发送抽象礼物动画
                                        }
                                        furtherGift.giftid
                                    }


                                    it.data?.let { data ->
                                        users.forEach { u ->
                                            view?.apply {
                                                val gb = GiftBean(data.giftid, data.name,
                                                        category_id = category_id, icon = data.icon,
                                                        animation = data.animation, price = data.price, nums = data.nums)
                                                gb.isCombo = furtherGift.isCombo
                                                gb.nums = if (furtherGift.isCombo) {
                                                    combo + 1
                                                } else {
                                                    gb.nums
                                                }
                                                showGiftAnimation(u.value, gb)
                                            }
                                        }
                                    }
                                    view?.onGiftSent(users, furtherGift, mCurrentGiftNumber)
                                    getCoinCount()
                                },
                                { t ->
                                    onError(t)
                                })
            } else {
                // Here onGiftSent runs only when the reply has data, but the coin balance is
                // refreshed after any successful batch call.
                furtherGift.isCombo = false
                mModel.sendNormalGiftBatch(mChannel!!, ids, furtherGift.giftid, mCurrentGiftNumber, selectAll)
                        .`as`(this@GiftPresenter.view!!.bindAutoDispose())
                        .subscribe(
                                {
                                    it.data?.apply {
                                        val category_id = if (furtherGift.category_id != 3) {
                                            0
                                        } else {
                                            val extraGifts = mutableListOf<Int>()
                                            this.list.filter { it.giftid != 0 }.forEach{extraGifts.add(it.giftid)}
                                            furtherGift.extraGifts = extraGifts
                                            view?.showGiftAnimation(SyUserBean(), furtherGift) //发送抽象礼物动画
                                            furtherGift.giftid
                                        }

                                        this.list.filter {
                                            it.giftid != 0
                                        }.forEach { sendGiftBean ->
                                            val u = users[sendGiftBean.userid]
                                            if (u != null) {
                                                view?.apply {
                                                    showGiftAnimation(u, GiftBean(sendGiftBean.giftid, sendGiftBean.name, category_id = category_id, icon = sendGiftBean.icon, animation = sendGiftBean.animation, price = sendGiftBean.price, nums = sendGiftBean.nums))
                                                }

                                            }
                                        }
                                        view?.onGiftSent(users, furtherGift, mCurrentGiftNumber)
                                    }
                                    getCoinCount()
                                },
                                { t -> onError(t) })
            }
        }

        /**
         * Only code 4003 reaches the view, as a lack of coins; any other failure is just logged,
         * with no message to the user.
         */
        private fun onError(t: Throwable) {
            LogUtils.d("sygift", t.message)
            if (t is ApiException && t.code == 4003) {
                view?.onInsufficientCoin()
            }
        }

    }

    /**
     * Returns the live map, including unselected seats with null values.
     */
    override fun getSelectUsers(): Map<Int, SyUserBean?> = mSelectUser

    override fun getSelectGift(): GiftBean? {
        return mCurrentGift
    }

    /**
     * Returns true when no gift or a different gift is selected, when more than one user is
     * selected, or when the single selected user's userid is not a key of users. For example, only
     * user 7 selected, users holding key 7 and the same giftid gives false; with nobody selected,
     * only the gift is compared.
     */
    override fun checkSelectChanged(users: Map<Int, SyUserBean>, giftBean: GiftBean): Boolean {
        var isChanged = false
        if (mCurrentGift == null || giftBean.giftid != mCurrentGift?.giftid) {
            isChanged = true
        }
        val selectUser = mutableMapOf<Int, SyUserBean>()
        mSelectUser.filter { it.value != null }.forEach {
            selectUser[it.key] = it.value!!
        }
        if (selectUser.size > 1) {
            isChanged = true
        } else {
            selectUser.forEach { (_, value) ->
                run {
                    if (users[value.userid] == null) isChanged = true
                }
            }
        }
        return isChanged
    }

    /**
     * Must run after getGiftResult, which clears mGiftMap; with backpacks on, key 4 always exists
     * afterwards, holding a fresh list, even when it is empty.
     */
    private fun  mergePackageData(){
        if (!isShowGiftPackage) return
        val packageData =  mGiftPackageMap[4]?.list
        if (packageData != null && packageData.isNotEmpty()){
            mGiftMap[4] = GiftListBean(4)
            mGiftMap[4]?.list?.addAll(mGiftPackageMap[4]?.list!!)
            LogUtils.d("GiftPresenter mergePackageData ${mGiftMap[4]?.list}")
        }else{
            mGiftMap[4] = GiftListBean(4)
        }
    }

    /**
     * In package mode, it replaces mGiftPackageMap with key 4 only. Otherwise it rebuilds mGiftMap
     * by category: 5 and 2 keep their own keys, and every other category goes to 1. Category 5 is
     * dropped unless the view reports the backpack as visible, e.g. categories [1, 3, 2, 5] with
     * it hidden give {1: [1, 3], 2: [2]}.
     */
    private fun getGiftResult(gifts: List<GiftBean>, isPackage: Boolean = false) {
        if (isPackage) {
            mGiftPackageMap.clear()
            if (gifts.isNotEmpty()){
                mGiftPackageMap[4] = GiftListBean(4)
                mGiftPackageMap[4]?.list?.addAll(gifts)
                LogUtils.d("GiftPresenter getPackageData ${mGiftPackageMap[4]?.list}")
            }
        }else{
            mGiftMap.clear()
            // With no view attached, this counts as not visible, so category 5 gifts are left out.
            val giftPackageVisible = view?.isGiftPackageVisible() ?: false
            gifts.filter { if (giftPackageVisible) true else (it.category_id != 5)}
                    .forEach { gift ->
                        val key = when (gift.category_id) {
                            5 -> 5
                            2 -> 2
                            else -> 1
                        }
                        val value = mGiftMap[key]
                        if (value != null) {
                            value.list.add(gift)
                        } else {
                            val listBean = GiftListBean(key)
                            listBean.list.add(gift)
                            mGiftMap[key] = listBean
                        }
                    }

        }

    }
}
