/*
 * Shows a paged directory of freelancers fetched from the server, inside a navigation drawer whose
 * header shows the user's name, picture and wallet balance from default shared preferences.
 * getDetails posts the filter values held in static Constant fields and builds the list and a new
 * adapter for the first page of ten. When the list is scrolled to its end, a delayed scroll
 * listener adds a "load more" footer, and tapping it calls getloadmore, which appends the next
 * page. The two request paths share offset, loadingMore and listFree, and getDetails resets the
 * first two. The filter screen is opened for result with request code 1, and a RESULT_OK reloads
 * the first page, while the navigation handlers open other screens in a cleared task and logout
 * clears stored preferences once the server confirms.
 */
package tech.velnozo.boontech.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.velnozo.boontech.Adapter.FreelancerDirectoryAdapter;
import tech.velnozo.boontech.Helper.CircleTransform;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.Helper.MySingleton;
import tech.velnozo.boontech.R;

public class FreelancerDiretoryActivity extends AppCompatActivity {
    DrawerLayout drawer;
    private TextView balance;
    private ImageView menuprofile,filter;
    private TextView menuname;
    /**
     * Profile values read once in onCreate from default shared preferences; user_id falls back to
     * "0" and is what logout sends, while the others fall back to empty strings.
     */
    private String user_id, user_name,wallet_bal,fname,lname,pro_pic;
    private LinearLayout account_back;
    private ImageView account_icon;
    private TextView account_text;
    private View account_stripe;
    NavigationView navigationView;

    /**
     * Only one of the list and noContent is meant to be visible; getDetails and its error dialogs
     * switch between them.
     */
    private ListView listviewFreelancedirect;
    private LinearLayout noContent;

    /**
     * Holds the progress dialog most recently built by showProgressDialog; hideProgressDialog
     * dismisses whichever dialog is stored here.
     */
    Dialog mDialog;
    /**
     * Created in getDetails on each successful first-page response and notified by getloadmore
     * after rows are appended.
     */
    FreelancerDirectoryAdapter adapter;

    /**
     * One map per freelancer row, keyed by the names used when parsing; getDetails replaces the
     * whole list, while getloadmore appends to it.
     */
    ArrayList<HashMap<String, String>> listFree;
    /**
     * Inflated once in onCreate and then added or removed as the list footer; it holds the
     * loadMore button that triggers getloadmore.
     */
    View footerView;
    /**
     * Count of rows received so far, sent as the request offset. getDetails resets it to 0, and
     * each successful page adds its row count, e.g. 0, then 10, then 20.
     */
    private int offset = 0;
    // Set while a page is pending or after the last page; a full load clears it.
    private boolean loadingMore = false;
    /**
     * Passed to the filter screen as extras; nothing in this class assigns them after these
     * starting values.
     */
    private String min_price="0",max_price="1000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_freelancer_diretory);

        // Every missing preference key falls back to the default given here, so the header code
        // below works with empty strings rather than nulls.
        user_id = PreferenceManager.getDefaultSharedPreferences(FreelancerDiretoryActivity.this).getString("user_id", "0");
        user_name = (PreferenceManager.getDefaultSharedPreferences(FreelancerDiretoryActivity.this).getString("user_name", ""));
        wallet_bal = PreferenceManager.getDefaultSharedPreferences(this).getString("wallet_balance","");
        pro_pic = (PreferenceManager.getDefaultSharedPreferences(FreelancerDiretoryActivity.this).getString("profile_picture", ""));
        fname = (PreferenceManager.getDefaultSharedPreferences(FreelancerDiretoryActivity.this).getString("fname", ""));
        lname = (PreferenceManager.getDefaultSharedPreferences(FreelancerDiretoryActivity.this).getString("lname", ""));
        wallet_bal = PreferenceManager.getDefaultSharedPreferences(FreelancerDiretoryActivity.this).getString("wallet_balance", "");

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The header is child 0 of the NavigationView, so the balance, picture and name views are
        // looked up inside it rather than in the activity layout.
        View hView = navigationView.getHeaderView(0);

