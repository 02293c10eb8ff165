/*
 * Sends one form POST per execute, on AsyncTask's background thread, to backendUrl followed by
 * path; an IOException is only logged, so callers never learn of a failure.
 */
package app.ui

import android.os.AsyncTask
import android.util.Log
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Posts its values, named by [fields], to the backend's [path] off the main thread. */
@Suppress("DEPRECATION")
open class BackendTask(private val path: String, private vararg val fields: String) : AsyncTask<String?, Void, Unit>() {

    override fun doInBackground(vararg values: String?) {
        try {
            // Values pair with fields by index and nulls are sent empty: fields name and email
            // with "Ann" and null give name=Ann&email=.
            val form = fields.indices.joinToString("&") { fields[it] + "=" + URLEncoder.encode(values[it] ?: "", "UTF-8") }
            val connection = URL(AppUtils.backendUrl + path).openConnection() as HttpURLConnection
            connection.doOutput = true
            connection.outputStream.use { it.write(form.toByteArray()) }
            connection.responseCode
        } catch (e: IOException) {
            Log.w("BackendTask", "Could not send to $path", e)
        }
    }
}
