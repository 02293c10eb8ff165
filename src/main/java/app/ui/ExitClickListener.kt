/*
 * Closes the exit dialog first and then finishes the activity, so the dialog does not outlive its
 * screen.
 */
package app.ui

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.ixritro.photoeditor.magazinephotoframe.MainActivity

class ExitClickListener(private val activity: MainActivity, private val dialog: AlertDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
        activity.finish()
    }
}
