/*
 * Declares the Retrofit endpoints for the user's own area: wallet and "shine" balances with their
 * income and outcome records, buying and equipping props, posting and managing moments, tasks and
 * rewards, levels, VIP privileges, points exchange and gift packages. Every method returns an
 * RxJava Observable of HttpResponse, so no request is sent until a caller subscribes, and the
 * caller unwraps the typed payload from the response. Paged lists all take the same lowercase
 * "pagenum" and "pagesize" query keys. A path that starts with "/" resolves from the host root,
 * while the moment-like path without one resolves against the path of the base URL.
 */
package com.draretec.voice.voice.lib.api.service

import com.draretec.voice.baselib.bean.GiftListResult
import com.draretec.voice.baselib.bean.IntegralMenuListBean
import com.draretec.voice.baselib.bean.MyWalletBean
import com.draretec.voice.mine.bean.AnchorLevelsBean
import com.draretec.voice.mine.bean.DetailListBean
import com.draretec.voice.mine.bean.DressPropBean
import com.draretec.voice.mine.bean.DressPropResult
import com.draretec.voice.mine.bean.LevelsResult
import com.draretec.voice.mine.bean.MomentLikeListBean
import com.draretec.voice.mine.bean.MomentMsgListBean
import com.draretec.voice.mine.bean.MyPropResult
import com.draretec.voice.mine.bean.MyShineBean
import com.draretec.voice.mine.bean.PrivilegesResult
import com.draretec.voice.mine.bean.TasksResult
import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query

/**
 * Nearly all inputs, including those for purchases, gifting and equipping, travel as query
 * parameters on GET requests; the only POST calls are the two multipart moment uploads. doPropBuy
 * and doGivePropBuy call the same "/sales/prop/buy" path and differ only in the extra "rcvuserid"
 * parameter, so the server tells a purchase from a gift by whether that parameter is present.
 */
interface MineService {
    /**
     * 我的钱包
     */
    @GET("/sales/wallet")
    fun getMyWallet(): Observable<HttpResponse<MyWalletBean>>

    /**
     * 获取道具列表
     * category_id 所属分类
     */
    @GET("/sales/prop/list")
    fun getPropList(@Query("category_id") category_id: Int): Observable<HttpResponse<DressPropResult>>

    /**
     * 支出记录
     * pageSize	int	每页数量
    pageNum		int	当前页码

     */
    @GET("/sales/wallet/coin/outcome")
    fun getCoinOutComeList(@Query("pagenum") pageNum: Int,
                           @Query("pagesize") pageSize: Int): Observable<HttpResponse<DetailListBean>>

    /**
     * 购买道具
     * propid		int	道具id
    price		int	价格
    duration	int	时效

     */
    @GET("/sales/prop/buy")
    fun doPropBuy(@Query("propid") propid:Int,
                @Query("price") price:Int,
                @Query("duration") duration:Int): Observable<HttpResponse<DressPropBean>>

    /**
     * 赠送道具
     * propid		int	道具id
    price		int	价格
    duration	int	时效
    rcvuserid	int	赠送的用户id
     *
     */
    @GET("/sales/prop/buy")
    fun doGivePropBuy(@Query("propid") propid:Int,
                @Query("price") price:Int,
                @Query("duration") duration:Int,
                    @Query("rcvuserid") rcvuserid:Int): Observable<HttpResponse<DressPropBean>>

    /**
     *修改动态的评论权限
    type		string		状态
    momentid		int		动态id
     */
    @GET("/ucenter/moment/interactstatusmodify")
    fun momentCommentStateModify(@Query("type") type:String,
                                 @Query("momentid") momentid:Int): Observable<HttpResponse<Any>>

    /**
     * 动态发布 无图片 有图片的用 V2
     */
    @Multipart
    @POST("/ucenter/moment/usermoment")
    fun createMomentWithUrl(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>): Observable<HttpResponse<String>>

    @Multipart
    @POST("/ucenter/moment/usermomentV2")
    fun createMoment(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>,
                            @Part uploadFiles: Array<MultipartBody.Part>): Observable<HttpResponse<String>>

    /**
     * 我的 shine 收入汇总
     */
    @GET("/sales/wallet/shine/incomesum")
    fun getMyShine(): Observable<HttpResponse<MyShineBean>>

    /**
     * 获取我的道具列表
     */
    @GET("/sales/prop")
    fun getMyProp(@Query("category_id") category_id: Int):Observable<HttpResponse<MyPropResult>>

    /**
     * 收入记录
     * pageSize	int	每页数量
    pageNum		int	当前页码
     */
    @GET("/sales/wallet/coin/income")
    fun getCoinInComeList(@Query("pagenum") pageNum: Int,
                          @Query("pagesize") pageSize: Int): Observable<HttpResponse<DetailListBean>>

