package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import d.e.c.p.b_2;

/**
 * Stand-in for the push library's service (there is no push server here): the host calls e() with
 * a message and g() with a new token.
 */
public class FirebaseMessagingService extends Service {
    /** A message arrived. */
    public void e(b_2 message) {
    }

    /** A new token was issued. */
    public void g(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
