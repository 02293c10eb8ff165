package app.ui

import android.content.Intent
import android.net.Uri
import com.ixritro.photoeditor.magazinephotoframe.MainActivity

/** Opens an app's store page, for the apps lists, Rate and Rate it. */
class MainAppSelectListener(private val activity: MainActivity) : MainActivity.AppSelectListener {

    override fun onAppSelected(packageName: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: Exception) {
            ErrorReportTask().execute("MainAppSelectListener", e.localizedMessage)
        }
    }
}
