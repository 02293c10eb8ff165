/*
 * Robolectric tests that drive the home screen through its menu, exit dialog and app lists and
 * check the intents each tap starts. home builds MainActivity, granting both storage permissions
 * first when asked. tap clicks a view and takes the next started intent, so each tap must start
 * exactly one activity. start and jpeg feed the frame screen a solid-colour photo, so saved
 * pictures can be checked pixel by pixel.
 */
package com.ixritro.photoeditor.magazinephotoframe

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.*
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import app.ui.AppUtils
import java.io.File
import kotlinx.android.synthetic.main.activity_frame.*
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    // The folder the tests expect the app to use once storage is granted.
    private val external = File(Environment.getExternalStorageDirectory(), "FrameStudio/MagazinePhotoFrame")
    private val both = arrayOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)

    private fun home(granted: Boolean = false): MainActivity {
        // Granted before building, so the activity sees the permissions from its first start.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*both)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun tap(main: MainActivity, view: View): Intent {
        view.performClick()
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun launcherOpensHomeWhichAsksForStorageAndPlacesTheFolder() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(splash.isFinishing)
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        val menu = listOf(main.startlayout, main.albumlayout, main.ratelayout, main.sharelayout, main.moreapps, main.commentlayout)
        assertEquals(listOf("Start", "Album", "Rate", "Share", "More Apps", "Comment"), menu.map { (it as TextView).text })
        // The home screen is expected to create temp.jpg in the cache and store its path as
        // tempfilepath, where FrameActivity copies picks.
        val temp = File(main.cacheDir, "temp.jpg")
        assertTrue(temp.exists() && temp.path == AppUtils.getPreference().getString("tempfilepath", ""))
        assertEquals(100, shadowOf(main).lastRequestedPermission.requestCode)
        val cached = File(main.cacheDir, "MagazinePhotoFrame")
        cached.mkdirs()
        File(cached, "old.jpg").writeText("picture")
        // Results use 0 for granted and -1 for denied. With both granted, the folder must be
        // external storage, holding old.jpg from the cache folder; with one denied, it falls back
        // to the cache folder.
        main.onRequestPermissionsResult(100, both, intArrayOf(0, 0))
        assertEquals(external.path, AppUtils.getFilePath())
        assertEquals("picture", File(external, "old.jpg").readText())
        main.onRequestPermissionsResult(100, both, intArrayOf(0, -1))
        assertEquals(cached.path, AppUtils.getFilePath())
    }

    @Test
    fun menuStartsRateShareMoreAppsAndComment() {
        val main = home()
        assertEquals("market://details?id=" + main.packageName, tap(main, main.ratelayout).dataString)
        // The share tap starts a chooser, so the text is checked on the intent it wraps.
        val share = tap(main, main.sharelayout).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("Magazine Photo Frame https://play.google.com/store/apps/details?id=" + main.packageName,
            share.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("market://search?q=pub:Ixritro", tap(main, main.moreapps).dataString)
        assertEquals(CommentActivity::class.java.name, tap(main, main.commentlayout).component!!.className)
    }

    @Test
    fun appsOpenTheirOwnStorePages() {
        val main = home()
        val list = main.apps1RecyclerView
        main.onBackPressed()
        // Running the main looper lets the dialog's grid lay out, so its children exist.
        shadowOf(Looper.getMainLooper()).idle()
        val grid = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.apps2RecyclerView)
        val picked = listOf(list.getChildAt(0), list.getChildAt(1), grid.getChildAt(2)).map { tap(main, it).dataString }
        // Rows 0 and 1 of the list and item 2 of the grid must open the packages at those
        // positions of app_packages.
        assertEquals(listOf("photocollage", "loveframes", "natureframes").map { "market://details?id=com.example.$it" }, picked)
    }

    @Test
    fun exitDialogNoKeepsActivityYesClosesItRateItOpensStore() {
        val main = home()
        main.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("market://details?id=" + main.packageName, tap(main, dialog.findViewById(R.id.rateit)).dataString)
        dialog.findViewById<View>(R.id.no).performClick()
        assertFalse(dialog.isShowing || main.isFinishing)
        // No only dismisses, so a second back press opens a new dialog, which getLatestDialog then
        // returns.
        main.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes).performClick()
        assertTrue(main.isFinishing)
    }

    /** Taps Start and hands the picker a JPEG of [color], or cancels it when null. */
    private fun start(main: MainActivity, color: Int?): FrameActivity {
        val frame = Robolectric.buildActivity(FrameActivity::class.java, tap(main, main.startlayout)).setup().get()
        val pick = shadowOf(frame).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", pick.action + " " + pick.type)
        // A cancelled pick still writes null.jpg with colour 0, but no URI is delivered.
        val photo = jpeg(File(main.filesDir, "$color.jpg"), color ?: 0)
        // The result goes straight to FrameActivity's onActivityResult, as a picker's would.
        shadowOf(frame).receiveResult(pick, if (color == null) Activity.RESULT_CANCELED else Activity.RESULT_OK,
            color?.let { Intent().setData(Uri.fromFile(photo)) })
        return frame
    }

    private fun jpeg(file: File, color: Int): File {
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(color)
        // Quality 100 keeps the solid colour as close as JPEG allows.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return file
    }

    // Native graphics give real pixels, which the colour checks need.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun startSavesEachChosenPhotoFramedAndCancelSavesNothing() {
        val main = home(granted = true)
        // These Long literals become ARGB ints: 0xff0000ff is opaque blue and 0xff00ff00 is opaque
        // green.
        for (color in listOf(0xff0000ff, 0xff00ff00)) {
            start(main, color.toInt()).save.performClick()
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Saved to $external/"))
        }
        assertTrue(start(main, null).isFinishing)
        val saved = external.listFiles()!!.map { BitmapFactory.decodeFile(it.path) }
        // Channels rounded down to 0 or 0xc0, as JPEG shifts them a little.
        val rounded = { color: Int -> color and 0xffc0c0c0.toInt() }
        // Blue decoded as 0xff0201fc, for example, masks to 0xff0000c0. The set of two shows one
        // saved picture per colour, with the photo at (150, 200).
        assertEquals(setOf(0xff0000c0.toInt(), 0xff00c000.toInt()), saved.map { rounded(it.getPixel(150, 200)) }.toSet())
        // Pixel (5, 5) must show the frame's red, not the photo, in every saved picture.
        assertTrue(saved.all { rounded(it.getPixel(5, 5)) == 0xffc00000.toInt() })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun albumShowsEveryJpgInTheFolder() {
        val main = home(granted = true)
        // All three files hold JPEG data, so only the name decides, and c.png must be left out.
        listOf("a.jpg", "b.jpg", "c.png").forEach { jpeg(File(external, it), -1) }
        val album = Robolectric.buildActivity(AlbumActivity::class.java, tap(main, main.albumlayout)).setup().get()
        // The content view's first child is the ScrollView, whose only child is the grid.
        val grid = (album.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
        assertEquals(2, grid.childCount)
        assertTrue((0..1).all { (grid.getChildAt(it) as ImageView).drawable != null })
    }
}
