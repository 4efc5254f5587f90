/*
 * Builds the tab navigator on the fragment's host activity and attaches a TabAdapter over the room
 * types. Each invocation creates a new navigator.
 */
package com.draretec.android.watch.lib.view

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class NavigatorFactory(val fragment: WatchFilmHomeFragment) : () -> CommonNavigator {
    override fun invoke(): CommonNavigator {
        return createNavigator()
    }

    fun createNavigator(): CommonNavigator {
        val commonNavigator = CommonNavigator(WatchFilmHomeFragment.getHostActivity(fragment))
        // If there are no room types, the navigator is returned without an adapter.
        WatchFilmHomeFragment.getRoomTypes(fragment)?.let {
            val adapter = TabAdapter(it, this, commonNavigator)
            commonNavigator.adapter = adapter
        }
        return commonNavigator
    }
}
