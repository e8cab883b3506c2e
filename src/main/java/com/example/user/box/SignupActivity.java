/*
 * Collects seven sign-up fields and checks the username with Manager twice: on each edit to colour
 * the field, and on submit to decide whether to register. When every field has non-blank text and
 * the name is reported free, the values go into a User that Manager.signUp receives.
 */
package com.example.user.box;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.example.user.box.models.User;
import com.example.user.box.utils.Manager;
import com.example.user.box.utils.Utils;

/**
 * Sign-up form. Manager.checkUsername answers through show_avaibility while the username is typed
 * and through check_input on submit, calling both on a new SignupActivity with the live one handed
 * in, so they act on that one.
 */
public class SignupActivity extends AppCompatActivity {

    EditText emailEditText, passwordEditText, nameEditText, surnameEditText, usernameEditText, ageEditText, genderEditText;
    /**
     * Written only by show_avaibility on the activity it is given; check_input decides from its
     * own argument, not from this field.
     */
    boolean usernameAvailable;
    Manager manager = new Manager();
    Utils utils = new Utils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        emailEditText = findViewById(R.id.signup_email);
        passwordEditText = findViewById(R.id.signup_password);
        nameEditText = findViewById(R.id.signup_name);
        surnameEditText = findViewById(R.id.signup_surname);
        usernameEditText = findViewById(R.id.signup_username);
        ageEditText = findViewById(R.id.signup_age);
        genderEditText = findViewById(R.id.signup_gender);

        usernameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, deletions included, so one check is sent per keystroke;
                // "edit" marks it as a live check.
                manager.checkUsername(SignupActivity.this, s.toString(), "edit");
            }
        });
        findViewById(R.id.signup_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "submit" check reads the field at the moment of the click.
                manager.checkUsername(SignupActivity.this, usernameEditText.getText().toString(), "submit");
            }
        });
    }

    // colours the username field and remembers whether the name is free
    public void show_avaibility(SignupActivity activity, int color, boolean available) {
        // color is a colour resource id, resolved against the given activity.
        activity.usernameEditText.setTextColor(ContextCompat.getColor(activity, color));
        activity.usernameAvailable = available;
    }

    // refuses an empty field or a taken username, else signs the user up
    public void check_input(SignupActivity activity, Context context, boolean available) {
        // The order only decides which field is tested first; the first blank one shows the dialog
        // and stops, so only one message appears.
        EditText[] fields = {activity.emailEditText, activity.passwordEditText, activity.nameEditText,
                activity.surnameEditText, activity.usernameEditText, activity.ageEditText, activity.genderEditText};
        for (EditText field : fields) {
            // trim makes a field holding only spaces count as empty.
            if (field.getText().toString().trim().isEmpty()) {
                utils.AlertDialog(context, context.getResources().getString(R.string.fill_all_fields));
                return;
            }
        }
        if (!available) {
            utils.AlertDialog(context, context.getResources().getString(R.string.username_taken));
            return;
        }
        // Values are stored as typed, without the trim used in the check above.
        User u = new User();
        u.setEmail(activity.emailEditText.getText().toString());
        u.setPass(activity.passwordEditText.getText().toString());
        u.setName(activity.nameEditText.getText().toString());
        u.setSurname(activity.surnameEditText.getText().toString());
        u.setNickName(activity.usernameEditText.getText().toString());
        u.setAge(activity.ageEditText.getText().toString());
        u.setGender(activity.genderEditText.getText().toString());
        // Uses the given activity's Manager, so the sign-up goes through the live screen's
        // instance.
        activity.manager.signUp(context, u);
    }
}
