/*
 * Checks the three feedback fields when the send control is clicked, and either starts a
 * FeedbackTask with name, email and feedback or shows a toast for the first check that failed. The
 * checks run in a fixed order (email format, then feedback length, then network), so each click
 * shows exactly one message.
 */
package app.ui

import android.util.Patterns
import android.view.View
import android.widget.Toast
import com.ixritro.photoeditor.magazinephotoframe.CommentActivity
import kotlinx.android.synthetic.main.activity_comment.*

class FeedbackClickListener(private val activity: CommentActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The trimmed values are written back to the activity before any check, so they stay there
        // even when validation fails.
        activity.name = activity.nameedit.text.toString().trim()
        activity.email = activity.emailedit.text.toString().trim()
        activity.feedback = activity.feedbackedit.text.toString().trim()
        if(Patterns.EMAIL_ADDRESS.matcher(activity.email).matches()){
            // Needs at least two characters after trimming: "a" is rejected, "ok" passes.
            if(activity.feedback.length>1){
                if(AppUtils().isNetworkAvailable(activity)) {
                    FeedbackTask().execute(activity.name, activity.email, activity.feedback)
                    // The thank-you toast appears as soon as the task is started, whatever the
                    // task's outcome.
                    Toast.makeText(activity, "Thank You.", Toast.LENGTH_LONG).show()
                }else{
                    Toast.makeText(activity, "Please on Mobile Data/WiFi.", Toast.LENGTH_LONG).show()
                }
            }else{
                Toast.makeText(activity, "Please enter Feedback.", Toast.LENGTH_LONG).show()
            }
        }else{
            Toast.makeText(activity, "Please enter valid email.", Toast.LENGTH_LONG).show()
        }
    }
}
