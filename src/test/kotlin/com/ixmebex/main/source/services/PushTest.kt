/*
 * Drives MyFirebaseMessagingService directly after a user is signed up on a local server.
 * onNewToken must reach the server's token store, and onMessageReceived must post exactly one
 * notification, checked through Robolectric shadows.
 */
package com.ixmebex.main.source.services

import com.ixmebex.main.signUpAndIn
import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.ixmebex.main.MainActivity
import kotlinx.coroutines.runBlocking
import localbackend.LocalBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A new push token is registered with the push service; a message shows as a notification opening the app. */
@RunWith(RobolectricTestRunner::class)
class PushTest {

    @Test
    fun newTokenIsRegisteredAndAMessageOpensTheApp() {
        val backend = LocalBackend.start()
        try {
            val email = "push@example.com"
            val userId = runBlocking { backend.signUpAndIn(email).first }
            val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
            service.onNewToken("token-1")
            // Registration finishes on another thread, so the store is polled under its lock for
            // up to five seconds.
            val deadline = System.currentTimeMillis() + 5000
            while (synchronized(backend.store) { backend.store.pushTokens[userId] } == null && System.currentTimeMillis() < deadline) Thread.sleep(50)
            assertEquals("token-1", synchronized(backend.store) { backend.store.pushTokens[userId] })

            // The title and body arrive as data entries under these keys, not as a notification
            // payload.
            service.onMessageReceived(RemoteMessage.Builder("app").setData(mapOf(
                "pinpoint.notification.title" to "Low tank", "pinpoint.notification.body" to "House is at 18%")).build())
            val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val shown = shadowOf(manager).allNotifications.single()
            assertEquals("House is at 18%", shadowOf(shown).contentText)
            // Tapping the notification must open MainActivity.
            assertEquals(MainActivity::class.java.name,
                shadowOf(shown.contentIntent).savedIntent.component!!.className)
        } finally {
            // Stopped in finally, since this class has no @After and a failed assertion must not
            // leave the server running.
            backend.stop()
        }
    }
}
