/*
 * Serves one pager page per room type entry and uses the entry's title as the tab title. Types 5
 * and 7 first try a fragment from the order or watch module, found through ARouter. Every other
 * type, and any failed lookup, gets a RoomListFragment loaded with the home fragment's arguments
 * and the entry's data and type. Because the state-saving pager base class can recreate fragments
 * by itself, instantiateItem gives the home fragment and its arguments back to any
 * RoomListFragment it returns.
 */
package com.draretec.voice.voice.lib.adapter

import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.provider.route.OrderService
import com.draretec.voice.baselib.provider.route.WatchService
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.voice.lib.bean.RoomTypeListResult
import com.draretec.voice.voice.lib.ui.fragment.IRoomListFragment
import com.draretec.voice.voice.lib.ui.fragment.RoomHomeFragment
import com.draretec.voice.voice.lib.ui.fragment.RoomListFragment

class RoomHomeAdapter constructor(
    fm: FragmentManager?,
    data: List<RoomTypeListResult>,
    private val roomHomeFragment: RoomHomeFragment
) : FragmentStatePagerAdapter(fm) {

    private val typeList = data

    override fun getItem(position: Int): BaseFragment {
        return createFragment(position)
    }

    fun createFragment(position: Int): BaseFragment {
        // 类型5、7优先使用对应模块提供的页面，取不到时退回普通房间列表
        if (typeList[position].type == 5) {
            (ARouter.getInstance().build("/order/OrderServiceImpl").navigation() as? OrderService)?.getFragment()?.let {
                // The order module's fragment is returned as it is, with no arguments or room data
                // set here.
                return@createFragment it
            }
        }

        if (typeList[position].type == 7) {
            (ARouter.getInstance().build("/watch/watch").navigation() as? WatchService)?.getFragment()?.let {
                // A watch fragment that is not an IRoomListFragment is still returned, but without
                // this setup.
                if (it is IRoomListFragment) {
                    it.arguments = roomHomeFragment.arguments
                    it.setRoomHome(roomHomeFragment)
                    it.setRoomTypeData(typeList[position].data, typeList[position].type)
                    LogUtils.e("RoomHomeAdapter", it)
                }
                return@createFragment it
            }
        }

        return RoomListFragment().apply {
            arguments = roomHomeFragment.arguments
            setRoomHomeFragment(roomHomeFragment)
            setRoomTypeData(typeList[position].data, typeList[position].type)
            LogUtils.e("RoomHomeAdapter", this)
        }
    }

    override fun getCount(): Int {
        return typeList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return typeList[position].title
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        LogUtils.d("RoomHomeAdapter", "instantiateItem")
        // The base class caches the fragment on the first call, so the second call below returns
        // the same instance that was just set up.
        super.instantiateItem(container, position).run {
            if (this is RoomListFragment) {
                this.setRoomHomeFragment(roomHomeFragment)
                this.arguments = roomHomeFragment.arguments
            }
        }
        return super.instantiateItem(container, position)
    }

}
