/*
 * Shows the signed-in user's editable profile page: name, signature, level badges, up to three
 * photo or video slots in a paging banner, follow and fan counts, and a playable voice clip. Every
 * view is redrawn from one SyUserBean in showUseInfo, first from the cached user in initView and
 * later whenever the presenter supplies fresh data. Adding media goes from the picker result in
 * onActivityResult to presenter.uploadPhoto, then to the presenter's verdict in showImgCheck,
 * which for videos compresses in the background before editUserInfo sends the full set of profile
 * fields. mSelectPhotoTag and mSelectPhotoView carry which slot a flow is for across these
 * separate callbacks. A polling thread and MyHandler keep the voice countdown label current while
 * the player runs.
 */
package com.draretec.voice.voice.lib.ui

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.iceteck.silicompressorr.videocompression.VideoController
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.BaseMVPActivity
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.constant.CommonConstants
import com.draretec.voice.baselib.dialog.EditPhotoDialog
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.util.AppInitUtil
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.baselib.widget.DeleteBottomSheet
import com.draretec.voice.baselib.widget.GenderAgeView
import com.draretec.voice.baselib.widget.IconSelectBottomSheet
import com.draretec.voice.baselib.widget.SyModelLevelView
import com.draretec.voice.baselib.widget.SyVipLevelView
import com.draretec.voice.common.util.CallStateManager
import com.draretec.voice.input.lib.SyEmojiTextView
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.network.tools.FileProgressRequestBody
import com.draretec.voice.permission.PermissionHelper
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.EditPersonBannerAdapter
import com.draretec.voice.voice.lib.bean.ConcernTotalResult
import com.draretec.voice.voice.lib.ui.contact.EditPersonHomeContact
import com.draretec.voice.voice.lib.ui.presenter.EditPersonHomePresenter
import com.draretec.voice.voice.lib.utils.ApiErrorFormatter

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference

/**
 * Registered under this route path so other modules can open the screen by string through the
 * router rather than by class.
 */
@Route(path = "/voice/EditPersonHomeActivity")
class EditPersonHomeActivity : BaseMVPActivity<EditPersonHomePresenter>(), View.OnClickListener, EditPersonHomeContact.View {

    /**
     * AppInitUtil.init runs only after the base class has finished its own creation work.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppInitUtil.init()
    }

    private val TAG = EditPersonHomeActivity::class.java.simpleName
    /**
     * Used only as the starting capacity of bannerUrls; setBannerUrl adds at most three entries,
     * or the single avatar fallback.
     */
    private val BANNER_ITEM_COUNT = 3

    /**
     * Each view here is looked up on first access, so none may be touched before the content view
     * is set; initView is the earliest method here that reads them.
     */
    private val editPersonVpBanner by lazy { findViewById<ViewPager>(R.id.edit_person_vp_banner) }
    private val editPersonHeaderLlDots by lazy { findViewById<LinearLayout>(R.id.edit_person_header_ll_dots) }
    private val editPersonIvBack by lazy { findViewById<ImageView>(R.id.edit_person_iv_back) }
    private val editPersonTvName by lazy { findViewById<SyEmojiTextView>(R.id.edit_person_tv_name) }

    //主播等级
    private val editPersonTvModelLevel by lazy { findViewById<SyModelLevelView>(R.id.edit_person_tv_model) }

    //vip等级
    private val editPersonTvVip by lazy { findViewById<SyVipLevelView>(R.id.edit_person_tv_vip) }
    private val editPersonTvFollowNum by lazy { findViewById<TextView>(R.id.edit_person_tv_follow_num) }
    private val editPersonTvFansNum by lazy { findViewById<TextView>(R.id.edit_person_tv_fans_num) }
    /**
     * The three slot frames each hold a child with id img for the thumbnail and one with id play
     * that marks a video; their visibility is also how the add flow picks the first free slot.
     */
    private val editPersonPhoto1 by lazy { findViewById<FrameLayout>(R.id.edit_person_photo1) }
    private val editPersonPhoto2 by lazy { findViewById<FrameLayout>(R.id.edit_person_photo2) }
    private val editPersonPhoto3 by lazy { findViewById<FrameLayout>(R.id.edit_person_photo3) }
    private val editPersonRecordingTv by lazy { findViewById<TextView>(R.id.edit_person_recording_tv) }
    private val editPersonIvMore by lazy { findViewById<ImageView>(R.id.edit_person_iv_more) }
    private val editPersonIvSexLy by lazy { findViewById<GenderAgeView>(R.id.edit_person_iv_sex_ly) }
    private val editPersonInfo by lazy { findViewById<TextView>(R.id.edit_person_info) }
    /**
     * Shown while at least one slot frame is hidden; showUseInfo and showImgCheck hide it once all
     * three frames are visible.
     */
    private val editPersonPhotoAdd by lazy { findViewById<LinearLayout>(R.id.edit_person_photo_add) }
    private val editPersonTvSign by lazy { findViewById<SyEmojiTextView>(R.id.edit_person_tv_sign) }

    private val personVoiceIvGocard by lazy { findViewById<ImageView>(R.id.person_voice_iv_gocard) }
    private val personVoiceLyplay by lazy { findViewById<LinearLayout>(R.id.person_voice_lyplay) }
    private val personVoiceIvplay by lazy { findViewById<ImageView>(R.id.person_voice_ivplay) }
    private val personVoiceTvTime by lazy { findViewById<TextView>(R.id.person_voice_tv_time) }
    /**
     * progress follows upload percent from editUserInfo's listener, secondaryProgress follows
     * compression percent from compressVideo, and clearCache zeroes both.
     */
    private val progressBar by lazy { findViewById<ProgressBar>(R.id.progress) }

    /**
     * The id of the last tapped slot frame or of the add button, set in onClick; onActivityResult,
     * the delete and preview dialogs and showImgCheck all branch on it.
     */
    private var mSelectPhotoTag = 0
    /**
     * Set in onActivityResult to the id of the first hidden frame when the add button started the
     * flow, so showImgCheck can tell which slot received the new media; it stays 0 until then.
     */
    private var mSelectPhotoView = 0
    //是否在录制视频中
    private var isRecording = false
    //展示更新照片对话框
    private lateinit var photoDialog: EditPhotoDialog
    //语音是否准备好
    private var isPrepare = false
    //语音是否在播放中
    private var isPlaying = false
    //当前正在进行的任务
    private var uploadingTask: Disposable? = null

    override fun provideLayout() = R.layout.activity_edit_person_home

    /**
     * Replaced by updatePlayTime on every play; onDestroy interrupts only the latest one.
     */
    private lateinit var timeThread: Thread //播放过程中进度条进程（即时刷新）

