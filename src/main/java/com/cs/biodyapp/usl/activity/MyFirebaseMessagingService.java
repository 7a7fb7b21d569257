/*
 * Keeps the backend's record of this device current whenever the Firebase instance-ID token
 * changes. A refresh stores the new token in a field, then registerDevice either sends it for the
 * saved user id or, when no id is saved yet, creates a user from the token, locale and time zone
 * and saves the returned id. That saved id in the "preferences" file switches later calls from
 * creation to update; it is a different file from the one holding the photo pseudo.
 */
package com.cs.biodyapp.usl.activity;

import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseInstanceIdService {

    String token;

    SharedPreferences preferences;

    public MyFirebaseMessagingService()
    {
       // At construction token is still null, so this call only loads preferences and returns
       // before any request is made.
       registerDevice();
    }

    /**
     * Called when the InstanceID token is refreshed.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        token = FirebaseInstanceId.getInstance().getToken();

        Log.d("PUSH", "Refreshed token");

        registerDevice();
    }



    void registerDevice()
    {
        preferences = AnalyticsApp.getAppContext().getSharedPreferences("preferences", MODE_PRIVATE);
        // -1 marks that no user has been created; any id of 0 or more counts as registered, so 0
        // also takes the update path.
        final int userId = preferences.getInt("user_id", -1);

        if (token == null) {
            return;
        }

        String languageIso = Locale.getDefault().getLanguage();
        String countryIso = Locale.getDefault().getCountry();
        TimeZone tz = Calendar.getInstance().getTimeZone();

        if(userId > -1){
            updateRegistrationLocation(token, userId);
        }
        else {
            Map<String, String> params = new HashMap<>();
            params.put("user_reg_id", token);
            params.put("user_country_iso", countryIso);
            params.put("user_language_iso", languageIso);
            // Sent as a zone ID such as Europe/Paris, not as an offset.
            params.put("user_timezone_id", tz.getID());
            params.put("user_system", "Android");

            Log.d("REG_ID", "REG ID sent");
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://app.service.example/LuneEtJardin/rest/create_user", new JSONObject(params),
                    response -> {
                        Log.d("HTTP", "Response " + response.toString());
                        try {
                            // If the reply lacks user_id, the JSONException is logged and nothing
                            // is stored, so the next refresh posts create_user again.
                            int userId1 = response.getInt("user_id");

                            SharedPreferences.Editor edit = preferences.edit();
                            edit.putInt("user_id", userId1);
                            // apply writes to disk asynchronously, but the in-memory value is
                            // visible to the next getInt at once.
                            edit.apply();
                        } catch (JSONException e) {
                            com.crashlytics.android.Crashlytics.logException(e); e.printStackTrace();
                        }
                    },

                    error -> Log.e("HTTP", "Error " + error.toString() + " " + error.getMessage()));

            AnalyticsApp.getInstance().addToRequestQueue(request);
        }
    }


    void updateRegistrationLocation(String token, int userId)
    {
        // Only the user id and the token are sent; language, country and time zone are not part of
        // the update.
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("user_reg_id", token);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT, "https://app.service.example/LuneEtJardin/rest/update_reg_loc", new JSONObject(params),
                response -> {
                    Log.d("HTTP", "Response OK");
                },

                error -> Log.e("HTTP", "Error " + error.toString() + " " + error.getMessage()));

        AnalyticsApp.getInstance().addToRequestQueue(request);
    }
}
