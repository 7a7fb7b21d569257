package com.cs.biodyapp.usl.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import fr.jocs.biodyapppremium.R;

/**
 * Holds the name, mail and password fields of the sign-up layout. onSignupClick is bound from the
 * layout's button.
 */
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
    }
}
