/*
 * This is the launcher-style main screen. onCreate loads the shared preferences into AppUtils and
 * records screen size, status bar height and a large-screen flag in AppUtils' static fields. It
 * then attaches six menu listeners, makes sure a temp file exists in the cache, and chooses where
 * images are stored: the external folder when storage permissions are granted, otherwise an
 * app-named cache folder. If permission is granted later, onRequestPermissionsResult copies cached
 * .jpg files across. Back opens an exit dialog with a grid of apps. Every step runs inside try
 * blocks that report exceptions through ErrorReportTask instead of crashing.
 */
package com.ixritro.photoeditor.magazinephotoframe

import android.Manifest
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.DisplayMetrics
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.AppUtils
import app.ui.AppsGridAdapter
import app.ui.AppsListAdapter
import app.ui.ErrorReportTask
import app.ui.ExitClickListener
import app.ui.MainAppSelectListener
import com.google.android.gms.ads.MobileAds
import kotlinx.android.synthetic.main.activity_main.*
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * Silences warnings for deprecated calls used below, such as defaultDisplay.getMetrics and
 * getExternalStorageDirectory.
 */
@Suppress("DEPRECATION")
class MainActivity : AppCompatActivity() {

    /**
     * Callback that receives the package name of an app picked from either the horizontal list or
     * the exit dialog grid.
     */
    interface AppSelectListener {
        fun onAppSelected(packageName: String)
    }

    lateinit var apps1Adapter : AppsListAdapter

    /**
     * Built once when the activity is constructed, and the same instance is passed to both
     * adapters.
     */
    private val appSelectListener : AppSelectListener = MainAppSelectListener(this)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // All setup shares one try, so an exception at any step skips every later step, including
        // the adapter assignment.
        try {
            setContentView(R.layout.activity_main)

            val appId = this.resources.getString(R.string.admob_appid)
            MobileAds.initialize(this, appId)

            // Must run before the getPreference call below, which reads the preferences installed
            // here.
            AppUtils.updatePreference(
                this.getSharedPreferences(
                    this.packageName,
                    Context.MODE_PRIVATE
                )
            )

            val displayMetrics = DisplayMetrics()
            this.windowManager.defaultDisplay.getMetrics(displayMetrics)

            AppUtils.width = displayMetrics.widthPixels
            AppUtils.height = displayMetrics.heightPixels
            // getIdentifier returns 0 when the platform has no such dimen; in that case
            // statusBarHeight keeps whatever value it already had.
            val resourceId = this.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0)
                AppUtils.statusBarHeight = this.resources.getDimensionPixelSize(resourceId)
            // Smallest width in dp. For example, 1080x1920 px at density 3.0 gives 360 and 640 dp,
            // so the minimum is 360 and the screen is not large; the cutoff is 600.
            val smallestWidthDp = Math.min(AppUtils.width / displayMetrics.density, AppUtils.height / displayMetrics.density)
            AppUtils.isLargeScreen = smallestWidthDp >= 600


            // Each menu layout gets its own MenuItemListener with a distinct index from 0 to 5.
            startlayout.setOnClickListener(MenuItemListener(0,this))

            albumlayout.setOnClickListener(MenuItemListener(1,this))

            ratelayout.setOnClickListener(MenuItemListener(2,this))

            sharelayout.setOnClickListener(MenuItemListener(3,this))

            moreapps.setOnClickListener(MenuItemListener(4,this))

            commentlayout.setOnClickListener(MenuItemListener(5,this))


            // The temp path (cacheDir/temp.jpg) is saved to preferences and then read back;
            // createNewFile leaves an empty file when none exists.
            AppUtils.getPreference().edit().putString("tempfilepath", this.cacheDir.absolutePath+"/temp.jpg").apply()

            val tempFile = File(AppUtils.getPreference().getString("tempfilepath", ""))
            if (!tempFile.exists())
                tempFile.createNewFile()


