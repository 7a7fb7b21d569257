/*
 * Shows one calendar day as up to two gardening phases in a ViewSwitcher with two tab headers.
 * newInstance stores the page index in the arguments and onCreate reads it back. onCreateView then
 * inflates the layout, loads the matching CalendarDay from the CalendarManager singleton, and lets
 * bindViews fill every view. A day with an apogee/perigee transition or a node crossing is shown
 * as a single no-gardening phase; otherwise the start and end categories each get moon tips and a
 * two-column plant list. Gardening advice for the date is fetched over HTTP and shown in a
 * separate info block only when the reply carries text.
 */
package com.cs.biodyapp.ui.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.crashlytics.android.Crashlytics;
import com.cs.biodyapp.astro.Crossing;
import com.cs.biodyapp.astro.DayCategory;
import com.cs.biodyapp.astro.MoonState;
import com.cs.biodyapp.calendar.CalendarDay;
import com.cs.biodyapp.calendar.CalendarManager;
import com.cs.biodyapp.usl.activity.AnalyticsApp;

import fr.jocs.biodyapppremium.R;

import java.util.Locale;

import org.json.JSONException;

/**
 * Vue contenant les infos de la journee.
 */
@SuppressWarnings({ "ConstantConditions", "CanBeFinal" })
public class DayViewFragment extends Fragment implements View.OnClickListener {

	// Bundle key under which newInstance stores the page index and onCreate reads it back.
	private static final String ARG_PAGE = "argPage";
	// Index into the calendar model, passed to getDay to choose which day this fragment shows.
	private int page;
	// Day being shown; it is set in initialize and read throughout bindViews, so it stays null
	// until onCreateView runs.
	private CalendarDay dayInfo;
	// Holds the two phase pages: child 0 is the first phase and child 1 the second, switched by
	// the tab headers.
	private ViewSwitcher viewSwitcher;
	// Tab header of the first phase; selectTab swaps its background between tab_day_sel and
	// tab_day.
	private LinearLayout firstTitleLayout;
	// Block holding the fetched advice; it is hidden during binding and shown only when the advice
	// reply has text.
	private LinearLayout infoLayout;
	private LinearLayout secondTitleLayout;



	public DayViewFragment() {
		Bundle args = getArguments();
		if (args != null) {
			page = args.getInt(ARG_PAGE);
		}
	}


