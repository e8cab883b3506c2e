/*
 * Shows each Survey's title and start value in a row without an image, and hands a tapped survey's
 * id and title to Manager.
 */
package com.example.user.box.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.example.user.box.models.Survey;
import com.example.user.box.utils.Manager;

import java.util.ArrayList;

/**
 * Surveys found by a code. A row loads its questions through Manager.loadSurveyContent.
 */
public class SurveyAdapter extends RecyclerView.Adapter<RowViewHolder> {

    ArrayList<Survey> surveys;
    Context context;
    /**
     * One Manager is shared by every row's listener.
     */
    Manager manager = new Manager();

    public SurveyAdapter(ArrayList<Survey> surveys, Context context) {
        this.surveys = surveys;
        this.context = context;
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RowViewHolder holder = new RowViewHolder(parent);
        // Hidden once per holder; binding never shows it again, so recycled rows stay image-free.
        holder.image.setVisibility(View.GONE);
        return holder;
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        // Final so each row's listener keeps the survey it was bound with.
        final Survey survey = surveys.get(position);
        holder.title.setText(survey.getTitle());
        RowViewHolder.show(holder.text, survey.getStart());
        // The info line is always hidden for surveys.
        RowViewHolder.show(holder.info, null);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.loadSurveyContent(context, survey.getId(), survey.getTitle());
            }
        });
    }

    @Override
    public int getItemCount() {
        return surveys.size();
    }
}
