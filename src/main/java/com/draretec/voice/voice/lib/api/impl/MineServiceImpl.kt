/*
 * A stateless singleton facade over the MineService interface supplied by BaseApi. It covers
 * wallet and income lists, prop buying and equipping, privileges, levels, tasks, moments, points
 * and gift packages. Almost every method forwards its arguments to getApiService() and returns the
 * resulting RxJava Observable untouched. The two moment-creation methods are the exception: they
 * build the multipart form themselves. createMoment turns LocalMedia items into file parts keyed
 * by media type, while createMomentWithUrl sends already-hosted URLs as plain text fields. Two
 * methods add a map step that only changes the declared response type.
 */
package com.draretec.voice.voice.lib.api.impl

import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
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
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.tools.FileProgressRequestBody
import com.draretec.voice.voice.lib.api.service.MineService
import io.reactivex.Observable
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 我的
 */
object MineServiceImpl : BaseApi<MineService>(apiService = MineService::class.java) {

    //魅力值收益
    fun getCoinInComeList(pageNum: Int, pageSize: Int): Observable<HttpResponse<DetailListBean>> {
        // pageNum and pageSize are forwarded without range checks, so the caller must supply
        // whatever paging base the service expects; the same holds for the other income and
        // outcome lists below.
        return getApiService().getCoinInComeList(pageNum, pageSize)
    }

    //魅力值支出
    fun getCoinOutComeList(
        pageNum: Int,
        pageSize: Int
    ): Observable<HttpResponse<DetailListBean>> {
        return getApiService().getCoinOutComeList(pageNum, pageSize)
    }

    //闪耀值收益
    fun getShineInComeList(
        pageNum: Int,
        pageSize: Int
    ): Observable<HttpResponse<DetailListBean>> {
        return getApiService().getShineInComeList(pageNum, pageSize)
    }

    //闪耀值支出
    fun getShineOutComeList(
        pageNum: Int,
        pageSize: Int
    ): Observable<HttpResponse<DetailListBean>> {
        return getApiService().getShineOutComeList(pageNum, pageSize)
    }

    fun getMyWallet(): Observable<HttpResponse<MyWalletBean>> {
        return getApiService().getMyWallet()
    }

    fun getMyShine(): Observable<HttpResponse<MyShineBean>> {
        return getApiService().getMyShine()
    }


    //获取道具列表
    fun getPropList(categoryId: Int): Observable<HttpResponse<DressPropResult>> {
        return getApiService().getPropList(categoryId)
    }

    //购买
    fun doPropBuy(propid: Int, price: Int, duration: Int): Observable<HttpResponse<DressPropBean>> {
        return getApiService().doPropBuy(propid, price, duration)
    }

    /**
     * Same as doPropBuy plus a recipient id forwarded as the fourth argument; price and duration
     * are passed exactly as given, not computed or validated here.
     */
    fun doGivePropBuy(
        propid: Int,
        price: Int,
        duration: Int,
        rcvuserid: Int
    ): Observable<HttpResponse<DressPropBean>> {
        return getApiService().doGivePropBuy(propid, price, duration, rcvuserid)
    }

    //我的道具列表
    fun getMyProp(category_id: Int): Observable<HttpResponse<MyPropResult>> {
        return getApiService().getMyProp(category_id)
    }

    //设置头像框
    fun setUserPropAvatarBox(propId: Int): Observable<HttpResponse<ActionResult>> {
        return getApiService().setUserPropAvatarBox(propId)
    }

    //取消头像框
    fun setUserPropAvatarBoxCancel(): Observable<HttpResponse<ActionResult>> {
        // The cancel calls take no prop id, so the request names no specific prop; the same
        // pattern repeats for the nickname card and vehicle below.
        return getApiService().setUserPropAvatarBoxCancel()
    }


    //设置昵称卡
    fun setUserPropCardBox(propId: Int): Observable<HttpResponse<ActionResult>> {
        return getApiService().setUserPropCardBox(propId)
    }

    //取消昵称卡
    fun setUserPropCardBoxCancel(): Observable<HttpResponse<ActionResult>> {
        return getApiService().setUserPropCardBoxCancel()
    }

    //设置座驾
    fun setUserPropVehicle(propId: Int): Observable<HttpResponse<ActionResult>> {
        return getApiService().setUserPropVehicle(propId)
    }

    //取消座驾
    fun setUserPropVehicleCancel(): Observable<HttpResponse<ActionResult>> {
        return getApiService().setUserPropVehicleCancel()
    }


    //获取用户特权列表
    fun getPrivileges(): Observable<HttpResponse<PrivilegesResult>> {
        return getApiService().getPrivileges()
    }