    /**
     * 动态详情 - 列出点赞
     */
    @GET("ucenter/moment/listmomentlike")
    fun getMomentLikeList(@Query("momentid") momentid: Int, @Query("pagenum") pageNum: Int, @Query("pagesize") pageSize: Int): Observable<HttpResponse<MomentLikeListBean>>

    /**
     * 上报任务
     */
    @GET("/sales/dailytask/log")
    fun reportTask(@Query("task_type") task_type: Int,
                   @Query("giftid") giftid: Int,
                   @Query("giftnum") giftnum: Int,
                   @Query("anchor_id") anchor_id: Int
    ): Observable<HttpResponse<Void>>

    /**
     * 取消使用头像框
     */
    @GET("/ucenter/userprop/avatarbox/cancel")
    fun setUserPropAvatarBoxCancel(): Observable<HttpResponse<ActionResult>>

    /**
     * 使用头像框
     */
    @GET("/ucenter/userprop/avatarbox")
    fun setUserPropAvatarBox(@Query("propid") propId: Int): Observable<HttpResponse<ActionResult>>

    /**
     * Lists shine income records with the same paging keys and the same DetailListBean result as
     * the coin income and outcome lists. A caller can therefore page through all four record lists
     * with shared handling, for example pagenum 1 with pagesize 20 followed by pagenum 2.
     */
    @GET("/sales/wallet/shine/income")
    fun getShineInComeList(@Query("pagenum") pageNum: Int,
                           @Query("pagesize") pageSize: Int): Observable<HttpResponse<DetailListBean>>

    /**
     * 取消使用名片框
     */
    @GET("/ucenter/userprop/namecard/cancel")
    fun setUserPropCardBoxCancel(): Observable<HttpResponse<ActionResult>>

    /**
     * 使用名片框
     */
    @GET("/ucenter/userprop/namecard")
    fun setUserPropCardBox(@Query("propid") propId: Int): Observable<HttpResponse<ActionResult>>


    /**
     * Lists shine outcome records and pairs with the shine income list above; the two differ only
     * in the last path segment, "income" or "outcome". Like the other paged lists here it returns
     * DetailListBean, so results can be handled the same way whichever of the four record lists is
     * requested.
     */
    @GET("/sales/wallet/shine/outcome")
    fun getShineOutComeList(@Query("pagenum") pageNum: Int,
                            @Query("pagesize") pageSize: Int): Observable<HttpResponse<DetailListBean>>

    /**
     * 取消使用座驾
     */
    @GET("/ucenter/userprop/vehicle/cancel")
    fun setUserPropVehicleCancel(): Observable<HttpResponse<ActionResult>>

    /**
     * 使用座驾
     */
    @GET("/ucenter/userprop/vehicle")
    fun setUserPropVehicle(@Query("propid") propId: Int): Observable<HttpResponse<ActionResult>>

    /**
     * 获取动态消息列表
     */
    @GET("/ucenter/moment/listinteractive")
    fun getMomentMsgList(@Query("pagenum") pageNum: Int,
                         @Query("pagesize") pageSize: Int): Observable<HttpResponse<MomentMsgListBean>>

    /**
     * 获取vip特权列表
     */
    @GET("/ucenter/vipright")
    fun getPrivileges(): Observable<HttpResponse<PrivilegesResult>>

    /**
     * 领取任务奖励
     */
    @GET("/sales/dailytask/reward")
    fun getReward(@Query("task_id") taskId: Int): Observable<HttpResponse<String>>

    /**
     * 获取等级信息
     */
    @GET("/ucenter/level")
    fun getLevels(): Observable<HttpResponse<LevelsResult>>

    /**
     * 新手引导领取奖励
     */
    @GET("/sales/newbietask/reward")
    fun getNewUserReward(@Query("task_id") taskId: Int): Observable<HttpResponse<String>>

    /**
     * 获取主播等级信息
     */
    @GET("/ucenter/streamerlevel")
    fun getAnchorLevels(): Observable<HttpResponse<AnchorLevelsBean>>

    /**
     * 兑换积分
     */
    @GET("/sales/exchange/c2p")
    fun buyIntegral(@Query("exchange_package_id") exchange_package_id: Int): Observable<HttpResponse<Any>>

    /**
     * 获取每日任务
     */
    @GET("/sales/dailytask/list")
    fun getDailyTasks(): Observable<HttpResponse<TasksResult>>

    /**
     * 获取新手任务
     */
    @GET("/sales/newbietask/list")
    fun getNewUserTasks(): Observable<HttpResponse<TasksResult>>

    /**
     * 获取积分兑换菜单
     */
    @GET("/sales/exchange/list")
    fun getIntegralMenu(): Observable<HttpResponse<IntegralMenuListBean>>

    /**
     * 获取礼包信息
     */
    @GET("/sales/giftbag/list")
    fun getGiftPackage(): Observable<HttpResponse<GiftListResult>>
}
