/*
 * Sends the app's requests to its backend with Ion and turns each reply into something on screen:
 * stored session values, filled lists, fragment switches or dialogs. Each public method builds a
 * Gson JsonObject, a query string or a multipart body and sends it to a path under url. Its
 * callback first turns a failed request into a server-error toast, then branches on the HTTP
 * status code. Login writes user id, email and token into the private "preferences"
 * SharedPreferences file, and most other calls read token and user id back from there, sending the
 * default "n/a" when nothing is stored yet. Parsing is left to the Utils instance ut, and results
 * go to static fillers on ListFragment or FormOximaFragment or to a fragment passed in; complaint
 * posts that carry an image chain into upload_image with the id the server returns.
 */
package com.example.user.box.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.example.user.box.MainActivity;
import com.example.user.box.R;
import com.example.user.box.SignupActivity;
import com.example.user.box.fragments.FormOximaFragment;
import com.example.user.box.fragments.GallopFragment;
import com.example.user.box.fragments.ListFragment;
import com.example.user.box.fragments.MainMenuFragment;
import com.example.user.box.fragments.ProfilFragment;
import com.example.user.box.models.CompanyType;
import com.example.user.box.models.User;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no per-user state of its own. User id, email and token are re-read from SharedPreferences
 * on every call, so a fresh instance behaves the same as an old one. The state it does keep is the
 * shared helper and the base address.
 */
public class Manager {

    /**
     * One helper instance serves all methods of this object: network checks, the progress bar,
     * alert dialogs and the parse_* conversions from JSON replies into list data. Methods that
     * show the progress bar hide it through this same field.
     */
    Utils ut =new Utils();
    /**
     * Base address. Each path is appended with its leading slash, for example url + "/auth/login".
     * The system property box.backend.url replaces it.
     */
    String url = System.getProperty("box.backend.url", "https://api.feedback-service.example");


