/*
 * Turns a fixed menu index into one action: index 2 opens this app's store page through
 * MainAppSelectListener, and each other index starts an Intent. Exceptions are reported through
 * ErrorReportTask, tagged with the index.
 */
package com.ixritro.photoeditor.magazinephotoframe

import android.content.Intent
import android.net.Uri
import android.view.View
import app.ui.ErrorReportTask
import app.ui.MainAppSelectListener

/** The home menu: 0 start, 1 album, 2 rate, 3 share, 4 more apps, 5 comment. */
class MenuItemListener(private val index: Int, private val activity: MainActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        try {
            // Rate returns early because MainAppSelectListener starts its own Intent and catches
            // its own errors.
            if (index == 2)
                return MainAppSelectListener(activity).onAppSelected(activity.packageName)
            // Any index outside 0–4, such as 5 or -1, opens CommentActivity.
            activity.startActivity(when (index) {
                0 -> Intent(activity, FrameActivity::class.java)
                1 -> Intent(activity, AlbumActivity::class.java)
                // The chooser lets the user pick a share target for the app name plus its store
                // link.
                3 -> Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                    activity.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + activity.packageName), "Share")
                4 -> Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + activity.getString(R.string.publisher)))
                else -> Intent(activity, CommentActivity::class.java)
            })
        } catch (e: Exception) {
            ErrorReportTask().execute("MenuItemListener-$index", e.localizedMessage)
        }
    }
}
