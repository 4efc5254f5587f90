/*
 * Presenter for the splash screen that runs the permission, launch-image, privacy-consent and
 * location steps the view asks for, and reports results through View callbacks. getUserInfo ends
 * the splash by initialising IM, routing to the main screen and finishing the activity.
 */
package com.draretec.voice.client.presenter

import android.Manifest
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.LocationService
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.widget.UserPrivacyAgreementDialog
import com.draretec.voice.client.model.SplashModel
import com.draretec.voice.client.contact.SplashContact
import com.draretec.voice.im.utils.ImUtils
import com.draretec.voice.permission.PermissionCallback
import com.draretec.voice.permission.PermissionHelper
import com.draretec.voice.permission.PermissionReport

class SplashPresenter : BasePresenter<SplashContact.View>(), SplashContact.Presenter {

    private val mMode by lazy { SplashModel() }

    override fun getUserInfo() {
        SpManager.getAccessToken()
        SpManager.getEmUserName()
        SpManager.getEmPwd()
        gotoMain()
    }

    private fun gotoMain() {
        LogUtils.log("flutter", "go to main")
        ImUtils.initIm()
        ARouter.getInstance()
            .build("/app/MainActivity")
            .navigation()
        // Finishing removes the splash from the back stack, and the call is skipped if no view is
        // attached.
        view?.getActivity()?.finish()
    }

    override fun requestPermission() {
        // Throws if no view is attached, because the activity is needed to request permissions.
        PermissionHelper
            .request(view!!.getActivity())
            .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE)
            .callback(object : PermissionCallback {
                override fun onPermissionsChecked(report: PermissionReport) {
                    LogUtils.log("onPermissionsChecked ${report} ")
                    // Only the overall isGranted flag reaches the view, not the result for each
                    // permission.
                    view!!.onPermissionGranted(report.isGranted)
                }
            }).start()
    }

    override fun getLaunchView() {
         mMode.getLaunchView()
             .`as`(view!!.bindAutoDispose())
             .subscribe({
                // A response with null data is ignored.
                it.data?.let { view?.setLuanchView(it) }
            }, {
                // Failures are only logged, and the view gets no callback.
                LogUtils.log(it.toString())
            })
    }

    override fun showPrivacyAgreement(context: Context,onAgree:()->Unit) {
        // If consent is already stored, onAgree runs at once; otherwise it runs only when the
        // dialog reports agreement.
        if (!SpManager.getIsAgreePrivacy()){
            val dialog = UserPrivacyAgreementDialog(context)
            dialog.setCallback(object : UserPrivacyAgreementDialog.Callback {
                override fun onAgree() {
                    onAgree.invoke()
                }
            }).show()
        }else{
            onAgree.invoke()
        }
    }

    override fun getLocation() {
        view?.getActivity()?.apply {
           val  locationService= ARouter.getInstance()
                .build("/location/LocationServiceImpl")
                .navigation() as? LocationService
            locationService?.requestLocation(this, false)
        }
    }
}
