/*
 * Shows one scrollable list whose content depends on the "parent" argument: complaints, companies,
 * branches, employees, vehicles, surveys, one branch's news, all news or products. onCreate reads
 * the arguments, and onCreateView sets the toolbar title and search bar, then hands loading to
 * Manager along with the root view. The fill*List methods take a loaded list and put an adapter on
 * the RecyclerView. Because recyclerView, listSpinner, searchEditText, adapter, company, latitude
 * and longitude are static, those methods act on whichever instance ran onCreateView last. Where
 * the location is read before loading, branch and news lists can use it for distance.
 */
package com.example.user.box.fragments;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.user.box.MainActivity;
import com.example.user.box.R;
import com.example.user.box.adapters.CompanyAdapter;
import com.example.user.box.adapters.ComplaintAdapter;
import com.example.user.box.adapters.EmployeesAdapter;
import com.example.user.box.adapters.NeaAdapter;
import com.example.user.box.adapters.ProionAdapter;
import com.example.user.box.adapters.ShopAdapter;
import com.example.user.box.adapters.SurveyAdapter;
import com.example.user.box.adapters.VehicleAdapter;
import com.example.user.box.models.Company;
import com.example.user.box.models.CompanyType;
import com.example.user.box.models.Complaint;
import com.example.user.box.models.Employee;
import com.example.user.box.models.Gallop;
import com.example.user.box.models.Neo;
import com.example.user.box.models.Proion;
import com.example.user.box.models.Shop;
import com.example.user.box.models.Survey;
import com.example.user.box.models.Vehicle;
import com.example.user.box.utils.Manager;
import com.example.user.box.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ListFragment extends Fragment  {

    /**
     * The employees and vehicles lists back the adapters built directly for the shopMenu and
     * menuMainVehicle cases.
     */
    ArrayList<Neo> nea = new ArrayList<>();
    ArrayList<Proion> proionta = new ArrayList<>();
    ArrayList<Gallop> gallops = new ArrayList<>();
    ArrayList<Vehicle> vehicles = new ArrayList<>();
    ArrayList<Company> companies = new ArrayList<>();
    ArrayList<Complaint> complainments = new ArrayList<>();
    ArrayList<Shop> shops = new ArrayList<>();
    ArrayList<Employee> employees = new ArrayList<>();
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Assigned only in the shopMenu and menuMainVehicle cases. In other cases it keeps whatever an
     * earlier instance stored, or null, until a fill method sets its own adapter.
     */
    static RecyclerView.Adapter adapter;
    /**
     * Static so the static fill methods can reach the list; each onCreateView reassigns it to the
     * newest view.
     */
    static RecyclerView recyclerView;
    static EditText searchEditText;
    static Spinner listSpinner;
    RelativeLayout searchBar;

    String companyId,brand,parent,motherCompanyID,branchID;
    Context context;
    Employee employee;
    Neo  neo;
    Proion proion;
    Shop shop;
    Complaint complaint;
    Gallop gallop;
    Vehicle vehicle;
    String pass;
    /**
     * Static copy of the "company" argument, passed by fillProiontaList to each ProionAdapter.
     */
    static String company;
    /**
     * Written only by findLocation. "0" in both means no last known location was available, as
     * before findLocation first runs.
     */
    static String latitude = "0", longitude = "0";
    /**
     * Set when fillBranchList opens ShopFragment for a single branch. When the branch list reloads
     * after coming back, it makes fillBranchList pop back to the menu instead of opening the shop
     * again.
     */
    private boolean returning;
    Manager manager = new Manager();
    Utils utils = new Utils();

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // A fresh instance starts with no shop opened yet.
        returning = false;

        // Any missing key defaults to "n/a". The value of parent selects which list onCreateView
        // builds.
        Bundle args = getArguments();
        if (args != null) {
            company=args.getString("company","n/a");
            pass=args.getString("pass","n/a");
            parent=args.getString("parent","n/a");
            brand=args.getString("brand","n/a");
            companyId=args.getString("companyId","n/a");
            motherCompanyID=args.getString("motherCompanyID","n/a");
            branchID=args.getString("branchID","n/a");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.fragment_list, container, false);
        Toolbar toolbar =(Toolbar) rootView.findViewById(R.id.custom_sub_toolbar);
        ((AppCompatActivity)getActivity() ).setSupportActionBar(toolbar);
        ((AppCompatActivity)getActivity() ).getSupportActionBar().setTitle("");
        final TextView txt = (TextView) toolbar.findViewById(R.id.toolbar_title);
        searchEditText=(EditText) rootView.findViewById(R.id.search_editText);
        listSpinner = (Spinner) rootView.findViewById(R.id.listSpinner);
        listSpinner.setVisibility(View.GONE);
        // The Up arrow is shown for every list except complaints.
        if(!parent.equals("menuMainBotComplainments"))
            ((AppCompatActivity)getActivity() ).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        searchBar = (RelativeLayout) rootView.findViewById(R.id.searchbar);
        // These five lists hide the search bar. Every other list reads the location first, so that
        // branch loading below can use it.
        if(parent.equals("gallopLogin") || parent.equals("menuMainBotComplainments") || parent.equals("shopMenuNea") || parent.equals("shopMenuProion") || parent.equals("menuMainAllNews")) {
            searchBar.setVisibility(View.GONE);
        } else
            checkLocationPermission();

        // The all-news list is hidden above, then shown here without the text field and icon. This
        // leaves the bar for the type filter spinner that fillNewsList makes visible, and reads
        // the location so fillNewsList can sort by distance.
        if(parent.equals("menuMainAllNews")){
            checkLocationPermission();
            rootView.findViewById(R.id.listSearchEtContainer).setVisibility(View.GONE);
            rootView.findViewById(R.id.listSearchIv).setVisibility(View.GONE);

            searchBar.setVisibility(View.VISIBLE);
        }

        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_recyclerview);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        Log.d("parent " ,parent);
        // Each case sets the title and either asks Manager to load data or builds an adapter over
        // this fragment's lists. An unmatched parent leaves the title unchanged and loads nothing.
        if (parent.equals("menuMainBotComplainments")){
            Log.d("inside :", "complaints");
            manager.loadComplaints(context,   rootView);
            txt.setText(getResources().getString(R.string.complaints));
        }else if (parent.equals("menuMainCompany")){
            Log.d("inside :", "company");
            manager.loadCompanies(context,   rootView);
            txt.setText(getResources().getString(R.string.company));
        } else if(parent.equals("companyList") ){
            Log.d("inside :", "branches");
            txt.setText(brand);
            // If permission was already granted, checkLocationPermission ran findLocation
            // synchronously, so fresh coordinates are passed here. If a permission request is
            // still pending, the static fields hold earlier values or "0". Passing this lets
            // results come back to the instance method fillBranchList.
            manager.loadBranches(context,companyId,brand,latitude, longitude, rootView,this);
        } else if(parent.equals("shopMenu") ){
            Log.d("inside :", "ipalilos");
            txt.setText(getResources().getString(R.string.employee));
            adapter = new EmployeesAdapter(employees, getContext());

        } else if(parent.equals("menuMainVehicle") ){
            Log.d("inside :", "oxima");
            txt.setText(getResources().getString(R.string.vehicle));
            adapter = new VehicleAdapter(vehicles,  getContext());

        } else if(parent.equals("gallopLogin") ){
            Log.d("inside :", "erevna");
            txt.setText(getResources().getString(R.string.survey));
            manager.loadSurveys(context,pass,  rootView);

        }  else if(parent.equals("shopMenuNea")){
            Log.d("inside :", "nea");
            txt.setText(getResources().getString(R.string.news));
            manager.loadNews(context,motherCompanyID,branchID,rootView);

        } else if(parent.equals("menuMainAllNews")){
            Log.d("inside :", "neaAll");
            txt.setText(getResources().getString(R.string.offers));
            manager.loadNewsAll(context,rootView);

        }else if(parent.equals("shopMenuProion")){
            Log.d("inside :", "proionta");
            txt.setText(getResources().getString(R.string.products));
            manager.loadProionta(context,motherCompanyID,branchID,rootView);

        }

        // For Manager-loaded lists, this adapter can later be replaced when a fill method sets its
        // own.
        recyclerView.setAdapter(adapter);

        // Live search is wired only for the company and branch lists.
        if(parent.equals("menuMainCompany"))
            searchEditText.addTextChangedListener(onLetterChangeCompany);

        else if(parent.equals("companyList")){
            Log.d("inside branch", "call search");
            searchEditText.addTextChangedListener(onLetterChangeBranch);
        }



        return rootView;
    }

    /**
     * Runs on every keystroke. Empty text reloads the full company list; otherwise Manager
     * searches by the typed text. getView() is used so results go to the current root view.
     */
    TextWatcher onLetterChangeCompany = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            String c = searchEditText.getText().toString();
            if(parent.equals("menuMainCompany") ){
                if (c.isEmpty())
                    manager.loadCompanies(context,  getView());
                else
                    manager.companySearch(context,c,getView());
            }
            Log.d("asdfg" , c);
        }

    };

    /**
     * Same pattern for branches. An empty field reloads all branches, and other text calls
     * branchSearch, both with the stored location and this fragment as the target for
     * fillBranchList.
     */
    TextWatcher onLetterChangeBranch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            String c = searchEditText.getText().toString();
            if(parent.equals("companyList") || parent.equals(" companyList")){
                Log.d("asdfg1" ,c);
                if (c.isEmpty())
                    manager.loadBranches(context,companyId,brand,latitude, longitude, getView(),ListFragment.this);
                else
                    manager.branchSearch(context,companyId,brand,latitude, longitude,c,getView(),ListFragment.this);
            }
            Log.d("asdfg" ,c);
        }

    };

    /**
     * Shows companies with a type filter. The adapter holds a separate list, filteredCompanies,
     * which the spinner listener clears, refills and announces with notifyDataSetChanged, so
     * companies itself is not changed.
     */
    public static void fillCompanyList(ArrayList<Company> companies,  Context ctx, View view) {
        final List<Company> filteredCompanies = new ArrayList<>(companies);
        final CompanyAdapter companyAdapter = new CompanyAdapter(filteredCompanies,  ctx);
        recyclerView.setAdapter(companyAdapter);

        final List<String> filternames = new ArrayList<>();
        filternames.add(ctx.getString(R.string.show_all));
        // Spinner entries are the "show all" label followed by each title in Utils.companyTypes.
        // For example, types A and B give [show all, A, B].
        for(CompanyType t : Utils.companyTypes){
            filternames.add(t.getTitle());
        }
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(ctx, R.layout.adapter_list_spinner, filternames);

        listSpinner.setVisibility(View.VISIBLE);
        listSpinner.setAdapter(spinnerArrayAdapter);


        listSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                filteredCompanies.clear();
                // Labels are compared as text. Picking position 2 in the example above keeps only
                // the companies whose getCompanyType() equals "B".
                if(filternames.get(i).equals(ctx.getString(R.string.show_all))){
                    filteredCompanies.addAll(companies);
                } else {
                    for(Company c : companies){
                        if(c.getCompanyType().equals(filternames.get(i))){
                            filteredCompanies.add(c);
                        }
                    }
                }

                companyAdapter.notifyDataSetChanged();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    /**
     * An empty result shows the alert that pops back to the previous screen. Otherwise the adapter
     * gets the branch ids together with the static company name.
     */
    public static void fillProiontaList(ArrayList<Proion> proionta,String motherCompanyID,String branchID,  Context ctx, View view) {
        if(proionta.isEmpty()) emptyListAlert(ctx);
            else {
            ProionAdapter proionAdapter = new ProionAdapter(proionta, motherCompanyID,company,branchID, ctx);
            recyclerView.setAdapter(proionAdapter);
            }
    }
    /**
     * When a location is known, each item's distance is stored and the list is sorted by
     * Neo.sortByDistance before filtering. The filter then works like fillCompanyList, but matches
     * on getTypeName().
     */
    public static void fillNewsList(ArrayList<Neo> neas,   Context ctx, View view) {

        // "0" is the value findLocation writes when no location was found. In that case distances
        // are skipped and the order stays as loaded.
        if(!latitude.equals("0")) {
            // distanceBetween writes the distance in meters to results[0], which is the only slot
            // read.
            float[] results = new float[10];
            for (Neo n : neas) {
                // Each item's lat and lng are its branch's place, which both news parsers set.
                Location.distanceBetween(
                        Double.parseDouble(latitude), Double.parseDouble(longitude),
                        Double.parseDouble(n.getLat()), Double.parseDouble(n.getLng()), results);
                // The meters are shown as kilometers with one decimal in the default locale, e.g.
                // 2345 m gives 2.345, then "2.3 " plus "km", which is "2.3 km".
                n.setDistanceFrom(String.format(Locale.getDefault(), "%.1f ", results[0] / 1000) + "km");
            }
            Collections.sort(neas, Neo.sortByDistance);
        }

        final List<Neo> filteredNews = new ArrayList<>(neas);
        final NeaAdapter neaAdapter = new NeaAdapter(filteredNews,  ctx);

        // An empty list gets no adapter and triggers the pop-back alert, but the spinner below is
        // still set up.
        if(neas.isEmpty()) emptyListAlert(ctx);
        else recyclerView.setAdapter(neaAdapter);

        final List<String> filternames = new ArrayList<>();
        filternames.add(ctx.getString(R.string.show_all));
        for(CompanyType t : Utils.companyTypes){
            filternames.add(t.getTitle());
        }
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(ctx, R.layout.adapter_list_spinner, filternames);

        listSpinner.setVisibility(View.VISIBLE);
        listSpinner.setAdapter(spinnerArrayAdapter);


        listSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                filteredNews.clear();
                if(filternames.get(i).equals(ctx.getString(R.string.show_all))){
                    filteredNews.addAll(neas);
                } else {
                    for(Neo n : neas){
                        if(n.getTypeName().equals(filternames.get(i))){
                            filteredNews.add(n);
                        }
                    }
                }

                neaAdapter.notifyDataSetChanged();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * One branch opens ShopFragment directly instead of a one-row list, and two or more branches
     * fill the list. When the user comes back from the shop, the view is rebuilt and reloads the
     * branches. A single result then finds returning set and pops every back-stack entry above the
     * one named "mainMenu", which stays, so Back skips this one-row screen.
     */
    public void fillBranchList( ArrayList<Shop> shops,  Context ctx,String companyName, View view ) {

        if(shops.size()==1 &&  returning) {
            ((MainActivity) ctx).getSupportFragmentManager().popBackStack ("mainMenu", 0);
            return;
        }

        Log.d("shoplist", String.valueOf(shops));
        if(shops.size()==1 && !returning){
            returning = true;
            FragmentTransaction transaction = ((MainActivity) ctx).getSupportFragmentManager().beginTransaction();
            final Fragment shopFragment = new ShopFragment();
            Bundle bundle = new Bundle();
            // The branch address serves as both the parent and the title of the shop screen.
            bundle.putString("parent", String.valueOf(shops.get(0).getAddress()));
            bundle.putString("title", String.valueOf(shops.get(0).getAddress()));
            bundle.putString("companyName", companyName);
            bundle.putString("motherCompanyID", shops.get(0).getMotherCompanyID());
            bundle.putString("branchID", shops.get(0).getId());
            shopFragment.setArguments(bundle);
            transaction.replace(R.id.content, shopFragment);
            // The transaction is recorded under "shopList", so Back from the shop returns to this
            // list.
            transaction.addToBackStack("shopList");
            transaction.commit();
        } else {
            ShopAdapter shopAdapter = new ShopAdapter(shops, companyName, ctx );
            recyclerView.setAdapter(shopAdapter);
        }
    }
    /**
     * Empty complaints show the pop-back alert; otherwise a ComplaintAdapter is set.
     */
    public static void fillComplainmentList(ArrayList<Complaint> complaints, Context ctx, View view) {
        if(complaints.isEmpty()) emptyListAlert(ctx);
        else {
            Log.d("lista","3");
            ComplaintAdapter complaintAdapter = new ComplaintAdapter(complaints, ctx);
            recyclerView.setAdapter(complaintAdapter);
        }

    }

    /**
     * Same pattern as fillComplainmentList, for surveys.
     */
    public static void fillSurveyList(ArrayList<Survey> surveys, Context ctx, View view) {
        Log.d("lista","1");
        if(surveys.isEmpty()) {
            Log.d("lista","2");
            emptyListAlert(ctx);
        }else {
            Log.d("lista","3");
            SurveyAdapter surveyAdapter = new SurveyAdapter(surveys, ctx);
            recyclerView.setAdapter(surveyAdapter);
        }

    }
    /**
     * Request code 99 must match the case in onRequestPermissionsResult. If permission is already
     * held, findLocation runs at once, before onCreateView starts loading.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Show an explanation to the user; the permission is requested once it is confirmed.
                AlertDialog dialog =new AlertDialog.Builder(context)
                        .setTitle(getResources().getString(R.string.location_need))
                        .setMessage(getResources().getString(R.string.this_app_need_location))

                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //Prompt the user once explanation has been shown
                                requestPermissions(
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        99);
                            }
                        })
                        .create();
                dialog.show();

            } else {
                // No explanation needed, we can request the permission.
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        99);
            }
            // Permission has already been granted
        }else {
            findLocation();
        }
    }
    /**
     * Stores the last known position as strings in the static latitude and longitude fields. When
     * there is none, it writes "0" to both and offers to open the system location settings.
     */
    void findLocation(){
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            utils.AlertDialog(context,getResources().getString(R.string.cant_take_location));
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        locationManager.getBestProvider(criteria, true);
        // The passive provider only returns a fix that some other request already obtained; it
        // does not start a new one, so this can be null.
        Location location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        if (location != null){
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
        }
        else {
            latitude = "0";
            longitude="0";
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getResources().getString(R.string.desable_gps));
            builder.setMessage(getResources().getString(R.string.promt_gps));
            builder.setPositiveButton(getResources().getString(R.string.enable_gps), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent callGPSSettingIntent = new Intent(
                            android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(callGPSSettingIntent);
                }
            });
            // This button only closes the dialog, leaving the coordinates at "0".
            builder.setNegativeButton("No, Just Exit", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 99: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission is checked again before findLocation runs.
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        findLocation();
                    }
                }
            }
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host context, which dialogs and the Manager calls use; it is null before the
        // fragment attaches.
        this.context = context;

    }

    /**
     * A non-cancelable notice that the list is empty. OK dismisses it and pops the top back-stack
     * entry, so context must be a FragmentActivity.
     */
    public static void emptyListAlert(final Context context){
        android.app.AlertDialog.Builder builder =
                new android.app.AlertDialog.Builder(context);
        builder.setMessage(context.getResources().getString(R.string.empty_list))
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        ((FragmentActivity) context).getSupportFragmentManager().popBackStack();
                    }
                });

        android.app.AlertDialog alert = builder.create();
        alert.show();
    }
}
