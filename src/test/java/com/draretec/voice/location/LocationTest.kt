/*
 * Drives the location module end to end under Robolectric: the routed location service and the
 * address picker fragment, both working against the in-process backend. The helpers grant location
 * permissions, feed a fix to the shadowed LocationManager and host everything in
 * BaseFragmentActivity. Tests then poll with waitUntil, either for what the service wrote into
 * Backend.state.locations or for the places the picker's adapter received. Picker rows are read
 * only after the main looper is idled, because RecyclerView creates child views only on a layout
 * pass and the adapter's data can run ahead of what is on screen.
 */
package com.draretec.voice.location

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.location.AMapLocation
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.TransparentFragmentActivity
import com.draretec.voice.baselib.provider.route.LocationService
import com.draretec.voice.location.adapter.NearAddressAdapter
import com.draretec.voice.location.fragment.SelectAddressFragment
import com.draretec.voice.test.useBackend
import com.draretec.voice.test.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import com.draretec.voice.baselib.R as BaseR

@RunWith(RobolectricTestRunner::class)
class LocationTest {

    /**
     * JUnit builds a new instance of the class for every test method, so this is the application
     * Robolectric set up for the running test.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** The device may locate and its position is the one given, as the system settings would say. */
    private fun deviceAt(lat: Double, lng: Double) {
        // Permissions are granted before the fix is simulated, so code that checks them finds them
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The fix carries the current time instead of the default of zero.
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(location)
    }

    /**
     * Hosts a bare support Fragment so the service and the picker get a real, resumed activity:
     * setup() runs the create, start and resume steps.
     */
    private fun screen(): BaseFragmentActivity {
        val intent = Intent(app, BaseFragmentActivity::class.java)
            .putExtra(TransparentFragmentActivity.INTENT_PARAMS_FRAGMENT_NAME, Fragment::class.java.name)
            .putExtra(TransparentFragmentActivity.INTENT_PARAMS_FRAGMENT_TITLE, "发布")
        return Robolectric.buildActivity(BaseFragmentActivity::class.java, intent).setup().get()
    }

    /**
     * Each call resolves the route again; the cast throws if the route yields anything but a
     * LocationService.
     */
    private fun service() = ARouter.getInstance().build("/location/LocationServiceImpl").navigation() as LocationService

    @Test
    fun locateSendsTheDevicePositionToTheBackend() {
        // The user id set here is the key read back from Backend.state.locations below.
        useBackend(userId = 10001)
        // Clearing the entry first means the wait can only pass on a report made during this test.
        Backend.state.locations.remove(10001)
        deviceAt(31.2304, 121.4737)
        service().locate(screen(), false)
        // waitUntil returns false when its condition never came true, and assertTrue turns that
        // into a failure rather than a hang.
        assertTrue(waitUntil { Backend.state.locations[10001] != null })
        // The stored pair is latitude to longitude and must equal the simulated fix exactly, with
        // no rounding.
        assertEquals(31.2304 to 121.4737, Backend.state.locations[10001])
    }

    @Test
    fun noPositionOnTheDeviceIsANetworkError() {
        useBackend(userId = 10002)
        // Permissions are granted but no fix is simulated, so the device has no position to
        // report.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The empty string means that no callback has fired yet; each callback overwrites it with
        // its own tag.
        var outcome = ""
        // The three callbacks are passed by position, so their order here decides which tag each
        // outcome writes.
        service().requestLocation(screen(), true, { outcome = "fail" }, { outcome = "success" }, { outcome = "net" })
        assertTrue(waitUntil { outcome != "" })
        assertEquals("net", outcome)
        // The failed attempt must leave no location stored for this user.
        assertNull(Backend.state.locations[10002])
    }

