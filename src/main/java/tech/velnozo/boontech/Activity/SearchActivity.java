/*
 * Shows a paged list of projects from the server's Search/projects endpoint, filtered by static
 * Constant fields, on a screen with a navigation drawer and a bottom bar. onCreate fills the
 * drawer header from default shared preferences, resets most filters, attaches a delayed scroll
 * listener and calls getProjects for the first page of ten. Scrolling to the end adds a load-more
 * footer; tapping it runs getloadmore, which asks for the next page at the current offset and
 * appends to the same listProj. Both loaders share offset, loadingMore, listProj and adapter, so
 * getProjects must succeed first.
 */
package tech.velnozo.boontech.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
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

import tech.velnozo.boontech.Adapter.ProjectList;
import tech.velnozo.boontech.Helper.CircleTransform;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.Helper.MySingleton;
import tech.velnozo.boontech.R;

/**
 * The drawer holds the content as well as the menu: most views, including the list and the bottom
 * bar, are found through drawer rather than through the activity.
 */
public class SearchActivity extends AppCompatActivity {

    /**
     * Root of the layout. Most views are looked up through it. openMenu, closeMenu, the drawer
     * navigation handlers and onBackPressed open or close its START side.
     */
    DrawerLayout drawer;
    NavigationView navigationView;
    /**
     * Read once from default shared preferences in onCreate and not refreshed afterwards. user_id
     * defaults to "0" when absent, and that value is what logout sends.
     */
    private String user_id, user_name, wallet_bal, pro_pic, fname, lname;
    /**
     * filter opens the filter screen. menuprofile receives the circular profile picture loaded by
     * Picasso.
     */
    private ImageView menuprofile, filter;
    private TextView balance, menuname, cat_name;
    private ListView listproject;
    private LinearLayout noContent;
    /**
     * The bottom-bar Browse item's four views. onCreate gives them the focused background, tint,
     * text colour and stripe, so Browse shows as the current tab.
     */
    private LinearLayout browse_back;
    private ImageView browse_icon;
    private TextView browse_text;
    private View browse_stripe;
    /**
     * Inflated once with no parent. The same view is added to the list when the end is reached and
     * removed again when a page is requested.
     */
    View footerView;
    /**
     * Stays null until getProjects gets a SUCCESS reply. Each full load then replaces it with a
     * new ProjectList over a fresh listProj, and getloadmore only calls notifyDataSetChanged on
     * it.
     */
    ProjectList adapter;
    /**
     * Number of rows received since the last full load, sent as the next page's offset.
     * getProjects sets it to 0, and each SUCCESS adds the page length. For example, pages of 10
     * and 10 make it 20, so the third request asks for rows from 20.
     */
    private int offset = 0;
    // Set while a page is pending or after the last page; a full load clears it.
    private boolean loadingMore = false;
    /**
     * Rows shown by the list, one map per project. It is created anew by each successful
     * getProjects and handed to ProjectList; getloadmore appends to that same list, so the adapter
     * sees new rows after notifyDataSetChanged.
     */
    ArrayList<HashMap<String, String>> listProj;
    /**
     * The most recent progress dialog. Each showProgressDialog replaces it, and hideProgressDialog
     * dismisses only the one held here.
     */
    Dialog mDialog;
    /**
     * Price bounds copied from the last getProjects response. They stay empty strings until one
     * arrives, and the filter button passes them to SearchFilterActivity as extras.
     */
    private String min_price = "", max_price = "";

