/*
 * Shows the bids placed on one project as a paged list, ten bids per request. onCreate reads the
 * project and user ids. onCreateView inflates the list, the empty view and a tap-to-load footer,
 * calls getBid for the first page, and after 200 ms attaches a scroll listener whose getloadmore
 * fetches later pages. getBid resets offset, stores the project's status, owner and days-left
 * label in fields, and binds a new listBidDetails to a new BidAdapter. getloadmore appends to that
 * same list and adapter, so a later page relies on getBid having produced a list first. Each
 * request shows a non-cancelable progress dialog that locks orientation until a reply or error
 * arrives.
 */
package tech.velnozo.boontech.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.velnozo.boontech.Adapter.BidAdapter;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.Helper.MySingleton;
import tech.velnozo.boontech.R;

public class AllBidFragment extends Fragment {
    /**
     * Holds one row per bid. It is hidden in favour of noContent when there are no bids or a
     * request fails.
     */
    private ListView listviewBid;
    private LinearLayout noContent;

    /**
     * user_id and project_master_id are set once in onCreate and sent with every request.
     * employer_id, project_status and day_left are filled only by getBid's project parsing and are
     * copied into every row, including rows that load-more appends.
     */
    private String user_id, employer_id, project_master_id, project_status, day_left;
    /**
     * Created only when getBid gets at least one bid. getloadmore calls notifyDataSetChanged on it
     * after appending to listBidDetails.
     */
    private BidAdapter adapter;
    /**
     * The progress dialog most recently created by showProgressDialog. hideProgressDialog
     * dismisses whichever dialog this field points to.
     */
    Dialog mDialog;
    /**
     * Inflated once in onCreateView and reused. It is added to the list when the user stops at the
     * end, and removed when a page request starts.
     */
    View footerView;
    /**
     * One map per bid, keyed by the names the row-building loops use. getBid replaces it with a
     * new list, and getloadmore appends to it in place.
     */
    ArrayList<HashMap<String, String>> listBidDetails;
    /**
     * Count of bids received so far, sent as the request offset. getBid sets it to the first
     * page's size. For example, a first page of 10 and a second page of 7 give 10 and then 17, so
     * the third request asks for offset 17.
     */
    private int offset = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The project and the signed-in user whose bids are listed: BidPlaceActivity's extra and the prefs.
        project_master_id = getActivity().getIntent().getStringExtra("project_master_id");
        // "0" is the fallback when no user id is stored, and it is still sent as user_id in the
        // requests.
        user_id = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("user_id", "0");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mainView = inflater.inflate(R.layout.fragment_all_bid, container, false);
        listviewBid = (ListView) mainView.findViewById(R.id.listviewBid);
        noContent = (LinearLayout) mainView.findViewById(R.id.noContent);
        // A separate inflater from the activity's system service is used for the footer, which has
        // no parent at inflation time.
        LayoutInflater inflater_child = (LayoutInflater) getActivity()
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // A null parent with attachToRoot false returns the footer unattached, so addFooterView
        // can insert it into the list later.
        footerView = inflater_child.inflate(R.layout.load_more, null, false);
        // Starts the first-page request right away. The reply arrives asynchronously, and the list
        // stays empty until then.
        getBid();

