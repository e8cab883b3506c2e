/*
 * Gives each Vehicle in the supplied list a shared adapter_row view, built by RowViewHolder.
 */
package com.example.user.box.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.example.user.box.models.Vehicle;

import java.util.ArrayList;

/**
 * Rows for ListFragment's "menuMainVehicle" list, which nothing opens or loads yet.
 */
public class VehicleAdapter extends RecyclerView.Adapter<RowViewHolder> {

    /**
     * Held by reference as passed in; the adapter makes no copy.
     */
    ArrayList<Vehicle> vehicles;
    Context context;

    public VehicleAdapter(ArrayList<Vehicle> vehicles, Context context) {
        this.vehicles = vehicles;
        this.context = context;
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's size at the time of the call.
        return vehicles.size();
    }
}