    /**
     * Builds the header and bottom bar, resets the search filters, wires the filter button and the
     * delayed scroll listener, and finally starts the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is set up through Fabric before the layout is inflated, so anything that
        // fails from here on happens after it is registered.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_search);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        // All six values come from the default shared preferences file that logout later clears.
        // Missing keys fall back to "0" for user_id and to empty strings for the rest.
        user_id = PreferenceManager.getDefaultSharedPreferences(this).getString("user_id", "0");
        user_name = PreferenceManager.getDefaultSharedPreferences(this).getString("user_name", "");
        wallet_bal = PreferenceManager.getDefaultSharedPreferences(this).getString("wallet_balance", "");
        pro_pic = PreferenceManager.getDefaultSharedPreferences(this).getString("profile_picture", "");
        fname = PreferenceManager.getDefaultSharedPreferences(this).getString("fname", "");
        lname = PreferenceManager.getDefaultSharedPreferences(this).getString("lname", "");

        View headerView = navigationView.getHeaderView(0);
        balance = (TextView) headerView.findViewById(R.id.balance);
        menuprofile = (ImageView) headerView.findViewById(R.id.menuprofile);
        menuname = (TextView) headerView.findViewById(R.id.menuname);

        // Shows the full name when either part holds something other than "", "null" or "NULL";
        // otherwise it shows user_name. For example, fname "null" with lname "" falls through to
        // user_name, while fname "Ann" with lname "null" shows "Ann null".
        if ((!fname.equals("") && !fname.equals("null") && !fname.equals(null) && !fname.equals("NULL")) || (!lname.equals("") && !lname.equals("null") && !lname.equals(null) && !lname.equals("NULL"))) {
            menuname.setText(fname + " " + lname);
        } else {
            menuname.setText(user_name);
        }
        // An empty picture name keeps the layout's own image. Otherwise the file name is appended
        // to a fixed server path, and the profile drawable is used both while loading and on
        // error.
        if (!pro_pic.isEmpty()) {
            String url = "https://appserver.example/profile_image/" + pro_pic;
            Picasso.with(this).load(url).transform(new CircleTransform()).placeholder(R.drawable.profile).error(R.drawable.profile).into(menuprofile);
        }

        // An empty stored balance leaves the header's layout text in place; any other value is
        // shown prefixed with "$ ".
        if (!wallet_bal.equals("")) {
            balance.setText("$ " + wallet_bal);
        }

        // Marks Browse as the selected bottom-bar tab. getDrawable(int) and getColor(int) on the
        // activity need API 23 or newer, and setImageTintList on ImageView needs API 21.
        browse_back = (LinearLayout) drawer.findViewById(R.id.browse_back);
        browse_back.setBackground(getDrawable(R.drawable.bottom_menu_background_focus));

        browse_icon = (ImageView) drawer.findViewById(R.id.browse_icon);
        browse_icon.setImageTintList(ColorStateList.valueOf(getColor(R.color.colorPrimary)));

        browse_text = (TextView) drawer.findViewById(R.id.browse_text);
        browse_text.setTextColor(getColor(R.color.white));

        browse_stripe = drawer.findViewById(R.id.browse_stripe);
        browse_stripe.setBackground(getDrawable(R.drawable.bottom_menu_stripe_focus));

        // The filters live in static Constant fields that both request builders read. Each new
        // SearchActivity resets the subcategory, text, skills, type ("any") and price range (0 to
        // 999999999), but keeps PROJECT_CATEGORY_ID and PROJECT_CATEGORY_NAME, so only the
        // category carries over into a fresh search.
        Constant.PROJECT_SUB_CATEGORY_ID = 0;
        Constant.PROJECT_SEARCH_STRING = "";
        Constant.PROJECT_SEARCH_SKILL = new ArrayList<>();
        Constant.PROJECT_SEARCH_TYPE = "any";
        Constant.PROJECT_FROM_PRICE = 0;
        Constant.PROJECT_TO_PRICE = 999999999;

        filter = (ImageView) drawer.findViewById(R.id.filter);
        cat_name = (TextView) drawer.findViewById(R.id.cat_name);
        // Shows the category kept from before; onActivityResult sets the label again after the
        // filter screen returns OK.
        cat_name.setText(Constant.PROJECT_CATEGORY_NAME);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null parent with attachToRoot false returns the footer view itself, unattached, so the
        // list can add and remove it freely.
        footerView = inflater.inflate(R.layout.load_more, null, false);
        listproject = (ListView) drawer.findViewById(R.id.listproject);
        noContent = (LinearLayout) drawer.findViewById(R.id.noContent);

        // Sends the price bounds from the last full load to the filter screen. Request code 1 is
        // what onActivityResult checks before reloading.
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(SearchActivity.this, SearchFilterActivity.class);
                in.putExtra("min_price", min_price);
                in.putExtra("max_price", max_price);
                startActivityForResult(in, 1);
            }
        });

        // The Handler is created on the main thread, so the scroll listener is attached on that
        // thread about 200 ms after onCreate. Until then, scrolling cannot trigger the load-more
        // footer.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                listproject.setOnScrollListener(new AbsListView.OnScrollListener() {
                    // The latest values from onScroll and onScrollStateChanged. isScrollCompleted
                    // compares them when the scroll state changes.
                    int currentFirstVisibleProj = 0;
                    int currentVisibleProjCount = 0;
                    int totalProjCount = 0;
                    int currentScrollState = 0;
                    int ProjCount = offset;

                    // Only records the positions; the load decision waits for
                    // onScrollStateChanged, so a fling does not trigger anything until it settles.
                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        currentFirstVisibleProj = firstVisibleItem;
                        currentVisibleProjCount = visibleItemCount;
                        totalProjCount = totalItemCount;
                    }

                    // Each state change, including the change to idle when a scroll ends, re-runs
                    // the end-of-list check.
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        currentScrollState = scrollState;
                        isScrollCompleted();
                    }

                    // Offers the load-more footer when the list has stopped at its end. It does
                    // not request anything itself; the request starts only when the footer is
                    // tapped.
                    private void isScrollCompleted() {
                        int listSize = listproject.getAdapter().getCount();
                        // All conditions must hold. The adapter needs more than 9 rows (a first
                        // page of 7 never shows the footer, one of 10 can), the list must be idle,
                        // the last row must be visible, and no load may be pending. For example,
                        // first 4 plus 6 visible equals total 10, so the end is reached.
                        if (currentFirstVisibleProj >= 0 && listSize > 9 && currentScrollState == SCROLL_STATE_IDLE && totalProjCount == currentFirstVisibleProj + currentVisibleProjCount
                                && !loadingMore) {
                            // Setting the flag before adding the footer stops a second idle
                            // callback from adding the same footer again while this one is still
                            // shown.
                            loadingMore = true;
                            ProjCount = offset;
                            // The footer stays until getloadmore removes it. A failed request
                            // leaves loadingMore false, so reaching the end again offers the
                            // footer once more.
                            listproject.addFooterView(footerView);

                            LinearLayout loadMore = (LinearLayout) footerView.findViewById(R.id.loadMore);
                            // Set again on each trigger, replacing the earlier listener. The
                            // footer is removed on the first tap, so one tap gives one request.
                            loadMore.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getloadmore();
                                }
                            });
                        }
                    }

                    // Requests the next page with the same filter fields as getProjects, but with
                    // the current offset, and appends the rows to listProj. It relies on
                    // getProjects having created listProj and adapter first.
                    public void getloadmore() {

                        String url = getString(R.string.SERVER_URL) + "Search/projects";
                        String secret_key = getString(R.string.AUTH_KEY);

                        Map<String, String> params = new HashMap<>();
                        params.put("secret_key", secret_key);
                        // The page size of 10 matches the more-than-9 check in isScrollCompleted:
                        // only a full first page leads to a load-more footer.
                        params.put("limit", String.valueOf(10));
                        params.put("offset", String.valueOf(offset));
                        params.put("category_id", String.valueOf(Constant.PROJECT_CATEGORY_ID));
                        params.put("sub_cat_id", String.valueOf(Constant.PROJECT_SUB_CATEGORY_ID));
                        // Skills are sent as one comma-joined string, so an empty skill list
                        // becomes an empty string.
                        params.put("skill", TextUtils.join(",", Constant.PROJECT_SEARCH_SKILL));
                        params.put("budget_range_from", String.valueOf(Constant.PROJECT_FROM_PRICE));
                        params.put("budget_range_to", String.valueOf(Constant.PROJECT_TO_PRICE));
                        params.put("project_type", String.valueOf(Constant.PROJECT_SEARCH_TYPE));
                        params.put("search_key", String.valueOf(Constant.PROJECT_SEARCH_STRING));

                        // Progress dialogs are only shown and hidden while the activity is not
                        // finishing, which keeps dialog calls off a closing window.
                        if (!isFinishing()) {
                            showProgressDialog();
                        }

                        // The footer is removed before the request goes out, so it cannot be
                        // tapped again while this page is loading.
                        listproject.removeFooterView(footerView);

                        // The params map becomes the JSON body of a POST. Volley calls exactly one
                        // of the two listeners on the main thread once the request finishes or
                        // fails.
                        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        Log.e("Response", response.toString());
                                        try {
                                            if (!isFinishing()) {
                                                hideProgressDialog();
                                            }
                                            // A missing "status" key throws into the outer catch
                                            // below, which resets loadingMore and shows the error
                                            // dialog.
                                            String Status = response.getString("status");
                                            if (Status.equals("SUCCESS")) {

                                                // "projects" is read as a string and parsed again
                                                // into a JSONArray, so the server may send it as an
                                                // array or as an array encoded in a string.
                                                String json = response.getString("projects");
                                                JSONArray jsonArray = new JSONArray(json);
                                                // The offset grows by the page length before the
                                                // rows are parsed. For example, with 10 rows shown
                                                // and 10 more returned, offset goes from 10 to 20.
                                                offset = offset + jsonArray.length();

                                                // The eleven fields read before the inner try are
                                                // required; a missing one throws to the outer catch.
                                                // The five inside the inner try go through the error
                                                // dialog and return, which skips
                                                // notifyDataSetChanged for the rows already
                                                // appended.
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    String proj_master_id = jsonArray.getJSONObject(i).getString("project_master_id");
                                                    String proj_name = jsonArray.getJSONObject(i).getString("project_name");
                                                    String proj_status = jsonArray.getJSONObject(i).getString("status");
                                                    String budget_range_from = jsonArray.getJSONObject(i).getString("budget_range_from");
                                                    String budget_range_to = jsonArray.getJSONObject(i).getString("budget_range_to");
                                                    String no_of_bid = jsonArray.getJSONObject(i).getString("no_of_bid");
                                                    String post_date = jsonArray.getJSONObject(i).getString("post_date");
                                                    String is_sealed = jsonArray.getJSONObject(i).getString("is_sealed");
                                                    String exp_date = jsonArray.getJSONObject(i).getString("exp_date");
                                                    String project_description = jsonArray.getJSONObject(i).getString("project_description");
                                                    String is_urgent = jsonArray.getJSONObject(i).getString("is_urgent");
                                                    String is_featured;
                                                    String user_name;
                                                    String user_id;
                                                    String pro_image;
                                                    String user_rating;
                                                    try {
                                                        is_featured = jsonArray.getJSONObject(i).getString("is_featured");
                                                        user_name = jsonArray.getJSONObject(i).getString("user_name");
                                                        user_id = jsonArray.getJSONObject(i).getString("user_id");
                                                        pro_image = jsonArray.getJSONObject(i).getString("profile_picture");
                                                        user_rating = jsonArray.getJSONObject(i).getString("emp_avg_review");
                                                    } catch (JSONException e) {
                                                        // The flag is reset on this path too, so the footer
                                                        // can be offered again after the user dismisses the
                                                        // dialog.
                                                        loadingMore = false;
                                                        Log.e("Response", e.toString());
                                                        if (!isFinishing()) {
                                                            hideProgressDialog();
                                                        }
                                                        new SweetAlertDialog(SearchActivity.this, SweetAlertDialog.ERROR_TYPE)
                                                                .setTitleText("Network Error")
                                                                .setContentText("Please check your your internet connection.")
                                                                .setConfirmText("Settings")
                                                                .setCancelText("Okay")
                                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                                    @Override
                                                                    public void onClick(SweetAlertDialog sDialog) {
                                                                        sDialog.dismissWithAnimation();
                                                                        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                                                        startActivityForResult(intent, 1);
                                                                    }
                                                                })
                                                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                                    @Override
                                                                    public void onClick(SweetAlertDialog sDialog) {
                                                                        sDialog.dismissWithAnimation();
                                                                    }
                                                                })
                                                                .show();
                                                        // Leaves onResponse at once, so later rows in this
                                                        // page are not read and the list is not refreshed.
                                                        return;
                                                    }

                                                    // The keys form the row format handed to
                                                    // ProjectList. Both loaders write the same sixteen
                                                    // keys, reading "emp_avg_review" into
                                                    // FREELANCER_RATING and "user_id" into EMPLOYER_ID,
                                                    // so a key added in one loader must be added to the
                                                    // other.
                                                    HashMap<String, String> Proj = new HashMap<String, String>();
                                                    Proj.put(Constant.PROJECT_MASTER_ID, proj_master_id);
                                                    Proj.put(Constant.PROJECT_NAME, proj_name);
                                                    Proj.put("PROJECT_STATUS", proj_status);
                                                    Proj.put("PROJECT_RANGE_FROM", budget_range_from);
                                                    Proj.put("PROJECT_RANGE_TO", budget_range_to);
                                                    Proj.put("PROJECT_NO_BID", no_of_bid);
                                                    Proj.put("PROJECT_POST_DATE", post_date);
                                                    Proj.put("PROJECT_IS_SEALED", is_sealed);
                                                    Proj.put("PROJECT_EXP_DATE", exp_date);
                                                    Proj.put("PROJECT_IS_FEATURE", is_featured);
                                                    Proj.put("PROJECT_IS_URGENT", is_urgent);
                                                    Proj.put("FREELANCER_RATING", user_rating);
                                                    Proj.put("PROJECT_DESC", project_description);
                                                    Proj.put("EMPLOYER_ID", user_id);
                                                    Proj.put("USER_NAME", user_name);
                                                    Proj.put(Constant.PRO_IMG, pro_image);
                                                    listProj.add(Proj);
                                                }
                                                // The adapter already wraps listProj, so refreshing
                                                // it is enough to show the appended rows.
                                                adapter.notifyDataSetChanged();
                                                // Scrolls to offset minus the page length plus one.
                                                // For example, 10 earlier rows and 10 new ones give
                                                // offset 20 and scroll toward position 20 - 9 = 11.
                                                listproject.smoothScrollToPosition(offset - (jsonArray.length() - 1));
                                                // Cleared only after the rows are in place, so a
                                                // scroll callback during parsing cannot start
                                                // another page.
                                                loadingMore = false;
                                            } else if (Status.equals("NO_PROJECT")) {
                                                Toast.makeText(SearchActivity.this, "No More Data Available", Toast.LENGTH_SHORT).show();
                                                // Stays true after NO_PROJECT, so the footer is
                                                // not offered again until a new search through
                                                // getProjects.
                                                loadingMore = true;
                                            } else {
                                                // Any status other than SUCCESS or NO_PROJECT is
                                                // treated as a network problem. The flag is cleared
                                                // so the user can try the footer again.
                                                loadingMore = false;
                                                new SweetAlertDialog(SearchActivity.this, SweetAlertDialog.ERROR_TYPE)
                                                        .setTitleText("Network Error")
                                                        .setContentText("Please check your your internet connection.")
                                                        .setConfirmText("Settings")
                                                        .setCancelText("Okay")
                                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                            @Override
                                                            public void onClick(SweetAlertDialog sDialog) {
                                                                sDialog.dismissWithAnimation();
                                                                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                                                startActivityForResult(intent, 1);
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
                                            // JSON problems in the reply end here; progress is
                                            // hidden and loading may be retried.
                                            loadingMore = false;
                                            Log.e("Response", e.toString());
                                            if (!isFinishing()) {
                                                hideProgressDialog();
                                            }
                                            new SweetAlertDialog(SearchActivity.this, SweetAlertDialog.ERROR_TYPE)
                                                    .setTitleText("Network Error")
                                                    .setContentText("Please check your your internet connection.")
                                                    .setConfirmText("Settings")
                                                    .setCancelText("Okay")
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sDialog) {
                                                            sDialog.dismissWithAnimation();
                                                            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                                            startActivityForResult(intent, 1);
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
                                // Reached after Volley has used up its retries or on a server
                                // error. It resets the flag and hides progress just like the JSON
                                // failure path.
                                loadingMore = false;
                                Log.e("Response", error.toString());
                                if (!isFinishing()) {
                                    hideProgressDialog();
                                }
                                new SweetAlertDialog(SearchActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Network Error")
                                        .setContentText("Please check your your internet connection.")
                                        .setConfirmText("Settings")
                                        .setCancelText("Okay")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                                startActivityForResult(intent, 1);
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
                        // Adding request to request queue
                        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        // The request is handed to MySingleton's queue and sent asynchronously;
                        // the listeners above run later, possibly after the user has scrolled or
                        // left.
                        MySingleton.getInstance(SearchActivity.this).addToRequestQueue(jsonObjReq);
                    }
                });
            }
        }, 200);

        // The first load is queued right away, while the scroll listener is only attached after
        // the 200 ms delay above.
        getProjects();
    }

    /**
     * Loads the first page for the current filters and replaces the whole list. onCreate, the OK
     * return from the filter screen and reload call it. It also refreshes min_price and max_price
     * for the filter screen.
     */
    private void getProjects() {
        // Resetting both here starts a new paging run: offset restarts at 0 and a NO_PROJECT from
        // an earlier load-more no longer blocks the footer.
        offset = 0;
        loadingMore = false;
        String url = getString(R.string.SERVER_URL) + "Search/projects";
        String secret_key = getString(R.string.AUTH_KEY);

        Map<String, String> params = new HashMap<>();
        params.put("secret_key", secret_key);
        params.put("limit", String.valueOf(10));
        // Always 0 because of the reset just above, so this request fetches rows from the start.
        params.put("offset", String.valueOf(offset));
        params.put("category_id", String.valueOf(Constant.PROJECT_CATEGORY_ID));
        params.put("sub_cat_id", String.valueOf(Constant.PROJECT_SUB_CATEGORY_ID));
        params.put("skill", TextUtils.join(",", Constant.PROJECT_SEARCH_SKILL));
        params.put("budget_range_from", String.valueOf(Constant.PROJECT_FROM_PRICE));
        params.put("budget_range_to", String.valueOf(Constant.PROJECT_TO_PRICE));
        params.put("project_type", String.valueOf(Constant.PROJECT_SEARCH_TYPE));
        params.put("search_key", String.valueOf(Constant.PROJECT_SEARCH_STRING));

        // The dialog also locks the current orientation until hideProgressDialog releases it.
        if (!isFinishing()) {
            showProgressDialog();
        }

        // The body carries the same eleven fields as getloadmore's request. Only the offset value
        // and what the reply does to the list differ.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Response", response.toString());
                        try {
                            if (!isFinishing()) {
                                hideProgressDialog();
                            }
                            String Status = response.getString("status");
                            // Both price keys are read before the status is checked, so every
                            // reply, NO_PROJECT included, must carry them; if either is missing,
                            // the catch below shows the error dialog.
                            min_price = response.getString("min_price");
                            max_price = response.getString("max_price");
                            // SUCCESS builds a new list and adapter, NO_PROJECT shows the empty
                            // view, and any other status shows the error dialog.
                            if (Status.equals("SUCCESS")) {

                                String json = response.getString("projects");
                                JSONArray jsonArray = new JSONArray(json);
                                // After a first page of 10 this becomes 10, the offset the next
                                // getloadmore will send.
                                offset = offset + jsonArray.length();

                                // A new list is made here instead of clearing the old one. The old
                                // adapter keeps its own list until it is replaced below.
                                listProj = new ArrayList<>();

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String proj_master_id = jsonArray.getJSONObject(i).getString("project_master_id");
                                    String proj_name = jsonArray.getJSONObject(i).getString("project_name");
                                    String proj_status = jsonArray.getJSONObject(i).getString("status");
                                    String budget_range_from = jsonArray.getJSONObject(i).getString("budget_range_from");
                                    String budget_range_to = jsonArray.getJSONObject(i).getString("budget_range_to");
                                    String no_of_bid = jsonArray.getJSONObject(i).getString("no_of_bid");
                                    String post_date = jsonArray.getJSONObject(i).getString("post_date");
                                    String is_sealed = jsonArray.getJSONObject(i).getString("is_sealed");
                                    String exp_date = jsonArray.getJSONObject(i).getString("exp_date");
                                    String project_description = jsonArray.getJSONObject(i).getString("project_description");
                                    String is_urgent = jsonArray.getJSONObject(i).getString("is_urgent");
                                    String is_featured;
                                    String user_name;
                                    String user_id;
                                    String pro_image;
                                    String user_rating;
                                    // Same split as in getloadmore. Eleven fields are required and
                                    // throw to the outer catch; these five lead to the dialog and
                                    // a return before any adapter is built.
                                    try {
                                        is_featured = jsonArray.getJSONObject(i).getString("is_featured");
                                        user_name = jsonArray.getJSONObject(i).getString("user_name");
                                        user_id = jsonArray.getJSONObject(i).getString("user_id");
                                        pro_image = jsonArray.getJSONObject(i).getString("profile_picture");
                                        user_rating = jsonArray.getJSONObject(i).getString("emp_avg_review");
                                    } catch (JSONException e) {
                                        Log.e("Response", e.toString());
                                        if (!isFinishing()) {
                                            hideProgressDialog();
                                        }
                                        new SweetAlertDialog(SearchActivity.this, SweetAlertDialog.ERROR_TYPE)
                                                .setTitleText("Network Error")
                                                .setContentText("Please check your your internet connection.")
                                                .setConfirmText("Settings")
                                                .setCancelText("Okay")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        // On both buttons the list is only hidden and the
                                                        // empty view shown when the user taps, not when the
                                                        // dialog opens.
                                                        listproject.setVisibility(View.GONE);
                                                        noContent.setVisibility(View.VISIBLE);
                                                        sDialog.dismissWithAnimation();
                                                        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                                        startActivityForResult(intent, 1);
                                                    }
                                                })
                                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        listproject.setVisibility(View.GONE);
                                                        noContent.setVisibility(View.VISIBLE);
                                                        sDialog.dismissWithAnimation();
                                                    }
                                                })
                                                .show();
                                        // Returns before setAdapter, so the list keeps whatever it
                                        // showed before until a dialog button hides it.
                                        return;
                                    }

                                    // Same sixteen keys as in getloadmore, put in a slightly
                                    // different order; the order does not matter for a HashMap.
                                    HashMap<String, String> Proj = new HashMap<String, String>();
                                    Proj.put(Constant.PROJECT_MASTER_ID, proj_master_id);
                                    Proj.put(Constant.PROJECT_NAME, proj_name);
                                    Proj.put("PROJECT_STATUS", proj_status);
                                    Proj.put("PROJECT_RANGE_FROM", budget_range_from);
                                    Proj.put("PROJECT_RANGE_TO", budget_range_to);
                                    Proj.put("PROJECT_NO_BID", no_of_bid);
                                    Proj.put("PROJECT_POST_DATE", post_date);
                                    Proj.put("PROJECT_IS_SEALED", is_sealed);
                                    Proj.put("PROJECT_EXP_DATE", exp_date);
                                    Proj.put("PROJECT_IS_FEATURE", is_featured);
                                    Proj.put("PROJECT_IS_URGENT", is_urgent);
                                    Proj.put("FREELANCER_RATING", user_rating);
                                    Proj.put("PROJECT_DESC", project_description);
                                    Proj.put("USER_NAME", user_name);
                                    Proj.put("EMPLOYER_ID", user_id);
                                    Proj.put(Constant.PRO_IMG, pro_image);
                                    listProj.add(Proj);
                                }
                                // Every successful full load installs a new adapter. This is the
                                // adapter getloadmore later refreshes, and the one
                                // isScrollCompleted counts.
                                adapter = new ProjectList(SearchActivity.this, listProj);
                                listproject.setAdapter(adapter);
                                listproject.setVisibility(View.VISIBLE);
                                noContent.setVisibility(View.GONE);
                            } else if (Status.equals("NO_PROJECT")) {
                                listproject.setVisibility(View.GONE);
                                noContent.setVisibility(View.VISIBLE);
                            } else {
                                // An unknown status keeps the old list visible until the user
                                // picks a button; either button then switches to the empty view.
                                new SweetAlertDialog(SearchActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Network Error")
                                        .setContentText("Please check your your internet connection.")
                                        .setConfirmText("Settings")
                                        .setCancelText("Okay")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                listproject.setVisibility(View.GONE);
                                                noContent.setVisibility(View.VISIBLE);
                                                sDialog.dismissWithAnimation();
                                                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                                startActivityForResult(intent, 1);
                                            }
                                        })
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                listproject.setVisibility(View.GONE);
                                                noContent.setVisibility(View.VISIBLE);
                                                sDialog.dismissWithAnimation();
                                            }
                                        })
                                        .show();
                            }
                        } catch (JSONException e) {
                            // Reached for a missing status, price or required row field, or for
                            // bad JSON.
                            Log.e("Response", e.toString());
                            if (!isFinishing()) {
                                hideProgressDialog();
                            }
                            new SweetAlertDialog(SearchActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Network Error")
                                    .setContentText("Please check your your internet connection.")
                                    .setConfirmText("Settings")
                                    .setCancelText("Okay")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            listproject.setVisibility(View.GONE);
                                            noContent.setVisibility(View.VISIBLE);
                                            sDialog.dismissWithAnimation();
                                            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                            startActivityForResult(intent, 1);
                                        }
                                    })
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            listproject.setVisibility(View.GONE);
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
                // Network failure after retries. Like the other failure paths, it hides progress
                // and shows the same two-button dialog.
                Log.e("Response", error.toString());
                if (!isFinishing()) {
                    hideProgressDialog();
                }
                new SweetAlertDialog(SearchActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Network Error")
                        .setContentText("Please check your your internet connection.")
                        .setConfirmText("Settings")
                        .setCancelText("Okay")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                listproject.setVisibility(View.GONE);
                                noContent.setVisibility(View.VISIBLE);
                                sDialog.dismissWithAnimation();
                                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                startActivityForResult(intent, 1);
                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                listproject.setVisibility(View.GONE);
                                noContent.setVisibility(View.VISIBLE);
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }
        });
        // Adding request to request queue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued without removing the footer or changing the scroll listener; the footer can only
        // be present if a page was being offered.
        MySingleton.getInstance(this).addToRequestQueue(jsonObjReq);
    }

    /**
     * Request code 1 is used both by the filter screen and by the Settings screens opened from the
     * error dialogs. Only a RESULT_OK return updates the category label and reloads from the first
     * page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                cat_name.setText(Constant.PROJECT_CATEGORY_NAME);
                getProjects();
            }
        }
    }

    /**
     * Takes a View so it can serve as a click handler. It re-runs the first-page load with the
     * current filters.
     */
    public void reload(View view) {
        getProjects();
    }

    /**
     * Opens and closes the drawer from its START edge, matching the gravity used in onBackPressed.
     */
    public void openMenu(View view) {
        drawer.openDrawer(Gravity.START);
    }

    public void closeMenu(View view) {
        drawer.closeDrawer(Gravity.START);
    }

    /**
     * The drawer menu handlers close the drawer before starting the next screen. Each starts a new
     * activity without finishing this one.
     */
    public void account(View view) {
        drawer.closeDrawer(Gravity.START);
        Intent intent = new Intent(SearchActivity.this, AccountActivity.class);
        startActivity(intent);
    }

    public void projects(View view) {
        drawer.closeDrawer(Gravity.START);
        Intent intent = new Intent(SearchActivity.this, MyProjectsActivity.class);
        startActivity(intent);
    }

    public void browse(View view) {
        drawer.closeDrawer(Gravity.START);
        Intent intent = new Intent(SearchActivity.this, BrowseCategoryActivity.class);
        startActivity(intent);
    }

    public void message(View view) {
        drawer.closeDrawer(Gravity.START);
        Intent intent = new Intent(SearchActivity.this, MessagesActivity.class);
        startActivity(intent);
    }

    public void notification(View view) {
        drawer.closeDrawer(Gravity.START);
        Intent intent = new Intent(SearchActivity.this, NotificationActivity.class);
        startActivity(intent);
    }

    /**
     * Asks for confirmation first. Only the confirm button sends the logout request, and only a
     * SUCCESS reply clears local data and leaves for the signup screen.
     */
    public void logout(View view) {
        drawer.closeDrawer(Gravity.START);
        new SweetAlertDialog(SearchActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Confirm Logout")
                .setContentText("Do you want to logout now from this application?")
                .setConfirmText("Yes")
                .setCancelText("Not Now")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();

                        // A POST to User/logout with the secret key and the user_id read in
                        // onCreate, which is "0" if none was stored.
                        String url = getString(R.string.SERVER_URL) + "User/logout";
                        String secret_key = getString(R.string.AUTH_KEY);

                        Map<String, String> params = new HashMap<>();
                        params.put("secret_key", secret_key);
                        params.put("user_id", user_id);

                        // The progress dialog appears only after the confirmation dialog has been
                        // asked to dismiss, so both may briefly overlap while it animates out.
                        if (!isFinishing()) {
                            showProgressDialog();
                        }
                        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        try {
                                            if (!isFinishing()) {
                                                hideProgressDialog();
                                            }
                                            // A missing "status" falls to the catch and shows the
                                            // error dialog, leaving the user signed in locally.
                                            String Status = response.getString("status");
                                            if (Status.equals("SUCCESS")) {
                                                // commit() writes synchronously, so the stored data
                                                // is cleared before the signup screen starts. Every
                                                // key in the default preferences is removed, not
                                                // only the six read here.
                                                PreferenceManager.getDefaultSharedPreferences(SearchActivity.this).edit().clear().commit();
                                                Intent intent = new Intent(SearchActivity.this, SignupActivity.class);
                                                // NEW_TASK with CLEAR_TASK clears the existing task,
                                                // so Back from the signup screen does not return to
                                                // this or earlier screens.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(intent);
                                            } else {
                                                // A non-SUCCESS status keeps all stored data and
                                                // stays on this screen.
                                                new SweetAlertDialog(SearchActivity.this, SweetAlertDialog.ERROR_TYPE)
                                                        .setTitleText("Network Error")
                                                        .setContentText("Please check your your internet connection.")
                                                        .setConfirmText("Settings")
                                                        .setCancelText("Okay")
                                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                            @Override
                                                            public void onClick(SweetAlertDialog sDialog) {
                                                                sDialog.dismissWithAnimation();
                                                                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                                                startActivityForResult(intent, 1);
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
                                            if (!isFinishing()) {
                                                hideProgressDialog();
                                            }
                                            new SweetAlertDialog(SearchActivity.this, SweetAlertDialog.ERROR_TYPE)
                                                    .setTitleText("Network Error")
                                                    .setContentText("Please check your your internet connection.")
                                                    .setConfirmText("Settings")
                                                    .setCancelText("Okay")
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sDialog) {
                                                            sDialog.dismissWithAnimation();
                                                            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                                            startActivityForResult(intent, 1);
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
                            // On network failure the preferences are left as they are; logging out
                            // needs a successful server reply.
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (!isFinishing()) {
                                    hideProgressDialog();
                                }
                                new SweetAlertDialog(SearchActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Network Error")
                                        .setContentText("Please check your your internet connection.")
                                        .setConfirmText("Settings")
                                        .setCancelText("Okay")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                                startActivityForResult(intent, 1);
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
                        // Adding request to request queue
                        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        MySingleton.getInstance(SearchActivity.this).addToRequestQueue(jsonObjReq);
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

    /**
     * Back first closes an open drawer; only with the drawer closed does it leave the activity.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.START))
            drawer.closeDrawer(Gravity.START);
        else
            super.onBackPressed();
    }

    /**
     * The bottom-bar handlers start the same screens as the drawer items but do not touch the
     * drawer.
     */
    public void red_message(View view) {
        Intent intent = new Intent(SearchActivity.this, MessagesActivity.class);
        startActivity(intent);
    }

    public void red_browse(View view) {
        Intent intent = new Intent(SearchActivity.this, BrowseCategoryActivity.class);
        startActivity(intent);
    }

    public void red_projects(View view) {
        Intent intent = new Intent(SearchActivity.this, MyProjectsActivity.class);
        startActivity(intent);
    }

    public void red_noti(View view) {
        Intent intent = new Intent(SearchActivity.this, NotificationActivity.class);
        startActivity(intent);
    }

    public void red_acc(View view) {
        Intent intent = new Intent(SearchActivity.this, AccountActivity.class);
        startActivity(intent);
    }

    /**
     * Locks the screen to its current orientation, so rotating the device cannot recreate the
     * activity while the dialog and request are pending. It must come before hideProgressDialog,
     * which dereferences mDialog.
     */
    private void showProgressDialog() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // A new dialog per call. Calling this twice before hiding leaves the first dialog open,
        // since only the newest is kept in mDialog.
        mDialog = new Dialog(this);
        // Not cancelable, so Back cannot close it; only hideProgressDialog does.
        mDialog.setCancelable(false);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.custom_progress_dialog);
        mDialog.show();
    }

    /**
     * Releases the orientation lock and dismisses the dialog from the last showProgressDialog.
     * Each response path calls this at most once per request.
     */
    private void hideProgressDialog() {
        // UNSPECIFIED hands orientation back to the system, undoing the lock set in
        // showProgressDialog.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mDialog.dismiss();
    }
}
