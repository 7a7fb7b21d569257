/*
 * Walks the app as a user does: the two tutorial pages, then the main activity and its first
 * dialog. It saves a PNG and prints the texts of each screen, with native graphics so drawing
 * yields real pixels. The stub server is started before any activity is built. The intent started
 * by the tutorial's OK button is carried into building the main activity.
 */
package com.cs.biodyapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.cs.biodyapp.ui.fragment.OptionCropSelectionFragment;
import com.cs.biodyapp.usl.activity.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Scanner;

import fr.jocs.biodyapppremium.R;
import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): launches the app in Robolectric, goes where a user goes, saves a PNG of each screen
 * under target/screens/ and prints the texts each shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Activity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().visible().get();
        ViewPager pager = tutorial.findViewById(R.id.pagerDayView);
        Intent next = null;
        // Both tutorial pages are shown in turn; next ends up holding the intent started from the
        // second page's button.
        for (int page = 0; page < 2; page++) {
            pager.setCurrentItem(page, false);
            shadowOf(getMainLooper()).idle();
            // FragmentPagerAdapter tags its pages "android:switcher:" plus the pager id and the
            // position, which is how the shown page's fragment is found.
            View shown = tutorial.getFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.pagerDayView + ":" + page).getView();
            WebView web = shown.findViewById(R.id.webView1);
            // Robolectric's WebView does not render content, so the asset named by the last
            // segment of the loaded URL is read directly; the "\\A" delimiter reads the whole
            // stream in one token.
            String url = shadowOf(web).getLastLoadedUrl();
            String html;
            try (Scanner in = new Scanner(tutorial.getAssets().open(url.substring(url.lastIndexOf('/') + 1)), "UTF-8")) {
                html = in.useDelimiter("\\A").next();
            }
            List<String> texts = Screens.save("tutorial-" + (page + 1), tutorial.getWindow().getDecorView());
            // The page's HTML as plain text, with whitespace collapsed, goes first in the printed
            // list.
            texts.add(0, android.text.Html.fromHtml(html).toString().replaceAll("\\s+", " ").trim());
            print("tutorial-" + (page + 1), texts);
            shown.findViewById(R.id.buttonTutoOk).performClick();
            shadowOf(getMainLooper()).idle();
            // getNextStartedActivity takes the intent the OK button started, which is what carries
            // the user on to the main activity.
            next = shadowOf(tutorial).getNextStartedActivity();
        }
        // The main activity is built from the tutorial's intent, as the app would start it.
        Activity main = Robolectric.buildActivity(OptionCropSelectionFragment.class, next).setup().visible().get();
        print("main", Screens.save("main", main.getWindow().getDecorView()));
        // The latest dialog is the one the main activity shows on start.
        Dialog dialog = ShadowDialog.getLatestDialog();
        print("dates-dialog", Screens.save("dates-dialog", dialog.getWindow().getDecorView()));
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Prints whether pressing OK finishes the main activity.
        System.out.println("[after OK] main activity finishing: " + main.isFinishing());
    }

    private static void print(String screen, List<String> texts) {
        // Each line names the screen, its PNG and the texts it shows.
        System.out.println("[" + screen + "] target/screens/" + screen + ".png: " + texts);
    }
}
