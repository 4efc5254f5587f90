/*
 * Runs identity verification for the view: it starts the OCR SDK, reads the name and number from
 * an ID card image, and compares the card's portrait with a saved head photo. The path is compare,
 * then faceCompare, then parseResult and updateResult. The score from the face comparison goes to
 * the model's certify call, and its is_auth flag decides the outcome. Each failure branch sends an
 * "identifyFailed" stats event with a message and then reports false to the view. Several steps
 * dereference getView() with !!, so the view must stay attached while these calls are made.
 */
package com.draretec.voice.identify.lib.ui.presenter

import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log

import com.alibaba.android.arouter.launcher.ARouter
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.baidu.ocr.sdk.model.IDCardParams
import com.baidu.ocr.sdk.model.IDCardResult
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.provider.route.VoiceService
import com.draretec.voice.face.lib.model.ResponseResult
import com.draretec.voice.face.lib.network.APIService
import com.draretec.voice.face.lib.network.FaceException
import com.draretec.voice.face.lib.network.OnHttpResultListener
import com.draretec.voice.face.lib.util.ImageSaveUtil
import com.draretec.voice.identify.lib.util.FileUtil
import com.draretec.voice.identify.lib.ui.contact.SyIDScanContact
import com.draretec.voice.identify.lib.ui.model.SyIDScanModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import org.json.JSONException
import org.json.JSONObject

class SyIDScanPresenter : BasePresenter<SyIDScanContact.View>(), SyIDScanContact.Presenter {
    /**
     * Created on first use, which is the first certify call in updateResult.
     */
    private val mModel by lazy { SyIDScanModel() }

    /**
     * The token request is asynchronous and its outcome reaches the view only through onOCRInit.
     * The context argument uses getView()!!, so calling this without an attached view throws at
     * once.
     */
    override fun initOCRSDK() {
        OCR.getInstance().initAccessToken(object : OnResultListener<AccessToken?> {
            override fun onResult(result: AccessToken?) {
                LogUtils.log(result?.accessToken.toString())
                getView()?.onOCRInit(true)
            }

            override fun onError(error: OCRError?) {
                LogUtils.log(error?.message.toString())
                // Concatenating with "" turns a missing message into the text "null" rather than a
                // null map value.
                val map = mapOf(Pair("msg", "" + error?.message))
                ServiceRouter.getService("/stats/analytics").let {
                    if (it is StatsUtilService) {
                        it.onEvent(getView()?.getActivityContext(), "identifyFailed", map)
                    }
                }
                getView()?.onOCRInit(false)
            }
        }, getView()!!.getActivityContext())
    }

    /**
     * If either argument is null, the method returns without showing loading and without any
     * result callback. Otherwise loading is shown and the work runs on the io scheduler.
     */
    override fun compare(username: String?, userid: String?) {
        if (username == null || userid == null) {
            return
        }
        getView()?.showLoading(true)

        // 截取身份证照片右上部分(宽2/5, 高3/5)作为人像图, 与活体采集的头像比对
        Observable.just("").subscribeOn(Schedulers.io()).`as`(getView()!!.bindAutoDispose()).subscribe({
            // Reads the ID card photo from the path FileUtil.getSaveFile gives. This runs off the
            // main thread because of subscribeOn(Schedulers.io()).
            var bitmap = ImageSaveUtil.loadBitmapFromPath(getView()!!.getActivityContext(), FileUtil.getSaveFile(getView()!!.getActivityContext()).absolutePath)
            // Keeps the top-right region with integer division. For a 1000x600 image, x = 1000 -
            // 400 = 600, y = 0, width = 400 and height = 360.
            bitmap = Bitmap.createBitmap(bitmap, bitmap.width - bitmap.width * 2 / 5, 0, bitmap.width * 2 / 5, bitmap.height * 3 / 5)
            ImageSaveUtil.saveBitmapToSDCard(getView()!!.getActivityContext(), bitmap, "half_id.jpg")
            // Both paths are resolved by file name. The crop is saved as half_id.jpg before its
            // path is taken, so this order is required.
            faceCompare(username, userid, ImageSaveUtil.getBitmapPathFromSDCard(getView()!!.getActivityContext(), "half_id.jpg"),
                    ImageSaveUtil.loadCameraTempPath(getView()!!.getActivityContext(), "best_head.jpg"))
        }, {
            // Any exception thrown inside the block, such as a failed bitmap load or crop, ends up
            // here.
            it.printStackTrace()
            // The subscription runs on an io thread, so the failure callback is posted to the main
            // thread explicitly.
            AndroidSchedulers.mainThread().scheduleDirect { getView()?.onCompareResult(false) }
        })
    }

    /**
     * idCardSide is passed to the SDK unchanged to select the front or back of the card.
     */
    override fun recIDCard(idCardSide: String, filePath: String) {
        Log.d("", filePath)
        val param = IDCardParams()
        param.imageFile = File(filePath)
        // 设置身份证正反面
        param.idCardSide = idCardSide
        // 设置方向检测
        param.isDetectDirection = true
        OCR.getInstance().recognizeIDCard(param, object : OnResultListener<IDCardResult> {
            override fun onResult(result: IDCardResult?) {
                val idNumber = result?.idNumber
                val name = result?.name
                // Either words value can be null when the SDK omits that field. A null error marks
                // success.
                getView()?.onIDCardResult(idNumber?.words, name?.words, null)
            }

            override fun onError(error: OCRError) {
                val map = mapOf(Pair("msg", "" + error.message))
                ServiceRouter.getService("/stats/analytics").let {
                    if (it is StatsUtilService) {
                        it.onEvent(getView()?.getActivityContext(), "identifyFailed", map)
                    }
                }
                // On error the view gets empty strings together with the error object, so it can
                // tell failure by the non-null error.
                getView()?.onIDCardResult("", "", error)
            }
        })
    }

