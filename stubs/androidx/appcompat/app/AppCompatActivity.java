package androidx.appcompat.app;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

/**
 * Stand-in for AppCompat's activity (Google's repository is out of reach here): the platform
 * Activity with the support action bar calls the app makes.
 */
public class AppCompatActivity extends Activity {

    public ActionBar getSupportActionBar() {
        // A new wrapper on every call, unlike AppCompat, which returns the same action bar.
        return getActionBar() == null ? null : new ActionBar(getActionBar());
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
