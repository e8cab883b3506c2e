/*
 * Binds each Shop to a text-only row and, on a tap, replaces MainActivity's content with a
 * ShopFragment for that branch. The change goes onto the back stack as "shopList".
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
import com.example.user.box.fragments.ShopFragment;
import com.example.user.box.models.Shop;

import java.util.ArrayList;

/**
 * Branches of one company with their distance. A row opens its shop menu with the arguments that
 * ListFragment.fillBranchList gives a single branch.
 */
public class ShopAdapter extends RecyclerView.Adapter<RowViewHolder> {

    ArrayList<Shop> shops;
    String companyName;
    Context context;

    /**
     * companyName is the same for every row and is passed on to each shop that is opened.
     */
    public ShopAdapter(ArrayList<Shop> shops, String companyName, Context context) {
        this.shops = shops;
        this.companyName = companyName;
        this.context = context;
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RowViewHolder holder = new RowViewHolder(parent);
        // Hidden once when the holder is made; binding never touches the image, so it stays hidden
        // on recycled rows too.
        holder.image.setVisibility(View.GONE);
        return holder;
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        final Shop shop = shops.get(position);
        holder.title.setText(shop.getAddress());
        RowViewHolder.show(holder.text, shop.getDistance());
        // The distance and getTmima values each hide their line when empty.
        RowViewHolder.show(holder.info, shop.getTmima());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires context to be the MainActivity.
                FragmentTransaction transaction = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
                Fragment shopFragment = new ShopFragment();
                Bundle bundle = new Bundle();
                // String.valueOf turns a null address into the text "null"; the address serves as
                // both parent and title.
                bundle.putString("parent", String.valueOf(shop.getAddress()));
                bundle.putString("title", String.valueOf(shop.getAddress()));
                bundle.putString("companyName", companyName);
                bundle.putString("motherCompanyID", shop.getMotherCompanyID());
                // Both ids come from the tapped shop, not from the adapter.
                bundle.putString("branchID", shop.getId());
                shopFragment.setArguments(bundle);
                transaction.replace(R.id.content, shopFragment);
                transaction.addToBackStack("shopList");
                transaction.commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return shops.size();
    }
}
