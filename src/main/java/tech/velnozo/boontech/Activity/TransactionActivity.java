/*
 * Shows the user's transaction history as a paged list on a screen with a navigation drawer, and
 * sends drawer and bottom-bar taps to other screens. onCreate fills the drawer header from default
 * SharedPreferences, attaches a scroll listener after a short delay and calls getTransactions,
 * which resets offset and loadingMore and loads the first 10 rows. When the user stops at the
 * bottom of at least 10 rows, a footer appears whose tap calls getloadmore to append the next page
 * from offset. Each request brackets its network call with showProgressDialog and
 * hideProgressDialog. logout also clears preferences and restarts at the sign-up screen.
 */
package tech.velnozo.boontech.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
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
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.crashlytics.android.Crashlytics;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.velnozo.boontech.Adapter.TransactionAdapter;
import tech.velnozo.boontech.Helper.CircleTransform;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.Helper.MySingleton;
import tech.velnozo.boontech.R;

/**
 * The list state lives in fields shared by the first-page and load-more paths. Volley delivers
 * responses on the main thread by default, the same thread that runs the scroll listener and click
 * handlers, so these fields are read and written from one thread.
 */
public class TransactionActivity extends AppCompatActivity {
    /**
     * Copied from default SharedPreferences in onCreate. user_id falls back to "0" when no id is
     * stored and is sent with every request, while the other values only fill the drawer header.
     */
    private String user_id, user_name, fname, lname, pro_pic,wallet_bal;
    /**
     * Count of rows received since the last full load, and also the start index sent with the next
     * page request. getTransactions sets it to 0 and each SUCCESS adds the length of the returned
     * array, so two full pages of 10 leave it at 20.
     */
    private int offset = 0;
    // Set while a page is pending or after the last page; a full load clears it.
    private boolean loadingMore = false;
    private LinearLayout noContent;
    /**
     * Row data behind the list. getTransactions replaces it with a new list on each successful
     * first page and getloadmore appends to it. It stays null until a first page succeeds, but the
     * load-more footer can only appear once an adapter with at least 10 rows exists, so
     * getloadmore never runs before that.
     */
    ArrayList<HashMap<String, String>> listTransactionDetails;
    private ListView listviewTransaction;
    /**
     * Built anew on each successful first page; getloadmore only calls notifyDataSetChanged on it.
     */
    private TransactionAdapter adapter;
    /**
     * These three views sit inside the navigation header, so onCreate finds them through
     * getHeaderView(0) rather than through the activity layout.
     */
    private TextView balance;
    private TextView menuname;
    private ImageView menuprofile;
    //Drawer Menu
    DrawerLayout drawer;
    NavigationView navigationView;
    /**
     * Parts of the drawer's account entry; onCreate switches them to the focus background, focus
     * stripe and highlight colors.
     */
    private LinearLayout account_back;
    private ImageView account_icon;
    private TextView account_text;
    private View account_stripe;
    /**
     * Load-more row inflated once in onCreate, then added to and removed from the list again for
     * each page.
     */
    View footerView;
    /**
     * Progress dialog from the most recent showProgressDialog call. It is null until the first
     * show, so hideProgressDialog must only follow a show.
     */
    Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts Crashlytics crash reporting through Fabric for this context before any layout
        // work.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_transaction);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Get a NavigationView object from the layout
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        // These lookups go through drawer, so the ids must live inside the drawer layout's view
        // tree.
        account_back = (LinearLayout) drawer.findViewById(R.id.account_back);
        // Context.getDrawable(int) and setImageTintList need API level 21, and
        // Context.getColor(int) needs API level 23.
        account_back.setBackground(getDrawable(R.drawable.bottom_menu_background_focus));
        account_icon = (ImageView) drawer.findViewById(R.id.account_icon);
        account_icon.setImageTintList(ColorStateList.valueOf(getColor(R.color.colorPrimary)));
        account_text = (TextView) drawer.findViewById(R.id.account_text);
        account_text.setTextColor(getColor(R.color.white));
        account_stripe = drawer.findViewById(R.id.account_stripe);
        account_stripe.setBackground(getDrawable(R.drawable.bottom_menu_stripe_focus));
        listviewTransaction = (ListView) drawer.findViewById(R.id.listviewTransaction);
        // Get the shared preferences
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(TransactionActivity.this);
        // Missing keys fall back to "0" for the id and to empty strings for the rest. The header
        // code below treats an empty string and the literal texts "null" and "NULL" as absent.
        user_id = preferences.getString("user_id", "0");
        user_name = preferences.getString("user_name", "");
        wallet_bal = preferences.getString("wallet_balance", "");
        pro_pic = preferences.getString("profile_picture", "");
        fname = preferences.getString("fname", "");
        lname = preferences.getString("lname", "");
        // The header is the NavigationView's first header view, so its children are searched from
        // it.
        View header = navigationView.getHeaderView(0);
        balance = (TextView) header.findViewById(R.id.balance);
        menuprofile = (ImageView) header.findViewById(R.id.menuprofile);
        menuname = (TextView) header.findViewById(R.id.menuname);
        // Shows first and last name when either one holds a real value, otherwise the user name.
        // For example, fname "null" and lname "" both fail the test, so user_name is shown.
        if((!fname.equals("") && !fname.equals("null") && !fname.equals(null) && !fname.equals("NULL")) || (!lname.equals("") && !lname.equals("null") && !lname.equals(null) && !lname.equals("NULL"))) {
            menuname.setText(fname + " " + lname);
        }
        else{
            menuname.setText(user_name);
        }
        // An empty picture name skips loading and leaves the image set by the layout. Otherwise
        // the stored file name is appended to the base URL.
        if(!pro_pic.isEmpty()) {
            String URL = "https://app.example/profile_image/" + pro_pic;
            // Picasso loads in the background, crops the image to a circle through
            // CircleTransform, and shows the profile drawable while loading and again if the load
            // fails.
            Picasso.with(TransactionActivity.this).load(URL).transform(new CircleTransform()).placeholder(R.drawable.profile).error(R.drawable.profile).into(menuprofile);
        }
        // With no stored balance the text view keeps its layout text. Otherwise the stored string
        // is shown with a "$ " prefix and is not parsed.
        if(!wallet_bal.equals(""))
        {
            balance.setText("$ "+wallet_bal);
        }

