/*
 * Shows the list of project categories fetched from the server, filters it as the user types, and
 * hosts the side drawer, the bottom menu and logout. onCreate reads the cached profile from
 * default shared preferences, fills the drawer header, attaches an empty adapter and calls
 * getCategory. The Volley callback then replaces both the list and the adapter, and switches
 * between the list and the noContent panel. showProgressDialog and hideProgressDialog share
 * mDialog and the orientation lock, so every hide must follow a show. Logout runs its own request
 * and, on success, wipes the preferences and restarts the task at the sign-up screen.
 */
package tech.velnozo.boontech.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.crashlytics.android.Crashlytics;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.velnozo.boontech.Adapter.CategoryList;
import tech.velnozo.boontech.Helper.CircleTransform;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.Helper.MySingleton;
import tech.velnozo.boontech.R;

/**
 * Holds the views and cached profile strings that its layout onClick handlers (the public methods
 * taking a View) and the network callbacks share.
 */
public class BrowseCategoryActivity extends AppCompatActivity {

    private ListView listcategory;
    /**
     * Backing rows for the category list; each map uses the keys CATEGORY_NAME, CATEGORY_ID and
     * IMAGE_NAME once filled. getCategory assigns a new list to this field on every successful
     * load.
     */
    ArrayList<HashMap<String, String>> listCat;
    /**
     * Replaced on each load; the search watcher reads this field when it fires, so it always
     * filters whichever adapter is current.
     */
    CategoryList adapter;
    DrawerLayout drawer;
    NavigationView navigationView;
    private LinearLayout browse_back;
    private View browse_stripe;
    private ImageView browse_icon;
    private TextView browse_text;
    private String user_id, user_name, wallet_bal,pro_pic,fname,lname;
    private TextView balance,menuname;
    private ImageView menuprofile;
    private EditText searchtext;
    /**
     * The progress dialog. It is assigned only in showProgressDialog, so hideProgressDialog
     * depends on a show having run first.
     */
    Dialog mDialog;
    /**
     * Panel shown in place of the list when there are no categories or a load fails.
     */
    private LinearLayout noContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is started before the layout is inflated so that failures during the rest of
        // setup are reported.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_browse_category);

        // Profile values are read once here, so changes saved elsewhere show only after the
        // activity is recreated. user_id defaults to "0" and is sent as-is by logout.
        user_id = PreferenceManager.getDefaultSharedPreferences(this).getString("user_id", "0");
        user_name = PreferenceManager.getDefaultSharedPreferences(this).getString("user_name", "");
        wallet_bal = PreferenceManager.getDefaultSharedPreferences(this).getString("wallet_balance", "");
        pro_pic = PreferenceManager.getDefaultSharedPreferences(this).getString("profile_picture", "");
        fname = PreferenceManager.getDefaultSharedPreferences(this).getString("fname", "");
        lname = PreferenceManager.getDefaultSharedPreferences(this).getString("lname", "");

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        // The drawer's first header view holds the balance, the profile picture and the display
        // name.
        View headerView =  navigationView.getHeaderView(0);
        balance = (TextView)headerView.findViewById(R.id.balance);
        menuprofile = (ImageView)headerView.findViewById(R.id.menuprofile);
        menuname = (TextView)headerView.findViewById(R.id.menuname);

        // These four calls mark the Browse item of the menu as the focused one, since this screen
        // is Browse.
        browse_back = (LinearLayout)drawer.findViewById(R.id.browse_back);
        browse_back.setBackground(getDrawable(R.drawable.bottom_menu_background_focus));
        browse_icon = (ImageView)drawer.findViewById(R.id.browse_icon);
        browse_icon.setImageTintList(ColorStateList.valueOf(getColor(R.color.colorPrimary)));
        browse_text = (TextView)drawer.findViewById(R.id.browse_text);
        browse_text.setTextColor(getColor(R.color.white));
        browse_stripe = drawer.findViewById(R.id.browse_stripe);
        browse_stripe.setBackground(getDrawable(R.drawable.bottom_menu_stripe_focus));

