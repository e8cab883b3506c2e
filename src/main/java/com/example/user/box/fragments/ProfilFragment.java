/*
 * Shows the user's profile for editing and sends changes. onCreateView wires three controls: save
 * sends the three text fields to Manager.updateProfile, change password opens a dialog, and
 * tapping the photo opens the gallery. It then asks Manager.loadProfile to fill the views, which
 * happens through fillUser with the view and context passed in. A picked image comes back through
 * onActivityResult and is uploaded by its file path.
 */
package com.example.user.box.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.user.box.R;
import com.example.user.box.utils.Manager;
import com.example.user.box.utils.Utils;

/**
 * The user's profile: name, surname, username and photo, loaded through Manager.loadProfile.
 */
public class ProfilFragment extends Fragment {

    /**
     * Request code that onActivityResult matches to pick out the gallery result.
     */
    static final int PICK_IMAGE = 1;

    EditText nameEditText, surnameEditText, usernameEditText;
    ImageView photo;
    Manager manager = new Manager();
    Utils utils = new Utils();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profil, container, false);
        nameEditText = view.findViewById(R.id.profil_name);
        surnameEditText = view.findViewById(R.id.profil_surname);
        usernameEditText = view.findViewById(R.id.profil_username);
        photo = view.findViewById(R.id.profil_image);

        view.findViewById(R.id.profil_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever the fields hold at the moment of the press, empty text included.
                manager.updateProfile(getContext(), nameEditText.getText().toString(),
                        surnameEditText.getText().toString(), usernameEditText.getText().toString(), null);
            }
        });
        view.findViewById(R.id.profil_change_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK on the external images store lets the user choose an existing
                // picture; the result arrives in onActivityResult.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
            }
        });

        // Passes this screen's root view and photo so the loaded values land in these views, not
        // in the fields of the instance that loadProfile uses.
        manager.loadProfile(getContext(), view, photo);
        return view;
    }

    /**
     * Called by Manager.loadProfile on a new, unattached ProfilFragment: it fills the views handed in.
     */
    public void fillUser(String name, String surname, String nickname, String image, View view, Context context, View photoView) {
        ((EditText) view.findViewById(R.id.profil_name)).setText(name);
        ((EditText) view.findViewById(R.id.profil_surname)).setText(surname);
        ((EditText) view.findViewById(R.id.profil_username)).setText(nickname);
        // fillUser finds every view through the passed view and never touches this instance's
        // fields, which stay unset on an instance that never built its view. A null image leaves
        // the layout's own picture in place.
        if (image != null) {
            utils.loadImageViewGlideProf(context, (ImageView) photoView, image);
        }
    }

    // asks the old and the new password; OK sends them with the stored email
    void changePassword() {
        // Inflated without a parent, since the dialog takes it as its content.
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_change_pass, null);
        final EditText oldPassword = dialogView.findViewById(R.id.old_password);
        final EditText newPassword = dialogView.findViewById(R.id.new_password);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.change_password)
                .setView(dialogView)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The email is read when OK is pressed, from the same preferences store.
                        // It falls back to n/a when none is stored.
                        String email = getContext().getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("email", "n/a");
                        manager.changePass(getContext(), email, oldPassword.getText().toString(), newPassword.getText().toString(), builder);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and a result without data. Otherwise the
        // content URI is turned into a file path before upload.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            manager.upload_profil_image(getContext(), utils.getRealPathFromURI(getContext(), data.getData()));
        }
    }
}
