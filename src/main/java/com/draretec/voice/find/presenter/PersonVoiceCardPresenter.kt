/*
 * Loads one user's voice card through PersonVoiceCardModel and passes it to the view while the
 * view's dispose binding is active. Errors are split by API code: one code shows the content
 * state, and every other error is only logged.
 */
package com.draretec.voice.find.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.FindFriendBean
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.find.contact.PersonVoiceCardContact
import com.draretec.voice.find.model.PersonVoiceCardModel
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.functions.Consumer

class PersonVoiceCardPresenter : BasePresenter<PersonVoiceCardContact.View>(),PersonVoiceCardContact.Presenter {

    private val mModel = PersonVoiceCardModel()

    override fun getPersonSoundtone(userId: Int) {
        mModel.getPersonSoundtone(userId)
                .`as`(getView()!!.bindAutoDispose())
                .subscribe(Consumer<HttpResponse<FindFriendBean>>{ respone->
                    respone.data?.let{
                        getView()?.showPersonInfo(it)
                    }
                },Consumer {
                    // Only an ApiException with code 1002 switches the view to its content state;
                    // any other throwable, including non-API errors, leaves the view as it was.
                    if(it is ApiException&&it.code==1002){
                        getView()?.showContent()
                    }else{
                        LogUtils.error(it.message)
                    }
                })
    }

}
