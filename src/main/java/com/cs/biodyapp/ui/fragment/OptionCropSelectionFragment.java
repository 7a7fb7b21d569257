/*
 * Runs the main calendar screen. onCreate asks for location permission and builds a
 * GoogleApiClient. For years outside 2013..2019 it shows a dialog over a dummy layout; otherwise
 * it sets up a MoonCalendarFragment. It then derives the static autoSync flag from the last known
 * location and the "pref_sync" preference. onPostCreate swaps the calendar into R.id.frame after a
 * one-second progress fragment; date taps select a day in the shared CalendarModel and open
 * DayTabsFragment, while month changes update the pager adapter on a serial executor before
 * uiHandler redraws on the main thread. onStart and onStop connect and disconnect the client, and
 * location fixes update the CityLocation statics and a hemisphere preference. Users who are not
 * premium get a banner and, from the sixth fresh calendar setup on, a polled interstitial.
 */
package com.cs.biodyapp.ui.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.cs.biodyapp.astro.CityLocation;
import com.cs.biodyapp.calendar.CalendarManager;
import com.cs.biodyapp.calendar.CalendarModel;
import com.cs.biodyapp.promotions.AdRequestHolder;
import com.cs.biodyapp.promotions.BuyAppDialog;
import com.cs.biodyapp.promotions.Premium.PremiumState;
import com.cs.biodyapp.promotions.RateAppDialog;
import com.cs.biodyapp.usl.activity.BaseActivity;
import com.cs.biodyapp.util.AppUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import fr.jocs.biodyapppremium.R;

import java.util.Calendar;
import java.util.Date;

