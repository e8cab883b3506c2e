/*
 * Binds each Neo to a shared row: name as title, extra text beneath, distance on the info line and
 * an image loaded from its URL.
 */
package com.example.user.box.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.example.user.box.models.Neo;
import com.example.user.box.utils.Utils;

import java.util.List;

/**
 * News and offers, with the distance that fillNewsList set when the location is known.
 */
public class NeaAdapter extends RecyclerView.Adapter<RowViewHolder> {

    List<Neo> nea;
    Context context;
    Utils utils = new Utils();

    public NeaAdapter(List<Neo> nea, Context context) {
        this.nea = nea;
        this.context = context;
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        Neo neo = nea.get(position);
        holder.title.setText(neo.getName());
        // Like the distance below, an empty or null value hides its line.
        RowViewHolder.show(holder.text, neo.getMore());
        // Items without a known location therefore show no distance line at all.
        RowViewHolder.show(holder.info, neo.getDistanceFrom());
        utils.loadImageView(context, holder.image, neo.getImageUrl());
    }

    @Override
    public int getItemCount() {
        return nea.size();
    }
}
