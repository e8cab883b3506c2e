/*
 * Binds each Company to a shared row and, on a tap, replaces MainActivity's content with a
 * ListFragment for that company's branches. Brand name, type and image fill the row, and the info
 * line stays hidden.
 */
package com.example.user.box.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.example.user.box.MainActivity;
import com.example.user.box.R;
import com.example.user.box.fragments.ListFragment;
import com.example.user.box.models.Company;
import com.example.user.box.utils.Utils;

import java.util.List;

/**
 * Companies with their type and image. A row opens the list of that company's branches.
 */
public class CompanyAdapter extends RecyclerView.Adapter<RowViewHolder> {

    List<Company> companies;
    /**
     * Must be the MainActivity itself, since a tap casts it to reach the fragment manager.
     */
    Context context;
    Utils utils = new Utils();

    public CompanyAdapter(List<Company> companies, Context context) {
        this.companies = companies;
        this.context = context;
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        // Final so the click listener keeps the company of this bind.
        final Company company = companies.get(position);
        holder.title.setText(company.getBrandName());
        RowViewHolder.show(holder.text, company.getCompanyType());
        RowViewHolder.show(holder.info, null);
        utils.loadImageView(context, holder.image, company.getImageUrl());
        // Set anew on each bind, so a recycled row opens the company it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
                Fragment branchList = new ListFragment();
                Bundle bundle = new Bundle();
                // "companyList" selects the branch list, which also gets the company's id and
                // brand name.
                bundle.putString("parent", "companyList");
                bundle.putString("companyId", company.getCompanyId());
                bundle.putString("brand", company.getBrandName());
                branchList.setArguments(bundle);
                transaction.replace(R.id.content, branchList);
                // Putting the transaction on the back stack lets Back or the up arrow return to
                // this list.
                transaction.addToBackStack("companyList");
                transaction.commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return companies.size();
    }
}
