/*
 * Opens the image picker as soon as it is created. The picked photo is copied to the temp file
 * named by the tempfilepath preference, stretched to the frame drawable's size and covered by the
 * frame, then shown and kept in framed. Save writes framed as a JPEG at quality 90 under a fresh
 * name in the picture folder, so earlier saves are never overwritten.
 */
package com.ixritro.photoeditor.magazinephotoframe

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.ui.AppUtils
import app.ui.ErrorReportTask
import kotlinx.android.synthetic.main.activity_frame.*
import java.io.File
import java.io.FileOutputStream

/** Start: frames a chosen photo; Save writes it as a new .jpg into AppUtils.getFilePath(). */
class FrameActivity : AppCompatActivity() {

    private var framed: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_frame)
        save.setOnClickListener { save() }
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick, or one without data, ends the activity rather than leaving an empty
        // frame.
        if (resultCode != RESULT_OK || uri == null)
            return finish()
        try {
            val temp = AppUtils.getPreference().getString("tempfilepath", "")!!
            AppUtils().copyFile(contentResolver.openInputStream(uri)!!, FileOutputStream(temp))
            val frame = BitmapFactory.decodeResource(resources, R.drawable.frame)
            val picture = Bitmap.createBitmap(frame.width, frame.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(picture)
            // A null source rect draws the whole photo scaled into the frame's bounds, whatever
            // its aspect. The frame is drawn on top, so only its transparent parts show the photo.
            canvas.drawBitmap(BitmapFactory.decodeFile(temp), null, Rect(0, 0, frame.width, frame.height), null)
            canvas.drawBitmap(frame, 0f, 0f, null)
            framedimage.setImageBitmap(picture)
            framed = picture
        } catch (e: Exception) {
            ErrorReportTask().execute("FrameActivity-onActivityResult", e.localizedMessage)
        }
    }

    private fun save() {
        val picture = framed ?: return
        try {
            val file = File.createTempFile("frame", ".jpg", File(AppUtils.getFilePath()))
            FileOutputStream(file).use { picture.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            Toast.makeText(this, "Saved to " + file.path, Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
            ErrorReportTask().execute("FrameActivity-save", e.localizedMessage)
        }
    }
}
