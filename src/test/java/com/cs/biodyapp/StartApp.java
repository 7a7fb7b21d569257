package com.cs.biodyapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cs.biodyapp.ui.fragment.OptionCropSelectionFragment;
import com.cs.biodyapp.usl.activity.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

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
        View decor = tutorial.getWindow().getDecorView();
        print("tutorial-1", Screens.save("tutorial-1", decor));
        ViewPager pager = tutorial.findViewById(R.id.pagerDayView);
        click(pager.findViewWithTag(null), 0, pager);
        print("tutorial-2", Screens.save("tutorial-2", decor));
        click(null, 1, pager);
        Intent next = shadowOf(tutorial).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(OptionCropSelectionFragment.class, next).setup().visible().get();
        print("main", Screens.save("main", main.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        print("dates-dialog", Screens.save("dates-dialog", dialog.getWindow().getDecorView()));
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        System.out.println("[after OK] main activity finishing: " + main.isFinishing());
    }

    private static void click(View ignored, int page, ViewPager pager) {
        pager.setCurrentItem(page, false);
        shadowOf(getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.buttonTutoOk);
            if (button != null && button.isShown() && pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                button.performClick();
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
    }

    private static void print(String screen, java.util.List<String> texts) {
        System.out.println("[" + screen + "] target/screens/" + screen + ".png: " + texts);
    }
}
