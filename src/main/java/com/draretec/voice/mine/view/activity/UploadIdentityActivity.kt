/*
 * Collects a user's identity-card name, number and three photos, then submits them through the
 * presenter. The name and number rows open another routed screen. Their shown text is read from
 * SpManager in initView and again in onResume. Each photo slot has its own bottom sheet, which
 * starts the picture selector with a slot-specific request code; onActivityResult maps that code
 * back to one preview image and one path field. Submit checks the texts, then the three paths,
 * then the network, and the presenter reports the outcome through uploadResult.
 */
package com.draretec.voice.mine.view.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.glide.lib.Glide
import com.google.glide.lib.load.engine.DiskCacheStrategy
import com.luck.picture.lib.PictureSelector
import com.draretec.voice.baselib.base.BaseMVPActivity
import com.draretec.voice.baselib.bean.SyUpdateInfoBean
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.util.AppInitUtil
import com.draretec.voice.baselib.util.NetworkUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.baselib.widget.IconSelectBottomSheet
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.common.util.CallStateManager
import com.draretec.voice.mine.SettingContact
import com.draretec.voice.mine.SettingPresenter
import com.draretec.voice.mine.R
import java.io.File

/**
 * ARouter resolves navigation to this screen by this path string.
 */
@Route(path = "/mine/UploadIdentityActivity")
class UploadIdentityActivity : BaseMVPActivity<SettingPresenter>(), View.OnClickListener, SettingContact.View {

