/*
 * Reuses the general complaint form, shows its title field and posts through
 * Manager.postFormEmployee instead.
 */
package com.example.user.box.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Complaint about an employee of the branch: the general form with a title field, about whom.
 */
public class FormEmployeeFragment extends FormGeneralFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // super has already inflated the layout and bound titleEditText, so it can be shown here.
        titleEditText.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    void send(String description, String type) {
        // The title goes untrimmed, and image is null unless a photo was picked.
        manager.postFormEmployee(getContext(), motherCompanyID, branchID, titleEditText.getText().toString(), description, image, type);
    }
}