        // The && checks bind tighter than ||, so the full name is used when either part holds a
        // real value. For example, fname "Ann" with lname "" gives "Ann " with a trailing space,
        // and only when both are empty, "null" or "NULL" does the username appear.
        if (!fname.equals("") && !fname.equals("null") && !fname.equals(null) && !fname.equals("NULL") || !lname.equals("") && !lname.equals("null") && !lname.equals(null) && !lname.equals("NULL")){
            menuname.setText(fname+" "+lname);
        }else{
            menuname.setText(user_name);
        }

        // The image is requested only when a file name is stored. The same drawable serves as
        // placeholder and as error image, so the header never stays blank.
        if(!pro_pic.isEmpty()){
            String url = "https://app.example/profile_image/"+pro_pic ;
            Picasso.with(this)
                    .load(url)
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.profile)
                    .error(R.drawable.profile)
                    .into(menuprofile);
        }

        // With no stored balance, the header keeps whatever text the layout gives it.
        if (!wallet_bal.equals("")){
            balance.setText("$ "+wallet_bal);
        }

        listcategory = (ListView)drawer.findViewById(R.id.listcategory);

        // An empty adapter is attached at once so the ListView and the search filter have
        // something to work on before the server replies.
        listCat = new ArrayList<>();
        adapter = new CategoryList(this, listCat);
        listcategory.setAdapter(adapter);

        searchtext = (EditText)findViewById(R.id.searchtext);

        // Tapping the box clears it. The resulting text change fires afterTextChanged with an
        // empty query.
        searchtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchtext.setText("");
                searchtext.requestFocus();
            }
        });


        searchtext.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                // The query is lowercased with the default locale before it reaches the adapter.
                String text = searchtext.getText().toString()
                        .toLowerCase(Locale.getDefault());

                // A query spelling the word "null" in any case is not passed on, so the list stays
                // as last filtered. Every other query, including the empty one, goes to
                // adapter.filter.
                if (text.equals(null) || text.equals("null")){
                }else{
                    adapter.filter(text);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String text = searchtext.getText().toString()
                        .toLowerCase(Locale.getDefault());
                if (text.equals(null) && text.equals("") && text.equals("null")){
                    searchtext.setText("");
                }

            }
        });

        noContent = (LinearLayout)findViewById(R.id.noContent);

        // Loads the categories as soon as the screen is built; reload calls the same method again.
        getCategory();

    }

    /**
     * Fetches the category list and shows either the list, the empty panel or an error alert. Each
     * call first resets the static category selection in Constant.
     */
    private void getCategory(){
        // The shared category id and name return to 0 and empty on every load, reloads included.
        Constant.PROJECT_CATEGORY_ID = 0;
        Constant.PROJECT_CATEGORY_NAME = "";

        // Endpoint and key come from string resources; the key is the only body field.
        String url = getString(R.string.SERVER_URL) + "Search/get_category";
        String authKey = getString(R.string.AUTH_KEY);

        HashMap<String, String> params = new HashMap<>();
        params.put("secret_key", authKey);

        //Get category
        if (!isFinishing()) {
            // Dialogs are shown only while the activity is alive, because showing one on a
            // finishing activity fails with a window error. The request built next is a POST and
            // sends params as the JSON body.
            showProgressDialog();
        }JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Logs the whole reply at error level.
                Log.e("Response", response.toString());
                try {

                    // The dialog is dismissed before any alert below is built, so the two never
                    // overlap.
                    if (!isFinishing()) {
                        hideProgressDialog();
                    }

                    // A reply without "status" throws here and lands in the catch, which shows the
                    // same network alert.
                    String status = response.getString("status");

                    if (status.equals("SUCCESS")){
                        // Reading the field as text and parsing it again accepts either a JSON
                        // array or a string holding one.
                        String category = response.getString("category");
                        String category_name,category_id,image;
                        JSONArray cArray = new JSONArray(category);
                        // The field gets a fresh list before the loop. If any element lacks one of
                        // the three keys, getString throws, the adapter swap below is skipped, and
                        // the screen keeps its old adapter.
                        listCat = new ArrayList<HashMap<String, String>>();
                        for (int i = 0; i < cArray.length(); i++) {
                            category_name = cArray.getJSONObject(i).getString("category_name");
                            category_id = cArray.getJSONObject(i).getString("category_id");
                            image = cArray.getJSONObject(i).getString("cat_image");

                            HashMap<String, String> cat = new HashMap<String, String>();

                            // Code reading these rows must use these exact keys.
                            cat.put("CATEGORY_NAME",category_name);
                            cat.put("CATEGORY_ID",category_id);
                            cat.put("IMAGE_NAME",image);

                            listCat.add(cat);
                        }

                        // A new adapter over the new list replaces the old one, so filtering from
                        // the search box now works on these rows.
                        adapter = new CategoryList(BrowseCategoryActivity.this, listCat);
                        listcategory.setAdapter(adapter);

                        // A SUCCESS reply with an empty array still takes this branch and shows an
                        // empty list rather than the noContent panel.
                        hasCategory();

                    }else if (status.equals("NO_CAT")){

                        noCategory();

                    }else {
                        // Any status other than SUCCESS or NO_CAT is treated as a network problem.
                        // Both buttons hide the list and show noContent; Settings also opens the
                        // system settings with request code 1.
                        new SweetAlertDialog(BrowseCategoryActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Network Error")
                                .setContentText("Please check your your internet connection.")
                                .setConfirmText("Settings")
                                .setCancelText("Okay")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        listcategory.setVisibility(ListView.GONE);
                                        noContent.setVisibility(LinearLayout.VISIBLE);
                                        sweetAlertDialog.dismissWithAnimation();
                                        startActivityForResult(
                                                new Intent(android.provider.Settings.ACTION_SETTINGS), 1);
                                    }
                                })
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        listcategory.setVisibility(ListView.GONE);
                                        noContent.setVisibility(LinearLayout.VISIBLE);
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                    }


                } catch (JSONException e) {
                    // A malformed reply gets the same handling as a transport error.
                    Log.e("Response", e.toString());

                    if (!isFinishing()) {
                        hideProgressDialog();
                    }

                    new SweetAlertDialog(BrowseCategoryActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Network Error")
                            .setContentText("Please check your your internet connection.")
                            .setConfirmText("Settings")
                            .setCancelText("Okay")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    listcategory.setVisibility(ListView.GONE);
                                    noContent.setVisibility(LinearLayout.VISIBLE);
                                    sweetAlertDialog.dismissWithAnimation();
                                    startActivityForResult(
                                            new Intent(android.provider.Settings.ACTION_SETTINGS), 1);
                                }
                            })
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    listcategory.setVisibility(ListView.GONE);
                                    noContent.setVisibility(LinearLayout.VISIBLE);
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            })
                            .show();

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers timeouts after all retries, HTTP errors and lack of a connection.
                Log.e("Response", error.toString());

                if (!isFinishing()) {
                    hideProgressDialog();
                }

                new SweetAlertDialog(BrowseCategoryActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Network Error")
                        .setContentText("Please check your your internet connection.")
                        .setConfirmText("Settings")
                        .setCancelText("Okay")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                listcategory.setVisibility(ListView.GONE);
                                noContent.setVisibility(LinearLayout.VISIBLE);
                                sweetAlertDialog.dismissWithAnimation();
                                startActivityForResult(
                                        new Intent(android.provider.Settings.ACTION_SETTINGS), 1);
                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                listcategory.setVisibility(ListView.GONE);
                                noContent.setVisibility(LinearLayout.VISIBLE);
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }
        });

        //make request timeout
        int socketTimeout = 50000;//50 seconds
        // With Volley's default policy and a backoff multiplier of 1, each retry doubles the
        // timeout: 50 s, then 100 s, 200 s and 400 s. Three retries plus the first try means four
        // attempts and up to 750 s before the error listener runs.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);

        // The shared queue sends the request, and Volley delivers both callbacks on the main
        // thread, so they may touch views directly.
        MySingleton.getInstance(BrowseCategoryActivity.this).addToRequestQueue(jsonObjReq);

    }

    /**
     * Locks the screen to its current orientation, then shows a dialog that the user cannot
     * cancel. A rotation during the request would otherwise recreate the activity while the dialog
     * is up.
     */
    private void showProgressDialog(){
        // The configuration reports only portrait or landscape, so the lock is one of those two
        // fixed values.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        mDialog = new Dialog(BrowseCategoryActivity.this);
        mDialog.setCancelable(false);
        // A transparent window background leaves only the custom layout visible.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.custom_progress_dialog);
        mDialog.show();
    }

    //function for hide ProgressDialog
    private void hideProgressDialog(){
        // Unlocks rotation before dismissing; skipping this would leave the screen fixed after the
        // request ends.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mDialog.dismiss();
    }

    /**
     * Layout click handler for retrying; it repeats the full load, including the Constant reset
     * and the adapter swap.
     */
    public void reload(View view){
        getCategory();
    }

    public void openMenu(View view){
        // START and LEFT are combined so the drawer on the leading edge is targeted.
        drawer.openDrawer(Gravity.START | Gravity.LEFT);
    }

    public void closeMenu(View view){
        drawer.closeDrawer(Gravity.START | Gravity.LEFT);
    }

    /**
     * Each drawer item closes the drawer before starting the next screen on top of this one.
     */
    public void account(View view){
        drawer.closeDrawer(Gravity.START | Gravity.LEFT);
        startActivity(new Intent(BrowseCategoryActivity.this,AccountActivity.class));
    }

    public void projects(View view){
        drawer.closeDrawer(Gravity.START | Gravity.LEFT);
        startActivity(new Intent(BrowseCategoryActivity.this,MyProjectsActivity.class));
    }

    /**
     * Already on this screen, so selecting Browse only closes the drawer.
     */
    public void browse(View view){
        drawer.closeDrawer(Gravity.START | Gravity.LEFT);
    }

    public void message(View view){
        drawer.closeDrawer(Gravity.START | Gravity.LEFT);
        startActivity(new Intent(BrowseCategoryActivity.this,MessagesActivity.class));
    }

    public void notification(View view){
        drawer.closeDrawer(Gravity.START | Gravity.LEFT);
        startActivity(new Intent(BrowseCategoryActivity.this,NotificationActivity.class));
    }

    /**
     * Asks for confirmation first; the logout request is sent only from the Yes button.
     */
    public void logout(View view){
        drawer.closeDrawer(Gravity.START | Gravity.LEFT);
        SweetAlertDialog sDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Confirm Logout")
                .setContentText("Do you want to logout now from this application?")
                .setConfirmText("Yes")
                .setCancelText("Not Now")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();

                        // The body carries the key and the cached user_id, which is "0" if none
                        // was stored.
                        String url = getString(R.string.SERVER_URL)+"User/logout" ;
                        String authKey = getString(R.string.AUTH_KEY);

                        HashMap<String, String> params = new HashMap<>();
                        params.put("secret_key", authKey);
                        params.put("user_id", user_id);

                        if (!BrowseCategoryActivity.this.isFinishing()){
                            showProgressDialog();
                        }

                        // A POST, as in getCategory, with the same 750 s worst case below.
                        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,url, new JSONObject(params), new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response)  {
                                try {
                                    if (!BrowseCategoryActivity.this.isFinishing()) {
                                        hideProgressDialog();
                                    }

                                    String status = response.getString("status");
                                    // On success, commit writes the cleared preferences
                                    // synchronously, so the next screen sees no session. The task
                                    // flags then drop every activity in the stack, and Back cannot
                                    // return here.
                                    if (status.equals("SUCCESS")){
                                        PreferenceManager.getDefaultSharedPreferences(BrowseCategoryActivity.this).edit().clear().commit();
                                        Intent intent = new Intent(BrowseCategoryActivity.this, SignupActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }else{
                                        // Unlike getCategory, these alerts leave the category list
                                        // as it is; they only offer Settings or dismissal.
                                        new SweetAlertDialog(BrowseCategoryActivity.this, SweetAlertDialog.ERROR_TYPE)
                                                .setTitleText("Network Error")
                                                .setContentText("Please check your your internet connection.")
                                                .setConfirmText("Settings")
                                                .setCancelText("Okay")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        sweetAlertDialog.dismissWithAnimation();
                                                        startActivityForResult(
                                                                new Intent(android.provider.Settings.ACTION_SETTINGS), 1);
                                                    }
                                                })
                                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        sweetAlertDialog.dismissWithAnimation();
                                                    }
                                                })
                                                .show();
                                    }


                                }catch (JSONException  e){
                                    if (!BrowseCategoryActivity.this.isFinishing()) {
                                        hideProgressDialog();
                                    }
                                    new SweetAlertDialog(BrowseCategoryActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("Network Error")
                                            .setContentText("Please check your your internet connection.")
                                            .setConfirmText("Settings")
                                            .setCancelText("Okay")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismissWithAnimation();
                                                    startActivityForResult(
                                                            new Intent(android.provider.Settings.ACTION_SETTINGS), 1);
                                                }
                                            })
                                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismissWithAnimation();
                                                }
                                            })
                                            .show();

                                }
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (!BrowseCategoryActivity.this.isFinishing()) {
                                    hideProgressDialog();
                                }
                                new SweetAlertDialog(BrowseCategoryActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Network Error")
                                        .setContentText("Please check your your internet connection.")
                                        .setConfirmText("Settings")
                                        .setCancelText("Okay")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                                startActivityForResult(
                                                        new Intent(android.provider.Settings.ACTION_SETTINGS), 1);
                                            }
                                        })
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                            }
                                        })
                                        .show();

                            }
                        });

                        //make request timeout
                        int socketTimeout = 50000;//50 seconds
                        // Same retry schedule as getCategory: four attempts and up to 750 s in
                        // all.
                        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                        jsObjRequest.setRetryPolicy(policy);

                        MySingleton.getInstance(BrowseCategoryActivity.this).addToRequestQueue(jsObjRequest);

                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });

        sDialog.show();
    }


    /**
     * An open drawer takes the Back press first; only with it closed does the activity handle Back
     * as usual.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.START | Gravity.LEFT)) {
            drawer.closeDrawer(Gravity.START | Gravity.LEFT);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Bottom-menu Browse does nothing here because this is the Browse screen.
     */
    public void red_browse(View view){

    }

    /**
     * Bottom-menu handlers start screens without closing the drawer or finishing this activity, so
     * each tap adds to the back stack.
     */
    public void red_message(View view){
        startActivity(new Intent(BrowseCategoryActivity.this, MessagesActivity.class));
    }

    public void red_projects(View view){
        startActivity(new Intent(BrowseCategoryActivity.this,MyProjectsActivity.class));
    }

    public void red_noti(View view){
        startActivity(new Intent(BrowseCategoryActivity.this, NotificationActivity.class));
    }


    public void red_acc(View view){
        startActivity(new Intent(BrowseCategoryActivity.this, AccountActivity.class));
    }

    /**
     * Shows the empty panel instead of the list; hasCategory sets the opposite pair.
     */
    public void noCategory(){
        noContent.setVisibility(LinearLayout.VISIBLE);
        listcategory.setVisibility(ListView.GONE);
    }

    /**
     * Undoes noCategory, so a later successful load can bring the list back after an earlier
     * failure.
     */
    public void hasCategory(){
        noContent.setVisibility(LinearLayout.GONE);
        listcategory.setVisibility(ListView.VISIBLE);
    }

}
