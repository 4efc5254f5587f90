package com.draretec.voice.find.view.fragment

import android.view.View
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.find.contact.FindFriendListContact

/**
 * The root view of a tab's fragment.
 */
internal val BaseFragment.rootLayout: View
    get() = view!!

/**
 * Shows a tab's list again, e.g. the nearby list once the location is known.
 */
internal fun BaseFragment.refreshData() {
    (this as? FindFriendListContact.View)?.refreshView()
}
