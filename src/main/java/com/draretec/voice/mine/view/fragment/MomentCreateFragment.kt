/*
 * Lets the user write and publish a moment made of text, picked media and an optional place from a
 * one-shot AMap location fix. Picked media arrive in onActivityResult and are stored in
 * uploadPhotoList, which the grid adapter, the preview calls and publishMoment all read.
 * publishMoment sends images straight into the upload chain from getNetworkOperation. A video is
 * first compressed and its cover extracted, and then goes through the same request. The state
 * layout's loading flag marks an upload in flight, uploadingTask holds the subscription so it can
 * be disposed, and onDestroy stops location, cancels compression or upload and releases the audio
 * player and timer thread.
 */
package com.draretec.voice.mine.view.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.media.MediaPlayer
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.iceteck.silicompressorr.videocompression.VideoController
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.DoubleUtils
import com.draretec.voice.baselib.R as BaseR
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.constant.CommonConstants
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.IDailyTaskService
import com.draretec.voice.baselib.provider.route.LocationService
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.NetworkUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.baselib.widget.IconSelectBottomSheet
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.common.util.CallStateManager
import com.draretec.voice.location.fragment.SelectAddressFragment
import com.draretec.voice.mine.R
import com.draretec.voice.mine.adapter.GridImageAdapter
import com.draretec.voice.mine.utils.MineConstants
import com.draretec.voice.network.api.FriendApiService
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.tools.FileProgressRequestBody
import com.draretec.voice.permission.PermissionCallback
import com.draretec.voice.permission.PermissionDialogs
import com.draretec.voice.permission.PermissionHelper
import com.draretec.voice.permission.PermissionReport
import com.draretec.voice.voice.lib.api.impl.MineServiceImpl as MineApi
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.mine_fragment_moment_create.*
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference

/**
 * Opened through ARouter by this path and hosted in a BaseFragmentActivity. initTitle casts the
 * activity to that type to restyle its title bar, and showSelectAddressFragment swaps its root
 * container.
 */
@Route(path = "/mine/MomentCreateFragment")
class MomentCreateFragment : BaseFragment() {

    /**
     * Passed to GridImageAdapter so that tapping the add cell opens the media source sheet instead
     * of a picker directly.
     */
    private val onAddPicClickListener = object : GridImageAdapter.AddPicClickListener {
        override fun onAddPicClick() {
            showBottomSheet()
        }
    }

    private lateinit var inputView: EditText
    private lateinit var recyclerView: RecyclerView
    private lateinit var client: AMapLocationClient
    /**
     * Holds the latest fix, including failed ones. Later code treats it as usable only when
     * errorCode is 0, and the disable button sets it back to null.
     */
    private var currentLocation: AMapLocation? = null
    /**
     * Created on the first showBottomSheet call and reused afterwards, so the sheet and its
     * callback are built once per fragment.
     */
    private var mIconSelectBottomSheet: IconSelectBottomSheet? = null

    /**
     * The pick sheet, for its callback (IconSelectListener) to close it.
     */
    val iconSelectBottomSheet: IconSelectBottomSheet? get() = mIconSelectBottomSheet

    private var addressFragment: SelectAddressFragment? = null
    private var locationLayout: TextView? = null
    private lateinit var disableLocation: View
    /**
     * Subscription of the current publish chain. It is disposed before a new publish, by the video
     * delete button and in onDestroy.
     */
    private var uploadingTask: Disposable? = null

    lateinit var mediaPlayer: MediaPlayer
    /**
     * Gate for playAudio: playback is toggled only when this is true, otherwise a loading toast is
     * shown.
     */
    private var isPrepare: Boolean = false

    private lateinit var timeThread: Thread

    /**
     * Handed to the adapter as its cap on shown items.
     */
    private var maxSelectNum = 9
    /**
     * Shared list of picked media. onActivityResult reassigns it, so every holder of the old
     * reference (the adapter) must be given the new list again.
     */
    var uploadPhotoList = mutableListOf<LocalMedia>()

