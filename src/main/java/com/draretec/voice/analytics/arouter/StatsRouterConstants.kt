/*
 * Holds the route path that StatsServiceImpl registers under and UmengUtils navigates to.
 */
package com.draretec.voice.analytics.arouter

object StatsRouterConstants {
    //分析模块服务提供者
    const val PATH = "/anaylis/stats"
}
