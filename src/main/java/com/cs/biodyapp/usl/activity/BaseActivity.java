package com.cs.biodyapp.usl.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cs.biodyapp.billing.BillingManager;
import com.cs.biodyapp.ui.fragment.GardenDesignerFragment;
import com.cs.biodyapp.ui.fragment.ReminderFragment;
import com.cs.biodyapp.ui.fragment.ResearchFragment;
import com.cs.biodyapp.ui.fragment.SettingsFragment;
import com.cs.biodyapp.ui.fragment.SocialPhotoGalleryFragment;
import com.cs.biodyapp.usl.callbacks.ActivityCallbacks;
import com.cs.biodyapp.usl.gallery.GallerySearchActivity;

import fr.jocs.biodyapppremium.R;

/**
 * Billing for the activity's lifetime, and the navigation drawer of the option_selection layout: its
 * screens are shown in R.id.frame over the hidden calendar, and the home arrow puts the calendar
 * back. A layout without drawer_layout (the dates check's dummy) gets no drawer.
 */
public class BaseActivity extends AppCompatActivity implements ActivityCallbacks {

    /** Told which of the day view's two phase tabs is selected. */
    public interface TabListener {
        void onTabSelected(int tab);
    }

    /** Set by DayTabsFragment to its updateTopBar; called by DayViewFragment.selectTab. */
    public TabListener tabListener;

    protected DrawerLayout drawerLayout;
    protected ActionBarDrawerToggle drawerToggle;
    protected BillingManager billingHelper;

    /** The screen showFragment put in the frame, and the fragment it hid there (the calendar). */
    private Fragment shown, hidden;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar lies over the layout, so setTransparent lets the calendar's background show.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        billingHelper = new BillingManager(this);
        billingHelper.startSetup();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setUpDrawer();
    }

    /** Only a layout holding drawer_layout (option_selection) gets the drawer; the dummy has none. */
    private void setUpDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = null;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(drawerLayout != null);
        }
        if (drawerLayout == null) {
            return;
        }
        ListView entries = (ListView) findViewById(R.id.left_drawer);
        entries.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.drawer_entries)));
        entries.setOnItemClickListener((parent, view, position, id) -> openEntry(position));
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    /** Entries in the order of the drawer_entries array. */
    private void openEntry(int position) {
        drawerLayout.closeDrawers();
        switch (position) {
            case 0: setLoading(true); showFragment(new GardenDesignerFragment(), 1); break;
            case 1: showFragment(new ReminderFragment(), 1); break;
            case 2: showFragment(new ResearchFragment(), 1); break;
            case 3: showFragment(new SocialPhotoGalleryFragment(), 1); break;
            case 4: startActivity(new Intent(this, GallerySearchActivity.class)); break;
            case 5: showFragment(new SettingsFragment(), 1); break;
            case 6:
                // Its Ok then just closes it.
                TutorialActivity.tutorialFinished = true;
                startActivity(new Intent(this, TutorialActivity.class));
                break;
        }
    }

    /**
     * Shows a screen in R.id.frame in place of the one there. Level 1 is a detail: the home arrow
     * leaves it for the calendar; level 0 keeps the drawer indicator.
     */
    public void showFragment(Fragment fragment, int level) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (shown != null) {
            transaction.remove(shown);
        } else {
            hidden = getSupportFragmentManager().findFragmentById(R.id.frame);
            if (hidden != null) {
                transaction.hide(hidden);
            }
        }
        transaction.add(R.id.frame, fragment).commitNow();
        shown = fragment;
        if (drawerToggle != null) {
            drawerToggle.setDrawerIndicatorEnabled(level == 0);
        }
    }

    private void leaveScreen() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (shown != null) {
            transaction.remove(shown);
        }
        if (hidden != null) {
            transaction.show(hidden);
        }
        // At once, so that OptionCropSelectionFragment.showHome finds its detail already gone.
        transaction.commitNow();
        shown = hidden = null;
    }

    /** Puts the calendar back. */
    public void showHome() {
        leaveScreen();
        if (drawerToggle != null) {
            drawerToggle.setDrawerIndicatorEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && drawerToggle != null && !drawerToggle.isDrawerIndicatorEnabled()) {
            showHome();
            return true;
        }
        return (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) || super.onOptionsItemSelected(item);
    }

    /** A transparent action bar, so the calendar's background shows through. */
    public void setTransparent() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void setLoading(boolean loading) {
        View progress = findViewById(R.id.loading_progress);
        if (progress != null) {
            progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    public void onGardenDesignerOpened() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.garden_designer);
        }
    }

    public BillingManager getBillingManager() {
        return billingHelper;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (billingHelper == null || !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        billingHelper.destroy();
        super.onDestroy();
    }
}
