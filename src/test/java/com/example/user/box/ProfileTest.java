/*
 * Exercises the complaints list and the profile screen after logging in. A complaint filed through
 * the vehicle form then shows in the complaints list with its photo. The profile loads, saves a
 * new username to the backend's users table and takes a new photo. An offline photo pick shows a
 * no-connection message and leaves no progress dialog showing, and a wrong old password is refused
 * without changing the stored one. Navigation goes through bottomBar, and form fields are read
 * from the fragment in R.id.content.
 */
package com.example.user.box;

import static com.example.user.box.TestBackend.screen;
import static com.example.user.box.TestBackend.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.user.box.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * My complaints and the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    BackendStandIn backend;
    MainActivity main;
    /**
     * Looked up once per test from the fresh MainActivity.
     */
    BottomNavigationView bottomBar;

    @Before
    public void logIn() throws Exception {
        backend = TestBackend.start();
        main = TestBackend.logIn();
        bottomBar = main.findViewById(R.id.bottom_navigation);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    // the image that Glide loaded shows, not the placeholder (a BitmapDrawable) nor nothing
    static boolean loaded(ImageView view) {
        return view.getDrawable() != null && !(view.getDrawable() instanceof BitmapDrawable);
    }

    /**
     * The result is cast to EditText, so an id of another kind of view fails with a
     * ClassCastException.
     */
    EditText field(int id) {
        return screen(main).getView().findViewById(id);
    }

    @Test
    public void myComplaintsListAComplaintFiledBeforeWithItsPhoto() throws Exception {
        bottomBar.setSelectedItemId(R.id.bottom_vehicle);
        // Part of a plate is typed, the wait lasts until the form's list has an adapter, and its
        // first entry is picked; the complaints row later shows ABX-5678.
        field(R.id.form_plate_editText).setText("abx");
        ListView plates = screen(main).getView().findViewById(R.id.form_search_list);
        TestBackend.waitFor(() -> plates.getAdapter() != null);
        plates.performItemClick(null, 0, 0);
        TestBackend.pickPhoto(main, screen(main).getView().findViewById(R.id.form_photo_button));
        field(R.id.form_description_editText).setText("Broken door");
        main.findViewById(R.id.form_send_button).performClick();
        // Waits for the support dialog that follows sending, so sending has finished before the
        // complaints tab is opened.
        TestBackend.newSupportDialog(null);

        bottomBar.setSelectedItemId(R.id.bottom_complaints);
        // Only the start of the row is checked; what follows the description is not fixed here.
        assertTrue(TestBackend.rows(main).get(0).startsWith("ABX-5678 | Broken door | "));
        // findViewById returns the first row_image in the view tree.
        ImageView photo = main.findViewById(R.id.row_image);
        assertEquals(View.VISIBLE, photo.getVisibility());
        TestBackend.waitFor(() -> loaded(photo));
    }

    @Test
    public void theProfileIsLoadedSavedAndGetsANewPhoto() throws Exception {
        bottomBar.setSelectedItemId(R.id.bottom_profile);
        // The profile fills in asynchronously, so the wait polls until the name field holds the
        // expected value.
        TestBackend.waitFor(() -> field(R.id.profil_name).getText().toString().equals("Maria"));
        assertEquals("Papadopoulou", field(R.id.profil_surname).getText().toString());

        field(R.id.profil_username).setText("maria.p");
        main.findViewById(R.id.profil_save).performClick();
        // The save answer comes as an android.app dialog; null makes any non-progress dialog
        // count.
        assertEquals(string(R.string.change_info_success), TestBackend.newDialogMessage(null));
        assertEquals("maria.p", backend.table("users").get(0).getAsJsonObject().get("username").getAsString());

        // The upload ends with a support dialog, waited for here. Switching to the main menu and
        // back opens the profile anew before the photo is checked.
        TestBackend.pickPhoto(main, main.findViewById(R.id.profil_image));
        TestBackend.newSupportDialog(null);
        bottomBar.setSelectedItemId(R.id.bottom_main_menu);
        bottomBar.setSelectedItemId(R.id.bottom_profile);
        ImageView photo = screen(main).getView().findViewById(R.id.profil_image);
        TestBackend.waitFor(() -> loaded(photo));
    }

    @Test
    public void aProfilePhotoPickedOfflineSaysSoAndStopsWaiting() throws Exception {
        bottomBar.setSelectedItemId(R.id.bottom_profile);
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the pick is expected to show the no-connection message.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        TestBackend.pickPhoto(main, screen(main).getView().findViewById(R.id.profil_image));
        assertEquals(string(R.string.no_internet_connection), TestBackend.newDialogMessage(null));
        // Each dialog shown during the test is checked, so a progress dialog opened for the upload
        // must no longer be showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void aWrongOldPasswordIsRefused() throws Exception {
        bottomBar.setSelectedItemId(R.id.bottom_profile);
        screen(main).getView().findViewById(R.id.profil_change_pass).performClick();
        // The change-password button opens a support dialog with old and new password fields.
        AlertDialog dialog = TestBackend.newSupportDialog(null);
        ((EditText) dialog.findViewById(R.id.old_password)).setText("wrong");
        ((EditText) dialog.findViewById(R.id.new_password)).setText("newpass");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Passing the newest android.app dialog so far makes the wait look for a later one, the
        // refusal.
        assertEquals(string(R.string.error_wrong_old_pass), TestBackend.newDialogMessage(ShadowAlertDialog.getLatestAlertDialog()));
        // The stored password is unchanged.
        assertEquals("secret1", backend.table("users").get(0).getAsJsonObject().get("password").getAsString());
    }
}
