/*
 * Shows a searchable, pageable list of points of interest near the user's current location and
 * reports the one the user taps. A host supplies the location and receives the pick through
 * Callback, which must be set before initView runs its first request, or the list shows a location
 * error instead. Every load goes through requestAddressList, which runs an asynchronous AMap POI
 * search. Its result replaces the list for page 1 or is appended for later pages, through
 * setNewAddressList and addNewAddressList. The search box, the load-more listener and the retry
 * button share the keyword and currPage fields, so paging and retries repeat the same query.
 */
package com.draretec.voice.location.fragment

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.location.AMapLocation
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.util.ActivityStack
import com.draretec.voice.baselib.util.NetworkUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.location.R
import com.draretec.voice.location.adapter.NearAddressAdapter
import com.draretec.voice.location.constant.LocationConstant
import kotlinx.android.synthetic.main.layout_show_near_address.*

@Route(path = "/location/SelectAddressFragment")
class SelectAddressFragment : BaseFragment() {

    // Page number of the most recent request. Any first-page request resets it to 1, and the
    // load-more listener increments it before asking for the next page.
    var currPage = 1
    private var mCallback: Callback? = null
    // Last submitted search term, blank for a nearby search. Load-more and retry reuse it so that
    // further pages match the list already shown.
    private var keyword: String = ""

    override fun provideLayout(): Int {
        return R.layout.layout_show_near_address
    }

    override fun initView(rootView: View) {

        initTitle()

        list.layoutManager = LinearLayoutManager(context).apply {
            this.orientation = LinearLayoutManager.VERTICAL
        }
        list.addItemDecoration(ActivityStack.getDividerDecoration(activity!!, R.drawable.im_divider_08000000_line))


        list.adapter = NearAddressAdapter(emptyList()).apply {
            setOnItemClickListener { _, _, position ->
                getItem(position)?.let {
                    // The selection is passed on as the POI title and the string form of its
                    // coordinate, joined by a semicolon.
                    val selectedAddress = "${it.title};${it.latLonPoint}"
                    mCallback?.onSelectAdressClick(selectedAddress)
                }
            }
            // Increments the page before requesting, so after page 1 the next scroll to the end
            // asks for page 2 with the same keyword.
            setOnLoadMoreListener({
                currPage++
                requestAddressList(keyword, currPage)

            }, list)

        }

        et_input.addTextChangedListener(object : TextWatcher {
            // Only toggles the clear button; typing never starts a search, only the keyboard
            // action does. Text equal to the current keyword leaves the button as it is.
            override fun afterTextChanged(editable: Editable?) {
                //文本与当前关键词相同时不处理
                if (keyword == editable.toString()) {
                    return
                }

                if (editable != null && editable.isNotEmpty()) {
                    close.visibility = View.VISIBLE
                } else {
                    close.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        et_input.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action runs a query. An all-space entry trims to an
                // empty keyword and falls back to the nearby search. Returning false leaves the
                // event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val content = et_input.text
                    if (content.isNotEmpty()) {
                        keyword = et_input.text.trim().toString()
                        if (keyword.isNotEmpty()) {
                            requestAddressList(keyword)
                        } else {
                            requestAddressList()
                        }
                        //点击软键盘搜索时关闭软键盘
                        hideKeyboard()
                    }
                }
                return false
            }
        })

        // Clearing the box also clears the keyword and reloads the unfiltered nearby list from
        // page 1.
        close.setOnClickListener {
            et_input.setText("")
            keyword = ""
            requestAddressList()
        }

        // The first load is a nearby search, so mCallback must already be set by this point.
        requestAddressList()

        stateLayout.setCallback(object : StateLayout.StateCallback {
            override fun onRetry() {
                // With no location the page toasts and pops itself; otherwise a request is made
                // with the current keyword.
                if (mCallback != null) {
                    if (mCallback?.getCurrentLocation() == null) {
                        ToastUtils.showToast("请重新获取定位信息")
                        //通过刷新按钮，获取定位信息失败
                        mActivity.supportFragmentManager.popBackStackImmediate()
                        return
                    }
                } else {
                    ToastUtils.showToast("请重新获取定位信息")
                    mActivity.supportFragmentManager.popBackStackImmediate()
                    return
                }
                requestAddressList(keyword)
            }

        })

    }

