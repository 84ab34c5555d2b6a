/*
 * Resets the settings fragment's rating widget to its lowest state: only the first star filled,
 * the first emoji with its text, a comment prompt, and the feedback button shown in place of the
 * rate button.
 */
package app.fertility.ui;

import android.view.View;

import ovulation.calculator.calendar.tracker.fertility.R;

public class RatingResetListener implements View.OnClickListener {
    public final SettingsFragment fragment;

    public RatingResetListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Each star gets its drawable explicitly, so whatever earlier state the widget held is
        // fully overwritten.
        fragment.star1Image.setImageDrawable(fragment.getResources().getDrawable(R.drawable.fill_star));
        fragment.star2Image.setImageDrawable(fragment.getResources().getDrawable(R.drawable.unfill_star));
        fragment.star3Image.setImageDrawable(fragment.getResources().getDrawable(R.drawable.unfill_star));
        fragment.star4Image.setImageDrawable(fragment.getResources().getDrawable(R.drawable.unfill_star));
        fragment.star5Image.setImageDrawable(fragment.getResources().getDrawable(R.drawable.unfill_star));
        fragment.emojiImage.setImageResource(R.drawable.emoji_one);
        fragment.emojiText.setText(fragment.getResources().getString(R.string.z_ohno));
        fragment.messageText.setText(fragment.getResources().getString(R.string.z_leave_comment));
        // Showing the feedback button and hiding the rate button leaves only the feedback action
        // on offer at this rating.
        fragment.feedbackButton.setVisibility(View.VISIBLE);
        fragment.rateButton.setVisibility(View.GONE);
    }
}
