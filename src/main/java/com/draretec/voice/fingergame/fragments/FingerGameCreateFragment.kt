/*
 * Lets the user pick one prize from a horizontal list and one entry from the actions row, then
 * creates a game for the room whose id comes from the parent fragment's arguments. initView
 * attaches the presenter, wires the listeners, installs an empty adapter and only then requests
 * prizes, so the presenter's showPrizeList callback finds an adapter to fill. The publish tap runs
 * prize, action and network checks, then a balance check whose success shows a loader and asks the
 * presenter to create the game. finishCreate hides that loader and reacts to the result code. The
 * chosen action is kept in mSelectedAction, and the chosen prize is kept by the adapter.
 */
package com.draretec.voice.fingergame.fragments

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.util.BalanceChecker
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.NetworkUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.baselib.widget.SpaceItemDecoration2
import com.draretec.voice.fingergame.R
import com.draretec.voice.fingergame.adapter.FingerGamePrizesAdapter
import com.draretec.voice.fingergame.bean.FingerGamePrizeBean
import com.draretec.voice.fingergame.contact.FingerGameCreateContact
import com.draretec.voice.fingergame.presenter.FingerGameCreatePresenter

class FingerGameCreateFragment : BaseMVPFragment<FingerGameCreatePresenter>(), FingerGameCreateContact.View {


    override fun provideLayout() = R.layout.fragment_fingergame_create

    private val mUpper by lazy {
        findViewById<View>(R.id.upper)
    }

    private val mDescBtn by lazy {
        findViewById<View>(R.id.btn_desc)
    }

    private val mRecordBtn by lazy {
        findViewById<View>(R.id.btn_record)
    }
    private val mStartBtn by lazy {
        findViewById<View>(R.id.btn_publish)
    }

    private val mRecyclerView by lazy {
        findViewById<RecyclerView>(R.id.prizes)
    }

    private val mActions by lazy {
        findViewById<LinearLayout>(R.id.actions)
    }

    private val mContent by lazy {
        findViewById<View>(R.id.content)
    }

    private val mBackBtn by lazy {
        findViewById<View>(R.id.back_arrow)
    }

    /**
     * Null when there is no parent fragment or no "room_id" argument; a null or non-numeric value
     * is sent to the presenter as room 0.
     */
    private val mRoomId by lazy {
        parentFragment?.arguments?.getString("room_id")
    }

    /**
     * Index of the selected child in mActions, or -1 when none is selected; ActionClickListener
     * writes it and the publish check reads it.
     */
    private var mSelectedAction = -1

    override fun initView(rootView: View) {
        // Attached before getPrizeList runs at the end of this method, so the presenter's
        // callbacks reach this view.
        this.presenter?.attachView(this)

        // Swallow clicks on the content area
        mContent.setOnClickListener {
        }
        mBackBtn.visibility = View.VISIBLE

        // finishCreate also triggers this listener through performClick to close the page after a
        // successful create.
        mUpper.setOnClickListener {
            fragmentManager?.popBackStack()
        }

        mBackBtn.setOnClickListener {
            fragmentManager?.popBackStack()
        }

        mDescBtn.setOnClickListener {
            // The new page is added over the pop root while this fragment is hidden, and the
            // transaction goes on the back stack, so popBackStack shows this fragment again.
            val fragment = FingerGameDescFragment()
            fragmentManager?.beginTransaction()?.add(R.id.fingergame_pop_root,
                    fragment)
                    ?.hide(this)
                    ?.addToBackStack(null)
                    ?.show(fragment)
                    ?.commit()
        }

        mRecordBtn.setOnClickListener {
            val fragment = FingerGameRecordFragment()
            fragmentManager?.beginTransaction()?.add(R.id.fingergame_pop_root,
                    fragment)
                    ?.hide(this)
                    ?.addToBackStack(null)
                    ?.show(fragment)
                    ?.commit()
        }

        // Checks run in this order and stop at the first failure; only a missing network returns
        // without a toast here.
        mStartBtn.setOnClickListener {
            val adapter = mRecyclerView.adapter as FingerGamePrizesAdapter
            val selectedPrize = adapter.getSelectedPrize()
            if (selectedPrize == null) {
                ToastUtils.show(getString(R.string.toast_choose_present))
                return@setOnClickListener
            }

            if (mSelectedAction == -1) {
                ToastUtils.show(getString(R.string.toast_choose_finger))
                return@setOnClickListener
            }

            if (!NetworkUtils.isNetworkConnected()) {
                return@setOnClickListener
            }

            // Falls back to the application context when this fragment is no longer attached.
            BalanceChecker.checkBalance(context ?: BaseApplication.INSTANCE.applicationContext,
                    SpManager.getCurrentUserInfo(),
                    object : BalanceChecker.Callback2 {
                        override fun onSuccess() {
                            // The loader stays up until finishCreate calls showContent.
                            stateLayout.showLoading(true)
                            presenter?.let { presenter ->
                                val actionTag = mActions.getChildAt(mSelectedAction) .tag .toString()
                                val giftId = selectedPrize.id.toString()

                                presenter.createFingerGame(actionTag, giftId, mRoomId?.toIntOrNull() ?: 0)
                            }
                        }

                        override fun onDismiss() {
                        }
                    })
        }

        // Each listener keeps its child's index, which also indexes FINGER_ARRAY, so the row must
        // have no more children than that array has entries.
        for (i in 0 until mActions.childCount) {
            val childAt = mActions.getChildAt(i)
            childAt.setOnClickListener(ActionClickListener(i))
        }


        initList()

        this.presenter?.getPrizeList()
    }

