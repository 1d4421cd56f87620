/*
 * Fetches a project's shortlisted bids from the freelancer/get_shortlistedbid endpoint with Volley
 * and shows them in a ListView backed by BidAdapter. getBid loads the first page, reads the
 * project block to set employer_id, project_status and day_left, and builds the row list and the
 * adapter. getloadmore is reached from a footer that appears once the user stops at the bottom; it
 * appends later pages to the same list using the running offset. Both requests show a blocking
 * progress dialog that also locks screen orientation. A non-SUCCESS status, a JSON error or a
 * Volley error brings up a dialog that can open the system settings, and getCountOfDays turns the
 * expiry date into the days-left label.
 */
package tech.velnozo.boontech.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.velnozo.boontech.Adapter.BidAdapter;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.Helper.MySingleton;
import tech.velnozo.boontech.R;

/**
 * Shows the shortlisted bids for the project in project_master_id, ten at a time. A
 * footer loads the next page when tapped. Each row is a HashMap of strings handed to BidAdapter,
 * and the project-wide values (employer id, project status and days left) are copied into every
 * row.
 */
public class SortlistedBidFragment extends Fragment {

    /**
     * Signed-in user's id from the default shared preferences, or "0" when none is stored; it is
     * sent as user_id in every request.
     */
    private String user_id;
    /**
     * Rows shown by the adapter. getBid creates this list anew for page one and getloadmore
     * appends to it, so it stays null until a first page with bids has arrived.
     */
    ArrayList<HashMap<String, String>> listBidDetails;
    /**
     * Created only by getBid when page one has bids. getloadmore calls notifyDataSetChanged on it,
     * so a later page relies on that first page having loaded.
     */
    private BidAdapter adapter;
    private ListView listviewBid;
    /**
     * Empty-state layout, shown in place of the list when page one has no bids or the first
     * request fails.
     */
    private LinearLayout noContent;
    /**
     * Set from the first page's project block and copied into every row, including rows loaded
     * later; getloadmore does not change them.
     */
    private String employer_id, day_left,project_status,project_master_id;

    /**
     * The progress dialog shown last; hideProgressDialog dismisses this instance.
     */
    Dialog mDialog;
    /**
     * Number of bids received so far, and the offset sent with the next request. getBid resets it
     * to 0 and each page adds its length, so two full pages make it 20.
     */
    private int offset=0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The project and the signed-in user whose bids are listed: BidPlaceActivity's extra and the prefs.
        project_master_id = getActivity().getIntent().getStringExtra("project_master_id");
        user_id = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("user_id", "0");


    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Reuses the fragment_all_bid layout, which holds both the list and the empty-state view.
        View rootView = inflater.inflate(R.layout.fragment_all_bid, container, false);


        listviewBid = (ListView) rootView.findViewById(R.id.listviewBid);
        noContent = (LinearLayout) rootView.findViewById(R.id.noContent);

        // The footer is inflated once, without a parent, and kept in footerView; it is added to
        // and removed from the list as pages load and is never inflated again.
        LayoutInflater inflater1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater1.inflate(R.layout.load_more, null, false);

        // Starts the first-page request right away; the list is filled only when its answer comes
        // back.
        getBid();

        final Handler handler = new Handler();
        // The scroll listener is attached 200 ms after the view is built, so scroll events before
        // that are not seen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listviewBid.setOnScrollListener(new AbsListView.OnScrollListener() {

                    // Latest values reported by onScroll, kept so isScrollCompleted can check them
                    // once scrolling stops.
                    int currentFirstVisibleBid = 0, currentVisibleBidCount = 0, totalBidCount = 0, currentScrollState = 0,BidCount=offset;
                    // Keeps the footer from being added twice. It is set when the footer goes in
                    // and cleared only after a page with bids arrives, so it stays set after
                    // NO_BIDS or a failed request and the footer is not added again.
                    boolean loadingMore=false;

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {
                        // Only records the position; the decision to load waits for the idle state
                        // reported to onScrollStateChanged.
                        this.currentFirstVisibleBid = firstVisibleItem;
                        this.currentVisibleBidCount = visibleItemCount;
                        this.totalBidCount = totalItemCount;
                    }

                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {
                        this.currentScrollState = scrollState;
                        this.isScrollCompleted();
                    }

