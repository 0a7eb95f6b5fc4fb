/*
 * Handles push-service callbacks: a new token is registered with Amplify push notifications on a
 * background coroutine, then cached in StringConstants. Each incoming message goes through
 * onMessageReceived, which pulls a title and body from its data map and passes them to
 * sendNotification. sendNotification builds a notification that opens MainActivity, creates the
 * channel on Android 8.0 and later, and posts it.
 */
package com.ixmebex.main.source.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.amplifyframework.kotlin.core.Amplify
import com.amplifyframework.notifications.pushnotifications.PushNotificationsException
import com.ixmebex.main.MainActivity
import com.ixmebex.main.R
import com.ixmebex.main.source.resources.constants.StringConstants
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d("FCM", "Firebase Token received")

        // registerDevice is a suspend call, so it runs in a new IO coroutine instead of blocking
        // the callback; the scope is created for each token and not kept.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Register the device using the Firebase token
                Amplify.Notifications.Push.registerDevice(token)
                // Stored only after registerDevice returns; a PushNotificationsException skips
                // this line and leaves any earlier value in place.
                StringConstants.gcmDeviceTokenString = token
                Log.i("MyAmplifyApp", "Successfully registered device")
            } catch (error: PushNotificationsException) {
                Log.e("MyAmplifyApp", "Error registering device", error)
            }
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Title and body come from the data payload keys, not from remoteMessage.notification; a
        // missing key falls back to the default text.
        val notification = remoteMessage.data
        val title = notification["pinpoint.notification.title"] ?: "Default Title"
        val body = notification["pinpoint.notification.body"] ?: "Default Body"
        sendNotification(title, body)
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private fun sendNotification(title: String, messageBody: String) {
        Log.d("FirebaseMessaging", "sendNotification() called with: title = $title, messageBody = $messageBody")
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // With request code 0 and the same intent, every notification gets the same PendingIntent;
        // FLAG_IMMUTABLE gives the explicit mutability Android 12 and later require.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )

        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.icon_notifications)
            .setContentTitle(title)
            .setContentText(messageBody)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId,
                StringConstants.notificationChannelId,
                NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(channel)
        }

        // The fixed id 0 makes each new message replace the notification already shown instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build())
    }
}
