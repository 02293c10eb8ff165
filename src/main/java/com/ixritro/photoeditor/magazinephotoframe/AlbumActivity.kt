/*
 * Builds its screen in code: one ImageView per .jpg file of the picture folder, in a three-column
 * grid inside a ScrollView; a failure leaves no content.
 */
package com.ixritro.photoeditor.magazinephotoframe

import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import app.ui.AppUtils
import app.ui.ErrorReportTask
import java.io.File

/** Album: the .jpg pictures in AppUtils.getFilePath(), three to a row. */
class AlbumActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            val grid = GridLayout(this)
            grid.columnCount = 3
            // A missing folder gives null, which orEmpty turns into an empty grid; .png and other
            // endings are skipped.
            for (picture in File(AppUtils.getFilePath()).listFiles().orEmpty().filter { it.name.endsWith(".jpg") }) {
                val image = ImageView(this)
                image.setImageBitmap(BitmapFactory.decodeFile(picture.path))
                // Each cell is a third of the screen width and 4:3 tall; width 1080 gives 360 by
                // 480.
                grid.addView(image, AppUtils.width / 3, AppUtils.width * 4 / 9)
            }
            setContentView(ScrollView(this).apply { addView(grid) })
        } catch (e: Exception) {
            ErrorReportTask().execute("AlbumActivity-onCreate", e.localizedMessage)
        }
    }
}
