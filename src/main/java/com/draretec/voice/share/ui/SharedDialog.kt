/*
 * Bottom-sheet dialog that lists share targets and reports the user's choice. Construction
 * inflates the layout, makes this dialog the click listener for every button, and hides the QQ, QQ
 * Zone, Weibo and copy-link entries. That leaves WeChat, WeChat Moments and cancel visible. A
 * caller attaches a CallBack through the chainable setCallBack. Each platform click maps its
 * button to a platform string from SyShareUtils and passes that string to the callback. Any click,
 * whichever button, then dismisses the dialog.
 */
package com.draretec.voice.share.ui

import android.app.Activity
import android.support.design.widget.BottomSheetDialog
import android.view.LayoutInflater
import android.view.View
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.share.R
import com.draretec.voice.share.util.SyShareUtils as ShareUtils

class SharedDialog(context: Activity) : BottomSheetDialog(context, R.style.CommonTranslucentDialog), View.OnClickListener {

    private lateinit var shareWeChat: View//微信
    private lateinit var shareWxCircle: View//微信朋友圈
    private lateinit var shareQQ: View//QQ
    private lateinit var shareQQZone: View//QQ空间
    private lateinit var shareSina: View//新浪微博
    private lateinit var shareCopyUrl: View//链接复制
    private lateinit var actionCancelShare: View//取消

    /**
     * Holds the constructor argument and serves as the inflater's context. It is declared before
     * the init block, so it is already set when initView runs; moving it below init would leave it
     * null during inflation.
     */
    var activity = context
    /**
     * Stays null until setCallBack is called; platform clicks before that only dismiss the dialog.
     */
    private var callBack: CallBack? = null

    init {
        initView()
    }

    /**
     * Returns this so the call can be chained, e.g. SharedDialog(a).setCallBack(cb).show().
     */
    fun setCallBack(callBack: CallBack): SharedDialog {
        this.callBack = callBack
        return this
    }

    private fun initView() {
        // Inflated without a parent; setContentView below attaches it to the sheet.
        val share_view = LayoutInflater.from(activity).inflate(R.layout.share_dialog_share, null)
        shareWeChat = share_view.findViewById(R.id.share_wechat)
        shareWxCircle = share_view.findViewById(R.id.share_wxcircle)
        shareQQ = share_view.findViewById(R.id.share_qq)
        shareQQZone = share_view.findViewById(R.id.share_qzone)
        shareSina = share_view.findViewById(R.id.share_sina)
        shareCopyUrl = share_view.findViewById(R.id.share_copyurl)
        actionCancelShare = share_view.findViewById(R.id.action_cancel_share)

        // The hidden views still get listeners below, so showing one again only needs its line
        // here removed.
        shareQQ.visibility = View.GONE
        shareQQZone.visibility = View.GONE
        shareSina.visibility = View.GONE
        shareCopyUrl.visibility = View.GONE

        shareWeChat.setOnClickListener(this)
        shareWxCircle.setOnClickListener(this)
        shareQQ.setOnClickListener(this)
        shareQQZone.setOnClickListener(this)
        shareSina.setOnClickListener(this)
        shareCopyUrl.setOnClickListener(this)
        actionCancelShare.setOnClickListener(this)

        setContentView(share_view)
        // Tapping outside dismisses the dialog without calling the callback or showing the cancel
        // toast.
        setCanceledOnTouchOutside(true)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.share_wechat -> {
                callBack?.onClick(ShareUtils.getPlatformWeixin())
            }
            R.id.share_wxcircle -> {
                callBack?.onClick(ShareUtils.getPlatformWeixinCircle())
            }
            R.id.share_qq -> {
                callBack?.onClick(ShareUtils.getPlatformQq())
            }
            R.id.share_qzone -> {
                callBack?.onClick(ShareUtils.getPlatformQzone())
            }
            R.id.share_sina -> {
                callBack?.onClick(ShareUtils.getPlatformSina())
            }
            R.id.share_copyurl -> {
                // Copies a fixed download address, not a page being shared, and shows the given
                // confirmation text; context here is the dialog's own.
                AppUtil.copyToClipBoard(context, "http://h5.sharelink.example/app/appdownload/download.html", "链接已复制到剪切板")
            }
            R.id.action_cancel_share -> {
                // Cancel only shows a toast; the callback is not told.
                ToastUtils.show("您取消了分享")
            }
        }
        // Runs after every branch, including views whose id is not listed.
        dismiss()
    }


    /**
     * Receives the platform identifier string returned by the matching SyShareUtils getter.
     */
    interface CallBack {
        fun onClick(platform: String)
    }

}
