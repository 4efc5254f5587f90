/*
 * Builds a consent dialog whose text carries two tappable, colored phrases. Each phrase opens a
 * web page through ServiceRouter, with a URL from resources and a fixed title. The left button
 * finishes the host Activity. The right button saves the consent flag through SpManager, notifies
 * the optional callback and dismisses. All setup happens in the constructor, so setCallback, which
 * returns the dialog for chaining, only has to run before the user taps.
 */
package com.draretec.voice.baselib.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.support.v7.app.AppCompatDialog
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.draretec.voice.baselib.R
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.provider.SpManager

class UserPrivacyAgreementDialog(private val mContext:Context) : AppCompatDialog(mContext){

    interface Callback {
        fun onAgree()
    }

    private var mCallback:Callback? = null

    init {
        initConstructor()
    }

    private fun initConstructor(){
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_user_privacy_agreement_dialog, null)
        val mContent = view.findViewById<TextView>(R.id.privacy_protocol_content)

        val mMsg = mContext.resources.getString(R.string.user_privacy_protocol_content)
        val styleStr = SpannableString(mMsg)
        // indexOf finds only the first occurrence of each phrase. A result of -1 skips that link,
        // and the text still shows plain.
        val privacyIndex = mMsg.indexOf("隐私政策")
        val protocolIndex = mMsg.indexOf("用户协议")
        if(privacyIndex != -1){
            val spanPrivacy = object : ClickableSpan(){
                override fun onClick(widget: View) {
                    ServiceRouter.build("/base/SyWebActivity")?.withString("base_web_url", mContext.getString(R.string.url_user_privacy_agreement))
                        ?.withString("base_web_title", "隐私协议")
                        ?.navigation()
                }

                // Keeps the color from the ForegroundColorSpan but drops the default link
                // underline.
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }

            }
            // The range runs from one character before the four-character phrase to one character
            // after it. For example, a phrase at index 10 gives span 9 to 15, which covers
            // characters 9 through 14, so the phrase needs a character on each side.
            styleStr.setSpan(spanPrivacy, privacyIndex - 1, privacyIndex + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            styleStr.setSpan(ForegroundColorSpan(Color.parseColor("#7B40FF")), privacyIndex - 1, privacyIndex + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if(protocolIndex != -1){
            val spanProtocol = object : ClickableSpan(){
                override fun onClick(widget: View) {
                    ServiceRouter.build("/base/SyWebActivity")?.withString("base_web_url", mContext.getString(R.string.url_user_agreement))
                        ?.withString("base_web_title", "用户协议")
                        ?.navigation()
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }

            }
            styleStr.setSpan(spanProtocol, protocolIndex - 1, protocolIndex + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            styleStr.setSpan(ForegroundColorSpan(Color.parseColor("#7B40FF")), protocolIndex - 1, protocolIndex + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        mContent.text = styleStr
        // Without LinkMovementMethod, taps on the TextView would not reach the ClickableSpan
        // onClick handlers.
        mContent.movementMethod = LinkMovementMethod.getInstance()

        val imgClose = view.findViewById<View>(R.id.privacy_protocol_leftbutton)
        // The cast means the dialog must be built from an Activity context; otherwise this tap
        // throws.
        imgClose?.setOnClickListener {  //不同意,关闭APP
            (mContext as Activity).finish()
        }
        val tvAccept = view.findViewById<View>(R.id.privacy_protocol_rightbutton)
        tvAccept.setOnClickListener {   //同意,记录状态
            SpManager.setIsAgreePrivacy(true)
            mCallback?.onAgree()
            dismiss()
        }

        setContentView(view)
        // With both turned off, the back key and outside touches cannot close the dialog, so only
        // the two buttons end it.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    fun setCallback(callback: Callback):UserPrivacyAgreementDialog{
        this.mCallback = callback
        return this
    }
}
