package c.i.e;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Stand-in for the support library's notification builder (minified name kept): collects what
 * callers set and builds a real android.app.Notification.
 */
public class i {
    /** The notification whose icon, contentView and vibrate the callers set directly. */
    public Notification v = new Notification();
    /** The content intent. */
    public PendingIntent g;
    private final Notification.Builder builder;

    public i(Context context, String channelId) {
        builder = new Notification.Builder(context, channelId);
    }

    /** Title. */
    public i e(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    /** Text. */
    public i d(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    /** Sound. */
    public i h(Uri sound) {
        builder.setSound(sound);
        return this;
    }

    /** Auto cancel. */
    public i c(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    /** Large icon. */
    public i f(Bitmap icon) {
        builder.setLargeIcon(icon);
        return this;
    }

    /** Lights: colour, on and off times in ms. */
    public i g(int argb, int onMs, int offMs) {
        builder.setLights(argb, onMs, offMs);
        return this;
    }

    /** Builds the notification. */
    public Notification a() {
        // Only icon, contentView and vibrate are taken from v; the support builder also copies
        // other fields of its notification, such as flags, defaults and lights.
        builder.setSmallIcon(v.icon).setContentIntent(g);
        if (v.contentView != null) {
            builder.setCustomContentView(v.contentView);
        }
        if (v.vibrate != null) {
            builder.setVibrate(v.vibrate);
        }
        return builder.build();
    }
}
