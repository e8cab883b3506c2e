/*
 * Binds each Complaint to a shared row: the victim as title, the body as text, and a date-and-type
 * info line. The image is shown only when a URL is present.
 */
package com.example.user.box.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.example.user.box.models.Complaint;
import com.example.user.box.utils.Utils;

import java.util.ArrayList;

/**
 * The user's complaints: date, title, description, category, and the photo when there is one.
 */
public class ComplaintAdapter extends RecyclerView.Adapter<RowViewHolder> {

    ArrayList<Complaint> complaints;
    Context context;
    Utils utils = new Utils();

    public ComplaintAdapter(ArrayList<Complaint> complaints, Context context) {
        this.complaints = complaints;
        this.context = context;
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        Complaint complaint = complaints.get(position);
        holder.title.setText(complaint.getVictim());
        RowViewHolder.show(holder.text, complaint.getBody());
        // A date d with type t reads "d · t"; a null type leaves just d.
        RowViewHolder.show(holder.info, complaint.getDate() + (complaint.getType() == null ? "" : " · " + complaint.getType()));
        // getImageUrl must not be null here; an empty string hides the image.
        if (complaint.getImageUrl().isEmpty()) {
            holder.image.setVisibility(View.GONE);
        } else {
            // Made visible again because a recycled row may have been hidden for an earlier
            // complaint.
            holder.image.setVisibility(View.VISIBLE);
            utils.loadImageView(context, holder.image, complaint.getImageUrl());
        }
    }

    @Override
    public int getItemCount() {
        return complaints.size();
    }
}