        balance = (TextView) hView.findViewById(R.id.balance);
        menuprofile = (ImageView) hView.findViewById(R.id.menuprofile);
        menuname = (TextView) hView.findViewById(R.id.menuname);

        // These four views mark the account entry of the drawer menu as the current one, using the
        // focus background, primary-colour icon tint, white text and focus stripe.
        account_back =  (LinearLayout) drawer.findViewById(R.id.account_back);
        account_back.setBackground(getDrawable(R.drawable.bottom_menu_background_focus));

        account_icon =  (ImageView) drawer.findViewById(R.id.account_icon);
        account_icon.setImageTintList(ColorStateList.valueOf(getColor(R.color.colorPrimary)));

        account_text =  (TextView) drawer.findViewById(R.id.account_text);
        account_text.setTextColor(getColor(R.color.white));

        account_stripe =  drawer.findViewById(R.id.account_stripe);
        account_stripe.setBackground(getDrawable(R.drawable.bottom_menu_stripe_focus));

        // Shows "fname lname" when fname is non-empty and not "null" or "NULL", or when lname is
        // non-empty and not "null" or "NULL". Otherwise it falls back to user_name.
        if((!fname.equals("") && !fname.equals("null") && !fname.equals(null) && !fname.equals("NULL"))  || !lname.equals("") && !lname.equals("null") && !lname.equals(null) && !lname.equals("NULL")) {
            menuname.setText(fname + " " + lname);
        } else {
            menuname.setText(user_name);
        }

