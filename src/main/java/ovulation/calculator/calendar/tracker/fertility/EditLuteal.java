/*
 * Lets the user view and pick either the period length (3 to 9 days) or the luteal phase length
 * (10 to 19 days) from a spinner whose choice is copied into a text view. onCreate reads the
 * current values from preferences, shows whichever row the title extra asks for and preselects the
 * matching spinner entry. On back, whether from the system key or the on-screen arrow, the text
 * views are compared with the stored values. If either differs, a dialog offers LutealSaveListener
 * or ExitDialogListener; otherwise the activity just finishes.
 */
package ovulation.calculator.calendar.tracker.fertility;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.fertility.ui.ExitDialogListener;
import app.fertility.ui.LutealSaveListener;
import app.fertility.ui.PeriodDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class EditLuteal extends AppCompatActivity {

    public String datePattern = "dd/MM/yyyy";
    public SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.US);
    public ArrayList<String> savedDates = new ArrayList<>();
    public int lutealLength, periodLength, cycleDays, day, month, year;
    public PeriodDatabase database;
    public Date twoDaysBeforeOvulation, twoDaysAfterOvulation, dayAfterOvulation, dayBeforeOvulation, startDate,ovulationDate;
    public ImageView backButton;
    public TextView titleView, periodLengthText, lutealPhaseText;
    public Spinner periodLengthSpinner, lutealPhaseSpinner;
    public LinearLayout periodLengthRow, lutealPhaseRow;
    public String daysLabel, dateText;
    /**
     * Set only in onBackPressed, from the comparison made there.
     */
    public boolean changed = false;

    @Override
    public void onBackPressed(){
        // The text views hold the last spinner label, built as number plus daysLabel, so an
        // unchanged choice rebuilds the same string: with periodLength 5 and a days string of
        // "days", both sides read "5 days".
        String dayslabelStr = periodLength + daysLabel, dayslabelLutealStr = lutealLength + daysLabel;
        if ((!periodLengthText.getText().toString().equals(dayslabelStr)))
            changed = true;
        else
            changed = !lutealPhaseText.getText().toString().equals(dayslabelLutealStr);
        // The dialog appears only when something differs; its two buttons hand the decision to the
        // listener classes, each given this activity.
        if (changed) {
            final AlertDialog alert = new AlertDialog.Builder(EditLuteal.this).create();
            alert.setMessage(getString(R.string.zz_save_changes));
            alert.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.save), new LutealSaveListener(EditLuteal.this));
            alert.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new ExitDialogListener(EditLuteal.this, alert));
            alert.show();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_edit_luteal);
        database = new PeriodDatabase(this);
        titleView = findViewById(R.id.edit_luteal_title);
        backButton = findViewById(R.id.backbutton_edit_luteal);
        periodLengthText = findViewById(R.id.periodlength_tv);
        periodLengthSpinner = findViewById(R.id.periodlength_spinner);
        lutealPhaseText = findViewById(R.id.lutealphase_tv);
        lutealPhaseSpinner = findViewById(R.id.lutealphase_spinner);
        periodLengthRow = findViewById(R.id.linearLayout_editperiodlength);
        lutealPhaseRow = findViewById(R.id.linearLayout_lutealphase);
        savedDates = database.getSaveDates();
        // Cycle and luteal lengths are kept as strings and parsed, period length as an int;
        // writers must use the same types, since a non-numeric string makes parseInt throw and a
        // value of the other type makes getInt or getString throw ClassCastException.
        String CYCLE_LENGTH = "CycleDays";
        SharedPreferences cycleLengthPreference = getSharedPreferences(CYCLE_LENGTH, MODE_PRIVATE);
        cycleDays = Integer.parseInt(cycleLengthPreference.getString(CYCLE_LENGTH, "28"));
        String PERIOD_LENGTH = "PeriodLength";
        SharedPreferences periodLengthPreference = getSharedPreferences(PERIOD_LENGTH, MODE_PRIVATE);
        periodLength = periodLengthPreference.getInt(PERIOD_LENGTH, 5);
        String LUTEAL_REF = "luteal";
        SharedPreferences lutealPreference = getSharedPreferences(LUTEAL_REF, MODE_PRIVATE);
        lutealLength = Integer.parseInt(lutealPreference.getString(LUTEAL_REF, "14"));
        // Without extras both rows keep the visibility the layout gives them; with a title, only
        // the period-length row shows when it equals the period-length string, and only the luteal
        // row otherwise.
        String TITLE_REF = "title";
        Bundle titleBundle = getIntent().getExtras();
        if (titleBundle != null) {
            String title = titleBundle.getString(TITLE_REF);
            titleView.setText(title);
            if(title.equals(getResources().getString(R.string.z_period_length))){
                periodLengthRow.setVisibility(View.VISIBLE);
                lutealPhaseRow.setVisibility(View.GONE);
            }
            else{
                periodLengthRow.setVisibility(View.GONE);
                lutealPhaseRow.setVisibility(View.VISIBLE);
            }
        }
        // The leading space makes each label read as number, space, unit; the same suffix is used
        // in the spinner entries and in onBackPressed, which is what lets their strings be
        // compared.
        daysLabel = " " + getResources().getString(R.string.days);
        periodLengthText.setText(periodLength + daysLabel);
        lutealPhaseText.setText(lutealLength + daysLabel);
        String[] periodLengthValues = new String[]{"3", "4", "5", "6", "7", "8", "9"};
        String[] periodList = new String[]{("3" + daysLabel), ("4" + daysLabel),
                ("5" + daysLabel), ("6" + daysLabel),
                ("7" + daysLabel), ("8" + daysLabel),
                ("9" + daysLabel)};
        // Finds the stored value's spinner position by substring match, keeping the last hit: 5 is
        // contained only in "5", giving index 2; a stored value outside 3 to 9 matches nothing and
        // leaves index 0.
        int periodLengthIndex = 0;
        for (int i = 0; i < 7; i++) {
            if (periodLengthValues[i].contains(String.valueOf(periodLength)))
                periodLengthIndex = i;
        }
        ArrayAdapter<String> periodAdapter = new ArrayAdapter<>(this, R.layout.spinner_text, periodList);
        periodAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
        periodLengthSpinner.setAdapter(periodAdapter);
        periodLengthSpinner.setSelection(periodLengthIndex);
        // A selection only copies the chosen label into the text view; nothing is stored here, and
        // that text is what onBackPressed later compares.
        periodLengthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = parent.getItemAtPosition(position).toString();
                periodLengthText.setText(item);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        String[] lutealPhaseValues = new String[]{"10", "11", "12", "13", "14", "15", "16", "17", "18", "19"};
        String[] lutealPhaseList = new String[]{
                ("10" + daysLabel), ("11" + daysLabel),
                ("12" + daysLabel), ("13" + daysLabel),
                ("14" + daysLabel), ("15" + daysLabel),
                ("16" + daysLabel), ("17" + daysLabel),
                ("18" + daysLabel), ("19" + daysLabel)};
        // Same lookup for the luteal list: 14 is contained only in "14", giving index 4, while 1
        // would be contained in all ten entries and end at index 9.
        int lutealPhaseIndex = 0;
        for (int i = 0; i < 10; i++) {
            if (lutealPhaseValues[i].contains(String.valueOf(lutealLength)))
                lutealPhaseIndex = i;
        }
        ArrayAdapter<String> lutealAdapter = new ArrayAdapter<>(this, R.layout.spinner_text, lutealPhaseList);
        lutealAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
        lutealPhaseSpinner.setAdapter(lutealAdapter);
        lutealPhaseSpinner.setSelection(lutealPhaseIndex);
        lutealPhaseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = parent.getItemAtPosition(position).toString();
                lutealPhaseText.setText(item);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Routes the on-screen back arrow through onBackPressed so it shows the same save prompt
        // as the system back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
