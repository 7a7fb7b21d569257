/*
 * Shows a two-page swipeable introduction whose pages are HTML assets chosen by a localized
 * suffix. Each page is a fragment that reads its index from its arguments. The first page's button
 * pages forward, and the second page's button closes the tutorial, first starting
 * OptionCropSelectionFragment unless the static tutorialFinished flag is set. The astro and alarm
 * databases are requested from DatabaseManager on every start.
 */
package com.cs.biodyapp.usl.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.cs.biodyapp.data.DatabaseManager;
import com.cs.biodyapp.ui.fragment.OptionCropSelectionFragment;

import fr.jocs.biodyapppremium.R;

public class TutorialActivity extends Activity {

    /**
     * The pager widget, which handles animation and allows swiping horizontally to access previous
     * and next wizard steps.
     */
    ViewPager pager;

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    PagerAdapter pagerAdapter;

    /**
     * Static, so it holds across activity instances in the process; nothing in this file sets it.
     */
    public static boolean tutorialFinished=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial);

        // Instantiate a ViewPager and a PagerAdapter.
        pager = (ViewPager) findViewById(R.id.pagerDayView);

        ImageView bgIv = (ImageView) findViewById(R.id.bgCalendar);
        bgIv.setImageResource(R.drawable.background_tuto);

        pagerAdapter = new PagerAdapter(getFragmentManager());

        pager.setAdapter(pagerAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        DatabaseManager.getInstance().getAstroDatabase(this);
        DatabaseManager.getInstance().getAlarmDatabase(this);
    }

    /**
     * A simple pager adapter that represents 2 PageFragment objects, in
     * sequence.
     */
    public static class PagerAdapter extends android.support.v13.app.FragmentPagerAdapter {
        private PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no fragment is stored for that
            // position, so each page fragment is normally made once per fragment manager.
            PageFragment pageFragment =  new PageFragment();
            Bundle args = new Bundle();
            // The index goes through arguments rather than a field so it survives the system
            // recreating the fragment.
            args.putInt("page_number", position);

            pageFragment.setArguments(args);

            return pageFragment;
        }

        @Override
        public int getCount() {
            // Must match the cases in PageFragment; only positions 0 and 1 get content and a
            // button handler.
            return 2;
        }
    }

    public static class PageFragment extends Fragment
    {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Inflate the layout resource that'll be returned

            View rootView = inflater.inflate(R.layout.tutorial_view_fragment, container, false);
            int pageNumber = getArguments().getInt("page_number");

            WebView html = (WebView) rootView.findViewById(R.id.webView1);
            html.setBackgroundColor(Color.TRANSPARENT);

            switch (pageNumber)
            {
                // R.string.suffix selects the language variant; a suffix of en would load
                // intro1-en.htm.
                case 0: html.loadUrl("file:///android_asset/intro1-" + getString(R.string.suffix) + ".htm"); break;
                case 1: html.loadUrl("file:///android_asset/intro2-" + getString(R.string.suffix) + ".htm"); break;

            }

            final Button nextButton = (Button) rootView.findViewById(R.id.buttonTutoOk);
            nextButton.setText(getString(R.string.next));

            if (pageNumber == 0)
            {
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setOnClickListener(view -> {
                    // The pager is found through the hosting activity's views, since the fragment
                    // holds no reference to it.
                    ViewPager pager = (ViewPager) getActivity().findViewById(R.id.pagerDayView);
                    pager.setCurrentItem(1, true);
                });
            }

            else if (pageNumber == 1)
            {
                // The last page replaces the next label set above with Ok.
                nextButton.setText("Ok");
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setOnClickListener(view -> {
                    // On first run this opens the next screen before closing; once finished it
                    // only closes, returning to whatever launched the tutorial.
                    if (!tutorialFinished)
                    {
                        startActivity(new Intent(getActivity(), OptionCropSelectionFragment.class));
                        getActivity().finish();
                    }

                    else {
                        getActivity().finish();
                    }
                });
            }

            return rootView;
        }
    }
}
