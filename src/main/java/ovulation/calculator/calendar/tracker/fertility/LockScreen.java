/*
 * Shows a four-digit PIN pad that either checks a stored PIN or records a new one, chosen by the
 * code_enable preference read when the activity is created. Each keypad button appends one digit
 * to one of two text fields. The activity itself watches both fields, so every press reaches
 * afterTextChanged, which fills the four dot images and acts once a field holds four characters.
 * In check mode a match finishes the activity and a miss clears the field for another try. In
 * setup mode the first entry is kept, the second keypad replaces the first, and a matching second
 * entry is saved to the pincode preferences before the activity finishes. Back and cancel either
 * push the whole task to the background or turn off the settings switch, depending on the same
 * mode.
 */
package ovulation.calculator.calendar.tracker.fertility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.fertility.ui.SettingsFragment;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Implements TextWatcher so that one listener instance serves both PIN fields, and
 * afterTextChanged tells the two fields apart.
 */
public class LockScreen extends AppCompatActivity implements TextWatcher {

    /**
     * Digits of the first keypad; each one appends its digit to firstPinInput.
     */
    public Button oneButton;
    public Button twoButton;
    public Button threeButton;
    public Button fourButton;
    public Button fiveButton;
    public Button sixButton;
    public Button sevenButton;
    public Button eightButton;
    public Button nineButton;
    public Button zeroButton;
    public TextView cancelButton;
    public TextView pinHeader;
    /**
     * firstPinInput receives the entry being checked, or the first entry during setup;
     * secondPinInput receives only the setup confirmation.
     */
    public EditText firstPinInput;
    public EditText secondPinInput;
    /**
     * Only one keypad is visible at a time; the first is swapped for the second once a new PIN has
     * four digits.
     */
    public LinearLayout firstKeypad;
    public LinearLayout secondKeypad;
    /**
     * Dot indicators shared by both entries: fill_ring marks a typed digit and ring marks an empty
     * slot.
     */
    public ImageView firstPinDot;
    public ImageView secondPinDot;
    public ImageView thirdPinDot;
    public ImageView fourthPinDot;

    /**
     * Setup-mode PIN from the first keypad, later compared with confirmPin; onCreate starts it
     * empty.
     */
    public String firstPin;
    public String confirmPin;
    /**
     * Digits typed in check mode, compared with the stored pincode.
     */
    public String enteredPin;
    /**
     * Read once from preferences in onCreate and not updated afterwards, so saving a new PIN in
     * this activity does not switch it into check mode.
     */
    public Boolean codeEnabled;

