/*
 * Receives the gift icon from an Rx stream and finishes a chat message's styled text. The icon
 * replaces the gift placeholder text, and the trailing text held in textRef becomes a link that
 * posts a game-jump event. indexRef is shared state: it is read as the search start for the
 * placeholder and then moved to where the trailing text begins. The finished builder is pushed to
 * the view only after all spans are set.
 */
package com.draretec.voice.voice.lib.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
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

internal class GiftSpanConsumer<T : Any>(
        private val indexRef: Ref.IntRef,
        private val bean: MessageBean,
        private val builder: SpannableStringBuilder,
        private val textRef: Ref.ObjectRef<*>,
        private val extraIndexRef: Ref.IntRef,
        private val holder: BaseViewHolder,
        private val giftText: String
) : Consumer<T> {

    override fun accept(t: T) {
        // The cast lets a null drawable through, which is why setBounds below is called with ?.
        addGiftIcon(t as Drawable?)
    }

    fun addGiftIcon(drawable: Drawable?) {
        // The cast requires the message view to be a SyEmojiTextView; only its paint is used.
        val textView = holder.getView<TextView>(R.id.item_chatroom_msg_message) as SyEmojiTextView
        val paint = textView.paint
        val fontMetrics = paint.fontMetrics
        val height: Float = fontMetrics.bottom - fontMetrics.top
        // The icon is as tall as the font's line and 1.5 times as wide, e.g. a height of 20 px
        // gives bounds 30 wide by 20 high.
        drawable?.setBounds(0, 0, ((3.0f * height) / 2.0f).toInt(), height.toInt())
        val span = ImageSpan(drawable)
        //gift text index
        val idx = builder.indexOf(giftText, indexRef.element)
        // The placeholder must occur at or after indexRef.element, since indexOf returns -1 when
        // it is absent. Afterwards indexRef moves to the trailing text: a builder length of 50 and
        // trailing text of 8 chars give 42, so the link covers 42 to 50.
        builder.setSpan(span, idx, idx + giftText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        //trailing text index
        indexRef.element = builder.length - (textRef.element as String).length
        //set game jump listener / color
        builder.setSpan(object : ClickableSpan() {
            // Posts the bean's action on the default EventBus when the trailing text is clicked.
            override fun onClick(widget: View) {
                EventBus.getDefault().post(ClickMsgJumpToGameEvent(action = bean.action))
            }

            override fun updateDrawState(ds: TextPaint) {
                // Super first keeps the default link styling; color and underline are then
                // overridden.
                super.updateDrawState(ds)
                ds.apply {
                    //修改点击文字显示的颜色
                    color = Color.parseColor("#FFE4A3")
                    //去掉下划线
                    isUnderlineText = false
                }
            }
        }, indexRef.element, indexRef.element + (textRef.element as String).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


        (holder.getView<View>(R.id.item_chatroom_msg_message) as TextView).apply {
            // The listener handed to ClickableMovementMethod posts ClickMsgJumpToUserInfo for
            // bean.user; when it fires is decided by that class.
            movementMethod = ClickableMovementMethod.getInstance().apply {
                setOtherTextClickListener { EventBus.getDefault().post(ClickMsgJumpToUserInfo(user = bean.user)) }
            }
        }

        //set text color
        holder.setTextColor(R.id.item_chatroom_msg_message, Color.WHITE)
        //set text
        holder.setText(R.id.item_chatroom_msg_message, builder)
    }
}
