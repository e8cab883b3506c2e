/*
 * Gives each Employee in the supplied list a shared adapter_row view, built by RowViewHolder.
 */
package com.example.user.box.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.example.user.box.models.Employee;

import java.util.ArrayList;

/**
 * Rows for ListFragment's "shopMenu" list, which nothing opens or loads yet.
 */
public class EmployeesAdapter extends RecyclerView.Adapter<RowViewHolder> {

    /**
     * Held by reference as passed in; the adapter makes no copy.
     */
    ArrayList<Employee> employees;
    Context context;

    public EmployeesAdapter(ArrayList<Employee> employees, Context context) {
        this.employees = employees;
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
        // The row count follows the list's current size, so changes to it show once the adapter is
        // notified.
        return employees.size();
    }
}
