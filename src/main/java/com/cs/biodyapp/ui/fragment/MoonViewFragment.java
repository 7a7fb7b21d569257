/*
 * Shows one day's moon data. The page index given to newInstance is stored in the arguments, read
 * back in onCreate, and used by bindPage to fetch a CalendarDay from the shared CalendarManager
 * model. bindPage then fills the inflated layout with the distance (in km or miles, by
 * preference), a moon image chosen from the moon age, the age in days, the phase name, the next
 * full and new moon dates and the visibility percentage.
 */
package com.cs.biodyapp.ui.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cs.biodyapp.calendar.CalendarDay;
import com.cs.biodyapp.calendar.CalendarManager;
import com.cs.biodyapp.calendar.CalendarModel;

import fr.jocs.biodyapppremium.R;

import java.text.DateFormat;
import java.util.Date;

public class MoonViewFragment extends Fragment {

	private int page;
    private View rootView;
    
    /**
     * The page goes into the arguments bundle under "argPage" because onCreate reads it from
     * there, so the value survives when the system recreates the fragment.
     */
    public static Fragment newInstance(int page) {
        MoonViewFragment fragment = new MoonViewFragment();
        Bundle args = new Bundle();
        args.putInt("argPage", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance; without arguments getArguments()
        // returns null and this line throws.
        page = getArguments().getInt("argPage");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.moon_view_fragment, container, false);
        // bindPage writes into rootView, so it must run after the inflate above.
        bindPage(page);
        return rootView;
    }
    
    /**
     * Needs rootView already inflated and the fragment attached, since it uses getActivity() and
     * getResources(); the day comes from index page of the shared model.
     */
    public void bindPage(int page){
    	CalendarModel calendarModel = CalendarManager.getInstance().getCalendarModel();

		CalendarDay day = calendarModel.getDay(page);
		
		// The distance is displayed in km by default.
		double distance = day.distance();
		String km = " km";
		// Reference distance for the percentage, in the displayed unit
		double maxDistance = 406685;
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		// The preference is stored as a string: "1" switches to miles, any other number keeps km,
		// and a non-numeric value makes valueOf throw NumberFormatException.
		Integer unit =  Integer.valueOf(sharedPreferences.getString("pref_key_display_units", "0"));

		if (unit  == 1) {
			// Both values are scaled by the same factor, so the percentage is the same in either
			// unit; e.g. 384400 km against 406685 gives 94%, and about 238855 mi against about
			// 252702 mi is still 94%.
			distance = (distance*0.621371);
			maxDistance = maxDistance * 0.621371;
			km = " mi";

		}

		// The int cast truncates rather than rounds, and the percentage below is truncated the
		// same way.
		int dist = (int) distance;
		
		((TextView) rootView.findViewById(R.id.textViewDistance)).setText(dist + km + " ("
				+ (int) (distance / maxDistance * 100) + "%)");

		ImageView moonImage = (ImageView) rootView.findViewById(R.id.dayViewMoon);
		moonImage.setImageResource(day.moonPhase().getIconRes());

		// Pick one of the moon00..moon57 images from the moon age over a synodic month
		int maxMoon = 57;
		double moonPhases = 29.5310258398;

		int dayNumber = day.ageInDays();

		// Maps the age in days onto 0..57 over one synodic month; e.g. age 15 gives round(15 /
		// 29.53 * 57) = round(28.95) = 29, so moon29, while age 30 gives 58 and is clamped to 57
		// below.
		int moonImageIndex = (int) Math.round(dayNumber / moonPhases * maxMoon);
		if (moonImageIndex > maxMoon)
			moonImageIndex = maxMoon;

		// Zero-pads to two digits, so index 5 becomes "moon05", the form the drawable is looked up
		// by at run time.
		String moonName = String.format("moon%02d", moonImageIndex);

		moonImage.setImageResource(getResources().getIdentifier(moonName, "drawable",
				getActivity().getPackageName()));

		ProgressBar moonAge = (ProgressBar) rootView.findViewById(R.id.dayViewMoonAge);

		TextView moonAgeTextView = (TextView) rootView.findViewById(R.id.textViewmoonage);

		TextView month = (TextView) rootView.findViewById(R.id.textViewMonth);

		month.setText( R.string.moon_age_label);

		// The raw age in days is the progress value, so how full the bar looks depends on the max
		// set in the layout.
		moonAge.setProgress(day.ageInDays());
		moonAgeTextView.setText(day.ageInDays() + " " + getString(R.string.days));

		((TextView) rootView.findViewById(R.id.textViewDescRight)).setText(day.moonPhase().getNameRes());

		((TextView) rootView.findViewById(R.id.textViewFullMoon)).setText(getString(R.string.next_full_moon)+" "+
				DateFormat.getDateInstance(DateFormat.MEDIUM).format(
				new Date(day.nextFullMoonMillis())));

		((TextView) rootView.findViewById(R.id.textViewNewMoon)).setText(getString(R.string.next_new_moon)+" "+
				DateFormat.getDateInstance(DateFormat.MEDIUM).format(
				new Date(day.nextNewMoonMillis())));

		((TextView) rootView.findViewById(R.id.textViewMoonVisible)).setText( getString(R.string.moon_visibility)+
				" " + (int) (day.visibility() * 100) + "%");
		
    }


}