        noContent = (LinearLayout) findViewById(R.id.noContent);

        // The footer is inflated with a null root and left unattached, because ListView attaches
        // it later through addFooterView.
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(tech.velnozo.boontech.Activity.TransactionActivity.this.LAYOUT_INFLATER_SERVICE);
        footerView = layoutInflater.inflate(R.layout.load_more, null, false);

        //Scroll
        Handler handler = new Handler();
        // Handler() binds to the calling thread's looper, so the listener is installed on the main
        // thread about 200 ms after onCreate. Scroll changes before then are not tracked.
        handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Detects an idle stop at the bottom of the list and offers a
                                    // load-more footer. onScroll stores the latest geometry, and
                                    // onScrollStateChanged checks it each time the scroll state
                                    // changes.
                                    listviewTransaction.setOnScrollListener(new AbsListView.OnScrollListener() {
                                        // Last reported first visible position, visible count,
                                        // total count and scroll state. ProjCount copies offset
                                        // whenever a footer is offered.
                                        int currentFirstVisibleProj = 0,
                                                currentVisibleProjCount = 0, totalProjCount = 0, currentScrollState = 0, ProjCount = offset;

                                        @Override
                                        public void onScroll(
                                                AbsListView view,
                                                int firstVisibleItem,
                                                int visibleItemCount,
                                                int totalItemCount) {
                                            // Only records the values. The bottom check waits for
                                            // a state change, so it runs when scrolling settles
                                            // rather than on every onScroll call.
                                            this.currentFirstVisibleProj = firstVisibleItem;
                                            this.currentVisibleProjCount = visibleItemCount;
                                            this.totalProjCount = totalItemCount;
                                        }

                                        @Override
                                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                                            this.currentScrollState = scrollState;
                                            this.isScrollCompleted();
                                        }

                                        // Adds the footer only when all conditions hold: the list
                                        // is idle, the last item is visible, the adapter has at
                                        // least 10 items, and loadingMore is clear. Example: with
                                        // 10 rows and rows 4 to 9 on screen, 4 plus 6 equals the
                                        // total of 10, so the footer is added. A first page of 7
                                        // rows never reaches 10, so load-more never appears for
                                        // it.
                                        private void isScrollCompleted() {
                                            final LinearLayout loadMore;
                                            int totalCount = listviewTransaction.getAdapter().getCount();
                                            if ((this.currentFirstVisibleProj >= 0) && (totalCount > 9) && (this.currentScrollState == SCROLL_STATE_IDLE)
                                                    && (this.totalProjCount == (this.currentFirstVisibleProj + this.currentVisibleProjCount)) && !loadingMore) {
                                                // Setting the flag here stops later scroll stops
                                                // from adding a second footer until a response
                                                // clears it.
                                                loadingMore = true;
                                                ProjCount = offset;
                                                // The footer is attached only now, and getloadmore
                                                // removes it again as soon as it sends its request.
                                                listviewTransaction.addFooterView(footerView);
                                                loadMore = (LinearLayout) footerView.findViewById(R.id.loadMore);
                                                // Loading waits for a tap on the footer rather than
                                                // starting on the scroll itself.
                                                loadMore.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        getloadmore();
                                                    }
                                                });
                                            }
                                        }

                                        // Requests up to 10 rows starting at offset and appends
                                        // them. SUCCESS adds the rows, advances offset and clears
                                        // loadingMore. NO_DATA shows a toast and keeps loadingMore
                                        // set, so the footer is not offered again until
                                        // getTransactions resets it. Any other status, a
                                        // JSONException or a Volley error clears loadingMore and
                                        // shows the network dialog, so the next idle stop at the
                                        // bottom offers the footer again.
                                        public void getloadmore() {
                                            // Same endpoint and body keys as getTransactions; only
                                            // the offset value differs.
                                            final String URL = getString(R.string.SERVER_URL) + "finance/transaction";
                                            final String AUTH_KEY = getString(R.string.AUTH_KEY);
                                            // The body is a JSON object of string values: the
                                            // secret key from string resources, the user id, a
                                            // limit of "10" and the current offset.
                                            HashMap<String, String> params = new HashMap<String, String>();
                                            params.put("secret_key", AUTH_KEY);
                                            params.put("user_id", user_id);
                                            params.put("limit", String.valueOf(10));
                                            params.put("offset", String.valueOf(offset));
                                            // The isFinishing checks skip showing or hiding the
                                            // dialog once the activity is closing.
                                            if (!isFinishing()) {
                                                showProgressDialog();
                                            }
                                            // Removing the footer before sending means one tap
                                            // issues one request.
                                            listviewTransaction.removeFooterView(footerView);
                                            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                                                    URL, new JSONObject(params),
                                                    new Response.Listener<JSONObject>() {

                                                        @Override
                                                        public void onResponse(JSONObject response) {
                                                            // Logs the full response body at error level under
                                                            // the tag "Response".
                                                            Log.e("Response", response.toString());
                                                            try {
                                                                // The dialog is closed before any parsing, so a
                                                                // JSONException thrown below still leaves it
                                                                // dismissed.
                                                                if (!isFinishing()) {
                                                                    hideProgressDialog();
                                                                }
                                                                String status = response.getString("status");
                                                                if (status.equals("SUCCESS")) {
                                                                    // The value is read as a string and parsed again.
                                                                    // org.json's getString also turns a nested array
                                                                    // into its text, so the server may send either a
                                                                    // JSON array or a string that holds one.
                                                                    String projects = response.getString("transaction");
                                                                    JSONArray jsonArray = new JSONArray(projects);
                                                                    // offset advances before the rows are read, so if
                                                                    // the loop throws a JSONException, offset already
                                                                    // counts this whole page.
                                                                    offset += jsonArray.length();
                                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                                        // The id value is discarded, but getString still
                                                                        // throws JSONException when the key is absent, so a
                                                                        // row without it sends the handler to the catch
                                                                        // branch.
                                                                        jsonArray.getJSONObject(i).getString("transaction_id");
                                                                        String AMOUNT = jsonArray.getJSONObject(i).getString("amount");
                                                                        String POST_DATE = jsonArray.getJSONObject(i).getString("transaction_date");
                                                                        String PURPOSE = jsonArray.getJSONObject(i).getString("key_purpose");
                                                                        String TYPE = jsonArray.getJSONObject(i).getString("trans_type");
                                                                        String CATEGORY = jsonArray.getJSONObject(i).getString("category");
                                                                        String PROJECT_NAME = jsonArray.getJSONObject(i).getString("project_name");
                                                                        // Each row becomes a map under fixed keys: literal
                                                                        // names for most fields and the shared Constant key
                                                                        // for the project name. Any code reading
                                                                        // listTransactionDetails has to use the same keys.
                                                                        HashMap<String, String> listDetails = new HashMap<>();
                                                                        listDetails.put("TYPE", TYPE);
                                                                        listDetails.put("CATEGORY", CATEGORY);
                                                                        listDetails.put("POST_DATE", POST_DATE);
                                                                        listDetails.put("AMOUNT", AMOUNT);
                                                                        listDetails.put(Constant.PROJECT_CATEGORY_NAME, PROJECT_NAME);
                                                                        listDetails.put("PURPOSE", PURPOSE);
                                                                        // Rows go straight into the list the adapter was
                                                                        // built from. The list view only updates through the
                                                                        // notify call after the loop.
                                                                        listTransactionDetails.add(listDetails);
                                                                    }
                                                                    adapter.notifyDataSetChanged();
                                                                    // The scroll target is offset minus one less than
                                                                    // the page length, which lands on the second new
                                                                    // row. Example: offset 10 and a page of 10 give
                                                                    // offset 20 and position 20 - 9 = 11, while the new
                                                                    // rows span positions 10 to 19.
                                                                    listviewTransaction.smoothScrollToPosition(offset - (jsonArray.length() - 1));
                                                                    // Clearing the flag lets the next idle stop at the
                                                                    // bottom offer the footer again.
                                                                    loadingMore = false;
                                                                } else if (status.equals("NO_DATA")) {
                                                                    // The toast is the only feedback for this case,
                                                                    // because the footer was already removed when the
                                                                    // request was sent.
                                                                    Toast.makeText(tech.velnozo.boontech.Activity.TransactionActivity.this, "No More Data Available", Toast.LENGTH_SHORT).show();
                                                                    // Keeping loadingMore set after an empty result
                                                                    // stops the scroll check from adding the footer
                                                                    // again for this list.
                                                                    loadingMore = true;
                                                                } else {
                                                                    // Any status other than SUCCESS or NO_DATA clears
                                                                    // the flag so a retry can be offered, and shows the
                                                                    // network dialog.
                                                                    loadingMore = false;
                                                                    new SweetAlertDialog(tech.velnozo.boontech.Activity.TransactionActivity.this, SweetAlertDialog.ERROR_TYPE)
                                                                            .setTitleText("Network Error")
                                                                            .setContentText("Please check your your internet connection.")
                                                                            .setConfirmText("Settings")
                                                                            .setCancelText("Okay")
                                                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                                                @Override
                                                                                public void onClick(SweetAlertDialog sDialog) {
                                                                                    sDialog.dismissWithAnimation();
                                                                                    // Opens the system settings screen with request code
                                                                                    // 1.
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
                                                                // A malformed response also clears the flag, so the
                                                                // footer can come back on the next idle stop at the
                                                                // bottom.
                                                                loadingMore = false;
                                                                Log.e("Response", e.toString());
                                                                if (!isFinishing()) {
                                                                    hideProgressDialog();
                                                                }
                                                                new SweetAlertDialog(TransactionActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                                                    },
                                                    new Response.ErrorListener() {
                                                        @Override
                                                        public void onErrorResponse(VolleyError error) {
                                                            // Runs once the retry policy gives up. Like the
                                                            // other failure paths it clears loadingMore, closes
                                                            // the dialog and shows the network dialog.
                                                            loadingMore = false;
                                                            Log.e("Response", error.toString());
                                                            if (!isFinishing()) {
                                                                hideProgressDialog();
                                                            }
                                                            new SweetAlertDialog(TransactionActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                                            );
                                            // Waits up to 50000 ms per attempt and retries up to 3
                                            // times with the library's default backoff multiplier
                                            // before the error listener runs. The progress dialog
                                            // stays up for that whole time.
                                            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(50000,
                                                    3,
                                                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                            // Puts the request on the queue held by MySingleton.
                                            // The callbacks run later, so no code after this line
                                            // can rely on the result.
                                            MySingleton.getInstance(tech.velnozo.boontech.Activity.TransactionActivity.this).addToRequestQueue(jsonObjReq);
                                        }
                                    });
                                }
                            }
                , 200);
        // Runs right away, while the scroll listener is attached about 200 ms later, so the first
        // response and the listener setup may finish in either order.
        getTransactions();
    }

    /**
     * Fetches the first page and rebuilds the list from scratch. Resetting offset and loadingMore
     * first means a reload also re-enables load-more after an earlier NO_DATA. SUCCESS builds a
     * new row list and adapter and shows the list, even when the array is empty. NO_DATA shows the
     * empty panel. Any other status, a JSONException or a Volley error shows the network dialog,
     * and the empty panel only appears once one of its buttons is tapped.
     */
    private void getTransactions() {
        offset = 0;
        loadingMore = false;
        final String URL = getString(R.string.SERVER_URL) + "finance/transaction";
        final String AUTH_KEY = getString(R.string.AUTH_KEY);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("secret_key", AUTH_KEY);
        params.put("limit", String.valueOf(10));
        // Always "0" here, because offset was reset just above.
        params.put("offset", String.valueOf(offset));
        params.put("user_id", user_id);
        if (!isFinishing()) {
            showProgressDialog();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                URL, new JSONObject(params),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Response", response.toString());
                        try {
                            if (!isFinishing()) {
                                hideProgressDialog();
                            }
                            String status = response.getString("status");
                            if (status.equals("SUCCESS")) {
                                String projects = response.getString("transaction");
                                JSONArray jsonArray = new JSONArray(projects);
                                // After this, offset equals the first page's length, for example
                                // 10 when the page is full.
                                offset += jsonArray.length();
                                // A fresh list drops rows from earlier loads, including pages
                                // appended by getloadmore.
                                listTransactionDetails = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonArray.getJSONObject(i).getString("transaction_id");
                                    String AMOUNT = jsonArray.getJSONObject(i).getString("amount");
                                    String POST_DATE = jsonArray.getJSONObject(i).getString("transaction_date");
                                    String PURPOSE = jsonArray.getJSONObject(i).getString("key_purpose");
                                    String TYPE = jsonArray.getJSONObject(i).getString("trans_type");
                                    String CATEGORY = jsonArray.getJSONObject(i).getString("category");
                                    String PROJECT_NAME = jsonArray.getJSONObject(i).getString("project_name");
                                    HashMap<String, String> listDetails = new HashMap<>();
                                    listDetails.put("TYPE", TYPE);
                                    listDetails.put("CATEGORY", CATEGORY);
                                    listDetails.put("POST_DATE", POST_DATE);
                                    listDetails.put("AMOUNT", AMOUNT);
                                    listDetails.put(Constant.PROJECT_CATEGORY_NAME, PROJECT_NAME);
                                    listDetails.put("PURPOSE", PURPOSE);
                                    listTransactionDetails.add(listDetails);
                                }
                                // A new adapter replaces the old one on every full load, so
                                // getloadmore's notify call targets the adapter built over the
                                // current list.
                                adapter = new TransactionAdapter(tech.velnozo.boontech.Activity.TransactionActivity.this, listTransactionDetails);
                                listviewTransaction.setAdapter(adapter);
                                listviewTransaction.setVisibility(View.VISIBLE);
                                noContent.setVisibility(View.GONE);
                            } else if (status.equals("NO_DATA")) {
                                // The server reports no rows at all, so the list is hidden and the
                                // empty panel shown.
                                listviewTransaction.setVisibility(View.GONE);
                                noContent.setVisibility(View.VISIBLE);
                            } else {
                                // An unexpected status leaves the current list on screen until the
                                // user taps a dialog button; both buttons hide the list and show
                                // the empty panel.
                                new SweetAlertDialog(TransactionActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Network Error")
                                        .setContentText("Please check your your internet connection.")
                                        .setConfirmText("Settings")
                                        .setCancelText("Okay")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                listviewTransaction.setVisibility(View.GONE);
                                                noContent.setVisibility(View.VISIBLE);
                                                sDialog.dismissWithAnimation();
                                                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                            }
                                        })
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                listviewTransaction.setVisibility(View.GONE);
                                                noContent.setVisibility(View.VISIBLE);
                                                sDialog.dismissWithAnimation();
                                            }
                                        })
                                        .show();
                            }
                        } catch (JSONException e) {
                            // A malformed response follows the same route: the dialog closes, and
                            // the network dialog's buttons swap in the empty panel.
                            Log.e("Response", e.toString());
                            if (!isFinishing()) {
                                hideProgressDialog();
                            }
                            new SweetAlertDialog(TransactionActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Network Error")
                                    .setContentText("Please check your your internet connection.")
                                    .setConfirmText("Settings")
                                    .setCancelText("Okay")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            listviewTransaction.setVisibility(View.GONE);
                                            noContent.setVisibility(View.VISIBLE);
                                            sDialog.dismissWithAnimation();
                                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                        }
                                    })
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            listviewTransaction.setVisibility(View.GONE);
                                            noContent.setVisibility(View.VISIBLE);
                                            sDialog.dismissWithAnimation();
                                        }
                                    })
                                    .show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Runs after the retry policy gives up; the list stays as it was until a
                        // dialog button is tapped.
                        Log.e("Response", error.toString());
                        if (!isFinishing()) {
                            hideProgressDialog();
                        }
                        new SweetAlertDialog(TransactionActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Network Error")
                                .setContentText("Please check your your internet connection.")
                                .setConfirmText("Settings")
                                .setCancelText("Okay")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        listviewTransaction.setVisibility(View.GONE);
                                        noContent.setVisibility(View.VISIBLE);
                                        sDialog.dismissWithAnimation();
                                        startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                    }
                                })
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        listviewTransaction.setVisibility(View.GONE);
                                        noContent.setVisibility(View.VISIBLE);
                                        sDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                    }
                }
        );
        // Same timeout and retry settings as the load-more request.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(50000,
                3,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(tech.velnozo.boontech.Activity.TransactionActivity.this).addToRequestQueue(jsonObjReq);
    }

    /**
     * Takes a single View parameter, which is the signature Android requires for handlers named in
     * a layout's onClick attribute. Discards any appended pages and reloads from offset 0.
     */
    public void reload(View v){
        getTransactions();
    }

    /**
     * Gravity.START opens the drawer from the left in left-to-right layouts and from the right in
     * right-to-left ones.
     */
    public void openMenu(View v) {
        drawer.openDrawer(Gravity.START);
    }

    public void closeMenu(View v) {
        drawer.closeDrawer(Gravity.START);
    }

    /**
     * The drawer entries close the drawer and then start the target screen with no intent flags;
     * this activity is not finished here.
     */
    public void account(View v) {
        drawer.closeDrawer(Gravity.START);
        startActivity(new Intent(TransactionActivity.this, AccountActivity.class));
    }

    public void projects(View v) {
        drawer.closeDrawer(Gravity.START);
        startActivity(new Intent(TransactionActivity.this, MyProjectsActivity.class));
    }

    public void browse(View v) {
        drawer.closeDrawer(Gravity.START);
        startActivity(new Intent(TransactionActivity.this, BrowseCategoryActivity.class));
    }

    public void message(View v) {
        drawer.closeDrawer(Gravity.START);
        startActivity(new Intent(TransactionActivity.this, MessagesActivity.class));
    }

    public void notification(View v) {
        drawer.closeDrawer(Gravity.START);
        startActivity(new Intent(TransactionActivity.this, NotificationActivity.class));
    }

    /**
     * Asks for confirmation first. Only "Yes" sends the logout request, and only a SUCCESS reply
     * clears stored data and leaves for the sign-up screen. "Not Now" just closes the dialog.
     */
    public void logout(View v) {
        drawer.closeDrawer(Gravity.START);
        new SweetAlertDialog(TransactionActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Confirm Logout")
                .setContentText("Do you want to logout now from this application?")
                .setConfirmText("Yes")
                .setCancelText("Not Now")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // The confirmation dialog is dismissed before the progress dialog is
                        // shown, so the two are not on screen together.
                        sDialog.dismissWithAnimation();

                        final String URL = getString(R.string.SERVER_URL) + "User/logout";
                        final String AUTH_KEY = getString(R.string.AUTH_KEY);
                        // The body holds only the secret key and the user id.
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("secret_key", AUTH_KEY);
                        params.put("user_id", user_id);
                        if (!isFinishing()) {
                            showProgressDialog();
                        }
                        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                                URL, new JSONObject(params),
                                new Response.Listener<JSONObject>() {

                                    @Override
                                    public void onResponse(JSONObject response) {
                                        try {
                                            if (!isFinishing()) {
                                                hideProgressDialog();
                                            }
                                            String status = response.getString("status");
                                            if (status.equals("SUCCESS")) {
                                                // Clears every key in the default preferences, not
                                                // only the ones this screen reads. commit writes
                                                // synchronously, so the data is gone before the next
                                                // screen starts.
                                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(TransactionActivity.this);
                                                preferences.edit().clear().commit();
                                                Intent intent = new Intent(TransactionActivity.this, SignupActivity.class);
                                                // CLEAR_TASK together with NEW_TASK removes this
                                                // activity and the rest of its task, so Back cannot
                                                // return to the signed-in screens.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            } else {
                                                // Any other status leaves the stored preferences
                                                // untouched and shows the network dialog.
                                                new SweetAlertDialog(TransactionActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                                            // On a malformed reply the user also stays signed in
                                            // locally.
                                            if (!isFinishing()) {
                                                hideProgressDialog();
                                            }
                                            new SweetAlertDialog(TransactionActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // A network failure also leaves the preferences in place,
                                        // so the user can try again from the drawer.
                                        if (!isFinishing()) {
                                            hideProgressDialog();
                                        }
                                        new SweetAlertDialog(TransactionActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                        );
                        // Same timeout and retry settings as the transaction requests.
                        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(50000,
                                3,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        MySingleton.getInstance(TransactionActivity.this).addToRequestQueue(jsonObjReq);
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

    @Override
    public void onBackPressed() {
        // An open drawer is closed first; only with the drawer closed does Back run the default
        // behaviour.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The bottom-bar handlers start the same screens as the drawer entries but leave the drawer
     * alone.
     */
    public void red_message(View v) {
        startActivity(new Intent(TransactionActivity.this, MessagesActivity.class));
    }

    public void red_browse(View v) {
        startActivity(new Intent(TransactionActivity.this, BrowseCategoryActivity.class));
    }

    public void red_projects(View v) {
        startActivity(new Intent(TransactionActivity.this, MyProjectsActivity.class));
    }

    public void red_noti(View v) {
        startActivity(new Intent(TransactionActivity.this, NotificationActivity.class));
    }

    public void red_acc(View v) {
        startActivity(new Intent(TransactionActivity.this, AccountActivity.class));
    }

    /**
     * Locks the current orientation, then shows a non-cancelable dialog over the custom progress
     * layout. The lock keeps a rotation from changing the configuration while a request is
     * pending, and since the dialog cannot be cancelled, Back and outside taps do not close it;
     * only hideProgressDialog does.
     */
    private void showProgressDialog() {
        // Lock the current orientation while the dialog is shown
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // A new Dialog is created on every call and mDialog keeps only the latest, so each show
        // should be matched by exactly one hide.
        mDialog = new Dialog(this);
        mDialog.setCancelable(false);
        // The transparent window background leaves only the custom layout visible around the
        // progress content.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.custom_progress_dialog);
        mDialog.show();
    }

    /**
     * Releases the orientation lock back to UNSPECIFIED and dismisses mDialog. mDialog must
     * already have been set by showProgressDialog.
     */
    private void hideProgressDialog() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mDialog.dismiss();
    }
}
