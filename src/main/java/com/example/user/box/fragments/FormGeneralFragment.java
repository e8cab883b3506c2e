/*
 * Reads the company, branch and ids from its arguments in onCreate, then builds the form in
 * onCreateView: toolbar, labels, type spinner and two buttons. A gallery pick comes back through
 * onActivityResult and sets the image path. Send reads the description and chosen type and calls
 * send, which subclasses override to post through a different Manager method.
 */
package com.example.user.box.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.user.box.R;
import com.example.user.box.utils.Manager;
import com.example.user.box.utils.Utils;

/**
 * General complaint about the branch that ShopFragment hands in. The employee and vehicle forms
 * extend it: a description, a complaint type, an optional gallery photo and a send button.
 */
public class FormGeneralFragment extends Fragment {

    /**
     * Request code sent with the gallery intent and checked when the result comes back.
     */
    static final int PICK_IMAGE = 1;

    /**
     * Each defaults to "n/a" when its key is missing; with no arguments at all they stay null.
     */
    String company, title, branch, category, motherCompanyID, branchID;
    // the gallery photo's path, null when none was picked
    String image;
    View rootView;
    EditText titleEditText, descriptionEditText;
    Spinner typeSpinner;
    Manager manager = new Manager();
    Utils utils = new Utils();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was made without a bundle.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            company = bundle.getString("company", "n/a");
            title = bundle.getString("title", "n/a");
            branch = bundle.getString("branch", "n/a");
            category = bundle.getString("category", "n/a");
            motherCompanyID = bundle.getString("motherCompanyID", "n/a");
            branchID = bundle.getString("branchID", "n/a");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_form, container, false);

        // The form's toolbar becomes the activity's action bar, so its up arrow reaches
        // MainActivity.onSupportNavigateUp and pops one screen.
        Toolbar toolbar = rootView.findViewById(R.id.custom_sub_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(title);
        ((TextView) rootView.findViewById(R.id.form_company_text)).setText(company);
        ((TextView) rootView.findViewById(R.id.form_branch_text)).setText(branch);

        titleEditText = rootView.findViewById(R.id.form_title_editText);
        descriptionEditText = rootView.findViewById(R.id.form_description_editText);
        typeSpinner = rootView.findViewById(R.id.form_type_spinner);
        // The choices come from the complaint_types array; the selected item's text is what send
        // receives.
        typeSpinner.setAdapter(ArrayAdapter.createFromResource(getContext(), R.array.complaint_types, R.layout.adapter_list_spinner));

        rootView.findViewById(R.id.form_photo_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result arrives in this fragment's onActivityResult with PICK_IMAGE, since
                // the fragment started it.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
            }
        });
        rootView.findViewById(R.id.form_send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The description goes untrimmed and may be empty.
                send(descriptionEditText.getText().toString(), typeSpinner.getSelectedItem().toString());
            }
        });
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty pick leaves any earlier path in place.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            image = utils.getRealPathFromURI(getContext(), data.getData());
        }
    }

    /**
     * Overridden by the subclasses; here both ids are the ones read from the arguments.
     */
    void send(String description, String type) {
        manager.postFormGeneral(getContext(), motherCompanyID, branchID, description, image, type);
    }
}