    //获取等级主播和用户等级数据
    fun getLevels(): Observable<HttpResponse<LevelsResult>> {
        return getApiService().getLevels()
    }

    //获取主播等级数据
    fun getAnchorLevel(): Observable<HttpResponse<AnchorLevelsBean>> {
        // The wrapper name is singular but forwards to the service's getAnchorLevels.
        return getApiService().getAnchorLevels()
    }

    fun getDailyTasks(): Observable<HttpResponse<TasksResult>> {
        return getApiService().getDailyTasks()
    }

    fun getNewUserTasks(): Observable<HttpResponse<TasksResult>> {
        return getApiService().getNewUserTasks()
    }

    //任务完成上报
    fun reportTask(taskType:Int,giftId:Int =0,giftNum:Int=0,anchorID:Int =0): Observable<HttpResponse<Void>>{
        // giftId, giftNum and anchorID default to 0, so a report without a gift still sends all
        // four values, with 0 for the omitted ones; the Void payload means callers only read the
        // response envelope.
        return getApiService().reportTask(taskType,giftId,giftNum,anchorID)
    }

    fun getNewUserReward(taskId:Int): Observable<HttpResponse<String>>{
        return getApiService().getNewUserReward(taskId)
    }

    /**
     * Takes a task id like getNewUserReward and also yields a String payload; the two differ only
     * in which service method they call.
     */
    fun getReward(taskId:Int): Observable<HttpResponse<String>>{
        return getApiService().getReward(taskId)
    }

    /**
     * @param   action      add 新增动态；del 删除动态；
     * @param   momentId 动态id
     * 文件字段：pic1..n 图片，video 视频，voice 音频（附 voice_dur 时长，秒）
     * 视频仅在有上传进度监听时附带封面 video_cover
     */

    fun createMoment(
        action: String,
        momentId: String = "",
        content: String = "",
        position: String = "",
        uploadFiles: List<LocalMedia> = emptyList(),
        cover: String? = "",
        uploadProgressListener: FileProgressRequestBody.ProgressListener? = null
    ): Observable<HttpResponse<String>> {
        //创建所有上传的文件
        val requestMap = hashMapOf<String, RequestBody>()
        // action is always sent; any value other than "add" or "del" produces a request with
        // action alone and no file parts.
        requestMap["action"] =
            RequestBody.create(MediaType.parse("multipart/form-data"), action)
        // File parts are kept apart from requestMap because they need a part name plus a filename,
        // while the map carries plain text fields.
        val filesParts = arrayListOf<MultipartBody.Part>()
        if (action == "add") {
            // content is sent even when empty, since its default is the empty string.
            val contentR = RequestBody.create(MediaType.parse("multipart/form-data"), content)
            requestMap["content"] = contentR
            // An empty position is left out entirely rather than sent as an empty field.
            if (position.isNotEmpty()) {
                val fileR = RequestBody.create(MediaType.parse("multipart/form-data"), position)
                requestMap["position"] = fileR
            }
            if (uploadFiles.isNotEmpty()) {
                // mapIndexed is used only for its side effects, and its returned list is
                // discarded. The index counts every item, so for [video, image, image] the images
                // are sent as pic2 and pic3.
                uploadFiles.mapIndexed { index, localMedia ->
                    val file = File(localMedia.compressPath)
                    //封装请求体
                    val photoRequestBody = if (PictureMimeType.eqVideo(localMedia.mimeType) && uploadProgressListener != null) {
                        // Reached only for a video when a listener is present; the file, its mime
                        // type and the listener go to FileProgressRequestBody.
                        FileProgressRequestBody(file, localMedia.mimeType, uploadProgressListener)
                    } else {
                        // Images, audio and any video without a listener get a plain body built
                        // from the compressed file and its own mime type.
                        RequestBody.create(MediaType.parse(localMedia.mimeType), file)
                    }
                    // Every video shares the key "video" and every audio item "voice", so several
                    // videos or audio items produce repeated parts under one name; each part's
                    // filename is the full compressPath.
                    val picKey = if (PictureMimeType.eqVideo(localMedia.mimeType)) {
                        "video"
                    } else if (PictureMimeType.eqAudio(localMedia.mimeType)) {
                        "voice"
                    } else {
                        "pic${index + 1}"
                    }

                    //把文件与封装好的请求体信息对应起来
                    val filePart = MultipartBody.Part.createFormData(
                        picKey,
                        localMedia.compressPath,
                        photoRequestBody
                    )
                    //把filepart添加到集合中
                    filesParts.add(filePart)

                    // The cover is attached only for a video item when a listener is set and cover
                    // is non-empty, so without a listener a given cover is dropped; it is added
                    // once per such video, right after that video's part.
                    if(PictureMimeType.eqVideo(localMedia.mimeType) && uploadProgressListener != null && !cover.isNullOrEmpty()){
                        val coverFile = File(cover)
                        // The cover's mime type is derived from its file path rather than taken
                        // from the LocalMedia item.
                        val coverRequestBody = RequestBody.create(MediaType.parse(PictureMimeType.getImageMimeType(coverFile.absolutePath)),coverFile)

                        //把文件与封装好的请求体信息对应起来
                        val coverFilePart = MultipartBody.Part.createFormData(
                            "video_cover",
                            cover,
                            coverRequestBody
                        )
                        //把filepart添加到集合中
                        filesParts.add(coverFilePart)
                    }

                    // voice_dur is a single map entry, so with several audio items the last one's
                    // duration wins; integer division turns 2500 into "2".
                    if (PictureMimeType.eqAudio(localMedia.mimeType)) {
                        requestMap["voice_dur"] = RequestBody.create(
                            MediaType.parse("multipart/form-data"),
                            (localMedia.duration / 1000).toString()
                        )
                    }
                }
            }
        } else if (action == "del") {
            // For "del" only action and momentid are sent; content, position, files and cover are
            // ignored.
            val momentIda = RequestBody.create(MediaType.parse("multipart/form-data"), momentId)
            requestMap["momentid"] = momentIda
        }
        // The file array may be empty, as for "del", for unknown actions or when no media was
        // given.
        return getApiService().createMoment(requestMap, filesParts.toTypedArray())
    }

