/*
 * Extends the Firebase Cloud Messaging service: e turns an incoming message into a notification
 * that opens MainActivity when tapped, and g keeps the string it receives in the token field. e
 * builds the notification with a one-shot PendingIntent, the default notification sound and values
 * read from the message. On API 26 and later it creates the channel first, then posts the
 * notification with id 0.
 */
package ovulation.calculator.calendar.tracker.fertility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import c.i.e.i;

import d.e.c.p.b_2;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    public String token;

    @Override
    public void e(b_2 remoteMessage) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once; every message uses request code
        // 0 and the same MainActivity intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);
        // This channel id has to equal the one created below on API 26 and later, or the
        // notification has no channel to be posted to.
        i notificationBuilder = new i(this, "default_channel_of_OVULATION_Calculator")
                        .e(remoteMessage.c().a);
        notificationBuilder.v.vibrate = new long[] { 1000, 1000, 1000, 1000, 1000 };
        notificationBuilder.g(Color.RED, 3000, 3000);
        notificationBuilder.h(defaultSoundUri)
                .d(remoteMessage.c().b)
                .c(true);
        notificationBuilder.v.icon = R.mipmap.ovu;
        notificationBuilder.f(BitmapFactory.decodeResource(this.getResources(), R.mipmap.app_icon));
        notificationBuilder.g = pendingIntent;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created only when the manager is non-null and the device runs API 26 or
        // later; creating it again with the same values performs no operation.
        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("default_channel_of_OVULATION_Calculator", "OVULATION_Calculator_Channel", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription("OVULATION_Calculator NOTIFICATIONS");
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        // A fixed id means each new message replaces the notification left by the previous one.
        int NOTIFICATION_ID = 0;
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.a());
    }

    @Override
    public void g(String s) {

        // The received string is kept in this field before showNotification is called.
        token = s;
        showNotification();
    }

    public final void showNotification() {
    }

}
