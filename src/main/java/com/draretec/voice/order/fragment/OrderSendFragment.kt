/*
 * A form for posting an order: the user picks a type from a popup filled by the presenter, enters
 * a price inside stored bounds and a short service description, attaches one photo, and may attach
 * a location. Types come in through setTypeList, and the popup stores the pick in mSelectType. The
 * photo comes from the bottom sheet through the picture selector back into onActivityResult and
 * uploadPhotoList. The location comes from a permission request and a one-shot AMap fix into
 * mCurrentLocation. The send button checks all of these before calling the presenter, and
 * finishSend posts a refresh event and closes the activity.
 */
package com.draretec.voice.order.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.OrderRefreshEvent
import com.draretec.voice.baselib.dialog.EditPhotoDialog
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.LocationService
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.NetworkUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.baselib.widget.IconSelectBottomSheet
import com.draretec.voice.baselib.widget.SpaceItemDecoration
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.common.util.CallStateManager
import com.draretec.voice.location.fragment.SelectAddressFragment
import com.draretec.voice.order.R
import com.draretec.voice.order.adapter.OrderSelectTypeAdapter
import com.draretec.voice.order.bean.OrderTitleTypeBean
import com.draretec.voice.order.contact.OrderSendContact
import com.draretec.voice.order.presenter.OrderSendPresenter
import com.draretec.voice.permission.PermissionCallback
import com.draretec.voice.permission.PermissionDialogs
import com.draretec.voice.permission.PermissionHelper
import com.draretec.voice.permission.PermissionReport

import org.greenrobot.eventbus.EventBus

/**
 * Registered under this ARouter path so it can be created from the path string alone.
 */
@Route(path = "/order/OrderSendFragment")
class OrderSendFragment : BaseMVPFragment<OrderSendPresenter>(), OrderSendContact.View {

    /**
     * The view fields are lazy: each lookup runs on first access, so none may be touched before
     * the layout is inflated.
     */
    private val mLayout: LinearLayout by lazy { findViewById(R.id.order_send_bg) as LinearLayout }
    private val mTitle: TitleLayout by lazy { findViewById(R.id.order_send_title_view) as TitleLayout }
    private val mSendBtn: TextView by lazy { findViewById(R.id.order_send_btn) as TextView }
    private val mPriceEt: EditText by lazy { findViewById(R.id.order_send_price_input) as EditText }
    private val mPriceUnit: TextView by lazy { findViewById(R.id.order_send_price_unit) as TextView }
    private val mTypeSelect: LinearLayout by lazy { findViewById(R.id.order_send_type_select) as LinearLayout }
    private val mTypeTV: TextView by lazy { findViewById(R.id.order_send_type) as TextView }
    private val mSkillImg: ImageView by lazy { findViewById(R.id.order_send_skill_img) as ImageView }
    private val mSkillInfo: EditText by lazy { findViewById(R.id.order_send_skill_info) as EditText }
    private val mLocationBtn: ImageView by lazy { findViewById(R.id.order_send_location_img) as ImageView }
    private val mLocationText: TextView by lazy { findViewById(R.id.order_send_location_text) as TextView }
    private val mLocationLayout: LinearLayout by lazy { findViewById(R.id.order_send_location_layout) as LinearLayout }
    private val mLocationClose: ImageView by lazy { findViewById(R.id.order_send_location_close) as ImageView }
    private val mProgressBar: ProgressBar by lazy { findViewById(R.id.order_send_progress) as ProgressBar }
    /**
     * Assigned only in showPopupWindow; the adapter's item click dismisses it, and those clicks
     * can only come from the window just created there.
     */
    private lateinit var mPopupWindow: PopupWindow
    private var mIconSelectBottomSheet: IconSelectBottomSheet? = null
    /**
     * Created in initView; onDestroy calls stopLocation on it, so initView must have run before
     * the fragment is destroyed.
     */
    private lateinit var mLocalClient: AMapLocationClient
    /**
     * Null means no location. A non-null value may still carry a failed fix, which is why callers
     * also check errorCode. Its poiName is what gets sent, and the address picker can overwrite
     * it.
     */
    private var mCurrentLocation: AMapLocation? = null
    private var mAddressFragment: SelectAddressFragment? = null
    /**
     * Only element 0 is sent or previewed, and empty means no photo; the picker is opened with
     * maxSelectNum 1.
     */
    private var uploadPhotoList: MutableList<LocalMedia> = mutableListOf()
    /**
     * Appended to, not replaced, so a second setTypeList call adds to the earlier entries.
     */
    private val mTypeList = mutableListOf<OrderTitleTypeBean>()
    /**
     * Stays null until a popup item is picked; sending is refused while it is null.
     */
    private var mSelectType: OrderTitleTypeBean? = null
    private lateinit var photoDialog: EditPhotoDialog

