/*
 * Turns a range of chat text into a link: a click posts a ClickMsgJumpToGameEvent carrying the
 * message bean's action on the default EventBus, and drawing uses one fixed color with no
 * underline.
 */
package com.draretec.voice.voice.lib.adapter

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.ClickMsgJumpToGameEvent
import com.draretec.voice.message.center.lib.bean.MessageBean

import kotlin.jvm.internal.Ref

import org.greenrobot.eventbus.EventBus

/**
 * ClickableSpan for convert
 * 跳转游戏
 */

class GameJumpClickableSpan(
        private val builder: SpannableStringBuilder,
        private val bean: MessageBean,
        private val objectRef: Ref.ObjectRef<*>,
        private val intRef: Ref.IntRef,
        private val holder: BaseViewHolder
) : ClickableSpan() {

    override fun onClick(widget: View) {
        // Of the constructor arguments, only bean.action is read here.
        EventBus.getDefault().post(ClickMsgJumpToGameEvent(action = bean.action))
    }

    override fun updateDrawState(ds: TextPaint) {
        // Calling super first applies the default link styling, which the next lines then override
        // for color and underline.
        super.updateDrawState(ds)
        ds.let {
            //修改点击文字显示的颜色
            val paint = it
            paint.color = Color.parseColor("#FFE4A3")
            //去掉下划线
            paint.isUnderlineText = false
        }
    }
}
