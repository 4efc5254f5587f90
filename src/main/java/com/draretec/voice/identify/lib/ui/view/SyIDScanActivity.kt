/*
 * Runs identity verification from an ID card photo, then a face check. initView shows a loading
 * state and has the presenter set up OCR, and onOCRinited either clears the loading or closes the
 * screen. The scan button opens the camera, and the returned image path goes to the presenter,
 * which reports back through onOCRResult. An 18-character ID that passes the age check leads to
 * face detection, whose success triggers the presenter's compare call with the stored name and ID.
 * onAuthResult then either leaves the screen or offers a retry.
 */
package com.draretec.voice.identify.lib.ui.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.ui.camera.CameraActivity
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BaseMVPActivity
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.IDailyTaskService
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.util.CommonDialog
import com.draretec.voice.baselib.util.DateFormatter
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.face.lib.ui.FaceDetectExpActivity
import com.draretec.voice.identify.lib.R
import com.draretec.voice.identify.lib.util.FileUtil
import com.draretec.voice.identify.lib.ui.contact.SyIDScanContact
import com.draretec.voice.identify.lib.ui.presenter.SyIDScanPresenter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

@Route(path = "/identify/scan")
class SyIDScanActivity : BaseMVPActivity<SyIDScanPresenter>(), SyIDScanContact.View {
    private val mTitleLayout by lazy { findViewById<TitleLayout>(R.id.id_scan_titlelayout) }
    private val mBtnScan by lazy { findViewById<Button>(R.id.sy_idscan_btn_scan) }
    /**
     * The two request codes tell apart camera and face-detection results in onActivityResult.
     */
    private val REQUEST_CODE_CAMERA = 102
    private val REQUEST_TRACK_FACE = 1
    private var idnumber: String = ""
    private var username: String = ""
    private var isFromSet = true

    override fun provideLayout(): Int = R.layout.activity_sy_idscan

    override fun initView() {
        super.initView()
        // A missing extra counts as true, so after success the user goes on to the identify main
        // page unless the caller passes false.
        isFromSet = intent.getBooleanExtra("is_from_set", true)
        mTitleLayout.setOnBackClickListener(View.OnClickListener {
            finish()
        })
        mStateLayout.showLoading(false)
        getPresenter()?.attachView(this)
        // Loading stays visible until the presenter calls onOCRinited.
        getPresenter()?.initOCRSDK()
        initClickListener()
        (ServiceRouter.getService("/stats/analytics") as? StatsUtilService)?.onEvent(this, "identifyMainPageExposure", mapOf("page" to "main"))
    }

    override fun getActivityContext(): Context = this

    override fun loading(showContent: Boolean) {
        mStateLayout.showLoading(showContent)
    }

    override fun cancelLoading() {
        mStateLayout.hideLoading()
    }

    override fun onOCRinited(success: Boolean) {
        // Runs through runOnUIThread so the loading state and finish are handled on the main
        // thread.
        runOnUIThread {
            mStateLayout.hideLoading()
            if (!success) {
                ToastUtils.showLong("身份认证暂不可用,请稍后再试")
                finish()
            }
        }
    }

    private fun initClickListener() {
        mBtnScan.setOnClickListener { gotoAuth() }
    }