public class OptionCropSelectionFragment extends BaseActivity implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
		LocationListener {

	/**
	 * Day detail fragment shown over the calendar; showHome removes it when visible and clears the
	 * field.
	 */
	DayTabsFragment detailFragment;
	/**
	 * Set by the settings screen's preference listener; onResume redraws the calendar once and
	 * clears it.
	 */
	public static boolean refreshNeeded;
	public static int cropSelection;

	/**
	 * Shared model from CalendarManager: date taps set its selected index, and onChangeMonth
	 * compares against its calendar.
	 */
	public static CalendarModel calendarModel;
	/**
	 * Written in onCreate from location and pref_sync, and again by the settings screen on every
	 * preference change.
	 */
	public static boolean autoSync;

	/**
	 * Set in onCreate to the most recently created activity; getInstance returns it.
	 */
	protected static OptionCropSelectionFragment instance;

	private LocationRequest locationRequest;
	private Location lastLocation;
	private Bitmap backgroundBitmap;

	public static OptionCropSelectionFragment getInstance() {
		return instance;
	}

	/**
	 * True only for an active network that is connected or connecting; a missing
	 * ConnectivityManager counts as no network. The interstitial polling uses this to decide
	 * whether to keep retrying.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = null;
		if (connectivityManager != null) {
			networkInfo = connectivityManager.getActiveNetworkInfo();
		}
		return networkInfo != null && networkInfo.isConnectedOrConnecting();

	}

	private GoogleApiClient apiClient;

	/** Polls for the interstitial; its posts go when the activity does. */
	private Handler handler;
	/**
	 * Created during field initialisation on the main thread, so the message posted after a month
	 * change is handled there; it reloads the model first if the static is null, then redraws the
	 * calendar.
	 */
	Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (calendarModel == null) {
				calendarModel = CalendarManager
						.getInstance(getApplication()).getCalendarModel();
			}
			calendarView.refreshView();
		}

		;
	};

	private CaldroidFragment calendarView;
	private InterstitialAd interstitialAd;

	/**
	 * Needs interstitialAd to exist; called once at setup and again after each close so that a
	 * fresh ad is ready.
	 */
	private void loadInterstitial() {
		interstitialAd.loadAd(AdRequestHolder.getAdRequest());
	}

	public void removePremiumAccess(View v) {
		Crashlytics.getInstance().crash();
	}

	/**
	 * Saves the calendar state under the same key setUpCalendar restores from, so the shown month
	 * survives recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (calendarView != null) {
			calendarView.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.option_selection);

		// Uses request code 1, which onRequestPermissionsResult matches to start location updates
		// once the user grants.
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
					1);
		}

		// Built once per activity instance; it must exist before onStart, which connects it.
		if (apiClient == null) {
		// Create a new Google API Client with access to Location Services
		apiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API).build();
		}
		
		instance = this;
		setTransparent();

		// Outside 2013..2019 the calendar is not built: the dummy layout replaces the screen, the
		// dialog button finishes the activity, and calendarView stays null, which onResume and
		// onPostCreate check.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		if (year < 2013 || year > 2019) {
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.dialog_dates_title)
					.setMessage(getString(R.string.dialog_dates_message))
					.setPositiveButton(R.string.dialog_dates_yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									OptionCropSelectionFragment.this.finish();
								}
							}).show();
			setContentView(R.layout.dummy);
		} else {
			setUpCalendar(savedInstanceState);
		}

		
		autoSync = true;
		final SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		
		Log.d("HEMIS3", sharedPreferences.getString("pref_sync", "0"));
		
		// With no known location, auto sync follows pref_sync ("0" on, anything else off); a
		// southern latitude forces it off; in the north it stays on unless pref_sync is "1". E.g.
		// latitude 45 with "2" keeps it true, while no location with "2" makes it false.
		if(CityLocation.current == null){
			autoSync = (Integer.parseInt(sharedPreferences.getString(
					"pref_sync", "0")) == 0);
			
		}else{
			if(CityLocation.current.getLatitude() < 0){
				autoSync = false;
			}else{
			int selected= Integer.parseInt(sharedPreferences.getString(
					"pref_sync", "0"));
			
			if (selected == 1) {
				autoSync = false;
			}
			}
		}

		setTransparent();
	}

	/**
	 * The calendar set-up that the dates check guards (onCreate's else branch).
	 */
	public void setUpCalendar(Bundle savedInstanceState) {
			// Runs once per activity instance. With saved state the Caldroid fragment restores
			// itself; otherwise it opens on today's month, passed 1-based since Calendar.MONTH is
			// 0-based, and the rate, buy and interstitial prompts are considered.
			if (calendarView == null) {
				calendarView = new MoonCalendarFragment();
				if (savedInstanceState != null) {
					calendarView.restoreStatesFromKey(savedInstanceState,
							"CALDROID_SAVED_STATE");
				} else {

					Bundle args = new Bundle();
					Calendar cal = Calendar.getInstance();
					args.putInt("month", cal.get(Calendar.MONTH) + 1);
					args.putInt("year", cal.get(Calendar.YEAR));
					args.putBoolean("sixWeeksInCalendar", false);
					args.putBoolean("enableClickOnDisabledDates", false);

					calendarView.setArguments(args);

				
					RateAppDialog.maybeShowRateDialog(this);

					if(!PremiumState.isPremium()){
						BuyAppDialog.maybeShowBuyDialog(this, billingHelper);
					}

					if (!PremiumState.isPremium()) {

						final SharedPreferences sharedPreferences = PreferenceManager
								.getDefaultSharedPreferences(this.getApplicationContext());
						// Counts fresh setups for users who are not premium. Below 6 the raised
						// value is stored; at 6 or more an ad is prepared instead. E.g. a stored 5
						// gives 6 and an ad attempt.
						int counter = sharedPreferences.getInt(
								"pref_key_interstitial_ads_month_counter",
								0) + 1;

						if (counter >= 6) {
							interstitialAd = new InterstitialAd(this);

							interstitialAd
									.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
							loadInterstitial();
							interstitialAd.setAdListener(new AdListener() {

								@Override
								public void onAdClosed() {

									loadInterstitial();
								}
							});

							// Retry every 10 seconds until the interstitial is loaded
							handler = new Handler();
							// Polls every 10 s. Polling stops once the user is premium, once the
							// ad is shown, at the first check with no network, or when the activity goes.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (!PremiumState.isPremium()) {

										if (interstitialAd.isLoaded()) {
											interstitialAd.show();
											// The counter is reset only once an ad is really
											// shown; until then it stays at 5, so each later setup
											// tries again.
											sharedPreferences
													.edit()
													.putInt(
															"pref_key_interstitial_ads_month_counter",
															0).apply();
										} else if (isNetworkAvailable()){
											if (!PremiumState.isPremium())
												handler.postDelayed(this, 10000);
										}

									}
								}
							}, 10000);
						} else {
							sharedPreferences
									.edit()
									.putInt(
											"pref_key_interstitial_ads_month_counter",
											counter).apply();
						}

					}

				}

				// Setup listener for calendar view
				CaldroidListener listener = new CaldroidListener() {

					@Override
					public void onSelectDate(Date date, View view) {
						Calendar targetDate = Calendar.getInstance();
						targetDate.setTime(date);

						// Taps on leading or trailing days of a neighbouring month are ignored;
						// only the month field is compared with the model's calendar.
						if (targetDate.get(Calendar.MONTH) != calendarModel
								.getCalendar().get(Calendar.MONTH))
							return;

						// Selects the day by the Integer held in the cell's tag, then opens a new
						// DayTabsFragment through showFragment.
						Integer integer = (Integer) view.getTag();
						calendarModel.setSelectedIndex(integer);

						detailFragment = new DayTabsFragment();
						showFragment(detailFragment, 1);
					}

					@Override
					public void onLongClickDate(Date date, View view) {
					}

					@Override
					public void onCaldroidViewCreated() {

					}

					// Caldroid passes 1-based months, so month - 1 is compared with
					// Calendar.MONTH; e.g. March arrives as 3 and matches a model month of 2, in
					// which case nothing is redrawn.
					@Override
					public void onChangeMonth(final int month, final int year) {
						System.out.println("Month " + month + " year " + year
								+ " calendar sept 8");

						int currentMonth = calendarModel.getCalendar().get(
								Calendar.MONTH);
						int currentYear = calendarModel.getCalendar().get(
								Calendar.YEAR);

						Log.d("Calendar", "month " + currentMonth + " year "
								+ currentYear);

						if (month - 1 == currentMonth && year == currentYear) {

							System.out.println("Same month, return");
							return;
						}

						if (calendarView != null)
							calendarView.clearSelectedDates();

						if (calendarView.getDatePagerAdapters().size() > 0) {
							// The adapter's calendar is updated off the UI thread, one month change
							// after the other, and the redraw is then posted to uiHandler.
							AsyncTask.SERIAL_EXECUTOR.execute(() -> {
								// Day 1 is set before month and year so that, e.g. on the 31st,
								// moving to a 30-day month cannot roll over into the following
								// month.
								Calendar cal = Calendar.getInstance();

								cal.set(Calendar.DAY_OF_MONTH, 1);
								cal.set(Calendar.MONTH, month - 1);
								cal.set(Calendar.YEAR, year);

								MoonCalendarAdapter item = ((MoonCalendarAdapter) calendarView
										.getDatePagerAdapters().get(0));
								item.setCalendar(cal);

								uiHandler.sendEmptyMessage(0);
							});
						}

					}

				};


				calendarView.setCaldroidListener(listener);

				// The shared model is reset to today on each setup, so the first onChangeMonth for
				// the current month returns early.
				calendarModel = CalendarManager.getInstance(
						getApplicationContext()).getCalendarModel();
				Calendar cal = Calendar.getInstance();
				calendarModel.setCalendar(cal);
				
				AdView adView = (AdView) this.findViewById(R.id.adViewCalView);
				if (PremiumState.isPremium()) {
					adView.setVisibility(View.GONE);
				} else {
					adView.setVisibility(View.VISIBLE);
					adView.loadAd(AdRequestHolder.getAdRequest());
				}

				ImageView bgView = (ImageView) findViewById(R.id.bgCalendar);
				int backgroundRes = R.drawable.spring;
				// Spring is the default; any season other than winter, summer or fall keeps it.
				switch (AppUtils.getCurrentSeason()) {
				case WINTER:
					backgroundRes = R.drawable.winter;
					break;
				case SUMMER:
					backgroundRes = R.drawable.summer;
					break;
				case FALL:
					backgroundRes = R.drawable.autumn;
					break;
				default:
					break;
				}

				try {
					bgView.setImageResource(backgroundRes);

				} catch (Exception e) {
					Crashlytics.logException(e);
					bgView.setImageResource(backgroundRes);
					e.printStackTrace();
				}

			}
	}

	@Override
	public void showHome() {
		super.showHome();
		if (getSupportActionBar() != null) {

			getSupportActionBar().setTitle(R.string.app_name);
		}

		if (detailFragment != null) {
			if (detailFragment.isVisible()) {
				getSupportFragmentManager().beginTransaction().remove(detailFragment).commit();
			   detailFragment = null;
			}
		}

		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawers();
		}
		drawerToggle.setDrawerIndicatorEnabled(true);
		setTransparent();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button re-shows the calendar if it was hidden before the base class handles the
		// item.
		if (item.getItemId() == android.R.id.home) {
			if (!calendarView.isVisible())
				getSupportFragmentManager().beginTransaction().show(calendarView).commit();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (calendarView == null) return; // the dates check's dummy layout has no calendar nor ad
		AdView adView = (AdView) this.findViewById(R.id.adViewCalView);
		// Premium status can change while paused, so banner visibility is rechecked here; no new
		// ad is loaded.
		if (PremiumState.isPremium()) {
			adView.setVisibility(View.GONE);
		} else {
			adView.setVisibility(View.VISIBLE);
		}

		if (refreshNeeded) {
			Log.d("NORTH", "refresh view");
			calendarView.refreshView();
			refreshNeeded=false;
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		// Only request code 1, from onCreate, is handled, and only the first grant result decides.
		switch (requestCode) {
		case 1: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				requestLocationUpdates();

			}
			return;
		}
		}
	}

	/*
	 * Create a request for location updates
	 */
	protected void createLocationRequest() {
		// Updates every 30 s, never faster than every 10 s, at balanced power accuracy;
		// onConnected builds this before it requests any updates.
		locationRequest = LocationRequest.create();
		locationRequest.setInterval(30000L);
		locationRequest.setFastestInterval(10000L);
		locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
	}

	public void refreshCalendar() {
		calendarView.refreshView();
	}

	@Override
	protected void onStart() {
		// Paired with disconnect in onStop, so location callbacks arrive only while the activity
		// is started.
		apiClient.connect();
		super.onStart();
	}

	/*
	 * Called when the Activity is no longer visible at all. Disconnect the
	 * client.
	 */
	@Override
	protected void onStop() {


		// Disconnect the client.
		apiClient.disconnect();

		super.onStop();

	}

	/**
	 * Puts a ProgressBarFragment in R.id.frame, sleeps one second on a background thread, then
	 * removes it and adds the calendar fragment; commitAllowingStateLoss lets the swap go through
	 * even if state has already been saved by then.
	 */
	private static class FragmentLoadTask extends
			AsyncTask<Void, Void, Void> {

		FragmentManager fragmentManager;
		private ProgressBarFragment progressFragment;
		private CaldroidFragment calendarFragment;

		FragmentLoadTask(FragmentManager fragmentManager,
				CaldroidFragment calendarFragment) {
			this.fragmentManager = fragmentManager;
			this.calendarFragment = calendarFragment;
		}

		@Override
		protected void onPreExecute() {

			progressFragment = new ProgressBarFragment();
			fragmentManager.beginTransaction().replace(R.id.frame, progressFragment).commit();
		}

		protected Void doInBackground(Void... path) {
			loadDelay(path);
			return null;
		}

		protected Void loadDelay(Void... path) {
			SystemClock.sleep(1000);

			return null;
		}

		protected void onPostExecute(Void result) {
			swapFragments(result);
		}

		protected void swapFragments(Void result) {
			fragmentManager.beginTransaction().remove(progressFragment).commitAllowingStateLoss();
			
			fragmentManager.beginTransaction().add(R.id.frame, calendarFragment).commitAllowingStateLoss();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		
		// Starts as a new unshown DayTabsFragment; showHome removes it only when it is visible.
		detailFragment = new DayTabsFragment();
			if (calendarView != null) // not behind the dates check's dummy layout (no R.id.frame)
			new FragmentLoadTask( getSupportFragmentManager(), getCalendarView()).execute();

	}

	/*
	 * Called when the GoogleApiClient object successfully connects.
	 */
	@Override
	public void onConnected(Bundle bundle) {
		// Instantiates a request
		createLocationRequest();

		try {
			// Without permission getLastLocation throws SecurityException, which is logged, and
			// lastLocation keeps its previous value.
			lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
		} catch (SecurityException ex) {
			Crashlytics.logException(ex);
			ex.printStackTrace();
		}
		// Once connected with google api, get the location
		if (lastLocation != null) {

			// The fix is published through the CityLocation statics with altitude 0, and the
			// hemisphere goes into a private preferences file: latitude 0 or above counts as
			// northern, e.g. -33.9 stores false.
			CityLocation.lastLocation =lastLocation;
			CityLocation.current = new CityLocation(
					lastLocation.getLatitude(), lastLocation.getLongitude(), 0d);

			final SharedPreferences sharedPreferences = getSharedPreferences("com.cs.biodyapp.preferencesfile", Context.MODE_PRIVATE);
			
			
			sharedPreferences.edit().putBoolean("jocs.bool.northern", lastLocation.getLatitude() < 0?false:true).apply();
		}else{
			Log.d("GPS", "NO Location");
		}


		// Updates start here only if permission is already granted; otherwise
		// onRequestPermissionsResult starts them after a grant.
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			requestLocationUpdates();
		}
		
	}

	protected void requestLocationUpdates() {
		try {
			LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
		} catch (SecurityException ex) {
			Crashlytics.logException(ex);
			ex.printStackTrace();
		}
	}

	/*
	 * Called by Location Services when the location has changed.
	 */
	@Override
	public void onLocationChanged(Location location) {

		// Each fix replaces the CityLocation statics but, unlike onConnected, leaves the
		// hemisphere preference unchanged.
		lastLocation = location;

		CityLocation.lastLocation = lastLocation;
		CityLocation.current = new CityLocation(
				location.getLatitude(), location.getLongitude(), 0d);
		
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.i("Moon phases", "Connection Suspended");
	}
	

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.i("Moon phases", "Connection failed. Error: " + result.getErrorCode());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) handler.removeCallbacksAndMessages(null);
		if(backgroundBitmap != null){
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		
	}

	public CaldroidFragment getCalendarView() {
		return calendarView;
	}
}
