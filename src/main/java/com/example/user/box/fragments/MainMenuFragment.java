/*
 * Main menu screen. Three tiles each replace the content container with a new fragment and record
 * the change on the back stack under the name "mainMenu", which ListFragment.fillBranchList pops
 * back to. The company tile opens ListFragment with parent "menuMainCompany", the vehicle tile
 * opens ListFragment with parent "menuMainAllNews", and the quiz tile opens GallopLoginFragment
 * with parent "menuMainQuiz". A fourth button opens a store listing in an outside app.
 */
package com.example.user.box.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.example.user.box.MainActivity;
import com.example.user.box.R;
import com.example.user.box.models.Company;
import com.example.user.box.utils.Manager;
import com.example.user.box.utils.Utils;

import java.util.ArrayList;

public class MainMenuFragment extends Fragment {

    RelativeLayout companyButton, vehicleButton, quizButton;
    ImageButton driveyesBtn;
    EditText searchEditText;

    Utils utils = new Utils();
    Manager manager = new Manager();

    ArrayList<Company> companies = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the saved user id and email from the "preferences" file, with "n/a" for either one
        // when it is absent.
        SharedPreferences sharedPreferences =  getContext().getSharedPreferences("preferences", Context.MODE_PRIVATE);
        Log.d("user_info", sharedPreferences.getString("user_id", "n/a") + "/" + sharedPreferences.getString("email", "n/a"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.fragment_main_menu_two, container, false);


        companyButton = (RelativeLayout) rootView.findViewById(R.id.main_company_button);
        vehicleButton = (RelativeLayout) rootView.findViewById(R.id.main_vehicle_button);
        quizButton = (RelativeLayout) rootView.findViewById(R.id.main_quiz_button);
        driveyesBtn = (ImageButton) rootView.findViewById(R.id.driveyesBtn);
        companyButton.setOnClickListener(buttonListener);
        vehicleButton.setOnClickListener(buttonListener);
        quizButton.setOnClickListener(buttonListener);
        // ACTION_VIEW hands the store page link to whichever installed app handles it.
        driveyesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.partnerapp"));
                startActivity(browserIntent);
            }
        });

        return rootView;
    }

    /**
     * Shared by the three tiles and chosen by view id. getContext() must be a MainActivity for the
     * cast to work.
     */
    View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FragmentManager fragmentManager = ((MainActivity)getContext()).getSupportFragmentManager();
            FragmentTransaction transaction;
            switch(view.getId()){
                case R.id.main_company_button:
                    transaction = fragmentManager.beginTransaction();
                    Fragment companyList = new ListFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("parent",  "menuMainCompany");
                    companyList.setArguments(bundle1);
                    transaction.replace(R.id.content, companyList);
                    // Every tile uses the same back-stack name, so Back or a pop to "mainMenu"
                    // returns here.
                    transaction.addToBackStack("mainMenu");
                    transaction.commit();
                    break;
                case R.id.main_quiz_button:
                    transaction = fragmentManager.beginTransaction();
                    Fragment gallopLogin = new GallopLoginFragment();
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("parent",  "menuMainQuiz");
                    gallopLogin.setArguments(bundle3);
                    transaction.replace(R.id.content, gallopLogin);
                    transaction.addToBackStack("mainMenu");
                    transaction.commit();
                    break;
                // Despite its id, this tile opens the all-news list, not ListFragment's vehicle
                // case.
                case R.id.main_vehicle_button:
                    transaction = fragmentManager.beginTransaction();
                    Fragment neaAll = new ListFragment();
                    Bundle bundleNeaAll = new Bundle();
                    bundleNeaAll.putString("parent",  "menuMainAllNews");
                    neaAll.setArguments(bundleNeaAll);
                    transaction.replace(R.id.content, neaAll);
                    transaction.addToBackStack("mainMenu");
                    transaction.commit();
                    break;
            }
        }
    };

}