    private fun gotoAuth() {
        val intent = Intent(this, CameraActivity::class.java)
        // The camera writes to the same file path that onActivityResult later reads back, so both
        // must use FileUtil.getSaveFile.
        intent.putExtra("outputFilePath", FileUtil.getSaveFile(this).absolutePath)
        intent.putExtra("contentType", "IDCardFront")
        intent.putExtra("nativeToken", OCR.getInstance().license)
        intent.putExtra("nativeEnable", true)
        startActivityForResult(intent, REQUEST_CODE_CAMERA)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed camera and face results, and any other request code, are ignored.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            data?.let {
                val contentType = it.getStringExtra("contentType")
                val filePath = FileUtil.getSaveFile(applicationContext).absolutePath
                // Only the front and back content types reach the presenter; anything else is
                // dropped.
                if (!TextUtils.isEmpty(contentType)) {
                    if ("IDCardFront" == contentType) {
                        getPresenter()?.recIDCard("front", filePath)
                    } else if ("IDCardBack" == contentType) {
                        getPresenter()?.recIDCard("back", filePath)
                    }
                }
            }
        } else if (requestCode == REQUEST_TRACK_FACE && resultCode == Activity.RESULT_OK) {
            // Uses the name and ID kept in the companion object by onOCRResult, since this call
            // happens after the face-detection screen returns.
            getPresenter()?.compare(mUserName, mUserID)
        }
    }

    override fun onOCRResult(id: String?, name: String?, error: OCRError?) {
        if (error != null) {
            ToastUtils.showShort("身份证识别失败")
            LogUtils.d(error.message)
        } else {
            LogUtils.d("$id, $name")
            // Stored before the length check, so a later face comparison uses whatever the last
            // OCR result held, even one later rejected.
            mUserID = id
            mUserName = name
            // Any ID that is not exactly 18 characters is shown as a recognition failure.
            if (id?.length == 18) {
                id?.let {
                    // digits 7-14 of the ID number hold the birth date
                    val age = it.substring(6, 14).let {
                        // For example, the ID 11010519900307123X yields 19900307, which is parsed
                        // as yyyyMMdd to get the age.
                        val age = DateFormatter.getAge(it, "yyyyMMdd"); LogUtils.d("$it   $age"); age
                    }
                    // The limit comes from stored config with 18 as the default, and falls back to
                    // 18 if the value does not parse as an integer.
                    val ageLimit = try {
                        Integer.parseInt(SpManager.getKeyValue(SpManager.getKeyBootConfigIdentifyAge(), "18"))
                    } catch (e: Exception) {
                        18
                    }
                    // An age equal to the limit passes; only strictly younger users are stopped.
                    if (age < ageLimit) {
                        (ServiceRouter.getService("/stats/analytics") as? StatsUtilService)?.onEvent(this, "identifyFailed", mapOf("msg" to "识别身份证成功，年龄为$age, <$ageLimit"))
                        runOnUIThread {
                            CommonDialog(this@SyIDScanActivity).apply {
                                // The dialog text depends on whether the stored child mode is 0.
                                if (SpManager.getChildMode() == 0) {
                                    setContentText(resources.getString(R.string.id_scan_child))
                                } else {
                                    setContentText(resources.getString(R.string.id_scan_child_1))
                                }
                                setPositiveText("确定")
                                setPositiveListener(View.OnClickListener {
                                    gotoAuth()
                                })
                                setDialogCancelable(false)
                            }.show()
                        }
                        // Returning here skips the face-detection launch below.
                        return
                    }
                }
                startActivityForResult(Intent(this, FaceDetectExpActivity::class.java), REQUEST_TRACK_FACE)
            } else {
                ToastUtils.showShort("身份证识别失败")
            }
        }
    }

    override fun onAuthResult(success: Boolean) {
        if (success) {
            // Routes to the identify main page before this screen closes.
            if (isFromSet) {
                ARouter.getInstance().build("/identify/main").navigation()
            }
            finish()
            (ARouter.getInstance().build("/mine/DailyTaskManager").navigation() as IDailyTaskService).completeTask(9)
        } else {
            mStateLayout.hideLoading()
            // 认证失败
            CommonDialog(this@SyIDScanActivity).apply {
                setContentText(resources.getString(R.string.id_scan_auth_fail))
                setNegativeText("取消")
                setPositiveText("重新认证")
                setNegativeListener(View.OnClickListener {
                    finish()
                })
                // Retrying restarts from the camera scan, not from face detection.
                setPositiveListener(View.OnClickListener { gotoAuth() })
                setDialogCancelable(false)
            }.show()
        }
    }

    private fun runOnUIThread(block: () -> Unit) {
        // Emits one item with subscription on the main thread so block runs there; errors are only
        // logged.
        Observable.just("").subscribeOn(AndroidSchedulers.mainThread()).subscribe({ block() }, { LogUtils.d(it.message) })
    }

    companion object {
        /**
         * Being in the companion object, these values are shared by every instance of this
         * activity in the process and last beyond any one instance.
         */
        private var mUserID: String? = ""
        private var mUserName: String? = ""
    }
}