    /**
     * Same field layout as createMoment, except every entry of uploadFileUrls becomes a text field
     * pic1..n in the map, whatever media it points to; no file parts, cover or voice_dur are sent.
     */
    fun createMomentWithUrl(
        action: String,
        momentId: String = "",
        content: String = "",
        position: String = "",
        uploadFileUrls: List<String> = emptyList()
    ): Observable<HttpResponse<String>> {
        val requestMap = hashMapOf<String, RequestBody>()
        requestMap["action"] =
            RequestBody.create(MediaType.parse("multipart/form-data"), action)
        if (action == "add") {
            val contentR = RequestBody.create(MediaType.parse("multipart/form-data"), content)
            requestMap["content"] = contentR
            if (position.isNotEmpty()) {
                val fileR = RequestBody.create(MediaType.parse("multipart/form-data"), position)
                requestMap["position"] = fileR
            }
            if (uploadFileUrls.isNotEmpty()) {
                uploadFileUrls.mapIndexed { index, url ->
                    val picKey = "pic${index + 1}"
                    requestMap[picKey] = RequestBody.create(
                        MediaType.parse("multipart/form-data"),
                        url
                    )
                }
            }
        } else if (action == "del") {
            requestMap["momentid"] =
                RequestBody.create(MediaType.parse("multipart/form-data"), momentId)
        }
        return getApiService().createMomentWithUrl(requestMap)
    }

    fun momentCommentStateModify(type: String,momentid: Int): Observable<HttpResponse<out Any>> {
        // The explicit type argument on map widens the response to HttpResponse<out Any> while
        // passing each item through unchanged.
        return getApiService().momentCommentStateModify(type,momentid).map<HttpResponse<out Any>> { it }
    }


    //获取动态评论列表
    fun getMomentMsgList(
        pageNum: Int = 1,
        pageSize: Int = 10
    ): Observable<HttpResponse<MomentMsgListBean>> {
        // Defaults request the first page of ten items when the caller passes nothing.
        return getApiService().getMomentMsgList(pageNum, pageSize)
    }

    //获取动态点赞列表
    fun getMomentLikeList(
        id: Int,
        pageNum: Int = 1,
        pageSize: Int = 10
    ): Observable<HttpResponse<MomentLikeListBean>> {
        // The moment id goes first, followed by the same paging defaults as getMomentMsgList.
        return getApiService().getMomentLikeList(id, pageNum, pageSize)
    }

    fun getIntegralMenu(): Observable<HttpResponse<IntegralMenuListBean>> {
        return getApiService().getIntegralMenu()
    }

    @Suppress("UNCHECKED_CAST")
    fun buyIntegral(id: Int): Observable<HttpResponse<Nothing>> {
        // The cast is unchecked and erased at runtime, so it changes only the static type to
        // HttpResponse<Nothing>; callers should rely on the envelope, not a payload.
        return getApiService().buyIntegral(id).map { it as HttpResponse<Nothing> }
    }

    fun getGiftPackage(): Observable<HttpResponse<GiftListResult>> {
        return getApiService().getGiftPackage()
    }


}
