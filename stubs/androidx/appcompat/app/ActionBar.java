package androidx.appcompat.app;

/**
 * Stand-in for AppCompat's action bar: hands its calls to the platform action bar.
 */
public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    /** Shows the home button as "up". */
    public void n(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** Hides the bar. */
    public void f() {
        bar.hide();
    }
}
