/*
 * Covers the base library: application start-up with its modules, the channel flags, settings kept
 * by SpManager, the service router and the host that shows a fragment by name. Tests read and
 * write process-wide state such as BaseApplication.channel, SpManager and MobclickAgent.RECORDS
 * with no teardown, so each test sets what it then checks.
 */
package com.draretec.voice.baselib

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.draretec.voice.analytics.manager.UmengUtils
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.sdk.SyApplication
import com.umeng.analytics.MobclickAgent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class BaseLibTest {

    @Test
    fun appStartsWithItsModules() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is SyApplication)
        assertSame(app, BaseApplication.INSTANCE)
        // A non-null daoSession shows the database was set up while the application was created.
        assertNotNull(BaseApplication.daoSession)
        // the statistics module was started from MODULE_NEED_APP_INIT_LIST
        assertTrue(MobclickAgent.RECORDS.contains("setPageCollectionMode:MANUAL"))
    }

    @Test
    fun channelRules() {
        // Each channel value is set just before the flags that depend on it are checked; 8 and
        // then 3 overwrite it, and the last value stays for later tests.
        BaseApplication.channel = 1
        assertTrue(BaseApplication.isSDKChannel())
        assertTrue(BaseApplication.isLeading())
        assertFalse(BaseApplication.canUpdate())
        BaseApplication.channel = 8
        assertTrue(BaseApplication.isLetvChannel())
        assertFalse(BaseApplication.isCanWx())
        assertFalse(BaseApplication.canShowWatch())
        assertTrue(BaseApplication.canShowVideo())
        BaseApplication.channel = 3
        assertFalse(BaseApplication.isSDKChannel())
        assertTrue(BaseApplication.isShowChildMode())
        assertTrue(BaseApplication.canMapPositon())
        assertFalse(BaseApplication.canShowVideo())
    }

    @Test
    fun settingsAreReadBackUnderTheirKeys() {
        SpManager.setAccessToken("token-1")
        assertEquals("token-1", SpManager.getAccessToken())
        SpManager.setCurrentUserInfo(SyUserBean(userid = 42, username = "amy"))
        assertEquals("amy", SpManager.getCurrentUserInfo()!!.username)
        // a profile that arrives as JSON is read back as a user
        SpManager.setUserInfo("em_bob", """{"userid":7,"username":"bob"}""")
        assertEquals(7, SpManager.getUserInfo("em_bob")!!.userid)
        // After clearing, the token reads back as an empty string, not null, while the current
        // user reads back as null.
        SpManager.clearUserFile()
        assertEquals("", SpManager.getAccessToken())
        assertNull(SpManager.getCurrentUserInfo())
    }

    @Test
    fun routerFindsRoutesAndReportsUnknownOnes() {
        val service = ServiceRouter.getService("/stats/analytics")
        assertTrue(service is UmengUtils)
        // The router hands back the same instance for a route on each call, and null for an
        // unknown route rather than throwing.
        assertSame(service, ServiceRouter.getService("/stats/analytics"))
        assertNull(ServiceRouter.getService("/no/such/route"))
    }

    @Test
    fun fragmentActivityShowsTheFragmentUnderItsTitle() {
        val app = RuntimeEnvironment.getApplication()
        // launch only starts an intent; the test takes that intent from the shadow and builds the
        // activity from it itself.
        BaseFragmentActivity.launch(app, HelloFragment::class.java.name, Bundle().apply { putString("name", "amy") }, "我的背包")
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(BaseFragmentActivity::class.java, intent).setup().get()
        // Runs any posted fragment transaction so the fragment is attached before it is looked up.
        ShadowLooper.idleMainLooper()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.base_fragment_activity_root)
        assertTrue(fragment is HelloFragment)
        assertEquals("hello amy", (fragment!!.view as TextView).text.toString())
        // The fourth argument of launch becomes the visible title above the fragment.
        val title = activity.titleLayout()
        assertEquals(View.VISIBLE, title.visibility)
        assertEquals("我的背包", title.findViewById<TextView>(R.id.title).text.toString())
    }

    /**
     * Its whole view is one TextView built from the "name" argument; arguments!! throws if the
     * fragment is shown without a bundle.
     */
    class HelloFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            TextView(inflater.context).apply { text = "hello " + arguments!!.getString("name") }
    }
}
