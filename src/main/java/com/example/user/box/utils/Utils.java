/*
 * Collects app-wide helpers: shared static state for the user and company types, dialog and
 * progress helpers, Glide image loading, and parsers that turn Gson JSON replies into model lists.
 * Most list parsers read a "data" array, build one model per element, keep the last gallery entry
 * as the image URL, and reverse the list so the last element comes first. idCompanyTypeMap must be
 * filled before parse_companies runs, or every company type becomes "n/a". The progress dialog
 * lives in an instance field, so show_progressBar and hide_progressBar must be called on the same
 * Utils object, in that order.
 */
package com.example.user.box.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.example.user.box.LoginActivity;
import com.example.user.box.R;
import com.example.user.box.models.Company;
import com.example.user.box.models.CompanyType;
import com.example.user.box.models.Complaint;
import com.example.user.box.models.Neo;
import com.example.user.box.models.Proion;
import com.example.user.box.models.Shop;
import com.example.user.box.models.Survey;
import com.example.user.box.models.User;
import com.github.ybq.android.spinkit.style.FadingCircle;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class Utils {

    // a data structure that holds the user's data
    public static User ourInstance = new User();

    // a data structure that holds the company types
    public static List<CompanyType> companyTypes = new ArrayList<>();
    /**
     * Maps a company type id to its CompanyType. parse_companies looks up each company's "type"
     * here and uses "n/a" when the id is absent.
     */
    public static HashMap<String, CompanyType> idCompanyTypeMap = new HashMap<>();

    // get language
    public static String get_lang() {
        // get current language
        String currentLanguage = Locale.getDefault().getLanguage();
        // check the actual value
        if(currentLanguage.equals("el"))
            return currentLanguage;
        else if (currentLanguage.equals("en"))
            return currentLanguage;
        else
        return "en";
    }




    // check if there is internet connection
    public boolean isNetworkAvailable(Context context) {

        // Returns true only when an active network exists and reports itself connected; having no
        // active network gives null, which counts as false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }


    // create an AlertDialog with a custom message
    public void AlertDialog(Context context, String message) {
        // The dialog is not cancelable, so only OK closes it; the empty listener adds no action,
        // and the button's standard dismissal closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                    }

                });

        builder.create().show();
    }

    // create an AlertDialog with a custom message that opens the login screen on OK
    public void AlertDialogLogin(final Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                        // Tapping OK starts LoginActivity from the given context, and the button's
                        // standard dismissal closes the dialog.
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }

                });

        builder.create().show();
    }

    // get the image's path
    public String getRealPathFromURI(Context context, Uri contentURI) {
        String result;
        // Asks the content resolver for the row behind the URI; when the query returns null, the
        // URI's own path is returned instead.
        Cursor cursor = context.getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            result = contentURI.getPath();
        } else {
            try {
                // Reads the DATA column of the first row; the finally block closes the cursor even
                // if reading throws.
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                result = cursor.getString(idx);
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    public void loadImageViewGlideProf(Context context, ImageView view, String url) {
        // The text of the current time is used as the cache signature, so each call gets a new
        // cache key and Glide fetches the image again instead of reusing an older copy.
        // Date.toString has one-second resolution, so calls within the same second share a key.
        Date d = new Date();
        Glide.with(context).load(url).signature(new StringSignature(d.toString())).into(view);
    }

    // dismiss circle loading progress bar
    ProgressDialog progress;

    /**
     * Dismisses the dialog stored by show_progressBar, so it must be called after that method on
     * this same Utils instance.
     */
    public void hide_progressBar() {
        progress.dismiss();
    }

    // load image
    public void loadImageView(Context context, ImageView view, String url) {
        // Skips both Glide's disk and memory caches, so each load goes back to the URL; the blue
        // image icon is shown until the image arrives.
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(context.getResources().getDrawable(R.drawable.ic_image_blue_24dp)).skipMemoryCache(true).into(view);
    }

    // display a circle loading progress dialog
    public void show_progressBar(Context context) {
        // Creates an indeterminate dialog with an empty title and the please_wait text, and shows
        // it at once. The lines below swap the default spinner for a FadingCircle in the primary
        // color, bounded to 100 by 100 pixels. The field keeps only the latest dialog.
        progress = ProgressDialog.show(
                context, "", context.getResources().getString(R.string.please_wait), true);
        FadingCircle drawable = new FadingCircle();
        drawable.setColor(context.getResources().getColor(R.color.colorPrimary));
        drawable.setBounds(0,0,100,100);
        progress.setIndeterminateDrawable(drawable);
    }

    // parse companies JsonObject and return a Company arraylist
    public ArrayList<Company> parse_companies(JsonObject reply) {
        ArrayList<Company> list = new ArrayList<>();
        // A reply without a "data" key makes get return null, so this line throws.
        JsonArray jsonArray = reply.get("data").getAsJsonArray();
        Log.d("tokenn", String.valueOf(jsonArray));
        for(int i = 0; i < jsonArray.size(); i++) {
            JsonObject obj = jsonArray.get(i).getAsJsonObject();
            Company item = new Company();
            String url = "";
            // A company without a name gets "" as its brand name.
            if(obj.get("name") != null) {
                item.setBrandName(obj.get("name").getAsString());
            }
            else {
                item.setBrandName("");
            }

            // If the type is missing or not in idCompanyTypeMap, the result is "n/a"; otherwise
            // the type id is replaced by that type's title.
            if(obj.get("type") == null) {
                item.setCompanyType("n/a");
            }
            else {
                if(idCompanyTypeMap.get(obj.get("type").getAsString()) == null) {
                    item.setCompanyType("n/a");
                }
                else {
                    item.setCompanyType(idCompanyTypeMap.get(obj.get("type").getAsString()).getTitle());
                }
            }
            // Each element must have "_id" and "gallery"; if either is missing, the call throws.
            item.setCompanyId(obj.get("_id").getAsString());
            JsonArray arr = obj.get("gallery").getAsJsonArray();
            if(arr != null) {
                // The loop keeps overwriting url, so only the last gallery entry remains:
                // ["a","b"] gives "b", and an empty gallery leaves "".
                for (int ii = 0; ii < arr.size(); ii++) {
                    url = arr.get(ii).getAsString();
                }
            }
            Log.d("url", String.valueOf(arr));
            Log.d("url", url);
            item.setImageUrl(url);
            // Index i always equals the current size, so this appends in response order. The
            // reverse below then puts the last element first, so A,B,C becomes C,B,A.
            list.add(i, item);
        }
        Collections.reverse(list);

        return list;
    }

    // parse survey JsonObject and return a Survey arraylist
    public ArrayList<Survey> parse_surveys(JsonObject reply) {
        ArrayList<Survey> list = new ArrayList<>();
        // Here "data" is a single object, so the list always holds exactly one Survey, and the
        // reverse leaves it unchanged.
        JsonObject obj = reply.get("data").getAsJsonObject();
        Log.d("object", String.valueOf(obj));
            Survey item = new Survey();
            item.setId(obj.get("_id").getAsString());
            item.setTitle(obj.get("title").getAsString());
            // created_on is cut before the "T" and its parts are reordered, so YYYY-MM-DD becomes
            // DD.MM.YYYY. A value without "T" makes indexOf return -1, and substring then throws.
            String d = obj.get("created_on").getAsString();
            int k = d.indexOf("T");
            String date = d.substring(0,k);
            String strArr[] = date.split("-");
            item.setStart(strArr[2]+"."+strArr[1]+"."+strArr[0]);
            item.setPass(obj.get("code").getAsString());

            list.add(0, item);
        Collections.reverse(list);

        return list;
    }

    // parse products JsonObject and return a Proion arraylist
    public ArrayList<Proion> parse_proionta(JsonObject reply) {
        ArrayList<Proion> list = new ArrayList<>();
        Log.d("tokenn", String.valueOf(reply));
        JsonArray jsonArray = reply.get("data").getAsJsonArray();
        Log.d("tokenn", String.valueOf(jsonArray));
        for(int i = 0; i < jsonArray.size(); i++) {
            JsonObject obj = jsonArray.get(i).getAsJsonObject();
            Proion item = new Proion();
            // title, description and gallery are required here; there is no fallback, so a missing
            // one throws.
            item.setName(obj.get("title").getAsString());
            item.setMore(obj.get("description").getAsString());
            JsonArray arr = obj.get("gallery").getAsJsonArray();
            String url = "";
            if(arr != null) {
                for (int ii = 0; ii < arr.size(); ii++) {
                    url = arr.get(ii).getAsString();
                }
            }
            Log.d("url", String.valueOf(arr));
            Log.d("url", url);
            item.setImageUrl(url);
            list.add(i, item);
        }
        Collections.reverse(list);

        return list;
    }

    // parse news JsonObject and return a Neo arraylist
    public ArrayList<Neo> parse_news(JsonObject reply) {
        // Same shape and order as parse_proionta, but it fills Neo items, each with its branch's
        // place, which fillNewsList reads when the location is known.
        ArrayList<Neo> list = new ArrayList<>();
        JsonArray jsonArray = reply.get("data").getAsJsonArray();
        Log.d("tokenn", String.valueOf(jsonArray));
        for(int i = 0; i < jsonArray.size(); i++) {
            JsonObject obj = jsonArray.get(i).getAsJsonObject();
            Neo item = new Neo();

            item.setName(obj.get("title").getAsString());
            item.setMore(obj.get("description").getAsString());
            // BranchID must be an object with latitude and longitude. Unlike parse_news_array, a
            // missing one throws instead of falling back to "".
            JsonObject branch = obj.get("BranchID").getAsJsonObject();
            item.setLat(branch.get("latitude").getAsString());
            item.setLng(branch.get("longitude").getAsString());

            JsonArray arr = obj.get("gallery").getAsJsonArray();
            String url = "";
            if(arr != null) {
                for (int ii = 0; ii < arr.size(); ii++) {
                    url = arr.get(ii).getAsString();
                }
            }
            Log.d("url", String.valueOf(arr));
            Log.d("url", url);
            item.setImageUrl(url);
            list.add(i, item);
        }
        Collections.reverse(list);

        return list;
    }

    // parse news JsonArray and return a Neo arraylist
    public ArrayList<Neo> parse_news_array(JsonArray reply) {
        ArrayList<Neo> list = new ArrayList<>();
        Log.d("tokenn", String.valueOf(reply));
        for(int i = 0; i < reply.size(); i++) {
            JsonObject obj = reply.get(i).getAsJsonObject();
            Neo item = new Neo();

            item.setName(obj.get("title").getAsString());
            item.setMore(obj.get("description").getAsString());
            String id = "";
            String name = "";
            // Each nested lookup has its own try, so a missing CompanyID, type or BranchID blanks
            // only that one field to "" instead of failing the whole item.
            try {
                id = obj.get("CompanyID").getAsJsonObject().get("type").getAsJsonObject().get("_id").getAsString();
                item.setTypeId(id);
            }catch (Exception e) {
                item.setTypeId("");
            }
            try {
                name = obj.get("CompanyID").getAsJsonObject().get("type").getAsJsonObject().get("title").getAsString();
                item.setTypeName(name);
            }catch (Exception e) {
                item.setTypeName("");
            }
            try {
                String latitude = obj.get("BranchID").getAsJsonObject().get("latitude").getAsString();
                item.setLat(latitude);
            }catch (Exception e) {
                item.setLat("");
            }
            try {
                String longitude = obj.get("BranchID").getAsJsonObject().get("longitude").getAsString();
                item.setLng(longitude);
            }catch (Exception e) {
                item.setLng("");
            }

            // gallery has no try around it, so each element still needs it, along with title and
            // description.
            JsonArray arr = obj.get("gallery").getAsJsonArray();
            String url = "";
            if(arr != null) {
                for (int ii = 0; ii < arr.size(); ii++) {
                    url = arr.get(ii).getAsString();
                }
            }
            Log.d("url", String.valueOf(arr));
            Log.d("url", url);
            item.setImageUrl(url);
            list.add(i, item);
        }
        Collections.reverse(list);

        return list;
    }

    // parse branches JsonArray and return a Shop arraylist
    public ArrayList<Shop> parse_branches(JsonArray reply) {
        ArrayList<Shop> list = new ArrayList<>();
        Log.d("tokenn", String.valueOf(reply));
        for(int i = 0; i < reply.size(); i++) {
            JsonObject obj = reply.get(i).getAsJsonObject();
            Shop item = new Shop();

            if(obj.get("address") != null) {
                item.setAddress(obj.get("address").getAsString());
            }
            else {
                item.setAddress("");
            }
            // The "meters" value is parsed as a number. Values up to 1 are multiplied by 1000 and
            // shown with " m"; larger ones are shown as they are with " km". So "0.25" gives
            // "250.0 m" and "3.5" gives "3.5 km". Text that is not a number throws
            // NumberFormatException.
            String m = obj.get("meters").getAsString();
            Double distance = Double.parseDouble(m);
            if (distance <= 1) {
                item.setDistance(distance*1000 + " m");
            } else {
                item.setDistance(String.valueOf(distance) + " km");
            }
            // _id and motherCompany are required; tmima is optional and left unset when absent.
            item.setId(obj.get("_id").getAsString());
            item.setMotherCompanyID(obj.get("motherCompany").getAsString());
            if(obj.get("tmima") != null) {
                item.setTmima(obj.get("tmima").getAsString());
            }
            // Branches keep the response order, because this parser does not reverse the list.
            list.add(i, item);
        }

        return list;
    }

    // parse complaints JsonObject and return a Complaint arraylist
    public ArrayList<Complaint> parse_complaints(JsonObject reply) {
        ArrayList<Complaint> list = new ArrayList<>();
        JsonArray jsonArray = reply.get("data").getAsJsonArray();
        Log.d("tokenn", String.valueOf(jsonArray));
        for(int i = 0; i < jsonArray.size(); i++) {
            JsonObject obj = jsonArray.get(i).getAsJsonObject();
            Complaint item = new Complaint();

            // Converts the date the same way as parse_surveys: the part before "T" turns from
            // YYYY-MM-DD into DD.MM.YYYY.
            String d = obj.get("date").getAsString();
            int k = d.indexOf("T");
            String date = d.substring(0,k);
            String strArr[] = date.split("-");

            item.setDate(strArr[2]+"."+strArr[1]+"."+strArr[0]);
            item.setVictim(obj.get("title").getAsString());
            item.setBody(obj.get("description").getAsString());
            // category is optional, and the type stays unset when it is absent.
            if(obj.get("category") != null) {
                item.setType(obj.get("category").getAsString());
            }

            JsonArray arr = obj.get("gallery").getAsJsonArray();
            String url = "";
            if(arr != null) {
                for (int ii = 0; ii < arr.size(); ii++) {
                    url = arr.get(ii).getAsString();
                }
            }
            item.setImageUrl(url);

            list.add(i, item);
        }
        Collections.reverse(list);

        return list;
    }

    // parse vehicle search results JsonObject and return a map of plate to company name
    public LinkedHashMap<String, String> parse_vehicle_search_results(JsonObject reply) {
        // LinkedHashMap keeps plates in response order. A repeated plate overwrites the company
        // name but keeps the position where it first appeared.
        LinkedHashMap<String, String> plates = new LinkedHashMap<>();
        JsonArray jsonArray = reply.get("data").getAsJsonArray();
        Log.d("tokenn", String.valueOf(jsonArray));
        if(jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject obj = jsonArray.get(i).getAsJsonObject();
                Log.d("tokenn", String.valueOf(obj.get("pinakida")));
                // Each element needs a CompanyID object with a name.
                String companyName = obj.get("CompanyID").getAsJsonObject().get("name").getAsString();
                plates.put(obj.get("pinakida").getAsString(), companyName);
            }
        }

        return plates;
    }

    // parse vehicle search results JsonObject and return the companyID of the given plate
    public String parse_vehicle_search_results_for_companyID(JsonObject reply, String plateNumber) {
        String companyID = "";
        JsonArray jsonArray = reply.get("data").getAsJsonArray();
        if(jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject obj = jsonArray.get(i).getAsJsonObject();
                // String.valueOf on the JsonElement gives its JSON text with quotes, and replace
                // strips them so the text can match plateNumber. If several elements match, the
                // last one's id wins; if none match, the result is "".
                if(plateNumber.equals(String.valueOf(obj.get("pinakida")).replace("\"", ""))) {
                    companyID = obj.get("CompanyID").getAsJsonObject().get("_id").getAsString();
                }
            }
        }

        return companyID;
    }

    // parse vehicle search results JsonObject and return the branchID of the given plate
    public String parse_vehicle_search_results_for_branchID(JsonObject reply, String plateNumber) {
        String branchID = "";
        JsonArray jsonArray = reply.get("data").getAsJsonArray();
        if(jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject obj = jsonArray.get(i).getAsJsonObject();
                if(plateNumber.equals(String.valueOf(obj.get("pinakida")).replace("\"", ""))) {
                    // A matching element without BranchID leaves the result as it was, which is ""
                    // if nothing earlier matched.
                    if(obj.get("BranchID") != null) {
                        branchID = obj.get("BranchID").getAsJsonObject().get("_id").getAsString();
                    }
                }
            }
        }

        return branchID;
    }

    // parse vehicle search results JsonObject and return the branch address of the given plate
    public String parse_vehicle_search_results_for_address(JsonObject reply, String plateNumber) {
        String address = "";
        JsonArray jsonArray = reply.get("data").getAsJsonArray();
        if(jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject obj = jsonArray.get(i).getAsJsonObject();
                if(plateNumber.equals(String.valueOf(obj.get("pinakida")).replace("\"", ""))) {
                    // Only when both BranchID and its address exist does the address replace the
                    // result; among several matches, the last one with an address wins.
                    if(obj.get("BranchID") != null) {
                        JsonObject branch = obj.get("BranchID").getAsJsonObject();
                        if(branch.get("address") != null) {
                            address = branch.get("address").getAsString();
                        }
                    }
                }
            }
        }

        return address;
    }

}