    /**
     * Recreated by showVoiceLayout each time user info with a voice URL arrives; onPause and
     * onDestroy check isInitialized because a user with no voice clip never causes it to be
     * created.
     */
    lateinit var mediaPlayer: MediaPlayer

    /**
     * The last user shown, set from the cache in initView and replaced in showUseInfo; the upload
     * and delete helpers read its current remote URLs with !!, so they need a user to have been
     * shown first.
     */
    private var mUserBean: SyUserBean? = null

    /**
     * Built once on first use and then reused, so the streamer flag it was built with is read only
     * at that moment.
     */
    private var mIconSelectBottomSheet: IconSelectBottomSheet? = null

    /**
     * Built once on first use; its listener reads mSelectPhotoTag at tap time, so it always acts
     * on the most recently tapped slot.
     */
    private var mDeleteBottomSheet: DeleteBottomSheet? = null

    // Banner
    private var bannerUrls = ArrayList<String>(BANNER_ITEM_COUNT)
    // 图片路径 1,2,3
    private var mPhotoPath1 = ""
    /**
     * As with mPhotoPath1, an empty string means the slot has no local file, and the preview
     * dialog then falls back to the remote URL in mUserBean.
     */
    private var mPhotoPath2 = ""
    private var mPhotoPath3 = ""

    /**
     * The first onResume skips the presenter refresh because initView has just drawn the cached
     * user; every later resume, such as returning from the edit-info screen, reloads.
     */
    private var isFirstLoad = true

    /**
     * Attaches the presenter before calling showUseInfo, because showUseInfo immediately hands the
     * user id to it; with no cached user nothing is drawn until showUseInfo is called again.
     */
    override fun initView() {
        super.initView()
        ImmersionBar.with(this).fullScreen(true).transparentStatusBar().init()
        getPresenter()?.attachView(this)
        mUserBean = SpManager.getCurrentUserInfo()
        if (mUserBean != null) {
            showUseInfo(mUserBean!!)
        }
        // Every click below is routed through onClick and dispatched by view id.
        editPersonIvBack.setOnClickListener(this)
        editPersonIvMore.setOnClickListener(this)
        editPersonPhoto1.setOnClickListener(this)
        editPersonPhoto2.setOnClickListener(this)
        editPersonPhoto3.setOnClickListener(this)
        editPersonPhotoAdd.setOnClickListener(this)
        editPersonRecordingTv.setOnClickListener(this)
        editPersonInfo.setOnClickListener(this)
        personVoiceLyplay.setOnClickListener(this)
        personVoiceIvGocard.setOnClickListener(this)
    }

    /**
     * Builds bannerUrls from slots 1 to 3 in order, at most one entry per slot, preferring the
     * video cover over the photo; a slot with neither is left as it was and adds nothing. Example:
     * photo 1 set, slot 2 empty and video cover 3 set gives [photo1, cover3], frame 2 untouched
     * and frame 3 showing its play mark. When no slot has anything, the avatar becomes the single
     * entry, so the pager never receives an empty list.
     */
    private fun setBannerUrl(bean: SyUserBean) {
        // Cleared first because this runs on every refresh, and stale entries would otherwise
        // shift the dot indexes.
        bannerUrls.clear()
        if (bean.photo_imgurl1.isNotEmpty() || bean.video_imgurl.isNotEmpty()) {
            // Frames are only ever made visible here; hiding happens in the delete, preview and
            // rejection paths.
            editPersonPhoto1.visibility = View.VISIBLE
            if (bean.video_imgurl.isNotEmpty()) {
                bannerUrls.add(bean.video_imgurl)
                editPersonPhoto1.findViewById<View>(R.id.play).visibility = View.VISIBLE
                ImageLoader.showRoomTag(bean.video_imgurl, editPersonPhoto1.findViewById(R.id.img), 4, center = true)
            } else {
                editPersonPhoto1.findViewById<View>(R.id.play).visibility = View.GONE
                bannerUrls.add(bean.photo_imgurl1)
                ImageLoader.showRoomTag(bean.photo_imgurl1, editPersonPhoto1.findViewById(R.id.img), 4, center = true)
            }
        }
        if (bean.photo_imgurl2.isNotEmpty() || bean.video_imgurl2.isNotEmpty()) {
            editPersonPhoto2.visibility = View.VISIBLE
            if (bean.video_imgurl2.isNotEmpty()) {
                editPersonPhoto2.findViewById<View>(R.id.play).visibility = View.VISIBLE
                bannerUrls.add(bean.video_imgurl2)
                ImageLoader.showRoomTag(bean.video_imgurl2, editPersonPhoto2.findViewById(R.id.img), 4, center = true)
            } else {
                editPersonPhoto2.findViewById<View>(R.id.play).visibility = View.GONE
                bannerUrls.add(bean.photo_imgurl2)
                ImageLoader.showRoomTag(bean.photo_imgurl2, editPersonPhoto2.findViewById(R.id.img), 4, center = true)
            }
        }
        if (bean.photo_imgurl3.isNotEmpty() || bean.video_imgurl3.isNotEmpty()) {
            editPersonPhoto3.visibility = View.VISIBLE
            if (bean.video_imgurl3.isNotEmpty()) {
                editPersonPhoto3.findViewById<View>(R.id.play).visibility = View.VISIBLE
                bannerUrls.add(bean.video_imgurl3)
                ImageLoader.showRoomTag(bean.video_imgurl3, editPersonPhoto3.findViewById(R.id.img), 4, center = true)
            } else {
                editPersonPhoto3.findViewById<View>(R.id.play).visibility = View.GONE
                bannerUrls.add(bean.photo_imgurl3)
                ImageLoader.showRoomTag(bean.photo_imgurl3, editPersonPhoto3.findViewById(R.id.img), 4, center = true)
            }
        }
        if (bannerUrls.size == 0) {
            bannerUrls.add(bean.avatar_imgurl)
        }
    }

