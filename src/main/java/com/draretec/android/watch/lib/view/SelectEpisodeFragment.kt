/*
 * Shows a panel that lists a program's episodes page by page and lets the user add some or all of
 * them. initView attaches the presenter, builds the list and listeners, then requests the first
 * page. The presenter reports back through showEpisodeData, showDataEmpty or addSuccess. mData is
 * shared by the adapter and the add button, and each bean's isSelect flag together with mSelectNum
 * tracks the selection. The setters belong before initView, which reads mPid and, through
 * initRecyclerView, mUploadName.
 */
package com.draretec.android.watch.lib.view

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.draretec.android.watch.lib.R
import com.draretec.android.watch.lib.WatchConstants
import com.draretec.android.watch.lib.adapter.SelectFilmEpisodeAdapter
import com.draretec.android.watch.lib.bean.WatchVideoBean
import com.draretec.android.watch.lib.contact.SelectEpisodeContact
import com.draretec.android.watch.lib.presenter.SelectEpisodePresenter
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.common.widget.CustomLoadMoreView

class SelectEpisodeFragment : BaseMVPFragment<SelectEpisodePresenter>(), SelectEpisodeContact.View {

    /**
     * Created in initRecyclerView and null before that, hence the safe calls.
     */
    private var mAdapter: SelectFilmEpisodeAdapter? = null

    private val mData: MutableList<WatchVideoBean> = ArrayList()

    /**
     * Number of beans in mData whose isSelect is true, kept in step by the item click handler.
     * Zero means the add button takes every loaded episode.
     */
    private var mSelectNum: Int = 0

    private var mPid: Int = 0

    private var mFrom: Int = 0

    private var mUploadName: String = ""

    private var mRoomID: Int = 0

    private var mCallBack:CallBack?=null

    private val mAddBtn: TextView by lazy { findViewById<TextView>(R.id.item_film_list_episode_add) }

    private val mTotalText: TextView by lazy { findViewById<TextView>(R.id.item_film_list_episode_total) }

