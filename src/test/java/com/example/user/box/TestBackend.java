package com.example.user.box;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.user.box.backend.BackendStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests and the start: the backend stand-in on a free port of this machine, with
 * Manager's base-address setting pointed at it, and the main looper run until a condition holds.
 */
public class TestBackend {

    public static BackendStandIn start() throws Exception {
        BackendStandIn backend = BackendStandIn.start(0);
        System.setProperty("box.backend.url", backend.url());
        return backend;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("the screen did not get there in time");
            Thread.sleep(5);
        }
    }

    // logs the seed's activated user in through LoginActivity and opens the MainActivity it starts
    public static MainActivity logIn() throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText("maria@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("secret1");
        login.findViewById(R.id.login_button).performClick();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(MainActivity.class, started[0]).setup().get();
    }

    // the message of the newest android.app dialog (Utils' dialogs), waiting for one newer than before
    public static String newDialogMessage(AlertDialog before) throws InterruptedException {
        waitFor(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            return latest != null && latest != before && !(latest instanceof ProgressDialog);
        });
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    // the newest support dialog (Manager's thank-you dialogs, the app's own dialogs), waiting for one newer than before
    public static android.support.v7.app.AlertDialog newSupportDialog(Dialog before) throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog && ShadowDialog.getLatestDialog() != before);
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    // the first view of that class in the tree, depth first
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    // the screen in R.id.content, once the main looper has run
    public static Fragment screen(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    // the rows of the list screen in R.id.content, each as its texts joined by " | ", once it has rows
    public static List<String> rows(MainActivity main) throws InterruptedException {
        RecyclerView list = screen(main).getView().findViewById(R.id.list_recyclerview);
        waitFor(() -> list.getChildCount() > 0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join(" | ", texts(list.getChildAt(i))));
        }
        return rows;
    }

    // taps the list row that shows this text
    public static void tapRow(MainActivity main, String text) throws InterruptedException {
        RecyclerView list = screen(main).getView().findViewById(R.id.list_recyclerview);
        waitFor(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    // taps the button that opens the gallery and picks a PNG photo there
    public static void pickPhoto(Activity activity, View button) throws Exception {
        button.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        if (!Intent.ACTION_PICK.equals(pick.getAction())) throw new AssertionError("the gallery did not open");
        File photo = File.createTempFile("photo", ".png");
        try (InputStream png = TestBackend.class.getResourceAsStream("/backend-images/blue.png")) {
            Files.copy(png, photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    // every text on the screen: a view's text, or its hint while it has none
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
