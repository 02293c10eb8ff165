/*
 * Robolectric tests of what the app posts to the backend and how it handles messages. Before each
 * test a local HttpServer is started and backendUrl is pointed at it. Every request it receives is
 * queued as its path, a question mark and the decoded body, and nextPost waits for the next one,
 * since BackendTask posts from a background thread.
 */
package com.ixritro.photoeditor.magazinephotoframe

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import app.ui.AppUtils
import com.google.firebase.messaging.RemoteMessage
import com.sun.net.httpserver.HttpServer
import java.net.*
import kotlinx.android.synthetic.main.activity_comment.*
import kotlinx.android.synthetic.main.activity_main.*
import java.util.concurrent.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BackendTest {

    private val posts = LinkedBlockingQueue<String>()
    private val backend = HttpServer.create(InetSocketAddress("localhost", 0), 0)

    @Before
    fun startBackend() {
        backend.createContext("/") {
            // The body is decoded whole, so the & separators remain and encoded spaces or @ read
            // back as typed.
            posts.add(it.requestURI.path + "?" + URLDecoder.decode(String(it.requestBody.readBytes()), "UTF-8"))
            // -1 means no response body; closing ends the exchange, so the app's wait for the
            // response code returns.
            it.sendResponseHeaders(200, -1)
            it.close()
        }
        backend.start()
        AppUtils.backendUrl = "http://localhost:${backend.address.port}/"
    }

    @After
    fun stopBackend() = backend.stop(0)

    /**
     * Gives null after five seconds, so a missing post fails the assertion instead of hanging.
     */
    private fun nextPost(): String? = posts.poll(5, TimeUnit.SECONDS)

    private fun service() = Robolectric.setupService(MyFirebaseMessagingService::class.java)

    @Test
    fun commentFormSendsValidFeedbackAndNamesEachProblem() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.commentlayout.performClick()
        val comment = Robolectric.buildActivity(CommentActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        fun send(vararg fields: String): String {
            comment.nameedit.setText(fields[0])
            comment.emailedit.setText(fields[1])
            comment.feedbackedit.setText(fields[2])
            comment.send.performClick()
            return ShadowToast.getTextOfLatestToast()
        }
        // The name is expected to arrive without its spaces, and this is the only send that should
        // post.
        assertEquals("Thank You.", send(" Ann ", "ann@example.com", "Lovely frames"))
        assertEquals("/feedback?name=Ann&email=ann@example.com&feedback=Lovely frames", nextPost())
        assertEquals("Please enter valid email.", send("Ann", "ann.example.com", "Lovely frames"))
        assertEquals("Please enter Feedback.", send("Ann", "ann@example.com", " x "))
        // With no active network info, the next send is expected to be refused with the data
        // message.
        shadowOf(main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        assertEquals("Please on Mobile Data/WiFi.", send("Ann", "ann@example.com", "Lovely frames"))
        // None of the three refused sends may reach the backend; one second suffices, as nothing
        // is expected.
        assertNull(posts.poll(1, TimeUnit.SECONDS))
    }

    @Test
    fun failureInAJobIsReportedWithItsPlace() {
        // A null message makes the service fail, and the empty message field matches how
        // BackendTask sends a null value.
        service().onMessageReceived(null)
        assertEquals("/error?where=MyFirebaseMessagingService-onMessageReceived&message=", nextPost())
    }

    @Test
    fun messagesShowOneNotificationThatOpensSplash() {
        val service = service()
        val manager = shadowOf(service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        service.onMessageReceived(RemoteMessage(Bundle()))
        // A message without title and desc shows nothing. Each later one leaves exactly one
        // notification, id 0, so the second replaces the first.
        assertEquals(0, manager.size())
        for ((title, desc) in listOf("New frames" to "Ten new covers", "Sale" to "All frames free")) {
            service.onMessageReceived(RemoteMessage(Bundle().apply { putString("title", title); putString("desc", desc) }))
            val shown = manager.getNotification(0)
            assertEquals(listOf(1, title, desc, service.packageName, SplashActivity::class.java.name), listOf(manager.size(),
                shown.extras.getString(Notification.EXTRA_TITLE), shown.extras.getString(Notification.EXTRA_TEXT),
                shown.channelId, shadowOf(shown.contentIntent).savedIntent.component!!.className))
        }
    }

    @Test
    fun newTokenIsStoredAndSentAgainWithLaterMessages() {
        val service = service()
        service.onNewToken("token-1234")
        assertEquals("token-1234", AppUtils.getPreference().getString("token", null))
        assertEquals("/token?token=token-1234", nextPost())
        service.onMessageReceived(RemoteMessage(Bundle()))
        // Any message, even an empty one, is expected to post the stored token again.
        assertEquals("/token?token=token-1234", nextPost())
    }
}
