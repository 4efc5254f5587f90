/*
 * Hosts the room-creation screen: it picks one of two routed fragments based on the room type in
 * the launch intent's extras and adds it to the content container. Both fragments come from
 * ARouter. The normal one is resolved eagerly when the activity is constructed, and the film one
 * lazily on first request. initView adds the chosen fragment and passes it the same extras.
 * Activity results are forwarded only to the normal fragment, and onResume/onPause report page
 * start and end to an analytics service when one is found.
 */
package com.draretec.voice.voice.lib.ui

import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.constant.ARouterConstants.RoomType
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.util.AppInitUtil
import com.draretec.voice.voice.lib.R

@Route(path = "/voice/RoomCreateActivity")
class RoomCreateActivity : BaseActivity() {
    /**
     * Resolved at construction, before onCreate, and even when the film fragment ends up shown;
     * the hard cast throws if the route does not yield a BaseFragment.
     */
    private var normalCreateFragment: BaseFragment = ARouter.getInstance()
        .build("/voice/CreateRoomFragment ")
        .navigation() as BaseFragment

    // Null when the route does not resolve to a BaseFragment.
    private val filmCreateFragmentDelegate: Lazy<BaseFragment?> = lazy {
        ARouter.getInstance().build("/watch/SelectFilmFragment").navigation() as? BaseFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).transparentStatusBar().init()
        AppInitUtil.init()
    }

    override fun provideLayout(): Int {
        return R.layout.activity_my_room_create
    }

    override fun isDarkStatusBar(): Boolean = false

    override fun initView() {
        addCreateFragment()
    }


    private fun addCreateFragment() {
        val intent = intent
        // Without extras this falls back to ROOM_TYPE_VOICE, but if extras exist without the key,
        // Bundle.getInt yields 0 instead.
        val type = intent?.extras?.getInt(RoomType.ROOM_TYPE)
            ?: RoomType.ROOM_TYPE_VOICE
        // Only ROOM_TYPE_FILM uses the lazily resolved fragment; if it resolves to null, no
        // fragment is added at all.
        if (type == RoomType.ROOM_TYPE_FILM) {
            val fragment = getFilmCreateFragment()
            fragment?.let {
                // The film fragment receives the full launch extras as its arguments; the tag is
                // read from the lazy delegate again, which returns the same cached instance.
                it.arguments = intent.extras
                supportFragmentManager
                    .beginTransaction()
                    .add(R.id.myc_content, fragment, getFilmCreateFragment()?.fragmentTag())
                    .commitAllowingStateLoss()
            }
        } else {
            normalCreateFragment.arguments = intent.extras
            supportFragmentManager
                .beginTransaction()
                .add(R.id.myc_content, normalCreateFragment, normalCreateFragment.fragmentTag())
                .commitAllowingStateLoss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded only while the normal fragment is attached and visible, so in film
        // mode they go no further than the base class.
        if (normalCreateFragment.isAdded && normalCreateFragment.isVisible) {
            normalCreateFragment.onActivityResult(
                requestCode, resultCode, data
            )
        }
    }

    override fun onResume() {
        // Tracking happens only if the lookup yields a StatsUtilService; otherwise it is skipped
        // without error.
        val o = ServiceRouter.findService("/stats/analytics")
        if (o is StatsUtilService) {
            o.onPageStart("sy_p_voiceroomcreateroom")
        }
        super.onResume()
    }

    override fun onPause() {
        // Uses the same page key as onPageStart in onResume, so each resumed period is closed.
        val o = ServiceRouter.findService("/stats/analytics")
        if (o is StatsUtilService) {
            o.onPageEnd("sy_p_voiceroomcreateroom")
        }
        super.onPause()
    }

    private fun getFilmCreateFragment(): BaseFragment? {
        // The first access runs the ARouter lookup; later calls return the cached result,
        // including a cached null.
        return filmCreateFragmentDelegate.value
    }
}
