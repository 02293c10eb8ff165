/* Stand-in for the ad SDK's start-up class, under the name MainActivity calls: ads are not rebuilt. */
package c.c.b.a.g.a

import android.content.Context

object Ht {

    fun a() = this

    @Suppress("UNUSED_PARAMETER")
    fun a(context: Context, appId: String, settings: Any?) {
    }
}