    private fun initList() {
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        mRecyclerView.layoutManager = manager

        val spaceItemDecoration = SpaceItemDecoration2(DensityUtils.dp2px(24.5f))
        mRecyclerView.addItemDecoration(spaceItemDecoration)

        // Starts empty so that showPrizeList can cast and fill it later.
        val adapter = FingerGamePrizesAdapter(listOf())
        // Mark the tapped prize as the selected one
        adapter.setOnItemChildClickListener { _, _, position ->
            adapter.setSelectedPosition(position)
        }
        mRecyclerView.adapter = adapter
    }

    override fun finishCreate(result: Int) {
        stateLayout.showContent()
        // Only codes 0 and 2 produce a message; any other code just removes the loader and leaves
        // the page open.
        when (result) {
            0 -> {
                ToastUtils.show(getString(R.string.toast_create_game_ok))
                mUpper.performClick()
            }
            2 -> {
                ToastUtils.show(getString(R.string.fingergame_no_money))
            }
        }
    }

    override fun showPrizeList(data: List<FingerGamePrizeBean>) {
        // An empty list hides the RecyclerView but leaves the adapter's earlier items in place.
        if (data.isNotEmpty()) {
            val adapter = mRecyclerView.adapter as FingerGamePrizesAdapter
            adapter.setNewData(data)
            mRecyclerView.visibility = View.VISIBLE
        } else {
            mRecyclerView.visibility = View.GONE
        }
    }

    /**
     * Indexed by action child position: first is the unselected drawable and second is the
     * selected one.
     */
    private val FINGER_ARRAY = arrayOf(Pair(R.drawable.rock_big, R.drawable.rock_selected),
            Pair(R.drawable.scissor_big, R.drawable.scissor_selected),
            Pair(R.drawable.paper_big, R.drawable.paper_selected))

    /**
     * Keeps at most one action selected; tapping the selected action again clears the selection.
     */
    private inner class ActionClickListener(private val actionIndex: Int) : View.OnClickListener {

        override fun onClick(v: View?) {
            val childAt = mActions.getChildAt(actionIndex) as ViewGroup
            if (mSelectedAction == -1) { // 第一次点击
                childAt.getChildAt(0).setBackgroundResource(R.drawable.circle_yellow)
                childAt.getChildAt(1).setBackgroundResource(FINGER_ARRAY[actionIndex].second)

                mSelectedAction = actionIndex
            } else { // 已经有了点击
                // Trace with action 1 selected: a tap on 1 resets its drawables and sets the index
                // to -1. A tap on 2 first resets 2, then resets the old child 1, then highlights 2
                // and stores index 2.
                childAt.getChildAt(0).setBackgroundResource(R.drawable.circle_white)
                childAt.getChildAt(1).setBackgroundResource(FINGER_ARRAY[actionIndex].first)

                if (mSelectedAction == actionIndex) {
                    mSelectedAction = -1
                    return
                } else {
                    val oldChild = mActions.getChildAt(mSelectedAction) as ViewGroup
                    oldChild.getChildAt(0).setBackgroundResource(R.drawable.circle_white)
                    oldChild.getChildAt(1).setBackgroundResource(FINGER_ARRAY[mSelectedAction].first)
                    childAt.getChildAt(0).setBackgroundResource(R.drawable.circle_yellow)
                    childAt.getChildAt(1).setBackgroundResource(FINGER_ARRAY[actionIndex].second)
                }

                mSelectedAction = actionIndex
            }
        }
    }
}
