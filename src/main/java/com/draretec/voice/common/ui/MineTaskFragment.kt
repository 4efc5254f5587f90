/*
 * Shows a pull-to-refresh list of tasks and decides what tapping a task does, leaving data loading
 * and prize claiming to subclasses. initView registers for events, reads the arguments and builds
 * the list with an empty adapter. onLazyLoadOnce and each pull-down call requestTaskList. A
 * NEW_DAILYTASK_DATA_NOTIFY event redraws the list from getTaskList. Item clicks open the sign
 * list, navigate by task action and finish the host activity, or request a prize, depending on the
 * task's status.
 */
package com.draretec.voice.common.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.bean.TaskBean
import com.draretec.voice.baselib.constant.EventCodes
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.IHdhzService
import com.draretec.voice.baselib.provider.route.NeedLoginService
import com.draretec.voice.baselib.util.ActivityStack
import com.draretec.voice.baselib.util.EventBusHelper
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.LoginChecker
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.common.R
import com.draretec.voice.common.widget.ClassicsHeader
import com.draretec.voice.common.widget.TaskAdapter
import com.draretec.voice.common.widget.TaskMineAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class MineTaskFragment : BaseFragment() {
    protected var taskType: Int = 0

    private val refreshLayout by lazy { findViewById(R.id.room_refreshLayout) as SmartRefreshLayout }
    private val taskLayoutRoot by lazy { findViewById<View>(R.id.task_pop_root) }
    private val emptyView by lazy { findViewById<View>(R.id.empty_view) }
    private val recyclerView by lazy { findViewById(R.id.list) as RecyclerView }
    /**
     * True when the "task_list_container" argument is missing or 0. This picks TaskMineAdapter and
     * enables the status 1 navigation below.
     */
    private val isMineTask by lazy {
        (arguments?.getInt("task_list_container") ?: 0) == 0
    }

    override fun provideLayout(): Int {
        return R.layout.fragment_mine_task
    }

    override fun initView(rootView: View) {
        EventBusHelper.register(this)
        // Defaults to 0 when there are no arguments; kept protected so subclasses can read it.
        taskType = arguments?.getInt("task_fragment_type") ?: 0
        initList()
        LogUtils.e("dailyTask", " task activity init,refresh ")
        // Tapping the root hides this fragment rather than removing it, so it stays attached and
        // keeps its list.
        taskLayoutRoot.setOnClickListener {
            fragmentManager?.beginTransaction()?.hide(this)?.commit()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in initView, so events stop arriving once the views this
        // class updates are destroyed.
        EventBusHelper.unregister(this)
    }

    override fun onLazyLoadOnce() {
        super.onLazyLoadOnce()
        // Only the first load is started here; later loads come from the refresh listener set in
        // initList.
        requestTaskList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventMessage: EventMessage) {
        // Only redraws from getTaskList; it does not request new data itself.
        if (eventMessage.type == EventCodes.NEW_DAILYTASK_DATA_NOTIFY) {
            LogUtils.e("dailyTask", " task activity receive new dailytask data notify,refresh ")
            showTaskList()
        }
    }

    private fun initList() {
        refreshLayout.setRefreshHeader(ClassicsHeader(context!!))
        refreshLayout.setHeaderHeight(60F)
        refreshLayout.setOnRefreshListener { requestTaskList() }

        val layoutManger = LinearLayoutManager(context).apply { orientation = RecyclerView.VERTICAL }
        recyclerView.layoutManager = layoutManger
        recyclerView.addItemDecoration(ActivityStack.getItemDecorationVertical(context!!, R.drawable.im_divider_08000000_line))
        // The adapter starts empty; rows appear only once showTaskList passes in data.
        val list = emptyList<TaskBean>()
        val adapter = if (isMineTask) TaskMineAdapter(list) else TaskAdapter(list)
        adapter.setOnItemChildClickListener { adapter, _, position ->
            val task = adapter.data.getOrNull(position) as? TaskBean
            LogUtils.e("dailyTask", "taskadapter click task:$task")
            task?.let {
                // Sign tasks are handled first, whatever their status or list type.
                if (it.isSign()) {
                    (ARouter.getInstance().build("/hdhz/HdhzUtils").navigation() as IHdhzService)
                        .showHdhzList(context as Activity, true)
                } else if (it.status == 1 && isMineTask) {
                    // The action picks the destination. For example, action 4 with auth_model 2
                    // only shows a toast and returns, so the activity is not finished.
                    when (it.action) {
                        2 -> {          //我的音卡
                            val voiceCard = (ARouter.getInstance().build("/voice/MyVoiceCardFragment").navigation() as BaseFragment)
                            BaseFragmentActivity.start(getHostActivity(), voiceCard.javaClass.name, Bundle())
                        }
                        3 -> {          //动态
                            val needLogin = (ARouter.getInstance().build("/voice/needlogin/init").navigation() as NeedLoginService)
                            if (!needLogin.showNeedLoginTips(getHostActivity())) {
                                val voiceCard = (ARouter.getInstance().build("/mine/MomentCreateFragment").navigation() as BaseFragment)
                                BaseFragmentActivity.startForResult(this, voiceCard.javaClass.name, Bundle(), 65520,
                                    "发布动态")
                            }
                        }
                        4 -> {          //实名认证
                            // When this check returns true, the handler returns early, skipping
                            // both the scan route and the finish below.
                            if (LoginChecker.checkLoginAndRunForRoute(context)) {
                                return@setOnItemChildClickListener
                            }
                            val userInfo = SpManager.getCurrentUserInfo()
                            if (userInfo != null && userInfo.auth_model == 2) {//2已认证
                                ToastUtils.show("已认证")
                                return@setOnItemChildClickListener
                            }
                            ARouter.getInstance().build("/identify/scan").navigation()

                        }
                        5 -> {          //资料完善
                            ServiceRouter.launchActivity("/mine/EditInfoActivity")
                        }
                        else -> {
                            // Any other action just reports RESULT_OK to the host activity before
                            // it finishes.
                            activity?.setResult(Activity.RESULT_OK)
                        }
                    }
                    // Runs after every status 1 branch that did not return early, including after
                    // a screen has been launched.
                    activity?.finish()
                } else if (it.status == 2) {
                    // Status 2 hands prize claiming to the subclass.
                    requestPrize(context!!, task)
                }
            }
        }
        recyclerView.adapter = adapter
    }

    open fun showTaskList() {
        val list = getTaskList()
        // An empty list swaps the recycler for the empty view. In both cases the refresh header is
        // closed afterwards.
        if (list.isNotEmpty()) {
            (recyclerView.adapter as TaskAdapter).setNewData(list)
            recyclerView.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        } else {
            emptyView.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        }
        refreshLayout?.finishRefresh()
    }

    /**
     * Supplies the current tasks that showTaskList displays.
     */
    abstract fun getTaskList(): List<TaskBean>
    /**
     * Called on first load and on every pull-down refresh.
     */
    abstract fun requestTaskList()
    /**
     * Called when a status 2 task is clicked, with the clicked task.
     */
    abstract fun requestPrize(context: Context, task: TaskBean)
}
