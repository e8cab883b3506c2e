/*
 * Checks MainActivity's navigation after a real login against a local backend. The main menu loads
 * company types, the company button opens a list, and the toolbar's up arrow returns to the menu.
 * The bottom bar switches between profile and main menu and leaves no back stack. A second test
 * checks that the partner button starts a view intent for a store page.
 */
package com.example.user.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.widget.ImageButton;

import com.example.user.box.backend.BackendStandIn;
import com.example.user.box.fragments.ListFragment;
import com.example.user.box.fragments.MainMenuFragment;
import com.example.user.box.fragments.ProfilFragment;
import com.example.user.box.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The main screen, its bottom bar, the up arrow and the partner-app button.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = TestBackend.start();
        // Utils.companyTypes is static and outlives a test, so it is emptied here; otherwise the
        // size check could pass on types left over from another test.
        Utils.companyTypes = new ArrayList<>();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    // the up arrow of the screen's toolbar
    static void up(MainActivity main) {
        // find returns the first ImageButton in the toolbar, depth first; if there were none, the
        // click would throw a NullPointerException.
        TestBackend.find(TestBackend.screen(main).getView().findViewById(R.id.custom_sub_toolbar), ImageButton.class).performClick();
    }

    @Test
    public void theMainScreenLoadsTypesAndItsBottomBarAndUpArrowMoveBetweenScreens() throws Exception {
        MainActivity main = TestBackend.logIn();
        assertTrue(TestBackend.screen(main) instanceof MainMenuFragment);
        TestBackend.waitFor(() -> Utils.companyTypes.size() == 2);
        assertEquals("Supermarket", Utils.companyTypes.get(0).getTitle());

        main.findViewById(R.id.main_company_button).performClick();
        assertTrue(TestBackend.screen(main) instanceof ListFragment);
        up(main);
        assertTrue(TestBackend.screen(main) instanceof MainMenuFragment);

        BottomNavigationView bottomBar = main.findViewById(R.id.bottom_navigation);
        main.findViewById(R.id.main_company_button).performClick();
        // Picking a bottom item after opening the list leaves an empty back stack, so back does
        // not return to the list.
        bottomBar.setSelectedItemId(R.id.bottom_profile);
        assertTrue(TestBackend.screen(main) instanceof ProfilFragment);
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        bottomBar.setSelectedItemId(R.id.bottom_main_menu);
        assertTrue(TestBackend.screen(main) instanceof MainMenuFragment);
    }

    @Test
    public void thePartnerButtonOpensItsStorePage() throws Exception {
        MainActivity main = TestBackend.logIn();
        // Only idles the main looper so that the main menu is attached before its button is looked
        // up.
        TestBackend.screen(main);
        main.findViewById(R.id.driveyesBtn).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Only the package id in the data is checked, not the rest of the address.
        assertTrue(store.getDataString().contains("id=com.example.partnerapp"));
    }
}
