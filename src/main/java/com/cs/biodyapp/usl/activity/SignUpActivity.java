/*
 * Collects a display name, saves it as the pseudo used for photo uploads and moves on to the photo
 * screen, passing along any photo filename it received.
 */
package com.cs.biodyapp.usl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import fr.jocs.biodyapppremium.R;

public class SignUpActivity extends Activity {

    //Variables
    private EditText nameEditText;
    private EditText mailEditText;
    private EditText passwordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        //Fill variables in
        nameEditText = (EditText) findViewById(R.id.editTextName);
        mailEditText = (EditText) findViewById(R.id.editTextMail);
        passwordEditText = (EditText) findViewById(R.id.editTextPassword);
    }

    //Function put into xml button
    public void onSignupClick (View v ) {
        // The name is kept as the pseudo; mail and password are not sent anywhere.
        String name = nameEditText.getText().toString().trim();
        // The name is trimmed first, so input made only of spaces is refused with an error on the
        // field.
        if (name.isEmpty()) {
            nameEditText.setError(getString(R.string.something_missing));
            return;
        }
        // TakeSocialPhotoActivity reads this key in sendPhoto and sends it as photo_user_name.
        getSharedPreferences("com.cs.biodyapp.preferencesfile", MODE_PRIVATE).edit()
                .putString("com.cs.biodyapp.pseudo", name).apply();
        Intent intent = new Intent(this, TakeSocialPhotoActivity.class);
        // A missing extra passes null, which TakeSocialPhotoActivity treats as no photo to load.
        intent.putExtra("photo", getIntent().getStringExtra("photo"));
        startActivity(intent);
        // Finishing removes the form from the back stack, so pressing back on the photo screen
        // does not return here.
        finish();
    }
}
