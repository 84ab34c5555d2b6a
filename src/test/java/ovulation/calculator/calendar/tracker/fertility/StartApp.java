/*
 * Walks the app's start-up chain the way the system would: follow builds each started activity in
 * turn until none starts another, then prints the visible texts of the last one and of any dialog
 * still showing. start runs that chain from the launcher intent and, when the splash screen offers
 * acceptOption, clicks it and follows on from the activity the splash starts next.
 */
package ovulation.calculator.calendar.tracker.fertility;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Not a test: starts the manifest's launcher under Robolectric, starts each activity it asks for
 * as the system would, and prints the texts the app shows. On a first run it answers the consent
 * question with Accept, as a user would, and goes on.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Context context = RuntimeEnvironment.getApplication();
        Activity activity = follow(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // acceptOption is null when the splash shows no consent question, and the walk then ends
        // after the first chain.
        if (activity instanceof SplashScreen && ((SplashScreen) activity).acceptOption != null) {
            System.out.println("(tapping " + ((SplashScreen) activity).acceptOption.getText() + ")");
            ((SplashScreen) activity).acceptOption.performClick();
            // One second of looper time lets work posted by the click run before the started
            // intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            activity = follow(shadowOf(activity).getNextStartedActivity());
        }
    }

    /** Starts the intent's activity and, in their order, those it starts in turn; prints the top one. */
    private static Activity follow(Intent intent) {
        Activity activity = null;
        List<Intent> started = new ArrayList<>(Collections.singletonList(intent));
        while (!started.isEmpty()) {
            List<Intent> next = new ArrayList<>();
            for (Intent each : started) {
                // setup() takes the activity through create, start and resume, as a real launch
                // would.
                activity = Robolectric.buildActivity(activityClass(each), each).setup().get();
                // Started intents are read only after the looper has run a second, so activities
                // that start others after a delay are followed too.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                // Robolectric hands the started intents back last first.
                int at = next.size();
                // Each intent goes in at the same index, so one popped later lands ahead: started
                // A then B, popped B then A, gives [A, B].
                for (Intent more; (more = shadowOf(activity).getNextStartedActivity()) != null; ) {
                    next.add(at, more);
                }
            }
            // The loop stops after a round that starts nothing; activity is then the last one
            // built.
            started = next;
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        // getShownDialogs keeps dialogs after they close, hence the isShowing check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView());
            }
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Prints the shown texts, a line a view, or a line a row of texts. */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        // Buttons are TextViews, so their labels print too; a TextView with empty text prints
        // nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < group.getChildCount(); i++) {
                // One non-TextView child makes the whole group print child by child, dropping the
                // row built so far.
                if (!(group.getChildAt(i) instanceof TextView)) {
                    for (int j = 0; j < group.getChildCount(); j++) {
                        print(group.getChildAt(j));
                    }
                    return;
                }
                // Hidden TextViews are left out, so a group of only TextViews prints as one line,
                // such as " A B C" for three shown labels.
                if (group.getChildAt(i).isShown()) {
                    row.append(' ').append(((TextView) group.getChildAt(i)).getText());
                }
            }
            // A group with no children, or only empty texts, prints nothing.
            if (row.toString().trim().length() > 0) {
                System.out.println(" " + row);
            }
        }
    }
}