    /**
     * Read once when the fragment is built and used for the hint and for an inclusive range check:
     * with min 10 and max 100, 100 passes and 101 is refused.
     */
    private var mMaxPrice = SpManager.getOrderPriceMax()
    private var mMinPrice = SpManager.getOrderPriceMin()
    override fun provideLayout() = R.layout.fragment_order_send

    /**
     * The location row is shown and wired only when canShowRedShare is true; otherwise nothing
     * ever calls locatePosition, so mCurrentLocation stays null and orders go out with an empty
     * place name.
     */
    override fun initView(rootView: View) {
        mPresenter?.attachView(this)
        mLocalClient = AMapLocationClient(activity)
        initLisenter()
        if (BaseApplication.canShowRedShare()) {
            initLocation()
        }
    }

    /**
     * Runs once: fetches the types and lets the root layout hold focus. It then puts the allowed
     * price range in the price hint.
     */
    override fun onLazyLoadOnce() {
        super.onLazyLoadOnce()
        mPresenter?.getType()
        mLayout.isFocusable = true
        mLayout.isFocusableInTouchMode = true
        mPriceEt.hint = "价格区间${mMinPrice}——${mMaxPrice}蜜豆"
    }

    /**
     * isUploading reads stateLayout's loading flag, which locatePosition also sets, so the call
     * state is reset whenever the fragment dies while either is pending and a call is active.
     */
    override fun onDestroy() {
        super.onDestroy()
        mLocalClient.stopLocation()
        if (isUploading() && CallStateManager.isCalling()) {
            CallStateManager.reset()
        }
    }

    /**
     * Entries whose title is null or empty are dropped after adding, so the popup never shows
     * blank rows.
     */
    override fun setTypeList(list: List<OrderTitleTypeBean>) {
        mTypeList.addAll(list)
        mTypeList.removeAll { it.title.isNullOrEmpty() }
    }

    override fun finishSend() {
        EventBus.getDefault().post(OrderRefreshEvent())
        mActivity.finish()
    }