        // Picasso loads the picture asynchronously, crops it through CircleTransform, and shows
        // the default profile drawable while loading and on failure. With no stored picture name,
        // no load is started and the view keeps its layout image.
        if(!pro_pic.isEmpty()) {
            String DpUrl = "https://profiles.example/profile_image/" + pro_pic;
            Picasso.with(this)
                    .load(DpUrl)
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.profile)
                    .error(R.drawable.profile)
                    .into(menuprofile);
        }
        // The balance is shown only when one is stored, prefixed with a dollar sign; a stored
        // "12.50" becomes "$ 12.50".
        if(!wallet_bal.equals("")) {
            balance.setText("$ " + wallet_bal);
        }

        listviewFreelancedirect = (ListView) drawer.findViewById(R.id.listviewFreelancedirect);
        noContent = (LinearLayout) drawer.findViewById(R.id.noContent);

        // Inflating with a null parent and attach set to false yields a detached view, which
        // ListView can then take as a footer.
        LayoutInflater inflater1 = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater1.inflate(R.layout.load_more, null, false);

        // Resets the static filter fields that both request builders read, so this screen starts
        // with empty category, keyword, skill, online and rating values and an hourly range sent
        // as "0,1000".
        Constant.PRO_CAT_ID = "";
        Constant.PROJECT_SEARCH_STRING= "";
        Constant.PROJECT_SEARCH_SKILL = new ArrayList<>();
        Constant.ONLINE_TYPE = "";
        Constant.HOURLY_FROM_PRICE = "0";
        Constant.RVW_RATE = "";
        Constant.HOURLY_TO = "1000";

        // The filter screen gets the current price bounds and is started with request code 1;
        // onActivityResult reloads the first page when it finishes with RESULT_OK.
        filter = (ImageView) drawer.findViewById(R.id.filter);
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent filter_freelancer = new Intent(FreelancerDiretoryActivity.this, FreelancerFilterActivity.class);
                filter_freelancer.putExtra("min_price",min_price);
                filter_freelancer.putExtra("max_price",max_price);
                startActivityForResult(filter_freelancer, 1);
            }
        });

        // Assigned before any request so the field is not null before the first response arrives;
        // getDetails swaps in a new list on success.
        listFree = new ArrayList<>();
        // The scroll listener is attached 200 ms later, via a Handler on the main looper, so it
        // runs on the UI thread. Its fields start fresh.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Shows a "load more" footer once the list has been scrolled to its end
                listviewFreelancedirect.setOnScrollListener(new AbsListView.OnScrollListener() {
                    // Positions cached by onScroll and read by isScrollCompleted, because
                    // onScrollStateChanged is not passed the positions itself.
                    private int currentFirstVisibleProj = 0;
                    private int currentVisibleProjCount = 0;
                    private int totalProjCount = 0, currentScrollState = 0;
                    private int ProjCount = offset;

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        currentFirstVisibleProj = firstVisibleItem;
                        currentVisibleProjCount = visibleItemCount;
                        totalProjCount = totalItemCount;
                    }

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // The end check runs only on state changes, and it requires
                        // SCROLL_STATE_IDLE, so the footer appears once a drag or fling has come
                        // to rest.
                        this.currentScrollState = scrollState;
                        this.isScrollCompleted();
                    }

                    // The end is reached when the last row is visible, that is when totalItemCount
                    // equals the first visible index plus the visible count. With 10 rows, first
                    // visible 3 and 7 visible, 3 + 7 = 10, so the footer is added. The adapter
                    // must also hold more than 9 rows, matching the page size of 10, so a first
                    // page shorter than a full page gets no footer.
                    private void isScrollCompleted() {
                        int listSize = listviewFreelancedirect.getAdapter().getCount();
                        if (this.currentFirstVisibleProj >= 0 && listSize > 9 &&
                                this.currentScrollState == SCROLL_STATE_IDLE &&
                                this.totalProjCount == this.currentFirstVisibleProj + this.currentVisibleProjCount) {
                            // loadingMore lets the footer be added once per page. Success, a
                            // server error, a parse error and a network error set it back to
                            // false. NO_FREELANCER leaves it true, so the footer is not shown
                            // again until getDetails loads anew.
                            if (!loadingMore) {
                                loadingMore = true;
                                ProjCount = offset;
                                listviewFreelancedirect.addFooterView(footerView);

                                // The same footer view is reused, so each time it is added this
                                // listener replaces the one set before.
                                LinearLayout loadMore = (LinearLayout) footerView.findViewById(R.id.loadMore);

                                loadMore.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getloadmore();
                                    }
                                });

                            }
                        }
                    }

                    // Requests the next page of 10 from the current offset, with the same Constant
                    // filter values getDetails sends, and appends the rows to listFree.
                    public void getloadmore() {
                        String URL = getString(R.string.SERVER_URL) + "freelancer/get_freelancer";
                        String SECRET_KEY = getString(R.string.AUTH_KEY);

                        Map<String, String> jsonParams = new HashMap<String, String>();
                        jsonParams.put("secret_key", SECRET_KEY);
                        jsonParams.put("limit", String.valueOf(10));
                        jsonParams.put("offset", String.valueOf(offset));
                        jsonParams.put("category_id", String.valueOf(Constant.PRO_CAT_ID));
                        // Skills are joined with commas; an empty skill list sends an empty
                        // string.
                        jsonParams.put("skills", TextUtils.join(",", Constant.PROJECT_SEARCH_SKILL));
                        // The hourly range goes out as a single "from,to" string, which is
                        // "0,1000" with the values set in onCreate.
                        jsonParams.put("hourlyrate", Constant.HOURLY_FROM_PRICE + "," + Constant.HOURLY_TO);
                        jsonParams.put("online", String.valueOf(Constant.ONLINE_TYPE));
                        jsonParams.put("keyword", String.valueOf(Constant.PROJECT_SEARCH_STRING));
                        jsonParams.put("rate", String.valueOf(Constant.RVW_RATE));

                        // No progress dialog is shown once the activity is finishing; the response
                        // handlers use the same guard before hiding it.
                        if (!isFinishing()) {
                            showProgressDialog();
                        }


                        // The footer is taken off before the request goes out, so it cannot be
                        // tapped twice for the same page. loadingMore stays true until a response
                        // arrives, which keeps isScrollCompleted from adding it back meanwhile.
                        listviewFreelancedirect.removeFooterView(footerView);

                        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, URL, new JSONObject(jsonParams), new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.e("Response", response.toString());
                                try {

                                    if (!isFinishing()) {
                                        hideProgressDialog();
                                    }
                                    // The status string picks the branch; a response without a
                                    // "status" key throws JSONException and is handled by the
                                    // catch block below.
                                    String mainStatus = response.getString("status");
                                    if (mainStatus.equals("SUCCESS")) {
                                        // The freelancers value is read as a string and parsed
                                        // again as a JSONArray.
                                        String FreeArray = response.getString("freelancers");
                                        JSONArray FreeListArray = new JSONArray(FreeArray);

                                        // offset grows by the size of this page before the rows
                                        // are built; with 10 rows already shown and 10 arriving it
                                        // goes from 10 to 20.
                                        offset += FreeListArray.length();
                                        String Skill_List="";

                                        for (int i = 0; i < FreeListArray.length(); i++) {
                                            // Each entry holds userdata as a JSON string that is
                                            // parsed again, and skills, which is stored as its raw
                                            // string. Any missing key in any entry throws
                                            // JSONException and ends the loop.
                                            String freelance_list = FreeListArray.getJSONObject(i).getString("userdata");
                                            Skill_List = FreeListArray.getJSONObject(i).getString("skills");

                                            JSONObject jsonObject = new JSONObject(freelance_list);

                                            String FNAME = jsonObject.getString("fname");
                                            String LNAME = jsonObject.getString("lname");
                                            String USER_NAME = jsonObject.getString("user_name");
                                            String COUNTRY_ID = jsonObject.getString("Country");
                                            String HOURLYRATE = jsonObject.getString("hourly_rate");
                                            String BASIC_SUMMERY = jsonObject.getString("basic_summary");
                                            String PROFILE_PICTURE = jsonObject.getString("profile_picture");
                                            String USER_ID = jsonObject.getString("user_id");
                                            String FREELANCER_RATING = jsonObject.getString("freelancer_avg_review");
                                            // Most row keys are literal strings, while the
                                            // freelancer id and picture use the key names defined
                                            // in Constant.
                                            HashMap<String, String> results = new HashMap<>();
                                            results.put("FNAME", FNAME);
                                            results.put("LNAME", LNAME);
                                            results.put("COUNTRY_ID", COUNTRY_ID);
                                            results.put("BASIC_SUMMERY", BASIC_SUMMERY);
                                            results.put("HOURLYRATE", HOURLYRATE);
                                            results.put("FREELANCER_RATING", FREELANCER_RATING);
                                            results.put("USER_NAME", USER_NAME);
                                            results.put(Constant.FREELANCER_ID, USER_ID);
                                            results.put(Constant.PRO_IMG, PROFILE_PICTURE);
                                            results.put("SKILL_LIST", Skill_List);
                                            listFree.add(results);
                                        }

                                        // The rows were appended to the listFree that getDetails
                                        // passed when creating the adapter, and the adapter is
                                        // then told its data changed.
                                        adapter.notifyDataSetChanged();
                                        // The scroll target is offset minus one less than the page
                                        // length: with 10 old rows and 10 new ones, offset is 20
                                        // and the list scrolls to position 20 − 9 = 11.
                                        listviewFreelancedirect.smoothScrollToPosition(offset - (FreeListArray.length() - 1));

                                        // Clearing the flag lets isScrollCompleted add the footer
                                        // again when the new end of the list is reached.
                                        loadingMore = false;
                                    } else if (mainStatus.equals("NO_FREELANCER")) {

                                        Toast.makeText(FreelancerDiretoryActivity.this, "No More Data Available", Toast.LENGTH_SHORT).show();
                                        loadingMore = true;

                                    } else {
                                        // Any status other than SUCCESS or NO_FREELANCER is
                                        // reported with the same network error dialog used for a
                                        // failed request.
                                        loadingMore = false;
                                        new SweetAlertDialog(FreelancerDiretoryActivity.this, SweetAlertDialog.ERROR_TYPE)
                                                .setTitleText("Network Error")
                                                .setContentText("Please check your your internet connection.")
                                                .setConfirmText("Settings")
                                                .setCancelText("Okay")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        sDialog.dismissWithAnimation();
                                                        // Settings is opened with request code 1, the same
                                                        // code as the filter screen, so onActivityResult
                                                        // reloads only if that screen returns RESULT_OK.
                                                        startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                                    }
                                                })
                                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        sDialog.dismissWithAnimation();
                                                    }
                                                })
                                                .show();
                                    }
                                } catch (JSONException e) {
                                    // A parse failure clears the flag and hides the progress
                                    // dialog, so the footer can be added again from the end of the
                                    // list.
                                    loadingMore = false;
                                    Log.e("Response", e.toString());
                                    if (!isFinishing()) {
                                        hideProgressDialog();
                                    }
                                    new SweetAlertDialog(FreelancerDiretoryActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("Network Error")
                                            .setContentText("Please check your your internet connection.")
                                            .setConfirmText("Settings")
                                            .setCancelText("Okay")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismissWithAnimation();
                                                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                                }
                                            })
                                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismissWithAnimation();
                                                }
                                            })
                                            .show();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Volley calls this once the request has failed, after its
                                // retries; the flag is cleared just as for a parse failure.
                                loadingMore = false;
                                Log.e("Response", error.toString());
                                if (!isFinishing()) {
                                    hideProgressDialog();
                                }
                                new SweetAlertDialog(FreelancerDiretoryActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Network Error")
                                        .setContentText("Please check your your internet connection.")
                                        .setConfirmText("Settings")
                                        .setCancelText("Okay")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                            }
                                        })
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                            }
                                        })
                                        .show();
                            }
                        });

                        // Each attempt may wait up to 50000 ms, and the policy allows three
                        // retries with Volley's default backoff multiplier before the error
                        // listener runs.
                        int socketTimeout = 50000;
                        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                        jsonObjReq.setRetryPolicy(policy);
                        // The request is queued through MySingleton, obtained with this activity
                        // as context.
                        MySingleton.getInstance(FreelancerDiretoryActivity.this).addToRequestQueue(jsonObjReq);
                    }
                });
            }
        }, 200L);

        // The first page is requested right away, while the scroll listener is only attached once
        // the 200 ms delay has passed.
        getDetails();
    }

    /**
     * Loads the first page: resets offset and loadingMore, posts the Constant filter values, and
     * on success builds a new listFree and a new adapter. It runs from onCreate, reload and
     * onActivityResult.
     */
    public void getDetails() {

        // Starting from 0 makes a changed filter begin at its first page, and clearing loadingMore
        // re-enables the footer after a NO_FREELANCER answer to getloadmore.
        offset = 0;
        loadingMore = false;

        String URL = getString(R.string.SERVER_URL)+"freelancer/get_freelancer";
        String SECRET_KEY = getString(R.string.AUTH_KEY);

        Map<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("secret_key", SECRET_KEY);
        jsonParams.put("limit", String.valueOf(10));
        jsonParams.put("offset", String.valueOf(offset));
        jsonParams.put("category_id", String.valueOf(Constant.PRO_CAT_ID));
        jsonParams.put("skills", TextUtils.join(",", Constant.PROJECT_SEARCH_SKILL));
        jsonParams.put("hourlyrate",  Constant.HOURLY_FROM_PRICE+","+Constant.HOURLY_TO);
        jsonParams.put("online", String.valueOf(Constant.ONLINE_TYPE));
        jsonParams.put("keyword", String.valueOf(Constant.PROJECT_SEARCH_STRING));
        jsonParams.put("rate", String.valueOf(Constant.RVW_RATE));

        if(!isFinishing()) {
            showProgressDialog();
        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                URL, new JSONObject(jsonParams), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("Response", response.toString());
                try {

                    // The progress dialog is hidden before the status is checked, so every branch
                    // below, including the error dialog, runs with it gone.
                    if(!isFinishing()) {
                        hideProgressDialog();
                    }
                    String mainStatus = response.getString("status");

                    if(mainStatus.equals("SUCCESS")) {

                        String FreeArray = response.getString("freelancers");
                        JSONArray FreeListArray = new JSONArray(FreeArray);

                        // offset was reset to 0 above, so afterwards it equals the number of rows
                        // shown, e.g. 10 for a full page.
                        offset += FreeListArray.length();
                        // A fresh list is built and the adapter below is created on it. A SUCCESS
                        // with an empty array therefore shows an empty, visible list rather than
                        // noContent.
                        listFree = new ArrayList<>();
                        String skill_List="";
                        for (int i = 0; i < FreeListArray.length(); i++)
                        {
                            String freelance_list = FreeListArray.getJSONObject(i).getString("userdata");
                            skill_List = FreeListArray.getJSONObject(i).getString("skills");

                            JSONObject jsonObject = new JSONObject(freelance_list);

                            String FNAME = jsonObject.getString("fname");
                            String LNAME =jsonObject.getString("lname");
                            String USER_NAME =jsonObject.getString("user_name");
                            String COUNTRY_ID =jsonObject.getString("Country");
                            String HOURLYRATE =jsonObject.getString("hourly_rate");
                            String BASIC_SUMMERY =jsonObject.getString("basic_summary");
                            String PROFILE_PICTURE = jsonObject.getString("profile_picture");
                            String USER_ID = jsonObject.getString("user_id");
                            String FREELANCER_RATING = jsonObject.getString("freelancer_avg_review");
                            HashMap<String, String> results = new HashMap<>();
                            results.put("FNAME", FNAME);
                            results.put("LNAME", LNAME);
                            results.put("COUNTRY_ID", COUNTRY_ID);
                            results.put("BASIC_SUMMERY",BASIC_SUMMERY);
                            results.put("HOURLYRATE",HOURLYRATE);
                            results.put("FREELANCER_RATING",FREELANCER_RATING);
                            results.put("USER_NAME",USER_NAME);
                            results.put(Constant.FREELANCER_ID, USER_ID);
                            results.put(Constant.PRO_IMG, PROFILE_PICTURE);
                            results.put("SKILL_LIST", skill_List);
                            listFree.add(results);
                        }

                        // Setting a new adapter replaces every earlier row, so a reload after
                        // filtering does not mix old and new results.
                        adapter = new FreelancerDirectoryAdapter(FreelancerDiretoryActivity.this, listFree);
                        listviewFreelancedirect.setAdapter(adapter);

                        listviewFreelancedirect.setVisibility(View.VISIBLE);
                        noContent.setVisibility(View.GONE);

                    } else if(mainStatus.equals("NO_FREELANCER")) {
                        // The list is hidden and noContent shown; an adapter from an earlier load
                        // stays attached but out of sight.
                        listviewFreelancedirect.setVisibility(View.GONE);
                        noContent.setVisibility(View.VISIBLE);

                    } else {
                        // In the first-page error dialogs both buttons also hide the list and show
                        // noContent before dismissing, unlike the load-more dialogs, which leave
                        // the list as it was.
                        new SweetAlertDialog(FreelancerDiretoryActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Network Error")
                                .setContentText("Please check your your internet connection.")
                                .setConfirmText("Settings")
                                .setCancelText("Okay")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        listviewFreelancedirect.setVisibility(View.GONE);
                                        noContent.setVisibility(View.VISIBLE);
                                        sDialog.dismissWithAnimation();
                                        startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                    }
                                })
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        listviewFreelancedirect.setVisibility(View.GONE);
                                        noContent.setVisibility(View.VISIBLE);
                                        sDialog.dismissWithAnimation();
                                    }
                                })
                                .show();

                    }
                } catch (JSONException e) {
                    // A parse failure here shows the same dialog, and either button leaves
                    // noContent in place of the list; loadingMore keeps the false value set at the
                    // start.
                    Log.e("Response", e.toString());
                    if(!isFinishing()) {
                        hideProgressDialog();
                    }
                    new SweetAlertDialog(FreelancerDiretoryActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Network Error")
                            .setContentText("Please check your your internet connection.")
                            .setConfirmText("Settings")
                            .setCancelText("Okay")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    listviewFreelancedirect.setVisibility(View.GONE);
                                    noContent.setVisibility(View.VISIBLE);
                                    sDialog.dismissWithAnimation();
                                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                }
                            })
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    listviewFreelancedirect.setVisibility(View.GONE);
                                    noContent.setVisibility(View.VISIBLE);
                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The request failed after its retries; the progress dialog is hidden and either
                // dialog button leaves noContent showing.
                Log.e("Response", error.toString());
                if(!isFinishing()) {
                    hideProgressDialog();
                }
                new SweetAlertDialog(FreelancerDiretoryActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Network Error")
                        .setContentText("Please check your your internet connection.")
                        .setConfirmText("Settings")
                        .setCancelText("Okay")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                listviewFreelancedirect.setVisibility(View.GONE);
                                noContent.setVisibility(View.VISIBLE);
                                sDialog.dismissWithAnimation();
                                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                listviewFreelancedirect.setVisibility(View.GONE);
                                noContent.setVisibility(View.VISIBLE);
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }
        });

        // Same timeout and retry settings as getloadmore: up to 50000 ms per attempt and three
        // retries.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);
        MySingleton.getInstance(FreelancerDiretoryActivity.this).addToRequestQueue(jsonObjReq);

    }

    /**
     * Request code 1 is used both for the filter screen and for the Settings screen opened from
     * error dialogs; either one reloads the first page only when it returns RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            getDetails();
        }
    }

    /**
     * Pins the orientation the screen has now, so it does not rotate while a request is in flight;
     * any orientation other than portrait is pinned as landscape. The dialog cannot be cancelled,
     * so Back does not close it, and its transparent window background leaves only the custom
     * progress layout visible.
     */
    private void showProgressDialog() {

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // A new Dialog is built on each call and stored in mDialog in place of the previous
        // reference.
        mDialog= new Dialog(this);
        mDialog.setCancelable(false);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setContentView(R.layout.custom_progress_dialog);
        mDialog.show();
    }

    /**
     * Releases the orientation lock with UNSPECIFIED and dismisses mDialog; it needs
     * showProgressDialog to have run first, since mDialog is only assigned there.
     */
    private void hideProgressDialog() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        mDialog.dismiss();
    }

    /**
     * Has the (View) signature used by layout onClick attributes; it reloads from the first page
     * with the current Constant filters.
     */
    public void reload(View view) {
        getDetails();
    }

    /**
     * The drawer is opened and closed on the START edge, the same edge onBackPressed checks.
     */
    public void openMenu(View view) {
        drawer.openDrawer(Gravity.START);
    }

    public void closeMenu(View view) {
        drawer.closeDrawer(Gravity.START);
    }

    /**
     * Only closes the drawer, since the account entry is the one marked as current in onCreate.
     */
    public void account(View view) {
        drawer.closeDrawer(Gravity.START);
    }

    /**
     * NEW_TASK together with CLEAR_TASK clears the current task, so the target becomes its root
     * and Back does not return here. projects, browse, message and notification all follow this
     * pattern after closing the drawer.
     */
    public void projects(View view) {
        drawer.closeDrawer(Gravity.START);
        final Intent intent = new Intent(FreelancerDiretoryActivity.this, MyProjectsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void browse(View view) {
        drawer.closeDrawer(Gravity.START);
        final Intent intent = new Intent(FreelancerDiretoryActivity.this, BrowseCategoryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void message(View view) {
        drawer.closeDrawer(Gravity.START);
        final Intent intent = new Intent(FreelancerDiretoryActivity.this, MessagesActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void notification(View view) {
        drawer.closeDrawer(Gravity.START);
        final Intent intent = new Intent(FreelancerDiretoryActivity.this, NotificationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Asks for confirmation first; only the Yes button sends the logout request, with the stored
     * user_id and the secret key from resources.
     */
    public void logout(View view) {
        drawer.closeDrawer(Gravity.START);
        SweetAlertDialog sDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Confirm Logout")
                .setContentText("Do you want to logout now from this application?")
                .setConfirmText("Yes")
                .setCancelText("Not Now")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        String URL = getString(R.string.SERVER_URL) + "User/logout";
                        String SECRET_KEY = getString(R.string.AUTH_KEY);

                        Map<String, String> jsonParams = new HashMap<String, String>();
                        jsonParams.put("secret_key", SECRET_KEY);
                        jsonParams.put("user_id", user_id);

                        if(!isFinishing()) {
                            showProgressDialog();
                        }

                        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                                URL, new JSONObject(jsonParams), new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                                try {

                                    if(!isFinishing()) {
                                        hideProgressDialog();
                                    }
                                    String mainStatus = response.getString("status");

                                    if(mainStatus.equals("SUCCESS")) {

                                        // commit writes synchronously, so every stored preference,
                                        // including user_id and the wallet balance, is cleared
                                        // before the sign-up screen starts in a cleared task.
                                        PreferenceManager.getDefaultSharedPreferences(FreelancerDiretoryActivity.this).edit().clear().commit();
                                        final Intent intent = new Intent(FreelancerDiretoryActivity.this, SignupActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);

                                    } else {
                                        // Any status other than SUCCESS keeps the stored
                                        // preferences and shows the network error dialog instead.
                                        new SweetAlertDialog(FreelancerDiretoryActivity.this, SweetAlertDialog.ERROR_TYPE)
                                                .setTitleText("Network Error")
                                                .setContentText("Please check your your internet connection.")
                                                .setConfirmText("Settings")
                                                .setCancelText("Okay")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        sDialog.dismissWithAnimation();
                                                        startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                                    }
                                                })
                                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        sDialog.dismissWithAnimation();
                                                    }
                                                })
                                                .show();
                                    }

                                } catch (JSONException e) {
                                    if(!isFinishing()) {
                                        hideProgressDialog();
                                    }
                                    new SweetAlertDialog(FreelancerDiretoryActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("Network Error")
                                            .setContentText("Please check your your internet connection.")
                                            .setConfirmText("Settings")
                                            .setCancelText("Okay")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismissWithAnimation();
                                                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                                }
                                            })
                                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismissWithAnimation();
                                                }
                                            })
                                            .show();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if(!isFinishing()) {
                                    hideProgressDialog();
                                }
                                new SweetAlertDialog(FreelancerDiretoryActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Network Error")
                                        .setContentText("Please check your your internet connection.")
                                        .setConfirmText("Settings")
                                        .setCancelText("Okay")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                            }
                                        })
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                            }
                                        })
                                        .show();
                            }
                        });

                        int socketTimeout = 50000;
                        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                        jsonObjReq.setRetryPolicy(policy);
                        MySingleton.getInstance(FreelancerDiretoryActivity.this).addToRequestQueue(jsonObjReq);
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                });
        sDialog.show();
    }

    /**
     * Back first closes an open drawer and leaves the screen only when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {
        if(drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * These handlers switch screens with the same cleared-task flags as the drawer handlers, but
     * without touching the drawer.
     */
    public void red_browse(View view) {
        Intent intent = new Intent(FreelancerDiretoryActivity.this, BrowseCategoryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void red_projects(View view) {
        Intent intent = new Intent(FreelancerDiretoryActivity.this, MyProjectsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void red_noti(View view) {
        Intent intent = new Intent(FreelancerDiretoryActivity.this, NotificationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void red_acc(View view) {
    }

    public void red_message(View view) {
        Intent intent = new Intent(FreelancerDiretoryActivity.this, MessagesActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

}
