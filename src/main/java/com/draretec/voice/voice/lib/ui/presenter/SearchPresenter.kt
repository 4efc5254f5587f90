/*
 * Drives the search screen. It runs keyword searches through SearchModal and keeps the latest
 * result list. It also keeps a keyword history, newest first, saved as one comma-joined string
 * under the "search_history" preference key. requestSearchList records the keyword before the
 * request, so history updates even when the search fails. saveHistory writes the current deque
 * over the stored value, so loadHistory must run first to fill the deque from preferences.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.SharedPrefsUtil
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.ui.contact.SearchContact
import com.draretec.voice.voice.lib.ui.model.SearchModal
import io.reactivex.functions.Consumer
import java.util.ArrayDeque

class SearchPresenter : BasePresenter<SearchContact.View>(), SearchContact.Presenter {
    private val mModal: SearchModal = SearchModal()
    /**
     * 6 is only the deque's starting capacity. The six-entry cap is applied in encodeHistoryData,
     * so the deque itself can hold more entries until the next loadHistory.
     */
    private var searchHistoryData: ArrayDeque<String> = ArrayDeque(6)
    private var searchResultData = mutableListOf<SyUserBean>()

    override fun requestSearchList(keyword: String) {
        view?.setLoading(false)
        saveHistory(keyword)
        mModal.search(keyword)
                .`as`(view!!.bindAutoDispose())
                .subscribe(Consumer { t: HttpResponse<List<SyUserBean>> ->
                    LogUtils.debug(t.toString())
                    // A non-zero code leaves the previous results on screen and only hides
                    // loading. A zero code with null data is shown as an empty list.
                    if (t.code == 0) {
                        val list = t.data
                        if (list != null) {
                            handleSearchResult(list)
                        } else {
                            handleSearchResult(emptyList())
                        }
                    }
                    view?.hideLoading()
                }, Consumer {
                    LogUtils.debug(it.toString())
                    // Any failure replaces the results with an empty list.
                    handleSearchResult(emptyList())
                    view?.hideLoading()
                })
    }

    private fun handleSearchResult(list: List<SyUserBean>) {
        LogUtils.debug("showSearchResultData  $list")
        // Clears and then refills, so the stored list matches exactly what was last shown.
        searchResultData.clear()
        searchResultData.addAll(list)
        view?.showSearchResult(list)
    }

    override fun clearHistory() {
        searchHistoryData.clear()
        // With an empty keyword, saveHistory skips the insert and writes the empty deque, which
        // encodes to an empty string. loadHistory then reads that back and shows an empty history.
        saveHistory("")
        loadHistory()

    }

    override fun saveHistory(keyword: String) {
        if (keyword.isNotEmpty()) {
            // Removing an existing copy before addFirst moves a repeated keyword to the front
            // instead of duplicating it. For example, history [b, a] plus a gives [a, b].
            if (searchHistoryData.contains(keyword)) {
                searchHistoryData.remove(keyword)
            }
            searchHistoryData.addFirst(keyword)
        }
        SharedPrefsUtil.prefs.put("search_history", encodeHistoryData(searchHistoryData.toList()))
    }

    override fun loadHistory() {
        searchHistoryData.clear()
        searchHistoryData.addAll(decodeHistoryData(SharedPrefsUtil.prefs.get("search_history", "") as String))
        view?.showSearchHistory(searchHistoryData.toList())
    }

    private fun decodeHistoryData(data: String): List<String> {
        if (data.isEmpty()) return emptyList()
        // For example, "a,b" gives [a, b]. The empty case is handled above because splitting an
        // empty string yields one empty entry.
        return data.split(",")
    }

    // Stores at most the 6 most recent keywords
    private fun encodeHistoryData(data: List<String>): String {
        if (data.isEmpty()) return ""
        // Only the first six entries are kept, which are the newest because of addFirst. For
        // example, seven keywords are saved as the six most recent.
        return data.take(6).joinToString(",")
    }
}
