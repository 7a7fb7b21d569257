/*
 * Shows the weather for one calendar page: a summary and icon for the page's day, plus icons and
 * weekday names for the next three days. Each resume re-reads the unit preference and calls
 * refreshView. That method either redraws from the forecast cached in static fields, or, for
 * today's page outside a 12-second window, sends one Volley request to the OpenWeatherMap daily
 * endpoint. The parsed CityForecast is stored statically, so every page instance shares it, and
 * showForecast looks up items by midnight-GMT timestamps to fill the layout through showDay.
 * onCreateView must run before either method, since both use the inflated view and the page's
 * calendar.
 */
package com.cs.biodyapp.ui.fragment;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.cs.biodyapp.astro.CityForecast;
import com.cs.biodyapp.astro.CityLocation;
import com.cs.biodyapp.astro.ForecastItem;
import com.cs.biodyapp.calendar.CalendarDay;
import com.cs.biodyapp.calendar.CalendarManager;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import fr.jocs.biodyapppremium.R;

public class MeteoFragment  extends Fragment {



    /**
     * HTML page for a Skycons canvas; the single %s is the icon name handed to icon.add.
     */
    private String skyconsHtml = "<html> <head> <title>Skycons</title> <meta charset=\"us-ascii\"> <style type=\"text/css\"> body {  padding: 0; } canvas { padding-left: 0;" +
            "padding-right: 0;margin-left: auto;margin-right: auto;margin-top: 0px;display: block; } </style> </head> <body> <canvas id=\"icon\" width=\"80\" height=\"80\"> </canvas> <script src=\"skycons.js\"></script> <script> var icon = new Skycons({\"resizeClear\": true}); icon.add(\"icon\", \"%s\"); icon.play(); </script> </body></html>";

    /**
     * Maps the two-character-plus-"d" icon codes from the forecast to a drawable and a description
     * string; CLOUDY and BROKEN_CLOUDY, like RAIN and SHOWER_RAIN, share the same resources.
     */
    public enum WeatherIcon {
        SUNNY(0, R.drawable.sunny, "01d", R.string.sunny), CLOUDY(1, R.drawable.cloudy5, "03d", R.string.cloudy), BROKEN_CLOUDY(1, R.drawable.cloudy5, "04d", R.string.cloudy),
        RAIN(2, R.drawable.shower3, "10d", R.string.rain), SHOWER_RAIN(2, R.drawable.shower3, "09d", R.string.rain),
        SNOW(3, R.drawable.snow4, "13d", R.string.snow), FOG(4, R.drawable.fog, "50d", R.string.fog),
        STORM(6, R.drawable.tstorm3, "11d", R.string.storm), PARTLY_CLOUDY_DAY(8, R.drawable.cloudy4, "02d", R.string.partly_cloudy),
        DUNNO(7, R.drawable.dunno, "dunno", R.string.dunno);

        private int category;
        private int iconRes;
        private String iconCode;
        private int descriptionRes;

        WeatherIcon(int category, int iconRes, String iconCode, int descriptionRes) {
            this.category = category;
            this.iconRes = iconRes;
            this.iconCode = iconCode;
            this.descriptionRes = descriptionRes;
        }

        /**
         * Case-insensitive linear match on iconCode, so "01D" finds SUNNY; a code with any other
         * suffix such as "01n", or an empty string, falls through to DUNNO.
         */
        public static WeatherIcon fromCode(String code) {
            for (WeatherIcon icon : values()) {
                if (icon.iconCode.equalsIgnoreCase(code)) return icon;
            }
            return DUNNO;
        }
        public int getIconRes() {
            return iconRes;
        }
        public int getDescriptionRes() {
            return descriptionRes;
        }
    }

    //Cache request queue
    private static RequestQueue requestQueue;

    //Date associate with this fragment
    private CalendarDay day;
    /**
     * Index of this page in the calendar model, read from the "argPage" argument and used to find
     * the CalendarDay.
     */
    private int page;
    //View to which bind data
    private View view;

    //Cached forecast request
    private static ForecastItem todayForecast;
    /**
     * Static, so a forecast fetched by today's page is reused by every other page until a new
     * response replaces it.
     */
    private static CityForecast forecast;
    /**
     * Time of the last fetch attempt, set before the request is sent, so a failed request still
     * blocks a retry for the throttle window.
     */
    private static Date lastUpdate;
    /**
     * The page's day as a Calendar, built in initCalendar; showForecast derives its lookup
     * timestamps from it.
     */
    private Calendar calendar;

