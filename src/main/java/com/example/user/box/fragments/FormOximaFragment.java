/*
 * Turns the general form into a vehicle form: it hides the up arrow, shows a plate field and a
 * result list, and searches on every non-blank edit. Plates from a reply are listed. Tapping one
 * looks up its company, branch id and address in the stored reply and fills the labels. send then
 * posts those, with the plate, to Manager.postFormVehicle.
 */
package com.example.user.box.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.user.box.R;
import com.example.user.box.utils.Utils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Complaint about a vehicle, found by typing part of its plate. Manager.oximaSearch hands the reply
 * to transferVehicles and the plates to fillSearchList; a picked plate gives the company and branch.
 */
public class FormOximaFragment extends FormGeneralFragment {

    /**
     * The latest search reply and the vehicle picked from it, shared like ListFragment's statics.
     */
    static JsonObject vehicles;
    /**
     * Static, so they outlive the view and are shared by all instances; they are read when a row
     * is tapped and when sending.
     */
    static String plate, vehicleCompanyID, vehicleBranchID;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((TextView) view.findViewById(R.id.toolbar_title)).setText(getResources().getString(R.string.vehicle));
        // Cleared on each new view so a vehicle picked on an earlier visit is not sent.
        plate = vehicleCompanyID = vehicleBranchID = null;
        view.findViewById(R.id.form_search_list).setVisibility(View.VISIBLE);
        EditText plateEditText = view.findViewById(R.id.form_plate_editText);
        plateEditText.setVisibility(View.VISIBLE);
        plateEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Blank text skips the search; otherwise the trimmed text is sent on every change,
                // with the view passed along for fillSearchList.
                if (!s.toString().trim().isEmpty())
                    manager.oximaSearch(getContext(), s.toString().trim(), view);
            }
        });
        return view;
    }

    public static void transferVehicles(JsonObject result) {
        // Must run before a plate is tapped, since the tap parses this reply.
        vehicles = result;
    }

    /**
     * Lists the plates with their company names; a picked one shows its company and branch address.
     */
    public static void fillSearchList(final LinkedHashMap<String, String> plates, Context ctx, final View view) {
        // A LinkedHashMap keeps insertion order, so index i in plateList matches row i of the
        // list.
        final List<String> plateList = new ArrayList<>(plates.keySet());
        List<String> rows = new ArrayList<>();
        for (String p : plateList) {
            // A plate P mapped to company name C shows as "P - C".
            rows.add(p + " - " + plates.get(p));
        }
        ListView searchList = view.findViewById(R.id.form_search_list);
        searchList.setAdapter(new ArrayAdapter<String>(ctx, R.layout.adapter_list_spinner, rows));
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View row, int i, long l) {
                Utils utils = new Utils();
                plate = plateList.get(i);
                // All three lookups search the reply stored by transferVehicles for the chosen
                // plate.
                vehicleCompanyID = utils.parse_vehicle_search_results_for_companyID(vehicles, plate);
                vehicleBranchID = utils.parse_vehicle_search_results_for_branchID(vehicles, plate);
                ((TextView) view.findViewById(R.id.form_company_text)).setText(plate + " - " + plates.get(plate));
                ((TextView) view.findViewById(R.id.form_branch_text)).setText(utils.parse_vehicle_search_results_for_address(vehicles, plate));
            }
        });
    }

    @Override
    void send(String description, String type) {
        // Until a plate is picked, plate and both ids are still null.
        manager.postFormVehicle(getContext(), vehicleCompanyID, vehicleBranchID, plate, description, image, type);
    }
}