    private fun initLisenter() {
        mTitle.setLeftClickListener(View.OnClickListener {
            mActivity.finish()
        })
        // Checks run in a fixed order and stop at the first failure: type and price present, price
        // in range, description under 20 characters, description not empty, then a photo present.
        mSendBtn.setOnClickListener {
            if (mSelectType != null && !mPriceEt.text.isNullOrEmpty()) {
                val price = mPriceEt.text.toString().toInt()
                if (price in mMinPrice..mMaxPrice) {
                    // Length 19 passes and 20 is refused; the empty check follows, so an empty
                    // field reaches the second message.
                    if (mSkillInfo.text.toString().length >= 20) {
                        ToastUtils.showToast("服务说明应小于20字")
                        return@setOnClickListener
                    }
                    if (mSkillInfo.text.isNullOrEmpty()) {
                        ToastUtils.showToast("请填写服务说明")
                        return@setOnClickListener
                    }
                    if (uploadPhotoList.isEmpty()) {
                        ToastUtils.showToast("请上传技能服务图片")
                        return@setOnClickListener
                    }
                    // The room location service is started only with a successful fix and an
                    // attached activity, passing latitude and longitude as strings. If the ARouter
                    // lookup returns something other than a LocationService, this step is skipped.
                    if (mCurrentLocation != null && mCurrentLocation?.errorCode == AMapLocation.LOCATION_SUCCESS && activity != null) {
                        val navigation = ARouter.getInstance().build("/location/LocationServiceImpl").navigation()
                        if (navigation is LocationService) {
                            navigation.startRoomLocationService(activity!!, mCurrentLocation!!.latitude.toString(), mCurrentLocation!!.longitude.toString())
                        }
                    }
                    // Sends the type id, description, price and first photo, with the fix's
                    // poiName, or "" when there is no location.
                    mPresenter?.sendOrder(mSelectType!!.id, mSkillInfo.text.toString(), price, uploadPhotoList[0], mCurrentLocation?.poiName ?: "")

                } else ToastUtils.showToast("输入价格超出区间")
            } else {
                ToastUtils.showToast("请选择类型并填写价格")
                return@setOnClickListener
            }
        }
        mTypeSelect.setOnClickListener {
            showPopupWindow(mTypeSelect)
        }
        // With no photo the tap opens the picker sheet; with one it opens a preview that can
        // remove it.
        mSkillImg.setOnClickListener {
            if (uploadPhotoList.isEmpty()) {
                showBottomSheet()
            } else {
                showPhotoDialog()
            }
        }

    }

    /**
     * The icon and the text act the same. With a successful fix they open the address picker;
     * otherwise they start the permission request, which leads to a fresh fix.
     */
    private fun initLocation() {
        mLocationLayout.visibility = View.VISIBLE
        mLocationBtn.setOnClickListener {
            if (mCurrentLocation != null && mCurrentLocation?.errorCode == 0) {
                showSelectAddressFragment()
            } else {
                requestPermission()
            }
        }
        mLocationText.setOnClickListener {
            if (mCurrentLocation != null && mCurrentLocation?.errorCode == 0) {
                showSelectAddressFragment()
            } else {
                requestPermission()
            }
        }
        // Clearing the location makes the next tap locate again and makes sending skip the
        // location service and send an empty place name.
        mLocationClose.setOnClickListener {
            mLocationText.text = ""
            mLocationClose.visibility = View.GONE
            mCurrentLocation = null
        }
    }

    /**
     * Does nothing until types have loaded. Each call builds a new content view, adapter and
     * window, and hands the adapter the current selection. An item click stores the type, shows
     * its title and unit, then dismisses.
     */
    private fun showPopupWindow(view: View) {
        if (mTypeList.isNotEmpty()) {
            val contentView = LayoutInflater.from(mActivity).inflate(R.layout.popupwindow_send_type_select, null)
            val recyclerView = contentView.findViewById<RecyclerView>(R.id.order_popwin_recyclerview)
            val selectTypeAdapter = OrderSelectTypeAdapter(mTypeList, mSelectType).apply {
                setOnItemClickListener { _, _, position ->
                    mSelectType = mTypeList[position]
                    mTypeTV.text = mTypeList[position].title
                    mPriceUnit.text = mTypeList[position].unit
                    mPopupWindow.dismiss()
                }
            }
            recyclerView.adapter = selectTypeAdapter
            recyclerView.layoutManager = LinearLayoutManager(mActivity)
            recyclerView.addItemDecoration(SpaceItemDecoration(DensityUtils.dp2px(0.5f)))
            // The window is 80dp wide and focusable. With a transparent background and outside
            // touch enabled, a tap outside closes it.
            mPopupWindow = PopupWindow(contentView, DensityUtils.dp2px(80f), ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                isOutsideTouchable = true
                isTouchable = true
                isClippingEnabled = false
            }
            val arr = IntArray(2)
            view.getLocationOnScreen(arr)
            val x: Int = arr[0]
            val y: Int = arr[1]
            DensityUtils.initScreenSize(mActivity)
            // Shown directly below the anchor with no offset.
            mPopupWindow.showAsDropDown(view, 0, 0, Gravity.BOTTOM)

        }
    }

