/*
 * Binds each Proion to a shared row and, on a tap, opens a dialog with a rating bar and a comment
 * box. Send passes both to Manager.postFormProion, together with the product's name and the
 * company and branch ids given at construction; Cancel drops them.
 */
package com.example.user.box.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.example.user.box.R;
import com.example.user.box.models.Proion;
import com.example.user.box.utils.Manager;
import com.example.user.box.utils.Utils;

import java.util.ArrayList;

/**
 * Products of one branch. A row asks a rating and a comment and sends them with
 * Manager.postFormProion for that company and branch.
 */
public class ProionAdapter extends RecyclerView.Adapter<RowViewHolder> {

    ArrayList<Proion> proionta;
    /**
     * Fixed for the adapter's life, so every row posts against the same company and branch.
     */
    String motherCompanyID, company, branchID;
    Context context;
    Utils utils = new Utils();
    Manager manager = new Manager();

    public ProionAdapter(ArrayList<Proion> proionta, String motherCompanyID, String company, String branchID, Context context) {
        this.proionta = proionta;
        this.motherCompanyID = motherCompanyID;
        this.company = company;
        this.branchID = branchID;
        this.context = context;
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        // Final so the listener rates the product of this bind; setting the listener on each bind
        // keeps recycled rows correct.
        final Proion proion = proionta.get(position);
        holder.title.setText(proion.getName());
        RowViewHolder.show(holder.text, proion.getMore());
        RowViewHolder.show(holder.info, null);
        utils.loadImageView(context, holder.image, proion.getImageUrl());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate(proion);
            }
        });
    }

    void rate(final Proion proion) {
        // Inflated with no parent because the dialog attaches the view itself.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_rating, null);
        final RatingBar ratingBar = dialogView.findViewById(R.id.rating_bar);
        final EditText comment = dialogView.findViewById(R.id.rating_comment);
        // context must be able to show a dialog, such as an activity.
        new AlertDialog.Builder(context)
                .setTitle(proion.getName())
                .setView(dialogView)
                .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // getRating is a float, so 3 stars become "3.0" and three and a half
                        // become "3.5"; the comment goes untrimmed and may be empty.
                        manager.postFormProion(context, motherCompanyID, branchID, comment.getText().toString(),
                                String.valueOf(ratingBar.getRating()), proion.getName());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    @Override
    public int getItemCount() {
        return proionta.size();
    }
}
