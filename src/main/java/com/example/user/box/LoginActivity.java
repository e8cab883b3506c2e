/*
 * Decides at launch between the login form and the main screen, using a flag kept in the
 * "preferences" store. The form's button builds a User from the typed email and password and hands
 * it to Manager.login. The other two controls open SignupActivity or a password-reset dialog that
 * also goes through Manager.
 */
package com.example.user.box;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.example.user.box.models.User;
import com.example.user.box.utils.Manager;

/**
 * The launcher. A login flag stored by Manager.login goes straight on to MainActivity.
 */
public class LoginActivity extends AppCompatActivity {

    EditText emailEditText, passwordEditText;
    /**
     * One Manager serves both the login button and the reset dialog.
     */
    Manager manager = new Manager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = getSharedPreferences("preferences", Context.MODE_PRIVATE);
        // Only the exact text "loggedin" counts; a missing key reads as "n/a" and falls through to
        // the form.
        if (preferences.getString("loggedin", "n/a").equals("loggedin")) {
            startActivity(new Intent(this, MainActivity.class));
            // finish removes this screen so Back from MainActivity leaves the app, and return
            // skips inflating a layout that would never be seen.
            finish();
            return;
        }
        setContentView(R.layout.activity_login);

        emailEditText = findViewById(R.id.login_email);
        passwordEditText = findViewById(R.id.login_password);

        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Email and password go in exactly as typed, untrimmed and possibly empty; nothing
                // is checked here.
                User u = new User();
                u.setEmail(emailEditText.getText().toString());
                u.setPass(passwordEditText.getText().toString());
                manager.login(LoginActivity.this, u);
            }
        });
        findViewById(R.id.login_signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, SignupActivity.class));
            }
        });
        findViewById(R.id.login_forgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotPassword();
            }
        });
    }

    /**
     * Asks the email in a dialog; its OK sends it to Manager.forgotPassword.
     */
    void forgotPassword() {
        // Built in code and final so the OK listener can read its text once the button is pressed.
        final EditText email = new EditText(this);
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        email.setHint(R.string.email);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.forgot_password)
                .setView(email)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The builder itself is passed along with the typed email, which is not
                        // trimmed.
                        manager.forgotPassword(LoginActivity.this, email.getText().toString(), builder);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }
}
