package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import d.e.b.b.a.b_2;
import d.e.b.b.a.d_2;

/**
 * Stand-in for the ads SDK's banner (there is no ad service here): a plain "Ad" box that "loads"
 * on the next turn of the main loop and then tells its listener.
 */
public class AdView extends TextView {
    private b_2 listener = new b_2();

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setAdListener(b_2 listener) {
        this.listener = listener;
    }

    /** Loads an ad for the request. */
    public void a(d_2 request) {
        // Ignores the request and never fails, unlike the ads SDK, which fetches an ad over the
        // network.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setText("Ad");
                setTextColor(Color.BLACK);
                setBackgroundColor(Color.LTGRAY);
                setMinHeight(120);
                listener.e();
            }
        });
    }
}
