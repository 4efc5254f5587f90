/*
 * Function object that matches any user bean whose userid equals that of the bean given at
 * construction.
 */
package com.draretec.voice.voice.lib.ui.fragment

import com.draretec.voice.baselib.bean.SyUserBean

class SameUserPredicate(private val user: SyUserBean) : (SyUserBean) -> Boolean {
    override fun invoke(it: SyUserBean): Boolean {
        return it.userid == user.userid
    }
}
