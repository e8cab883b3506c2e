/*
 * Robolectric tests that fill and send the three complaint forms, then check the stored row in the
 * backend's complaints table. Each test starts a fresh backend and logs in, so the complaints
 * table starts empty and the first stored row is the one under test. The shop forms are reached
 * through the company list and the Blue Buses row, and the vehicle form through the bottom
 * navigation. sendAndThank checks the thank-you dialog and the return to the main menu.
 */
package com.example.user.box;

import static com.example.user.box.TestBackend.screen;
import static com.example.user.box.TestBackend.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.example.user.box.backend.BackendStandIn;
import com.example.user.box.fragments.MainMenuFragment;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * The general, employee and vehicle complaint forms.
 */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    BackendStandIn backend;
    MainActivity main;

    @Before
    public void logIn() throws Exception {
        backend = TestBackend.start();
        main = TestBackend.logIn();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    void openShopForm(int button) throws InterruptedException {
        main.findViewById(R.id.main_company_button).performClick();
        tapRow(main, "Blue Buses");
        // The form buttons appear only after the company's screen loads, so the test waits until
        // the requested button exists before clicking it.
        TestBackend.waitFor(() -> screen(main).getView().findViewById(button) != null);
        screen(main).getView().findViewById(button).performClick();
        screen(main);
    }

    void type(int field, String text) {
        ((EditText) screen(main).getView().findViewById(field)).setText(text);
    }

    // sends the form and answers the thank-you dialog's OK
    void sendAndThank() throws InterruptedException {
        screen(main).getView().findViewById(R.id.form_send_button).performClick();
        AlertDialog thanks = TestBackend.newSupportDialog(null);
        assertEquals(TestBackend.string(R.string.thnx), TestBackend.message(thanks));
        thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After OK, the main menu must be on top with no back stack entries, so Back cannot return
        // to the sent form.
        assertTrue(screen(main) instanceof MainMenuFragment);
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void aGeneralComplaintIsStoredWithItsPhoto() throws Exception {
        openShopForm(R.id.shop_general_button);
        type(R.id.form_description_editText, "Dirty seats");
        // One picked photo must make the stored gallery hold exactly one entry.
        TestBackend.pickPhoto(main, screen(main).getView().findViewById(R.id.form_photo_button));
        sendAndThank();

        JsonObject stored = backend.table("complaints").get(0).getAsJsonObject();
        assertEquals("Dirty seats", stored.get("description").getAsString());
        assertEquals("Γενικό σχόλιο", stored.get("category").getAsString());
        // The company and branch ids must be those belonging to the Blue Buses row tapped in
        // openShopForm.
        assertEquals("c2", stored.get("CompanyID").getAsString());
        assertEquals("b4", stored.get("BranchID").getAsString());
        assertEquals("Complaint", stored.get("type_complaints").getAsString());
        assertEquals(1, stored.getAsJsonArray("gallery").size());
    }

    @Test
    public void anEmployeeComplaintWithoutAPhotoThanksAndReturnsToTheMainMenu() throws Exception {
        openShopForm(R.id.shop_employee_button);
        type(R.id.form_title_editText, "The driver");
        type(R.id.form_description_editText, "Very kind");
        sendAndThank();

        JsonObject stored = backend.table("complaints").get(0).getAsJsonObject();
        assertEquals("The driver", stored.get("title").getAsString());
        assertEquals("Σχόλιο υπαλλήλου", stored.get("category").getAsString());
        // Without a picked photo the gallery is stored as an empty array, not left out.
        assertEquals(0, stored.getAsJsonArray("gallery").size());
    }

    @Test
    public void aVehicleFoundByPartOfItsPlateGetsItsCompanyAndBranch() throws Exception {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.bottom_vehicle);
        // A lowercase part of the plate is enough: the search matches abc inside ABC-1234 and
        // lists it with its company name.
        type(R.id.form_plate_editText, "abc");
        ListView plates = screen(main).getView().findViewById(R.id.form_search_list);
        TestBackend.waitFor(() -> plates.getAdapter() != null && plates.getAdapter().getCount() == 1);
        assertEquals("ABC-1234 - Blue Buses", plates.getAdapter().getItem(0));
        type(R.id.form_description_editText, "Late again");
        screen(main).getView().findViewById(R.id.form_send_button).performClick();
        // Sending before a plate is chosen from the list shows check_later and stores nothing,
        // even though text was typed into the plate field.
        assertEquals(TestBackend.string(R.string.check_later), TestBackend.newDialogMessage(null));
        assertEquals(0, backend.table("complaints").size());

        // Choosing the row fills in the vehicle's branch address, which the screen then shows
        // among its texts.
        plates.performItemClick(null, 0, 0);
        assertTrue(TestBackend.texts(main).contains("Syngrou 100, Athens"));
        sendAndThank();

        JsonObject stored = backend.table("complaints").get(0).getAsJsonObject();
        assertEquals("ABC-1234", stored.get("title").getAsString());
        assertEquals("Όχημα", stored.get("category").getAsString());
        assertEquals("c2", stored.get("CompanyID").getAsString());
        // The vehicle's company and branch come from the chosen plate.
        assertEquals("b4", stored.get("BranchID").getAsString());
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.bottom_complaints);
        // The complaints tab lists the new complaint first. Its row begins with the title and the
        // description joined by a vertical bar.
        assertTrue(TestBackend.rows(main).get(0).startsWith("ABC-1234 | Late again"));
    }
}
