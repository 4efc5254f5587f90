/*
 * Shows the system message list in a StateLayout that switches between loading, empty, error and
 * content views. initView sets up the title bar, list, adapter, retry callback and presenter, then
 * starts the first load. The presenter reports back through the SettingMessageContact.View methods
 * below, and each one picks one state. A row tap sends the row's url to the presenter's
 * jumpOutsideWebView.
 */
package com.draretec.voice.im.ui.view

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.base.BaseMVPActivity
import com.draretec.voice.baselib.bean.SystemMessageList
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.im.R
import com.draretec.voice.im.adapter.SystemMessageAdapter
import com.draretec.voice.im.ui.contact.SettingMessageContact
import com.draretec.voice.im.ui.presenter.SettingMessagePresenter

/**
 * The official notices; one with a link opens it in the browser.
 */
@Route(path = "/im/SettingMessageActivity")
class SettingMessageActivity : BaseMVPActivity<SettingMessagePresenter>(), SettingMessageContact.View {

    /**
     * Starts empty; showMessages replaces its data, so the list stays blank until the presenter
     * answers.
     */
    private val adapter = SystemMessageAdapter(mutableListOf())

    override fun provideLayout() = R.layout.im_activity_setting_message

    override fun initView() {
        findViewById<TitleLayout>(R.id.im_system_title).setLeftClickListener(View.OnClickListener { finish() })
        val list = findViewById<RecyclerView>(R.id.im_system_list)
        list.layoutManager = LinearLayoutManager(this)
        adapter.setOnItemClickListener { _, _, position ->
            val url = adapter.getItem(position)?.url
            // A null item, or a null or empty url, is ignored, so rows without a link do nothing
            // when tapped.
            if (!url.isNullOrEmpty()) {
                presenter?.jumpOutsideWebView(this, url)
            }
        }
        list.adapter = adapter
        // Retry runs the same start() as the first load, so a failed or empty load can be repeated
        // from the state view.
        mStateLayout.callback = object : StateLayout.StateCallback {
            override fun onRetry() {
                presenter?.start()
            }
        }
        // attachView must come before start() so that the presenter has a view to report loading,
        // empty, error or messages to.
        presenter!!.attachView(this)
        presenter!!.start()
    }

    override fun showLoading() {
        mStateLayout.showLoading()
    }

    override fun showEmpty() {
        mStateLayout.showError(getString(R.string.im_system_message_empty), StateLayout.Kind.DATA_NULL)
    }

    override fun showError() {
        mStateLayout.showError("", StateLayout.Kind.DATA_ERROR)
    }

    override fun showMessages(list: List<SystemMessageList.SystemMessage>?) {
        mStateLayout.showContent()
        adapter.setNewData(list)
    }
}