    /**
     * Signs the user in and, on success, stores the session and opens MainActivity. Later requests
     * depend on the token and user id it saves. The request goes out only when ut reports a
     * network connection.
     */
    public void login(final Context context, final User u){

        // The body carries only the credentials. No token is sent, because this is the call that
        // obtains one.
        JsonObject json = new JsonObject();
        json.addProperty("email",u.getEmail());
        json.addProperty("password",u.getPass());


        // When offline, no request is made and no progress bar is shown; only the no-connection
        // dialog appears.
        if(ut.isNetworkAvailable(context)){

            // The progress bar is shown only after the network check passes, and the callback
            // hides it as its first step, so every reply path, including a failed request, removes
            // it.
            ut.show_progressBar(context);
            Ion.with(context)
                    .load(url+"/auth/login")
                    .setHeader("Content-type","application/json")
                    .setJsonObjectBody(json)
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, final Response<JsonObject> result) {
                            ut.hide_progressBar();
                            // A non-null exception means the request produced no usable reply.
                            // Only a short toast is shown, and no status code is read, because
                            // result cannot be relied on in that case.
                            if (e != null) {

                                Toast.makeText(context,context.getResources().getString(R.string.server_error),Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Status codes other than 200 do not arrive as exceptions. They come
                            // here as a normal result and are told apart only by this number.
                            int status_code=result.getHeaders().code();

                            if(status_code==200){
                                // JsonElement.toString returns the JSON form, so a string value
                                // keeps its quotes. For example, user_id "5a1" comes back as
                                // "\"5a1\"", and the replace at the store step strips the quotes
                                // to give 5a1. The reply must contain both user_id and token.
                                String user_id= result.getResult().get("user_id").toString();
                                Log.d("userid",result.getResult().get("user_id").toString());
                                // Same file name and mode as every other read in this class. The
                                // keys written here (loggedin, user_id, email, token) are the ones
                                // the other methods look up.
                                SharedPreferences preferences= context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor=preferences.edit();
                                // The loggedin flag is committed on its own first. commit is
                                // synchronous, so the flag is on disk before the id, email and
                                // token are written by the second editor.
                                editor.putString("loggedin","loggedin");
                                editor.commit();

                                // A second editor writes the session values. Both quote characters
                                // are removed from user_id and token so that later calls send the
                                // bare values, not JSON-quoted ones.
                                SharedPreferences.Editor editor1=preferences.edit();
                                editor1.putString("user_id",user_id.replace("\"",""));
                                editor1.putString("email",u.getEmail());

                                String token= result.getResult().get("token").toString();
                                editor1.putString("token",token.replace("\"",""));

                                // commit, unlike apply, returns only after the write, so
                                // MainActivity can read user_id and token as soon as it starts.
                                editor1.commit();
                                // No intent flags are set, so the current screen stays below
                                // MainActivity on the activity stack.
                                Intent intent= new Intent(context, MainActivity.class);

                                context.startActivity(intent);

                            }
                            else if(status_code==401){
                                // 401 is treated as wrong credentials.
                                ut.AlertDialog(context,context.getResources().getString(R.string.fail_login));
                            }
                            else if(status_code==402){
                                // 402 gets its own message, the "activate" string, separate from
                                // wrong credentials.
                                ut.AlertDialog(context,context.getResources().getString(R.string.activate));
                            }
                            else{
                                // Any other status, including other 2xx or 5xx codes, falls back
                                // to the generic try-later dialog.
                                ut.AlertDialog(context,context.getResources().getString(R.string.check_later));
                            }
                        }
                    });


        }
        else {
            // The offline path of login shows a dialog rather than a toast.
            ut.AlertDialog(context,context.getResources().getString(R.string.no_internet_connection));
        }
    }

    /**
     * Registers a new account. On 200 it does not store any session; it only tells the user to
     * check their email through ut.AlertDialogLogin. The user has to sign in with login
     * afterwards.
     */
    public void signUp(final Context context,final User u){

        // The nickname is sent under the key "username". Age and gender are added as their getters
        // return them, without conversion.
        JsonObject json = new JsonObject();
        json.addProperty("email",u.getEmail());
        json.addProperty("password",u.getPass());
        json.addProperty("surname",u.getSurname());
        json.addProperty("name",u.getName());
        json.addProperty("username",u.getNickName());
        json.addProperty("age",u.getAge());
        json.addProperty("gender",u.getGender());

        // The same connection check as login: when offline, no request is made and no progress bar
        // is shown.
        if(ut.isNetworkAvailable(context)) {
            ut.show_progressBar(context);
            Ion.with(context)
                    .load(url+"/auth/sign-up")
                    .setHeader("Content-type","application/json")
                    .setJsonObjectBody(json)
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> result) {
                            // The progress bar is hidden before any branch, so every outcome
                            // clears it.
                            ut.hide_progressBar();
                            if (e != null) {
                                Log.d("edw","asddsa");

                                Log.d("edw",String.valueOf(e));
                                Toast.makeText(context,context.getResources().getString(R.string.server_error),Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Only 200 and 406 have their own handling. Every other code reaches
                            // the generic dialog and is logged together with the whole Response.
                            int status_code=result.getHeaders().code();
                            if(status_code==200){
                                String user_id=result.getResult().get("user_id").toString();

                                // Success is shown with AlertDialogLogin rather than the plain
                                // AlertDialog used for errors.
                                ut.AlertDialogLogin(context,context.getResources().getString(R.string.check_email));
                            }
                            else if(status_code==406){
                                // 406 is the server's answer for an account that already exists.
                                ut.AlertDialog(context,context.getResources().getString(R.string.already_registered));
                            }
                            else{
                                ut.AlertDialog(context,context.getResources().getString(R.string.check_later));
                                Log.d("status code", String.valueOf(result));
                                Log.d("status code", String.valueOf(status_code));
                            }

                        }
                    });


        }
        else{
            ut.AlertDialog(context,context.getResources().getString(R.string.no_internet_connection));
        }
    }

    /**
     * Uploads one image file for a complaint. id is the complaint id that a postForm* callback
     * read from the server's "_id" field. When the upload completes, it ends the complaint flow
     * with a thank-you dialog that leads back to the main menu.
     */
    public void upload_image(final Context context, String image, String id){

        Log.d("idd", String.valueOf(id));
        Log.d("idd", String.valueOf(image));
        // The progress bar is shown before the network check, unlike in login, so the offline
        // branch has to hide it itself.
        ut.show_progressBar(context);
        // The path is wrapped as it is. Nothing here checks that the file exists before it is
        // attached.
        File file = new File(image);
        if(ut.isNetworkAvailable(context)){
            // Sent as multipart form data: the file under part name "foto" and the complaint id as
            // a plain parameter named "id".
            Ion.with(context)
                    .load(url+"/api/upload_complaint")
                    .setMultipartFile("foto", file)
                    .setMultipartParameter("id",id)
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String s) {
                            Log.d("status","in upload");
                            // Only an exception counts as failure. The body string s is never
                            // inspected, so the thank-you dialog follows any request that
                            // completes.
                            if (e != null) {
                                Log.d("uploadresult", ">>3");
                                Log.d("uploadresult", String.valueOf(e));
                                ut.hide_progressBar();
                                Toast.makeText(context,context.getResources().getString(R.string.server_error),Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The dialog is built on the given context, so context must still be a
                            // live window-backed context when the reply arrives.
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                            // set dialog message
                            alertDialogBuilder
                                    .setMessage(context.getResources().getString(R.string.thnx))
                                    .setCancelable(true)
                                    .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int id) {
                                            // close the dialog and return to the main menu
                                            dialog.cancel();
                                            // The cast requires context to be MainActivity; any
                                            // other context would throw ClassCastException when OK
                                            // is pressed.
                                            FragmentManager fragmentManager = ((MainActivity) context).getSupportFragmentManager();
                                            // Passing null with POP_BACK_STACK_INCLUSIVE pops
                                            // every back-stack entry, so the main menu replaces
                                            // the content with nothing left to go back to.
                                            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                            Fragment myFragment = new MainMenuFragment();

                                            Bundle bundle = new Bundle();
                                            // The "parent" argument tells MainMenuFragment which
                                            // flow led to it. The complaint paths pass "form";
                                            // postSurvey passes "gallop".
                                            bundle.putString("parent", "form");
                                            myFragment.setArguments(bundle);
                                            // The transaction is not added to the back stack, so
                                            // Back from the main menu does not return to the form.
                                            fragmentTransaction.replace(R.id.content, myFragment);
                                            fragmentTransaction.commit();
                                        }
                                    });


                            // create alert dialog
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                            // Both a dialog and a toast with the same thank-you text are shown,
                            // and the progress bar is cleared at the same time.
                            ut.hide_progressBar();
                            Toast.makeText(context,context.getResources().getString(R.string.thnx),Toast.LENGTH_SHORT).show();
                        }
                    });

        }
        else{
            // Matches the show_progressBar call made before the network check.
            ut.hide_progressBar();
            ut.AlertDialog(context,context.getResources().getString(R.string.no_internet_connection));
        }
    }

    /**
     * Posts an employee-category complaint for one company branch. On 200 it either hands off to
     * upload_image or shows the thank-you dialog itself, so each successful path ends in exactly
     * one thank-you dialog. Unlike login, this method does no network check and shows no progress
     * bar.
     */
    public void postFormEmployee(final Context context, String companyID,String BranchdID,String title, String description, final String image, String typecomplaints){

        // If login has not stored values yet, both fall back to "n/a", and that default is sent as
        // is.
        SharedPreferences preferences= context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String userId=preferences.getString("user_id","n/a");
        String token=preferences.getString("token","n/a");

        JsonObject json = new JsonObject();
        json.addProperty("token",token);
        json.addProperty("title",title);
        json.addProperty("description",description);
        // The category is a fixed label that marks the complaint kind. The other postForm* methods
        // send their own labels to the same endpoint.
        json.addProperty("category","Σχόλιο υπαλλήλου");
        json.addProperty("userID",userId);
        json.addProperty("CompanyID",companyID);
        json.addProperty("BranchID",BranchdID);
        // The title and type_complaints values pass through exactly as the caller gives them.
        json.addProperty("type_complaints",typecomplaints);

        Ion.with(context)
                .load(url+"/api/complaint")
                .setJsonObjectBody(json)
                .asJsonObject()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonObject>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonObject> result) {

                        // Without a progress bar here, failure shows only a toast and the form
                        // stays on screen.
                        if (e != null) {
                            Toast.makeText(context,context.getResources().getString(R.string.server_error),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int status_code=result.getHeaders().code();
                        if(status_code==200){
                            // The new complaint's "_id" must be present as a string. It is the
                            // only link between this post and the later image upload.
                            String complaint_id= result.getResult().getAsJsonObject().get("_id").getAsString();

                            // A null image path skips the upload entirely. A non-null path makes
                            // upload_image responsible for the thank-you dialog and the return to
                            // the main menu.
                            if(image!=null){
                                upload_image(context,image, complaint_id);

                            }
                            else{
                                // The image-less path builds the same dialog and navigation as
                                // upload_image, so both routes end on MainMenuFragment with parent
                                // "form".
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                                // set dialog message
                                alertDialogBuilder
                                        .setMessage(context.getResources().getString(R.string.thnx))
                                        .setCancelable(true)
                                        .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,int id) {
                                                // close the dialog and return to the main menu
                                                dialog.cancel();
                                                FragmentManager fragmentManager = ((MainActivity) context).getSupportFragmentManager();
                                                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                                Fragment myFragment = new MainMenuFragment();

                                                Bundle bundle = new Bundle();
                                                bundle.putString("parent", "form");
                                                myFragment.setArguments(bundle);
                                                fragmentTransaction.replace(R.id.content, myFragment);
                                                fragmentTransaction.commit();
                                            }
                                        });

                                // create alert dialog
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();

                            }

                        }
                        else if(status_code==402){
                            // 402 on a complaint post reuses the already_registered string as its
                            // message.
                            ut.AlertDialog(context,context.getResources().getString(R.string.already_registered));
                        }
                        else{
                            // Non-200 replies other than 402 leave the form in place and show the
                            // try-later dialog.
                            ut.AlertDialog(context,context.getResources().getString(R.string.check_later));
                            Log.d("status code", String.valueOf(result));
                            Log.d("status code", String.valueOf(status_code));
                        }

                    }
                });
    }

    /**
     * Posts a general complaint. It takes no title from the caller; a fixed title and a fixed
     * category are sent instead. Otherwise it follows postFormEmployee, including the optional
     * chained image upload.
     */
    public void postFormGeneral(final Context context,String companyID, String branchID,String description, final String image, String typecomplaints){

        SharedPreferences preferences= context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String userId=preferences.getString("user_id","n/a");
        String token=preferences.getString("token","n/a");

        JsonObject json = new JsonObject();
        json.addProperty("token",token);
        // A fixed title replaces the caller-supplied title the other variants send.
        json.addProperty("title","Γενικό");
        json.addProperty("description",description);
        json.addProperty("category","Γενικό σχόλιο");
        json.addProperty("userID",userId);
        json.addProperty("CompanyID",companyID);
        json.addProperty("BranchID",branchID);
        json.addProperty("type_complaints",typecomplaints);

        Ion.with(context)
                .load(url+"/api/complaint")
                .setJsonObjectBody(json)
                .asJsonObject()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonObject>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonObject> result) {
                        if (e != null) {
                            Toast.makeText(context,context.getResources().getString(R.string.server_error),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int status_code=result.getHeaders().code();
                        // The status is logged before branching, so every reply code, not only
                        // failures, appears in the log.
                        Log.d("status", String.valueOf(status_code));
                        if(status_code==200){
                            // The complaint id from the 200 reply is read before the image check,
                            // so even the image-less path needs "_id" to be present and a string.
                            String complaint_id= result.getResult().getAsJsonObject().get("_id").getAsString();

                            // As in postFormEmployee, the chained upload_image call takes over the
                            // thank-you dialog and the return to the main menu.
                            if(image!=null){
                                Log.d("status", "in");
                                upload_image(context,image, complaint_id);

                            }
                            else{
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                                // set dialog message
                                alertDialogBuilder
                                        .setMessage(context.getResources().getString(R.string.thnx))
                                        .setCancelable(true)
                                        .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,int id) {
                                                // close the dialog and return to the main menu
                                                dialog.cancel();
                                                FragmentManager fragmentManager = ((MainActivity) context).getSupportFragmentManager();
                                                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                                Fragment myFragment = new MainMenuFragment();

                                                Bundle bundle = new Bundle();
                                                bundle.putString("parent", "form");
                                                myFragment.setArguments(bundle);
                                                fragmentTransaction.replace(R.id.content, myFragment);
                                                fragmentTransaction.commit();
                                            }
                                        });

                                // create alert dialog
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            }

                        }
                        else if(status_code==402){
                            ut.AlertDialog(context,context.getResources().getString(R.string.already_registered));
                        }
                        else{
                            ut.AlertDialog(context,context.getResources().getString(R.string.check_later));
                            Log.d("status code", String.valueOf(result));
                            Log.d("status code", String.valueOf(status_code));
                        }

                    }
                });
    }

    /**
     * Posts a vehicle-category complaint. Its payload and its reply handling match
     * postFormEmployee; only the fixed category label differs.
     */
    public void postFormVehicle(final Context context, String companyID, String BranchdID,String title, String description, final String image, String typecomplaints){
         SharedPreferences preferences= context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String userId=preferences.getString("user_id","n/a");
        String token=preferences.getString("token","n/a");

        JsonObject json = new JsonObject();
        json.addProperty("token",token);
        json.addProperty("title",title);
        json.addProperty("description",description);
        // The category label here is the only part of the payload that sets this variant apart.
        json.addProperty("category","Όχημα");
        json.addProperty("CompanyID",companyID);
        json.addProperty("userID",userId);
        json.addProperty("BranchID",BranchdID);
        json.addProperty("type_complaints",typecomplaints);


        Ion.with(context)
                .load(url+"/api/complaint")
                .setJsonObjectBody(json)
                .asJsonObject()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonObject>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonObject> result) {


                        if (e != null) {
                            Toast.makeText(context,context.getResources().getString(R.string.server_error),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int status_code=result.getHeaders().code();
                        if(status_code==200){
                            // As in the other complaint posts, the "_id" read here is passed to
                            // upload_image as the multipart "id".
                            String complaint_id= result.getResult().getAsJsonObject().get("_id").getAsString();

                            if(image!=null){
                                upload_image(context,image, complaint_id);

                            }
                            else{
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                                // set dialog message
                                alertDialogBuilder
                                        .setMessage(context.getResources().getString(R.string.thnx))
                                        .setCancelable(true)
                                        .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,int id) {
                                                // close the dialog and return to the main menu
                                                dialog.cancel();
                                                FragmentManager fragmentManager = ((MainActivity) context).getSupportFragmentManager();
                                                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                                Fragment myFragment = new MainMenuFragment();
                                                Bundle bundle = new Bundle();
                                                bundle.putString("parent", "form");
                                                myFragment.setArguments(bundle);
                                                fragmentTransaction.replace(R.id.content, myFragment);
                                                fragmentTransaction.commit();
                                            }
                                        });

                                // create alert dialog
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();

                            }

                        }
                        else if(status_code==402){
                            ut.AlertDialog(context,context.getResources().getString(R.string.already_registered));
                        }
                        else{
                            ut.AlertDialog(context,context.getResources().getString(R.string.check_later));
                            Log.d("status code", String.valueOf(result));
                            Log.d("status code", String.valueOf(status_code));
                        }

                    }
                });
    }

    /**
     * Posts a rated product entry under its own fixed category. No image can be attached and no
     * type_complaints is sent, so a 200 always ends with the thank-you dialog here.
     */
    public void postFormProion(final Context context,String companyID, String branchID,String description, String rating, String title){

        SharedPreferences preferences= context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String userId=preferences.getString("user_id","n/a");
        String token=preferences.getString("token","n/a");

        JsonObject json = new JsonObject();
        json.addProperty("token",token);
        json.addProperty("title",title);
        json.addProperty("description",description);
        json.addProperty("category","Προϊόν");
        // The rating is sent as a JSON string, whatever numeric meaning it has for the caller.
        json.addProperty("rating",rating);
        json.addProperty("userID",userId);
        json.addProperty("CompanyID",companyID);
        json.addProperty("BranchID",branchID);
        Ion.with(context)
                .load(url+"/api/complaint")
                .setJsonObjectBody(json)
                .asJsonObject()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonObject>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonObject> result) {

                        if (e != null) {
                            Toast.makeText(context,context.getResources().getString(R.string.server_error),Toast.LENGTH_SHORT).show();
                            Log.d("status", String.valueOf(e));
                            return;
                        }
                        int status_code=result.getHeaders().code();
                        Log.d("status", String.valueOf(status_code));
                        // No "_id" is read from the 200 reply, because nothing is chained after
                        // this post.
                        if(status_code==200){

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                            // set dialog message
                            alertDialogBuilder
                                    .setMessage(context.getResources().getString(R.string.thnx))
                                    .setCancelable(true)
                                    .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int id) {
                                            // close the dialog and return to the main menu
                                            dialog.cancel();
                                            FragmentManager fragmentManager = ((MainActivity) context).getSupportFragmentManager();
                                            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                            Fragment myFragment = new MainMenuFragment();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("parent", "form");
                                            myFragment.setArguments(bundle);
                                            fragmentTransaction.replace(R.id.content, myFragment);
                                            fragmentTransaction.commit();

                                        }
                                    });

                            // create alert dialog
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        }
                        else if(status_code==402){
                            ut.AlertDialog(context,context.getResources().getString(R.string.already_registered));
                        }
                        else{
                            ut.AlertDialog(context,context.getResources().getString(R.string.check_later));
                            Log.d("status code", String.valueOf(result));
                            Log.d("status code", String.valueOf(status_code));
                        }

                    }
                });

    }

    /**
     * Fetches the full company list and hands the parsed result to ListFragment.fillCompanyList
     * together with the given view. companySearch feeds the same filler with its search results.
     */
    public void loadCompanies(final Context context, final View view){
        SharedPreferences preferences= context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String token=preferences.getString("token","n/a");
        // The logged address leaves out the token query parameter that the request below adds.
        Log.d("companies call", url+"/api/companies");
        // This is a GET request. The token goes in the query string, because there is no JSON
        // body.
        Ion.with(context)
                .load( url+"/api/companies?token="+token)
                .asJsonObject()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonObject>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonObject> result) {

                        if (e != null) {
                            Toast.makeText(context,context.getResources().getString(R.string.server_error),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int status_code=result.getHeaders().code();
                        if(status_code==200){

                            // The reply is one JSON object. ut.parse_companies turns it into the
                            // list data that the static filler expects.
                            JsonObject companies= result.getResult().getAsJsonObject();
                            Log.d("tokenn", String.valueOf(companies));
                            ListFragment.fillCompanyList(ut.parse_companies(companies),context,view);

                        }
                        else if(status_code==402){
                            ut.AlertDialog(context,context.getResources().getString(R.string.already_registered));
                        }
                        else{
                            ut.AlertDialog(context,context.getResources().getString(R.string.check_later));
                            Log.d("status code", String.valueOf(result));
                            Log.d("status code", String.valueOf(status_code));
                        }

                    }
                });



    }

    /**
     * Loads the company categories into the static fields Utils.companyTypes and
     * Utils.idCompanyTypeMap, which other code can read. It shows no UI on any outcome: a failed
     * request and non-200 replies are both dropped silently.
     */
    public void loadCompanyTypes(final Context context) {
        SharedPreferences preferences= context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String token=preferences.getString("token","n/a");

        JsonObject json = new JsonObject();
        json.addProperty("token", token);

        Ion.with(context)
                .load(url+"/api/getCategories")
                .setHeader("Content-type", "application/json")
                .setJsonObjectBody(json)
                .asJsonArray()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonArray>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonArray> result) {

                        if (e != null) {
                            // The error is dropped without a toast, so the static type fields keep
                            // whatever an earlier call left there.
                            return;
                        }
                        int status_code=result.getHeaders().code();
                        if(status_code==200){

                            // The reply is parsed as a JSON array of category objects, not as an
                            // object like most other list calls.
                            JsonArray types = result.getResult().getAsJsonArray();
                            List<CompanyType> listCompanyTypes;
                            try {
                                Gson gson = new Gson();
                                // Arrays.asList gives a fixed-size list backed by the array, so
                                // add or remove on Utils.companyTypes would throw
                                // UnsupportedOperationException.
                                listCompanyTypes = Arrays.asList(gson.fromJson(types, CompanyType[].class));
                                // The whole list is replaced on each successful call.
                                Utils.companyTypes = listCompanyTypes;
                                // The map is added to, not cleared. Entries from earlier calls
                                // stay, and a later type with the same id replaces the earlier
                                // one.
                                for (CompanyType type: listCompanyTypes) {
                                    // A type without an id or a title is kept in the list but left
                                    // out of the lookup map.
                                    if (type.get_id() != null && type.getTitle() != null) {
                                        Utils.idCompanyTypeMap.put(type.get_id(), type);
                                    }
                                }
                            } catch (Exception err) {
                                // Exceptions can carry a null message, so a fixed text is logged
                                // in that case.
                                if (err.getMessage() != null) {
                                    Log.e("Company types error", err.getMessage());
                                } else {
                                    Log.e("Company types error", "err");
                                }
                                // After a parsing error, both fields are reset to empty
                                // collections, so readers see no types rather than a half-filled
                                // set.
                                Utils.companyTypes = new ArrayList<>();
                                Utils.idCompanyTypeMap = new HashMap<>();
                            }
                        }

                    }
                });



    }
    /**
     * Fetches the products for one company branch and passes them to
     * ListFragment.fillProiontaList, together with both ids. The ids are final because the
     * callback forwards them.
     */
    public void loadProionta(final Context context,final String companyID,final String branchID, final View view){
        SharedPreferences preferences= context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String token=preferences.getString("token","n/a");
        {
            JsonObject json = new JsonObject();
            json.addProperty("token",token);
            json.addProperty("CompanyID",companyID);
            json.addProperty("BranchID",branchID);

            // The two ids are logged with two spaces between them, so an empty id is still visible
            // in the log.
            Log.d("ids", companyID+"  "+branchID);
            Ion.with(context)
                    .load( url+"/api/getProduct")
                    .setHeader("Content-type","application/json")
                    .setJsonObjectBody(json)
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> result) {

                            if (e != null) {
                                Toast.makeText(context,context.getResources().getString(R.string.server_error),Toast.LENGTH_SHORT).show();
                                return;
                            }
                            int status_code=result.getHeaders().code();
                            if(status_code==200){

                                JsonObject proionta= result.getResult().getAsJsonObject();
                                Log.d("tokenn", String.valueOf(proionta));
                                // ut.parse_proionta converts the reply object. The branch and
                                // company ids go along so that the list knows which branch it
                                // shows.
                                ListFragment.fillProiontaList(ut.parse_proionta(proionta),companyID,branchID,context,view);

                            }
                            else if(status_code==402){
                                ut.AlertDialog(context,context.getResources().getString(R.string.already_registered));
                            }
                            else{
                                ut.AlertDialog(context,context.getResources().getString(R.string.check_later));
                                Log.d("status code", String.valueOf(result));
                                Log.d("status code", String.valueOf(status_code));
                            }

                        }
                    });

        }


    }

    /**
     * Fetches the news items for one company branch and shows them through
     * ListFragment.fillNewsList. loadNewsAll fills that same list from a different endpoint.
     */
    public void loadNews(final Context context,String companyId,String branchId, final View view){
        SharedPreferences preferences= context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String token=preferences.getString("token","n/a");
        Log.d("companyid", companyId);

        JsonObject json = new JsonObject();
        json.addProperty("token",token);
        json.addProperty("CompanyID",companyId);
        json.addProperty("BranchID",branchId);
        // The body carries the token and both ids under the keys CompanyID and BranchID, the same
        // keys the complaint posts use.
        Ion.with(context)
                .load(url+"/api/getNews")
                .setHeader("Content-type", "application/json")
                .setJsonObjectBody(json)
                .asJsonObject()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonObject>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonObject> result) {

                        if (e != null) {
                            Toast.makeText(context,context.getResources().getString(R.string.server_error),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int status_code=result.getHeaders().code();
                        if(status_code==200){

                            // This endpoint replies with an object, so it is parsed by parse_news.
                            // loadNewsAll gets an array and uses parse_news_array.
                            JsonObject news= result.getResult().getAsJsonObject();
                            Log.d("tokenn", String.valueOf(news));
                            ListFragment.fillNewsList(ut.parse_news(news),context,view);

                        }
                        else if(status_code==402){
                            ut.AlertDialog(context,context.getResources().getString(R.string.already_registered));
                        }
                        else{
                            ut.AlertDialog(context,context.getResources().getString(R.string.check_later));
                            Log.d("status code", String.valueOf(result));
                            Log.d("status code", String.valueOf(status_code));
                        }

                    }
                });

    }

    /**
     * Fetches news that is not tied to a branch. The request is filtered by a fixed type label,
     * and the items go to the same ListFragment.fillNewsList as loadNews.
     */
    public void loadNewsAll(final Context context, final View view){
        SharedPreferences preferences= context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String token=preferences.getString("token","n/a");

        JsonObject json = new JsonObject();
        json.addProperty("token",token);
        // The fixed type label is the only filter sent besides the token.
        String type="Εφαρμογή";
        json.addProperty("type", type);

        Ion.with(context)
                .load(url+"/api/getAllNews")
                .setHeader("Content-type", "application/json")
                .setJsonObjectBody(json)
                .asJsonArray()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonArray>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonArray> result) {

                        if (e != null) {
                            Toast.makeText(context,context.getResources().getString(R.string.server_error),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int status_code=result.getHeaders().code();
                        if(status_code==200){

                            // An array reply needs parse_news_array. Both parsers must yield the
                            // shape that fillNewsList takes.
                            JsonArray news= result.getResult().getAsJsonArray();
                            Log.d("tokenn", String.valueOf(news));
                            ListFragment.fillNewsList(ut.parse_news_array(news),context,view);

                        }
                        else if(status_code==402){
                            ut.AlertDialog(context,context.getResources().getString(R.string.already_registered));
                        }
                        else{
                            ut.AlertDialog(context,context.getResources().getString(R.string.check_later));
                            Log.d("status code", String.valueOf(result));
                            Log.d("status code", String.valueOf(status_code));
                        }
                    }
                });

    }

    /**
     * Fetches the branches of one parent company, sending the company's coordinates with the
     * request. The parsed list goes to the calling ListFragment instance, origin, not to a static
     * filler, along with the company name for display.
     */
    public void loadBranches(final Context context, final String companyId, final String companyName, String companyLatitude,String companyLongitude, final View view, final ListFragment origin){

        SharedPreferences preferences= context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String token=preferences.getString("token","n/a");

        JsonObject json = new JsonObject();
        json.addProperty("token",token);
        // The company id is sent under the key "mother_id". branchSearch uses the same key.
        json.addProperty("mother_id", companyId);
        // Only latitude is tested. When it is null, both coordinates become "0"; when latitude is
        // set but longitude is null, addProperty stores longitude as JSON null.
        if(companyLatitude == null) {
            companyLatitude = "0";
            companyLongitude = "0";
        }
        json.addProperty("latitude", companyLatitude);
        json.addProperty("longitude", companyLongitude);

        Ion.with(context)
                .load(url+"/api/sub_companies")
                .setHeader("Content-type", "application/json")
                .setJsonObjectBody(json)
                .asJsonArray()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonArray>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonArray> result) {
                        // This log line runs before the exception check, so it appears even for
                        // failed requests.
                        Log.d("urlstring", url+"/api/sub_companies/"+companyId);
                        if (e != null) {
                            Toast.makeText(context,context.getResources().getString(R.string.server_error),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int status_code=result.getHeaders().code();
                        if(status_code==200){

                            Log.d("result", String.valueOf(result));
                            Log.d("result", String.valueOf(result.getResult()));

                            // The branch reply is an array, parsed by ut.parse_branches, the same
                            // parser that branchSearch uses.
                            JsonArray branches= result.getResult().getAsJsonArray();
                            Log.d("tokenn", String.valueOf(branches));
                            // Calls fillBranchList on the origin instance, so that fragment must
                            // still be attached when the reply arrives.
                            origin.fillBranchList(ut.parse_branches(branches),context,companyName,view);
                        }
                        else if(status_code==402){
                            ut.AlertDialog(context,context.getResources().getString(R.string.already_registered));
                        }
                        else{
                            ut.AlertDialog(context,context.getResources().getString(R.string.check_later));
                            Log.d("status code", String.valueOf(result));
                            Log.d("status code", String.valueOf(status_code));
                        }
                    }
                });
    }

    /**
     * Fetches the signed-in user's complaints and hands them to ListFragment.fillComplainmentList.
     * The user id and token are taken from the stored session, not from the caller.
     */
    public void loadComplaints(final Context context, final View view){

        SharedPreferences preferences= context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String user_id=preferences.getString("user_id","n/a");
        String token=preferences.getString("token","n/a");

        {
            // A GET request: the stored user_id is sent as "_id" and the token is sent in the
            // query string. Both values are concatenated as they are.
            Ion.with(context)
                    .load( url+"/api/complaint?_id="+user_id+"&token="+token)
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> result) {

                            if (e != null) {
                                Toast.makeText(context,context.getResources().getString(R.string.server_error),Toast.LENGTH_SHORT).show();
                                return;
                            }
                            int status_code=result.getHeaders().code();
                            if(status_code==200){

                                // The object reply is converted by ut.parse_complaints before it
                                // is passed on.
                                JsonObject complaints= result.getResult().getAsJsonObject();
                                Log.d("tokenn", String.valueOf(complaints));
                                ListFragment.fillComplainmentList(ut.parse_complaints(complaints),context,view);

                            }
                            else if(status_code==402){
                                ut.AlertDialog(context,context.getResources().getString(R.string.already_registered));
                            }
                            else{
                                ut.AlertDialog(context,context.getResources().getString(R.string.check_later));
                                Log.d("status code", String.valueOf(result));
                                Log.d("status code", String.valueOf(status_code));
                            }

                        }
                    });
        }

    }

    /**
     * Asks for the surveys unlocked by an access code pass. On success the list is filled. On each
     * error status it first pops the current fragment with go_back_on_error and then shows a
     * status-specific dialog.
     */
    public void loadSurveys(final Context context,final String pass,final View view){

        SharedPreferences preferences= context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String user_id=preferences.getString("user_id","n/a");
        String token=preferences.getString("token","n/a");
        // The "x" markers around pass make leading or trailing spaces in the entered code visible
        // in the log.
        Log.d("pass", "x"+pass+"x");

        JsonObject json = new JsonObject();
        json.addProperty("token",token);
        // The code goes under "code" and the stored user id under "id", so the server can tell
        // whether this user has already answered.
        json.addProperty("code",pass);
        json.addProperty("id",user_id);

        Ion.with(context)
                .load(url+"/api/get_survey")
                .setHeader("Content-type", "application/json")
                .setJsonObjectBody(json)
                .asJsonObject()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonObject>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonObject> result) {

                        if (e != null) {
                            Toast.makeText(context,context.getResources().getString(R.string.server_error),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int status_code=result.getHeaders().code();
                        // Every status is logged before the branches, because most of them lead to
                        // navigation back and a dialog.
                        Log.d("status", String.valueOf(status_code));
                        if(status_code==200){

                            JsonObject surveys= result.getResult().getAsJsonObject();
                            Log.d("tokenn", String.valueOf(surveys));
                            if(surveys!=null){
                                ListFragment.fillSurveyList(ut.parse_surveys(surveys),context,view);
                            }
                            else{
                                // The back stack is popped before the dialog is built. The dialog
                                // uses the same context, so it still appears over the screen that
                                // is now showing.
                                go_back_on_error(context);
                                ut.AlertDialog(context,context.getResources().getString(R.string.wrong_pass));
                            }


                        }

                        else if  (status_code==501){
                            go_back_on_error(context);
                            ut.AlertDialog(context,context.getResources().getString(R.string.limit_participated));
                        }
                        else if  (status_code==502){
                            go_back_on_error(context);
                            ut.AlertDialog(context,context.getResources().getString(R.string.survey_expired));
                        }
                        else if  (status_code==503){
                            go_back_on_error(context);
                            ut.AlertDialog(context,context.getResources().getString(R.string.already_answer));
                        }
                        else if (status_code==500) {
                            go_back_on_error(context);
                            ut.AlertDialog(context,context.getResources().getString(R.string.wrong_pass));
                        }

                        else{
                            go_back_on_error(context);
                            ut.AlertDialog(context,context.getResources().getString(R.string.check_later));
                        }

                    }
                });
    }

    /**
     * Pops only the top back-stack entry and waits for it to finish before returning, so the
     * dialog that follows is shown over the previous screen. context must be MainActivity. The
     * boolean result is ignored, so an empty stack simply does nothing.
     */
    void go_back_on_error(Context context){
        ((MainActivity) context).getSupportFragmentManager().popBackStackImmediate();
    }

    /**
     * Loads the questions of one survey and opens GallopFragment on the first one. The full
     * question array goes along as a JSON string, so the fragment can move through the rest. A 200
     * with an empty array changes nothing on screen.
     */
    public void loadSurveyContent(final Context context, final String surveyID,final String title){


        SharedPreferences preferences= context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String token=preferences.getString("token","n/a");

        JsonObject json = new JsonObject();
        json.addProperty("token",token);
        json.addProperty("survey_id",surveyID);

        // Unlike the other token-carrying POSTs that set it, this call sets no Content-type
        // header.
        Ion.with(context)
                .load(url+"/api/get_questions")
                .setJsonObjectBody(json)
                .asJsonArray()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonArray>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonArray> result) {
                        if (e != null) {
                            Toast.makeText(context,context.getResources().getString(R.string.server_error),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int status_code=result.getHeaders().code();
                        if(status_code==200){
                            JsonArray questions= result.getResult().getAsJsonArray();
                            Log.d("tokensize", String.valueOf(questions.size()));
                            // For an empty question list, no fragment is opened and no message is
                            // shown.
                            if(questions.size()>0){
                                Log.d("size", String.valueOf(questions));
                                Log.d("size", String.valueOf(questions.size()));

                                // The first question must have string fields "title", "type" and
                                // "_id". Any of them missing would throw inside the callback.
                                JsonObject firstQuestion=  questions.get(0).getAsJsonObject();
                                String questionBody=firstQuestion.get("title").getAsString();
                                String type=firstQuestion.get("type").getAsString();
                                String questionID=firstQuestion.get("_id").getAsString();

                                // The cast again requires context to be MainActivity.
                                FragmentManager fragmentManager = ((MainActivity) context).getSupportFragmentManager();
                                FragmentTransaction ft = fragmentManager.beginTransaction();
                                Fragment myFragment = new GallopFragment();

                                Bundle bundle = new Bundle();
                                // The type label is matched with and without a trailing space, so
                                // both forms count as multiple choice. Only that type gets
                                // "seasonsJson" in the bundle.
                                if(type.equals("πολλαπλής επιλογής ") || type.equals("πολλαπλής επιλογής") ) {
                                    // Only the multiple-choice case reads "seasons", and it
                                    // expects that field to be an array.
                                    JsonArray seasonsArray = firstQuestion.get("seasons").getAsJsonArray();
                                    Log.d("seasons", String.valueOf(seasonsArray));
                                    bundle.putString("seasonsJson",seasonsArray.toString());
                                }

                                // The whole question array is passed as text. For example, three
                                // questions arrive as one JSON string of three objects, and the
                                // fragment starts at index 0.
                                bundle.putString("questionsJson",questions.toString());
                                bundle.putString("survey_id",surveyID);
                                bundle.putString("question_id",questionID);
                                bundle.putString("type",type);
                                bundle.putString("parent", "gallopList");
                                bundle.putString("title", title);
                                bundle.putString("questionBody",questionBody);
                                myFragment.setArguments(bundle);
                                ft.replace(R.id.content, myFragment);
                                // Unlike the complaint dialogs, this replace is added to the back
                                // stack as "gallopList", so Back returns to the survey list.
                                ft.addToBackStack("gallopList");
                                ft.commit();

                            }




                        }

                        else if(status_code==402){
                            ut.AlertDialog(context,context.getResources().getString(R.string.already_registered));
                        }

                        else{
                            ut.AlertDialog(context,context.getResources().getString(R.string.check_later));
                            Log.d("status code", String.valueOf(result));
                            Log.d("status code", String.valueOf(status_code));
                        }

                    }
                });

    }

    /**
     * Submits a finished survey. JsonAnswers is sent as one string field, not as nested JSON.
     * Success shows the thank-you dialog and clears the back stack to the main menu.
     */
    public void postSurvey(final Context context,String userid,String SurveyId,String JsonAnswers){
        SharedPreferences preferences= context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String token=preferences.getString("token","n/a");
        Log.d("manager", "manager "+JsonAnswers);
        JsonObject json = new JsonObject();
        json.addProperty("token",token);
        // The user id comes from the caller here, not from SharedPreferences as in most other
        // calls.
        json.addProperty("userID",userid);
        json.addProperty("survey",SurveyId);
        // addProperty with a String stores the answers as an escaped JSON string. For example,
        // [1,2] is sent as "[1,2]".
        json.addProperty("json_answer",JsonAnswers);

        Ion.with(context)
                .load(url+"/api/answers")
                .setJsonObjectBody(json)
                .asJsonObject()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonObject>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonObject> result) {

                        if (e != null) {
                            Log.d("manager", "managere");
                            Toast.makeText(context,context.getResources().getString(R.string.server_error),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int status_code=result.getHeaders().code();
                        Log.d("manager", "manager"+ String.valueOf(status_code));
                        if(status_code==200){
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                            // set dialog message
                            alertDialogBuilder
                                    .setMessage(context.getResources().getString(R.string.thnx))
                                    .setCancelable(true)
                                    .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int id) {
                                            // close the dialog and return to the main menu
                                            dialog.cancel();
                                            FragmentManager fragmentManager = ((MainActivity) context).getSupportFragmentManager();
                                            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                            Fragment myFragment = new MainMenuFragment();

                                            Bundle bundle = new Bundle();
                                            // The parent marker "gallop" lets MainMenuFragment
                                            // tell a survey return from a complaint return
                                            // ("form").
                                            bundle.putString("parent", "gallop");
                                            myFragment.setArguments(bundle);
                                            fragmentTransaction.replace(R.id.content, myFragment);
                                            fragmentTransaction.commit();
                                        }
                                    });

                            // create alert dialog
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();

                        }
                        else if(status_code==402){
                            // 402 is ignored
                        }
                        else{

                            // Any status other than 200 and 402 gets the generic dialog. The
                            // survey screen stays, so the user can try again.
                            ut.AlertDialog(context,context.getResources().getString(R.string.check_later));
                            Log.d("status code", String.valueOf(result));
                            Log.d("status code", String.valueOf(status_code));
                        }

                    }
                });



    }

    /**
     * Searches companies by keyword. The results go through the same parser and static filler as
     * loadCompanies, so they replace whatever that list showed before.
     */
    public void companySearch(final Context context, final String keyword,final View view){

        SharedPreferences preferences= context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String token=preferences.getString("token","n/a");
        JsonObject json = new JsonObject();
        json.addProperty("token",token);
        // The keyword is sent under "search_word", the key the other search calls also use.
        json.addProperty("search_word",keyword);
        Ion.with(context)
                .load(url+"/api/companies_search")
                .setJsonObjectBody(json)
                .asJsonObject()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonObject>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonObject> result) {

                        if (e != null) {
                            Toast.makeText(context,context.getResources().getString(R.string.server_error),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int status_code=result.getHeaders().code();
                        if(status_code==200){

                            JsonObject companies= result.getResult().getAsJsonObject();
                            Log.d("tokenn", String.valueOf(companies));
                            ListFragment.fillCompanyList(ut.parse_companies(companies),context,view);

                        }
                        else if(status_code==402){
                            ut.AlertDialog(context,context.getResources().getString(R.string.already_registered));
                        }
                        else{
                            ut.AlertDialog(context,context.getResources().getString(R.string.check_later));
                            Log.d("status code", String.valueOf(result));
                            Log.d("status code", String.valueOf(status_code));
                        }

                    }
                });


    }

    /**
     * Searches branches of one company by keyword. The parsed list goes to the origin fragment, as
     * in loadBranches.
     */
    public void branchSearch(final Context context, final String companyID,final String companyName, String companyLatitude,String companyLongitude, final String keyword,final View view, final ListFragment origin){

        SharedPreferences preferences= context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String token=preferences.getString("token","n/a");
        JsonObject json = new JsonObject();
        json.addProperty("token",token);
        json.addProperty("mother_id",companyID);
        json.addProperty("search_word",keyword);
        // Unlike loadBranches, the coordinates are not defaulted here, so null values are sent as
        // JSON null.
        json.addProperty("latitude",companyLatitude);
        json.addProperty("longitude",companyLongitude);
        Ion.with(context)
                .load(url+"/api/search_sub_companies")
                .setJsonObjectBody(json)
                .asJsonArray()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonArray>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonArray> result) {

                        if (e != null) {
                            Toast.makeText(context,context.getResources().getString(R.string.server_error),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int status_code=result.getHeaders().code();
                        if(status_code==200){

                            JsonArray branches= result.getResult().getAsJsonArray();
                            Log.d("tokenn1", String.valueOf(branches));
                            // Same parser and same instance filler as loadBranches, with the
                            // company name carried through for display.
                            origin.fillBranchList(ut.parse_branches(branches),context,companyName,view);

                        }
                        else if(status_code==402){
                            ut.AlertDialog(context,context.getResources().getString(R.string.already_registered));
                        }
                        else{
                            ut.AlertDialog(context,context.getResources().getString(R.string.check_later));
                            Log.d("status code", String.valueOf(result));
                            Log.d("status code", String.valueOf(status_code));
                        }

                    }
                });
    }

    /**
     * Searches by keyword and passes the reply object to FormOximaFragment twice: first raw
     * through transferVehicles, then parsed through fillSearchList with the given view.
     */
    public void oximaSearch(final Context context, final String keyword,final View view){

        SharedPreferences preferences= context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String token=preferences.getString("token","n/a");
        JsonObject json = new JsonObject();
        json.addProperty("token",token);
        json.addProperty("search_word",keyword);
        Ion.with(context)
                .load(url+"/api/oximata_search")
                .setJsonObjectBody(json)
                .asJsonObject()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonObject>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonObject> result) {

                        if (e != null) {
                            Toast.makeText(context,context.getResources().getString(R.string.server_error),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int status_code=result.getHeaders().code();
                        if(status_code==200){

                            JsonObject vehicles= result.getResult().getAsJsonObject();
                            Log.d("tokenn", String.valueOf(vehicles));

                            // The raw object is handed over before the list is filled, so it is
                            // already in place when fillSearchList runs.
                            FormOximaFragment.transferVehicles(vehicles);
                            // ut.parse_vehicle_search_results turns the same object into the list
                            // rows.
                            FormOximaFragment.fillSearchList( ut.parse_vehicle_search_results(vehicles),context,view);

                        }
                        else if(status_code==402){
                            ut.AlertDialog(context,context.getResources().getString(R.string.already_registered));
                        }
                        else if(status_code==404){
                            // no vehicle found: nothing to show
                        }

                        else{
                            ut.AlertDialog(context,context.getResources().getString(R.string.check_later));
                            Log.d("status code", String.valueOf(result));
                            Log.d("status code", String.valueOf(status_code));
                        }

                    }
                });


    }

    /**
     * Changes the password for the given email. The reply is shown with ut.AlertDialog; the
     * builder parameter is not used by this method.
     */
    public void changePass(final Context context, String email, String oldPassword, String newPassword, final AlertDialog.Builder alertDialogB){
        SharedPreferences preferences= context.getSharedPreferences("preferences", Context.MODE_PRIVATE);

        String token=preferences.getString("token","n/a");
        JsonObject json = new JsonObject();
        json.addProperty("token",token);
        json.addProperty("email",email);
        json.addProperty("old_password",oldPassword);
        json.addProperty("new_password",newPassword);

        // The reply is read as a JSON array, unlike most object-typed calls here.
        Ion.with(context)
                .load(url+"/api/change-password")
                .setJsonObjectBody(json)
                .asJsonArray()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonArray>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonArray> result) {

                        if (e != null) {
                            Toast.makeText(context,context.getResources().getString(R.string.server_error),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int status_code=result.getHeaders().code();
                        if(status_code==200){
                            // A 200 shows only a success message. No stored session values are
                            // changed.
                            ut.AlertDialog(context,context.getResources().getString(R.string.change_pass_success));
                        }

                        else if(status_code==401){
                            // 401 is treated as a wrong old password.
                            ut.AlertDialog(context,context.getResources().getString(R.string.error_wrong_old_pass));
                        }
                        else{
                            ut.AlertDialog(context,context.getResources().getString(R.string.check_later));
                            Log.d("status code", String.valueOf(result));
                            Log.d("status code", String.valueOf(status_code));
                        }

                    }
                });


    }

    /**
     * Sends new name, surname and nickname for the stored user id. Only 200 counts as success;
     * every other status gets the generic dialog.
     */
    public void updateProfile(final Context context, String name, String surname, String nickname, final AlertDialog.Builder alertDialogB){

        SharedPreferences preferences= context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String userId=preferences.getString("user_id","n/a");
        String token=preferences.getString("token","n/a");

        Log.d("statusload","-");
        JsonObject json = new JsonObject();
        json.addProperty("token",token);
        json.addProperty("name",name);
        json.addProperty("surname",surname);
        // As in signUp, the nickname travels under the key "username".
        json.addProperty("username",nickname);
        json.addProperty("id",userId);

        Ion.with(context)
                .load(url+"/api/updateProfile")
                .setJsonObjectBody(json)
                .asJsonArray()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonArray>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonArray> result) {

                        if (e != null) {
                            Toast.makeText(context,context.getResources().getString(R.string.server_error),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int status_code=result.getHeaders().code();
                        // The status is logged on its own line before the branch.
                        Log.d("statusload", String.valueOf(status_code));
                        if(status_code==200){
                            ut.AlertDialog(context,context.getResources().getString(R.string.change_info_success));

                        }
                        else{
                            ut.AlertDialog(context,context.getResources().getString(R.string.check_later));
                            Log.d("status code", String.valueOf(result));
                            Log.d("status code", String.valueOf(status_code));
                        }

                    }
                });

    }

    /**
     * Requests a password-reset email. No token is attached, because the user is not signed in at
     * this point.
     */
    public void forgotPassword(final Context context, String email, final AlertDialog.Builder alertDialogB){

        JsonObject json = new JsonObject();
        // The email is the only field in the body.
        json.addProperty("email",email);
        Ion.with(context)
                .load(url+"/auth/forgot-password")
                .setHeader("Content-type","application/json")
                .setJsonObjectBody(json)
                .asJsonObject()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonObject>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonObject> result) {
                        if (e != null) {

                            Toast.makeText(context,context.getResources().getString(R.string.server_error),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int status_code=result.getHeaders().code();
                        Log.d("status", String.valueOf(status_code));
                        if(status_code==200){

                            ut.AlertDialog(context,context.getResources().getString(R.string.email_sended));

                        }
                        else{
                            ut.AlertDialog(context,context.getResources().getString(R.string.check_later));
                            Log.d("status code", String.valueOf(result));
                            Log.d("status code", String.valueOf(status_code));
                        }

                    }
                });

    }

    /**
     * Fetches the stored user's profile and passes name, surname, nickname and an optional image
     * value to ProfilFragment.fillUser, together with the two views to fill.
     */
    public void loadProfile(final Context context,final View view,final View photoView){
        SharedPreferences preferences= context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        // The email defaults to an empty string here, while the token defaults to "n/a".
        String email=preferences.getString("email","");
        String token=preferences.getString("token","n/a");

        JsonObject json = new JsonObject();
        json.addProperty("token",token);
        json.addProperty("email",email);

        Ion.with(context)
                .load( url+"/api/profile")
                .setJsonObjectBody(json)
                .asJsonObject()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonObject>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonObject> result) {

                        if (e != null) {
                            Toast.makeText(context,context.getResources().getString(R.string.server_error),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int status_code=result.getHeaders().code();
                        if(status_code==200){
                            // Any missing field or non-string value inside the reply throws here.
                            // The catch only logs it, and the profile views stay unchanged.
                            try {
                                JsonObject user= result.getResult().getAsJsonObject();
                                // The name fields sit inside a nested "UserData" object, while
                                // "image" is read from the top level of the reply.
                                JsonObject userData=user.get("UserData").getAsJsonObject();

                                String name=userData.get("name").getAsString();
                                String surname=userData.get("surname").getAsString();
                                String nickname=userData.get("username").getAsString();
                                String image;

                                // A missing image key yields a null image, which is passed on to
                                // fillUser.
                                if(user.get("image") != null) {
                                    image = user.get("image").getAsString();
                                } else {
                                    image = null;
                                }

                                // A new ProfilFragment instance is used only to call fillUser. The
                                // views it fills are the ones passed in by the caller.
                                ProfilFragment profil = new ProfilFragment();
                                profil.fillUser(name,surname,nickname,image,view,context,photoView);

                            }catch(Exception e1){
                                Log.e("error", e1.toString());
                            }
                        }

                        else if(status_code==402){
                            // 402 is ignored
                        }
                        else{
                            ut.AlertDialog(context,context.getResources().getString(R.string.check_later));
                            Log.d("status code", String.valueOf(result));
                            Log.d("status code", String.valueOf(status_code));
                        }

                    }
                });


    }

    /**
     * Checks whether a username is free and reports the answer to the signup screen. action "edit"
     * only colours the field through show_avaibility; any other action goes on to check_input with
     * the result as a boolean.
     */
    public void checkUsername(final Context context, String username, final String action){

        SharedPreferences preferences= context.getSharedPreferences("preferences", Context.MODE_PRIVATE);

        String token=preferences.getString("token","n/a");

        JsonObject json = new JsonObject();
        json.addProperty("token",token);
        json.addProperty("username",username);

        // The same network check and progress bar as login: offline means no request and only the
        // no-connection dialog.
        if(ut.isNetworkAvailable(context)){

            ut.show_progressBar(context);
            Ion.with(context)
                    .load(url+"/auth/checkUsername")
                    .setJsonObjectBody(json)
                    .asJsonObject()
                    .withResponse()

                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> result) {
                            if (e != null) {
                                ut.hide_progressBar();
                                Toast.makeText(context,context.getResources().getString(R.string.server_error),Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The progress bar is hidden before the status check, so it is cleared
                            // even for statuses that have no branch below.
                            ut.hide_progressBar();
                            int status_code=result.getHeaders().code();
                            // 200 means available and 400 means taken. Any other status shows
                            // nothing further to the user.
                            if(status_code==200){
                                // A new SignupActivity object is used only as a receiver. The real
                                // screen is the context passed in, which must be a SignupActivity
                                // or the cast throws.
                                SignupActivity signUpAc=new SignupActivity();
                                if (action.equals("edit")){

                                    // Green with true for an available name; the 400 branch passes
                                    // red with false.
                                    signUpAc.show_avaibility((SignupActivity) context,android.R.color.holo_green_light,true);
                                }else{

                                    // check_input receives the availability flag, so the rest of
                                    // the signup form check runs against this result.
                                    signUpAc.check_input((SignupActivity) context,context,true);
                                }

                            }
                            else if(status_code==400){
                                SignupActivity signUpAc=new SignupActivity();
                                if (action.equals("edit")){

                                    signUpAc.show_avaibility((SignupActivity) context,android.R.color.holo_red_light,false);
                                }else{

                                    signUpAc.check_input((SignupActivity) context,context,false);
                                }
                            }

                        }
                    });



        }
        else {
            ut.AlertDialog(context,context.getResources().getString(R.string.no_internet_connection));
        }
    }

    /**
     * Uploads a new profile picture for the stored user. Unlike upload_image, pressing OK only
     * closes the dialog and stays on the current screen.
     */
    public void upload_profil_image(final Context context, String imagePath){

        SharedPreferences preferences= context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        // The user id defaults to an empty string here, not "n/a", when no session is stored.
        String userId=preferences.getString("user_id","");
        // The progress bar is shown before the network check, so the offline branch below must
        // hide it.
        ut.show_progressBar(context);
        File file = new File(imagePath);
        if(ut.isNetworkAvailable(context)){
            // Multipart upload: the file goes under part name "user" and the stored id under "id".
            Ion.with(context)
                    .load(url+"/api/upload_user")
                    .setMultipartFile("user", file)
                    .setMultipartParameter("id",userId)
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String s) {
                            // As in upload_image, only an exception counts as failure; the reply
                            // string is not examined.
                            if (e != null) {
                                Log.d("uploadresult", ">>3");
                                Log.d("uploadresult", String.valueOf(e));
                                ut.hide_progressBar();
                                Toast.makeText(context,context.getResources().getString(R.string.server_error),Toast.LENGTH_SHORT).show();
                                return;
                            }
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                            // set dialog message
                            alertDialogBuilder
                                    .setMessage(context.getResources().getString(R.string.thnx))
                                    .setCancelable(true)
                                    .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int id) {
                                            // if this button is clicked, just close
                                            // the dialog box and do nothing
                                            dialog.cancel();
                                        }
                                    });


                            // create alert dialog
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            // A dialog and a toast with the same thank-you text are shown, and
                            // then the progress bar is cleared.
                            alertDialog.show();
                            ut.hide_progressBar();
                            Toast.makeText(context,context.getResources().getString(R.string.thnx),Toast.LENGTH_SHORT).show();
                        }
                    });

        }
        else{
            // Matches the show_progressBar call made before the network check.
            ut.hide_progressBar();
            ut.AlertDialog(context,context.getResources().getString(R.string.no_internet_connection));
        }
    }

}
