/*
 * Contract for user search: the presenter searches by keyword and keeps a keyword history that it
 * saves, loads and clears, answering through showSearchResult and showSearchHistory.
 */
package com.draretec.voice.voice.lib.ui.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.SyUserBean

/**
 * 搜索: users by keyword, and the recent keywords.
 */
interface SearchContact {

    interface View : BaseView {
        fun setLoading(loading: Boolean)

        fun hideLoading()

        fun showSearchResult(list: List<SyUserBean>)

        fun showSearchHistory(list: List<String>)
    }

    interface Presenter {
        fun requestSearchList(keyword: String)

        fun clearHistory()

        fun saveHistory(keyword: String)

        fun loadHistory()
    }
}
