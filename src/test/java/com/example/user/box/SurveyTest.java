/*
 * Runs the survey flow after logging in. A code entered on the survey login screen lists its
 * survey, and each question is answered in turn. The answers land in the backend's answers table,
 * and entering the same code again is refused. A second test checks that each refused code shows
 * its own message. enterCode is the shared entry point and expects the main menu to be showing.
 */
package com.example.user.box;

import static com.example.user.box.TestBackend.screen;
import static com.example.user.box.TestBackend.tapRow;
import static com.example.user.box.TestBackend.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.user.box.backend.BackendStandIn;
import com.example.user.box.fragments.GallopFragment;
import com.example.user.box.fragments.GallopLoginFragment;
import com.example.user.box.fragments.MainMenuFragment;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A survey found by its code and answered question by question.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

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

    /**
     * screen is called only to idle the main looper so the quiz button exists; the code field
     * belongs to the screen that button opens.
     */
    void enterCode(String code) {
        screen(main);
        main.findViewById(R.id.main_quiz_button).performClick();
        ((EditText) screen(main).getView().findViewById(R.id.gallop_code)).setText(code);
        main.findViewById(R.id.gallop_login_button).performClick();
    }

    @Test
    public void aSurveyIsAnsweredToTheEndAndCannotBeAnsweredAgain() throws Exception {
        enterCode("OPEN2026");
        // The survey row shows its title and its start date as day.month.year.
        assertEquals("Service survey | 02.11.2026", TestBackend.rows(main).get(0));
        tapRow(main, "Service survey");
        TestBackend.waitFor(() -> screen(main) instanceof GallopFragment);

        assertTrue(TestBackend.texts(main).containsAll(java.util.Arrays.asList("How was the service?", "Very good", "Good", "Bad")));
        RadioGroup choices = main.findViewById(R.id.gallop_choices);
        ((RadioButton) choices.getChildAt(1)).setChecked(true);
        main.findViewById(R.id.gallop_next).performClick();

        assertTrue(TestBackend.texts(main).contains("What should we improve?"));
        ((EditText) main.findViewById(R.id.gallop_answer)).setText("More staff");
        // Next on the last question sends the answers and brings up the thank-you dialog.
        main.findViewById(R.id.gallop_next).performClick();
        AlertDialog thanks = TestBackend.newSupportDialog(null);
        assertEquals(string(R.string.thnx), TestBackend.message(thanks));
        thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(screen(main) instanceof MainMenuFragment);

        // Index 2 means the answers table already holds two entries before this one.
        JsonObject stored = backend.table("answers").get(2).getAsJsonObject();
        assertEquals("u1", stored.get("userID").getAsString());
        // Answers are kept in question order as pairs of question id and answer text.
        assertEquals("[{\"question\":\"q1\",\"answer\":\"Good\"},{\"question\":\"q2\",\"answer\":\"More staff\"}]", stored.get("answers").toString());

        enterCode("OPEN2026");
        // The same user entering the code again gets the already-answered message and stays on the
        // code screen.
        assertEquals(string(R.string.already_answer), TestBackend.newDialogMessage(null));
        assertTrue(screen(main) instanceof GallopLoginFragment);
    }

    @Test
    public void eachRefusedCodeGivesItsDialog() throws Exception {
        // codes[i] must give messages[i]; each refusal must be an android.app dialog newer than
        // the one before it.
        String[] codes = {"NOPE", "FULL2026", "OLD2020"};
        int[] messages = {R.string.wrong_pass, R.string.limit_participated, R.string.survey_expired};
        for (int i = 0; i < codes.length; i++) {
            enterCode(codes[i]);
            assertEquals(string(messages[i]), TestBackend.newDialogMessage(ShadowAlertDialog.getLatestAlertDialog()));
            // Pops back at once so the next enterCode starts from the main menu again.
            main.getSupportFragmentManager().popBackStackImmediate();
        }
    }
}
