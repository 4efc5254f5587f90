/*
 * Records the user reading a prompt text aloud, lets them play it back, and sends the file and its
 * length in seconds to the presenter to save, closing the page on success. The record button
 * toggles on whether recorder is null: it either asks for audio permission and starts, or stops. A
 * Handler runnable updates the time view while recording, and the player is stopped before a take
 * starts so the two never overlap. Leaving the page stops both.
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.permission.PermissionHelper
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.ui.contact.MyVoiceCardContact
import com.draretec.voice.voice.lib.ui.presenter.MyVoiceCardPresenter
import com.draretec.voice.voice.lib.utils.ChatRoomFullScreenUtilsKt
import java.io.File

// 我的声音名片：读一段文字录下来，保存为主页的语音签名
@Route(path = "/voice/MyVoiceCardFragment")
class MyVoiceCardFragment : BaseMVPFragment<MyVoiceCardPresenter>(), MyVoiceCardContact.View {

    // 最长录 60 秒
    private val MAX_DURATION = 60000

    private val promptView by lazy { findView<TextView>(R.id.my_voice_card_prompt) }
    private val timeView by lazy { findView<TextView>(R.id.my_voice_card_time) }
    private val recordButton by lazy { findView<Button>(R.id.my_voice_card_record) }
    private val playButton by lazy { findView<Button>(R.id.my_voice_card_play) }
    private val saveButton by lazy { findView<Button>(R.id.my_voice_card_save) }

    private val prompts by lazy { resources.getStringArray(R.array.person_home_voice_prompts) }
    /**
     * Index into prompts; it wraps, so with five prompts a tap on the last one goes back to the
     * first.
     */
    private var promptIndex = 0
    /**
     * Non-null exactly while a take is being recorded, which is what the record button tests.
     */
    private var recorder: MediaRecorder? = null
    private var player: MediaPlayer? = null
    /**
     * Set only after a take starts and cleared when stopping fails; play and save both read it.
     */
    private var recordFile: File? = null
    private var recordStart = 0L
    private var recordSeconds = 0
    private val tickHandler = Handler()
    private val tick = object : Runnable {
        override fun run() {
            // Elapsed time is counted in tenths of a second for formatDuration, so 12.7 s gives
            // 127. The view refreshes once a second.
            val tenths = ((SystemClock.elapsedRealtime() - recordStart) / 100).toInt()
            timeView.text = ChatRoomFullScreenUtilsKt.formatDuration(tenths)
            tickHandler.postDelayed(this, 1000)
        }
    }

    override fun provideLayout(): Int = R.layout.fragment_my_voice_card

    override fun initView(rootView: View) {
        mPresenter?.attachView(this)
        promptView.text = prompts[promptIndex]
        // Tapping the text gives the next one to read.
        promptView.setOnClickListener {
            promptIndex = (promptIndex + 1) % prompts.size
            promptView.text = prompts[promptIndex]
        }
        // Both stay off until stopRecording has a finished take.
        playButton.isEnabled = false
        saveButton.isEnabled = false
        recordButton.setOnClickListener {
            if (recorder == null) {
                PermissionHelper.requestAudioPermission(mActivity) { startRecording() }
            } else {
                stopRecording()
            }
        }
        playButton.setOnClickListener { play() }
        saveButton.setOnClickListener {
            recordFile?.let { mPresenter?.saveVoice(it.absolutePath, recordSeconds) }
        }
    }

    private fun startRecording() {
        stopPlaying()
        val file = File(mActivity.cacheDir, "voice_card.m4a")
        try {
            recorder = MediaRecorder().apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(file.absolutePath)
                setMaxDuration(MAX_DURATION)
                // When the 60-second limit is hit, the recorder ends the take itself and
                // stopRecording finishes it just as a tap would.
                setOnInfoListener { _, what, _ ->
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) stopRecording()
                }
                prepare()
                start()
            }
        } catch (e: Exception) {
            // If setup or start throws, the half-built recorder is released and the screen stays
            // in its idle state.
            LogUtils.error("MyVoiceCardFragment record ${e.message}")
            recorder?.release()
            recorder = null
            return
        }
        recordFile = file
        recordStart = SystemClock.elapsedRealtime()
        recordButton.setText(R.string.person_home_voice_stop)
        playButton.isEnabled = false
        saveButton.isEnabled = false
        tickHandler.post(tick)
    }

    private fun stopRecording() {
        val current = recorder ?: return
        tickHandler.removeCallbacks(tick)
        try {
            // MediaRecorder.stop throws when no audio data was captured, such as a stop right
            // after start; that take is then dropped, and play and save stay off.
            current.stop()
        } catch (e: RuntimeException) {
            LogUtils.error("MyVoiceCardFragment stop ${e.message}")
            current.release()
            recorder = null
            recordFile = null
            recordButton.setText(R.string.person_home_voice_record)
            return
        }
        current.release()
        recorder = null
        // Whole seconds, truncated: a 12.7 s take is saved as 12 and shown as 120 tenths.
        recordSeconds = ((SystemClock.elapsedRealtime() - recordStart) / 1000).toInt()
        timeView.text = ChatRoomFullScreenUtilsKt.formatDuration(recordSeconds * 10)
        recordButton.setText(R.string.person_home_voice_record)
        playButton.isEnabled = true
        saveButton.isEnabled = true
    }

    private fun play() {
        // A new playback always releases the previous player first; the completion listener
        // releases it again at the end.
        val file = recordFile ?: return
        stopPlaying()
        try {
            player = MediaPlayer().apply {
                setDataSource(file.absolutePath)
                setOnCompletionListener { stopPlaying() }
                prepare()
                start()
            }
        } catch (e: Exception) {
            LogUtils.error("MyVoiceCardFragment play ${e.message}")
            stopPlaying()
        }
    }

    private fun stopPlaying() {
        player?.release()
        player = null
    }

    override fun loading() {
        stateLayout.showLoading(true)
    }

    override fun showContent() {
        stateLayout.showContent()
    }

    override fun onVoiceSaved(userBean: SyUserBean) {
        ToastUtils.show(getString(R.string.person_home_voice_saved))
        mActivity.finish()
    }

    override fun onPause() {
        super.onPause()
        // A take in progress is finished and kept, so it can still be played or saved on return.
        stopRecording()
        stopPlaying()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears any tick still queued so the runnable cannot touch the views after the fragment
        // is gone.
        tickHandler.removeCallbacksAndMessages(null)
    }
}
