/*
 * Handles push messages and token refreshes. A received message with a non-empty data map becomes
 * a notification built from its "title" and "desc" entries; tapping it opens SplashActivity. Every
 * received message, and every new token, ends with AppUtils().syncToken(). Both entry points load
 * the shared preferences into AppUtils first, because the service can run without MainActivity
 * having done so. Exceptions are reported through ErrorReportTask rather than thrown.
 */
package com.ixritro.photoeditor.magazinephotoframe

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import app.ui.AppUtils
import app.ui.ErrorReportTask
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import android.os.Build

class MyFirebaseMessagingService : FirebaseMessagingService() {


    /**
     * On API 26 and above it creates the channel if needed and posts through it; below that it
     * builds the notification with an explicit default sound.
     */
    fun sendNotification(message : RemoteMessage) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager =
                    this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                // The id of the channel.
                val id = this.packageName

                // The channel, whose id is the package name, is created only once. Its visible
                // name comes from the title of the message that created it, and later titles do
                // not rename it.
                if (null == notificationManager.getNotificationChannel(id)) {
                    val channel =
                        NotificationChannel(id, message.data["title"], NotificationManager.IMPORTANCE_HIGH)
                    channel.enableVibration(true)
                    notificationManager.createNotificationChannel(channel)
                }
                val builder = NotificationCompat.Builder(this, id)
                val intent = Intent(this, SplashActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // Request code 0 with FLAG_ONE_SHOT means the pending intent can be sent only
                // once.
                val pendingIntent = PendingIntent.getActivity(
                    this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT
                )

                builder.setContentTitle(message.data["title"])
                builder.setSmallIcon(R.mipmap.ic_launcher_round)
                builder.setContentText(message.data["desc"])
                builder.setDefaults(NotificationCompat.DEFAULT_ALL)
                builder.setAutoCancel(true)
                builder.setContentIntent(pendingIntent)
                val text = message.data["desc"]
                if (text != null)
                    builder.setTicker(text)

                // Notification id 0 is used in both branches, so each new notification replaces
                // the previous one instead of stacking.
                notificationManager.notify(0 /* ID of notification */, builder.build())
            } else {
                val intent = Intent(this, SplashActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(
                    this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT
                )
                val notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                // The channel id given here is not used by the platform below API 26.
                val mNotifyBuilder = NotificationCompat.Builder(this, this.packageName)
                mNotifyBuilder.setContentTitle(message.data["title"])
                mNotifyBuilder.setContentText(message.data["desc"])
                mNotifyBuilder.setAutoCancel(true)
                mNotifyBuilder.setSmallIcon(R.mipmap.ic_launcher_round)
                mNotifyBuilder.setSound(notificationSound)
                mNotifyBuilder.setContentIntent(pendingIntent)
                val mNotificationManager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                mNotificationManager.notify(0, mNotifyBuilder.build())
            }
        }catch(e : Exception){
            ErrorReportTask().execute("MyFirebaseMessagingService-sendNotification", e.localizedMessage)
        }
    }

    /**
     * A null message makes the !! below throw; the exception is caught and reported, and syncToken
     * is skipped.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        try {
            AppUtils.updatePreference(
                this.getSharedPreferences(
                    this.packageName,
                    Context.MODE_PRIVATE
                )
            )

            // Messages with an empty data map post no notification, but they still reach
            // syncToken.
            if (remoteMessage!!.data.isNotEmpty()) {
                sendNotification(remoteMessage)
            }
            // Runs on every received message, not only when the token changes.
            AppUtils().syncToken()
        }catch (e : Exception){
            ErrorReportTask().execute("MyFirebaseMessagingService-onMessageReceived", e.localizedMessage)
        }
    }



    /**
     * Stores the new token in the shared preferences.
     */
    override fun onNewToken(token: String) {
        try {
            AppUtils.updatePreference(
                this.getSharedPreferences(
                    this.packageName,
                    Context.MODE_PRIVATE
                )
            )
            // The new token is saved under "token" before syncToken is called.
            AppUtils.getPreference().edit().putString("token", token).apply()
            AppUtils().syncToken()
        }catch (e : Exception){
            ErrorReportTask().execute("MyFirebaseMessagingService-onNewToken", e.localizedMessage)
        }

    }
}