    private val titleView: TitleLayout by lazy { findViewById<TitleLayout>(R.id.mine_tl_title_view) }
    private val nameLayout: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.identity_name) }
    private val identityLayout: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.identity_id) }
    private val identity_name_textView: TextView by lazy { findViewById<TextView>(R.id.identity_name_text) }
    private val identity_id_textView: TextView by lazy { findViewById<TextView>(R.id.identity_id_text) }
    private val identity_positive_image: ImageView by lazy { findViewById<ImageView>(R.id.identity_positive_image) }
    private val identity_reverse_image: ImageView by lazy { findViewById<ImageView>(R.id.identity_reverse_image) }
    private val identity_byhand_image: ImageView by lazy { findViewById<ImageView>(R.id.identity_byhand_image) }
    private val submitTextView: TextView by lazy { findViewById<TextView>(R.id.submit) }

    /**
     * Each sheet stays null until its photo slot is first tapped, then is kept and reused for
     * later taps.
     */
    private var mPositiveSelectBottomSheet : IconSelectBottomSheet? = null
    private var mReverseSelectBottomSheet : IconSelectBottomSheet? = null
    private var mByhandSelectBottomSheet : IconSelectBottomSheet? = null

    /**
     * The three codes must differ, because onActivityResult uses only the request code to decide
     * which preview and path field a picked image belongs to.
     */
    private  val POSITIVE_IMAGE_PICKER = 1001
    private  val REVERSE_IMAGE_PICKER = 1002
    private  val BYHAND_IMAGE_PICKER = 1003

    /**
     * An empty string means no photo has been picked for that slot yet. Submit refuses while any
     * of the three is empty. Only onActivityResult assigns these fields.
     */
    var icard_front_photopath = ""
    var icard_reverse_photopath = ""
    var icard_withuser_photopath = ""

    val mHandler = Handler(Looper.getMainLooper())


    override fun provideLayout(): Int {
        return R.layout.mine_layout_identity
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.identity_name -> {
                // The name row and the ID row open the same route; only the ID row adds the extra
                // "key" = "id".
                ARouter.getInstance().build("/mine/InputIdentityActivity").navigation()
            }
            R.id.identity_id -> {
                ARouter.getInstance().build("/mine/InputIdentityActivity").withString("key","id").navigation()
            }
            R.id.identity_positive_image -> {
                showPositiveDialog()
            }
            R.id.identity_reverse_image -> {
                showReverseDialog()
            }
            R.id.identity_byhand_image -> {
                showByhandDialog()
            }
            R.id.submit -> {

                // The hint texts count as empty input
                if (TextUtils.isEmpty(identity_name_textView.text)||identity_name_textView.text.equals("请输入身份证上的姓名")){
                    ToastUtils.show("姓名不能为空")
                    return
                }
                if (TextUtils.isEmpty(identity_id_textView.text)||identity_id_textView.text.equals("请输入身份证上的号码")){
                    ToastUtils.show("身份证号不能为空")
                    return
                }
                // All three paths are required. A single missing photo gives the same toast,
                // without saying which slot is empty.
                if (TextUtils.isEmpty(icard_front_photopath) || TextUtils.isEmpty(icard_reverse_photopath) || TextUtils.isEmpty(icard_withuser_photopath)){
                    ToastUtils.show("请上传相关身份证照片")
                    return
                }
                // The network is checked last, so input errors are reported even when offline.
                if (!NetworkUtils.isNetworkAvailable()){
                    ToastUtils.show("网络异常")
                    return
                }
                // The name and number sent are read from SpManager, not from the text views, which
                // only mirror those values. If mPresenter is null, the tap does nothing and shows
                // no message.
                mPresenter?.uploadUserIdentity2(SpManager.identityName,SpManager.userIdentityID,icard_front_photopath,icard_reverse_photopath,icard_withuser_photopath)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppInitUtil.init()
    }

    override fun initView() {
        super.initView()

        // Attaching this view lets the presenter deliver the upload outcome to uploadResult.
        mPresenter?.attachView(this)

        titleView.setOnBackClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                finish()
            }
        })
        nameLayout.setOnClickListener(this)
        identityLayout.setOnClickListener(this)
        identity_positive_image.setOnClickListener(this)
        identity_reverse_image.setOnClickListener(this)
        identity_byhand_image.setOnClickListener(this)
        submitTextView.setOnClickListener(this)
        identity_name_textView.text = SpManager.identityName
        // These assignments and the matching ones in onResume fill the rows from SpManager, so the
        // submit checks see the stored values.
        identity_id_textView.text = SpManager.userIdentityID
    }

    override fun onResume() {
        super.onResume()
        // Re-reading on every resume makes the rows show any SpManager change made while another
        // screen was in front.
        identity_name_textView.text = SpManager.identityName
        identity_id_textView.text = SpManager.userIdentityID
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Activity.RESULT_OK. A cancelled or failed pick returns here and leaves the slot's
        // previous preview and path unchanged.
        if (resultCode != -1) {
            return
        }

        // Show the first picked picture in the matching preview
        if (data != null && requestCode == POSITIVE_IMAGE_PICKER) {

            // Only the first selected item is used. A null or empty list is ignored, so the slot
            // keeps its earlier state.
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (selectList != null && selectList.size > 0) {
                val compressPath = selectList[0].compressPath

                // With the disk cache disabled, Glide loads the preview from the file each time
                // instead of reusing a cached copy.
                Glide.with(this)
                        .load(Uri.fromFile(File(compressPath)))
                        .diskCacheStrategy(DiskCacheStrategy.NONE).into(identity_positive_image)
                // The compressed file's path, not the original image's, is what submit later
                // uploads for this slot.
                icard_front_photopath = compressPath

            }

        }else if (data != null && requestCode == REVERSE_IMAGE_PICKER){
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (selectList != null && selectList.size > 0) {
                val compressPath = selectList[0].compressPath

                Glide.with(this)
                        .load(Uri.fromFile(File(compressPath)))
                        .diskCacheStrategy(DiskCacheStrategy.NONE).into(identity_reverse_image)
                icard_reverse_photopath = compressPath
            }
        }else if (data != null && requestCode == BYHAND_IMAGE_PICKER) {

            val selectList = PictureSelector.obtainMultipleResult(data)
            if (selectList != null && selectList.size > 0) {
                val compressPath = selectList[0].compressPath

                Glide.with(this)
                        .load(Uri.fromFile(File(compressPath)))
                        .diskCacheStrategy(DiskCacheStrategy.NONE).into(identity_byhand_image)
                icard_withuser_photopath = compressPath
            }

        }
    }

    // Crop size is 500 wide with the screen's aspect ratio
    private fun showPositiveDialog(){
        // The sheet and its callback are built once. Later taps only call show() again.
        if (mPositiveSelectBottomSheet == null) {
            mPositiveSelectBottomSheet = IconSelectBottomSheet(this)
            mPositiveSelectBottomSheet?.setCallback(object :IconSelectBottomSheet.IconSelectCallback{
                override fun onOptionClick(view: View) {
                    when (view.id) {
                        R.id.icon_select_camera -> {
                            // The camera and photo branches differ only in the first argument,
                            // false here and true below. For example, a 1080 by 1920 screen gives
                            // a crop height of 500 * 1920 / 1080 = 888 with integer division. The
                            // division truncates, and the code assumes widthPixels is not zero.
                            CallStateManager.openPictureSelector(false, this@UploadIdentityActivity, null, 1, true, 500, 500 * resources.displayMetrics.heightPixels / resources.displayMetrics.widthPixels, null, 0, POSITIVE_IMAGE_PICKER)
                        }
                        R.id.icon_select_photo -> {
                            CallStateManager.openPictureSelector(true, this@UploadIdentityActivity, null, 1, true, 500, 500 * resources.displayMetrics.heightPixels / resources.displayMetrics.widthPixels, null, 0, POSITIVE_IMAGE_PICKER)
                        }
                    }
                    // The sheet is dismissed after any option click, including a click whose id
                    // matches neither branch.
                    mPositiveSelectBottomSheet?.cancel()
                }
            })
        }
        mPositiveSelectBottomSheet?.show()
    }
    private fun showReverseDialog(){
        // This follows the same pattern as the front-photo sheet, but results arrive under
        // REVERSE_IMAGE_PICKER and fill the reverse slot.
        if (mReverseSelectBottomSheet == null) {
            mReverseSelectBottomSheet = IconSelectBottomSheet(this)
            mReverseSelectBottomSheet?.setCallback(object :IconSelectBottomSheet.IconSelectCallback{
                override fun onOptionClick(view: View) {
                    when (view.id) {
                        R.id.icon_select_camera -> {
                            CallStateManager.openPictureSelector(false, this@UploadIdentityActivity, null, 1, true, 500, 500 * resources.displayMetrics.heightPixels / resources.displayMetrics.widthPixels, null, 0, REVERSE_IMAGE_PICKER)
                        }
                        R.id.icon_select_photo -> {
                            CallStateManager.openPictureSelector(true, this@UploadIdentityActivity, null, 1, true, 500, 500 * resources.displayMetrics.heightPixels / resources.displayMetrics.widthPixels, null, 0, REVERSE_IMAGE_PICKER)
                        }
                    }
                    mReverseSelectBottomSheet?.cancel()
                }
            })
        }
        mReverseSelectBottomSheet?.show()
    }
    private fun showByhandDialog(){
        // This follows the same pattern again, with BYHAND_IMAGE_PICKER routing the result to the
        // third preview and icard_withuser_photopath.
        if (mByhandSelectBottomSheet == null) {
            mByhandSelectBottomSheet = IconSelectBottomSheet(this)
            mByhandSelectBottomSheet?.setCallback(object :IconSelectBottomSheet.IconSelectCallback{
                override fun onOptionClick(view: View) {
                    when (view.id) {
                        R.id.icon_select_camera -> {
                            CallStateManager.openPictureSelector(false, this@UploadIdentityActivity, null, 1, true, 500, 500 * resources.displayMetrics.heightPixels / resources.displayMetrics.widthPixels, null, 0, BYHAND_IMAGE_PICKER)
                        }
                        R.id.icon_select_photo -> {
                            CallStateManager.openPictureSelector(true, this@UploadIdentityActivity, null, 1, true, 500, 500 * resources.displayMetrics.heightPixels / resources.displayMetrics.widthPixels, null, 0, BYHAND_IMAGE_PICKER)
                        }
                    }
                    mByhandSelectBottomSheet?.cancel()
                }
            })
        }
        mByhandSelectBottomSheet?.show()
    }

    /**
     * The presenter calls this method. On success the screen closes. On failure it stays open with
     * the typed values and picked photos intact, so the user can submit again without re-picking.
     */
    override fun uploadResult(isSucess: Boolean) {
        if (isSucess) {
            ToastUtils.show("提交成功")
            finish()
        }else{
            ToastUtils.show("提交失败")
        }
    }

    override fun showUpdateInfo(info: SyUpdateInfoBean?) {

    }
}
