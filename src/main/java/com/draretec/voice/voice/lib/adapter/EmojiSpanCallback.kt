/*
 * Receives a loaded drawable and sets it as an image span over the next keyword match in the
 * shared builder, starting at offset. It then turns the trailing text into a link that posts a
 * game-jump event. offset and text are Ref holders that callers share. Here offset is set to where
 * text starts, on the basis that text sits at the end of the builder. Each call also sets a
 * movement method that posts a user-info event, then writes the builder back into the message
 * view.
 */
package com.draretec.voice.voice.lib.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.example.myapplication.ClickableMovementMethod
import com.draretec.voice.baselib.bean.ClickMsgJumpToGameEvent
import com.draretec.voice.baselib.bean.ClickMsgJumpToUserInfo
import com.draretec.voice.input.lib.SyEmojiTextView
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.voice.lib.R

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

import org.greenrobot.eventbus.EventBus

/**
 * Description 图片加载完成后，把图片放到关键字位置，并给文字加上点击跳转的回调
 *
 */

class EmojiSpanCallback(
    private val holder: BaseViewHolder,
    private val builder: SpannableStringBuilder,
    private val keyword: String,
    private val offset: Ref.IntRef,
    private val text: Ref.ObjectRef<String>,
    private val message: MessageBean
) : Consumer<Drawable?> {

    /**
     * Rx entry point; the drawable, which may be null, goes straight to onDrawableReady.
     */
    override fun accept(t: Drawable?) {
        onDrawableReady(t)
    }

    fun onDrawableReady(drawable: Drawable?) {
        val textView = holder.getView<SyEmojiTextView>(R.id.item_chatroom_msg_message)
        val paint = textView.paint
        val fm = paint.fontMetrics
        // Line height from the view's font metrics; the image is sized three by two, so a dist of
        // 20 gives a 30 by 20 box.
        val dist = fm.bottom - fm.top
        drawable?.setBounds(0, 0, (3 * dist / 2).toInt(), dist.toInt())
        val span = ImageSpan(drawable)

        val matchStart = builder.indexOf(keyword, offset.element)
        // The end index repeats the same search from the same offset, so both ends belong to one
        // keyword match.
        builder.setSpan(span, matchStart, builder.indexOf(keyword, offset.element) + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Worked example: a builder of length 40 with a text of length 6 sets offset to 34, the
        // start of the clickable text.
        offset.element = builder.length - text.element.length

        val gameJumpSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                EventBus.getDefault().post(ClickMsgJumpToGameEvent(action = message.action))
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#FFE4A3")
                ds.isUnderlineText = false
            }
        }
        // The link covers the last text.element.length characters and is drawn in #FFE4A3 with no
        // underline.
        builder.setSpan(gameJumpSpan, offset.element, offset.element + (text.element.length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        holder.getView<TextView>(R.id.item_chatroom_msg_message).apply {
            // The listener set here posts ClickMsgJumpToUserInfo for message.user.
            movementMethod = ClickableMovementMethod.getInstance().apply {
                setOtherTextClickListener {
                    EventBus.getDefault().post(ClickMsgJumpToUserInfo(user = message.user))
                }
            }
        }
        // The builder is set again after each image, so the view shows every span added so far in
        // white base text.
        holder.setTextColor(R.id.item_chatroom_msg_message, Color.WHITE)
        holder.setText(R.id.item_chatroom_msg_message, builder)
    }
}
