/*
 * Robolectric tests that drive the login, sign-up and forgot-password screens by filling their
 * fields and clicking their buttons. They then check the dialog messages, the stored preferences,
 * the started activities and the backend's users table. Each test starts a fresh backend before it
 * runs and stops it after, so the users table begins every test with the same contents. Helpers
 * build a new activity for every attempt, so earlier attempts leave no typed text behind.
 */
package com.example.user.box;

import static com.example.user.box.TestBackend.newDialogMessage;
import static com.example.user.box.TestBackend.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;

import com.example.user.box.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Log in, sign up, forgot password.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = TestBackend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Builds a new, fully set up LoginActivity for each attempt and clicks login. Callers judge
     * the outcome from the dialog that follows.
     */
    LoginActivity tryLogIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    @Test
    public void logInOpensTheMainScreenAndIsRemembered() throws Exception {
        // logIn returns the main screen reached after a successful login; the email must then be
        // in the preferences store.
        MainActivity main = TestBackend.logIn();
        assertEquals("maria@example.com", main.getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("email", ""));

        // the stored login flag goes straight on
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A second LoginActivity starts MainActivity at once and finishes itself. This shows that
        // the stored login state, not typed credentials, decides the screen.
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void logInFailuresGiveTheirDialogs() throws Exception {
        tryLogIn("maria@example.com", "wrong");
        assertEquals(string(R.string.fail_login), newDialogMessage(null));

        // A second stored account gets the activate message rather than fail_login.
        tryLogIn("nikos@example.com", "secret2");
        assertEquals(string(R.string.activate), newDialogMessage(ShadowAlertDialog.getLatestAlertDialog()));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network info makes the app see no connection, which must yield the
        // no_internet_connection dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tryLogIn("maria@example.com", "secret1");
        assertEquals(string(R.string.no_internet_connection), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Opens sign-up through the login screen's button, passing on the intent that login started,
     * and fills all seven fields. Email, username and age vary so tests can pick a taken value or
     * leave one empty. The form is not sent.
     */
    SignupActivity fillSignUp(String email, String username, String age) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_signup).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, intent).setup().get();
        ((EditText) signup.findViewById(R.id.signup_email)).setText(email);
        ((EditText) signup.findViewById(R.id.signup_password)).setText("pass1");
        ((EditText) signup.findViewById(R.id.signup_name)).setText("Eleni");
        ((EditText) signup.findViewById(R.id.signup_surname)).setText("Ioannou");
        ((EditText) signup.findViewById(R.id.signup_username)).setText(username);
        ((EditText) signup.findViewById(R.id.signup_age)).setText(age);
        ((EditText) signup.findViewById(R.id.signup_gender)).setText("female");
        return signup;
    }

    @Test
    public void signUpStoresTheUserAndTheCheckEmailDialogLeadsToLogIn() throws Exception {
        SignupActivity signup = fillSignUp("eleni@example.com", "eleni", "28");
        EditText username = signup.findViewById(R.id.signup_username);
        // The username turns green only after its availability check finishes, so the test waits
        // for that before sending.
        TestBackend.waitFor(() -> username.getCurrentTextColor() == ContextCompat.getColor(signup, android.R.color.holo_green_light));

        signup.findViewById(R.id.signup_button).performClick();
        assertEquals(string(R.string.check_email), newDialogMessage(null));
        // Two users exist at the start, so the new one makes three; appended last, it sits at
        // index 2.
        assertEquals(3, backend.table("users").size());
        assertEquals("eleni", backend.table("users").get(2).getAsJsonObject().get("username").getAsString());

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the OK button posted, after which the login screen
        // is started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpRefusesAnEmptyFieldATakenNameAndAKnownEmail() throws Exception {
        // An empty age alone is enough for fill_all_fields.
        SignupActivity signup = fillSignUp("eleni@example.com", "eleni", "");
        signup.findViewById(R.id.signup_button).performClick();
        assertEquals(string(R.string.fill_all_fields), newDialogMessage(null));

        SignupActivity taken = fillSignUp("eleni@example.com", "maria", "28");
        EditText username = taken.findViewById(R.id.signup_username);
        // Red marks a username already in the table, here maria.
        TestBackend.waitFor(() -> username.getCurrentTextColor() == ContextCompat.getColor(taken, android.R.color.holo_red_light));
        taken.findViewById(R.id.signup_button).performClick();
        assertEquals(string(R.string.username_taken), newDialogMessage(ShadowAlertDialog.getLatestAlertDialog()));
        // The refused sign-up adds no row, so the count stays at two.
        assertEquals(2, backend.table("users").size());

        // A free username with an already stored email is still refused, with already_registered.
        fillSignUp("maria@example.com", "maria2", "28").findViewById(R.id.signup_button).performClick();
        assertEquals(string(R.string.already_registered), newDialogMessage(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void forgotPasswordSendsTheEmailAskedInTheDialog() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_forgot).performClick();
        android.support.v7.app.AlertDialog dialog = TestBackend.newSupportDialog(null);
        // The dialog's only text field is found through its decor view and given the address to
        // send.
        TestBackend.find(dialog.getWindow().getDecorView(), EditText.class).setText("maria@example.com");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(string(R.string.email_sended), newDialogMessage(null));
    }
}
