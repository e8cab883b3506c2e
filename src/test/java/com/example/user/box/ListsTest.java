/*
 * Drives the list screens of MainActivity against a local backend. These are the company list with
 * its type filter and search, and a company's branches with distances from a faked device
 * location. They also include the shop menu and its buttons, branch news, a product rating that
 * ends up in the backend's complaints table, and the list of all offers. Each test starts from a
 * fresh backend and a logged-in MainActivity made in logIn, and stops the backend afterwards. The
 * helpers read and drive whatever fragment sits in R.id.content through TestBackend.screen, rows
 * and tapRow. Each wait polls the main looper until the expected rows appear.
 */
package com.example.user.box;

import static com.example.user.box.TestBackend.rows;
import static com.example.user.box.TestBackend.screen;
import static com.example.user.box.TestBackend.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.example.user.box.backend.BackendStandIn;
import com.example.user.box.fragments.FormEmployeeFragment;
import com.example.user.box.fragments.FormGeneralFragment;
import com.example.user.box.fragments.ListFragment;
import com.example.user.box.fragments.ShopFragment;
import com.example.user.box.utils.Utils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Companies, branches, the shop menu, branch news, products and their rating,
 * all offers. The device stands at Ermou 10, Athens, the seed's branch b1.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * Started per test in logIn and stopped in stopBackend; the rating test reads its stored rows.
     */
    BackendStandIn backend;
    MainActivity main;

    /**
     * Permission and the last known passive location are set before MainActivity exists, and the
     * expected distances (0.0 m for the branch the device stands at) rest on this point. The final
     * wait holds until two company types are in the static Utils.companyTypes.
     */
    @Before
    public void logIn() throws Exception {
        backend = TestBackend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.PASSIVE_PROVIDER);
        here.setLatitude(37.9755);
        here.setLongitude(23.7348);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, here);
        main = TestBackend.logIn();
        TestBackend.waitFor(() -> Utils.companyTypes.size() == 2);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Only sets the text of the search field; the tests then wait for the list to change.
     */
    void search(String word) {
        ((EditText) screen(main).getView().findViewById(R.id.search_editText)).setText(word);
    }

    /**
     * Selects the spinner entry equal to the given text; if several match the last one wins, and
     * if none matches the selection is left as it was.
     */
    void filter(String type) {
        Spinner filter = screen(main).getView().findViewById(R.id.listSpinner);
        for (int i = 0; i < filter.getCount(); i++) {
            if (filter.getItemAtPosition(i).equals(type)) filter.setSelection(i);
        }
    }

    /**
     * Opens the company list, then taps the company row and the branch row, and fails unless the
     * shop menu is then shown. The company must list its branches, which a single-branch company
     * does not (see aCompanyWithOneBranchOpensItsShopMenuAtOnce).
     */
    void openBranch(String company, String address) throws InterruptedException {
        main.findViewById(R.id.main_company_button).performClick();
        tapRow(main, company);
        tapRow(main, address);
        assertTrue(screen(main) instanceof ShopFragment);
    }

    @Test
    public void companiesAreFilteredByTypeAndSearched() throws Exception {
        main.findViewById(R.id.main_company_button).performClick();
        // rows throws InterruptedException, which a BooleanSupplier cannot, so it is wrapped in an
        // AssertionError.
        TestBackend.waitFor(() -> {
            try {
                return rows(main).size() == 3;
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // The expected order is the order the screen shows, not alphabetical.
        assertEquals(Arrays.asList("Corner Kiosk | Supermarket", "Blue Buses | Transport", "Alpha Market | Supermarket"), rows(main));

        filter("Transport");
        TestBackend.waitFor(() -> rowCount() == 1);
        assertEquals(Arrays.asList("Blue Buses | Transport"), rows(main));

        // Transport is still selected, yet the search is expected to show Alpha Market, so the
        // search is not narrowed by the earlier type filter. Upper-case ALP also matches.
        search("ALP");
        TestBackend.waitFor(() -> rowCount() == 1 && firstRowShows("Alpha Market"));
        search("");
        TestBackend.waitFor(() -> rowCount() == 3);
    }

    /**
     * Returns -1 while the list has no adapter yet, so waits keep polling instead of throwing.
     * Unlike rows, it counts adapter items and does not wait for children.
     */
    int rowCount() {
        RecyclerView.Adapter adapter = ((RecyclerView) screen(main).getView().findViewById(R.id.list_recyclerview)).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /**
     * Same wrapping as in the company test, so the check can run inside waitFor.
     */
    boolean firstRowShows(String text) {
        try {
            return rows(main).get(0).contains(text);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void branchesShowTheirDistanceNearestFirstAndAreSearched() throws Exception {
        main.findViewById(R.id.main_company_button).performClick();
        tapRow(main, "Alpha Market");
        TestBackend.waitFor(() -> rowCount() == 3);
        // Rows come nearest first from the faked location: under a kilometre the distance shows in
        // metres, above it in kilometres. A branch with a department gets it as a third text.
        assertEquals(Arrays.asList("Ermou 10, Athens | 0.0 m", "Patision 50, Athens | 1.96 km | Bakery", "Tsimiski 20, Thessaloniki | 303.19 km"), rows(main));

        // Lower-case athens matches both Athens addresses and leaves out the third.
        search("athens");
        TestBackend.waitFor(() -> rowCount() == 2);
        assertEquals(Arrays.asList("Ermou 10, Athens | 0.0 m", "Patision 50, Athens | 1.96 km | Bakery"), rows(main));
    }

    @Test
    public void aCompanyWithOneBranchOpensItsShopMenuAtOnce() throws Exception {
        main.findViewById(R.id.main_company_button).performClick();
        // A company with a single branch goes straight to the shop menu, which shows the company
        // name and that branch's address.
        tapRow(main, "Blue Buses");
        TestBackend.waitFor(() -> screen(main) instanceof ShopFragment);
        assertTrue(TestBackend.texts(main).containsAll(Arrays.asList("Blue Buses", "Syngrou 100, Athens")));
    }

    @Test
    public void theShopMenuButtonsOpenTheirScreens() throws Exception {
        openBranch("Alpha Market", "Ermou 10, Athens");
        // buttons[i] must open screens[i]; news and products both use ListFragment, so the class
        // check alone does not tell them apart.
        int[] buttons = {R.id.shop_general_button, R.id.shop_employee_button, R.id.shop_nea_button, R.id.shop_proionta_button};
        Class<?>[] screens = {FormGeneralFragment.class, FormEmployeeFragment.class, ListFragment.class, ListFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            screen(main).getView().findViewById(buttons[i]).performClick();
            assertEquals(screens[i], screen(main).getClass());
            // popBackStack is asynchronous; screen idles the main looper first, so the next check
            // sees the shop menu again.
            main.getSupportFragmentManager().popBackStack();
            assertTrue(screen(main) instanceof ShopFragment);
        }
    }

    @Test
    public void branchNewsShowTheirDistanceWhenTheLocationIsKnown() throws Exception {
        openBranch("Alpha Market", "Ermou 10, Athens");
        // The shop menu is already showing, so its button is found on the activity directly.
        main.findViewById(R.id.shop_nea_button).performClick();
        TestBackend.waitFor(() -> rowCount() == 2);
        // Both news items belong to the branch the device stands at, so each shows 0.0 km.
        assertEquals(Arrays.asList("Longer opening hours | Open until 22:00 | 0.0 km", "Fresh bread every morning | Baked in the shop | 0.0 km"), rows(main));
    }

    @Test
    public void aProductRatingIsSent() throws Exception {
        openBranch("Alpha Market", "Ermou 10, Athens");
        main.findViewById(R.id.shop_proionta_button).performClick();
        tapRow(main, "Olive oil");
        // Tapping a product opens a support rating dialog; null makes any such dialog count as
        // new.
        AlertDialog rating = TestBackend.newSupportDialog(null);
        ((RatingBar) rating.findViewById(R.id.rating_bar)).setRating(4);
        ((EditText) rating.findViewById(R.id.rating_comment)).setText("Tasty");
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the click before looking for the thank-you dialog.
        shadowOf(Looper.getMainLooper()).idle();

        // Passing the rating dialog makes the wait skip it and return the next support dialog.
        assertEquals(TestBackend.string(R.string.thnx), TestBackend.message(TestBackend.newSupportDialog(rating)));
        // The rating is stored as a complaint: the product name as title, the comment as
        // description, the stars as the string 4.0, plus the ids of the company and branch that
        // were opened.
        JsonObject stored = backend.table("complaints").get(0).getAsJsonObject();
        assertEquals("Olive oil", stored.get("title").getAsString());
        assertEquals("Tasty", stored.get("description").getAsString());
        assertEquals("4.0", stored.get("rating").getAsString());
        assertEquals("c1", stored.get("CompanyID").getAsString());
        assertEquals("b1", stored.get("BranchID").getAsString());
    }

    @Test
    public void allOffersComeNearestFirstAndAreFilteredByType() throws Exception {
        // The vehicle button of the main menu opens all offers, nearest first.
        main.findViewById(R.id.main_vehicle_button).performClick();
        TestBackend.waitFor(() -> rowCount() == 3);
        assertEquals(Arrays.asList("Patision offer | Two for one | 2.0 km", "Free ride day | Every Sunday | 2.6 km",
                "Thessaloniki offer | 10% off with the app | 302.8 km"), rows(main));

        // Filtering by Transport keeps a single offer.
        filter("Transport");
        TestBackend.waitFor(() -> rowCount() == 1);
        assertEquals("Free ride day | Every Sunday | 2.6 km", rows(main).get(0));
    }
}
