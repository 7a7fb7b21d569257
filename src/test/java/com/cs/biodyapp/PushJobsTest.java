package com.cs.biodyapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cs.biodyapp.ui.fragment.OptionCropSelectionFragment;
import com.cs.biodyapp.usl.activity.MyFirebaseMessagingService;
import com.cs.biodyapp.usl.activity.MyFirebaseNotificationService;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Locale;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 18 and 19: push registration and push messages, started the way the Firebase stand-ins deliver them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rFR")
public class PushJobsTest {

    @Before
    public void setUp() {
        Locale.setDefault(Locale.FRANCE);
        StubServer.start();
    }

    /** Job 18: a token refresh creates the user once (its id kept in "preferences"); a later one updates its token. */
    @Test
    public void tokenRefreshCreatesTheUserOnceThenUpdatesItsToken() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        int before = StubServer.users().size();
        Robolectric.buildService(MyFirebaseMessagingService.class).create().startCommand(0, 1);
        for (int i = 0; i < 50 && prefs.getInt("user_id", -1) < 0; i++) BehindCheck.idle(200);
        int id = prefs.getInt("user_id", -1);
        Map<String, String> user = StubServer.users().get(id);
        assertEquals(before + 1, StubServer.users().size());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), user.get("user_reg_id"));
        assertEquals("fr FR Android", user.get("user_language_iso") + " " + user.get("user_country_iso") + " " + user.get("user_system"));

        // Firebase hands out a new token (the stand-in keeps it there): the next refresh only updates that user.
        app.getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE).edit().putString("token", "jeton-2").commit();
        Robolectric.buildService(MyFirebaseMessagingService.class).create().startCommand(0, 2);
        for (int i = 0; i < 50 && !"jeton-2".equals(user.get("user_reg_id")); i++) BehindCheck.idle(200);
        assertEquals("jeton-2", user.get("user_reg_id"));
        assertEquals(before + 1, StubServer.users().size());
        assertEquals(id, prefs.getInt("user_id", -1));
    }

    /** Job 19: a message becomes one notification with its body (else its data) that opens the main activity. */
    @Test
    public void messageBecomesOneNotificationThatOpensTheMainScreen() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        Intent message = new Intent().putExtra("from", "serveur").putExtra("body", "Jour racine : semez les carottes")
                .putExtra("conseil", "taille");
        Robolectric.buildService(MyFirebaseNotificationService.class, message).create().startCommand(0, 1);
        assertEquals(1, notifications.getAllNotifications().size());
        Notification shown = notifications.getNotification(0);
        assertEquals("Jour racine : semez les carottes", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(OptionCropSelectionFragment.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // A message with data only replaces it and shows its data.
        Robolectric.buildService(MyFirebaseNotificationService.class, new Intent().putExtra("conseil", "taille")).create().startCommand(0, 2);
        assertEquals(1, notifications.getAllNotifications().size());
        assertEquals("{conseil=taille}", notifications.getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
