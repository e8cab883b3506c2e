/*
 * Logs in through TestBackend and opens the vehicle list, then checks that ListFragment asks for
 * fine location and shows three rows before any answer. After the permission is granted and a last
 * known passive location is set, it checks that ListFragment's static latitude and longitude hold
 * that place as strings.
 */
package com.example.user.box.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.example.user.box.MainActivity;
import com.example.user.box.R;
import com.example.user.box.TestBackend;
import com.example.user.box.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The offers show before any location is read, and the answer to ListFragment's
 * location request reaches the list screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationPermissionTest {

    BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = TestBackend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void grantingTheLocationRequestReadsTheLocation() throws Exception {
        MainActivity main = TestBackend.logIn();
        main.findViewById(R.id.main_vehicle_button).performClick();
        assertTrue(TestBackend.screen(main) instanceof ListFragment);
        // The shadow records the activity's last permission request; its code and permissions are
        // passed back unchanged further down.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // the offers come while the request is still open
        assertEquals(3, TestBackend.rows(main).size());

        Location here = new Location(LocationManager.PASSIVE_PROVIDER);
        here.setLatitude(40.6401);
        here.setLongitude(22.9444);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The place is set as the last known location before the answer is delivered, so it is
        // already there when the answer arrives.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, here);
        // The grant changes the app's granted state, which onRequestPermissionsResult alone does
        // not do.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // The expected strings are the text forms of the doubles set above, so 40.6401 is expected
        // as "40.6401".
        assertEquals("40.6401", ListFragment.latitude);
        assertEquals("22.9444", ListFragment.longitude);
    }
}
