/*
 * Lists the open finger-game challenges and lets the user accept one. Tapping a row stores it in
 * mSelectedGame and shows the hand picker. A hand button then sends the accept through a second
 * presenter with that game's id and the room id. finishAccept turns the outcome into a toast and
 * reloads the list, which also reloads whenever the page becomes visible. Create, records and
 * rules open as sub-pages over this one through open.
 */
package com.draretec.voice.fingergame.fragments

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.fingergame.R
import com.draretec.voice.fingergame.adapter.FingerGameListAdapter
import com.draretec.voice.fingergame.bean.FingerGameBean
import com.draretec.voice.fingergame.contact.FingerGameAcceptContact
import com.draretec.voice.fingergame.contact.FingerGameListContact
import com.draretec.voice.fingergame.presenter.FingerGameAcceptPresenter
import com.draretec.voice.fingergame.presenter.FingerGameListPresenter

/**
 * The open challenges of the panel: tap one, pick a hand and see whether you won. From here the
 * user posts a challenge, or opens the records and the rules.
 */
@Route(path = "/fingergame/FingerGameListFragment")
class FingerGameListFragment : BaseMVPFragment<FingerGameListPresenter>(), FingerGameListContact.View,
        FingerGameAcceptContact.View {

    override fun provideLayout() = R.layout.fragment_fingergame_list

    private val mContent by lazy { findViewById<View>(R.id.content) }
    private val mCreateBtn by lazy { findViewById<View>(R.id.btn_create) }
    private val mDescBtn by lazy { findViewById<View>(R.id.btn_desc) }
    private val mRecordBtn by lazy { findViewById<View>(R.id.btn_record) }
    private val mRecyclerView by lazy { findViewById<RecyclerView>(R.id.games) }
    private val mEmpty by lazy { findViewById<View>(R.id.games_empty) }
    private val mAcceptLayout by lazy { findViewById<View>(R.id.accept_layout) }
    private val mActions by lazy { findViewById<LinearLayout>(R.id.accept_actions) }

    /**
     * Read once, on first use; the string becomes a number only when an accept is sent.
     */
    private val mRoomId by lazy {
        // The room id comes from the panel's arguments, as in FingerGameCreateFragment.
        parentFragment?.arguments?.getString("room_id")
    }

    /**
     * A second presenter, attached to this view in initView and detached in onDestroy, handles
     * accepting while the fragment's own presenter handles the list.
     */
    private val acceptPresenter = FingerGameAcceptPresenter()

    /**
     * The challenge tapped last; the hand picked next accepts it.
     */
    private var mSelectedGame: FingerGameBean? = null

    override fun initView(rootView: View) {
        this.presenter?.attachView(this)
        acceptPresenter.attachView(this)

        // Swallow clicks on the content area
        mContent.setOnClickListener {
        }
        mCreateBtn.setOnClickListener { open(FingerGameCreateFragment()) }
        mDescBtn.setOnClickListener { open(FingerGameDescFragment()) }
        mRecordBtn.setOnClickListener { open(FingerGameRecordFragment()) }

        mRecyclerView.layoutManager = LinearLayoutManager(context)
        val adapter = FingerGameListAdapter(listOf())
        adapter.setOnItemChildClickListener { _, _, position ->
            mSelectedGame = adapter.data[position]
            mAcceptLayout.visibility = View.VISIBLE
        }
        mRecyclerView.adapter = adapter

        // Each child's tag is the finger id sent: r, s or p.
        for (i in 0 until mActions.childCount) {
            mActions.getChildAt(i).setOnClickListener {
                // With no challenge selected, a hand tap does nothing.
                val game = mSelectedGame ?: return@setOnClickListener
                stateLayout.showLoading(true)
                // A room_id that is missing or not a number sends 0.
                acceptPresenter.acceptFingerGame(it.tag.toString(), game.id.toString(), mRoomId?.toIntOrNull() ?: 0)
            }
        }
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        this.presenter?.getFingerGameList()
    }

    /**
     * Sub-pages are added over this one and hidden with it in the same back-stack entry, so
     * popBackStack brings the list back (and onVisibleToUser reloads it).
     */
    private fun open(fragment: BaseFragment) {
        fragmentManager?.beginTransaction()?.add(R.id.fingergame_pop_root, fragment)
                ?.hide(this)
                ?.addToBackStack(null)
                ?.show(fragment)
                ?.commit()
    }

    override fun showFingerGameList(data: List<FingerGameBean>) {
        (mRecyclerView.adapter as FingerGameListAdapter).setNewData(data)
        // Shown for an empty list and hidden otherwise, so a later non-empty page removes it.
        mEmpty.visibility = if (data.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * A failed accept gives the reason the presenter found: 2 short of beans, 3 already ended,
     * 4 the user's own challenge, 1 anything else.
     */
    override fun finishAccept(acceptResult: Boolean, challengeResult: Int) {
        // Whatever the outcome, the loading state ends, the picker closes and the selection
        // clears, so the next hand needs a new tap on a row.
        stateLayout.showContent()
        mAcceptLayout.visibility = View.GONE
        mSelectedGame = null
        val text = if (acceptResult) {
            // challengeResult 1 is a win and 2 a loss; every other value, 3 included, reads as a
            // draw.
            when (challengeResult) {
                1 -> R.string.fingergame_win
                2 -> R.string.fingergame_lose
                else -> R.string.fingergame_draw
            }
        } else {
            when (challengeResult) {
                2 -> R.string.fingergame_no_money
                3 -> R.string.fingergame_already_end
                4 -> R.string.fingergame_self_game
                else -> R.string.fingergame_accept_fail
            }
        }
        ToastUtils.show(getString(text))
        // Reloaded after every attempt, since an accepted or ended challenge may no longer be
        // open.
        this.presenter?.getFingerGameList()
    }

    override fun onDestroy() {
        acceptPresenter.detachView()
        super.onDestroy()
    }
}