    /**
     * @function  收起软键盘
     */
    private fun hideKeyboard() {
        // Hides the keyboard through the window's decor view, so it works whichever view holds
        // focus.
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val windowToken = activity?.window?.decorView?.windowToken
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    /**
     * @function   初始化标题栏
     */
    private fun initTitle() {
        (activity as BaseFragmentActivity).titleLayout
                .apply {
                    findViewById<TextView>(R.id.right_text)?.apply {
                        visibility = View.GONE
                        setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                    }
                    setOnBackClickListener(View.OnClickListener {
                        mActivity.supportFragmentManager.popBackStackImmediate()
                    })
                    setTitleText("选择地址")
                }
    }

    /**
     * 上拉加载
     */
    fun addNewAddressList(newAddressList: List<PoiItem>) {
        // Called for pages after the first. A page shorter than addressPerCount means there are no
        // more results, so load-more is ended before appending. For example, with a page size of
        // 20, a page of 7 items ends paging.
        if (newAddressList.size < LocationConstant.addressPerCount) {
            (list.adapter as NearAddressAdapter).loadMoreEnd()
        }
        (list.adapter as NearAddressAdapter).addData(newAddressList)
        (list.adapter as NearAddressAdapter).loadMoreComplete()
        list.adapter?.notifyDataSetChanged()
    }

    /**
     * 下拉刷新
     */
    fun setNewAddressList(newAddressList: List<PoiItem>) {
        // Replaces the list with a first-page result. A short first page likewise ends load-more,
        // so an under-full list never asks for page 2.
        if (newAddressList.size < LocationConstant.addressPerCount) {
            (list.adapter as NearAddressAdapter).loadMoreEnd()
        }
        (list.adapter as NearAddressAdapter).setNewData(newAddressList)
        list.adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setCallback(callback: Callback) {
        this.mCallback = callback
    }

    // Lets a host pass the renamed listener; it is stored as the same Callback.
    fun setAddressSelectListener(listener: AddressSelectListener) = setCallback(listener)

    /**
     * @fuction 开启Poi搜索
     */
    private fun requestAddressList(keyword: String = "", curPage: Int = 1) {
        // Only a first-page request resets the counter and shows the loading state. Later pages
        // keep the current list on screen.
        if (curPage == 1) {
            currPage = 1
            stateLayout.showLoading()
        }
        mCallback?.let {
            // A missing callback or a null location skips the search and falls through to the
            // location error below.
            val currentLocation = it.getCurrentLocation()
            if (currentLocation != null) {
                // The query pairs the keyword with a fixed set of category codes and the city code
                // of the current location. It asks for page curPage with addressPerCount items per
                // page.
                val query = PoiSearch.Query(keyword, "120300|141200|120200|060111|160100|050000", currentLocation.cityCode)
                query.apply {
                    pageSize = LocationConstant.addressPerCount
                    pageNum = curPage
                }
                val poiSearch = PoiSearch(context, query)
                // Without a keyword, the search is limited to a 20000-metre circle around the
                // user. With a keyword, no circle is set and only the query's city code narrows
                // it.
                if (keyword.isEmpty()) {
                    poiSearch.bound = PoiSearch.SearchBound(LatLonPoint(currentLocation.latitude, currentLocation.longitude), 20000)
                }
                // Results are ordered by distance from the current location in both cases.
                query.isDistanceSort = true
                query.location = LatLonPoint(currentLocation.latitude, currentLocation.longitude)
                poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
                    /**
                     * POI信息查询回调方法。
                     * @param poiResult          查询到的附近Poi结果对象，可用于获取查询到的POI数据。
                     * @param error                返回错误码。仅当查询成功时返回1000。
                     */
                    override fun onPoiSearched(poiResult: PoiResult?, error: Int) {
                        // The search finishes asynchronously. If the fragment's view has been
                        // destroyed meanwhile, the result is dropped instead of touching views
                        // that no longer exist.
                        if (this@SelectAddressFragment.view == null) {
                            return
                        }
                        if (error == AMapException.CODE_AMAP_SUCCESS) {
                            stateLayout.showContent()
                            if (poiResult != null) {
                                val pois = poiResult.pois
                                // curPage is the value captured when this request started, so a
                                // page-1 result always replaces the list rather than appending to
                                // it.
                                if (curPage == 1) {
                                    this@SelectAddressFragment.setNewAddressList(pois)
                                } else {
                                    this@SelectAddressFragment.addNewAddressList(pois)
                                }
                                // Repeats the short-page check that setNewAddressList and
                                // addNewAddressList already make.
                                if (pois.size < LocationConstant.addressPerCount) {
                                    (list.adapter as NearAddressAdapter).loadMoreEnd()
                                }
                            }
                        } else {
                            // The error text tells a failed search apart from a missing network
                            // connection. The retry button on stateLayout runs onRetry above.
                            if (NetworkUtils.isNetworkAvailable()) {
                                stateLayout.showError("获取地址失败,请重试", -1)
                            } else {
                                stateLayout.showError(mActivity.resources.getString(R.string.netError_noNet), -1)
                            }
                        }

                    }

                    /**
                     * POI信息查询回调方法。
                     * @param poiItem          查询到的POI信息，可用于获取查询到的POI数据。
                     * @param error                返回错误码。仅当查询成功时返回1000。
                     */
                    override fun onPoiItemSearched(poiItem: PoiItem?, error: Int) {
                    }

                })
                // Returns right after starting the search, so the location error below shows only
                // when no search was started.
                poiSearch.searchPOIAsyn()
                return
            }
        }
        if (NetworkUtils.isNetworkAvailable()) {
            stateLayout.showError("获取定位失败,请重试", -1)
        } else {
            stateLayout.showError(mActivity.resources.getString(R.string.netError_noNet), -1)
        }
    }

    // Implemented by the host that owns the location. getCurrentLocation is read on every request,
    // including load-more and retries.
    interface Callback {
        /**
         * @fuction 获取当前定位信息
         */
        fun getCurrentLocation(): AMapLocation

        /**
         * @fuction 地址选中回调
         */
        fun onSelectAdressClick(address: String)
    }

    // The Callback under the names the hosts use.
    interface AddressSelectListener : Callback {
        /**
         * Hosts implement these two methods; the overrides below forward the Callback methods to
         * them.
         */
        fun getLocation(): AMapLocation

        fun onAddressSelected(address: String)

        override fun getCurrentLocation(): AMapLocation = getLocation()

        override fun onSelectAdressClick(address: String) = onAddressSelected(address)
    }

}
