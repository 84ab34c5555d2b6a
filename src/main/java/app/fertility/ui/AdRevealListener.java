/*
 * Holds a MainActivity, a layout and an image view; when its e callback runs, it replaces the
 * image with the layout and shows the activity's closeButton. The other overridden callbacks do
 * nothing.
 */
package app.fertility.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ovulation.calculator.calendar.tracker.fertility.MainActivity;

public class AdRevealListener extends d.e.b.b.a.b_2 {
    public final MainActivity activity;
    public final LinearLayout layout;
    public final ImageView imageView;

    public AdRevealListener(MainActivity activity, LinearLayout layout, ImageView imageView) {
        this.activity = activity;
        this.layout = layout;
        this.imageView = imageView;
    }

    @Override
    public void a() {

    }

    @Override
    public void b(int i) {

    }

    @Override
    public void d() {

    }

    @Override
    public void e() {

        // Only an INVISIBLE layout is revealed. A GONE layout stays hidden, and calls after the
        // first reveal change nothing.
        if (layout.getVisibility() == View.INVISIBLE ) {

            imageView.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            activity.closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void f() {

    }
}