	/**
	 * Creates a new instance for the given page.
	 */
	public static Fragment newInstance(int pageNumber) {
		// Arguments attached here are kept by the fragment, and onCreate reads the page from them.
		DayViewFragment fragment = new DayViewFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, pageNumber);
		fragment.setArguments(args);
		return fragment;
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the arguments that newInstance sets; a fragment created without them has a null
		// Bundle here.
		page = getArguments().getInt(ARG_PAGE);
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout must contain every id that bindViews looks up for both phases; attachToRoot
		// is false because the fragment manager adds the view itself.
		View view = inflater.inflate(R.layout.day_view_double, container, false);
		initialize(view);
		return view;
	}



	private void initialize(View view) {
		// Needs page to have been set in onCreate, and the day must be loaded before bindViews,
		// which reads it on almost every step.
		dayInfo = CalendarManager.getInstance().getCalendarModel().getDay(page);
		bindViews(view);
	}



	/**
	 * Selectionne l'onglet de garden demandé
	 * @param pageNumber 0 ou 1
	 */
	private void selectTab(int pageNumber) {
		// The listener call and the tab highlight happen only when the crop selection fragment has
		// a tab listener; otherwise this method does nothing.
		if (OptionCropSelectionFragment.getInstance().tabListener != null) {
			OptionCropSelectionFragment.getInstance().tabListener.onTabSelected(pageNumber);

			// Only 0 highlights the first header; any other value highlights the second.
			if (pageNumber == 0) {
				firstTitleLayout.setBackgroundResource(R.drawable.tab_day_sel);
				secondTitleLayout.setBackgroundResource(R.drawable.tab_day);
			}
			else {
				firstTitleLayout.setBackgroundResource(R.drawable.tab_day);
				secondTitleLayout.setBackgroundResource(R.drawable.tab_day_sel);
			}
		}

	}



	private void bindViews(View view) {

		// Starting value for whether the second tab is shown; the transition or crossing branch
		// below forces it to false.
		boolean twoPhases = dayInfo.hasCategoryChange();

		viewSwitcher = (ViewSwitcher) view.findViewById(R.id.viewSwitcher);

		firstTitleLayout = (LinearLayout) view.findViewById(R.id.linearLayoutFirstTitle);
		infoLayout = (LinearLayout) view.findViewById(R.id.layout_info_day);
		secondTitleLayout = (LinearLayout) view.findViewById(R.id.linearLayoutSecondTitle);

		TextView textViewdayViewDayType1 = (TextView) view.findViewById(R.id.dayViewDayType1);
		TextView textViewdayViewDayType2 = (TextView) view.findViewById(R.id.dayViewDayType2);

		TextView textViewdayViewDayTrans1 = (TextView) view.findViewById(R.id.dayViewDayTrans1);
		TextView textViewdayViewDayTrans2 = (TextView) view.findViewById(R.id.dayViewDayTrans2);
		TextView textViewTipDay = (TextView) view.findViewById(R.id.textViewTipDay);

		// Kept hidden until the reply in fetchAdvice shows it, so a day without advice never shows
		// an empty block.
		infoLayout.setVisibility(View.GONE);
		// Locale.US keeps ASCII digits; one is added to month(), so a month() of 0 is sent as 1,
		// and no field is zero-padded.
		String date = String.format(Locale.US, "%d-%d-%d", dayInfo.year(), dayInfo.month()+1, dayInfo.day());
		// The request is asynchronous, and its reply later updates textViewTipDay and infoLayout.
		fetchAdvice(date, textViewTipDay);

		firstTitleLayout.setOnClickListener(v -> {
			viewSwitcher.setDisplayedChild(0);
			selectTab(0);
		});

		secondTitleLayout.setOnClickListener(v -> {
			viewSwitcher.setDisplayedChild(1);
			selectTab(1);
		});


		// Marks the first phase as selected when the view is built.
		selectTab(0);

		MoonState.Transition transition = dayInfo.transition();
		Crossing crossing = dayInfo.crossing();

		TextView textViewDescription11 = (TextView) view.findViewById(R.id.dayViewGardenSummary1);
		TextView textViewDescriptionPlants11 = (TextView) view.findViewById(R.id.textViewDescriptionPlants1);
		TextView textViewDescRight11 = (TextView) view.findViewById(R.id.textViewDescRight1);
		TextView textViewDescriptionPlants12 = (TextView) view.findViewById(R.id.textViewDescriptionPlants1);
		TextView textViewNotToDo11 = (TextView) view.findViewById(R.id.textViewGardenNotToDo1);
		TextView textView2 = (TextView) view.findViewById(R.id.textView21);
		TextView textView1 = (TextView) view.findViewById(R.id.textView11);
		TextView textViewTypePlants11 = (TextView) view.findViewById(R.id.textViewTypePlants1);
		LinearLayout linearLayoutRight11 = (LinearLayout) view.findViewById(R.id.linearLayoutRight11);
		FrameLayout frameLayoutLeft1 = (FrameLayout) view.findViewById(R.id.frameLayoutLeft1);

		TextView textViewDescription21 = (TextView) view.findViewById(R.id.dayViewGardenSummary2);
		TextView textViewDescriptionPlants21 = (TextView) view.findViewById(R.id.textViewDescriptionPlants2);
		TextView textViewDescRight21 = (TextView) view.findViewById(R.id.textViewDescRight2);
		TextView textViewNotToDo21 = (TextView) view.findViewById(R.id.textViewGardenNotToDo2);
		TextView textView22 = (TextView) view.findViewById(R.id.textView22);
		TextView textViewTypePlants21 = (TextView) view.findViewById(R.id.textViewTypePlants2);
		LinearLayout linearLayoutRight21 = (LinearLayout) view.findViewById(R.id.linearLayoutRight12);


		// A node crossing or an apogee/perigee day is shown as one phase with a no-gardening
		// footer, and its plant lists are hidden.
		if (transition != null || crossing != null) {
			String typeDay;

			String footer = getString(R.string.noGardening);
			if (crossing != null)
				typeDay = getString(crossing.getRising() ? R.string.ascendingNode : R.string.descendingNode);
			else typeDay = "";

			// When both are present, the transition label replaces the crossing label.
			if (transition != null)
				typeDay = getString(transition.isApogee() ? R.string.apogee : R.string.perigee);

			// The footer uses the same precedence, putting the transition text before the crossing
			// text.
			if(transition != null)
				footer = footer + "\n" + getString(R.string.apogee_perigee_influence);
			else
				footer = footer + "\n" + getString(R.string.node_influence);

			frameLayoutLeft1.setVisibility(View.GONE);

			textViewNotToDo11.setText(footer);

			textViewdayViewDayType1.setText(typeDay);

			textViewdayViewDayTrans1.setText(getResources().getString(R.string.str_at) + " " + dayInfo.subtitle());

			textView1.setVisibility(View.GONE);
			textViewDescriptionPlants12.setVisibility(View.GONE);
			textViewDescRight11.setVisibility(View.GONE);

			textViewDescriptionPlants11.setVisibility(View.GONE);
			textViewTypePlants11.setVisibility(View.GONE);
			textView2.setVisibility(View.INVISIBLE);




			// Forces a single phase so that the second tab header is hidden at the end.
			twoPhases = false;
		}
		else {
			// On a normal day both phases are made visible and labelled with the start and end
			// categories, before and after the title.
			textViewDescriptionPlants11.setVisibility(View.VISIBLE);
			textViewNotToDo11.setVisibility(View.VISIBLE);
			textViewTypePlants11.setVisibility(View.VISIBLE);
			textView2.setVisibility(View.VISIBLE);
			linearLayoutRight11.setVisibility(View.VISIBLE);
			textViewDescRight11.setVisibility(View.VISIBLE);
			textViewdayViewDayType1.setText(getString(dayInfo.startCategory().getNameRes()));
			textViewdayViewDayTrans1.setText(getResources().getString(R.string.str_before) + " " + dayInfo.title());


			textViewDescriptionPlants21.setVisibility(View.VISIBLE);
			textViewNotToDo21.setVisibility(View.VISIBLE);
			textViewTypePlants21.setVisibility(View.VISIBLE);
			textView22.setVisibility(View.VISIBLE);
			linearLayoutRight21.setVisibility(View.VISIBLE);
			textViewDescRight21.setVisibility(View.VISIBLE);
			textViewdayViewDayType2.setText(getString(dayInfo.endCategory().getNameRes()));
			textViewdayViewDayTrans2.setText(getResources().getString(R.string.str_after) + " " + dayInfo.title());

			MoonState moonState = dayInfo.moonState();
			String tipTop;
			String tipBottom;
			// The condition is true when ascending1 equals autoSync, either both true or both
			// false. Then the ascending tip goes on top, the descending tip goes into the
			// not-to-do text, and tip_asc_moon3 is added unless the start category is ROOTS_DAY.
			// Otherwise the tips swap, and tip_desc_moon7 is added only for ROOTS_DAY. For
			// example, ascending1 false with autoSync false puts the ascending tip on top.
			if (moonState.getAscending1() && OptionCropSelectionFragment.autoSync || !moonState.getAscending1() && !OptionCropSelectionFragment.autoSync) {
				tipTop = getString(R.string.tip_ascending_moon);
				tipBottom = getString(R.string.tip_descending_moon);
				if (dayInfo.startCategory() != DayCategory.ROOTS_DAY)
					tipTop += "\n" + getString(R.string.tip_asc_moon3);
			}
			else {
				tipTop = getString(R.string.tip_descending_moon);
				tipBottom = getString(R.string.tip_ascending_moon);
				if (dayInfo.startCategory() == DayCategory.ROOTS_DAY)
					tipTop += "\n" + getString(R.string.tip_desc_moon7);
			}
			textViewDescription11.setText(tipTop);
			textViewNotToDo11.setText(tipBottom);

			// This applies the same rule to the second phase, using getAscending2 and the end
			// category.
			if (moonState.getAscending2() && OptionCropSelectionFragment.autoSync || !moonState.getAscending2() && !OptionCropSelectionFragment.autoSync) {
				tipTop = getString(R.string.tip_ascending_moon);
				tipBottom = getString(R.string.tip_descending_moon);
				if (dayInfo.endCategory() != DayCategory.ROOTS_DAY)
					tipTop += "\n" + getString(R.string.tip_asc_moon3);
			}
			else {
				tipTop = getString(R.string.tip_descending_moon);
				tipBottom = getString(R.string.tip_ascending_moon);
				if (dayInfo.endCategory() == DayCategory.ROOTS_DAY)
					tipTop += "\n" + getString(R.string.tip_desc_moon7);
			}
			textViewDescription21.setText(tipTop);
			textViewNotToDo21.setText(tipBottom);
		}

		Resources res = getResources();
		String[] list = null;

		// Picks the plant list for the start category; this also runs on transition or crossing
		// days, where the list views are hidden.
		switch (dayInfo.startCategory()) {
			case LEAVES_DAY:
				list = res.getStringArray(R.array.leaf_list);
				break;
			case FRUITS_DAY:
				list = res.getStringArray(R.array.fruits_seeds_list);
				break;
			case FLOWERS_DAY:
				list = res.getStringArray(R.array.flower_list);
				break;
			case ROOTS_DAY:
				list = res.getStringArray(R.array.root_list);
				break;
		}



		StringBuilder sb2 = new StringBuilder();
		StringBuilder sb3 = new StringBuilder();
		int listSize = list.length;
		for (int i = 0; i < listSize; i++) {
			// The cast applies to listSize + 0.5, which gives listSize, so the left column gets
			// listSize / 2 rounded down. With 5 items, indices 0 and 1 go left and indices 2 to 4
			// go right.
			if (i < (int) (listSize + 0.5) / 2) {
				sb2.append(list[i]);
				sb2.append("\n");
			}
			else {
				sb3.append(list[i]);
				sb3.append("\n");
			}
		}
		textViewDescriptionPlants11.setText(sb2);
		textViewDescRight11.setText(sb3);


		String[] list2 = null;

		// Same lookup and split for the end category, filling the second phase's columns.
		switch (dayInfo.endCategory()) {
			case LEAVES_DAY:
				list2 = res.getStringArray(R.array.leaf_list);
				break;
			case FRUITS_DAY:
				list2 = res.getStringArray(R.array.fruits_seeds_list);
				break;
			case FLOWERS_DAY:
				list2 = res.getStringArray(R.array.flower_list);
				break;
			case ROOTS_DAY:
				list2 = res.getStringArray(R.array.root_list);
				break;
		}

		StringBuilder sb22 = new StringBuilder();
		StringBuilder sb32 = new StringBuilder();
		int listSize2 = list2.length;
		for (int i = 0; i < listSize2; i++) {
			if (i < (int) (listSize2 + 0.5) / 2) {
				sb22.append(list2[i]);
				sb22.append("\n");
			}
			else {
				sb32.append(list2[i]);
				sb32.append("\n");
			}
		}
		textViewDescriptionPlants21.setText(sb22);
		textViewDescRight21.setText(sb32);


		// Une seule phase.
		if (!twoPhases) {
			// Only one tab remains. On a normal single-phase day the "before" subtitle is hidden
			// as well, while a transition or crossing day keeps its "at" subtitle.
			secondTitleLayout.setVisibility(View.GONE);
			if (transition == null && crossing == null)
				textViewdayViewDayTrans1.setVisibility(View.GONE);
		}
	}



	private void fetchAdvice(String date, TextView textView) {
		// The country code of the default locale, lowercased, is sent as the user_language_iso
		// value; for example, country FR is sent as "fr".
		String country = Locale.getDefault().getCountry();
		String url = String.format(Locale.ROOT, "%sget_advice_for_date?date=%s&user_language_iso=%s", "http://garden.example/api/rest/", date, country.toLowerCase());

		Log.d("NOTIF", "get notif URL " + url);

		// Volley delivers both callbacks on the main thread, so they may touch views directly.
		JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
			Log.d("HTTP", "Response " + response.toString());

			try {
				// A reply without advice_text, or one that fails to parse, keeps the info block
				// hidden; parse errors are also reported to Crashlytics.
				if (response.has("advice_text")) {
					String adviceText = response.getString("advice_text");
					infoLayout.setVisibility(View.VISIBLE);
					textView.setText(adviceText);
				}
				else {
					infoLayout.setVisibility(View.GONE);
				}
			}
			catch (JSONException e) {
				Crashlytics.logException(e);
				e.printStackTrace();

				infoLayout.setVisibility(View.GONE);
			}
		}, error -> {
			// Any network or HTTP error leaves the advice block hidden.
			Log.e("HTTP", "Error " + error.toString() + " " + error.getMessage());
			infoLayout.setVisibility(View.GONE);
		}) {
		};

		// Add the request to the RequestQueue.
		AnalyticsApp.getInstance().addToRequestQueue(jsObjRequest);
	}


	@Override
	public void onClick(View view) {
		// Hides the keyboard of the note field in the fragment with id fragment3; nothing happens
		// if that fragment, its view or the input manager is missing.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

		//Hide the soft keyboard
		Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment3);
		if (fragment != null && fragment.getView() != null && imm != null) {
			EditText editText = (EditText) fragment.getView().findViewById(R.id.editTextNote);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

}