    private val mRecyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.item_film_list_episode_view) }

    private val mRootView: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.item_film_list_episode_root) }

    private val mLayoutView: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.item_film_list_episode_layout) }

    private val mBackBtn: ImageView by lazy { findViewById<ImageView>(R.id.item_film_list_episode_back) }

    private val mEmptyView: TextView by lazy { findViewById<TextView>(R.id.item_film_list_episode_empty) }

    override fun provideLayout(): Int = R.layout.item_film_list_episode_view

    override fun initView(rootView: View) {
        // Attached before getEpisodeList so the request has a view to report to.
        presenter?.attachView(this)
        loader().show(true)
        // The adapter wraps mData and is built before the first request, so pages that
        // showEpisodeData appends appear on notify.
        initRecyclerView()
        initListener()
        presenter?.getEpisodeList(mPid)
    }

    override fun showEpisodeData(list: List<WatchVideoBean>, hasMore: Boolean) {
        // Pages accumulate rather than replace, so two pages of 20 give 40 rows.
        mAdapter?.loadMoreComplete()
        loader().hide()
        mData.addAll(list)
        mAdapter?.notifyDataSetChanged()
        if (!hasMore) {
            // Once the last page has arrived, scrolling to the end no longer triggers
            // getEpisodeList.
            mAdapter?.setEnableLoadMore(false)
        }
    }

    override fun showDataEmpty() {
        loader().hide()
        // Hides the list and shows the empty text in its place.
        mRecyclerView.visibility = View.GONE
        mEmptyView.visibility = View.VISIBLE
    }

    override fun addSuccess() {
        ToastUtils.show("添加成功")
        // RESULT_OK tells the caller that episodes were added, then the host activity closes.
        hostActivity().setResult(Activity.RESULT_OK)
        hostActivity().finish()
    }

    private fun initRecyclerView() {
        mRecyclerView.layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        mAdapter = SelectFilmEpisodeAdapter(mData,mUploadName)
        // Each click flips the row's flag and moves mSelectNum. Selecting three rows and then
        // clearing one leaves 2, so the button reads 确认添加(2); back at 0 it returns to 全部添加.
        mAdapter?.setOnItemChildClickListener { _, _, position ->
            val bean = mData[position]
            bean.isSelect = !bean.isSelect
            if (bean.isSelect){
                mSelectNum ++
            }else{
                mSelectNum --
            }
            if (mSelectNum > 0){
                mAddBtn.text = "确认添加(${mSelectNum})"
            }else{
                mAddBtn.text = "全部添加"
            }
            // Only the toggled row is redrawn.
            mAdapter?.notifyItemChanged(position)
        }
        mAdapter?.setLoadMoreView(CustomLoadMoreView())
        mAdapter?.setOnLoadMoreListener({
            // Every load-more request passes the same mPid, and no page number is given from here.
            presenter?.getEpisodeList(mPid)
        },mRecyclerView)
        mRecyclerView.adapter = mAdapter
    }


    private fun initListener() {
        // clicks on the panel itself are swallowed, only the outer area closes the fragment
        mLayoutView.clicks { }
        mRootView.clicks { removeFragment() }
        mBackBtn.setOnClickListener { removeFragment() }
        mAddBtn.setOnClickListener {
            // With no data loaded, the panel is only removed and nothing is sent or opened.
            if (mData.isEmpty()){
                removeFragment()
                return@setOnClickListener
            }
            // With a selection, only flagged beans are used; with none, every loaded bean is.
            val list = if (mSelectNum > 0){
                mData.filter { it.isSelect == true }
            }else{
                mData
            }
            // putParcelableArrayList requires an ArrayList, so the list is copied into one.
            val newList = ArrayList(list)
            // Vids are joined with commas, so vids 5, 8 and 13 give "5,8,13", and are sent with
            // mRoomID. The panel stays open until addSuccess finishes the host.
            if (mFrom == WatchConstants.ArgKeys.fromPlayingList()){
                var vids = ""
                newList.forEach {
                    if (vids.isNotEmpty()){
                        vids += ","
                    }
                    vids += it.vid
                }
                presenter?.addPlayingList(mRoomID,vids)
            }else{
                // Otherwise this panel is closed and the chosen videos are handed to a new sheet.
                // It goes on the back stack, so Back returns from it.
                removeFragment()
                activity?.supportFragmentManager
                        ?.beginTransaction()
                        ?.add(R.id.myc_content, CreateFilmRoomBottomSheetFragment().apply {
                            arguments = Bundle().apply {
                                putParcelableArrayList(WatchConstants.ArgKeys.videoListKey(), newList)
                            }
                        }, null)
                        ?.addToBackStack(null)
                        ?.commit()
            }
        }
    }

    private fun removeFragment() {
        // commit only schedules the removal, so onRemove runs before the fragment is actually
        // gone.
        hostActivity().supportFragmentManager
                .beginTransaction()
                .remove(this@SelectEpisodeFragment)
                .commit()
        // Runs on every close, whether from the outer area, the back button or the add button.
        mCallBack?.onRemove()
    }

    fun setFrom(from:Int){
        this.mFrom = from
    }

    fun setPid(id:Int){
        this.mPid = id
    }

    fun setCallBack(callBack:CallBack){
        this.mCallBack = callBack
    }

    fun setRoomID(roomID:Int){
        this.mRoomID = roomID
    }

    fun setUploadName(name:String){
        this.mUploadName = name
    }

    override fun onDestroyView() {
        // Adds nothing beyond the superclass.
        super.onDestroyView()
    }

    // The property forms of the setters above.
    var from: Int
        get() = mFrom
        /**
         * Without these JVM names, the property setters would compile to setFrom and the like and
         * clash with the explicit methods above.
         */
        @JvmName("assignFrom") set(value) = setFrom(value)

    var pid: Int
        get() = mPid
        @JvmName("assignPid") set(value) = setPid(value)

    var roomId: Int
        get() = mRoomID
        @JvmName("assignRoomId") set(value) = setRoomID(value)

    var uploadName: String
        get() = mUploadName
        @JvmName("assignUploadName") set(value) = setUploadName(value)

    var callBack: CallBack?
        get() = mCallBack
        /**
         * Assigns directly and, unlike setCallBack, accepts null.
         */
        @JvmName("assignCallBack") set(value) { mCallBack = value }

    /**
     * Lets the creator learn when this panel removes itself.
     */
    interface CallBack{
        fun onRemove()
    }

}