    /** Opens the picker over the host screen as the hosts do; the user is at the given fix. */
    private fun openPicker(here: AMapLocation, onPick: (String) -> Unit): SelectAddressFragment {
        val activity = screen()
        val fragment = SelectAddressFragment()
        // The listener is set before the transaction, so the fragment already has its fix and its
        // pick handler when it is created.
        fragment.setAddressSelectListener(object : SelectAddressFragment.AddressSelectListener {
            override fun getLocation() = here

            override fun onAddressSelected(address: String) = onPick(address)
        })
        // The picker replaces the host's root container and goes on the back stack;
        // commitAllowingStateLoss does not throw if the host's state has already been saved.
        activity.supportFragmentManager.beginTransaction()
            .replace(BaseR.id.base_fragment_activity_root, fragment).addToBackStack(null).commitAllowingStateLoss()
        // Idling runs the pending transaction, so the fragment's view and the title exist before
        // they are read.
        ShadowLooper.idleMainLooper()
        // The picker sets its title on the host activity's title layout, not inside its own view.
        assertEquals("选择地址", activity.titleLayout().findViewById<TextView>(BaseR.id.title).text.toString())
        return fragment
    }

    /**
     * view!! throws if the fragment has no view yet, so callers must open the picker first.
     */
    private fun SelectAddressFragment.list() = view!!.findViewById<RecyclerView>(R.id.list)

    /**
     * These are the places the adapter holds, which may include places not yet laid out as rows.
     */
    private fun SelectAddressFragment.places() = (list().adapter as NearAddressAdapter).data

    /** The titles of the rows on screen, once the list has been laid out. */
    private fun SelectAddressFragment.rows(): List<String> {
        // Idling 100 ms of main-looper time lets posted layout passes run, so the children read
        // below match the latest data.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        val list = list()
        // mapNotNull drops children that have no title view, so only place rows are returned, in
        // screen order.
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.location_item_title)?.text?.toString() }
    }

    /**
     * Same coordinates as the device fix in the first test, plus a city code for the city-wide
     * search.
     */
    private val peopleSquare = AMapLocation("gps").apply { latitude = 31.2304; longitude = 121.4737; cityCode = "021" }

    @Test
    fun pickerShowsNearbyPlacesAndReturnsThePick() {
        var picked = ""
        val fragment = openPicker(peopleSquare) { picked = it }
        assertTrue(waitUntil { fragment.places().isNotEmpty() })
        // nearest first
        assertEquals(listOf("广场咖啡馆", "人民公园餐厅", "福州路书店咖啡"), fragment.rows().take(3))
        // Adapter position 1 is the second row. The pick arrives as title, semicolon, then
        // latitude and longitude joined by a comma.
        fragment.list().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("人民公园餐厅;31.232115,121.475851", picked)
    }

    @Test
    fun pickerPagesByTwentyAndEndsAtTheLastPlace() {
        val fragment = openPicker(peopleSquare) {}
        // The first page holds exactly 20 places.
        assertTrue(waitUntil { fragment.places().size == 20 })
        // reaching the end of the list asks for the next page, which is the last
        fragment.list().scrollToPosition(20)
        // rows() idles the looper on every poll, which lets the scroll lay out and the next page
        // load. 25 places means the second page brought 5, fewer than a full page of 20.
        assertTrue(waitUntil { fragment.rows().isNotEmpty() && fragment.places().size == 25 })
        assertEquals("厦门路中学", fragment.places().last().title)
    }

    @Test
    fun keywordSearchCoversTheWholeCity() {
        val fragment = openPicker(peopleSquare) {}
        assertTrue(waitUntil { fragment.places().isNotEmpty() })
        val input = fragment.view!!.findViewById<EditText>(R.id.et_input)
        input.setText("咖啡")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Fewer than 20 places means the search results replaced the full nearby page.
        assertTrue(waitUntil { fragment.places().size < 20 })
        // the far one lies outside the nearby circle; the other city's is not shown
        assertEquals(listOf("广场咖啡馆", "福州路书店咖啡", "临港咖啡馆"), fragment.rows())
    }
}
