package app.fertility.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ovulation.calculator.calendar.tracker.fertility.R;

/**
 * Backs a note list: each row shows the record's date, its id and its message.
 */
public class NoteListAdapter extends BaseAdapter {
    public Context context;
    public List<CycleDayRecord> notes;

    public NoteListAdapter(Context context, List<CycleDayRecord> notes) {
        this.context = context;
        this.notes = notes;
    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public Object getItem(int i) {
        return notes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and replaces the view passed in, so a recycled row
        // is never reused.
        view = View.inflate(context, R.layout.itomlistview, null);
        TextView date = view.findViewById(R.id.save_date);
        String userdate = notes.get(i).date;
        TextView message = view.findViewById(R.id.user_message_nots);
        TextView preview_Message = view.findViewById(R.id.preview_msg_tv);
        String userMessage = notes.get(i).message;

        date.setText(userdate);
        TextView id = view.findViewById(R.id.user_id_nots);
        // The id is turned into text because setText with an int is read as a string resource id.
        id.setText(String.valueOf(notes.get(i).id));
        message.setText(userMessage);
        return view;
    }
}
