/*
 * Shows the signed-in user's own rooms in a paged list and offers a title-bar button for creating
 * a new room. The presenter drives everything: onResume asks it whether creation is allowed, which
 * room types exist, and for a fresh first page. It answers through the MyRoomView callbacks, which
 * fill mData and mCreateRoomTypes and switch the StateLayout between loading, content and error
 * pages. Tapping a row opens that room's chat activity. The create button reads mCreateRoomTypes
 * at click time, so it only offers types the presenter has already delivered.
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.media.MediaScannerConnection
import android.os.Environment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.constant.ARouterConstants
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.util.NetworkUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.common.widget.CustomLoadMoreView
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.MyRoomListAdapter
import com.draretec.voice.voice.lib.bean.CreateRoomType
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import com.draretec.voice.voice.lib.ui.contact.MyRoomContact
import com.draretec.voice.voice.lib.ui.presenter.MyRoomPresenter
import com.draretec.voice.voice.lib.widget.CreateRoomBottomSheet

@Route(path = "/voice/MyRoomFragment ")
class MyRoomFragment : BaseMVPFragment<MyRoomPresenter>(), MyRoomContact.MyRoomView {
    private val TAG = MyRoomFragment::class.java.simpleName
    /**
     * Lazy lookups resolve on first access, so they must not be touched before the layout is
     * inflated; initView is the first user.
     */
    private val myRoomListView: RecyclerView by lazy { findView(R.id.room_manage_recyclerview) as RecyclerView }
    private val titleBar: TitleLayout by lazy { findView(R.id.room_info_header) as TitleLayout }
    private lateinit var mMyRoomListAdapter: MyRoomListAdapter
    /**
     * Backing list for the adapter; click handling and the error callbacks read it to decide
     * between a full-page error and a toast.
     */
    private val mData = mutableListOf<RoomBean>()
    /**
     * Filled only by showCreateRoomType; the create-button click reads it at click time rather
     * than when the listener is installed.
     */
    private val mCreateRoomTypes = mutableListOf<CreateRoomType>()


    override fun provideLayout(): Int {
        return R.layout.activity_myroom_info
    }

    override fun onResume() {
        super.onResume()
        Log.e(TAG, "onResume" + isHidden)
        // These two run even while the fragment is hidden, so the create button and its type list
        // stay current; only the list refresh waits for visibility.
        mPresenter?.checkCreateEnable()
        mPresenter?.getCreateRoomType()
        if (!isHidden) {
            getMyRoomList()
        }
    }

    fun getMyRoomList() {
        mPresenter?.refresh()
    }

    private fun setTopText(title: Int) {
        titleBar.setTitleText(getString(title))
    }

    override fun initView(rootView: View) {
        Log.e(TAG, "initView")
        // Attaching here, before the state layout and adapter exist, assumes the presenter does
        // not call back synchronously.
        mPresenter?.attachView(this)
        val stateLayout = findView(R.id.myroom_loading) as StateLayout
        setStateLayout(stateLayout)
        getStateLayout().setCallback(object : StateLayout.StateCallback {
            override fun onRetry() {
                getMyRoomList()
            }

        })
        // Keeps the create button invisible (the value of View.INVISIBLE) until showCreateRoom
        // reveals it with 0.
        titleBar.setRightVisibility(4)
        setTopText(R.string.room_home_myhome)
        // The adapter is built over mData itself, which is why showMyRoomList refills that list in
        // place instead of replacing it.
        mMyRoomListAdapter = MyRoomListAdapter(mData)
        mMyRoomListAdapter.bindToRecyclerView(myRoomListView)
        //加载更多
        mMyRoomListAdapter.setLoadMoreView(CustomLoadMoreView())
        // Scrolling to the end asks the presenter for the next page; results come back through
        // showMyRoomList or errorNoData.
        mMyRoomListAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                mPresenter?.loadMore()
            }


        }, myRoomListView)

        mMyRoomListAdapter.setOnItemClickListener { adapter, view, positiont ->
            if (NetworkUtils.isConnected()) {
                // The position indexes mData directly; when offline the tap is ignored silently.
                val room = mData[positiont]
                gotoChatRoom(room)
            }
        }


        val mLinearLayoutManager = LinearLayoutManager(getHostActivity())

        myRoomListView.layoutManager = mLinearLayoutManager

        titleBar.setLeftClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                getHostActivity().finish()
            }


        })
    }

    /**
     * Each call replaces the whole list, so the presenter must pass every room loaded so far, not
     * only the newest page.
     */
    override fun showMyRoomList(rooms: List<RoomBean>, hasMore: Boolean) {
        mData.clear()
        mData.addAll(rooms)
        mMyRoomListAdapter.notifyDataSetChanged()
        // Load-more is re-enabled here because errorNoData may have turned it off after an earlier
        // failure.
        mMyRoomListAdapter.setEnableLoadMore(true)
        mMyRoomListAdapter.loadMoreComplete()
        // With hasMore false the footer switches to its end state and no further load-more
        // requests fire.
        if (!hasMore) {
            mMyRoomListAdapter.loadMoreEnd()
        }
    }

    fun gotoChatRoom(room: RoomBean) {
        // Video rooms are refused with a tip unless isShowChildMode returns true; every other room
        // type goes straight to ChatRoomActivity with an empty second argument.
        if (room.type == ARouterConstants.RoomType.ROOM_TYPE_VIDEO && !BaseApplication.isShowChildMode()) {
            ToastUtils.showTip("请使用其他客户端进行视频直播")
            return
        }
        ChatRoomActivity.start(room.id, "", false)
    }


    override fun showCreateRoom(isSingle: Boolean) {
        titleBar.setRightText(getString(R.string.roomcreate_title))
        // The value 0 is View.VISIBLE, undoing the hide done in initView.
        titleBar.setRightVisibility(0)
        //实现创建房间
        titleBar.setRightClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Each flag is 0 or 1, so the flags can be added together and combined bitwise
                // below.
                var isVoiceOpen = 0
                var isVideoOpen = 0
                var isFilmOpen = 0
                var isRoomOpen = 0;
                // A type counts only when its id matches and can_create is 1; ids outside the
                // three known types are ignored.
                if (mCreateRoomTypes.isNotEmpty()) {
                    for (type in mCreateRoomTypes) {
                        if (type.id == ARouterConstants.RoomType.ROOM_TYPE_VOICE && type.can_create == 1) {
                            isVoiceOpen = 1
                        } else if (type.id == ARouterConstants.RoomType.ROOM_TYPE_VIDEO && type.can_create == 1) {
                            isVideoOpen = 1
                        } else if (type.id == ARouterConstants.RoomType.ROOM_TYPE_FILM && type.can_create == 1) {
                            isFilmOpen = 1
                        }
                    }

                }

                //过稿开关
                isRoomOpen = isFilmOpen and Integer.parseInt(SpManager.getKeyValue(SpManager.keyBootCreateMovieSwitch, "0"))

                // For example, voice 1, video 0 and film 1 sum to 2 and open the chooser sheet. A
                // sum of exactly 1 navigates directly, checking voice, then video, then film. A
                // sum of 0, which includes an empty type list, falls to the toast.
                if (isVoiceOpen + isVideoOpen + isRoomOpen > 1) {
                    // The sheet receives the three flags as booleans so it can show only the
                    // enabled choices.
                    val createRoomBottomSheet = CreateRoomBottomSheet(getHostActivity(), isVoiceOpen == 1, isVideoOpen == 1, isRoomOpen == 1)

                    // Every choice opens the same create screen, differing only in room type;
                    // isSingle picks personal or union creation in every branch.
                    createRoomBottomSheet.setCallback(object : CreateRoomBottomSheet.Callback2 {
                        override fun onFilmClick(view: View) {
                            ARouter.getInstance().build("/voice/RoomCreateActivity")
                                    .withInt(ARouterConstants.RoomType.ROOM_TYPE, ARouterConstants.RoomType.ROOM_TYPE_FILM)
                                    .withInt(ARouterConstants.CreateType.CREATE_TYPE, if (isSingle) ARouterConstants.CreateType.CREATE_TYPE_PERSON else ARouterConstants.CreateType.CREATE_TYPE_UNION).navigation()

                        }

                        override fun onVideoClick(view: View) {
                            ARouter.getInstance().build("/voice/RoomCreateActivity")
                                    .withInt(ARouterConstants.RoomType.ROOM_TYPE, ARouterConstants.RoomType.ROOM_TYPE_VIDEO)
                                    .withInt(ARouterConstants.CreateType.CREATE_TYPE, if (isSingle) ARouterConstants.CreateType.CREATE_TYPE_PERSON else ARouterConstants.CreateType.CREATE_TYPE_UNION).navigation()

                        }

                        override fun onVoiceClick(view: View) {
                            ARouter.getInstance().build("/voice/RoomCreateActivity")
                                    .withInt(ARouterConstants.RoomType.ROOM_TYPE, ARouterConstants.RoomType.ROOM_TYPE_VOICE)
                                    .withInt(ARouterConstants.CreateType.CREATE_TYPE, if (isSingle) ARouterConstants.CreateType.CREATE_TYPE_PERSON else ARouterConstants.CreateType.CREATE_TYPE_UNION).navigation()

                        }

                    })
                    createRoomBottomSheet.show()
                } else if (isVoiceOpen == 1) {
                    ARouter.getInstance().build("/voice/RoomCreateActivity")
                            .withInt(ARouterConstants.RoomType.ROOM_TYPE, ARouterConstants.RoomType.ROOM_TYPE_VOICE)
                            .withInt(ARouterConstants.CreateType.CREATE_TYPE, if (isSingle) ARouterConstants.CreateType.CREATE_TYPE_PERSON else ARouterConstants.CreateType.CREATE_TYPE_UNION).navigation()
                } else if (isVideoOpen == 1) {
                    ARouter.getInstance().build("/voice/RoomCreateActivity")
                            .withInt(ARouterConstants.RoomType.ROOM_TYPE, ARouterConstants.RoomType.ROOM_TYPE_VIDEO)
                            .withInt(ARouterConstants.CreateType.CREATE_TYPE, if (isSingle) ARouterConstants.CreateType.CREATE_TYPE_PERSON else ARouterConstants.CreateType.CREATE_TYPE_UNION).navigation()
                } else if (isRoomOpen == 1) {
                    ARouter.getInstance().build("/voice/RoomCreateActivity")
                            .withInt(ARouterConstants.RoomType.ROOM_TYPE, ARouterConstants.RoomType.ROOM_TYPE_FILM)
                            .withInt(ARouterConstants.CreateType.CREATE_TYPE, if (isSingle) ARouterConstants.CreateType.CREATE_TYPE_PERSON else ARouterConstants.CreateType.CREATE_TYPE_UNION).navigation()
                } else {
                    ToastUtils.showToast("")
                }
            }
        })
        //直接扫描，免去在图库重启才能显示图片的问题
        MediaScannerConnection.scanFile(context, arrayOf(Environment.getExternalStorageDirectory().absolutePath), null, null)

    }

    override fun loading() {
        getStateLayout().showLoading()
    }

    override fun showContent() {
        getStateLayout().showContent()
    }

    /**
     * Without any rows a full-page network error is shown; if rooms are already listed they stay
     * visible and only a toast appears.
     */
    override fun errorNoNet() {
        if (mData.isEmpty()) {
            getStateLayout().showError("", StateLayout.ErrorType2.NETWORK_UNAVILABLE)
        } else {
            ToastUtils.showToastRes(com.draretec.voice.network.lib.R.string.netError_noNet)
        }
    }

    override fun errorNoData(error: StateLayout.ErrorType2) {
        // Stops the footer spinner and blocks further page requests until the next successful
        // showMyRoomList.
        mMyRoomListAdapter.loadMoreComplete()
        mMyRoomListAdapter.setEnableLoadMore(false)
        // The error page appears only when nothing is listed; with rows present a failed load-more
        // leaves the list as it is.
        if (mData.isEmpty()) {
            // DATA_ERROR shows retry, which calls getMyRoomList; any other error type is treated
            // as an empty result and hides retry.
            if (error == StateLayout.ErrorType2.DATA_ERROR) {
                getStateLayout().showError(getString(R.string.room_list_data_error), StateLayout.ErrorType2.DATA_ERROR)
                getStateLayout().setRetryVisible(true)
            } else {
                getStateLayout().showError(getString(R.string.room_list_data_null), StateLayout.ErrorType2.DATA_NULL)
                getStateLayout().setRetryVisible(false)
            }
        }
    }

    /**
     * Replaces the stored types in place, so a later create click sees the latest permissions even
     * though its listener was installed earlier.
     */
    override fun showCreateRoomType(data: MutableList<CreateRoomType>) {
        mCreateRoomTypes.clear()
        mCreateRoomTypes.addAll(data)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
