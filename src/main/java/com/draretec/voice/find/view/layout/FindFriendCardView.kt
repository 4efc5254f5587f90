/*
 * One card of the voice-match stack: setData fills the views from a FindFriendBean, and taps on
 * follow or hello go to the Callback with the user's id. The card owns its MediaPlayer, made on
 * the first play and prepared in the background. mPrepared says whether the player may be started
 * or paused, and the play icon follows every change. The follow label changes only through
 * changeConcern, not on the tap itself.
 */
package com.draretec.voice.find.view.layout

import android.content.Context
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.draretec.voice.baselib.bean.FindFriendBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.widget.GenderAgeView
import com.draretec.voice.find.R

/**
 * One voice card: who it is, their voice to play, follow and say hi.
 */
class FindFriendCardView(context: Context) : FrameLayout(context) {

    interface Callback {
        /**
         * Follow (isConcern true) or unfollow the user of the card.
         */
        fun onConcern(uid: Int, isConcern: Boolean)

        fun onSayHi(uid: Int)
    }

    private val mAvatarView: ImageView
    private val mNameView: TextView
    private val mGenderAgeView: GenderAgeView
    private val mSignatureView: TextView
    private val mPlayIcon: ImageView
    private val mTimeView: TextView
    private val mFollowView: TextView

    private var mCallback: Callback? = null
    private var mData: FindFriendBean? = null
    private var mPlayer: MediaPlayer? = null
    private var mPrepared = false

    init {
        LayoutInflater.from(context).inflate(R.layout.find_layout_card_view, this, true)
        mAvatarView = findViewById(R.id.find_card_avatar)
        mNameView = findViewById(R.id.find_card_name)
        mGenderAgeView = findViewById(R.id.find_card_genderage)
        mSignatureView = findViewById(R.id.find_card_signature)
        mPlayIcon = findViewById(R.id.find_card_play_icon)
        mTimeView = findViewById(R.id.find_card_time)
        mFollowView = findViewById(R.id.find_card_follow)
        findViewById<View>(R.id.find_card_play).setOnClickListener {
            if (mPlayer?.isPlaying == true) stopPlayVoice() else startPlayVoice()
        }
        mFollowView.setOnClickListener {
            // Sends the opposite of the user's current follow state; the label is left to
            // changeConcern.
            mData?.user?.let { mCallback?.onConcern(it.userid, !it.isConcern) }
        }
        findViewById<View>(R.id.find_card_hello).setOnClickListener {
            mData?.user?.let { mCallback?.onSayHi(it.userid) }
        }
    }

    fun setCallback(callback: Callback?) {
        mCallback = callback
    }

    fun setData(bean: FindFriendBean) {
        mData = bean
        val user = bean.user
        ImageLoader.showCircleImg(user.avatar_imgurl, mAvatarView)
        mNameView.text = user.username
        mGenderAgeView.setGenderAndAge(user.gender, user.age)
        mSignatureView.text = user.signature
        mTimeView.text = "${bean.voice_duration}\""
        showConcern(user.isConcern)
    }

    /**
     * Plays the card's voice from where it stopped; the player is made on the first play.
     */
    fun startPlayVoice() {
        val player = mPlayer
        if (player == null) {
            val url = mData?.voice_url
            // With no voice URL the card stays silent and no player is made.
            if (url.isNullOrEmpty()) return
            try {
                mPlayer = MediaPlayer().apply {
                    setDataSource(url)
                    setOnPreparedListener {
                        mPrepared = true
                        // The first play starts as soon as preparation ends.
                        it.start()
                        showPlaying(true)
                    }
                    setOnCompletionListener { showPlaying(false) }
                    prepareAsync()
                }
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        } else if (mPrepared && !player.isPlaying) {
            player.start()
            showPlaying(true)
        }
    }

    fun stopPlayVoice() {
        mPlayer?.let {
            // Pausing keeps the position, so startPlayVoice resumes from it.
            if (mPrepared && it.isPlaying) it.pause()
        }
        showPlaying(false)
    }

    fun releasePlayer() {
        mPlayer?.release()
        // With mPlayer null, the next startPlayVoice builds a new player and plays from the start.
        mPlayer = null
        mPrepared = false
        showPlaying(false)
    }

    fun changeConcern(uid: Int, isConcern: Boolean) {
        val user = mData?.user ?: return
        // Only the card showing that user changes; the user object in the bean is updated as well,
        // so it stays in step with the label.
        if (user.userid == uid) {
            user.isConcern = isConcern
            showConcern(isConcern)
        }
    }

    private fun showConcern(isConcern: Boolean) {
        mFollowView.text = if (isConcern) "已关注" else "关注"
    }

    private fun showPlaying(playing: Boolean) {
        mPlayIcon.setBackgroundResource(if (playing) R.drawable.iv_personhome_voice_stop else R.drawable.iv_personhome_voice_play)
    }
}
