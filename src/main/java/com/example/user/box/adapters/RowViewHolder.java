package com.example.user.box.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.user.box.R;

/**
 * The ViewHolder of every list row (layout adapter_row): an image, a title, a text and an info line.
 */
public class RowViewHolder extends RecyclerView.ViewHolder {

    ImageView image;
    TextView title, text, info;

    RowViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_row, parent, false));
        image = itemView.findViewById(R.id.row_image);
        title = itemView.findViewById(R.id.row_title);
        text = itemView.findViewById(R.id.row_text);
        info = itemView.findViewById(R.id.row_info);
    }

    // shows a text, or hides its view when there is none
    static void show(TextView view, String value) {
        view.setText(value);
        view.setVisibility(value == null || value.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
