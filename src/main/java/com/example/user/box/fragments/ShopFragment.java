/*
 * Shows a shop's menu screen: it reads company and branch details from its arguments, shows the
 * company name and branch title, and opens a form or list screen when one of four buttons is
 * tapped. onCreate must fill the fields before onCreateView writes them into the text views. The
 * shared click listener reads the same fields to build the next screen's arguments. Each tap
 * replaces the content container with a new fragment and adds the transaction to the back stack
 * under "shopMenu", so Back returns to this menu.
 */
package com.example.user.box.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.user.box.MainActivity;
import com.example.user.box.R;

public class ShopFragment  extends Fragment {
    /**
     * Filled from the arguments in onCreate and passed on unchanged to the next screen; each stays
     * null when no arguments bundle was set, and becomes "n/a" when the bundle lacks that key.
     */
    String branchID, companyName, motherCompanyID;
    String title, imageUrl;
    /**
     * All four are found in onCreateView and share buttonListener, which tells them apart by view
     * id.
     */
    RelativeLayout newsButton, generalButton, employeeButton, proiontaButton;
    TextView katastimaTextView, ipokatastimaTextView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments come from whoever created this fragment; reading them here, before
        // onCreateView, lets the view code use the fields directly.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            title = bundle.getString("title", "n/a");
            companyName = bundle.getString("companyName", "n/a");
            motherCompanyID = bundle.getString("motherCompanyID", "n/a");
            branchID = bundle.getString("branchID", "n/a");
            imageUrl = bundle.getString("imageUrl", "n/a");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_shop_two, container, false);

        // The layout's toolbar becomes the activity's action bar; its built-in title is blanked so
        // only the custom toolbar_title text shows, and the up arrow is turned on. The casts
        // require the host activity to be an AppCompatActivity.
        Toolbar toolbar = view.findViewById(R.id.custom_sub_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView toolbarTextView = toolbar.findViewById(R.id.toolbar_title);
        toolbarTextView.setText(getResources().getString(R.string.choose_type));

        generalButton = view.findViewById(R.id.shop_general_button);
        employeeButton = view.findViewById(R.id.shop_employee_button);
        proiontaButton = view.findViewById(R.id.shop_proionta_button);
        newsButton = view.findViewById(R.id.shop_nea_button);
        katastimaTextView = view.findViewById(R.id.shop_company_text);
        ipokatastimaTextView = view.findViewById(R.id.shop_branch_text);

        // Shows values read in onCreate: the company name on the first line and the argument
        // "title" as the branch line.
        katastimaTextView.setText(companyName);
        ipokatastimaTextView.setText(title);

        generalButton.setOnClickListener(buttonListener);
        employeeButton.setOnClickListener(buttonListener);
        proiontaButton.setOnClickListener(buttonListener);
        newsButton.setOnClickListener(buttonListener);


        return view;
    }

    /**
     * One listener serves every button: the switch picks a category label, then the if chain picks
     * which screen to open. The form title is "Φόρμα" unless the id reaches the default case. The
     * proionta button has no case in the switch, so tapping it sets title to "n/a" and leaves
     * category as "n/a".
     */
    View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String title = "Φόρμα";
            String category = "n/a";
            switch (v.getId()) {
                case R.id.shop_nea_button:
                    category = "Νέα";
                    break;
                case R.id.shop_employee_button:
                    category = "Υπάλληλος";
                    break;
                case R.id.shop_shop_button:
                    category = "Αξιολόγηση";
                    break;
                case R.id.shop_apolesthenta_button:
                    category = "Απολεσθέντα";
                    break;
                case R.id.shop_general_button:
                    category = "Γενικό";
                    break;
                default:
                    title = "n/a";
                    break;
            }
            if (v.getId() == R.id.shop_general_button) {
                // The host is cast to MainActivity to reach its fragment manager, so this fragment
                // must run inside that activity.
                FragmentTransaction fragmentTransaction = ((MainActivity)getContext()).getSupportFragmentManager().beginTransaction();
                Fragment fragment = new FormGeneralFragment();

                Bundle bundle1 = new Bundle();

                bundle1.putString("company", companyName);
                // Here title is the local form title; ShopFragment.this.title is the branch title
                // from the arguments, which the next line passes as "branch".
                bundle1.putString("title", title);
                bundle1.putString("branch", ShopFragment.this.title);
                bundle1.putString("category", category);
                bundle1.putString("motherCompanyID", motherCompanyID);
                bundle1.putString("branchID", branchID);

                fragment.setArguments(bundle1);

                fragmentTransaction.replace(R.id.content, fragment);
                // Naming the back-stack entry "shopMenu" means Back pops the form and shows this
                // menu again.
                fragmentTransaction.addToBackStack("shopMenu");
                fragmentTransaction.commit();
            } else if (v.getId() == R.id.shop_employee_button) {
                FragmentTransaction fragmentTransaction = ((MainActivity)getContext()).getSupportFragmentManager().beginTransaction();
                Fragment fragment = new FormEmployeeFragment();

                Bundle bundle1 = new Bundle();

                bundle1.putString("company", companyName);
                bundle1.putString("title", title);
                bundle1.putString("branch", ShopFragment.this.title);
                bundle1.putString("category", category);
                // Only the employee form gets a "parent" key in this branch, set to the same name
                // as the back-stack entry.
                bundle1.putString("parent", "shopMenu");
                bundle1.putString("motherCompanyID", motherCompanyID);
                bundle1.putString("branchID", branchID);

                fragment.setArguments(bundle1);

                fragmentTransaction.replace(R.id.content, fragment);
                fragmentTransaction.addToBackStack("shopMenu");
                fragmentTransaction.commit();
            } else if (v.getId() == R.id.shop_nea_button || v.getId() == R.id.shop_proionta_button) {
                FragmentTransaction fragmentTransaction = ((MainActivity)getContext()).getSupportFragmentManager().beginTransaction();
                Fragment fragment = new ListFragment();

                Bundle bundle1 = new Bundle();

                bundle1.putString("company", companyName);
                bundle1.putString("title", title);
                bundle1.putString("branch", ShopFragment.this.title);
                bundle1.putString("category", category);
                bundle1.putString("motherCompanyID", motherCompanyID);
                bundle1.putString("branchID", branchID);

                // "shopMenuNea" marks the news button and "shopMenuProion" marks the products
                // button, so the list screen can tell which one opened it.
                if (v.getId() == R.id.shop_nea_button) {
                    bundle1.putString("parent", "shopMenuNea");
                } else {
                    bundle1.putString("parent", "shopMenuProion");
                }

                fragment.setArguments(bundle1);

                fragmentTransaction.replace(R.id.content, fragment);
                fragmentTransaction.addToBackStack("shopMenu");
                fragmentTransaction.commit();
            }
        }
    };
}
