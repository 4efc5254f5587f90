/*
 * Shows a chat-room task list inside a pull-to-refresh layout, backed by the daily-task service
 * found through the router. Data arrives asynchronously: requestTaskList only asks the service to
 * refresh, and the list is filled later when an EventBus dailyTaskUpdate message reaches onEvent,
 * which calls showTaskList to read the service's list. initList must run before any update event
 * is handled, because showTaskList casts the RecyclerView's adapter to TaskAdapter. The fragment
 * is registered on EventBus between initView and onDestroyView, and tapping the root or the back
 * arrow hides it rather than removing it.
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.bean.TaskBean
import com.draretec.voice.baselib.constant.EventCodes
import com.draretec.voice.baselib.provider.route.HdhzService
import com.draretec.voice.baselib.provider.route.IDailyTaskService
import com.draretec.voice.baselib.util.ActivityStack
import com.draretec.voice.baselib.util.EventBusHelper
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.common.widget.ClassicsHeader
import com.draretec.voice.common.widget.TaskAdapter
import com.draretec.voice.voice.lib.R
import kotlinx.android.synthetic.main.fragment_chatroom_task.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Description: 任务 页面
 */
class ChatRoomTaskFragment : BaseFragment() {
    /** 日常任务 */
    private val TASK_TYPE_DAILY = 0

    /** 新手任务 */
    private val TASK_TYPE_NEWUSER = 1

    /**
     * Read from the "task_fragment_type" argument in initView, falling back to the daily type when
     * there are no arguments or the key is absent.
     */
    private var taskType: Int = TASK_TYPE_DAILY

    /**
     * Lazily resolved on first use, so it must only be touched after the layout from provideLayout
     * has been inflated.
     */
    private val roomRefreshLayout: SmartRefreshLayout by lazy {
        findViewById(R.id.room_refreshLayout) as SmartRefreshLayout
    }

    private val taskLayoutRoot: View by lazy {
        findViewById(R.id.task_pop_root)
    }

    override fun provideLayout(): Int {
        return R.layout.fragment_chatroom_task
    }

    override fun initView(rootView: View) {
        taskType = arguments?.getInt("task_fragment_type") ?: TASK_TYPE_DAILY

        // The adapter is attached here before registering and requesting, so an update event can
        // never find the list without a TaskAdapter.
        initList()
        EventBusHelper.register(this)
        LogUtils.d("dailyTask", " task activity init,refresh ")
        requestTaskList()

        // Hiding keeps the fragment and its EventBus registration alive, so it keeps receiving
        // task updates while hidden.
        taskLayoutRoot.setOnClickListener {
            fragmentManager?.beginTransaction()?.hide(this)?.commit()
        }
        back_arrow.setOnClickListener {
            fragmentManager?.beginTransaction()?.hide(this)?.commit()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusHelper.unregister(this)
    }

    /** 根据任务类型 请求任务列表*/
    private fun requestTaskList() {
        // Both task types make the same refreshTasks call; any value other than 0 or 1 sends no
        // request, so a pull-to-refresh would never be finished.
        if (taskType == TASK_TYPE_DAILY) {
            val task = ARouter.getInstance().build("/mine/DailyTaskManager").navigation() as IDailyTaskService
            task.refreshTasks()
        } else if (taskType == TASK_TYPE_NEWUSER) {
            val task = ARouter.getInstance().build("/mine/DailyTaskManager").navigation() as IDailyTaskService
            task.refreshTasks()
        }
    }

    /** 刷新列表 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventMessage: EventMessage) {
        // Other event types are ignored; a matching event is handled on the main thread, so views
        // can be changed directly.
        if (eventMessage.type == EventCodes.dailyTaskUpdate()) {
            LogUtils.d("dailyTask", " task activity receive new dailytask data notify,refresh ")
            showTaskList()
        }
    }

    /**
     * 设置列表的布局样式、item点击事件
     */
    private fun initList() {
        roomRefreshLayout.setRefreshHeader(ClassicsHeader(context!!))
        roomRefreshLayout.setHeaderHeight(60f)
        roomRefreshLayout.setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            override fun onRefresh(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {// 刷新事件
                requestTaskList()
            }
        })
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.VERTICAL
        list.layoutManager = layoutManager
        list.addItemDecoration(ActivityStack.dividerDecoration(context!!, R.drawable.im_divider_08000000_line))
        val task = TaskAdapter(emptyList())
        // Sign-in items open the sign-in dialog, other items start the task only when status is 2,
        // and every other status does nothing on click.
        task.setOnItemChildClickListener { adapter, view, position ->
            val mTaskBean = adapter.data[position] as TaskBean
            LogUtils.d("dailyTask", "taskadapter click task:" + mTaskBean)
            // 点击 显示签到
            if (mTaskBean.isSign) {
                val service = ServiceRouter.getService("/hdhz/HdhzService")
                if (service is HdhzService) {
                    service.showSignIn(context as Activity, true)
                }
            } else {
                if (mTaskBean.status == 2) {
                    val task = ARouter.getInstance().build("/mine/DailyTaskManager").navigation() as IDailyTaskService
                    task.startTask(
                            context!!, mTaskBean
                    )
                }
            }
        }
        list.adapter = task
    }

    /** 刷新任务列表 */
    private fun showTaskList() {
        val task = ARouter.getInstance().build("/mine/DailyTaskManager").navigation() as IDailyTaskService
        val taskList = task.getTaskList()
        // When the list is empty the adapter keeps its previous data and is only hidden behind the
        // empty view.
        if (taskList.isNotEmpty()) {
            (list.adapter as TaskAdapter).setNewData(taskList)
            list.visibility = View.VISIBLE
            empty_view.visibility = View.GONE
        } else {
            empty_view.visibility = View.VISIBLE
            list.visibility = View.GONE
        }

        // Called in both branches so a pull-to-refresh spinner stops whether or not tasks were
        // returned.
        roomRefreshLayout?.finishRefresh()
    }
}
