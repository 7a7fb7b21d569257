/*
 * Puts GallerySearchResultsFragment in the activity's content view the first time the activity is
 * created.
 */
package com.cs.biodyapp.usl.gallery;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Hosts GallerySearchResultsFragment, which reads the date range from this activity's intent.
 */
public class GallerySearchResultsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new GallerySearchResultsFragment()).commit();
        }
    }
}
