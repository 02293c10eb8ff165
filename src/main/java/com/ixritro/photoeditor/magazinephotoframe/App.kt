/*
 * Sets the backend address at startup; BackendTask appends paths directly, so the setting must end
 * with a slash.
 */
package com.ixritro.photoeditor.magazinephotoframe

import android.app.Application
import app.ui.AppUtils

/** Points the backend tasks at the backend_url setting. */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        AppUtils.backendUrl = getString(R.string.backend_url)
    }
}