            // Above API 19 the storage folder depends on the permission check; at 19 and below the
            // external folder is used directly.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
                checkStoragePermissions()
            }else {
                AppUtils.createFilePath(Environment.getExternalStorageDirectory().absolutePath +
                    "/FrameStudio/" +
                    this.getString(R.string.app_name).replace(" ", ""))
            }

            apps1RecyclerView.layoutManager = LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL, false
            )


            apps1Adapter = AppsListAdapter(this, appSelectListener)

            apps1RecyclerView.adapter = apps1Adapter
        }catch (e : Exception){
            ErrorReportTask().execute("MainActivity-onCreate", e.localizedMessage)
        }
    }


    /**
     * If both read and write are granted, the external folder is created now. Otherwise both are
     * requested with code 100, and the answer arrives in onRequestPermissionsResult.
     */
    fun checkStoragePermissions(){
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        )
            AppUtils.createFilePath(Environment.getExternalStorageDirectory().absolutePath +
                "/FrameStudio/" +
                this.getString(R.string.app_name).replace(" ", ""))
        else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                100
            )
        }
    }


    /**
     * Acts only on request code 100 with exactly two results. When neither is denied, it switches
     * to the external folder and copies the .jpg files that were saved in the cache folder while
     * permission was missing. For example, a user who denies at first and grants on a later launch
     * gets their earlier images copied. If either is denied, the cache folder is used instead.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        try {
            if (requestCode == 100 && grantResults.size == 2) {
                if (grantResults[0] != PackageManager.PERMISSION_DENIED && grantResults[1] != PackageManager.PERMISSION_DENIED) {
                    AppUtils.createFilePath(Environment.getExternalStorageDirectory().absolutePath +
                        "/FrameStudio/" +
                        this.getString(R.string.app_name).replace(" ", ""))

                    // Move images saved in the cache folder to the new external folder.
                    val path = this.cacheDir.absolutePath + "/" + this.getString(
                        R.string.app_name
                    ).replace(" ", "")
                    val file = File(path)
                    if (file.exists()) {
                        val files = file.list()
                        if (files != null && files.size >= 1) {
                            for (i in files.indices) {
                                // Matches any name that contains ".jpg" anywhere. Files are
                                // copied, not moved, so the cache copies stay.
                                if (files[i].indexOf(".jpg") >= 0)
                                    AppUtils().copyFile(
                                        FileInputStream(
                                            this.cacheDir.absolutePath + "/" + this.getString(R.string.app_name).replace(
                                                " ",
                                                ""
                                            ) + "/" + files[i]
                                        ),
                                        FileOutputStream(AppUtils.getFilePath() + "/" + files[i])
                                    )
                            }
                        }
                    }
                } else {
                    // This is the same cache folder that the copy loop above reads from once
                    // permission is granted.
                    AppUtils.createFilePath(this.cacheDir.absolutePath + "/" + this.getString(R.string.app_name).replace(" ", ""))
                }
            }
        }catch(e : Exception){
            ErrorReportTask().execute("MainActivity", e.message.toString())
        }

    }


    /**
     * Back never closes the activity directly; it always goes through the exit dialog.
     */
    override fun onBackPressed() {
        showExitDialog()
    }


    fun showExitDialog(){
        try {
            val builder = AlertDialog.Builder(this)
            val view = layoutInflater.inflate(R.layout.exitdialoglayout, null)
            builder.setView(view)
            // Not cancelable, so the back key and outside touches do not dismiss it; only the
            // dialog's buttons do.
            builder.setCancelable(false)
            val dialog = builder.create()

            val yes = view.findViewById(R.id.yes) as Button
            val no = view.findViewById(R.id.no) as Button
            val rateit = view.findViewById(R.id.rateit) as Button

            val apps2RecyclerView = view.findViewById(R.id.apps2RecyclerView) as RecyclerView

            apps2RecyclerView.layoutManager = GridLayoutManager(this, 3)
            // Three-column grid that shares the same selection callback as the main horizontal
            // list.
            apps2RecyclerView.adapter = AppsGridAdapter(this, appSelectListener)

            yes.setOnClickListener(ExitClickListener(this, dialog))

            no.setOnClickListener(DialogButtonListener(0, dialog))

            // Unlike "no", which gets the dialog, "rate it" gets the activity with index 1.
            rateit.setOnClickListener(DialogButtonListener(1, this))

            dialog.show()
        }catch (e : Exception){
            ErrorReportTask().execute("MainActivity-showExitLayout", e.localizedMessage)
        }
    }


    override fun onResume() {
        super.onResume()

        try {
            // Reapplied on every resume, so the screen stays portrait even after returning from
            // other screens.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }catch (e : Exception){
            ErrorReportTask().execute("MainActivity - onResume",e.localizedMessage)
        }
    }

}