    /**
     * Can run many times (cached user first, then each presenter refresh), so text and visibility
     * are set in both branches of every check rather than relying on layout defaults.
     */
    override fun showUseInfo(userBean: SyUserBean) {
        mUserBean = userBean
        getPresenter()?.setUserId(userBean.userid)
        editPersonTvName.text = userBean.username
        if (userBean.signature.isNotEmpty()) {
            editPersonTvSign.visibility = View.VISIBLE
            editPersonTvSign.text = userBean.signature
        } else {
            editPersonTvSign.visibility = View.GONE
            editPersonTvSign.text = ""
        }
        editPersonIvSexLy.setData(userBean.gender, userBean.age)
        // The streamer level is shown only when is_streamer is 1; otherwise -1 is passed as the
        // level, together with the privilege value.
        editPersonTvModelLevel.setLevel(if (userBean.is_streamer == 1) userBean.streamer_level else -1, userBean.privilege)
        editPersonTvVip.setLevel(userBean.level)
        setBannerUrl(userBean)
        // Only hides the add button here; re-showing it is left to the delete, preview and
        // showImgCheck paths.
        if (editPersonPhoto1.visibility == View.VISIBLE && editPersonPhoto2.visibility == View.VISIBLE && editPersonPhoto3.visibility == View.VISIBLE)
            editPersonPhotoAdd.visibility = View.GONE
        val urlPhoto1 = if (userBean.video_imgurl.isNotEmpty()) userBean.video_imgurl else ""
        val urlVideo1 = if (userBean.video_url.isNotEmpty()) userBean.video_url else ""
        val urlPhoto2 = if (userBean.video_imgurl2.isNotEmpty()) userBean.video_imgurl2 else ""
        val urlVideo2 = if (userBean.video_url2.isNotEmpty()) userBean.video_url2 else ""
        val urlPhoto3 = if (userBean.video_imgurl3.isNotEmpty()) userBean.video_imgurl3 else ""
        val urlVideo3 = if (userBean.video_url3.isNotEmpty()) userBean.video_url3 else ""
        // A new adapter is built on each call and replaces the previous one, so the pager always
        // reflects the latest bannerUrls and per-slot video and cover URLs.
        val adapter = EditPersonBannerAdapter(this, bannerUrls, urlPhoto1, urlVideo1, urlPhoto2, urlVideo2, urlPhoto3, urlVideo3)
        editPersonVpBanner.adapter = adapter
        // With a voice URL the player is rebuilt and the recording entry hidden; without one, the
        // recording entry shows and both the play row and the card button are hidden.
        if (userBean.voice_url.isNotEmpty()) {
            showVoiceLayout()
            editPersonRecordingTv.visibility = View.GONE
        } else {
            editPersonRecordingTv.visibility = View.VISIBLE
            personVoiceLyplay.visibility = View.GONE
            personVoiceIvGocard.visibility = View.GONE
        }

        // Dots and the page listener appear only for two or more banner entries; the size check
        // already implies the list is not empty.
        if (bannerUrls.isNotEmpty() && bannerUrls.size > 1) {
            // Starts far into the pager at a multiple of the entry count so the modulo maps it to
            // slot 0: with 3 entries the item is 300 and 300 % 3 = 0, matching initDots, which
            // selects dot 0.
            editPersonVpBanner.currentItem = bannerUrls.size * 100
            editPersonHeaderLlDots.visibility = View.VISIBLE
            initDots(bannerUrls)
            editPersonVpBanner.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                // Maps the pager position back to a slot with modulo; with 3 entries position 301
                // selects dot 1 and position 302 selects dot 2.
                override fun onPageSelected(position: Int) {
                    if (dotsList.isNotEmpty()) {
                        for (i in 0..dotsList.size - 1) {
                            if (i == position % bannerUrls.size) {
                                dotsList[i].setBackgroundResource(R.drawable.iv_person_home_select_dot_bg)
                            } else {
                                dotsList[i].setBackgroundResource(R.drawable.iv_person_home_unselect_dot_bg)
                            }
                        }
                    }
                }
            })
        } else {
            editPersonHeaderLlDots.visibility = View.GONE
        }
    }

    /**
     * Replaces any previous player with a fresh one for voice_url and prepares it asynchronously;
     * isPrepare stays false until onPrepared fires, and onClick refuses to play before then. Any
     * exception during setup is printed and swallowed, leaving the voice row as it was.
     */
    private fun showVoiceLayout() {
        if (mUserBean!!.voice_url!!.isNotEmpty()) {
            try {
                isPrepare = false
                // The old player is released before being replaced so its native resources are
                // freed and not leaked.
                if (this::mediaPlayer.isInitialized) {
                    mediaPlayer.release()
                }
                mediaPlayer = MediaPlayer()
                mediaPlayer.setDataSource(mUserBean!!.voice_url)
                // Returning true marks the error as handled, so the player does not go on to call
                // the completion listener.
                mediaPlayer.setOnErrorListener { _, _, _ -> true }
                mediaPlayer.setOnCompletionListener { }
                mediaPlayer.setOnBufferingUpdateListener { _, _ -> }
                mediaPlayer.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                    override fun onPrepared(mp: MediaPlayer) {
                        isPrepare = true
                        // MediaPlayer duration is in milliseconds, so dividing by 100 gives tenths
                        // of a second; a positive voice_duration, which MyHandler treats as
                        // seconds, overrides it with voice_duration * 10 in the same unit.
                        // Example: 8500 ms gives 85, while voice_duration 9 gives 90.
                        var time = mp.duration / 100 // 查看播放一共有多久
                        if (mUserBean!!.voice_duration > 0)
                            time = mUserBean!!.voice_duration * 10
                        personVoiceLyplay.visibility = View.VISIBLE
                        personVoiceTvTime.text = ApiErrorFormatter.formatTime(time)
                    }
                })
                mediaPlayer.prepareAsync()
                // When the server supplied a duration, the row, card button and label are shown at
                // once without waiting for prepare; otherwise only onPrepared reveals the row, and
                // it never touches the card button.
                if (mUserBean!!.voice_duration > 0) {
                    personVoiceLyplay.visibility = View.VISIBLE
                    personVoiceIvGocard.visibility = View.VISIBLE
                    val time = mUserBean!!.voice_duration * 10
                    personVoiceTvTime.text = ApiErrorFormatter.formatTime(time)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
            }
        }
    }

    /**
     * Holds one dot per banner entry, rebuilt by initDots; onPageSelected indexes it by position
     * modulo bannerUrls.size, so its size must match bannerUrls.
     */
    private val dotsList = ArrayList<ImageView>()
    /**
     * Removes old dots from both the list and the layout first so repeated calls don't stack them;
     * dot 0 starts selected to match the starting page, and each dot is 5dp square with a 5dp left
     * margin.
     */
    private fun initDots(homeFocus: List<String>) {
        dotsList.clear()
        editPersonHeaderLlDots.removeAllViews()
        for (i in 0 .. homeFocus.size - 1) {
            val dotImg = ImageView(this)
            if (i == 0) {
                dotImg.setBackgroundResource(R.drawable.iv_person_home_select_dot_bg)
            } else {
                dotImg.setBackgroundResource(R.drawable.iv_person_home_unselect_dot_bg)
            }
            val params = LinearLayout.LayoutParams(DensityUtils.dp(5f), DensityUtils.dp(5f))
            params.setMargins(DensityUtils.dp(5f), 0, 0, 0)
            editPersonHeaderLlDots.addView(dotImg, params)
            dotsList.add(dotImg)
        }
    }

    /**
     * Ends the analytics page before the base pause, then pauses playback so the already prepared
     * player can be restarted later without preparing again.
     */
    override fun onPause() {
        val service = ServiceRouter.getService("/stats/analytics") as? StatsUtilService
        service ?.onPageEnd("sy_p_homepageedit")
        super.onPause()
        releasePlayer()
    }

    /**
     * Pauses rather than releases, and only while playing; clearing isPlaying also ends the
     * polling loop started in updatePlayTime, and the icon goes back to play.
     */
    private fun releasePlayer() {
        if (this::mediaPlayer.isInitialized && mediaPlayer != null && mediaPlayer.isPlaying) {
            mediaPlayer.pause()
            isPlaying = false
            personVoiceIvplay.setBackgroundResource(R.drawable.iv_personhome_voice_play)
        }
    }

    /**
     * Starts the analytics page, then refreshes from the presenter on every resume except the
     * first.
     */
    override fun onResume() {
        val service = ServiceRouter.getService("/stats/analytics") as? StatsUtilService
        service ?.onPageStart("sy_p_homepageedit")
        super.onResume()
        if (!isFirstLoad) {
            getPresenter()?.refresh()
        }
        isFirstLoad = false
    }

    override fun loading() {
        getMStateLayout().showLoading()
    }

    override fun showContent() {
        getMStateLayout().showContent()
    }

    /**
     * Sends a full update: the current remote photo, voice and video URLs from mUserBean together
     * with any new local files, with empty strings or nulls for the fields not being changed.
     * Callers fill exactly one slot, for example editUserInfo(mPhotoPath1, "", "", "", "") for a
     * new photo in slot 1, or a named video file plus its cover path for a video.
     */
    private fun editUserInfo(photoPath1: String, photoPath2: String, photoPath3: String, voicePath: String, voice_duration: String,
                             video_file: String? = null, video2_file: String? = null, video3_file: String? = null, video_img_file: String? = null, video2_img_file: String? = null, video3_img_file: String? = null) {
        // The !! calls mean this must only run after a user has been shown.
        getPresenter()?.uploadUserInfo(mUserBean!!.photo_imgurl1, mUserBean!!.photo_imgurl2, mUserBean!!.photo_imgurl3,
                mUserBean!!.voice_url, photoPath1, photoPath2, photoPath3, voicePath, voice_duration,
                mUserBean!!.video_url, mUserBean!!.video_url2, mUserBean!!.video_url3, video_file, video2_file, video3_file,
                mUserBean!!.video_imgurl, mUserBean!!.video_imgurl2, mUserBean!!.video_imgurl3, video_img_file, video2_img_file, video3_img_file,
                object : FileProgressRequestBody.ProgressListener {

                    // Upload percent drives the primary bar, while compression percent from
                    // compressVideo uses the secondary bar, so both can appear at once.
                    override fun onProgress(progress: Int) {
                        progressBar.progress = progress
                        LogUtils.debug("photoWall", "上传进度:$progress")
                    }
                })
    }

    /**
     * Sends the URL set to keep with every new-file field empty; deleting a slot is expressed by
     * passing "" for its photo, video and cover URLs while the other slots pass their current
     * values.
     */
    private fun removeUserInfo(photo1Url: String, photo2Url: String, photo3Url: String, voiceUrl: String,
                               video1Url: String? = null, video2Url: String? = null, video3Url: String? = null, videoImgUrl1: String? = null, videoImgUrl2: String? = null, videoImgUrl3: String? = null) {
        getPresenter()?.uploadUserInfo(photo1Url, photo2Url, photo3Url, voiceUrl, "", "", "", "", "",
                video1Url, video2Url, video3Url, "", "", "",
                videoImgUrl1, videoImgUrl2, videoImgUrl3, "", "", "")
    }

    /**
     * Offers three picker options, each behind a permission request: the first two open the picker
     * with false, the second restricted to video, and the gallery option opens it with true for a
     * single item, images only for non-streamers and any type for streamers. Results come back
     * through onActivityResult.
     */
    private fun showIconDialog() {
        if (mIconSelectBottomSheet == null) {
            val userInfo = SpManager.getCurrentUserInfo()
            // The streamer flag is read from the cache once, when the sheet is first built, and
            // also decides the gallery mime type.
            mIconSelectBottomSheet = IconSelectBottomSheet(this, userInfo?.is_streamer == 1)
            mIconSelectBottomSheet?.setCallback(object : IconSelectBottomSheet.IconSelectCallback {
                override fun onOptionClick(view: View) {
                    if (view.id == R.id.icon_select_camera) {
                        PermissionHelper.requiresPermission(this@EditPersonHomeActivity) {
                            CallStateManager.openPicker(false, this@EditPersonHomeActivity)
                        }
                    } else if (view.id == R.id.icon_select_video) {
                        // 拍摄视频
                        PermissionHelper.requiresPermission(this@EditPersonHomeActivity) {
                            CallStateManager.openPicker(false, this@EditPersonHomeActivity, mineType = PictureMimeType.ofVideo())
                        }

                    } else if (view.id == R.id.icon_select_photo) {
                        // 视频和图片
                        PermissionHelper.requiresPermission(this@EditPersonHomeActivity) {
                            CallStateManager.openPicker(true, this@EditPersonHomeActivity, maxSelectNum = 1,
                                    mineType = if (userInfo?.is_streamer == 1) PictureMimeType.ofAll() else PictureMimeType.ofImage())
                        }
                    }
                    // The sheet closes after any tap, including ids that match none of the
                    // options.
                    mIconSelectBottomSheet?.cancel()
                }
            })
        }
        mIconSelectBottomSheet?.show()
    }

    // 移除正在拍摄中的视频
    private fun removeUploadingVideo() {
        // Acts only while the state layout shows loading: an active recording is stopped;
        // otherwise the pending compression and upload stream is disposed, a toast is shown unless
        // the activity is finishing, and clearCache resets the UI. onDestroy calls this last.
        LogUtils.debug("photoWall", "cancel uploading")
        if (getMStateLayout().isLoading()) {
            if (CallStateManager.isRecording()) {
                CallStateManager.stopRecording()
            } else {
                uploadingTask?.let {
                    if (!it.isDisposed)
                        it.dispose()
                }
                if (!isFinishing)
                    ToastUtils.show("取消视频上传")
                LogUtils.debug("photoWall", "uploading fail :user cancel uploading")
                clearCache()
            }
        }
    }

    /**
     * Opened by tapping any slot frame. Deleting hides the frame at once, clears its local path
     * and sends the remaining URL set through removeUserInfo; deleting slot 2, for example, keeps
     * the slot 1 and 3 URLs and the voice URL. The add button is then shown because a slot is free
     * again.
     */
    private fun showDeleteDialog() {
        if (mDeleteBottomSheet == null) {
            mDeleteBottomSheet = DeleteBottomSheet(this)
            mDeleteBottomSheet?.setListener(object : DeleteBottomSheet.DeleteSheetListener {
                override fun onDelete(view: View) {
                    if (view.id == R.id.delete) {
                        when (mSelectPhotoTag) {
                            R.id.edit_person_photo1 -> {
                                mPhotoPath1 = ""
                                editPersonPhoto1.visibility = View.GONE
                                removeUserInfo("", mUserBean!!.photo_imgurl2, mUserBean!!.photo_imgurl3, mUserBean!!.voice_url, "",
                                        mUserBean!!.video_url2, mUserBean!!.video_url3, "", mUserBean!!.video_imgurl2, mUserBean!!.video_imgurl3)
                            }
                            R.id.edit_person_photo2 -> {
                                mPhotoPath2 = ""
                                editPersonPhoto2.visibility = View.GONE
                                removeUserInfo(mUserBean!!.photo_imgurl1, "", mUserBean!!.photo_imgurl3, mUserBean!!.voice_url, mUserBean!!.video_url,
                                        "", mUserBean!!.video_url3, mUserBean!!.video_imgurl, "", mUserBean!!.video_imgurl3)
                            }
                            R.id.edit_person_photo3 -> {
                                mPhotoPath3 = ""
                                editPersonPhoto3.visibility = View.GONE
                                removeUserInfo(mUserBean!!.photo_imgurl1, mUserBean!!.photo_imgurl2, "", mUserBean!!.voice_url, mUserBean!!.video_url,
                                        mUserBean!!.video_url2, "", mUserBean!!.video_imgurl, mUserBean!!.video_imgurl2, "")
                            }
                        }
                        editPersonPhotoAdd.visibility = View.VISIBLE
                    }
                    // The sheet closes whichever button was tapped, whether or not a delete
                    // happened.
                    mDeleteBottomSheet?.cancel()
                }

            })
        }
        mDeleteBottomSheet?.show()
    }

    /**
     * Handles only successful picker results. The add flow fills the first hidden frame in the
     * order 1, 2, 3; a video is first copied to a cache file off the main thread, its cached path
     * goes to uploadPhoto and the LocalMedia is stored in the frame's tag for showImgCheck, while
     * an image uploads its compressed path directly. If all three frames are visible, nothing
     * happens.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("onActivityResult", "" + data?.data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // An empty selection, for example after backing out of the picker, returns
                    // without starting any upload.
                    if (selectList.isEmpty() || selectList.size < 1)
                        return
                    when (mSelectPhotoTag) {
                        R.id.edit_person_photo1 -> {
                            mPhotoPath1 = selectList[0].compressPath
                            getPresenter()?.uploadPhoto(mPhotoPath1)
                        }
                        R.id.edit_person_photo2 -> {
                            mPhotoPath2 = selectList[0].compressPath
                            getPresenter()?.uploadPhoto(mPhotoPath2)
                        }
                        R.id.edit_person_photo3 -> {
                            mPhotoPath3 = selectList[0].compressPath
                            getPresenter()?.uploadPhoto(mPhotoPath3)
                        }
                        R.id.edit_person_photo_add -> {
                            val media = selectList[0]
                            // mSelectPhotoView records the chosen frame so that showImgCheck,
                            // which sees mSelectPhotoTag as the add button, can still find the
                            // slot.
                            if (editPersonPhoto1.visibility == View.GONE) {
                                mSelectPhotoView = editPersonPhoto1.id
                                if (PictureMimeType.eqVideo(media.mimeType)) {
                                    // This loading state is what removeUploadingVideo checks
                                    // before it cancels anything.
                                    getMStateLayout().showLoading(true)
                                    progressBar.apply {
                                        visibility = View.VISIBLE
                                    }
                                    // getPath and getCacheFile can do file I/O, so they run on the
                                    // io scheduler and the result is handled on the main thread; a
                                    // missing cache file becomes an empty path.
                                    Observable.create(ObservableOnSubscribe<String> {
                                        val path = CallStateManager.getPath(this@EditPersonHomeActivity, media)
                                        val file = CallStateManager.getCacheFile(this@EditPersonHomeActivity, path)
                                        val absPath = file?.absolutePath ?: ""
                                        it.onNext(absPath)
                                    }).subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(Consumer<String> { menuPath ->
                                                mPhotoPath1 = menuPath
                                                getPresenter()?.uploadPhoto(mPhotoPath1)
                                                // A LocalMedia tag is how showImgCheck tells that
                                                // this slot holds a video needing compression.
                                                editPersonPhoto1.tag = media
                                            }, Consumer<Throwable> {
                                                // If resolving the file fails, the user is asked to
                                                // pick again and loading ends, while the frame stays
                                                // hidden.
                                                ToastUtils.show("请重新选择视频文件")
                                                getMStateLayout().showContent()
                                            })
                                } else {
                                    getMStateLayout().showLoading(true)
                                    // The tag is cleared so a LocalMedia left from an earlier
                                    // video in this slot is not mistaken for the new image.
                                    editPersonPhoto1.tag = null
                                    mPhotoPath1 = media.compressPath
                                    getPresenter()?.uploadPhoto(mPhotoPath1)
                                }
                            } else if (editPersonPhoto2.visibility == View.GONE) {
                                // Same flow as slot 1, used only when slot 1 is already visible.
                                mSelectPhotoView = editPersonPhoto2.id
                                if (PictureMimeType.eqVideo(media.mimeType)) {
                                    progressBar.apply {
                                        visibility = View.VISIBLE
                                    }
                                    getMStateLayout().showLoading(true)
                                    Observable.create(ObservableOnSubscribe<String> {
                                        val path = CallStateManager.getPath(this@EditPersonHomeActivity, media)
                                        val file = CallStateManager.getCacheFile(this@EditPersonHomeActivity, path)
                                        val absPath = file?.absolutePath ?: ""
                                        it.onNext(absPath)
                                    }).subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(Consumer<String> { menuPath ->
                                                mPhotoPath2 = menuPath
                                                getPresenter()?.uploadPhoto(mPhotoPath2)
                                                editPersonPhoto2.tag = media
                                            }, Consumer<Throwable> {
                                                ToastUtils.show("请重新选择视频文件")
                                                getMStateLayout().showContent()
                                            })
                                } else {
                                    getMStateLayout().showLoading(true)
                                    mPhotoPath2 = media.compressPath
                                    editPersonPhoto2.tag = null
                                    getPresenter()?.uploadPhoto(mPhotoPath2)
                                }
                            } else if (editPersonPhoto3.visibility == View.GONE) {
                                // Same flow, used only when slots 1 and 2 are both visible.
                                mSelectPhotoView = editPersonPhoto3.id
                                if (PictureMimeType.eqVideo(media.mimeType)) {
                                    progressBar.apply {
                                        visibility = View.VISIBLE
                                    }
                                    getMStateLayout().showLoading(true)
                                    // Holds the raw media path until the cached path replaces it
                                    // in the success consumer.
                                    mPhotoPath3 = media.path
                                    Observable.create(ObservableOnSubscribe<String> {
                                        val path = CallStateManager.getPath(this@EditPersonHomeActivity, media)
                                        val file = CallStateManager.getCacheFile(this@EditPersonHomeActivity, path)
                                        val absPath = file?.absolutePath ?: ""
                                        it.onNext(absPath)
                                    }).subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(Consumer<String> { menuPath ->
                                                mPhotoPath3 = menuPath
                                                getPresenter()?.uploadPhoto(mPhotoPath3)
                                                editPersonPhoto3.tag = media
                                            }, Consumer<Throwable> {
                                                ToastUtils.show("请重新选择视频文件")
                                                getMStateLayout().showContent()
                                            })
                                } else {
                                    getMStateLayout().showLoading(true)
                                    mPhotoPath3 = media.compressPath
                                    editPersonPhoto3.tag = null
                                    getPresenter()?.uploadPhoto(mPhotoPath3)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a new preview dialog on every call: it shows the local path when one is set, else the
     * slot's remote photo URL, and its option deletes the slot the same way showDeleteDialog does.
     */
    private fun ShowPhotoDialog() {
        photoDialog = EditPhotoDialog(this)
        photoDialog.setListener(object : EditPhotoDialog.PhotoDialogListener {
            override fun onOptionClick(view: View) {
                when (mSelectPhotoTag) {
                    R.id.edit_person_photo1 -> {
                        mPhotoPath1 = ""
                        editPersonPhoto1.visibility = View.GONE
                        removeUserInfo("", mUserBean!!.photo_imgurl2, mUserBean!!.photo_imgurl3, mUserBean!!.voice_url, "",
                                mUserBean!!.video_url2, mUserBean!!.video_url3, "", mUserBean!!.video_imgurl2, mUserBean!!.video_imgurl3)
                    }
                    R.id.edit_person_photo2 -> {
                        mPhotoPath2 = ""
                        editPersonPhoto2.visibility = View.GONE
                        removeUserInfo(mUserBean!!.photo_imgurl1, "", mUserBean!!.photo_imgurl3, mUserBean!!.voice_url, mUserBean!!.video_url,
                                "", mUserBean!!.video_url3, mUserBean!!.video_imgurl, "", mUserBean!!.video_imgurl3)
                    }
                    R.id.edit_person_photo3 -> {
                        mPhotoPath3 = ""
                        editPersonPhoto3.visibility = View.GONE
                        removeUserInfo(mUserBean!!.photo_imgurl1, mUserBean!!.photo_imgurl2, "", mUserBean!!.voice_url, mUserBean!!.video_url,
                                mUserBean!!.video_url2, "", mUserBean!!.video_imgurl, mUserBean!!.video_imgurl2, "")
                    }
                }
                editPersonPhotoAdd.visibility = View.VISIBLE
                photoDialog.dismiss()
            }
        })
        // An empty local path means nothing new was picked for that slot, so the remote URL is
        // shown instead.
        when (mSelectPhotoTag) {
            R.id.edit_person_photo1 -> {
                if (mPhotoPath1.isEmpty()) {
                    photoDialog.setImage(mUserBean!!.photo_imgurl1)
                } else {
                    photoDialog.setImage(mPhotoPath1)
                }
            }
            R.id.edit_person_photo2 -> {
                if (mPhotoPath2.isEmpty()) {
                    photoDialog.setImage(mUserBean!!.photo_imgurl2)
                } else {
                    photoDialog.setImage(mPhotoPath2)
                }
            }
            R.id.edit_person_photo3 -> {
                if (mPhotoPath3.isEmpty()) {
                    photoDialog.setImage(mUserBean!!.photo_imgurl3)
                } else {
                    photoDialog.setImage(mPhotoPath3)
                }
            }
        }
        photoDialog.show()
    }

    /**
     * Fills the follow and fan counters as plain numbers.
     */
    override fun showConcernTotal(concernTotalResult: ConcernTotalResult) {
        editPersonTvFollowNum.text = concernTotalResult.concern_total.toString()
        editPersonTvFansNum.text = concernTotalResult.fans_total.toString()
    }

    /**
     * Releases the player and clears isPlaying so the polling loop's condition fails, interrupts
     * the thread in case it is sleeping, and drops every queued handler message so none update
     * views afterwards; pending video work is cancelled last.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (this::mediaPlayer.isInitialized && mediaPlayer != null) {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.pause()
            }
            mediaPlayer.release()
        }
        isPlaying = false
        if (this::timeThread.isInitialized) {
            timeThread.interrupt()
        }
        myHandler.removeCallbacksAndMessages(null)

        removeUploadingVideo()
    }

    /**
     * Receives the presenter's verdict on the uploaded cover or photo and routes it to a slot by
     * mSelectPhotoTag or, in the add flow, mSelectPhotoView. When accepted, a video slot cancels
     * any earlier task, compresses and then sends the compressed video with its cover path, while
     * a photo slot is sent as that slot's photo. When rejected, the slot is emptied, hidden and
     * untagged, and clearCache ends loading.
     */
    override fun showImgCheck(isCheck: Boolean) {
        if (mSelectPhotoTag == R.id.edit_person_photo1 || (mSelectPhotoTag == R.id.edit_person_photo_add && mSelectPhotoView == R.id.edit_person_photo1)) {
            if (isCheck) {
                if (editPersonPhoto1.tag is LocalMedia) {
                    val tagMedia = editPersonPhoto1.tag as LocalMedia
                    if (PictureMimeType.eqVideo(tagMedia.mimeType)) {
                        // Disposing the previous task first keeps at most one compression running,
                        // and uploadingTask always refers to the newest one.
                        uploadingTask?.let {
                            if (!it.isDisposed)
                                it.dispose()
                        }
                        uploadingTask = compressVideo(tagMedia) {
                            // The compressed file goes in the slot's video field and the already
                            // checked cached path in mPhotoPath1 goes in as its cover.
                            editUserInfo("", "", "", "", "",
                                    tagMedia.compressPath, video_img_file = mPhotoPath1)
                        }
                    }
                } else {
                    // A slot without a LocalMedia tag is sent as a plain photo in position 1.
                    editUserInfo(mPhotoPath1, "", "", "", "")
                }
            } else {
                mPhotoPath1 = ""
                editPersonPhoto1.findViewById<ImageView>(R.id.img).setImageResource(0)
                editPersonPhoto1.visibility = View.GONE
                editPersonPhoto1.tag = null
                clearCache()
                ToastUtils.show("封面图包含敏感信息，请重试~")
            }
        } else if (mSelectPhotoTag == R.id.edit_person_photo2 || (mSelectPhotoTag == R.id.edit_person_photo_add && mSelectPhotoView == R.id.edit_person_photo2)) {
            if (isCheck) {
                if (editPersonPhoto2.tag is LocalMedia) {
                    val tagMedia = editPersonPhoto2.tag as LocalMedia
                    if (PictureMimeType.eqVideo(tagMedia.mimeType)) {
                        uploadingTask?.let {
                            if (!it.isDisposed)
                                it.dispose()
                        }
                        uploadingTask = compressVideo(tagMedia) {
                            editUserInfo("", "", "", "", "",
                                    video2_file = tagMedia.compressPath, video2_img_file = mPhotoPath2)
                        }
                    }
                } else {
                    editUserInfo("", mPhotoPath2, "", "", "")
                }
            } else {
                mPhotoPath2 = ""
                editPersonPhoto2.findViewById<ImageView>(R.id.img).setImageResource(0)
                editPersonPhoto2.visibility = View.GONE
                editPersonPhoto2.tag = null
                clearCache()
                ToastUtils.show("封面图包含敏感信息，请重试~")
            }
        } else if (mSelectPhotoTag == R.id.edit_person_photo3 || (mSelectPhotoTag == R.id.edit_person_photo_add && mSelectPhotoView == R.id.edit_person_photo3)) {
            if (isCheck) {
                if (editPersonPhoto3.tag is LocalMedia) {
                    val tagMedia = editPersonPhoto3.tag as LocalMedia
                    if (PictureMimeType.eqVideo(tagMedia.mimeType)) {
                        uploadingTask?.let {
                            if (!it.isDisposed)
                                it.dispose()
                        }
                        uploadingTask = compressVideo(tagMedia) {
                            editUserInfo("", "", "", "", "",
                                    video3_file = tagMedia.compressPath, video3_img_file = mPhotoPath3)
                        }
                    }
                } else {
                    editUserInfo("", "", mPhotoPath3, "", "")
                }
            } else {
                mPhotoPath3 = ""
                editPersonPhoto3.findViewById<ImageView>(R.id.img).setImageResource(0)
                editPersonPhoto3.visibility = View.GONE
                editPersonPhoto3.tag = null
                clearCache()
                ToastUtils.show("封面图包含敏感信息，请重试~")
            }
        }

        // The add button's visibility is recounted after either outcome, since a rejection can
        // free a slot.
        if (editPersonPhoto1.visibility == View.VISIBLE && editPersonPhoto2.visibility == View.VISIBLE && editPersonPhoto3.visibility == View.VISIBLE)
            editPersonPhotoAdd.visibility = View.GONE
        else
            editPersonPhotoAdd.visibility = View.VISIBLE
    }

    /**
     * Compresses the media's video through BaseHttpLoader.observeSync and returns the subscription
     * so callers can cancel it. On success compressPath is set to the output file and
     * afterCompress runs; an empty output, a cancel and a failure each become an ApiException with
     * its own code. The error consumer ends loading, shows the message, logs it and calls
     * clearCache.
     */
    private fun compressVideo(media: LocalMedia, afterCompress: () -> Unit): Disposable {
        val path = CallStateManager.getMediaPath(media)
        val sourceFile = File(path)
        return BaseHttpLoader.observeSync(
                Observable.create(ObservableOnSubscribe<Boolean> {
                    val compressResult = CallStateManager.compressVideo(path, object : VideoController.CompressProgressListener {
                        override fun onProgress(percent: Float) {
                            // The float percent is truncated to an int for the secondary bar, so
                            // 42.9 shows as 42.
                            progressBar.secondaryProgress = percent.toInt()
                            LogUtils.debug("photoWall", "压缩进度:$percent")
                        }
                    })
                    if (compressResult.isSuccess && compressResult.outputPath.isNotEmpty()) {
                        val targetFile = File(compressResult.outputPath)
                        LogUtils.debug("photoWall", "压缩视频成功,视频位于${targetFile.path},大小:${targetFile.length()}" +
                                "\n原始视频位于${sourceFile.path},大小:${sourceFile.length()}")
                        // 10 MB
                        if (targetFile.length() > 10485760) {
                            // The too-big case gets its own code so that the error consumer shows
                            // its specific message.
                            it.onError(ApiException(CommonConstants.VideoCompressException.APIEXCEPTION_CODE_MOMENT_CREATE_COMPRESS_TOO_BIG, "视频过大，无法上传"))
                        }
                        // compressPath is written onto the same LocalMedia held in the slot's tag,
                        // which is where the afterCompress lambdas in showImgCheck read it from.
                        media.compressPath = compressResult.outputPath
                        it.onNext(true)
                    } else {
                        LogUtils.debug("photoWall", "压缩视频失败")
                        // A user cancel and a real failure are reported with different codes and
                        // messages.
                        it.onError(if (compressResult.isCancelled) {
                            ApiException(CommonConstants.VideoCompressException.APIEXCEPTION_CODE_MOMENT_CREATE_COMPRESS_USERCANCEL, "取消视频压缩")
                        } else {
                            ApiException(CommonConstants.VideoCompressException.APIEXCEPTION_CODE_MOMENT_CREATE_COMPRESS_FAIL, "视频处理失败，请稍后重试")
                        })
                    }
                }))
                .subscribe(Consumer<Boolean> { afterCompress() },
                        Consumer<Throwable> {
                            // Loading ends before any message is shown, so the user is never left
                            // on the loading view.
                            getMStateLayout().showContent()
                            if (it is ApiException) {
                                // Known compression codes show their own message, and only while
                                // the activity is not finishing; any other code or exception falls
                                // back to a generic failure toast.
                                when (it.code) {
                                    CommonConstants.VideoCompressException.APIEXCEPTION_CODE_MOMENT_CREATE_FILTER_FAIL,
                                    CommonConstants.VideoCompressException.APIEXCEPTION_CODE_MOMENT_CREATE_COMPRESS_FAIL,
                                    CommonConstants.VideoCompressException.APIEXCEPTION_CODE_MOMENT_CREATE_COMPRESS_TOO_BIG,
                                    CommonConstants.VideoCompressException.APIEXCEPTION_CODE_MOMENT_CREATE_COMPRESS_USERCANCEL -> {
                                        if (!isFinishing)
                                            ToastUtils.show(it.message)
                                    }
                                    else -> ToastUtils.show("压缩视频失败，请稍后重试")
                                }
                            } else {
                                ToastUtils.show("压缩视频失败，请稍后重试")
                            }
                            LogUtils.debug("photoWall", "create moment fail :" + it.localizedMessage)
                            // Clears both progress bars and CallStateManager's state so the next
                            // attempt starts from zero.
                            clearCache()
                        })
    }

    override fun getActivityContext(): Context = this


    /**
     * Updates the voice countdown each time the polling thread posts message 100. Remaining tenths
     * are (end - currentPosition) / 100, clamped at 0; end is voice_duration * 1000 + 400 ms when
     * a duration exists, else the player duration, so voice_duration 9 at position 4000 ms shows
     * (9400 - 4000) / 100 = 54. Once the player stops, the label resets to the full length and
     * isPlaying is cleared, which ends polling.
     */
    class MyHandler internal constructor(fragment: EditPersonHomeActivity) : Handler() {
        /**
         * A weak reference keeps queued messages from holding the activity in memory after it is
         * gone.
         */
        private val mFragment: WeakReference<EditPersonHomeActivity>

        init {
            mFragment = WeakReference(fragment)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val fragment = mFragment.get() as EditPersonHomeActivity
            if (msg.what == 100 && fragment.mediaPlayer != null) {
                var time = fragment.mediaPlayer.duration
                if (fragment.mUserBean!!.voice_duration > 0)
                    time = fragment.mUserBean!!.voice_duration * 1000 + 400
                // Integer division truncates, so 5399 ms remaining shows as 53.
                var t = (time - fragment.mediaPlayer.currentPosition) / 100
                LogUtils.error("handleMessage100", "$t---${time/100}---${fragment.mediaPlayer.duration / 100}")
                // The clamp stops the label going negative when playback runs past the computed
                // end.
                if (t < 0)
                    t = 0
                fragment.personVoiceTvTime.text = ApiErrorFormatter.formatTime(t)
                // Completion is detected by polling isPlaying, because the player's completion
                // listener is empty.
                if (!fragment.mediaPlayer.isPlaying) {
                    if (fragment.mUserBean!!.voice_duration > 0)
                        fragment.personVoiceTvTime.text = ApiErrorFormatter.formatTime(fragment.mUserBean!!.voice_duration * 10)
                    else
                        fragment.personVoiceTvTime.text = ApiErrorFormatter.formatTime(fragment.mediaPlayer.duration / 100)
                    fragment.personVoiceIvplay.setBackgroundResource(R.drawable.iv_personhome_voice_play)
                    fragment.isPlaying = false
                }
            }
        }
    }

    /**
     * Created during construction on the main thread, so its messages are handled on the main
     * looper, where touching views is allowed.
     */
    private var myHandler = MyHandler(this)

    /**
     * Slot frames open the delete sheet, the add button opens the picker sheet, and the voice row
     * toggles playback; each branch first records the view id where a later callback needs it.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.edit_person_iv_back -> {
                finish()
            }
            R.id.edit_person_photo1, R.id.edit_person_photo2, R.id.edit_person_photo3 -> {
                mSelectPhotoTag = view.id
                showDeleteDialog()
            }
            R.id.edit_person_photo_add -> {
                mSelectPhotoTag = view.id
                showIconDialog()
            }
            R.id.edit_person_info -> {
                ServiceRouter.navigate("/mine/EditInfoActivity")
            }

            R.id.person_voice_lyplay -> {
                // Plays only after onPrepared has set isPrepare; until then a loading toast is
                // shown instead.
                if (mediaPlayer != null && isPrepare) {
                    if (mediaPlayer.isPlaying) {

                        mediaPlayer.pause()
                        isPlaying = false
                        personVoiceIvplay.setBackgroundResource(R.drawable.iv_personhome_voice_play)
                    } else {
                        play()
                        personVoiceIvplay.setBackgroundResource(R.drawable.iv_personhome_voice_stop)
                    }

                } else {
                    ToastUtils.show("音频正在加载中")
                }
            }
            R.id.edit_person_recording_tv -> {
                // The router returns a fragment instance, but only its class name is used, to
                // launch a hosting activity with an empty bundle.
                val editVoice = ARouter.getInstance().build("/voice/MyVoiceCardFragment").navigation() as BaseFragment
                BaseFragmentActivity.launch(this, editVoice.javaClass.name, Bundle())
            }

            R.id.person_voice_iv_gocard -> {
                val fragment = ARouter.getInstance().build("/find/PersonVoiceCardFragment").navigation() as BaseFragment
                BaseFragmentActivity.launch(this, fragment.javaClass.name, Bundle())
            }
        }
    }

    /**
     * Starts playback and a new polling thread; isPlaying must be true before updatePlayTime runs,
     * or the loop would exit on its first check.
     */
    private fun play() {
        try {
            mediaPlayer.start()
            isPlaying = true
            updatePlayTime()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    //私有方法, 刷新播放时间
    private fun updatePlayTime() {
        // new一个线程
        timeThread = Thread(Runnable
          {
            try {
                // The loop ends when isPlaying turns false (pause, completion seen by MyHandler,
                // or onDestroy) or when an interrupt breaks the sleep and the exception is caught.
                while (mediaPlayer != null && isPlaying) {
                    // Posts about ten updates a second, matching the tenth-of-a-second resolution
                    // of the label.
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
     * The common reset after a cancel, rejection or compression failure: leaves loading, hides and
     * zeroes both progress bars, and clears CallStateManager's state.
     */
    override fun clearCache() {
        getMStateLayout().showContent()
        progressBar.visibility = View.GONE
        progressBar?.apply {
            secondaryProgress = 0
            progress = 0
            visibility = View.GONE
        }
        CallStateManager.clear()
    }

    override fun isDarkStatusBar(): Boolean {
        return false
    }
}
