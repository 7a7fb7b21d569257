/*
 * Shows one selected calendar day as a five-tab pager, with a top bar giving the moon's direction,
 * zodiac sign and day category, and shows ads to users who are not premium. onCreate stores the
 * host activity, and onCreateView then uses it for the action bar, preferences, ads and pages, so
 * it must run first. The selected day is loaded lazily by ensureDayInfo and read by both the title
 * setup and updateTopBar. updateTopBar is called once with index 0 and is then registered as
 * OptionCropSelectionFragment's tabListener, so that fragment can switch the bar between the day's
 * start and end values.
 */
package com.cs.biodyapp.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.biodyapp.astro.CityLocation;
import com.cs.biodyapp.astro.Crossing;
import com.cs.biodyapp.astro.DayCategory;
import com.cs.biodyapp.astro.MoonState;
import com.cs.biodyapp.astro.ZodiacSign;
import com.cs.biodyapp.calendar.CalendarDay;
import com.cs.biodyapp.calendar.CalendarManager;
import com.cs.biodyapp.promotions.AdRequestHolder;
import com.cs.biodyapp.promotions.Premium;
import com.cs.biodyapp.usl.gallery.GalleryPageFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.DateFormat;
import java.util.Calendar;

import fr.jocs.biodyapppremium.R;

public class DayTabsFragment extends Fragment {

    /**
     * Set in onCreate and null before it; onCreateView and isNetworkAvailable both rely on it
     * being set.
     */
    private android.support.v7.app.AppCompatActivity activity;

    /**
     * Index of the selected day in the calendar model, passed to every page's newInstance. getItem
     * reads it whenever the pager builds a page.
     */
    private int dayId;