    /**
     * If granted, it locates. If permanently denied, the dialog's button opens the app's settings
     * page, and the follow-up call passes false, so it does not locate. Otherwise the dialog's
     * retry button asks again and its other button does nothing.
     */
    private fun requestPermission() {
        PermissionHelper.withActivity(activity!!).permissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).callback(object : PermissionCallback {
            override fun onReport(report: PermissionReport) {
                LogUtils.logInfo("onPermissionsChecked $report ")
                if (report.isGranted) {
                    onPermissionGranted(report.isGranted)
                } else if (report.isPermanentlyDenied) {
                    PermissionDialogs.showPermissionDialog(activity!!, View.OnClickListener {
                        AppUtil.gotoAppDetail(activity!!)
                        onPermissionGranted(report.isGranted)
                    }, report.message)
                } else {
                    PermissionDialogs.showPermissionDialog(activity!!, View.OnClickListener {
                        requestPermission()
                    }, View.OnClickListener {
                    }, report.message)
                }
            }
        }).start()
    }

    private fun onPermissionGranted(isGranted: Boolean) {
        if (isGranted) {
            locatePosition()
        }
    }

    /**
     * Returns silently without a network. The fix is one-shot, high accuracy, with address and no
     * cache. Stopping before starting restarts any request already running. The listener is set
     * anew on each call.
     */
    private fun locatePosition() {
        if (!NetworkUtils.isNetworkAvailable()) {
            return
        }
        stateLayout.setLoading(true)
        // The result is stored even on failure, so mCurrentLocation can be non-null with an error
        // code; only a success fills the text.
        mLocalClient.setLocationListener { location ->
            stateLayout.hideLoading()
            mCurrentLocation = location
            if (location.errorCode == AMapLocation.LOCATION_SUCCESS) {
                onLocationGet()
            } else {
                Log.e("AmapError", "location Error, ErrCode:"
                        + location.errorCode + ", errInfo:"
                        + location.errorInfo)
            }
            mLocalClient.stopLocation()
        }
        val option = AMapLocationClientOption()
        option.setNeedAddress(true)
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        option.setOnceLocation(true)
        option.setLocationCacheEnable(false)
        mLocalClient.setLocationOption(option)
        mLocalClient.stopLocation()
        mLocalClient.startLocation()

    }

    /**
     * Shows the fix's place name and the button that clears it.
     */
    private fun onLocationGet() {
        if (mCurrentLocation != null) {
            mLocationText.text = mCurrentLocation!!.poiName
            mLocationClose.visibility = View.VISIBLE
        }

    }

    /**
     * A new picker is made on each call and receives the current fix through getLocation. A chosen
     * address replaces both the text and poiName, so the order sends the picked address. The
     * picker replaces the base root container and goes on the back stack, so Back returns to this
     * form.
     */
    private fun showSelectAddressFragment() {
        mAddressFragment = SelectAddressFragment()
        mAddressFragment?.let {
            it.setAddressSelectListener(object : SelectAddressFragment.AddressSelectListener {
                override fun getLocation(): AMapLocation {
                    return mCurrentLocation!!
                }

                override fun onAddressSelected(address: String) {
                    mLocationText.text = address
                    mCurrentLocation?.poiName = address
                }
            })
        }
        mAddressFragment?.let { fragment ->
            val transaction = activity?.supportFragmentManager?.beginTransaction()
            transaction?.replace(com.draretec.voice.baselib.R.id.base_fragment_activity_root, fragment)
                    ?.addToBackStack(null)
                    ?.commitAllowingStateLoss()//添加到回退任务栈
        }

    }

    /**
     * Built once on first use, then reused; it needs an attached activity, or nothing is shown.
     */
    private fun showBottomSheet() {
        if (mIconSelectBottomSheet == null) {
            activity?.let {
                mIconSelectBottomSheet = IconSelectBottomSheet(it, isCrop = false).apply {
                    setCallback(BottomSheetItemListener(it, this@OrderSendFragment))
                }
            }
        }
        mIconSelectBottomSheet?.show()

    }

    /**
     * Upload state is read from the shared loading flag of stateLayout.
     */
    private fun isUploading(): Boolean {

        return stateLayout.isLoading
    }


    /**
     * A new dialog is built on each call and is reached only with a non-empty list. Tapping the
     * photo restores the placeholder and empties the list, so the next tap on the image opens the
     * picker again.
     */
    private fun showPhotoDialog() {
        photoDialog = EditPhotoDialog(context!!).apply {
            setPhotoDialogListener(object : EditPhotoDialog.PhotoDialogListener {
                override fun onPhotoClick(v: View) {
                    ImageLoader.showLocalImg(R.drawable.icon_order_send_add_skill, mSkillImg, 10, R.drawable.icon_order_send_add_skill)
                    uploadPhotoList.clear()
                    photoDialog.dismiss()
                }
            })
        }
        val imgPath = uploadPhotoList[0].path
        photoDialog.setImagePath(imgPath)
        photoDialog.show()
    }

    /**
     * Only a successful CHOOSE_REQUEST is handled, and the new pick replaces the whole list. With
     * several items, only those whose mime category matches the first are kept, and each mismatch
     * shows a toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("onActivityResult", data?.data.toString())
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    uploadPhotoList = PictureSelector.obtainMultipleResult(data)
                    if (uploadPhotoList.size > 1) {
                        val firstMedia = uploadPhotoList.first()
                        val filterList = uploadPhotoList.filter {
                            val isTypeEqual = PictureMimeType.getMimeType(firstMedia.mimeType) == PictureMimeType.getMimeType(it.mimeType)
                            if (!isTypeEqual) ToastUtils.showToast(R.string.picture_rule)
                            isTypeEqual
                        }
                        uploadPhotoList = filterList.toMutableList()
                    }
                    mProgressBar.visibility = View.VISIBLE
                    mProgressBar.progress = 0
                    mProgressBar.secondaryProgress = 0
                    // Path choice: cropped and not compressed gives cutPath; not compressed gives
                    // path; compressed gives compressPath; an empty list gives "".
                    val media = uploadPhotoList.firstOrNull()
                    val path = if (media == null) "" else if (media.isCut && !media.isCompressed) media.cutPath// 裁剪过
                    else if (!media.isCompressed && (!media.isCut || !media.isCompressed)) media.path
                    else media.compressPath
                    ImageLoader.showRoomTag(path, mSkillImg, 10, showLoading = true)
                    mProgressBar.visibility = View.GONE

                }
            }
        }

    }

    /**
     * The picks of the photo sheet: one photo from the gallery or the camera, not cropped; the
     * result comes to onActivityResult.
     */
    class BottomSheetItemListener(private val activity: FragmentActivity,
                                  private val fragment: OrderSendFragment) : IconSelectBottomSheet.Callback {

        /**
         * The gallery option passes the current list as already selected, while the camera option
         * does not; both allow one item. The sheet is cancelled after any tap, even one on neither
         * option.
         */
        override fun onTVClick(view: View) {
            when (view.id) {
                R.id.icon_select_photo -> PermissionHelper.permission(activity) {
                    CallStateManager.openPictureSelector(true, fragment = fragment, selectedDataList = fragment.uploadPhotoList, maxSelectNum = 1)
                }
                R.id.icon_select_camera -> PermissionHelper.permission(activity) {
                    CallStateManager.openPictureSelector(false, fragment = fragment, maxSelectNum = 1)
                }
            }
            fragment.mIconSelectBottomSheet?.cancel()
        }
    }
}
