/*
 * Holds process-wide state shared by the activities. The screen-size fields and the backend
 * address are plain companion vars. The preferences and the picture folder must be set through
 * updatePreference and createFilePath before their getters or syncToken are used. The instance
 * methods need an AppUtils() object but keep no state of their own.
 */
package app.ui

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import java.io.File
import java.io.InputStream
import java.io.OutputStream

class AppUtils {

    companion object {
        var width = 0
        var height = 0
        var statusBarHeight = 0
        var isLargeScreen = false

        var backendUrl = "" // set by App from the backend_url setting

        private lateinit var preference: SharedPreferences
        private var filePath = ""

        fun updatePreference(preference: SharedPreferences) {
            this.preference = preference
        }

        fun getPreference() = preference

        /**
         * mkdirs returns false both when the folder already exists and when it can't be made, and
         * the path is stored either way.
         */
        fun createFilePath(path: String) {
            File(path).mkdirs()
            filePath = path
        }

        fun getFilePath() = filePath
    }

    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    fun copyFile(input: InputStream, output: OutputStream) {
        input.use { output.use { out -> input.copyTo(out) } }
    }

    fun syncToken() {
        val token = preference.getString("token", null) ?: return
        BackendTask("token", "token").execute(token)
    }
}
