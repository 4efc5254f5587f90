/*
 * Drives identity certification under Robolectric against the in-process Backend. A fresh,
 * uncertified user opens the ID scan screen. scanCard answers the camera with a generated card
 * picture whose embedded words serve as the OCR text. showFace then answers the liveness check
 * with a chosen face image. The helpers must run in that order, since each takes the scan screen's
 * next activity started for a result and asserts its class; tests then read Backend.state,
 * SpManager and the latest dialog for the outcome.
 */
package com.draretec.voice.identify

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.Base64
import android.widget.Button
import android.widget.TextView
import backend.Backend
import com.baidu.idl.face.platform.FaceStatusEnum
import com.draretec.voice.baselib.R as BaseR
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.face.lib.ui.FaceDetectExpActivity
import com.draretec.voice.identify.lib.R
import com.baidu.ocr.ui.camera.CameraActivity
import com.draretec.voice.identify.lib.ui.view.SyIDScanActivity
import com.draretec.voice.identify.lib.ui.view.SyIdentifyMainActivity
import com.draretec.voice.test.useBackend
import com.draretec.voice.test.waitUntil
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class IdentifyTest {

    /**
     * A getter, so every access gives the application of the current Robolectric run.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set anew before each test to an id taken from the backend, so no test starts with a card
     * already certified for its user.
     */
    private var me = 0

    /** A new user, not verified, logged in, who may use the camera. */
    @Before
    fun logIn() {
        useBackend()
        me = Backend.state.newUserId()
        // auth_model starts at 0, the value the refusal tests expect to stay; a successful
        // certification leaves 2.
        Backend.state.users[me] = mutableMapOf("userid" to me, "username" to "新人", "em_username" to "em$me", "auth_model" to 0)
        // useBackend runs once with no user and again once the new id has been allocated and its
        // record stored.
        useBackend(me)
        SpManager.setCurrentUserInfo(SyUserBean(userid = me, username = "新人"))
        // With the camera granted up front, the scan button goes straight to CameraActivity, which
        // scanCard asserts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    @After
    fun restore() {
        // Puts the configured age limit back to 18, since underTheAgeLimitTheFaceCheckNeverStarts
        // lowers it to 16 and the setting would carry into later tests.
        SpManager.setKeyValue(SpManager.getKeyBootConfigIdentifyAge(), "18")
    }

    /** The scan screen, opened from the settings, once the OCR is ready. */
    private fun scanScreen(): SyIDScanActivity =
        Robolectric.buildActivity(SyIDScanActivity::class.java).setup().get().also { ShadowLooper.idleMainLooper() }

    /** A face: a dark head in the upper or the lower part of the picture. */
    private fun face(low: Boolean = false): Bitmap = Bitmap.createBitmap(200, 180, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.WHITE)
        // The oval spans x 50 to 150 and either y 0 to 90 or y 90 to 180, so the two variants
        // never overlap and a low face does not match a card carrying the default high one.
        Canvas(this).drawOval(50f, if (low) 90f else 0f, 150f, if (low) 180f else 90f, Paint().apply { color = Color.DKGRAY })
    }

    private fun jpeg(bitmap: Bitmap): ByteArray = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }.toByteArray()

    /**
     * An 18-character number with the birth date as yyyyMMdd between a fixed prefix and suffix.
     * The date is today minus yearsAgo years plus daysLater days, so birthNumber(18, 1) belongs to
     * someone whose 18th birthday is tomorrow, still 17.
     */
    private fun birthNumber(yearsAgo: Int, daysLater: Int = 0): String = "110101" + SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(
        Calendar.getInstance().apply { add(Calendar.YEAR, -yearsAgo); add(Calendar.DAY_OF_YEAR, daysLater) }.time) + "0012"

    /**
     * Taps scan; the camera takes the card: the face in its top right, its words (for the OCR) in
     * the picture's comment, none when name is null.
     */
    private fun scanCard(scan: SyIDScanActivity, name: String?, number: String = "", face: Bitmap = face()) {
        scan.findViewById<Button>(R.id.sy_idscan_btn_scan).performClick()
        val camera = shadowOf(scan).nextStartedActivityForResult
        // Fails here if the scan button opened anything other than the OCR camera.
        assertEquals(CameraActivity::class.java.name, camera.intent.component?.className)
        val card = jpeg(Bitmap.createBitmap(500, 300, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.WHITE)
            // The 200 by 180 face is drawn at x 300 on a 500 by 300 card, so it fills the top
            // right, x 300 to 500 and y 0 to 180.
            Canvas(this).drawBitmap(face, 300f, 0f, null)
        })
        // A JSON object keyed by the OCR field names, each holding a words entry, with the name
        // and the number.
        val words = if (name == null) ByteArray(0) else
            JSONObject(mapOf("姓名" to mapOf("words" to name), "公民身份号码" to mapOf("words" to number))).toString().toByteArray()
        // Two marker bytes, then a two-byte big-endian length that counts itself plus the words:
        // 100 bytes of words give length 102, written as 0 and 102. With no name the comment is
        // empty, and the picture carries no words.
        val comment = if (name == null) ByteArray(0) else byteArrayOf(-1, -2, ((words.size + 2) shr 8).toByte(), (words.size + 2).toByte()) + words
        // The comment goes right after the JPEG's first two bytes, ahead of the rest of its data,
        // into the file path the camera intent asked for.
        File(camera.intent.getStringExtra("outputFilePath")!!).writeBytes(card.copyOf(2) + comment + card.copyOfRange(2, card.size))
        // The result echoes back the contentType the camera was started with.
        shadowOf(scan).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("contentType", camera.intent.getStringExtra("contentType")))
    }

    /** The liveness check finds this face and hands it back. */
    private fun showFace(scan: SyIDScanActivity, face: Bitmap = face()) {
        // Valid only right after scanCard, whose card result makes the scan screen start the
        // liveness check.
        val started = shadowOf(scan).nextStartedActivityForResult
        assertEquals(FaceDetectExpActivity::class.java.name, started.intent.component?.className)
        val check = Robolectric.buildActivity(FaceDetectExpActivity::class.java, started.intent).setup().get()
        // Reports an OK detection with the face as a Base64 JPEG under bestImage0, the image the
        // check passes on.
        check.onDetectCompletion(FaceStatusEnum.OK, "", hashMapOf("bestImage0" to Base64.encodeToString(jpeg(face), Base64.NO_WRAP)))
        // Hands the check's own result code and intent back to the scan screen, which compares
        // this face with the one on the card.
        shadowOf(scan).receiveResult(started.intent, shadowOf(check).resultCode, shadowOf(check).resultIntent)
    }

    /**
     * Null when no dialog was shown or the latest one is closed; otherwise the text of its content
     * view.
     */
    private fun dialogText(): String? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
            ?.findViewById<TextView>(BaseR.id.common_dialog_content)?.text?.toString()

    @Test
    fun cardAndFaceCertifyTheUser() {
        val number = birthNumber(30)
        val scan = scanScreen()
        scanCard(scan, "李四", number)
        showFace(scan)
        // Polls until the scan screen finishes, which happens once the backend accepts the
        // certification.
        assertTrue(waitUntil { scan.isFinishing })
        assertEquals(2, Backend.state.user(me)!!["auth_model"])
        // The backend maps the card number to this user and the name read from the card.
        assertEquals(me to "李四", Backend.state.certified[number])
        assertEquals(2, SpManager.getCurrentUserInfo()!!.auth_model)
        // The backend task keyed by this user and 103 must reach status 2.
        assertTrue(waitUntil { Backend.state.taskStatus["$me:103"] == 2 })
        // Skips other activities started meanwhile and builds the identify main screen from the
        // first intent addressed to it.
        val shown = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == SyIdentifyMainActivity::class.java.name }
        val main = Robolectric.buildActivity(SyIdentifyMainActivity::class.java, shown).setup().get()
        assertEquals(main.getString(R.string.identify_main_done), main.findViewById<TextView>(R.id.identify_main_state).text.toString())
    }

    @Test
    fun underTheAgeLimitTheFaceCheckNeverStarts() {
        val scan = scanScreen()
        // A card one day short of the default limit of 18.
        scanCard(scan, "小王", birthNumber(18, 1))
        ShadowLooper.idleMainLooper()
        // The refusal text depends on SpManager's child mode: one string for mode 0, another for
        // any other value.
        val child = if (SpManager.getChildMode() == 0) R.string.id_scan_child else R.string.id_scan_child_1
        assertEquals(scan.getString(child), dialogText())
        // No face check was started for the under-age card.
        assertNull(shadowOf(scan).nextStartedActivityForResult)
        // its only button scans again
        ShadowDialog.getLatestDialog().findViewById<TextView>(BaseR.id.common_dialog_positive).performClick()
        assertEquals(CameraActivity::class.java.name, shadowOf(scan).nextStartedActivityForResult.intent.component?.className)
        // the limit is the configured age
        SpManager.setKeyValue(SpManager.getKeyBootConfigIdentifyAge(), "16")
        val again = scanScreen()
        scanCard(again, "小王", birthNumber(18, 1))
        assertEquals(FaceDetectExpActivity::class.java.name, shadowOf(again).nextStartedActivityForResult.intent.component?.className)
    }

    @Test
    fun aCardWithoutWordsStartsNoFaceCheck() {
        val scan = scanScreen()
        scanCard(scan, null)
        // The toast may carry plain text or a custom view holding a TextView; either form is read.
        assertEquals("身份证识别失败", ShadowToast.getTextOfLatestToast() ?: (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString())
        assertNull(shadowOf(scan).nextStartedActivityForResult)
    }

    @Test
    fun anotherFaceIsNotCertified() {
        val scan = scanScreen()
        scanCard(scan, "李四", birthNumber(25))
        // The card carries the default high face while the check returns the low one, so they do
        // not match.
        showFace(scan, face(low = true))
        assertTrue(waitUntil { dialogText() == scan.getString(R.string.id_scan_auth_fail) })
        assertEquals(0, Backend.state.user(me)!!["auth_model"])
    }

    @Test
    fun aCardCertifiedForAnotherAccountIsRefused() {
        val number = birthNumber(40)
        // The number is already certified to account 10001 under the same name.
        Backend.state.certified[number] = 10001 to "李四"
        val scan = scanScreen()
        scanCard(scan, "李四", number)
        showFace(scan)
        assertTrue(waitUntil { dialogText() == scan.getString(R.string.id_scan_auth_fail) })
        assertEquals(0, Backend.state.user(me)!!["auth_model"])
        // The earlier certification stays with account 10001.
        assertEquals(10001 to "李四", Backend.state.certified[number])
    }
}
