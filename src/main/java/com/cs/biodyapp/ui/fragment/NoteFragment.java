/*
 * Lets the user write, save and delete a free-text note for one calendar page's day. Notes live in
 * the "PrefsNotes" shared preferences under a key from AppUtils.formatCalendarDate, with an empty
 * string meaning no note. Pressing the keyboard action, the save button, or leaving the fragment
 * with changed text each goes through saveNote, which also flags the CalendarDay. After each
 * change the crop calendar is asked to refresh so its note marks follow.
 */
package com.cs.biodyapp.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.biodyapp.calendar.CalendarDay;
import com.cs.biodyapp.calendar.CalendarManager;
import com.cs.biodyapp.util.AppUtils;

import java.util.Calendar;

import fr.jocs.biodyapppremium.R;

public class NoteFragment extends Fragment {

    private CalendarDay day;
    private int page;
    private EditText editText;
    /**
     * The text loaded when the view was created; saves do not update it, so later checks still
     * compare against this loaded value.
     */
    String savedNote;
    /**
     * The page's date, used only to build the preferences key.
     */
    Calendar date;

    public static Fragment newInstance(int page){
        NoteFragment fragment = new NoteFragment();
        Bundle args = new Bundle();
        args.putInt("argPage", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = getArguments().getInt("argPage");


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        day = CalendarManager.getInstance().getCalendarModel().getDay(page);

        // Only year, month and day are set; the time of day stays at the current time and does not
        // affect the key.
        date = Calendar.getInstance();
        date.set(Calendar.YEAR, day.year());
        date.set(Calendar.MONTH, day.month());
        date.set(Calendar.DAY_OF_MONTH, day.day());

        View view = inflater.inflate(R.layout.note_fragment, container, false);
        editText = (EditText) view.findViewById(R.id.editTextNote);

        editText.setLines(3);
        editText.setMaxLines(6);
        editText.setRawInputType(InputType.TYPE_CLASS_TEXT);
        editText.setHorizontallyScrolling(false);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        //loading saved note if exists
        savedNote = loadNote();
        // An empty string means no note was stored for this date.
        if(!savedNote.equals("")){
            editText.setText(savedNote);
        }

        // Saves on any editor action, even if the text is unchanged; returning false lets the
        // default handling, such as closing the keyboard, go on.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                saveNote(date, editText.getText().toString());
                OptionCropSelectionFragment.getInstance().refreshCalendar();
                return false;
            }
        });

        Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "font/alamain.ttf");
        editText.setTypeface(myTypeface);

        Button btnRem = (Button) view.findViewById(R.id.button1);
        btnRem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Clears all the data found with key 'date'
                String dateS = AppUtils.formatCalendarDate(date);
                // "isNote" is a single key for the whole file, not per date: removing one note
                // leaves it, so the other days keep their mark.
                SharedPreferences prefs = getActivity().getSharedPreferences("PrefsNotes", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // Only this date's key is removed; the calendar is refreshed before commit writes
                // the change synchronously.
                editor.remove(dateS);
                editText.setText("");
                day.setNote(false);

                OptionCropSelectionFragment.getInstance().refreshCalendar();
                editor.commit();
            }

        });

        Button btnSave = (Button) view.findViewById(R.id.button3);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Checks if note is modified and not null
                if (editText.getText().toString().trim().length() > 0) {
                    if (!savedNote.equalsIgnoreCase(editText.getText().toString())) {
                        saveNote(date, editText.getText().toString());
                        OptionCropSelectionFragment.getInstance().refreshCalendar();
                        Toast.makeText(getActivity(), getString(R.string.note_saved), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });




        return view;
    }

    /**
     * Hides the keyboard, writes the note under the date key, sets the shared "isNote" flag and
     * marks the day; apply writes to disk in the background.
     */
    public void saveNote(Calendar date, String note){
        //Hides softKeyboard
        InputMethodManager keyboard = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (keyboard != null) {
            keyboard.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }

        //Converting date to key
        String dateS = AppUtils.formatCalendarDate(date);
        //Saving to SharedPreference
        SharedPreferences prefs = getActivity().getSharedPreferences("PrefsNotes", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(dateS, note);

        editor.putBoolean("isNote",true);

        day.setNote(true);
        editor.apply();
    }

    @Override
    public void onPause() {
        super.onPause();
        //Checks if note is modified and not null
            //When fragment is not visible need to be saved
            if (editText.getText().toString().trim().length() > 0) {
                if (!savedNote.equalsIgnoreCase(editText.getText().toString())) {
                    saveNote(date, editText.getText().toString());
                    OptionCropSelectionFragment.getInstance().refreshCalendar();
                    Toast.makeText(getActivity(), getString(R.string.note_saved), Toast.LENGTH_SHORT).show();
                }
            }

    }

    /**
     * Reads the note for the current date, or an empty string when none exists; requires date to
     * be set first.
     */
    private String loadNote(){
        String dateS = AppUtils.formatCalendarDate(date);
        SharedPreferences prefs = getActivity().getSharedPreferences("PrefsNotes", Context.MODE_PRIVATE);
        return prefs.getString(dateS,"");
    }

}