        // The scroll listener is posted 200 ms later on the main thread's Handler. Scroll events
        // before that are not tracked.
        Handler mHandle = new Handler();
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                listviewBid.setOnScrollListener(new AbsListView.OnScrollListener() {
                    // These three fields and currentScrollState hold the values from the latest
                    // scroll callbacks, because onScrollStateChanged does not receive positions
                    // and isScrollCompleted needs them.
                    int currentFirstVisibleBid = 0;
                    int currentVisibleBidCount = 0;
                    int totalBidCount = 0;
                    int currentScrollState = 0;
                    int BidCount = offset;
                    // Guards the footer so it is added only once per stop at the end. It returns
                    // to false only after a page with bids arrives. A NO_BIDS reply sets it to
                    // true, and an error or failed parse leaves it unchanged.
                    boolean loadingMore = false;

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {

                        // Only caches positions. The end-of-list check runs on scroll-state
                        // changes, so a fling that reaches the end is handled once it settles.
                        this.currentFirstVisibleBid = firstVisibleItem;
                        this.currentVisibleBidCount = visibleItemCount;
                        this.totalBidCount = totalItemCount;


                    }

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                        this.currentScrollState = scrollState;
                        // Runs on every state change, but acts only when the new state is idle and
                        // the last cached positions show the end of the list.
                        this.isScrollCompleted();
                    }

                    // Shows the "load more" footer once the list is scrolled to its end
                    private void isScrollCompleted() {
                        // Counts the rows the list currently shows. Once the footer is added,
                        // ListView wraps the adapter and the count also includes the footer.
                        int count = listviewBid.getAdapter().getCount();

                        // Requires at least 10 rows, one full page. With fewer, the first page
                        // already held every bid, so no footer is offered. For example, 7 bids
                        // give a count of 7 and nothing happens.
                        if (this.currentFirstVisibleBid >= 0 && count > 9) {
                            // The list is at its end when the first visible index plus the number
                            // of visible rows equals the total. For example, rows 5 to 9 visible
                            // out of 10 give 5 + 5 = 10.
                            if (this.currentScrollState == SCROLL_STATE_IDLE
                                    && this.totalBidCount == (this.currentFirstVisibleBid + this.currentVisibleBidCount)
                                    ) {

                                if (!loadingMore) {
                                    loadingMore = true;
                                    // Copies the offset current at the moment the footer is shown.
                                    BidCount = offset;
                                    listviewBid.addFooterView(footerView);
                                    LinearLayout loadMOre = (LinearLayout) footerView
                                            .findViewById(R.id.loadMore);
                                    // A new click listener is set each time the footer is shown. A
                                    // tap fetches the next page.
                                    loadMOre.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            getloadmore();
                                        }
                                    });
                                }
                            }
                        }
                    }


                    @SuppressWarnings("deprecation")
                    public void getloadmore() {
                        String url = null;
                        String base_url = getString(R.string.SERVER_URL);
                        // The same endpoint as getBid, built from the SERVER_URL string resource.
                        url = base_url + "Bid/get_bid";

                        String auth_key = getString(R.string.AUTH_KEY);
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("secret_key", auth_key);
                        params.put("project_id", project_master_id);
                        params.put("user_id", user_id);
                        // The fixed page size of 10 matches the count > 9 test that decides
                        // whether a footer is offered at all.
                        params.put("limit", String.valueOf(10));
                        // Asks for the rows after those already loaded. For example, an offset of
                        // 10 requests the eleventh bid onward.
                        params.put("offset", String.valueOf(offset));

                        if (!getActivity().isFinishing() && !getActivity().isFinishing()) {
                            // Shows the blocking dialog before the request is queued. Every
                            // listener below hides it again.
                            showProgressDialog();
                        }

                        // The footer comes off while the page loads; the next stop at the end adds it once again.
                        listviewBid.removeFooterView(footerView);

                        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                                Request.Method.POST, url, new JSONObject(params),
                                new Response.Listener<JSONObject>() {

                                    @Override
                                    public void onResponse(JSONObject response) {
                                        if (getActivity() == null) return; // the screen was left before the answer

                                        Log.e("Response", response.toString());

                                        try {
                                            // Hides the dialog before parsing. A parse failure
                                            // that jumps to the catch block still reaches another
                                            // hide call there.
                                            if (!getActivity().isFinishing()
                                                    && !getActivity().isFinishing()) {
                                                hideProgressDialog();
                                            }
                                            String status = response.getString("status");

                                            // Any status other than SUCCESS is shown with the same
                                            // connection-error dialog as a network failure.
                                            if (status.equals("SUCCESS")) {

                                                // The bid field holds either the text NO_BIDS or the
                                                // JSON text of an array of bid objects, which is
                                                // parsed below.
                                                String bid_placed = response.getString("bid");
                                                String profile_picture, bid_attachment_file, bid_attachment_name, bid_status, bid_id, project_id, freelancer_avg_review,
                                                        freelancer_name,
                                                        bid_amount, bid_time, freelancer_id, bid_proposal,
                                                        is_sortlisted, note;

                                                if (bid_placed.equals("NO_BIDS")) {
                                                    Toast.makeText(getActivity(), "No More Data Available", Toast.LENGTH_SHORT).show();
                                                    // Keeps the footer from being added again on later
                                                    // stops at the end, because the server has reported
                                                    // that no bids are left.
                                                    loadingMore = true;
                                                } else {
                                                    JSONArray jsonArrayProjectDetails = new JSONArray(bid_placed);
                                                    // Advances offset by the page length before the rows
                                                    // are parsed. If a row is missing a key, getString
                                                    // throws and control passes to the catch block with
                                                    // offset already advanced.
                                                    offset += jsonArrayProjectDetails.length();

                                                    // Parsing json
                                                    for (int i = 0; i < jsonArrayProjectDetails.length(); i++) {

                                                        freelancer_id = jsonArrayProjectDetails.getJSONObject(i).getString("user_id");
                                                        freelancer_name = jsonArrayProjectDetails.getJSONObject(i).getString("user_name");
                                                        profile_picture = jsonArrayProjectDetails.getJSONObject(i).getString("profile_picture");
                                                        bid_status = jsonArrayProjectDetails.getJSONObject(i).getString("status");
                                                        bid_id = jsonArrayProjectDetails.getJSONObject(i).getString("bid_id");
                                                        project_id = jsonArrayProjectDetails.getJSONObject(i).getString("project_id");
                                                        bid_amount = jsonArrayProjectDetails.getJSONObject(i).getString("bid_amount");
                                                        bid_time = jsonArrayProjectDetails.getJSONObject(i).getString("bid_time_days");
                                                        freelancer_avg_review = jsonArrayProjectDetails.getJSONObject(i).getString("freelancer_avg_review");
                                                        bid_attachment_name = jsonArrayProjectDetails.getJSONObject(i).getString("bid_attachment_name");
                                                        bid_attachment_file = jsonArrayProjectDetails.getJSONObject(i).getString("bid_attachment_file");
                                                        bid_proposal = jsonArrayProjectDetails.getJSONObject(i).getString("bid_proposal");
                                                        is_sortlisted = jsonArrayProjectDetails.getJSONObject(i).getString("is_sortlisted");
                                                        note = jsonArrayProjectDetails.getJSONObject(i).getString("note");

                                                        // Keys must match those in getBid's loop, because
                                                        // both loops fill the same list that one BidAdapter
                                                        // displays.
                                                        HashMap<String, String> listBidDetails1 = new HashMap<String, String>();
                                                        listBidDetails1.put(Constant.FREELANCER_ID, freelancer_id);
                                                        listBidDetails1.put(Constant.FREELANCER_NAME, freelancer_name);
                                                        listBidDetails1.put("FREELANCER_PICTURE", profile_picture);
                                                        listBidDetails1.put("FREELANCER_RATING", freelancer_avg_review);
                                                        listBidDetails1.put("BID_STATUS", bid_status);
                                                        listBidDetails1.put("BID_ID", bid_id);
                                                        listBidDetails1.put("PROJECT_ID", project_id);
                                                        listBidDetails1.put(Constant.BID_AMOUNT, bid_amount);
                                                        listBidDetails1.put("BID_TIME", bid_time);
                                                        // These three values come from the project parsed in
                                                        // getBid, not from this reply. Each appended row
                                                        // carries the values getBid last stored.
                                                        listBidDetails1.put("EMPLOYER_ID", employer_id);
                                                        listBidDetails1.put("PROJECT_STATUS", project_status);
                                                        listBidDetails1.put(Constant.DAY_LEFT, day_left);
                                                        listBidDetails1.put("BID_ATTACHMENT_FILE", bid_attachment_file);
                                                        listBidDetails1.put("BID_ATTACHMENT_NAME", bid_attachment_name);
                                                        listBidDetails1.put("BID_PROPOSAL", bid_proposal);
                                                        listBidDetails1.put(Constant.IS_SORT, is_sortlisted);
                                                        listBidDetails1.put(Constant.NOTE, note);
                                                        listBidDetails.add(listBidDetails1);

                                                    }
                                                    // The adapter already holds this list, so a notify
                                                    // is enough to show the new rows without setting a
                                                    // new adapter.
                                                    adapter.notifyDataSetChanged();
                                                    // Scrolls to offset minus (page length − 1). For
                                                    // example, 10 earlier rows plus a page of 7 give
                                                    // offset 17, and 17 − 6 = 11, which is the second
                                                    // row of the new page.
                                                    listviewBid.smoothScrollToPosition(offset - (jsonArrayProjectDetails.length() - 1));
                                                    // Re-arms the footer so the next stop at the end can
                                                    // fetch another page.
                                                    loadingMore = false;
                                                }
                                            } else {
                                                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                                        .setTitleText("Network Error")
                                                        .setContentText("Please check your your internet connection.")
                                                        .setConfirmText("Settings")
                                                        .setCancelText("Okay")
                                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                            @Override
                                                            public void onClick(SweetAlertDialog sDialog) {
                                                                sDialog.dismissWithAnimation();
                                                                // Opens the system Settings screen, with request
                                                                // code 1, so the user can check the connection.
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
                                            // Reached when status or bid is missing, or a bid
                                            // object lacks a field. The same dialog as the
                                            // non-SUCCESS case is shown, and the rows on screen
                                            // are kept.
                                            if (!getActivity().isFinishing()) {
                                                Log.e("Response", e.toString());
                                            }
                                            if (!getActivity().isFinishing()) {
                                                hideProgressDialog();
                                            }
                                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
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
                                if (getActivity() == null) return; // the screen was left before the answer
                                if (!getActivity().isFinishing()) {
                                    // Volley reports timeouts, connection failures and HTTP errors
                                    // here. The list keeps the rows it already shows.
                                    Log.e("Response", error.toString());
                                }
                                if (!getActivity().isFinishing()) {
                                    hideProgressDialog();
                                }
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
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
                        // Each attempt waits up to 50 000 ms, and Volley retries up to 3 more
                        // times before calling onErrorResponse.
                        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                                50000, 3, 1.0f));

                        // Requests go through the app-wide queue held by MySingleton, and replies
                        // are delivered on the main thread.
                        MySingleton.getInstance(getActivity()).addToRequestQueue(jsObjRequest);
                    }
                });

            }
        }, 200);
        return mainView;
    }

    /**
     * Loads the first page of bids for project_master_id and computes the project's days
     * left. It then builds a new list and a new adapter.
     */
    public void getBid() {
        // The first page always starts at 0, so calling getBid again reloads from the top instead
        // of appending.
        offset = 0;
        String url = null;
        String base_url = getString(R.string.SERVER_URL);
        url = base_url + "Bid/get_bid";

        String auth_key = getString(R.string.AUTH_KEY);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("secret_key", auth_key);
        params.put("project_id", project_master_id);
        params.put("user_id", user_id);
        params.put("limit", String.valueOf(10));
        params.put("offset", String.valueOf(offset));

        // The progress dialog is shown only while the host activity is not finishing, and the
        // listeners hide it again.
        if (!getActivity().isFinishing() && !getActivity().isFinishing()) {
            showProgressDialog();
        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                Request.Method.POST, url, new JSONObject(params),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) return; // the screen was left before the answer

                        Log.e("Response", response.toString());

                        try {
                            if (!getActivity().isFinishing()
                                    && !getActivity().isFinishing()) {
                                hideProgressDialog();
                            }
                            // Any status other than SUCCESS leads to the error dialog whose
                            // buttons switch to the empty view.
                            String status = response.getString("status");
                            if (status.equals("SUCCESS")) {

                                // Either the text NO_BIDS or the JSON text of the bid array, as in
                                // getloadmore.
                                String bid_placed = response.getString("bid");
                                response.getString("bid_placed");

                                String profile_picture, bid_attachment_file,
                                        bid_attachment_name, bid_status, bid_id, freelancer_avg_review,
                                        freelancer_name, project_id,
                                        bid_amount, bid_time, freelancer_id,
                                        bid_proposal, is_sortlisted, note;

                                // The project arrives as JSON text inside the reply and is parsed
                                // into its own object.
                                String project = response.getString("project");
                                JSONObject jsonObjectProject = new JSONObject(project);

                                jsonObjectProject.getString("user_name");
                                jsonObjectProject.getString("profile_picture");
                                jsonObjectProject.getString("emp_avg_review");
                                // project_status and employer_id are stored in fields so that both
                                // this page and later load-more pages copy them into every row.
                                project_status = jsonObjectProject.getString("status");
                                String post_date = jsonObjectProject.getString("post_date");
                                String exp_date = jsonObjectProject.getString("exp_date");
                                // employer_id is the project's owner, taken from the project's
                                // user_id and not from the bids.
                                employer_id = jsonObjectProject.getString("user_id");

                                // Cleared first so that a reload computes the label from scratch.
                                day_left = "";
                                Calendar c = Calendar.getInstance();
                                int currentYear = c.get(Calendar.YEAR);
                                // Calendar.MONTH is zero-based, hence the + 1. Month and day are
                                // not zero-padded, which the yyyy-MM-dd parser in getCountOfDays
                                // still reads because the fields are separated by dashes.
                                int currentMonth = c.get(Calendar.MONTH) + 1;
                                int currentDay = c.get(Calendar.DAY_OF_MONTH);
                                // Passed as the start date to getCountOfDays, which counts from
                                // the later of this and today, so the count effectively runs from
                                // today.
                                String currentDate = currentYear + "-" + currentMonth + "-" + currentDay;

                                // Without an expiry date the project runs for 7 days after posting
                                if (exp_date.isEmpty() || exp_date.equals("") || exp_date.equals("null") || exp_date.equals(null)) {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    Calendar c1 = Calendar.getInstance();
                                    try {
                                        // If post_date cannot be parsed, c1 keeps the current
                                        // time, so the fallback expiry becomes 7 days from now.
                                        c1.setTime(sdf.parse(post_date));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    // Seven calendar days after posting. For example, a post on
                                    // the 1st gives an expiry on the 8th, and Calendar rolls over
                                    // into the next month when needed.
                                    c1.add(Calendar.DATE, 7);
                                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                                    // Reformatted as yyyy-MM-dd so that getCountOfDays can parse
                                    // it like a server-supplied expiry date.
                                    String output = sdf1.format(c1.getTime());
                                    exp_date = output;

                                }
                                // The int from getCountOfDays is widened to long. A negative
                                // result means the expiry date is already past.
                                long countofDays = getCountOfDays(currentDate, exp_date);
                                // A count of 1 gives "1 Day Left", 5 gives "5 Days Left", and 0 or
                                // less gives "Over", so an expiry date of today already shows
                                // Over.
                                if (countofDays > 0) {
                                    if (countofDays > 1) {
                                        day_left = countofDays + " Days Left";
                                    } else {
                                        day_left = countofDays + " Day Left";
                                    }
                                } else {
                                    day_left = "Over";
                                }

                                // On NO_BIDS only the views are switched. listBidDetails and
                                // adapter keep whatever an earlier call left, and offset stays 0.
                                if (bid_placed.equals("NO_BIDS")) {
                                    listviewBid.setVisibility(View.GONE);
                                    noContent.setVisibility(View.VISIBLE);
                                } else {
                                    JSONArray jsonArrayProjectDetails = new JSONArray(bid_placed);
                                    // offset was reset to 0 above, so this sets it to the first
                                    // page's size, for example 10.
                                    offset += jsonArrayProjectDetails.length();
                                    // A fresh list replaces any earlier one, so reloading does not
                                    // duplicate rows.
                                    listBidDetails = new ArrayList<>();
                                    // Parsing json
                                    for (int i = 0; i < jsonArrayProjectDetails.length(); i++) {

                                        // A missing key in any bid throws JSONException, so the
                                        // whole page falls to the catch block and no new adapter
                                        // is set.
                                        freelancer_id = jsonArrayProjectDetails.getJSONObject(i).getString("user_id");
                                        freelancer_name = jsonArrayProjectDetails.getJSONObject(i).getString("user_name");
                                        profile_picture = jsonArrayProjectDetails.getJSONObject(i).getString("profile_picture");
                                        bid_status = jsonArrayProjectDetails.getJSONObject(i).getString("status");
                                        bid_id = jsonArrayProjectDetails.getJSONObject(i).getString("bid_id");
                                        project_id = jsonArrayProjectDetails.getJSONObject(i).getString("project_id");
                                        bid_amount = jsonArrayProjectDetails.getJSONObject(i).getString("bid_amount");
                                        bid_time = jsonArrayProjectDetails.getJSONObject(i).getString("bid_time_days");
                                        freelancer_avg_review = jsonArrayProjectDetails.getJSONObject(i).getString("freelancer_avg_review");
                                        bid_attachment_name = jsonArrayProjectDetails.getJSONObject(i).getString("bid_attachment_name");
                                        bid_attachment_file = jsonArrayProjectDetails.getJSONObject(i).getString("bid_attachment_file");
                                        bid_proposal = jsonArrayProjectDetails.getJSONObject(i).getString("bid_proposal");
                                        is_sortlisted = jsonArrayProjectDetails.getJSONObject(i).getString("is_sortlisted");
                                        note = jsonArrayProjectDetails.getJSONObject(i).getString("note");
                                        HashMap<String, String> listBidDetails1 = new HashMap<String, String>();
                                        listBidDetails1.put(Constant.FREELANCER_ID, freelancer_id);
                                        listBidDetails1.put(Constant.FREELANCER_NAME, freelancer_name);
                                        listBidDetails1.put("FREELANCER_PICTURE", profile_picture);
                                        listBidDetails1.put("FREELANCER_RATING", freelancer_avg_review);
                                        listBidDetails1.put("BID_STATUS", bid_status);
                                        listBidDetails1.put("BID_ID", bid_id);
                                        listBidDetails1.put("PROJECT_ID", project_id);
                                        listBidDetails1.put(Constant.BID_AMOUNT, bid_amount);
                                        listBidDetails1.put("BID_TIME", bid_time);
                                        listBidDetails1.put("EMPLOYER_ID", employer_id);
                                        listBidDetails1.put("PROJECT_STATUS", project_status);
                                        listBidDetails1.put(Constant.DAY_LEFT, day_left);
                                        listBidDetails1.put("BID_ATTACHMENT_FILE", bid_attachment_file);
                                        listBidDetails1.put("BID_ATTACHMENT_NAME", bid_attachment_name);
                                        listBidDetails1.put("BID_PROPOSAL", bid_proposal);
                                        listBidDetails1.put(Constant.IS_SORT, is_sortlisted);
                                        listBidDetails1.put(Constant.NOTE, note);
                                        listBidDetails.add(listBidDetails1);

                                    }
                                    // A new adapter is bound to this list. getloadmore later
                                    // appends to the same list and only notifies this adapter.
                                    adapter = new BidAdapter(getActivity(), listBidDetails);
                                    listviewBid.setAdapter(adapter);
                                    listviewBid.setVisibility(View.VISIBLE);
                                    noContent.setVisibility(View.GONE);
                                }
                            } else {
                                // Both buttons hide the list and show noContent, unlike
                                // getloadmore's dialog, which keeps the loaded rows visible.
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Network Error")
                                        .setContentText("Please check your your internet connection.")
                                        .setConfirmText("Settings")
                                        .setCancelText("Okay")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                listviewBid.setVisibility(View.GONE);
                                                noContent.setVisibility(View.VISIBLE);
                                                sDialog.dismissWithAnimation();
                                                // Opens the system Settings screen, with request
                                                // code 1, after the dialog closes.
                                                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                            }
                                        })
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                listviewBid.setVisibility(View.GONE);
                                                noContent.setVisibility(View.VISIBLE);
                                                sDialog.dismissWithAnimation();
                                            }
                                        })
                                        .show();
                            }
                        } catch (JSONException e) {
                            // Parse failures in the project or in any bid land here. The error
                            // dialog's buttons switch to the empty view as in the non-SUCCESS
                            // case.
                            if (!getActivity().isFinishing()) {
                                Log.e("Response", e.toString());
                            }
                            if (!getActivity().isFinishing()) {
                                hideProgressDialog();
                            }
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Network Error")
                                    .setContentText("Please check your your internet connection.")
                                    .setConfirmText("Settings")
                                    .setCancelText("Okay")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            listviewBid.setVisibility(View.GONE);
                                            noContent.setVisibility(View.VISIBLE);
                                            sDialog.dismissWithAnimation();
                                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                        }
                                    })
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            listviewBid.setVisibility(View.GONE);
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
                if (getActivity() == null) return; // the screen was left before the answer
                if (!getActivity().isFinishing()) {
                    Log.e("Response", error.toString());
                }
                if (!getActivity().isFinishing()) {
                    hideProgressDialog();
                }
                // Network failures on the first page end in the same dialog, and either button
                // leaves the empty view showing.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Network Error")
                        .setContentText("Please check your your internet connection.")
                        .setConfirmText("Settings")
                        .setCancelText("Okay")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                listviewBid.setVisibility(View.GONE);
                                noContent.setVisibility(View.VISIBLE);
                                sDialog.dismissWithAnimation();
                                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                listviewBid.setVisibility(View.GONE);
                                noContent.setVisibility(View.VISIBLE);
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }
        });
        // Same timing as load-more: a 50 000 ms timeout per attempt and up to 3 retries.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000, 3, 1.0f));

        MySingleton.getInstance(getActivity()).addToRequestQueue(jsObjRequest);
    }


    /**
     * Pins the activity to its current orientation while a request is running, so rotating the
     * device does not recreate the activity under the open dialog.
     */
    @SuppressWarnings("deprecation")
    private void showProgressDialog() {

        int orientation = getResources().getConfiguration().orientation;

        // Lock the current orientation while the dialog is shown
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Each call makes a new dialog and points mDialog at it. hideProgressDialog dismisses only
        // that one.
        mDialog = new Dialog(getActivity());
        // Not cancelable, so Back does not close it. Only hideProgressDialog does.
        mDialog.setCancelable(false);
        // A transparent window background leaves only the custom progress layout visible.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.custom_progress_dialog);
        mDialog.show();

    }

    /**
     * Must follow showProgressDialog, which sets mDialog. Setting the orientation to unspecified
     * releases the lock so the activity can rotate again.
     */
    private void hideProgressDialog() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mDialog.dismiss();
    }

    // Days from the later of the start date and today until the expiry date
    public int getCountOfDays(String createdDateString, String expireDateString) {
        // Both arguments must be in yyyy-MM-dd form. getBid supplies today's date and either the
        // server's expiry date or its own post date plus 7 days.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date createdConvertedDate = null, expireCovertedDate = null, todayWithZeroTime = null;
        try {
            createdConvertedDate = sdf.parse(createdDateString);
            expireCovertedDate = sdf.parse(expireDateString);

            Date today = new Date();

            // Formatting and re-parsing today's date drops the time of day, leaving today's
            // midnight in the default time zone.
            todayWithZeroTime = sdf.parse(sdf.format(today));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int cYear = 0, cMonth = 0, cDay = 0;

        // The start is whichever is later, the given date or today. From getBid the given date is
        // today, so both paths start from today.
        if (createdConvertedDate.after(todayWithZeroTime)) {
            Calendar cCal = Calendar.getInstance();
            cCal.setTime(createdConvertedDate);
            cYear = cCal.get(Calendar.YEAR);
            // The month stays zero-based here and for the expiry date, so the two Calendar.set
            // calls below agree.
            cMonth = cCal.get(Calendar.MONTH);
            cDay = cCal.get(Calendar.DAY_OF_MONTH);

        } else {
            Calendar cCal = Calendar.getInstance();
            cCal.setTime(todayWithZeroTime);
            cYear = cCal.get(Calendar.YEAR);
            cMonth = cCal.get(Calendar.MONTH);
            cDay = cCal.get(Calendar.DAY_OF_MONTH);
        }
        Calendar eCal = Calendar.getInstance();
        eCal.setTime(expireCovertedDate);

        int eYear = eCal.get(Calendar.YEAR);
        int eMonth = eCal.get(Calendar.MONTH);
        int eDay = eCal.get(Calendar.DAY_OF_MONTH);


        Calendar date1 = Calendar.getInstance();
        Calendar date2 = Calendar.getInstance();

        // clear() resets the hour, minute and millisecond fields, so each set gives midnight of
        // that date and time of day cannot skew the difference.
        date1.clear();
        date1.set(cYear, cMonth, cDay);
        date2.clear();
        date2.set(eYear, eMonth, eDay);

        // For example, a start three days before the expiry gives 3 × 86 400 000 = 259 200 000 ms,
        // which divides to 3.0 and returns 3.
        long diff = date2.getTimeInMillis() - date1.getTimeInMillis();

        // The division is done in float and rounded, so an hour gained or lost to daylight saving
        // still gives whole days. A start after the expiry gives a negative count, which getBid
        // shows as "Over".
        float dayCount = (float) diff / (24 * 60 * 60 * 1000);
        return Math.round(dayCount);
    }

}