    /**
     * True selects metric units for both the request URL and the summary format string.
     */
    private boolean metric = true; // default

    private boolean visible;

    /**
     * Cancelled in onStop if set.
     */
    private AsyncTask<Object,Integer ,CityForecast> loadTask;

    {
        loadTask = null;

    }

    /**
     * Pages are identified only by index; the day itself is looked up again in onCreateView.
     */
    public static Fragment newInstance(int page){
        MeteoFragment fragment = new MeteoFragment();
        Bundle args = new Bundle();
        args.putInt("argPage", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        page = getArguments().getInt("argPage");
        // Read here and again in onResume, so a change made in settings applies on return to the
        // screen.
        loadUnitPreference();


        // One queue shared by all instances, created from the first activity that reaches this
        // point.
        if(requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadUnitPreference();
        // Runs after onCreateView, so view and calendar are already set.
        refreshView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resolves the page index to its CalendarDay; initCalendar and refreshView both depend on
        // this field.
        day = CalendarManager.getInstance().getCalendarModel().getDay(page);
        initCalendar();

        view =  inflater.inflate(R.layout.meteo, container, false);


        return view;
    }

    /**
     * When the page becomes visible with a view and a cached forecast, it is redrawn right away
     * without waiting for refreshView.
     */
    @TargetApi(15)
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visible = isVisibleToUser;
        if(getView() != null && forecast != null && isVisibleToUser) showForecast(forecast);

    }

    /**
     * Today keeps the current time of day; any other date is pinned to 14:00, e.g. a page for a
     * past Monday gets Monday 14:00 local time.
     */
    private void initCalendar(){
        calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, day.year());
        calendar.set(Calendar.MONTH, day.month());
        calendar.set(Calendar.DAY_OF_MONTH, day.day());
        Calendar today = Calendar.getInstance();
        if(calendar.get(Calendar.YEAR)!=today.get(Calendar.YEAR) ||calendar.get(Calendar.MONTH)!=today.get(Calendar.MONTH)
                ||calendar.get(Calendar.DAY_OF_MONTH)!=today.get(Calendar.DAY_OF_MONTH) ){
            calendar.set(Calendar.HOUR_OF_DAY, 14);
            calendar.set(Calendar.MINUTE, 00);

        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Only cancels when a task was assigned; the field starts as null.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(loadTask!=null)
            loadTask.cancel(true);
    }



    /**
     * Precondition: view is inflated, since the summary TextView is looked up first.
     */
    private void refreshView(){
        TextView summary = (TextView)view.findViewById(R.id.dayViewMeteoSummary);
        CalendarManager calendarManager = CalendarManager.getInstance();
        // Without a location nothing can be fetched, so the summary says so and the rest is
        // skipped.
        if(calendarManager.getLocation()==null){
            summary.setText(R.string.no_location);
            return;
        }

        Date now = new Date();

        // && binds tighter than ||, so the cache is used if the last fetch was at most 12000 ms
        // (12 seconds) ago, or if this page is not today's day, whatever the time.
        if(lastUpdate!=null && now.getTime()-lastUpdate.getTime()<=12000
                || day != CalendarManager.getInstance().getCalendarModel().getToday()){
            if(forecast!=null) {
                Log.d("METEO","meteo data null");
                showForecast(forecast);
            }
            else  Log.d("METEO","Last update shortly but data null");
        }else{
            // Stamp the fetch time first so rapid resumes within 12 seconds reuse the cache
            // instead of sending more requests.
            lastUpdate = now;

            summary.setText(R.string.loading);
            fetchForecast(CalendarManager.getInstance().getLocation(), calendar);
            Calendar tomorrow = (Calendar)calendar.clone();
            tomorrow.add(Calendar.DAY_OF_YEAR, 1);
            Calendar twoDaysLater = (Calendar)tomorrow.clone();
            twoDaysLater.add(Calendar.DAY_OF_YEAR, 1);
            Calendar threeDaysLater = (Calendar)twoDaysLater.clone();
            threeDaysLater.add(Calendar.DAY_OF_YEAR, 1);

        }
    }


    /**
     * Locale.ENGLISH keeps '.' as the decimal separator in %f, e.g. 48.85 becomes "48.850000".
     * lang is the device's language code.
     */
    void fetchForecast(CityLocation location, Calendar calendar) {
        String fmt = "https://api.openweathermap.org/data/2.5/forecast/daily?lat=%f&lon=%f&cnt=7&mode=json&units=%s&lang=%s";
        StringBuilder url = new StringBuilder();
        url.toString();
        // The whole URL is lowercased after formatting, which also lowercases the language code
        // and unit name.
        url=new StringBuilder(String.format(Locale.ENGLISH, fmt, location.getLatitude(), location.getLongitude(), unitParam(), Locale.getDefault().getLanguage()).toLowerCase());
        // GET with no body; on success the JSON is parsed and drawn, and on any Volley error the
        // summary switches to the unavailable text.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,url.toString(), null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("debug", "Response: " + response.toString());
                try {
                    // Replaces the shared static forecast, so other pages pick up the new data on
                    // their next refresh or visibility change.
                    forecast = CityForecast.fromJson(response.toString());
                    showForecast(forecast);
                } catch (JSONException ex) {
                    Crashlytics.logException(ex);
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse( VolleyError error) {
                // The summary says the forecast is unavailable instead of loading.
                ((TextView) view.findViewById(R.id.dayViewMeteoSummary)).setText(R.string.unavailable);

            }
        })
        {
            @Override
            public Map<String, String> getHeaders() {
                // Sent with every request built by this method.
                HashMap<String, String> headers = new HashMap<String, String>();

                headers.put("x-api-key", "YOUR_OPENWEATHERMAP_API_KEY");

                return headers;
            }

        };
        // Volley delivers the listeners on the main thread, so they can touch the views directly.
        requestQueue.add(jsObjRequest);
    }




