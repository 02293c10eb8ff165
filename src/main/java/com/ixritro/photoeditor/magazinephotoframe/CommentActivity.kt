/*
 * Shows the comment form and gives its Send button a FeedbackClickListener holding this activity.
 * The name, email and feedback fields start empty and are public, within that listener's reach.
 */
package com.ixritro.photoeditor.magazinephotoframe

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.ui.FeedbackClickListener
import kotlinx.android.synthetic.main.activity_comment.*

class CommentActivity : AppCompatActivity() {

    var name = ""
    var email = ""
    var feedback = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment)
        send.setOnClickListener(FeedbackClickListener(this))
    }
}
