/*
 * Handles a failed add to the playing list. It logs the error text, then shows a toast chosen by
 * the code when the error is an ApiException.
 */
package com.draretec.android.watch.lib.presenter

import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.network.exception.ApiException
import io.reactivex.functions.Consumer

object SelectEpisodeAddErrorConsumer : Consumer<Throwable>{
    override fun accept(t: Throwable) = handleAddError(t)

    private fun handleAddError(error :Throwable){
        LogUtils.error(error.toString())
        if(error is ApiException){
            when{
                // Code 1010 shows the already-in-playing-list message and any other code shows the
                // generic add-failed toast. Errors that are not ApiException are only logged.
                error.code==1010 ->ToastUtils.show("该影片已在播放列表中")
                else->ToastUtils.show("添加失败，请稍后")
            }

        }


    }
}
