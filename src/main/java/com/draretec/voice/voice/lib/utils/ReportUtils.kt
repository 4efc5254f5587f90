/*
 * Builds a string map of the banner's place, jump target and title, then looks up the analytics
 * route. The event is sent only when that route resolves to a StatsUtilService; otherwise it is
 * dropped without notice. reportFocus forwards its arguments unchanged to report.
 */
package com.draretec.voice.voice.lib.utils

import android.app.Activity
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.bean.HomeFocusBean
import com.draretec.voice.baselib.provider.route.StatsUtilService

/**
 * Reports what the user saw or tapped on the rooms home to the statistics service, when there is
 * one.
 */
object ReportUtils {

    /**
     * A banner event (e.g. focusExposure) with the banner's place, destination and name.
     */
    fun report(activity: Activity, event: String, bean: HomeFocusBean, position: Int) {
        val params = HashMap<String, String>()
        params["position"] = position.toString()
        params["destination"] = bean.jump
        params["name"] = bean.title
        // Any other result of the lookup, null included, fails the is-check below, and nothing is
        // sent.
        val service = ServiceRouter.getService("/stats/analytics")
        if (service is StatsUtilService) {
            service.onEvent(activity, event, params)
        }
    }

    /** The film home's name for [report]. */
    fun reportFocus(activity: Activity, event: String, bean: HomeFocusBean, position: Int) = report(activity, event, bean, position)
}
