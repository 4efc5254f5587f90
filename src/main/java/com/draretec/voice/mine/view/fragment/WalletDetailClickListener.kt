/*
 * Shared click listener that opens the wallet detail screen through ServiceRouter, passing
 * wallet_detail_type as 1.
 */
package com.draretec.voice.mine.view.fragment

import android.view.View

import com.draretec.voice.baselib.ServiceRouter

object WalletDetailClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        ServiceRouter.build("/mine/WalletDetailActivity")?.withInt(
            "wallet_detail_type",
            1
        )?.navigation()
    }
}
