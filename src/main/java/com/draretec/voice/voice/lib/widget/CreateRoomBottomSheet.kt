/*
 * Shows a bottom-sheet menu of up to three room types (voice, video, film). It forwards the tapped
 * option to a caller-supplied callback and then closes. The three enable flags are fixed at
 * construction and read only once, inside initView, to reveal options and their dividers.
 * setCallback can be called at any time after construction, because the click listeners read
 * mCallback only when a tap happens.
 */
package com.draretec.voice.voice.lib.widget

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.draretec.voice.voice.lib.R

class CreateRoomBottomSheet : BottomSheetDialog {

    /**
     * Each method receives the TextView that was tapped. It is called before the sheet cancels
     * itself.
     */
    interface Callback {

        fun onVoiceClick(view: View)

        fun onVideoClick(view: View)

        fun onFilmClick(view: View)
    }

    /**
     * Callback under the name some callers use.
     */
    interface Callback2 : Callback

    lateinit private var roomcreate_voice: TextView
    lateinit private var roomcreate_video: TextView
    lateinit private var roomcreate_film: TextView

    /**
     * Read only during construction. Changing which options appear means building a new sheet.
     */
    val voiceEnable: Boolean
    val videoEnable: Boolean
    val filmEnable: Boolean

    /**
     * With the defaults, CreateRoomBottomSheet(ctx) reveals only the voice option. initView must
     * stay after the three assignments, since it reads the flags.
     */
    constructor(context: Context, voiceEnable: Boolean = true, videoEnable: Boolean = false, filmEnable: Boolean = false) : super(context) {
        this.voiceEnable = voiceEnable
        this.videoEnable = videoEnable
        this.filmEnable = filmEnable

        initView()
    }

    /**
     * Stays null until setCallback is called. A tap then only cancels the sheet.
     */
    private var mCallback: Callback? = null

    private fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_create_room_select, null)
        roomcreate_voice = view.findViewById(R.id.roomcreate_voice)
        roomcreate_video = view.findViewById(R.id.roomcreate_video)
        roomcreate_film = view.findViewById(R.id.roomcreate_film)

        // Views are only ever made visible here, never hidden. A disabled option keeps whatever
        // visibility the inflated layout gives it.
        if (voiceEnable) {
            roomcreate_voice.visibility = View.VISIBLE
        }

        if (videoEnable) {
            // The divider is revealed together with the option it separates, so a divider never
            // shows without its option.
            val dividerView = view.findViewById<View>(R.id.divider_1)
            dividerView.visibility = View.VISIBLE
            roomcreate_video.visibility = View.VISIBLE
        }

        if (filmEnable) {
            val dividerView = view.findViewById<View>(R.id.divider_2)
            dividerView.visibility = View.VISIBLE
            roomcreate_film.visibility = View.VISIBLE
        }

        // Listeners are attached to all three options whether or not they are enabled.
        roomcreate_voice.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mCallback?.onVoiceClick(roomcreate_voice)
                // Cancelling after the callback lets the handler run while the dialog is still
                // showing.
                this@CreateRoomBottomSheet.cancel()
            }
        })

        roomcreate_video.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mCallback?.onVideoClick(roomcreate_video)
                this@CreateRoomBottomSheet.cancel()
            }
        })

        roomcreate_film.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mCallback?.onFilmClick(roomcreate_film)
                this@CreateRoomBottomSheet.cancel()
            }
        })

        setContentView(view)
        // Tapping outside cancels the sheet without calling any callback method.
        setCanceledOnTouchOutside(true)
    }

    fun setCallback(callback: Callback) {
        this.mCallback = callback
    }
}
