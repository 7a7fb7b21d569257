/*
 * Helpers for reading what a view tree shows: texts lists the visible, non-empty texts in
 * depth-first, pre-order, showsPicture looks for an image of a given id, and save draws a view to
 * a PNG before listing its texts.
 */
package com.cs.biodyapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: saves what a window shows as a PNG under target/screens/ and lists its texts. */
public final class Screens {

    /**
     * Static helpers only, so no instances.
     */
    private Screens() {
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view drops its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so blank labels never appear in the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Whether the tree holds an ImageView of that id that shows a picture. */
    public static boolean showsPicture(View view, int id) {
        // A view with this id is cast to ImageView, so the id must belong to one.
        if (view.getId() == id && ((android.widget.ImageView) view).getDrawable() != null) {
            return true;
        }
        // The search stops at the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsPicture(((ViewGroup) view).getChildAt(i), id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Draws the view into target/screens/NAME.png and returns the texts it shows. */
    public static List<String> save(String name, View view) throws Exception {
        // Pending main-looper work, such as layout, runs before drawing.
        shadowOf(getMainLooper()).idle();
        // Each size is raised to at least 1 because createBitmap rejects zero sizes, as an unlaid
        // view would have.
        int w = Math.max(1, view.getWidth()), h = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory of the run.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return texts(view);
    }
}