    /**
     * Built once per onCreateView, and getItem returns these same instances for positions 1 to 4.
     * Position 0 gets a new fragment on each getItem call instead.
     */
    Fragment dayTypeFragment;
    Fragment meteoFragment;
    Fragment noteFragment;
    Fragment photoFragment;
    /**
     * These views are filled by updateTopBar, so it must not run before onCreateView has looked
     * them up.
     */
    ImageView typeImage;
    ImageView signArrow;
    ImageView zodiacImage;
    TextView signText;
    TextView zodiacText;
    TextView typeText;
    /**
     * Only created on the tenth or later display for users who are not premium. Otherwise it stays
     * null and requestInterstitialAd must not be called.
     */
    InterstitialAd interstitialAd;
    /** Polls for the interstitial; its posts go when the view does. */
    private Handler handler;
    /**
     * Kept in a field so the runnable posted at the end of onCreateView can call it.
     */
    ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * The selected day, fetched once by ensureDayInfo and kept for the fragment's lifetime. It
     * stays null while no activity is attached.
     */
    CalendarDay date;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager viewPager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_day_tabs_main, container, false);

        // Action bar
        android.support.v7.app.ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(android.support.v4.content.ContextCompat.getColor(activity, R.color.gray)));
            actionBar.setStackedBackgroundDrawable(new ColorDrawable(android.support.v4.content.ContextCompat.getColor(activity, R.color.green)));
            actionBar.setElevation(0f);
        }

        // Banner ad, and an interstitial ad every tenth display
        AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        // Premium users get neither ad, and the display counter is neither read nor written.
        if (Premium.PremiumState.isPremium()) {
            mAdView.setVisibility(View.GONE);
        } else {
            mAdView.setVisibility(View.VISIBLE);
            mAdView.loadAd(AdRequestHolder.getAdRequest());
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            // Counts displays across launches. A stored 8 becomes 9, which is saved back. A stored
            // 9 becomes 10, which takes the interstitial path, and that value is not saved here.
            int counter = prefs.getInt("pref_key_interstitial_ads_day_counter", 0) + 1;
            if (counter >= 10) {

                interstitialAd = new InterstitialAd(activity);
                interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

                // The first load starts before the listener is attached. onAdClosed asks for a
                // fresh ad, so a later show has one ready.
                requestInterstitialAd();

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        requestInterstitialAd();
                    }
                });

                handler = new android.os.Handler();
                // Polls every 10 seconds until the ad is loaded. Polling stops for good once no
                // network is connected or connecting, or when the view goes. The counter is reset
                // only after a show, so a display that never shows an ad leaves it at its old value.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            prefs.edit().putInt("pref_key_interstitial_ads_day_counter", 0).apply();
                        } else {
                            if (isNetworkAvailable()) {
                                handler.postDelayed(this, 10000L);
                            }
                        }
                    }
                }, 10000L);
            } else {
                prefs.edit().putInt("pref_key_interstitial_ads_day_counter", counter).apply();
            }
        }

        //If the cardinal is in the south, we must apply reverse  modes
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        // Logs the raw sync preference, with "0" as the default when unset.
        Log.d("HEMIS2", sharedPref.getString("pref_sync", "0"));

        // autoSync is a static flag shared with OptionCropSelectionFragment and read by
        // updateTopBar. Without a location, pref_sync "0" means direct. A negative latitude always
        // forces the reversed mode. In the north, pref_sync "1" also reverses it. parseInt throws
        // if the preference is not numeric.
        OptionCropSelectionFragment.autoSync = true;
        if (CityLocation.current == null) {
            Log.d("Position", "NA");
            OptionCropSelectionFragment.autoSync = Integer.parseInt(sharedPref.getString("pref_sync", "0")) == 0;
        } else if (CityLocation.current.getLatitude() < 0) {
            OptionCropSelectionFragment.autoSync = false; // We put the pref at south
            Log.d("Position", "SUD");
        } else {
            // We are in the North hemisphere
            if (Integer.parseInt(sharedPref.getString("pref_sync", "0")) == 1) {
                OptionCropSelectionFragment.autoSync = false;
            }
        }

        // Create the adapter that will return a fragment for each of the
        // sections of the activity.
        DayPagerAdapter mSectionsPagerAdapter = new DayPagerAdapter(getChildFragmentManager());

        // Set up the ViewPager with the sections adapter.
        viewPager = (ViewPager) rootView.findViewById(R.id.container);
        viewPager.setAdapter(mSectionsPagerAdapter);


        // Must run before date is read below. If no activity is attached, date stays null and
        // date.year() throws.
        ensureDayInfo();

        // Starts from the current time and replaces only year, month and day. date.month() goes
        // straight into Calendar.MONTH, which is zero-based (0 is January).
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, date.year());
        cal.set(Calendar.MONTH, date.month());
        cal.set(Calendar.DATE, date.day());

        // Uses the default locale's default date style for the action bar title.
        String dateString = DateFormat.getDateInstance().format(cal.getTime());

        if (actionBar != null) {
            actionBar.setTitle(dateString);
        }


        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);

        // Read after the adapter is set but before any page fragment is built, so the pages get
        // the current selection.
        dayId = CalendarManager.getInstance().getCalendarModel().getSelectedIndex();

        // Each fragment receives the same dayId, so all tabs describe the same day.
        dayTypeFragment = MoonViewFragment.newInstance(dayId);
        meteoFragment = MeteoFragment.newInstance(dayId);
        noteFragment = NoteFragment.newInstance(dayId);
        photoFragment = GalleryPageFragment.newInstance(dayId);

        typeImage = (ImageView) rootView.findViewById(R.id.imageViewTopType);
        signArrow = (ImageView) rootView.findViewById(R.id.imageViewTopSign);
        zodiacImage = (ImageView) rootView.findViewById(R.id.imageViewTopZodiac);
        signText = (TextView) rootView.findViewById(R.id.textViewTopSign);
        zodiacText = (TextView) rootView.findViewById(R.id.textViewTopZodiac);
        typeText = (TextView) rootView.findViewById(R.id.textViewTopType);

        // Starts with the values at the day's start (index 0).
        this.updateTopBar(0);
        // Registers on a shared OptionCropSelectionFragment instance. That instance keeps a
        // reference to this fragment until it is replaced by a later onCreateView.
        OptionCropSelectionFragment.getInstance().tabListener = this::updateTopBar;

       pageChangeListener = new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageSelected(int i) {
                // Runs on every page selection. getItemPosition is not overridden, so the adapter
                // keeps its existing pages and the pager only refreshes its state.
                DayPagerAdapter dayPagerAdapter = (DayPagerAdapter) viewPager.getAdapter();
                dayPagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

        };

        // Adding the listener does not fire it for the page already showing. Posting the call
        // makes it run once after the pager is attached and laid out.
        viewPager.post(() -> pageChangeListener.onPageSelected(viewPager.getCurrentItem()));
        viewPager.addOnPageChangeListener(pageChangeListener);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Throws ClassCastException if the host is not an AppCompatActivity.
        activity = (android.support.v7.app.AppCompatActivity) getActivity();
    }

    private void requestInterstitialAd() {
        // Every load, first or repeat, uses the request object from AdRequestHolder.
        interstitialAd.loadAd(AdRequestHolder.getAdRequest());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the pending poll so it cannot run after the view is gone. handler is null when
        // no interstitial was set up.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    // Method used to determine if there is an active Internet connection to display
    // interstitial advertisements.
    public boolean isNetworkAvailable() {
        // A missing ConnectivityManager counts as no network, which stops the ad poll.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        // A network that is still connecting counts as available, so polling goes on while a
        // connection comes up.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public void updateTopBar(int i) {
        // Lazily loads the day if needed, since this can be called through tabListener without
        // onCreateView reading date first.
        ensureDayInfo();

        MoonState moon = date.moonState();
        ZodiacSign sign;
        String signStr;
        DayCategory dType;
        // Index 0 uses the start sign, category and first ascending flag; any other value uses the
        // end ones.
        if (i == 0) {
            sign = date.startSign();
            dType = date.startCategory();
            //If we inverse the mode, we must inverse the text
            if ((moon.getAscending1() && OptionCropSelectionFragment.autoSync) || (!moon.getAscending1() && !OptionCropSelectionFragment.autoSync)) {
                signStr = getString(R.string.ascending_moon);
                signArrow.setImageResource(R.drawable.arrow_up);
            } else {
                signStr = getString(R.string.descending_moon);
                signArrow.setImageResource(R.drawable.arrow_down);
            }
        } else {
            sign = date.endSign();
            dType = date.endCategory();
            //If we inverse the mode, we must inverse the text
            if ((moon.getAscending2() && OptionCropSelectionFragment.autoSync) || (!moon.getAscending2() && !OptionCropSelectionFragment.autoSync)) {
                signStr = getString(R.string.ascending_moon);
                signArrow.setImageResource(R.drawable.arrow_up);
            } else {
                signStr = getString(R.string.descending_moon);
                signArrow.setImageResource(R.drawable.arrow_down);
            }
        }

        // The sign comes from the branch above: the start sign for index 0, the end sign for any
        // other index.
        zodiacImage.setImageResource(sign.getIconRes());
        zodiacText.setText(getString(sign.getNameRes()));

        MoonState.Transition transition = date.transition();
        Crossing crossing = date.crossing();

        // An apogee, perigee or node crossing replaces the day category in the bar. When both a
        // transition and a crossing exist, the crossing text wins because it is assigned last.
        if (transition != null || crossing != null) {
            typeImage.setImageResource(R.drawable.hamac);

            String typeStr = "";
            if (transition != null) {
                if (transition.isApogee())
                    typeStr = getString(R.string.apogee);
                else
                    typeStr = getString(R.string.perigee);
            }

            if (crossing != null) {
                if (crossing.getRising())
                    typeStr = getString(R.string.ascendingNode);
                else
                    typeStr = getString(R.string.descendingNode);
            }

            typeText.setText(typeStr);
        } else {
            // Without a transition or crossing, the bar shows the start or end category chosen
            // above.
            typeImage.setImageResource(dType.getIconRes());
            typeText.setText(getString(dType.getNameRes()));
        }

        // signStr is set on both branches of the index test, so it is never unset here.
        signText.setText(signStr);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads the day only while date is null, so later changes of selection do not reach an
     * existing instance.
     */
    private void ensureDayInfo() {
        if (date == null && getActivity() != null) {
            date = CalendarManager.getInstance(getActivity().getBaseContext()).getCalendarModel().getSelectedDay();
        }
    }

    /**
     * Un fragment contenant simplement une zone de texte.
     */
    public static class SectionFragment extends Fragment {

        /**
         * Stores the number in the arguments bundle so it survives the fragment being recreated.
         * onCreateView reads it back from there.
         */
        public static SectionFragment newInstance(int sectionNumber) {
            SectionFragment fragment = new SectionFragment();
            Bundle args = new Bundle();

            args.putInt("section_number", sectionNumber);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

        }

        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_day_tabs_main, container, false);
            TextView textView = (TextView) rootView.findViewById(R.id.section_label);
            // getArguments() is non-null only for instances made through newInstance.
            textView.setText(getString(R.string.section_format, getArguments().getInt("section_number")));
            return rootView;
        }
    }

    /**
     * A pager adapter that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    private class DayPagerAdapter extends FragmentStatePagerAdapter {

        private DayPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        /**
         * getItem is called only when the pager needs a page it does not hold, with positions
         * below getCount.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return DayViewFragment.newInstance(dayId);
                case 1:
                    return dayTypeFragment;
                case 2:
                    return meteoFragment;
                case 3:
                    return noteFragment;
                case 4:
                    return photoFragment;
                default:
                    return SectionFragment.newInstance(position + 1);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position outside 0 to 4 gets no title.
            switch (position) {
                case 0:
                    return getString(R.string.day_type);
                case 1:
                    return getString(R.string.moon);
                case 2:
                    return getString(R.string.meteo);
                case 3:
                    return getString(R.string.note);
                case 4:
                    return getString(R.string.photo);
            }
            return null;
        }

        @Override
        public int getCount() {
            // Must match the cases handled in getItem and getPageTitle.
            return 5;
        }
    }

}
