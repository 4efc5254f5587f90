/*
 * Builds the room home. After the first lazy show, it asks the presenter for the room types and an
 * alert, and each showRoomTypes rebuilds the pager with one child page per type and ties the tab
 * strip to it. Each onResume asks again whether the user may create a room and which types they
 * may create; the answers show or hide the my-room entry and refill createRoomTypes. The state
 * layout's retry and refreshRoomType ask only for the types again, and finishRefresh shows the
 * content.
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.SlidingTabLayout
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.RoomHomeAdapter
import com.draretec.voice.voice.lib.bean.CheckCreateEnableResult
import com.draretec.voice.voice.lib.bean.CreateRoomType
import com.draretec.voice.voice.lib.bean.RoomTypeListResult
import com.draretec.voice.voice.lib.ui.contact.RoomHomeContact
import com.draretec.voice.voice.lib.ui.presenter.RoomHomePresenter

/**
 * 房间首页, also the room-list page SyClient hands the host: one tab per room type, and the entry
 * to the user's rooms while they may create or manage one.
 */
@Route(path = "/voice/ChatRoomFragment")
class RoomHomeFragment : BaseMVPFragment<RoomHomePresenter>(), RoomHomeContact.View {
    private val room_home_viewpager: ViewPager by lazy { findViewById<ViewPager>(R.id.room_home_viewpager) }
    private val room_home_tab: SlidingTabLayout by lazy { findViewById<SlidingTabLayout>(R.id.room_home_tab) }
    private val room_home_back: ImageView by lazy { findViewById<ImageView>(R.id.room_home_back) }
    private val room_home_myroom: TextView by lazy { findViewById<TextView>(R.id.room_home_myroom) }

    /**
     * false hides the back key; true shows a back key that finishes the host activity. It is read
     * only in initView.
     */
    private var showBackKey = false

    /**
     * Kept so that goOrderView can find a type's tab; its order is the pager's page order.
     */
    private var roomTypes: List<RoomTypeListResult> = emptyList()

    private val createRoomTypes = ArrayList<CreateRoomType>()

    override fun provideLayout() = R.layout.fragment_room_home

    /**
     * Set before the view is made; the back key is for a home opened on its own, not as a tab.
     */
    fun setShowBackKey(show: Boolean) {
        showBackKey = show
    }

    override fun initView(rootView: View) {
        presenter?.attachView(this)
        // The back key finishes the whole host activity, not just this fragment.
        room_home_back.visibility = if (showBackKey) View.VISIBLE else View.GONE
        room_home_back.setOnClickListener {
            mActivity.finish()
        }
        //我的房间
        room_home_myroom.setOnClickListener {
            // The my-room page opens in a new fragment activity only when the route gives a
            // BaseFragment; otherwise the tap does nothing.
            val fragment = ARouter.getInstance().build("/voice/MyRoomFragment ").navigation() as? BaseFragment
            fragment?.also {
                BaseFragmentActivity.launch(mActivity, it.javaClass.name)
            }
        }
        stateLayout.setCallback(object : StateLayout.StateCallback {
            override fun retry() {
                // A retry asks again only for the types, not for the alert.
                refreshRoomType()
            }
        })
    }

    override fun onLazyLoadOnce() {
        super.onLazyLoadOnce()
        presenter?.getRoomType()
        // The alert is asked for only on this first show, while the types can be asked for again
        // through a retry or refreshRoomType.
        presenter?.getRoomAlert()
    }

    override fun onResume() {
        super.onResume()
        // The user may have logged in, or used up what they may create, since the last time.
        presenter?.checkCreateEnable()
        presenter?.getCreateRoomType()
    }

    fun refreshRoomType() {
        presenter?.getRoomType()
    }

    /** A room list page's refresh ended. */
    fun finishRefresh() = showContent()

    /**
     * Turns to the order hall's tab, when there is one.
     */
    fun goOrderView() {
        // Example: types [chat, order] give index 1, so the pager turns to the second tab; with no
        // order type, indexOfFirst gives -1 and the pager stays where it is.
        val index = roomTypes.indexOfFirst { it.type == AppConfig.ROOM_TYPE_ORDER }
        if (index >= 0) {
            room_home_viewpager.currentItem = index
        }
    }

    override fun showRoomTypes(data: List<RoomTypeListResult>) {
        roomTypes = data
        // A new adapter each time replaces the old pages; passing the child fragment manager ties
        // the pages to this fragment.
        room_home_viewpager.adapter = RoomHomeAdapter(childFragmentManager, data, this)
        // Keeps every type's page alive off screen, so switching tabs does not rebuild the lists.
        room_home_viewpager.offscreenPageLimit = data.size
        room_home_tab.setViewPager(room_home_viewpager)
        // With one type or none, the tab strip is hidden and the lone page fills the pager.
        room_home_tab.visibility = if (data.size > 1) View.VISIBLE else View.GONE
    }

    override fun showCreateEnable(result: CheckCreateEnableResult) {
        room_home_myroom.visibility = View.VISIBLE
    }

    override fun showCreateDisabled() {
        room_home_myroom.visibility = View.GONE
    }

    override fun showCreateRoomTypes(data: List<CreateRoomType>) {
        createRoomTypes.clear()
        createRoomTypes.addAll(data)
    }

    override fun showLoading() {
        stateLayout.showLoading()
    }

    override fun showContent() {
        stateLayout.showContent()
    }

    override fun showState(error: StateLayout.ErrorType) {
        // Only DATA_ERROR has its own text; every other type shows the empty-list text as
        // DATA_NULL.
        if (error == StateLayout.Error.DATA_ERROR) {
            stateLayout.showError(getString(R.string.room_list_data_error), StateLayout.Error.DATA_ERROR)
        } else {
            stateLayout.showError(getString(R.string.room_list_data_null), StateLayout.Error.DATA_NULL)
        }
    }

    override fun showNoPermission() {
        // Having no permission reuses the network screen, with no text.
        stateLayout.showError("", StateLayout.Error.NETWORK_UNAVILABLE)
    }
}