    /**
     * 人脸比对
     */
    private fun faceCompare(realName: String, realId: String, cardBitmap: String, bitmap: String) {
        // Uploads the cropped card portrait and the head photo as files, and handles the reply in
        // the listener below.
        APIService.getInstance().faceCompare(object : OnHttpResultListener<ResponseResult> {
            override fun onResult(result: ResponseResult?) {
                if (null != result) {
                    // parseResult returns "" when no score can be read. That empty score is still
                    // sent on to certify.
                    val score = parseResult(result.jsonRes)
                    updateResult(realName, realId, score)
                } else {
                    // A null response counts as a failed comparison.
                    val map = mapOf(Pair("msg", "比对真人成功:无分数"))
                    ServiceRouter.getService("/stats/analytics").let {
                        if (it is StatsUtilService) {
                            it.onEvent(getView()?.getActivityContext(), "identifyFailed", map)
                        }
                    }
                    getView()?.onCompareResult(false)
                }
            }

            override fun onError(e: FaceException?) {
                val map = mapOf(Pair("msg", "比对真人失败:${e?.message}"))
                ServiceRouter.getService("/stats/analytics").let {
                    if (it is StatsUtilService) {
                        it.onEvent(getView()?.getActivityContext(), "identifyFailed", map)
                    }
                }
                getView()?.onCompareResult(false)
            }
        }, File(cardBitmap), File(bitmap))
    }


    private fun updateResult(realName: String, realId: String, score: String) {
        mModel.certify(realName, realId, score)
                .`as`(getView()!!.bindAutoDispose())
                .subscribe({
                    val data = it.data
                    // Only data present with is_auth() equal to 1 counts as success. Null data or
                    // any other value takes the failure branch.
                    if (data != null && data.is_auth() == 1) {
                        val map = mapOf(Pair("score", score))
                        ServiceRouter.getService("/stats/analytics").let {
                            if (it is StatsUtilService) {
                                it.onEvent(getView()?.getActivityContext(), "identifySuccess", map)
                            }
                        }
                        (ARouter.getInstance().build("/voice/chatRoom").navigation() as? VoiceService)?.updateUser {
                            // Success is reported only from inside the updateUser callback. If
                            // navigation does not return a VoiceService, no result reaches the
                            // view in this branch.
                            getView()?.onCompareResult(true)
                        }
                    } else {
                        val map = mapOf(Pair("msg", "比对真人成功,分数太低:" + score))
                        ServiceRouter.getService("/stats/analytics").let {
                            if (it is StatsUtilService) {
                                it.onEvent(getView()?.getActivityContext(), "identifyFailed", map)
                            }
                        }
                        getView()?.onCompareResult(false)
                    }
                }, {
                    // The message includes the score so the stats event records it even when
                    // certify itself failed.
                    val map = mapOf(Pair("msg", "比对成功,接口错误,分数:" + score + "" + it.message))
                    ServiceRouter.getService("/stats/analytics").let {
                        if (it is StatsUtilService) {
                            it.onEvent(getView()?.getActivityContext(), "identifyFailed", map)
                        }
                    }
                    getView()?.onCompareResult(false)
                })
    }

    /**
     * Reads result.score from the JSON as a double. An empty string, a missing "result" object, or
     * a JSONException from getDouble when score is absent or not numeric all leave the return
     * value as "".
     */
    private fun parseResult(json: String): String {
        var score = ""
        if (!TextUtils.isEmpty(json)) {
            try {
                val resultObject = JSONObject(json).optJSONObject("result")
                resultObject?.let {
                    val scoreD = resultObject.getDouble("score")
                    score = getDecimalString(scoreD)
                    LogUtils.log("CompareActivity", "score is:" + scoreD)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        return score
    }

    /**
     * Cuts the decimal text without rounding: positive values keep one decimal and negative values
     * keep two. Zero, and strings without enough digits after the dot, are returned unchanged. For
     * example, 87.0 has index 2 and length 4, and 2 < 2 is false, so it stays "87.0".
     */
    private fun getDecimalString(scoreD: Double): String {
        val scoreStr = scoreD.toString()
        var index = scoreStr.indexOf('.')
        var result = scoreStr
        if (scoreD > 0) {
            // For 87.65, index 2 < 5 - 2, so substring(0, 4) gives "87.6".
            if (index > 0 && index < scoreStr.length - 2) {
                result = scoreStr.substring(0, index + 2)
            }
        } else if (scoreD < 0) {
            // For -0.125, index 2 < 6 - 3, so substring(0, 5) gives "-0.12".
            if (index > 0 && index < scoreStr.length - 3) {
                result = scoreStr.substring(0, index + 3)
            }
        }
        return result
    }
}