    /**
     * Fills the main icon and summary from the item at the page's day and one slot per following
     * day via showDay; a null forecast only logs.
     */
    void showForecast(final CityForecast forecastRes) {
        TextView summary = (TextView)view.findViewById(R.id.dayViewMeteoSummary);
        if(forecastRes!=null) {

            //Info about city of weather
            TextView cityText = (TextView)view.findViewById(R.id.textViewCity);
            // The city row is optional in the layout; tapping it shows the forecast's coordinates
            // in a toast.
            if (cityText != null) {
                if(forecastRes.getCityName()!= null) {
                    cityText.setText(forecastRes.getCityName());
                    cityText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(getActivity(), "(" + forecastRes.getLatitude() + ", " + forecastRes.getLongitude() + ")", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            //Clearing date of time that not necessary
            Calendar c = (Calendar)calendar.clone();
            // The zone is switched before the fields are cleared, so the day is the one the
            // calendar's instant falls on in GMT; e.g. 14:00 local in UTC+2 is 12:00 GMT on the
            // same date.
            c.setTimeZone(TimeZone.getTimeZone("GMT"));  //It,s value in unix time standard
            c.set(Calendar.HOUR, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            // Setting AM with HOUR 0 makes the hour of day 0, giving midnight rather than noon.
            c.set(Calendar.AM_PM, Calendar.AM);


            // Midnight GMT of day N since the epoch is N * 86400000. The next three days add one
            // day each.
            long today = c.getTimeInMillis();
            long tomorrow = today + DateUtils.DAY_IN_MILLIS;
            long twoDaysLater = tomorrow + DateUtils.DAY_IN_MILLIS;
            long threeDaysLater = twoDaysLater + DateUtils.DAY_IN_MILLIS;


            // Local-time calendars for the following days, used only for the weekday names shown
            // by showDay.
            Calendar tomorrowCal = (Calendar)calendar.clone();
            tomorrowCal.add(Calendar.DAY_OF_YEAR, 1);

            Calendar twoDaysLaterCal = (Calendar)tomorrowCal.clone();
            twoDaysLaterCal.add(Calendar.DAY_OF_YEAR, 1);
            Calendar threeDaysLaterCal = (Calendar)twoDaysLaterCal.clone();
            threeDaysLaterCal.add(Calendar.DAY_OF_YEAR, 1);

            // Items are looked up by exact midnight-GMT timestamp; a null result means the
            // forecast has no entry for that day.
            todayForecast = forecastRes.getForecastAt(today);
            ForecastItem tomorrowForecast = forecastRes.getForecastAt(tomorrow);
            ForecastItem twoDaysLaterForecast = forecastRes.getForecastAt(twoDaysLater);
            ForecastItem threeDaysLaterForecast = forecastRes.getForecastAt(threeDaysLater);

            if (todayForecast != null) {
                ((ImageView) view.findViewById(R.id.ImageViewIconMain)).setImageResource(WeatherIcon.fromCode(todayForecast.getIcon()).getIconRes());
                Double rain = todayForecast.getRain();
                // A missing rain value arrives as NaN and is shown as 0.
                if (rain.isNaN()) rain = 0d ;
                String description = todayForecast.getDescription();
                // Capitalizes only the first letter, e.g. "light rain" becomes "Light rain".
                description = Character.toString(description.charAt(0)).toUpperCase() + description.substring(1);
                try {
                    // Nine arguments in order: description, rain, day, min and max temperature,
                    // humidity, pressure, wind speed and clouds; the string resource picks the
                    // units text.
                    String summaryS = String.format(metric ? getString(R.string.dayViewMeteoSummaryMetric) : getString(R.string.dayViewMeteoSummaryImperial), description,
                            rain, todayForecast.getDayTemp(), todayForecast.getMinTemp(), todayForecast.getMaxTemp(), todayForecast.getHumidity(), todayForecast.getPressure(), todayForecast.getWindSpeed(), todayForecast.getClouds());
                    if(summary != null ) summary.setText(summaryS);

                } catch (Exception ex) {
                    // A format mismatch is logged rather than crashing, leaving the summary as it
                    // was.
                    Crashlytics.logException(ex);
                    ex.printStackTrace();
                }
            } else {
              if(summary != null)   summary.setText(R.string.unavailable);
            }
             // Slots 0 to 2 hold the next three days; an empty code makes showDay show the unknown
             // icon and the unavailable label.
             if (tomorrowForecast != null)
                showDay(0, tomorrowForecast.getIcon(), tomorrowCal);
             else showDay(0, "", tomorrowCal);

            if (twoDaysLaterForecast != null)
                showDay(1, twoDaysLaterForecast.getIcon(), twoDaysLaterCal);
            else showDay(1, "", tomorrowCal);

            if (threeDaysLaterForecast != null)
                showDay(2, threeDaysLaterForecast.getIcon(), threeDaysLaterCal);
            else showDay(2, "", tomorrowCal);
        } else Log.d("MeteoFragment", "Meteo Data are null");
    }


    /**
     * The preference is stored as a string; "1" means imperial and every other number means
     * metric, while a non-numeric value makes Integer.valueOf throw NumberFormatException.
     */
    private void loadUnitPreference() {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences((getActivity().getApplicationContext()));
        int unitIndex = Integer.valueOf(prefs.getString(
                "pref_key_display_units", "0"));

        if (unitIndex != 1) {
            this.metric = true;
        } else {
            this.metric = false;
        }
    }

    /**
     * Returns the OpenWeatherMap units value matching the metric flag.
     */
    private String unitParam() {
        String result = "metric";
        if (metric) {
            result = "metric";
        } else {
            result = "imperial";
        }

        return result;
    }


    /**
     * pos is the child index shared by three parallel layouts: icons, descriptions and day labels.
     */
    public void showDay(int pos, String iconCode, Calendar cal) {
         LinearLayout layoutImage  = (LinearLayout)view.findViewById(R.id.linearLayoutMeteo);
         LinearLayout layoutTextViewDays = (LinearLayout)view.findViewById(R.id.layoutTxtViewDays);
         // Weekday name in the device language, e.g. "Tuesday" for an English locale.
         String nameDay = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
            ((ImageView) layoutImage.getChildAt(pos)).setImageResource(WeatherIcon.fromCode(iconCode).getIconRes());
            ((TextView)((LinearLayout)view.findViewById(R.id.layoutIconDesc)).getChildAt(pos)).setText(WeatherIcon.fromCode(iconCode).getDescriptionRes());


            //Nothing to print
            if (iconCode.isEmpty() && pos >= 0) ((TextView) layoutTextViewDays.getChildAt(pos)).setText(R.string.unavailable);
            else  ((TextView) layoutTextViewDays.getChildAt(pos)).setText(nameDay);



    }
}