                    // Adds the footer when the list has come to rest with its last row visible and
                    // holds more than nine rows. Example: 10 rows, first visible 4 and 6 visible
                    // gives 4 + 6 = 10, equal to the total, so the bottom has been reached.
                    private void isScrollCompleted() {
                        // Once a footer is attached, ListView.getAdapter returns a wrapper around
                        // BidAdapter, so this count can include the footer row.
                        int count = listviewBid.getAdapter().getCount();
                        // More than nine rows means at least one full page of ten, so a first page
                        // shorter than that never gets the footer.
                        if (this.currentFirstVisibleBid >= 0
                                && ((count > 9))
                                && this.currentScrollState == SCROLL_STATE_IDLE
                                && this.totalBidCount == this.currentFirstVisibleBid
                                + this.currentVisibleBidCount) {
                            /*** In this way I detect if there's been a scroll which has completed ***/
                            if(!loadingMore) {

                                loadingMore=true;
                                BidCount = offset;

                                // The footer appears only after the user reaches the end, and
                                // loading waits for a tap on its loadMore view.
                                listviewBid.addFooterView(footerView);
                                LinearLayout loadMore = (LinearLayout) footerView.findViewById(R.id.loadMore);

                                // Each time the footer is added, a fresh click listener replaces
                                // the earlier one on the same view.
                                loadMore.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getloadmore();
                                    }
                                });

                            }

                        }
                    }

                    // Requests the next ten bids starting at offset and appends them to
                    // listBidDetails. It relies on getBid having built the list and adapter and
                    // having set the project fields that are copied into each row.
                    public void getloadmore() {

                        String url =getString(R.string.SERVER_URL)+"freelancer/get_shortlistedbid";
                        String login_secret_key = getString(R.string.AUTH_KEY);

                        Map<String, String> params = new HashMap<>();
                        // secret_key comes from the AUTH_KEY string resource and project_id from
                        // the activity's extra; both requests send the same five params.
                        params.put("secret_key", login_secret_key);
                        params.put("project_id", project_master_id);

                        params.put("user_id", user_id);
                        // Page size is fixed at 10, which is what the more-than-nine-rows check in
                        // isScrollCompleted counts on.
                        params.put("limit", String.valueOf(10));
                        // offset is the number of bids already received, so the request asks for
                        // rows after those.
                        params.put("offset", String.valueOf(offset));

                        if (!getActivity().isFinishing()
                                && !getActivity().isFinishing()) {
                            // The dialog blocks the screen until the response or the error
                            // callback hides it.
                            showProgressDialog();
                        }

                        // The footer comes off while the page loads; the next stop at the end adds it once again.
                        listviewBid.removeFooterView(footerView);

                        // Posts the params as a JSON object body to the same endpoint getBid uses.
                        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                                url, new JSONObject(params),
                                new Response.Listener<JSONObject>() {

                                    @Override
                                    public void onResponse(JSONObject response) {
                                        if (getActivity() == null) return; // the screen was left before the answer
                                        Log.e("Response",response.toString());
                                        try {

                                            if (!getActivity().isFinishing()
                                                    && !getActivity().isFinishing()) {
                                                hideProgressDialog();
                                            }
                                            if (response.getString("status").equals("SUCCESS")) {

                                                // bid is either the text NO_BIDS or a JSON array
                                                // carried as a string, which is why it is read with
                                                // getString and then parsed a second time.
                                                String bidString = response.getString("bid");
                                                if (bidString.equals("NO_BIDS")) {
                                                    Toast.makeText(getActivity(), "No More Data Available", Toast.LENGTH_SHORT).show();
                                                    // Keeping loadingMore set stops isScrollCompleted
                                                    // from adding the footer again once the server has
                                                    // answered NO_BIDS.
                                                    loadingMore=true;
                                                } else {
                                                    JSONArray bidList = new JSONArray(bidString);

                                                    // offset grows by the number of rows received: 10
                                                    // becomes 20 after a full page, and a short page of
                                                    // 4 makes it 14.
                                                    offset=offset+bidList.length();

                                                    // A missing key in any bid makes getString throw
                                                    // JSONException, which ends the loop and leads to
                                                    // the catch block below.
                                                    for (int i = 0; i < bidList.length(); i++) {


                                                        String freelancer_id = bidList.getJSONObject(i).getString("user_id");
                                                        String freelancer_name = bidList.getJSONObject(i).getString("user_name");
                                                        String freelancer_picture = bidList.getJSONObject(i).getString("profile_picture");

                                                        String bid_status = bidList.getJSONObject(i).getString("status");
                                                        String bid_id = bidList.getJSONObject(i).getString("bid_id");
                                                        String project_id = bidList.getJSONObject(i).getString("project_id");
                                                        String bid_amount = bidList.getJSONObject(i).getString("bid_amount");
                                                        String bid_time_days = bidList.getJSONObject(i).getString("bid_time_days");
                                                        String freelancer_avg_review = bidList.getJSONObject(i).getString("freelancer_avg_review");

                                                        String bid_attachment_name = bidList.getJSONObject(i).getString("bid_attachment_name");
                                                        String bid_attachment_file = bidList.getJSONObject(i).getString("bid_attachment_file");
                                                        String bid_proposal=bidList.getJSONObject(i).getString("bid_proposal");
                                                        String is_sortlisted=bidList.getJSONObject(i).getString("is_sortlisted");

                                                        String note = bidList.getJSONObject(i).getString("note");


                                                        // Keys mix Constant fields and literal strings, and
                                                        // both page handlers must use exactly the same set.
                                                        HashMap<String, String> mapBid = new HashMap<>();
                                                        mapBid.put(Constant.FREELANCER_ID, freelancer_id);
                                                        mapBid.put(Constant.FREELANCER_NAME, freelancer_name);
                                                        mapBid.put("FREELANCER_PICTURE", freelancer_picture);
                                                        mapBid.put("FREELANCER_RATING", freelancer_avg_review);

                                                        mapBid.put("BID_STATUS", bid_status);
                                                        mapBid.put("BID_ID", bid_id);
                                                        mapBid.put("PROJECT_ID", project_id);
                                                        mapBid.put(Constant.BID_AMOUNT, bid_amount);
                                                        mapBid.put("BID_TIME", bid_time_days);

                                                        // getloadmore reads no project block, so these three
                                                        // keep the values set by getBid's answer.
                                                        mapBid.put("EMPLOYER_ID", employer_id);
                                                        mapBid.put("PROJECT_STATUS", project_status);
                                                        mapBid.put(Constant.DAY_LEFT, day_left);

                                                        mapBid.put("BID_ATTACHMENT_FILE", bid_attachment_file);
                                                        mapBid.put("BID_ATTACHMENT_NAME", bid_attachment_name);

                                                        mapBid.put("BID_PROPOSAL", bid_proposal);
                                                        mapBid.put(Constant.IS_SORT, is_sortlisted);
                                                        mapBid.put(Constant.NOTE, note);
                                                        listBidDetails.add(mapBid);


                                                    }

                                                    // Refreshes the existing adapter, which holds the
                                                    // same list the new rows were appended to.
                                                    adapter.notifyDataSetChanged();
                                                    // The scroll target is offset minus (page length -
                                                    // 1): with 10 rows before and a full page of 10,
                                                    // offset becomes 20 and the target is 20 - 9 = 11.
                                                    listviewBid.smoothScrollToPosition(offset-(bidList.length()-1));
                                                    // Cleared only here, after rows were added, so the
                                                    // footer can be offered again at the next stop at
                                                    // the end.
                                                    loadingMore=false;
                                                }
                                            } else {
                                                // A non-SUCCESS status shows the same network dialog
                                                // as a transport failure; its confirm button opens
                                                // the system settings with request code 1.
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

                                        } catch (JSONException e) {
                                            if (!getActivity().isFinishing()) {
                                                Log.e("Response", e.toString());
                                            }

                                            if (!getActivity().isFinishing()) {
                                                hideProgressDialog();
                                            }

                                            // Reached when a required key is missing or the bid
                                            // text is not a JSON array.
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
                                },
                                new Response.ErrorListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        if (getActivity() == null) return; // the screen was left before the answer
                                        if (!getActivity().isFinishing()) {
                                            Log.e("Response", error.toString());
                                        }
                                        if (!getActivity().isFinishing()) {
                                            hideProgressDialog();
                                        }
                                        // Also shown when Volley gives up after its retries; rows
                                        // already listed stay visible, since this path changes no
                                        // visibility.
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

                        // Adding request to request queue
                        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(50000,
                                3,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                        // The retry policy set just above gives a 50000 ms initial timeout, up to
                        // 3 retries and Volley's default backoff multiplier; MySingleton's
                        // addToRequestQueue sends the request.
                        MySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjReq);


                            }
                });
            }
        }, 200);

        return rootView;
    }

    /**
     * Inflated once in onCreateView from load_more. isScrollCompleted adds it to the list and
     * getloadmore removes it before each request.
     */
    View footerView;

    /**
     * Loads the first page with offset reset to 0, derives the project fields and day_left, then
     * replaces listBidDetails and the adapter, so calling it again starts the list over.
     */
    public void getBid() {

        offset=0;

        String url =getString(R.string.SERVER_URL)+"freelancer/get_shortlistedbid";
        String login_secret_key = getString(R.string.AUTH_KEY);
        Map<String, String> params = new HashMap<>();

        params.put("secret_key", login_secret_key);
        params.put("project_id", project_master_id);

        params.put("user_id", user_id);
        params.put("limit", String.valueOf(10));
        params.put("offset", String.valueOf(offset));


        // setCancelable(false) in showProgressDialog means the dialog stays up until one of the
        // callbacks hides it.
        if (!this.getActivity().isFinishing()
                && !this.getActivity().isFinishing()) {
            showProgressDialog();
        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, new JSONObject(params),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) return; // the screen was left before the answer
                        Log.e("Response",response.toString());
                        try {

                            if (!getActivity().isFinishing()
                                    && !getActivity().isFinishing()) {
                                hideProgressDialog();
                            }

                            if (response.getString("status").equals("SUCCESS")) {

                                String bidString = response.getString("bid");


                                // bid_placed and several project keys below are read only to
                                // require them: getString throws JSONException when a key is
                                // missing, which leads to the error dialog.
                                response.getString("bid_placed");
                                // project is a JSON object carried as a string and parsed a second
                                // time.
                                String projectString = response.getString("project");
                                JSONObject proObj = new JSONObject(projectString);
                                proObj.getString("user_name");
                                proObj.getString("profile_picture");
                                proObj.getString("emp_avg_review");
                                project_status = proObj.getString("status");
                                String post_date = proObj.getString("post_date");
                                String exp_date = proObj.getString("exp_date");
                                // employer_id takes the project block's user_id, which is distinct
                                // from each bid's user_id that becomes FREELANCER_ID.
                                employer_id = proObj.getString("user_id");


                                day_left = "";
                                Calendar today = Calendar.getInstance();

                                int year = today.get(Calendar.YEAR);
                                // Calendar.MONTH is zero-based, hence the +1.
                                int month = today.get(Calendar.MONTH) + 1;
                                int day = today.get(Calendar.DAY_OF_MONTH);

                                // Today's date as year-month-day, parsed by getCountOfDays with
                                // the yyyy-MM-dd pattern.
                                String current_date = year + "-" + month + "-" + day;

                                String given_date;
                                // Without an expiry date the project runs for 7 days from posting
                                if(exp_date.isEmpty() || exp_date.equals("") || exp_date.equals("null") || exp_date.equals(null)) {
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                    Calendar c = Calendar.getInstance();
                                    try {
                                        // If post_date does not parse, c keeps the current time,
                                        // so the fallback expiry becomes seven days from today.
                                        c.setTime(format.parse(post_date));

                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    // Calendar.add rolls into the next month or year as needed
                                    // when the seven days are added.
                                    c.add(Calendar.DATE, 7);
                                    given_date = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());

                                }else{
                                    given_date = exp_date;
                                }
                                // Whole days from today to given_date, rounded as getCountOfDays
                                // does.
                                long countOfDays = getCountOfDays(current_date, given_date);

                                // Example: 3 gives "3 Days Left", 1 gives "1 Day Left", and 0 or
                                // less gives "Over".
                                if (countOfDays > 0) {
                                    if (countOfDays > 1) {
                                        day_left = countOfDays + " Days Left";
                                    } else {
                                        day_left = countOfDays + " Day Left";
                                    }
                                } else {
                                    day_left = "Over";
                                }

                                // NO_BIDS on page one hides the list and shows the empty state,
                                // and no row list or adapter is created.
                                if (bidString.equals("NO_BIDS")) {

                                    listviewBid.setVisibility(View.GONE);
                                    noContent.setVisibility(View.VISIBLE);
                                } else {
                                    JSONArray bidList = new JSONArray(bidString);

                                    // offset was just reset to 0, so it ends equal to the number
                                    // of rows on page one.
                                    offset=offset+bidList.length();

                                    // A fresh list on each call, so repeated getBid calls do not
                                    // duplicate rows.
                                    listBidDetails = new ArrayList<HashMap<String, String>>();

                                    for (int i = 0; i < bidList.length(); i++) {


                                        String freelancer_id = bidList.getJSONObject(i).getString("user_id");
                                        String freelancer_name = bidList.getJSONObject(i).getString("user_name");
                                        String freelancer_picture = bidList.getJSONObject(i).getString("profile_picture");

                                        String bid_status = bidList.getJSONObject(i).getString("status");
                                        String bid_id = bidList.getJSONObject(i).getString("bid_id");
                                        String project_id = bidList.getJSONObject(i).getString("project_id");
                                        String bid_amount = bidList.getJSONObject(i).getString("bid_amount");
                                        String bid_time_days = bidList.getJSONObject(i).getString("bid_time_days");
                                        String freelancer_avg_review = bidList.getJSONObject(i).getString("freelancer_avg_review");

                                        String bid_attachment_name = bidList.getJSONObject(i).getString("bid_attachment_name");
                                        String bid_attachment_file = bidList.getJSONObject(i).getString("bid_attachment_file");
                                        String bid_proposal=bidList.getJSONObject(i).getString("bid_proposal");
                                        String is_sortlisted=bidList.getJSONObject(i).getString("is_sortlisted");

                                        String note = bidList.getJSONObject(i).getString("note");


                                        HashMap<String, String> mapBid = new HashMap<>();
                                        mapBid.put(Constant.FREELANCER_ID, freelancer_id);
                                        mapBid.put(Constant.FREELANCER_NAME, freelancer_name);
                                        mapBid.put("FREELANCER_PICTURE", freelancer_picture);
                                        mapBid.put("FREELANCER_RATING", freelancer_avg_review);

                                        mapBid.put("BID_STATUS", bid_status);
                                        mapBid.put("BID_ID", bid_id);
                                        mapBid.put("PROJECT_ID", project_id);
                                        mapBid.put(Constant.BID_AMOUNT, bid_amount);
                                        mapBid.put("BID_TIME", bid_time_days);

                                        mapBid.put("EMPLOYER_ID", employer_id);
                                        mapBid.put("PROJECT_STATUS", project_status);
                                        mapBid.put(Constant.DAY_LEFT, day_left);

                                        mapBid.put("BID_ATTACHMENT_FILE", bid_attachment_file);
                                        mapBid.put("BID_ATTACHMENT_NAME", bid_attachment_name);

                                        mapBid.put("BID_PROPOSAL", bid_proposal);
                                        mapBid.put(Constant.IS_SORT, is_sortlisted);
                                        mapBid.put(Constant.NOTE, note);
                                        listBidDetails.add(mapBid);


                                    }

                                    // The adapter is created only here and kept for getloadmore's
                                    // notifyDataSetChanged.
                                    adapter = new BidAdapter(getActivity(), listBidDetails);
                                    listviewBid.setAdapter(adapter);

                                    // Visibility is switched back here, so a list hidden by an
                                    // earlier empty or failed load shows again.
                                    listviewBid.setVisibility(View.VISIBLE);
                                    noContent.setVisibility(View.GONE);

                                }
                            } else {
                                // On a first-page failure, either button hides the list and shows
                                // the empty state before dismissing the dialog.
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

                        } catch (JSONException e) {
                            if (!getActivity().isFinishing()) {
                                Log.e("Response", e.toString());
                            }

                            if (!getActivity().isFinishing()) {
                                hideProgressDialog();
                            }

                            // Same dialog as above, reached when a required key is missing or the
                            // bid or project text does not parse as JSON.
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
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) return; // the screen was left before the answer
                        if (!getActivity().isFinishing()) {
                            Log.e("Response", error.toString());
                        }
                        if (!getActivity().isFinishing()) {
                            hideProgressDialog();
                        }
                        // Shown once Volley gives up on page one; either button then switches to
                        // the empty state.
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

        // Adding request to request queue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(50000,
                3,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Same retry policy as the load-more request; the answer arrives through one of the two
        // callbacks above.
        MySingleton.getInstance(this.getActivity()).addToRequestQueue(jsonObjReq);
    }


    /**
     * Locks the screen to its current orientation and shows a non-cancelable progress dialog with
     * a transparent window background. Each call creates a new Dialog and stores it in mDialog.
     */
    private void showProgressDialog() {

        // Only portrait or landscape is chosen; any other reported orientation maps to landscape.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } else {
            this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        mDialog = new Dialog(this.getActivity());
        mDialog.setCancelable(false);

        // The transparent window background leaves only the custom_progress_dialog layout visible.
        mDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setContentView(R.layout.custom_progress_dialog);
        mDialog.show();
    }

    /**
     * Unlocks rotation with SCREEN_ORIENTATION_UNSPECIFIED and dismisses mDialog. mDialog is set
     * only by showProgressDialog, so a show must come first.
     */
    private void hideProgressDialog() {

        this.getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mDialog.dismiss();
    }

    /**
     * Returns the whole days from the later of createdDateString and today up to expireDateString,
     * with both in yyyy-MM-dd form. Example: a start of today and an expiry five days later gives
     * 5, and an expiry already past gives a negative count.
     */
    public int getCountOfDays(String createdDateString, String expireDateString) {

        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd", Locale.getDefault());

        Date createdConvertedDate = null, expireCovertedDate = null, todayWithZeroTime = null;
        try {
            createdConvertedDate = dateFormat.parse(createdDateString);
            expireCovertedDate = dateFormat.parse(expireDateString);

            Date today = new Date();

            // Formatting and then reparsing today drops the time of day, so the comparison below
            // is by calendar date only.
            todayWithZeroTime = dateFormat.parse(dateFormat.format(today));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        int c_year = 0, c_month = 0, c_day = 0;

        // Count from the later of the start date and today
        if (createdConvertedDate.after(todayWithZeroTime)) {
            // A start date after today is used as is, so days before it are not counted.
            Calendar c_cal = Calendar.getInstance();
            c_cal.setTime(createdConvertedDate);
            c_year = c_cal.get(Calendar.YEAR);
            c_month = c_cal.get(Calendar.MONTH);
            c_day = c_cal.get(Calendar.DAY_OF_MONTH);

        } else {
            Calendar c_cal = Calendar.getInstance();
            c_cal.setTime(todayWithZeroTime);
            c_year = c_cal.get(Calendar.YEAR);
            c_month = c_cal.get(Calendar.MONTH);
            c_day = c_cal.get(Calendar.DAY_OF_MONTH);
        }

        Calendar e_cal = Calendar.getInstance();
        e_cal.setTime(expireCovertedDate);

        int e_year = e_cal.get(Calendar.YEAR);
        int e_month = e_cal.get(Calendar.MONTH);
        int e_day = e_cal.get(Calendar.DAY_OF_MONTH);

        Calendar date1 = Calendar.getInstance();
        Calendar date2 = Calendar.getInstance();

        // clear() resets every field, including the time of day that getInstance filled in, so
        // both calendars sit at midnight of their dates before the subtraction.
        date1.clear();
        date1.set(c_year, c_month, c_day);
        date2.clear();
        date2.set(e_year, e_month, e_day);

        // diff is in milliseconds, and it is negative when the expiry falls before the start day.
        long diff = date2.getTimeInMillis() - date1.getTimeInMillis();

        // Rounded to whole days. Two full days, 172800000 ms, gives 2. A span one hour short of
        // two days, across a daylight-saving change, gives 1.96, which is still 2. Minus one day
        // gives -1.
        float dayCount = (float) diff / (24 * 60 * 60 * 1000);

        // Math.round of a float returns an int, which is this method's result; getBid stores it in
        // a long.
        return Math.round(dayCount);
    }

}
