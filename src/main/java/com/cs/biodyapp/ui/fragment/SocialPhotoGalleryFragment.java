/*
 * Shows a community photo gallery. loadPhotos fetches up to 30 photos for the device's country
 * over Volley, sorts them newest first, and showPhotos adds one text slide per photo. The photos
 * list is kept index-aligned with slider positions: the like button and PhotoSliderListener both
 * read photos at the slider's current position, so entries that fail to build a slide are also
 * removed from the list. Likes are counted locally at once, sent to the server, and blocked from
 * repeating by likedPhotoIds. The add button opens sign-up or photo capture, depending on whether
 * a pseudo is stored.
 */
package com.cs.biodyapp.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.crashlytics.android.Crashlytics;
import com.cs.biodyapp.astro.CityLocation;
import com.cs.biodyapp.usl.activity.AnalyticsApp;
import com.cs.biodyapp.usl.activity.SignUpActivity;
import com.cs.biodyapp.usl.activity.TakeSocialPhotoActivity;
import com.daimajia.slider.library.Animations.BaseAnimationInterface;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import fr.jocs.biodyapppremium.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialPhotoGalleryFragment extends Fragment {

    private SliderLayout slider;
    private ProgressBar progressBar;
    /**
     * IDs of photos liked since this view was created; it is rebuilt in onCreateView, so it only
     * blocks repeat likes within one view's lifetime.
     */
    private HashSet<Integer> likedPhotoIds;
    /**
     * Set only when the photo request succeeds, so it stays null if the request fails; slider
     * position i shows photos.get(i).
     */
    ArrayList<JSONObject> photos;
    private TextView likesText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.activity_social_photo_gallery, container, false);

        likesText = (TextView)layout.findViewById(R.id.textView16);
        slider = (SliderLayout) layout.findViewById(R.id.slider);
        progressBar = (ProgressBar)layout.findViewById(R.id.progressBar);

        slider.setPresetTransformer(SliderLayout.Transformer.Default);
        slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);

        // Custom listener
        PhotoSliderListener photoSliderListener = new PhotoSliderListener();
        slider.setCustomAnimation(photoSliderListener);
        // With auto cycling off, slides change only when the user swipes.
        slider.stopAutoCycle();

        // Get photos
        loadPhotos();
        // The bar is hidden again by showPhotos on success or by the request's error handler.
        progressBar.setVisibility(View.VISIBLE);

        ImageButton likeBtn = (ImageButton)layout.findViewById(R.id.imageButton6);
        likeBtn.setOnClickListener( view -> {
                // Until photos have loaded there is no current slide, so a tap does nothing.
                if (slider.getCurrentSlider() == null)
                    return;

                // Find the current photo
                int current = slider.getCurrentPosition();

                try {
                    // Get the photo object
                    JSONObject currentPhoto = photos.get(current);

                    // Get the photo ID
                    int id = currentPhoto.getInt("photo_id");

                    // If user hasn't already liked it, increment likes and add to liked photos list.
                    if (!likedPhotoIds.contains(id)) {
                        // Increment likes
                        int likes = currentPhoto.getInt("photo_likes") + 1;
                        // The new count is written back into the photo's JSON so that
                        // onNextItemAppear shows it when the user returns to this slide. For
                        // example, photo_likes 4 becomes 5 and 5 is displayed, while a second tap
                        // on the same photo changes nothing.
                        currentPhoto.put("photo_likes", likes);

                        // Add to the liked list
                        likedPhotoIds.add(id);

                        // Display likes
                        likesText.setText(String.format(getResources().getConfiguration().locale, "%d", likes));

                        // Send the HTTP request to the server
                        likePhoto(id);
                    }
                }
                catch (JSONException e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        );

        // HashSet to check for duplicate photo liking
        likedPhotoIds = new HashSet<>(10);

        Button addBtn = (Button)layout.findViewById(R.id.button9);
        addBtn.setOnClickListener(view -> {
                addPhoto();
            }
        );

        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Assumes the hosting application is an AnalyticsApp, which provides the tracker.
        AnalyticsApp app = (AnalyticsApp)getActivity().getApplication();
        Tracker tracker = app.getTracker(AnalyticsApp.TrackerId.APP_TRACKER);

        // Report the screen to analytics.
        tracker.setScreenName("Communaute");

        // A screen view is sent on every start, so returning to the fragment reports it again.
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    void loadPhotos() {
        // Send an HTTP GET request for the photos
        String countryIso = Locale.getDefault().getCountry();
        // The country is the default locale's two-letter region code, such as FR. Locale.ROOT
        // keeps the %d quantity of 30 in ASCII digits whatever the user's locale.
        String photosUrl = String.format(Locale.ROOT, "%sget_photos_by_coordinates?user_country_iso=%s&photo_quantity=%d", "http://app.example/LuneEtJardin/rest/", countryIso, 30);
        Log.d("SOCIAL", "url " + photosUrl);

        // Create the request
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, photosUrl, null,
                (JSONObject response) -> {
                    Log.d("HTTP", "Response " + response.toString());
                    try {
                        // Read the "photosList" array
                        JSONArray photosList = response.getJSONArray("photosList");

                        // Convert the photos list to an ArrayList
                        ArrayList<JSONObject> photos = new ArrayList<>();
                        // The JSONArray is copied into an ArrayList so that it can be sorted and
                        // later have entries removed.
                        for (int i = 0; i < photosList.length(); i++) {
                            JSONObject photo = photosList.getJSONObject(i);
                            photos.add(photo);
                        }

                        // Sort it
                        Collections.sort(photos, new PhotoDateComparator());

                        // The field is set before showPhotos so that the listeners find the list
                        // as soon as the first slide appears; showPhotos works on this same list
                        // object.
                        this.photos = photos;
                        // Finally show the photos
                        showPhotos(photos);
                    }
                    catch (JSONException e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    }
                },
                (VolleyError error) -> {
                    // On failure the bar is hidden and no slides are added, so the like button
                    // stays inert.
                    Log.e("HTTP", "Error " + error.toString() + " " + error.getMessage());
                    progressBar.setVisibility(View.INVISIBLE);
                }) {
        };


        AnalyticsApp.getInstance().addToRequestQueue(request);
    }

    /**
     * Must run after photos is set; it may shrink the given list and so change the field as well.
     */
    void showPhotos(ArrayList<JSONObject> photos) {
        progressBar.setVisibility(View.INVISIBLE);

        // Display each photo
        for (int i = 0; i < photos.size(); i++) {
            try {
                JSONObject photo = photos.get(i);

                Log.d("PHOTO", photo.toString());

                // Create the photo display object
                TextSliderView photoObj = new TextSliderView(getContext());

                // Create the dates
                long date = photo.getLong("photo_date");
                // photo_date is read as epoch milliseconds and formatted in the device's short
                // date style.
                Date date1 = new Date(date);
                DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);

                // If current location is valid, find distance
                double dist = -1;
                Location imageLocation = new Location("");
                if (photo.has("photo_longitude"))
                    imageLocation.setLongitude(photo.getDouble("photo_longitude"));
                if (photo.has("photo_latitude"))
                    imageLocation.setLatitude(photo.getDouble("photo_latitude"));

                // A longitude of exactly 0 is treated as a photo with no location.
                if (CityLocation.current != null && imageLocation.getLongitude() != 0) {
                    Location l = new Location("");
                    l.setLatitude(CityLocation.current.getLatitude());
                    l.setLongitude(CityLocation.current.getLongitude());

                    float distance = l.distanceTo(imageLocation);
                    // distanceTo returns metres, so the result is in kilometres; for example,
                    // 12345 m gives 12.345, which shows as 12 kms.
                    dist = distance/1000.f;
                }

                // Get the description
                String desc = photo.getString("photo_comment");
                String username = photo.getString("photo_user_name");

                // Set the title
                String title;
                // The distance is shown only when it is over 1 km; nearer photos and those with no
                // known distance get the shorter title.
                if (dist > 1.0f)
                    title = AnalyticsApp.getAppContext().getString(R.string.posted) + " " + username + " a " + (int)dist + " kms - " + df.format(date1) + "\n" + desc;
                else
                    title = AnalyticsApp.getAppContext().getString(R.string.posted) + " " + username + " - " + df.format(date1) + "\n" + desc;

                photoObj
                    .description(title)
                    .image("http://app.example/LuneEtJardin/rest/media/" + photo.getString("photo_filename"))
                    .setScaleType(BaseSliderView.ScaleType.CenterInside);

                slider.addSlider(photoObj);
            }
            catch (JSONException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
                // Out of the list too, so the slider's positions stay the list's.
                photos.remove(i--);
            }
        }
        // The slider reports only the photos a move brings in: show the first one's likes now.
        if (!photos.isEmpty()) new PhotoSliderListener().onNextItemAppear(null);
    }

    /**
     * The stored pseudo shows that the user has an account; without one, sign-up opens instead of
     * photo capture.
     */
    public void addPhoto() {
        // Check if there's a credential saved
        SharedPreferences settings = getActivity().getSharedPreferences("com.cs.biodyapp.preferencesfile", Context.MODE_PRIVATE);
        String pseudo = settings.getString("com.cs.biodyapp.pseudo", null);

        // If not ask user to login
        Intent myIntent;
        if (pseudo == null) {
            myIntent = new Intent(getActivity(), SignUpActivity.class);
        }
        else {
            myIntent = new Intent(getActivity(), TakeSocialPhotoActivity.class);
        }
        startActivity(myIntent);
    }

    /**
     * Sends a PUT with a body of the form {"photo_id": id}. The response is only logged, and the
     * local count already shown is not changed if the request fails.
     */
    void likePhoto(int photo_id) {
        Map<String, Integer> postParam = new HashMap<>();
        postParam.put("photo_id", photo_id);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.PUT, "http://app.example/LuneEtJardin/rest/like_photo/", new JSONObject(postParam),
                (JSONObject response) -> {
                    Log.d("HTTP", "Response " + response.toString());
                },
                (VolleyError error) -> {
                    Log.e("HTTP", "Error " + error.toString() + " " + error.getMessage());
                }) {
        };

        AnalyticsApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    // Custom listener
    public class PhotoSliderListener implements BaseAnimationInterface {
        @Override
        public void onPrepareCurrentItemLeaveScreen(View v) {
            // Do nothing
        }

        // Shows the like count of the photo now displayed
        @Override
        public void onNextItemAppear(View v) {
            // Find the current photo
            int current = slider.getCurrentPosition();
            try {
                // Get the photo object
                JSONObject currentPhoto = photos.get(current);

                // Read likes
                int likes = currentPhoto.getInt("photo_likes");

                // Display likes
                likesText.setText(String.format(getResources().getConfiguration().locale, "%d", likes));
            }
            catch (JSONException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
        }

        @Override
        public void onPrepareNextItemShowInScreen(View v) {
            // Do nothing
        }

        @Override
        public void onCurrentItemDisappear(View v) {
            // Do nothing
        }
    }

    // Comparator for descending sort by date
    class PhotoDateComparator implements Comparator {

        @Override
        public int compare(Object t, Object t1) {
            JSONObject a1 = (JSONObject)t;
            JSONObject a2 = (JSONObject)t1;
            return compareByDate(a1, a2);
        }

        public int compareByDate(JSONObject t, JSONObject t1) {
            // If the first photo has no date, both values stay 0 and the pair compares as equal.
            double date1 = 0, date2 = 0;
            try {
                date1 = t.getDouble("photo_date");
                date2 = t1.getDouble("photo_date");
            } catch (JSONException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
            return (int)(date2 - date1);
        }
    }

}
