/*
 * Resolves this package's launcher intent, checks that it points at LoginActivity, then starts
 * that activity through the same intent and checks the texts it shows.
 */
package com.example.user.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void theLauncherShowsTheLoginScreen() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // If no activity matches, get(0) throws instead of failing the assertion.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        assertEquals(LoginActivity.class.getName(), info.activityInfo.name);

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        // Empty fields count through their hints, so Email and Password match before anything is
        // typed.
        assertTrue(TestBackend.texts(activity).containsAll(java.util.Arrays.asList("Email", "Password", "Log in", "Sign up")));
    }
}