    override fun provideLayout(): Int {
        return R.layout.mine_fragment_moment_create
    }

    /**
     * Lazy, because the view only exists after the layout is inflated; it is first touched in
     * initLocation.
     */
    private val locationContainer: View by lazy {
        findViewById(R.id.location_container)
    }


    /**
     * Runs each time the view is built. An earlier location client is destroyed before a new one
     * is created, so a rebuilt view never leaves two clients running.
     */
    override fun initView(rootView: View) {
        if (::client.isInitialized) client.onDestroy()
        client = AMapLocationClient(activity)
        recyclerView = rootView.findViewById(R.id.recycler)
        disableLocation = rootView.findViewById(R.id.disable_location)
        initInput()
        initTitle()

        // The adapter keeps the list passed to setList; later reassignments of uploadPhotoList are
        // pushed to it again through setList.
        val adapter = GridImageAdapter(activity!!, onAddPicClickListener)
        adapter.setList(uploadPhotoList)
        adapter.setMaxSelectNum(maxSelectNum)

        adapter.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                showFullscreenPhoto(position)
            }
        })
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // Every existing decoration is removed by always dropping index 0, once per count. This
        // keeps the fragment's own decoration from stacking when initView runs again on a kept
        // RecyclerView.
        var decorCount = recyclerView.itemDecorationCount
        for (i in 0 until decorCount)
            recyclerView.removeItemDecorationAt(0)

        recyclerView.addItemDecoration(MomentCreateItemDecoration())

        // The location row, its click handling and locating are all skipped when the app flag says
        // red share cannot be shown.
        if (BaseApplication.canShowRedShare())
            initLocation()
    }

    private fun initInput() {
        // The length filter caps input at the configured maximum, and the watcher shows how much
        // is left. With 20 characters typed, the label shows the maximum minus 20, and it reaches
        // 0 at the cap.
        inputView = rootView.findViewById(R.id.content)
        inputView.filters = arrayOf(InputFilter.LengthFilter(MineConstants.Keys.maxInputLength()))
        inputView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                input_count.text = "还能输入${MineConstants.Keys.maxInputLength() - (s?.length ?: 0)}个字符"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }


    private fun initTitle() {
        // Assumes the host is a BaseFragmentActivity, otherwise the cast throws. Each styled child
        // is null-checked because the title layout might not contain it.
        val toolbar = (activity as BaseFragmentActivity).titleLayout()
        val title = toolbar.findViewById<TextView>(R.id.title)
        if (title != null) {
            title.textSize = 16f
            title.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
        }

        val titleText = toolbar.findViewById<TextView>(R.id.left_text)
        if (titleText != null) {
            titleText.textSize = 14f
            titleText.setTextColor(activity!!.resources.getColor(R.color.title_left_text_color))
        }


        val rightTextView = toolbar.findViewById<TextView>(R.id.right_text)
        if (rightTextView != null) {
            rightTextView.visibility = View.VISIBLE
            rightTextView.setBackgroundResource(R.drawable.bg_publish_moment)
            rightTextView.setTextColor(activity!!.resources.getColor(R.color.picture_color_white))
            rightTextView.textSize = 12f
            rightTextView.setPadding(DensityUtils.dp2px(16f), DensityUtils.dp2px(3f), DensityUtils.dp2px(16f), DensityUtils.dp2px(3f))
        }

        toolbar.setLeftText("取消")
        toolbar.setRightText("发布")
        toolbar.setTitleText("发布动态")
        // DoubleUtils drops a second tap that comes too soon, so one press cannot start two
        // publish chains before the loading flag is set.
        toolbar.setRightClickListener(View.OnClickListener {
            if (!DoubleUtils.isFastDoubleClick()) {
                publishMoment()
            }
        })
        toolbar.setLeftClickListener(View.OnClickListener {
            activity?.run { finish() }
        })
    }


    /**
     * With needPost the text change is queued on the toolbar through View.post, so it runs on the
     * UI thread even when called from inside the Rx chain (getNetworkOperation runs in the video
     * flatMap). Otherwise the text is set at once.
     */
    private fun setPublishBtn(text: String, needPost: Boolean) {
        activity?.run {
            val toolbar = (activity as BaseFragmentActivity).titleLayout()
            if (needPost)
                toolbar.post(MomentCreateFragment.PostTitleRunnable(toolbar, text))
            else
                toolbar.setRightText(text)
        }

    }

    /**
     * The upload state is read from the state layout's loading indicator: publishMoment turns it
     * on before subscribing, and each success and error handler turns it off.
     */
    private fun isUploading(): Boolean = stateLayout().isLoading()

    /**
     * The checks run in this order: no network returns silently, empty text with no media shows a
     * toast, and an upload in progress returns. Any leftover subscription is then disposed before
     * loading is shown. The first video in the list picks the video path, otherwise the images go
     * straight out.
     */
    private fun publishMoment() {
        if (!NetworkUtils.isConnected()) return

        if (inputView.text.toString().isEmpty() && uploadPhotoList.isEmpty()) {
            ToastUtils.show("请输入要发表的内容或者图片或者声音")
            return
        }

        if (isUploading()) return

        uploadingTask?.run {
            if (!isDisposed) dispose()
        }

        stateLayout().showLoading(true)


        val data: LocalMedia? = uploadPhotoList.firstOrNull {
            PictureMimeType.eqVideo(it.mimeType)
        }
        uploadingTask = if (data == null) {
            LogUtils.debug("createMoment", "上传图片...")
            // Image path: the whole request from getNetworkOperation is subscribed directly, and
            // its Disposable becomes uploadingTask.
            BaseHttpLoader.observeSync(getNetworkOperation()).subscribe(Consumer<HttpResponse<String>> {
                stateLayout().hideLoading()

                // On success the daily task service is fetched by route and task 7 is marked done
                // before the activity closes with RESULT_OK. cleanUp runs on success and on
                // failure alike.
                val dailyTaskService = ARouter.getInstance().build("/mine/DailyTaskManager").navigation() as IDailyTaskService
                dailyTaskService.completeTask(7)

                ToastUtils.show("发布成功!")
                activity?.run {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                CallStateManager.cleanUp()
            }, Consumer<Throwable> {
                setPublishBtn("发布", false)
                stateLayout().hideLoading()

                // Only the filter-fail code shows the server's own message; any other error gets
                // the generic retry toast.
                if (it is ApiException) {
                    if (it.code == CommonConstants.VideoCompressException.getAPIEXCEPTION_CODE_MOMENT_CREATE_FILTER_FAIL())
                        ToastUtils.show(it.message)
                    else
                        ToastUtils.show("发布失败，请稍后重试")
                } else {
                    ToastUtils.show("发布失败，请稍后重试")
                }
                LogUtils.debug("createMoment", "create moment fail :${it.localizedMessage}")
                CallStateManager.cleanUp()
            })

        } else {
            // Video path: the source file is resolved through CallStateManager. The title switches
            // to "压缩中" only when needCompress says the file will be compressed.
            val originVideoPath = CallStateManager.getVideoPath(data)
            val originVideoFile = File(originVideoPath)

            Log.d("createMoment", "上传视频...")
            Log.d("createMoment", "开始压缩视频...视频位于${originVideoFile.path},大小:${originVideoFile.length()}")
            if (CallStateManager.needCompress(originVideoFile)) {
                setPublishBtn("压缩中", false)
            }
            // This source only reports errors; on success it stores the output path on the media
            // item and emits nothing. Compression progress goes to the bar's secondary progress as
            // a truncated int, so 37.8 shows as 37.
            val compressObservable = Observable.create(ObservableOnSubscribe<String> {
                val result = CallStateManager.compressVideo(originVideoPath, object : VideoController.CompressProgressListener {
                    override fun onProgress(percent: Float) {
                        progress.secondaryProgress = percent.toInt()
                        LogUtils.debug("createMoment", "压缩进度:${percent}")
                    }

                })

                if (result.isSuccess() && result.outputPath().isNotEmpty()) {
                    val realFile = File(result.outputPath())
                    LogUtils.debug("createMoment", "压缩视频成功,视频位于${realFile.path},大小:${realFile.length()}\n原始视频位于${originVideoFile.path},大小:${originVideoFile.length()}")
                    // An output over 10 * 1024 * 1024 = 10,485,760 bytes ends the chain with the
                    // TOO_BIG code, which the error handler shows as its message.
                    if (realFile.length() > 10 * 1024 * 1024) {
                        it.onError(ApiException(CommonConstants.VideoCompressException.getAPIEXCEPTION_CODE_MOMENT_CREATE_COMPRESS_TOO_BIG(), "视频过大，无法上传"))
                    }
                    data.setCompressPath(result.outputPath())
                } else {
                    LogUtils.debug("createMoment", "压缩视频失败")
                    // A cancelled result (from the delete button or onDestroy calling
                    // cancelCompress) gives the user-cancel code; any other failure gives the
                    // generic compress-fail code.
                    if (result.isCancelled()) {
                        it.onError(ApiException(CommonConstants.VideoCompressException.getAPIEXCEPTION_CODE_MOMENT_CREATE_COMPRESS_USERCANCEL(), "取消视频压缩"))
                    } else {
                        it.onError(ApiException(CommonConstants.VideoCompressException.getAPIEXCEPTION_CODE_MOMENT_CREATE_COMPRESS_FAIL(), "视频处理失败，请稍后重试"))
                    }
                }
            })

            // Emits the cover path, or an empty string when none is found. This is the only value
            // that reaches flatMap, so it starts the upload with that cover.
            val filterObservable = Observable.create(ObservableOnSubscribe<String> {
                it.onNext(CallStateManager.getVideoCover(context!!, data) ?: "")
            })

            // merge subscribes to compressObservable before filterObservable. An error from either
            // source ends the merged stream, so the upload is never sent after a compress failure.
            val finalObservable = Observable.merge(compressObservable, filterObservable).flatMap {
                getNetworkOperation(it)
            }


            BaseHttpLoader.observeSync(finalObservable).subscribe(Consumer<HttpResponse<String>> {
                stateLayout().hideLoading()

                val dailyTaskService = ARouter.getInstance().build("/mine/DailyTaskManager").navigation() as IDailyTaskService
                dailyTaskService.completeTask(7)

                ToastUtils.show("发布成功!")
                activity?.run {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                CallStateManager.cleanUp()
            }, Consumer<Throwable> {
                setPublishBtn("发布", false)
                stateLayout().hideLoading()

                if (it is ApiException) {
                    // The four local processing codes show their own message, but only while the
                    // activity is still alive. Any other ApiException or throwable gets the
                    // generic toast. The progress bars are then reset to zero.
                    when (it.code) {
                        CommonConstants.VideoCompressException.getAPIEXCEPTION_CODE_MOMENT_CREATE_COMPRESS_FAIL(),
                        CommonConstants.VideoCompressException.getAPIEXCEPTION_CODE_MOMENT_CREATE_COMPRESS_TOO_BIG(),
                        CommonConstants.VideoCompressException.getAPIEXCEPTION_CODE_MOMENT_CREATE_COMPRESS_USERCANCEL(),
                        CommonConstants.VideoCompressException.getAPIEXCEPTION_CODE_MOMENT_CREATE_FILTER_FAIL() -> {
                            //文件相关或者处理失败等异常
                            if (activity != null && !activity!!.isFinishing) {
                                ToastUtils.show(it.message)
                            }
                        }
                        else -> ToastUtils.show("发布失败，请稍后重试")
                    }
                } else {
                    ToastUtils.show("发布失败，请稍后重试")
                }
                LogUtils.debug("createMoment", "create moment fail :${it.localizedMessage}")
                CallStateManager.cleanUp()

                progress?.run {
                    secondaryProgress = 0
                    progress = 0
                }
            })

        }
    }

    /**
     * Builds the request for both paths. It sets the title to "发布中" through a posted runnable,
     * reports a valid fix to the location service, and then chains the text filter check into
     * PublishMomentFunction built around the createMoment call.
     */
    private fun getNetworkOperation(cover: String? = null): Observable<HttpResponse<String>> {
        setPublishBtn("发布中", true)

        // Only a fix with errorCode 0 is reported, and only while the fragment is attached,
        // because updateLocation needs the activity.
        currentLocation?.run {
            if (errorCode == 0 && activity != null) {
                ARouter.getInstance().build("/location/LocationServiceImpl").navigation()?.run {
                    if (this is LocationService) {
                        updateLocation(activity!!, latitude.toString(), longitude.toString())
                    }
                }
            }
        }

        // The place text is sent only with a valid fix; after the user disables the location,
        // currentLocation is null and an empty string goes out. Upload progress is written to the
        // bar's main progress.
        return FriendApiService.filterValidate(inputView.text.toString()).flatMap(
            PublishMomentFunction(MineApi.createMoment(MineConstants.Keys.momentType(), "",
                    inputView.text.toString(), if (currentLocation != null && currentLocation!!.errorCode == 0)
                locationLayout?.text.toString() else ""
                , uploadPhotoList, cover, object : FileProgressRequestBody.ProgressListener {
                override fun onProgress(progress: Int) {
                    this@MomentCreateFragment.progress.progress = progress
                    LogUtils.debug("createMoment", "上传进度:${progress}")
                }
            })))
    }

    /**
     * Tapping the location row either opens the address picker for a valid fix or asks for
     * permission, which leads to a new fix. The disable button restores the placeholder text,
     * hides itself and clears the fix.
     */
    private fun initLocation() {
        locationContainer.visibility = View.VISIBLE

        val location = view?.findViewById<TextView>(R.id.location)
        location?.setOnClickListener {
            hideKeyboard()
            if (currentLocation != null && currentLocation!!.errorCode == 0) {
                showSelectAddressFragment()
            } else {
                requestPermission()
            }
        }
        locationLayout = location
        disableLocation.setOnClickListener {
            locationLayout?.run {
                text = getString(R.string.mine_locate_position)
            }
            disableLocation?.run { visibility = View.GONE }
            currentLocation = null
        }
    }


    /**
     * All granted starts locating. A permanent denial opens a dialog whose button sends the user
     * to app settings; the report is not all-granted there, so nothing is located and the user
     * must tap again after returning. Otherwise a retry dialog can ask again.
     */
    private fun requestPermission() {
        PermissionHelper.from(activity!!).permissions(Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION).callback(object : PermissionCallback {
                override fun onPermissionsChecked(report: PermissionReport) {
                    LogUtils.debugMsg("onPermissionsChecked $report ")
                    if (report.isAllGranted()) {
                        onPermissionGranted(report.isAllGranted())
                    } else {
                        if (report.isAnyPermanentlyDenied()) {
                            PermissionDialogs.showGoSettingDialog(activity!!, View.OnClickListener {
                                AppUtil.gotoAppDetail(activity!!)
                                onPermissionGranted(report.isAllGranted())
                            }, report.deniedPermissions())
                        } else {
                            PermissionDialogs.showRetryDialog(activity!!, View.OnClickListener {
                                requestPermission()
                            }, View.OnClickListener { }, report.deniedPermissions())
                        }
                    }
                }
            }).request()


    }

    /**
     * Hides the keyboard by the decor view's window token, so it works whichever field has focus.
     */
    private fun hideKeyboard() {
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(activity?.window?.decorView?.windowToken, 0)
    }


    private fun onPermissionGranted(isGranted: Boolean) {
        if (isGranted) {
            locatePosition()
        }
    }

    /**
     * Shows the POI name of the fix, which is filled because locatePosition asks for an address,
     * and reveals the disable button.
     */
    private fun onLocationGet() {
        if (currentLocation == null) return
        locationLayout?.run {
            text = currentLocation?.poiName
        }
        disableLocation.visibility = View.VISIBLE
    }


    /**
     * Requests one high-accuracy fix with address and no cache, showing loading until the listener
     * fires. The listener stores the result even on error and stops the client after every result.
     * stopLocation before startLocation ends any request still running.
     */
    private fun locatePosition() {
        if (!NetworkUtils.isConnected()) return

        if (!BaseApplication.canShowRedShare()) return

        stateLayout().showLoading(true)

        client.setLocationListener {
            stateLayout().hideLoading()

            currentLocation = it
            if (it.errorCode == 0) {
                onLocationGet()
            } else {
                Log.e("AmapError", "location Error, ErrCode:" + it.errorCode + ", errInfo:" + it
                        .errorInfo)
            }
            client.stopLocation()
        }

        val option = AMapLocationClientOption()
        option.isNeedAddress = true
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        option.isOnceLocation = true
        option.isLocationCacheEnable = false
        client.setLocationOption(option)
        client.stopLocation()
        client.startLocation()

    }

    /**
     * Static nested class, so the posted runnable holds only the toolbar and text and not the
     * fragment.
     */
    private class PostTitleRunnable(private val toolbar: TitleLayout, private val text: String) : Runnable {
        override fun run() {
            toolbar.setRightText(text)
        }

    }


    /**
     * getLocation uses !! on currentLocation; this is only reached from the location click when a
     * fix with errorCode 0 exists. The picker replaces the host's root container and is added to
     * the back stack, so Back returns here.
     */
    private fun showSelectAddressFragment() {
        addressFragment = SelectAddressFragment()
        addressFragment?.setAddressSelectListener(object : SelectAddressFragment.AddressSelectListener {
            override fun getLocation(): AMapLocation {
                return currentLocation!!
            }

            override fun onAddressSelected(address: String) {
                locationLayout?.run {
                    text = address
                }
            }

        })

        addressFragment?.let {
            activity?.supportFragmentManager?.beginTransaction()
                ?.replace(BaseR.id.base_fragment_activity_root, it)?.addToBackStack(null)
                ?.commitAllowingStateLoss()
        }
    }


    /**
     * The streamer flag is true only when a user is stored and is_streamer() returns 1. The
     * sheet's callback gets the activity, this fragment and that user info.
     */
    private fun showBottomSheet() {
        if (mIconSelectBottomSheet == null) {
            val userInfo = SpManager.getCurrentUserInfo()

            activity?.run {
                mIconSelectBottomSheet =
                    IconSelectBottomSheet(this, userInfo != null && userInfo.is_streamer() == 1, true)
                mIconSelectBottomSheet?.setCallback(IconSelectListener(this, this@MomentCreateFragment, userInfo))
            }
        }
        mIconSelectBottomSheet?.show()
    }


    /**
     * Interrupts any earlier timer thread first, so only one thread ticks the handler. An empty
     * path is ignored; otherwise the button toggles pause or play and its icon.
     */
    private fun playAudio(audioFile: String, controllerContainer: View) {
        if (::timeThread.isInitialized)
            timeThread.interrupt()

        val controller = controllerContainer.findViewById<View>(R.id.moment_audio_controller)

        if (audioFile.isNotEmpty()) {
            if (isPrepare) {
                if (mediaPlayer.isPlaying) {
                    mediaPlayer.pause()
                    controller.setBackgroundResource(R.drawable.moment_audio_play)
                } else {
                    doPlay()
                    controller.setBackgroundResource(R.drawable.moment_audio_pause)
                }
            } else {
                ToastUtils.show("音频正在加载中")
            }
        }

    }


    /**
     * Starts playback and a new timer thread that drives the remaining-time label.
     */
    private fun doPlay() {
        try {
            mediaPlayer.start()
            updatePlayTime()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }


    /**
     * For CHOOSE_REQUEST the picked items replace the list. With more than one item, only those
     * whose mime type category matches the first are kept, with a toast for each dropped item. For
     * example, [image, image, video] becomes [image, image] with one toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("onActivityResult", data?.data.toString())
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片选择结果回调
                    uploadPhotoList = PictureSelector.obtainMultipleResult(data)
                    if (uploadPhotoList.size > 1) {
                        val firstSelect = uploadPhotoList.first()

                        var selectResult = mutableListOf<LocalMedia>()

                        uploadPhotoList.forEach {
                            if (PictureMimeType.getMimeType(firstSelect.mimeType) != PictureMimeType.getMimeType(it.mimeType)) {
                                ToastUtils.showRes(R.string.picture_rule)
                            }

                            if (PictureMimeType.getMimeType(firstSelect.mimeType) == PictureMimeType.getMimeType(it.mimeType)) {
                                selectResult.add(it)
                                // return@forEach only skips to the next item; it does not end the
                                // loop.
                                return@forEach
                            }
                        }
                        uploadPhotoList = selectResult
                    }

                    // Both progress bars are reset and the adapter gets the new list, because
                    // uploadPhotoList now refers to a different list object.
                    progress.progress = 0

                    progress.secondaryProgress = 0

                    (recyclerView.adapter as GridImageAdapter).run {
                        setList(uploadPhotoList)
                        notifyDataSetChanged()
                    }

                    recyclerView.scrollToPosition(uploadPhotoList.size)

                    recyclerView.visibility = View.VISIBLE
                    audio_container.visibility = View.GONE

                    progress.visibility = View.GONE

                    // When the first item is a video, the grid is swapped for a cover view with a
                    // progress bar. The cover and the delete and preview handlers below are bound
                    // to that item.
                    val data = uploadPhotoList.firstOrNull()
                    if (data != null && PictureMimeType.eqVideo(data.mimeType)) {
                        progress.visibility = View.VISIBLE

                        recyclerView.visibility = View.GONE
                        video_cover.visibility = View.VISIBLE
                        val path = data.path
                        val cover = video_cover_img
                        ImageLoader.showRoomTag(path, cover, 10, isVideo = true)

                        // During an upload, delete cancels compression if it is running (the chain
                        // then fails with its cancel code); otherwise it disposes the subscription
                        // and resets the title and loading by hand. In both cases the cover view
                        // is then cleared and the video at index 0 is removed.
                        video_cover_delete.setOnClickListener {
                            LogUtils.debug("createMoment", "cancel publish")
                            if (isUploading()) {
                                if (CallStateManager.isCompressing()) {
                                    CallStateManager.cancelCompress()
                                } else {
                                    uploadingTask?.run {
                                        if (!isDisposed)
                                            dispose()
                                    }

                                    setPublishBtn("发布", false)
                                    stateLayout().hideLoading()

                                    if (activity != null && !activity!!.isFinishing) {
                                        ToastUtils.show("取消视频上传")
                                    }
                                    LogUtils.debug("createMoment", "create moment fail :user cancel uploading")
                                }


                                progress?.run {
                                    secondaryProgress = 0
                                    progress = 0
                                }
                            }


                            video_cover_img.setImageResource(0)
                            video_cover.visibility = View.GONE

                            progress.visibility = View.GONE

                            recyclerView.visibility = View.VISIBLE

                            uploadPhotoList.removeAt(0)

                            (recyclerView.adapter as GridImageAdapter).run {
                                setList(uploadPhotoList)
                                notifyDataSetChanged()
                            }
                            recyclerView.scrollToPosition(uploadPhotoList.size)

                        }

                        // Preview uses the item's path as video and, through path ?: "", the same
                        // path as cover.
                        video_cover_img.setOnClickListener {
                            var videoUrl = data.path
                            if (videoUrl.isNotEmpty()) {
                                activity?.run {

                                    CallStateManager.previewVideo(activity = this, videoPath = videoUrl, coverPath = path
                                            ?: "")
                                }
                            }
                        }

                    }
                }
            }
        }


    }

    /**
     * Picks the preview kind from the tapped item's mime type. An item that is not an image, video
     * or audio opens nothing.
     */
    private fun showFullscreenPhoto(index: Int) {
        // 预览图片
        val selectMedia = uploadPhotoList[index]
        val pictureType = selectMedia.mimeType
        if (PictureMimeType.eqImage(pictureType)) {
            CallStateManager.previewImages(index, uploadPhotoList, fragment = this)
        } else if (PictureMimeType.eqVideo(pictureType)) {
            CallStateManager.previewVideo(this, videoPath = selectMedia.path, coverPath = "")
        } else if (PictureMimeType.eqAudio(pictureType)) {
            CallStateManager.previewAudio(this, audioPath = selectMedia.path)
        }
    }


    /**
     * Sends message 100 every 100 ms while the player is playing. The thread ends when playback
     * stops, or by an exception such as an interrupt during sleep, which is caught and printed.
     */
    private fun updatePlayTime() {
        timeThread = Thread(Runnable {
            try {
                while (mediaPlayer.isPlaying) {
                    myHandler.sendEmptyMessage(100)
                    Thread.sleep(100)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
        timeThread.start()
    }

    /**
     * Initialised when the fragment is built, as a property initializer, so it exists before any
     * playback starts.
     */
    private var myHandler = MyHandler(this)


    /**
     * Location is stopped and destroyed, then any upload is cancelled the same way as the delete
     * button: compression is cancelled, otherwise the subscription is disposed.
     */
    override fun onDestroy() {
        super.onDestroy()
        client.stopLocation()
        client.onDestroy()

        if (isUploading()) {
            if (CallStateManager.isCompressing()) {
                CallStateManager.cancelCompress()
            } else {
                uploadingTask?.run {
                    if (!isDisposed)
                        dispose()
                }
            }
        }
        releasePlayer()
    }

    /**
     * Releases the player only if it was ever assigned. It interrupts the timer thread and removes
     * every queued message, since the null token matches all of them.
     */
    private fun releasePlayer() {
        if (::mediaPlayer.isInitialized) {
            if (mediaPlayer.isPlaying) mediaPlayer.pause()
            mediaPlayer.release()
        }
        if (::timeThread.isInitialized)
            timeThread.interrupt()
        myHandler.removeCallbacksAndMessages(null)
    }


    /**
     * Handler() binds to the Looper of the thread that creates the fragment. The fragment is held
     * weakly so that queued ticks do not keep it alive.
     */
    private class MyHandler internal constructor(fragment: MomentCreateFragment) : Handler() {
        private val mFragment: WeakReference<MomentCreateFragment> =
            WeakReference(fragment)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val fragment = mFragment.get() as MomentCreateFragment
            when (msg.what) {
                // Shows the time left in units of 100 ms: with a 15000 ms duration at position
                // 4200, 10800 / 100 gives 108. A negative remainder shows as 0. Once playback has
                // stopped, the label shows the full duration and the play icon comes back.
                100 -> {
                    val total = fragment.mediaPlayer.duration
                    val currentPosition = fragment.mediaPlayer.currentPosition

                    val currentSeconds = (total - currentPosition)
                    LogUtils.error("handleMessage100", "${currentSeconds / 100}---${total / 100}---${fragment.mediaPlayer.duration / 100}")
                    val duration = if (currentSeconds < 0) 0 else (currentSeconds / 100)
                    fragment.moment_audio_time.text = AppUtil.formatVoiceTime(duration)

                    if (!fragment.mediaPlayer.isPlaying) {
                        fragment.moment_audio_time.text = AppUtil.formatVoiceTime(fragment.mediaPlayer.duration / 100)
                        fragment.moment_audio_controller.setBackgroundResource(R.drawable.moment_audio_play)
                    }

                }
            }
        }

    }

}
