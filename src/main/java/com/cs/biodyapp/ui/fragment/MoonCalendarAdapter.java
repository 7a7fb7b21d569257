/*
 * Draws each day cell of a Caldroid month grid with moon and crop information. Caldroid calls
 * getView for each grid position. The cell is first styled for a disabled, selected or today date.
 * It is then filled from a CalendarDay that getDayInfo takes from the shared CalendarModel for the
 * same position, with note, alarm and photo markers looked up for that day. Later steps overwrite
 * earlier ones: a phase or crossing day replaces the crop pictograms, and days outside the shown
 * month are greyed last, over everything else. setCalendar keeps the adapter's calendar and the
 * model's in step, because getDayInfo compares the adapter's month with today's.
 */
package com.cs.biodyapp.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.biodyapp.data.AlarmStore;
import com.cs.biodyapp.data.PhotoDao;
import com.cs.biodyapp.astro.Crossing;
import com.cs.biodyapp.astro.DayCategory;
import com.cs.biodyapp.astro.MoonState;
import com.cs.biodyapp.calendar.CalendarDay;
import com.cs.biodyapp.calendar.CalendarManager;
import com.cs.biodyapp.calendar.CalendarModel;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

import fr.jocs.biodyapppremium.R;

import hirondelle.date4j.DateTime;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class MoonCalendarAdapter extends CaldroidGridAdapter {
    /**
     * Crop chosen for display; while it is null the crop pictograms are drawn, and any other value
     * hides them. It is static, so it is shared by every adapter, and each new adapter resets it
     * to null.
     */
    private static DayCategory cropSelection = null;
    /**
     * Model shared through CalendarManager; cells read their CalendarDay from it by grid position.
     */
    private CalendarModel calendarModel;
    /**
     * Month the grid shows; getDayInfo compares it with today's month. It starts at the current
     * date until setCalendar replaces it.
     */
    private Calendar calendar;

    public MoonCalendarAdapter(Context context, int month, int year, Map<String, Object> caldroidData, Map<String, Object> extraData) {
        super(context, month, year, caldroidData, extraData);
        // The application context is used so the singleton manager does not hold on to this
        // adapter's context.
        calendarModel = CalendarManager.getInstance(context.getApplicationContext()).getCalendarModel();

        calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        cropSelection = null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View cellView = convertView;

        // Recycled cells are reused as they are, so every step below must reset any state a
        // previous day may have left.
        if (convertView == null && inflater != null) {
            cellView = inflater.inflate(R.layout.custom_cell_day_month, null);
        }

        // Keep the padding to restore it at the end
        int topPadding = cellView.getPaddingTop();
        // Setting a background resource can replace the view's padding with the drawable's own, so
        // the padding saved here is put back at the end.
        int leftPadding = cellView.getPaddingLeft();
        int bottomPadding = cellView.getPaddingBottom();
        int rightPadding = cellView.getPaddingRight();

        // The tag records which grid position this cell currently shows.
        cellView.setTag(position);

        TextView textDay = (TextView) cellView.findViewById(R.id.dateCal);

        // Crop pictogram
        ImageView startCropView = (ImageView) cellView.findViewById(R.id.imageCropCal1);
        ImageView endCropView = (ImageView) cellView.findViewById(R.id.imageCropCal2);

        ImageView moonView = (ImageView) cellView.findViewById(R.id.imageMoon);
        ImageView photoMarker = (ImageView) cellView.findViewById(R.id.imageViewMoonAscending);
        ImageView postit = (ImageView) cellView.findViewById(R.id.imageViewPostit);
        ImageView alarm = (ImageView) cellView.findViewById(R.id.imageViewAlarm);

        // Get the date for this cell
        DateTime dTime = datetimeList.get(position);
        // A reused cell may carry a grey or disabled text colour from its previous day.
        textDay.setTextColor(Color.BLACK);

        // Style the disabled dates
        boolean shouldResetDisabledView = false;

        // A date is disabled if it falls before the minimum, after the maximum, or appears in the
        // disabled list.
        if ((minDateTime != null && dTime.lt(minDateTime))
                || (maxDateTime != null && dTime.gt(maxDateTime))
                || (disableDates != null && disableDates.indexOf(dTime) != -1)) {

            shouldResetDisabledView = true;

            textDay.setTextColor(CaldroidFragment.disabledTextColor);
            // A value of -1 means no custom disabled drawable is set, so the local disable_cell
            // drawable is used.
            if (CaldroidFragment.disabledBackgroundDrawable == -1) {
                cellView.setBackgroundResource(R.drawable.disable_cell);
            } else {
                cellView.setBackgroundResource(CaldroidFragment.disabledBackgroundDrawable);
            }
        }

        boolean shouldResetSelectedView = false;

        // Customize for selected dates
        if (selectedDates != null && selectedDates.indexOf(dTime) != -1) {

            shouldResetSelectedView = true;

            cellView.setBackgroundColor(resources.getColor(R.color.caldroid_sky_blue));

            textDay.setTextColor(Color.BLACK);
        }

        // The red border for today only applies when the cell is neither disabled nor selected, so
        // those two styles take precedence.
        if (!shouldResetDisabledView && !shouldResetSelectedView) {
            // Border today, plain background otherwise
            if (dTime.equals(getToday())) {
                cellView.setBackgroundResource(R.drawable.red_border);
            } else {
                cellView.setBackgroundResource(R.drawable.cell_bg);
            }
        }

        // Day of the month
        textDay.setText(Integer.toString(dTime.getDay()));

        CalendarDay dayInfo = getDayInfo(position);

        // Note indicator
        postit.setImageResource(R.drawable.postit);
        if (dayInfo.hasNote()) {
            postit.setVisibility(View.VISIBLE);
        } else {
            postit.setVisibility(View.INVISIBLE);
        }

        // Alarm
        alarm.setImageResource(R.drawable.alarm_icon);
        if (AlarmStore.hasAlarmOn(context, dayInfo)) {
            alarm.setVisibility(View.VISIBLE);
        } else {
            alarm.setVisibility(View.INVISIBLE);
        }

        // GONE lets the photo marker give up its space, while the note and alarm icons stay
        // INVISIBLE and keep theirs.
        if (PhotoDao.hasPhotoOn(context, dTime)) {
            photoMarker.setVisibility(View.VISIBLE);
        } else {
            photoMarker.setVisibility(View.GONE);
        }

        // A non-null transition or crossing marks a phase or crossing day, which is handled after
        // the crop pictograms.
        MoonState.Transition transition = dayInfo.transition();
        Crossing crossing = dayInfo.crossing();

        // Display up / down moon pictogram (a recycled cell may come greyed, with it hidden)
        moonView.setVisibility(View.VISIBLE);
        // The up icon shows when the day's ascending flag equals autoSync. For example, ascending
        // true with autoSync true gives moonup_icon, while ascending true with autoSync false
        // gives moondown_icon.
        if ((dayInfo.moonState().getAscending1() && OptionCropSelectionFragment.autoSync) ||
                (!dayInfo.moonState().getAscending1() && !OptionCropSelectionFragment.autoSync)) {
            moonView.setImageResource(R.drawable.moonup_icon);
        } else {
            moonView.setImageResource(R.drawable.moondown_icon);
        }

        TextView textTransitionHour = (TextView) cellView.findViewById(R.id.textViewTransitionHour);

        // The crop pictograms are only shown when no crop is selected
        if (cropSelection == null) {
            // With no category change there is a single crop icon, and the hour text is cleared so
            // that text from a reused cell does not remain.
            if (!dayInfo.hasCategoryChange()) {
                textTransitionHour.setText("");
                endCropView.setVisibility(View.GONE);
                startCropView.setImageResource(dayInfo.startCategory().getIconRes());
                startCropView.setVisibility(View.VISIBLE);
            } else {
                // On a change day the title sits between two right arrows, and both the starting
                // and ending crop icons are shown.
                textTransitionHour.setText(Html.fromHtml("&#x2192;" + dayInfo.title() + "&#x2192;"));
                textTransitionHour.setVisibility(View.VISIBLE);
                startCropView.setImageResource(dayInfo.startCategory().getIconRes());
                startCropView.setVisibility(View.VISIBLE);
                endCropView.setImageResource(dayInfo.endCategory().getIconRes());
                endCropView.setVisibility(View.VISIBLE);
            }
        } else {
            startCropView.setVisibility(View.INVISIBLE);
            endCropView.setVisibility(View.INVISIBLE);
            textTransitionHour.setVisibility(View.INVISIBLE);
        }

        // On a phase or crossing day show its text and the hammock pictogram
        if (transition != null || crossing != null) {
            textTransitionHour.setText(dayInfo.description() + dayInfo.subtitle());
            textTransitionHour.setVisibility(View.VISIBLE);

            endCropView.setVisibility(View.GONE);

            startCropView.setVisibility(View.VISIBLE);
            startCropView.setImageResource(R.drawable.hamac);
        }

        // Grid positions also cover the trailing days of the previous month and the leading days
        // of the next one; their month differs from the adapter's month.
        boolean insideBounds = dTime.getMonth() == month;

        // Grey out the days outside the current month
        if (!insideBounds) {
            textDay.setTextColor(resources.getColor(R.color.caldroid_darker_gray));
            startCropView.setVisibility(View.INVISIBLE);
            endCropView.setVisibility(View.INVISIBLE);
            cellView.setBackgroundResource(R.drawable.disable_cell);
            textTransitionHour.setVisibility(View.INVISIBLE);
            moonView.setVisibility(View.INVISIBLE);
        }

        // This restores the padding saved earlier, which the background changes above may have
        // altered.
        cellView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);

        return cellView;
    }

    /**
     * The model gets the same calendar so that the days it returns match the month that getDayInfo
     * compares with today.
     */
    void setCalendar(Calendar cal) {
        calendar = cal;
        calendarModel.setCalendar(cal);
    }

    private CalendarDay getDayInfo(int position) {
        // Tell the model whether the calendar month matches today's month (DateTime counts months from 1)
        calendarModel.setResetOnMonthChange(calendar.get(Calendar.MONTH) + 1 == getToday().getMonth());
        // For example, in March Calendar.MONTH gives 2, and 2 + 1 equals the DateTime month 3, so
        // the flag is true only while the current month is shown.
        return calendarModel.getDay(position);
    }
}