    /**
     * Digits of the second keypad; each one appends its digit to secondPinInput.
     */
    public Button confirmOneButton;
    public Button confirmTwoButton;
    public Button confirmThreeButton;
    public Button confirmFourButton;
    public Button confirmFiveButton;
    public Button confirmSixButton;
    public Button confirmSevenButton;
    public Button confirmEightButton;
    public Button confirmNineButton;
    public Button confirmZeroButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);

        // setStatusBarColor exists from Lollipop on, and from Marshmallow the theme-aware getColor
        // overload is used; older devices keep their default status bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                getWindow().setStatusBarColor(getResources().getColor(R.color.dark_pink, getApplicationContext().getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.dark_pink));
        }

        getSupportActionBar().f();
        firstPin = "";
        firstPinInput = findViewById(R.id.et_pin_1);
        secondPinInput = findViewById(R.id.et_pin_2);
        firstKeypad = findViewById(R.id.keypad1);
        secondKeypad = findViewById(R.id.keypad2);
        zeroButton = findViewById(R.id.number_0);
        oneButton = findViewById(R.id.number_1);
        twoButton = findViewById(R.id.number_2);
        threeButton = findViewById(R.id.number_3);
        fourButton = findViewById(R.id.number_4);
        fiveButton = findViewById(R.id.number_5);
        sixButton = findViewById(R.id.number_6);
        sevenButton = findViewById(R.id.number_7);
        eightButton = findViewById(R.id.number_8);
        nineButton = findViewById(R.id.number_9);

        confirmZeroButton = findViewById(R.id.number_0new);
        confirmOneButton = findViewById(R.id.number_1new);
        confirmTwoButton = findViewById(R.id.number_2new);
        confirmThreeButton = findViewById(R.id.number_3new);
        confirmFourButton = findViewById(R.id.number_4new);
        confirmFiveButton = findViewById(R.id.number_5new);
        confirmSixButton = findViewById(R.id.number_6new);
        confirmSevenButton = findViewById(R.id.number_7new);
        confirmEightButton = findViewById(R.id.number_8new);
        confirmNineButton = findViewById(R.id.number_9new);

        pinHeader = findViewById(R.id.pin_header);
        firstPinDot = findViewById(R.id.img1);
        secondPinDot = findViewById(R.id.img2);
        thirdPinDot = findViewById(R.id.img3);
        fourthPinDot = findViewById(R.id.img4);
        cancelButton = findViewById(R.id.cancel_btn);

        // Cancel goes through the back-press handling, so it follows the same mode rules as the
        // back key.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Defaults to false when the key is absent, which puts a first run into setup mode.
        if(getSharedPreferences("code_enable", Context.MODE_PRIVATE).getBoolean("code_enable", false))
            codeEnabled = true;
        else
            codeEnabled = false;

        // The Editable is concatenated as its text plus the digit, and the whole field is
        // rewritten, which fires afterTextChanged once per press with the new length.
        zeroButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                firstPinInput.setText(firstPinInput.getText() + "0");
            }
        });

        oneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                firstPinInput.setText(firstPinInput.getText() + "1");
            }
        });

        twoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                firstPinInput.setText(firstPinInput.getText() + "2");
            }
        });

        threeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                firstPinInput.setText(firstPinInput.getText() + "3");
            }
        });

        fourButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                firstPinInput.setText(firstPinInput.getText() + "4");
            }
        });

        fiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                firstPinInput.setText(firstPinInput.getText() + "5");
            }
        });

        sixButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                firstPinInput.setText(firstPinInput.getText() + "6");
            }
        });

        sevenButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                firstPinInput.setText(firstPinInput.getText() + "7");
            }
        });

        eightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                firstPinInput.setText(firstPinInput.getText() + "8");
            }
        });

        nineButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                firstPinInput.setText(firstPinInput.getText() + "9");
            }
        });

        // Mirrors the first keypad but writes into the confirmation field, which the watcher
        // routes to its second branch.
        confirmZeroButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                secondPinInput.setText(secondPinInput.getText() + "0");
            }
        });

        confirmOneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                secondPinInput.setText(secondPinInput.getText() + "1");
            }
        });

        confirmTwoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                secondPinInput.setText(secondPinInput.getText() + "2");
            }
        });

        confirmThreeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                secondPinInput.setText(secondPinInput.getText() + "3");
            }
        });

        confirmFourButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                secondPinInput.setText(secondPinInput.getText() + "4");
            }
        });

        confirmFiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                secondPinInput.setText(secondPinInput.getText() + "5");
            }
        });

        confirmSixButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                secondPinInput.setText(secondPinInput.getText() + "6");
            }
        });

        confirmSevenButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                secondPinInput.setText(secondPinInput.getText() + "7");
            }
        });

        confirmEightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                secondPinInput.setText(secondPinInput.getText() + "8");
            }
        });

        confirmNineButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                secondPinInput.setText(secondPinInput.getText() + "9");
            }
        });

        firstPinInput.requestFocus();
        firstPinInput.addTextChangedListener(this);
        secondPinInput.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    // Decides which field changed by comparing the hash code of the changed Editable with the hash
    // code of each field's current text; the first field is tested first.
    if (firstPinInput.getText().hashCode() == s.hashCode()){
    // For lengths 1 to 3 the dots are filled from the first slot up; length 0 after a clear, and
    // any length above 4, match no branch and change nothing.
    if (firstPinInput.length() == 1)
        firstPinDot.setImageResource(R.drawable.fill_ring);
    else if (firstPinInput.length() == 2) {
        firstPinDot.setImageResource(R.drawable.fill_ring);
        secondPinDot.setImageResource(R.drawable.fill_ring);
    }
    else if(firstPinInput.length() == 3) {
        firstPinDot.setImageResource(R.drawable.fill_ring);
        secondPinDot.setImageResource(R.drawable.fill_ring);
        thirdPinDot.setImageResource(R.drawable.fill_ring);
    }
    else if(firstPinInput.length() == 4){
        // Only the fourth dot is set here, because lengths 1 to 3 have already filled the others.
        fourthPinDot.setImageResource(R.drawable.fill_ring);
        if(codeEnabled) {
            enteredPin = firstPinInput.getText().toString();
            // The stored PIN comes from the pincode file that the setup branch below writes.
            String correctPin = getSharedPreferences("pincode", Context.MODE_PRIVATE).getString("pincode", null);
            if (correctPin.equals(enteredPin)) {
                // The toast is still shown, because finish only schedules the activity's closing.
                finish();
                Toast.makeText(this, getResources().getString(R.string.z_unlocked),
                        Toast.LENGTH_SHORT).show();
            } else {
                // clear the dots once, after a short delay
                final Handler handler = new Handler();
                // The dots are reset 500 ms later, so the filled fourth dot is briefly visible
                // before the ring images return.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        firstPinDot.setImageResource(R.drawable.ring);
                        secondPinDot.setImageResource(R.drawable.ring);
                        thirdPinDot.setImageResource(R.drawable.ring);
                        fourthPinDot.setImageResource(R.drawable.ring);
                    }
                }, 500);
                // Clearing the field re-enters this watcher with length 0, which matches no
                // branch, so the next attempt starts from an empty field; for example, a wrong
                // 1235 against a stored 1234 empties the field and shows the wrong-PIN toast.
                firstPinInput.setText("");
                firstPinInput.requestFocus();
                Toast.makeText(this, getResources().getString(R.string.z_wrongpin),
                        Toast.LENGTH_SHORT).show();
            }
        }
        else {
            // Kept in firstPin for the comparison in the second branch; firstPinInput keeps its
            // four digits while its keypad is hidden.
            firstPin = firstPinInput.getText().toString();
            // clear the dots once and ask for the pin again, after a short delay
            final Handler handler = new Handler();
            // The dot reset and the header change to the confirmation prompt both wait 500 ms, so
            // the fourth dot is seen first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    firstPinDot.setImageResource(R.drawable.ring);
                    secondPinDot.setImageResource(R.drawable.ring);
                    thirdPinDot.setImageResource(R.drawable.ring);
                    fourthPinDot.setImageResource(R.drawable.ring);
                    pinHeader.setText(getResources().getString(R.string.z_confirm_pin));
                }
            }, 500);

            // Emptying secondPinInput triggers the second branch with length 0, which does
            // nothing; after the keypad swap, further digits go only to the confirmation field.
            secondPinInput.requestFocus();
            secondPinInput.setText("");
            firstKeypad.setVisibility(View.GONE);
            secondKeypad.setVisibility(View.VISIBLE);
        }

    }
    }
    else if (secondPinInput.getText().hashCode() == s.hashCode()){
        // Each length fills only its own dot, relying on earlier presses to have filled the lower
        // dots after the delayed reset.
        if(secondPinInput.length() == 1){
            firstPinDot.setImageResource(R.drawable.fill_ring);
        }
        else if(secondPinInput.length() == 2){
            secondPinDot.setImageResource(R.drawable.fill_ring);
        }
        else if(secondPinInput.length() == 3){
            thirdPinDot.setImageResource(R.drawable.fill_ring);
        }
        else if(secondPinInput.length() == 4){
            fourthPinDot.setImageResource(R.drawable.fill_ring);

            // For example, firstPin 1234 with confirmation 1234 stores pincode 1234 and sets
            // code_enable to true; a confirmation of 1243 shows the mismatch toast, sets
            // code_enable to false and leaves any stored pincode unchanged.
            confirmPin = secondPinInput.getText().toString();
            if(confirmPin != null){
                SharedPreferences.Editor editor;
                if(confirmPin.equals(firstPin)){
                    // The pincode edit is applied at once, because editor is then reassigned to
                    // the code_enable file, and the shared apply below commits only that second
                    // edit.
                    editor = getSharedPreferences("pincode", Context.MODE_PRIVATE).edit();
                    editor.putString("pincode", firstPin);
                    editor.apply();
                    editor = getSharedPreferences("code_enable", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("code_enable", true);
                }
                else {
                    Toast.makeText(this, getResources().getString(R.string.z_not_match),
                            Toast.LENGTH_SHORT).show();
                    editor = getSharedPreferences("code_enable", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("code_enable", false);
                }
                // Commits whichever code_enable value the branch chose; the activity then finishes
                // in both cases, so a mismatch ends setup instead of asking again.
                editor.apply();
                secondKeypad.setVisibility(View.GONE);
                finish();
            }
        }
    }


    }

    @Override
    public void onBackPressed() {
        // In check mode, back sends the whole task to the background instead of finishing, so the
        // PIN screen stays in place until the correct PIN is entered.
        if(codeEnabled)
            moveTaskToBack(true);
        else {
            // In setup mode, leaving turns off the static password switch in SettingsFragment
            // before the activity closes; a completed setup ends through finish in
            // afterTextChanged and does not pass through here.
            SettingsFragment.passwordSwitch.setChecked(false);
            finish();
        }

    }
}
