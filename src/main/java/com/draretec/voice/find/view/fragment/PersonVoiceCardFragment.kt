/*
 * Shows one user's voice card: avatar, name and a play button for the recorded voice, or an empty
 * notice when there is none. The user comes from the arguments, or else from the signed-in user.
 * Only the user's own card shows the record button, which opens the recording page. The
 * presenter's answer arrives in showPersonInfo, which builds a MediaPlayer that prepares in the
 * background; isPrepare blocks play taps until it is ready. Every later resume releases the player
 * and fetches the card again; pause pauses it and destroy releases it.
 */
package com.draretec.voice.find.view.fragment

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.FindFriendBean
import com.draretec.voice.baselib.constant.CommonConstants
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.find.R
import com.draretec.voice.find.contact.PersonVoiceCardContact
import com.draretec.voice.find.presenter.PersonVoiceCardPresenter

// 声音名片：听一个人录下的声音；自己的名片可以去重录
@Route(path = "/find/PersonVoiceCardFragment")
class PersonVoiceCardFragment : BaseMVPFragment<PersonVoiceCardPresenter>(), PersonVoiceCardContact.View {

    private val avatarView by lazy { findView<ImageView>(R.id.find_voice_card_avatar) }
    private val nameView by lazy { findView<TextView>(R.id.find_voice_card_name) }
    private val playLayout by lazy { findView<LinearLayout>(R.id.find_voice_card_play) }
    private val playIcon by lazy { findView<ImageView>(R.id.find_voice_card_play_icon) }
    private val timeView by lazy { findView<TextView>(R.id.find_voice_card_time) }
    private val emptyView by lazy { findView<TextView>(R.id.find_voice_card_empty) }
    private val recordView by lazy { findView<TextView>(R.id.find_voice_card_record) }

    private var mUserId = 0
    private var mediaPlayer: MediaPlayer? = null
    private var isPrepare = false
    private var isFirstLoad = true

    override fun provideLayout(): Int = R.layout.find_fragment_person_voice_card

    override fun initView(rootView: View) {
        mPresenter?.attachView(this)
        // Without a user id the card is the current user's own.
        val currentUser = SpManager.getCurrentUserInfo()
        mUserId = arguments?.getInt(CommonConstants.PERSON_KEY_USER_ID, 0) ?: 0
        // 0 means no user was passed; if there is no current user either, the id stays 0 and is
        // still requested.
        if (mUserId == 0) {
            mUserId = currentUser?.userid ?: 0
        }
        // A signed-out user viewing id 0 compares null with 0, so the button stays hidden.
        recordView.visibility = if (currentUser?.userid == mUserId) View.VISIBLE else View.GONE
        recordView.setOnClickListener {
            // The recording page is looked up by route path and started by its class name in a new
            // BaseFragmentActivity with empty arguments.
            val fragment = ARouter.getInstance().build("/voice/MyVoiceCardFragment").navigation() as BaseFragment
            BaseFragmentActivity.launch(mActivity, fragment.javaClass.name, Bundle())
        }
        playLayout.setOnClickListener { togglePlay() }
        stateLayout.setCallback(object : StateLayout.StateCallback {
            override fun onRetry() {
                load()
            }
        })
        load()
    }

    /**
     * Used for the first load and for retry, both with the loading state shown.
     */
    private fun load() {
        loading()
        mPresenter?.getPersonSoundtone(mUserId)
    }

    /**
     * Coming back, for example from recording a new card, shows the card again.
     */
    override fun onResume() {
        super.onResume()
        // initView has already asked for the card before the first resume, so only later resumes
        // fetch it again; the old player is released first.
        if (!isFirstLoad) {
            releasePlayer()
            mPresenter?.getPersonSoundtone(mUserId)
        }
        isFirstLoad = false
    }

    override fun showPersonInfo(findFriendBean: FindFriendBean) {
        stateLayout.showContent()
        val user = findFriendBean.user
        ImageLoader.showCircleImg(user.avatar_imgurl, avatarView)
        nameView.text = user.username
        if (findFriendBean.voice_url.isEmpty()) {
            showNoSoundInfo()
            return
        }
        emptyView.visibility = View.GONE
        playLayout.visibility = View.VISIBLE
        // A voice_duration of 15 shows as 15 followed by a double quote.
        timeView.text = "${findFriendBean.voice_duration}\""
        // Any earlier player is released, so only one exists at a time.
        releasePlayer()
        try {
            isPrepare = false
            mediaPlayer = MediaPlayer().apply {
                setDataSource(findFriendBean.voice_url)
                setOnPreparedListener { isPrepare = true }
                setOnCompletionListener { playIcon.setBackgroundResource(R.drawable.iv_personhome_voice_play) }
                // Preparation runs in the background; until the prepared listener sets isPrepare,
                // togglePlay ignores taps.
                prepareAsync()
            }
        } catch (e: Exception) {
            LogUtils.error("PersonVoiceCardFragment ${e.message}")
        }
    }

    /**
     * Pauses a playing voice and starts a paused one; the icon shows stop while playing and play
     * otherwise.
     */
    private fun togglePlay() {
        val player = mediaPlayer ?: return
        if (!isPrepare) return
        if (player.isPlaying) {
            player.pause()
            playIcon.setBackgroundResource(R.drawable.iv_personhome_voice_play)
        } else {
            player.start()
            playIcon.setBackgroundResource(R.drawable.iv_personhome_voice_stop)
        }
    }

    private fun releasePlayer() {
        mediaPlayer?.release()
        mediaPlayer = null
        isPrepare = false
        // The icon goes back to play, since a released player cannot be playing.
        playIcon.setBackgroundResource(R.drawable.iv_personhome_voice_play)
    }

    override fun showContent() {
        stateLayout.showContent()
    }

    override fun errorNoNet() {
        stateLayout.showError("", StateLayout.Error.NETWORK_UNAVILABLE)
    }

    override fun showNoSoundInfo() {
        stateLayout.showContent()
        playLayout.visibility = View.GONE
        emptyView.visibility = View.VISIBLE
    }

    override fun loading() {
        stateLayout.showLoading()
    }

    override fun errorNoData(error: StateLayout.Error) {
        stateLayout.showError("", error)
    }

    override fun onPause() {
        super.onPause()
        mediaPlayer?.let {
            // isPlaying is read only on a prepared player.
            if (isPrepare && it.isPlaying) {
                it.pause()
                playIcon.setBackgroundResource(R.drawable.iv_personhome_voice_play)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer?.release()
        mediaPlayer = null
    }
}
