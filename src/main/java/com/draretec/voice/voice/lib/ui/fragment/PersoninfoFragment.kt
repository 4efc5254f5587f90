/*
 * Shows a held user's ID, name, age and signature in four text views. setUserBean stores the user
 * and draws it only when the view already exists, while initView draws whatever was stored
 * earlier, so the user is shown whichever of the two calls comes first.
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.view.View
import android.widget.TextView
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.voice.lib.R

/**
 * 个人主页的资料页：ID、昵称、年龄和签名。
 */
class PersoninfoFragment : BaseFragment() {

    /**
     * Null until setUserBean is called; while it stays null, showUser returns before touching any
     * view.
     */
    private var mUserBean: SyUserBean? = null

    override fun provideLayout(): Int = R.layout.fragment_person_info

    override fun initView(rootView: View) {
        showUser()
    }

    /**
     * May come before the view exists; it is shown once the view is made.
     */
    fun setUserBean(bean: SyUserBean) {
        mUserBean = bean
        if (view != null) {
            showUser()
        }
    }

    private fun showUser() {
        val user = mUserBean ?: return
        // A pretty id (bestid) is shown in place of the plain one when the user has it.
        findView<TextView>(R.id.person_info_id).text = (if (user.bestid != 0) user.bestid else user.userid).toString()
        findView<TextView>(R.id.person_info_name).text = user.username
        findView<TextView>(R.id.person_info_age).text = user.age.toString()
        findView<TextView>(R.id.person_info_sign).text = user.signature
    }
}
