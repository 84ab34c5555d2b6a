/*
 * Builds a feedback email from the text the user typed in the settings fragment, adds device
 * details and an estimated screen size, and launches a send intent. It steers the intent to a
 * Gmail activity when one is found, then cancels the dialog.
 */
package app.fertility.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.DisplayMetrics;
import android.view.View;

public class FeedbackEmailListener implements View.OnClickListener {
    public final SettingsFragment fragment;
    public final AlertDialog dialog;

    public FeedbackEmailListener(SettingsFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String emailFeedback = fragment.emailInput.getText().toString();
// Device model
        String deviceName = android.os.Build.PRODUCT;
        String modelName=android.os.Build.MODEL;
        String brandName=android.os.Build.BRAND;
        String type=android.os.Build.TYPE;
        DisplayMetrics dm = new DisplayMetrics();
        fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen diagonal in inches from pixel counts and dpi: 1080 px at 420 dpi gives 2.571 in
        // and 2340 px gives 5.571 in, so sqrt(6.61 + 31.04) is about 6.136.
        double x = Math.pow(dm.widthPixels/dm.xdpi,2);
        double y = Math.pow(dm.heightPixels/dm.ydpi,2);
        double screenInchDR = Math.sqrt(x + y);
        // Multiplying by 10, rounding and dividing by 10 keeps one decimal, so 6.136 becomes 61
        // and then 6.1.
        screenInchDR = Math.round(screenInchDR*10);
        screenInchDR  = screenInchDR/10;
        String version_android=String.valueOf(android.os.Build.VERSION.RELEASE);
// Append device details to the feedback
        emailFeedback = emailFeedback + "\n\n\n\n "+"PRODUCT : " +deviceName+"\n MODEL : "
                +modelName+"\nBRAND : "+brandName+"\nDISPLAY : "+ screenInchDR +" inches"+"\nTYPE : "
                +type+"\nVERSION_ANDROID : "+version_android;
// Create Intent to send Email, preferring Gmail when installed
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("text/plain");
        email.putExtra(Intent.EXTRA_TEXT, emailFeedback);
        email.putExtra(Intent.EXTRA_SUBJECT,  "Ovulation Calculator Feedback");
        email.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });
        ResolveInfo best = null;
        // Every resolved activity is checked and the last match wins; if none matches, the intent
        // stays implicit and the system picks the handler.
        for (ResolveInfo info : fragment.getContext().getPackageManager().queryIntentActivities(email, 0))
            if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
                best = info;
        if (best != null)
            email.setClassName(best.activityInfo.packageName, best.activityInfo.name);
        // startActivity throws ActivityNotFoundException if no installed app can handle a
        // text/plain send.
        fragment.startActivity(email);
        dialog.cancel();
    }
}
