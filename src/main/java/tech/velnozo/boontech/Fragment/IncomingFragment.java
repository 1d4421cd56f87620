/*
 * Shows the current user's incoming payment records as a paged list, loaded by POST from the
 * server's Finance/incoming endpoint. onCreateView reads user_id from the default shared
 * preferences and calls getDetails for the first page. On SUCCESS, getDetails builds
 * listIncomingDetails and the IncomingAdapter and passes wallet_balance to the host
 * FinanceActivity. After a 200 ms delay a scroll listener is attached; when the list comes to rest
 * at its bottom, it adds a load-more footer. Tapping that footer calls getloadmore, which asks for
 * the next page from offset and appends to the same list and adapter. Every request brackets
 * itself with showProgressDialog and hideProgressDialog, which share mDialog and lock or release
 * the screen orientation.
 */
package tech.velnozo.boontech.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.velnozo.boontech.Activity.FinanceActivity;
import tech.velnozo.boontech.Adapter.IncomingAdapter;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.Helper.MySingleton;
import tech.velnozo.boontech.R;

public class IncomingFragment extends Fragment {

    /**
     * Read from preferences in onCreateView and sent with every request; it is "0" when no user_id
     * has been stored.
     */
    private String user_id;
    /**
     * Hidden and replaced by noContent when the server answers NO_DATA or when an error dialog is
     * dismissed after the first load.
     */
    private ListView listviewFinanceIn;
    /**
     * Inflated once in onCreateView and reused: the scroll listener adds it when the bottom is
     * reached, and getloadmore removes it before each request.
     */
    View footerView;
    /**
     * Holds the progress dialog most recently created by showProgressDialog; hideProgressDialog
     * dismisses whatever this field refers to at that moment.
     */
    Dialog mDialog;
    /**
     * Each entry maps fixed keys (PROJECT_ID, AMOUNT, Constant.PROJECT_NAME, and so on) to string
     * values. getDetails replaces the list, while getloadmore appends to it. The adapter is built
     * over this same list object, which is why appending and then calling notifyDataSetChanged is
     * enough to show new rows.
     */
    ArrayList<HashMap<String, String>> listIncomingDetails;
    private IncomingAdapter adapter;
    /**
     * Page size sent as the limit parameter. The scroll check's itemCount > 9 test corresponds to
     * at least one full page of 10 rows.
     */
    private int limit=10;
    /**
     * Number of rows received so far, sent as the offset of the next request. getDetails resets it
     * to 0, and each SUCCESS adds the page length: a first page of 10 rows makes it 10, and a next
     * page of 4 makes it 14.
     */
    private int offset=0;
    private LinearLayout noContent;

    /**
     * The framework creates fragments through a public no-argument constructor when it restores
     * them, so any data this screen needs is read later, in onCreateView, rather than passed in
     * here.
     */
    public IncomingFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps no state of its own; views, the user id and the first request are all set up in
     * onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs each time the view is created, so every new view starts again from offset 0 with a
     * fresh first page. Views are looked up before getDetails is called because its callbacks use
     * listviewFinanceIn and noContent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_finance_incoming, container, false);
        listviewFinanceIn = (ListView) view.findViewById(R.id.listviewFinanceIn);
        // The default shared preferences are read directly here; the user_id key has to be stored
        // there under that exact name for requests to carry a real id.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        user_id = pref.getString("user_id","0");

        // Empty-state view, toggled against the list by getDetails and by its error dialogs.
        noContent = (LinearLayout) view.findViewById(R.id.noContent);

        // The footer is inflated with no parent because ListView attaches it later through
        // addFooterView.
        LayoutInflater inflater1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater1.inflate(R.layout.load_more, null, false);

        // The request is asynchronous, so this returns at once; the list gets its adapter later,
        // in the response callback.
        getDetails();

        // The Handler is created on the thread running onCreateView, the main thread, so the
        // posted Runnable also runs there and may touch the ListView.
        final Handler handler = new Handler();

        // The scroll listener is attached only after a 200 ms delay, so scroll events in that
        // first interval are not observed by it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The listener's own fields hold the latest scroll positions and a loadingMore
                // flag. That flag lives on this one listener instance, so it is reset whenever a
                // new view builds a new listener.
                listviewFinanceIn.setOnScrollListener(new AbsListView.OnScrollListener() {
                    // Updated by onScroll and read when the scroll state changes; it is the index
                    // of the first visible row.
                    int currentFirstVisibleEscrow = 0;
                    int currentVisibleEscrowCount = 0;
                    int totalEscrowCount = 0;
                    int currentScrollState = 0;
                    int EscrowCount = offset;
                    // True from the moment the footer is added until a response resets it, so
                    // repeated idle events at the bottom do not add the footer twice.
                    boolean loadingMore = false;

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {
                        // onScroll only records positions; the decision is made in
                        // isScrollCompleted once scrolling stops.
                        currentFirstVisibleEscrow = firstVisibleItem;
                        currentVisibleEscrowCount = visibleItemCount;
                        totalEscrowCount = totalItemCount;
                    }

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // Each state change runs the check, but only SCROLL_STATE_IDLE can lead to
                        // the footer being shown.
                        currentScrollState = scrollState;
                        isScrollCompleted();
                    }

                    // Adds the load-more footer when three conditions hold: the adapter has at
                    // least ten rows, scrolling is idle, and the last row is visible. The last
                    // test checks that first plus visible equals total. For example, with 10 rows,
                    // first visible 4 and 6 visible, 4 + 6 = 10, so the bottom has been reached.
                    private void isScrollCompleted() {

                        // Reads the adapter that getDetails sets on the list when the first page
                        // succeeds.
                        final int itemCount = listviewFinanceIn.getAdapter().getCount();
                        if (currentFirstVisibleEscrow >= 0 && itemCount > 9) {


                            if (currentScrollState == SCROLL_STATE_IDLE && totalEscrowCount == currentFirstVisibleEscrow + currentVisibleEscrowCount) {
                                // Only the first qualifying idle event adds the footer; later ones
                                // are ignored while loadingMore is true.
                                if (!loadingMore) {
                                    loadingMore = true;
                                    EscrowCount = offset;
                                    // Adding the footer does not start loading; the next page is
                                    // requested only when the user taps it.
                                    listviewFinanceIn.addFooterView(footerView);
                                    LinearLayout loadMore = (LinearLayout) footerView.findViewById(R.id.loadMore);
                                    // A new click listener is set each time the footer is added,
                                    // and it replaces the previous one on the same view.
                                    loadMore.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            getloadmore();
                                        }
                                    });
                                }

                            }
                        }
                    }

                    // Sends the same request as getDetails, but keeps the current offset instead
                    // of resetting it, and appends results rather than rebuilding the adapter.
                    // Because the list and adapter come from getDetails, this assumes the first
                    // page already succeeded.
                    public void getloadmore() {
                        String SERVER_URL = getString(R.string.SERVER_URL) + "Finance/incoming";
                        String AUTH_KEY = getString(R.string.AUTH_KEY);

                        final Map<String, String> params = new HashMap<>();
                        params.put("secret_key", AUTH_KEY);
                        params.put("user_id", user_id);
                        params.put("limit", String.valueOf(limit));
                        // For example, after a first page of 10 rows, offset is 10 and the server
                        // is asked for up to 10 rows starting from there.
                        params.put("offset", String.valueOf(offset));

                        // Show Progress Dialog
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            // The dialog is shown only while the activity is alive and not
                            // finishing.
                            showProgressDialog();
                        }

                        // The footer is removed before the request goes out, so it cannot be
                        // tapped again while this page loads; the scroll check can add it again
                        // later.
                        listviewFinanceIn.removeFooterView(footerView);

                        JsonObjectRequest jsArrayRequest = new JsonObjectRequest(
                                Request.Method.POST, SERVER_URL, new JSONObject(params),
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        if (getActivity() == null) return; // the screen was left before the answer
                                        Log.e("Response", response.toString());
                                        try {
                                            if (getActivity() != null && !getActivity().isFinishing()) {
                                                hideProgressDialog();
                                            }

                                            String status = response.getString("status");

                                            // The status field decides among three paths: SUCCESS
                                            // appends rows, NO_DATA ends paging, and any other
                                            // value shows the network error dialog.
                                            if(status.equals("SUCCESS"))
                                            {
                                                // The incoming field is read as a string and then
                                                // parsed as a JSON array, so a missing field or
                                                // malformed array leads to the JSONException branch.
                                                String escrowListstr = response.getString("incoming");
                                                JSONArray escrowList = new JSONArray(escrowListstr);

                                                // offset is advanced before the rows are added, so
                                                // the scroll target below is computed from the new
                                                // total.
                                                offset = offset + escrowList.length();

                                                // Each row must carry all ten fields read here; a
                                                // missing one throws JSONException, and rows already
                                                // appended from this page stay in the list.
                                                for (int i = 0; i < escrowList.length(); i++)
                                                {

                                                    String PROJECT_ID = escrowList.getJSONObject(i).getString("project_id");
                                                    String AMOUNT = escrowList.getJSONObject(i).getString("amount");
                                                    String ESCROW_DESC = escrowList.getJSONObject(i).getString("escrow_description");
                                                    String USER_NAME = escrowList.getJSONObject(i).getString("user_name");
                                                    String PROJECT_NAME = escrowList.getJSONObject(i).getString("project_name");
                                                    String ESCROW_ID = escrowList.getJSONObject(i).getString("escrow_id");
                                                    String ESCROW_STATUS = escrowList.getJSONObject(i).getString("escrow_status");
                                                    String EMPLOYER_ID = escrowList.getJSONObject(i).getString("employer_id");
                                                    String FREELANCER_ID = escrowList.getJSONObject(i).getString("freelancers_id");
                                                    String BID_PROPOSAL_ID = escrowList.getJSONObject(i)
                                                            .getString("bid_proposal_id");

                                                    HashMap<String, String> hm = new HashMap<>();
                                                    hm.put("PROJECT_ID", PROJECT_ID);
                                                    hm.put("AMOUNT", AMOUNT);
                                                    hm.put("ESCROW_DESC", ESCROW_DESC);
                                                    hm.put("USER_NAME", USER_NAME);
                                                    hm.put(Constant.PROJECT_NAME, PROJECT_NAME);
                                                    hm.put("ESCROW_ID", ESCROW_ID);
                                                    hm.put("ESCROW_STATUS", ESCROW_STATUS);
                                                    hm.put("EMPLOYER_ID", EMPLOYER_ID);
                                                    hm.put(Constant.FREELANCER_ID, FREELANCER_ID);
                                                    hm.put("BID_PROPOSAL_ID", BID_PROPOSAL_ID);

                                                    listIncomingDetails.add(hm);

                                                }

                                                // Works because adapter was built over
                                                // listIncomingDetails in getDetails and this code
                                                // appends to that same list.
                                                adapter.notifyDataSetChanged();

                                                // Computes the scroll target from the new offset.
                                                // With 10 rows and a page of 5, offset becomes 15
                                                // and the target is 15 - 4 = 11, one row after the
                                                // first appended row at index 10.
                                                listviewFinanceIn.smoothScrollToPosition(offset - (escrowList.length() - 1));

                                                // Clearing the flag lets the next idle stop at the
                                                // bottom show the footer again.
                                                loadingMore = false;
                                            }
                                            else if(status.equals("NO_DATA"))
                                            {
                                                //No more data available.
                                                if (getActivity() != null) {
                                                    // The toast is shown only while the fragment is
                                                    // still attached to an activity.
                                                    Toast.makeText(getActivity(), "No More Data Available", Toast.LENGTH_SHORT).show();
                                                }
                                                // loadingMore stays true, so this listener does not
                                                // offer the footer again; a new view with a new
                                                // listener starts over.
                                                loadingMore = true;
                                            }
                                            else
                                            {
                                                // Clearing the flag lets the user reach the bottom
                                                // again and retry through the footer.
                                                loadingMore = false;
                                                if (getActivity() != null) {
                                                    // The confirm button opens the system Settings
                                                    // screen with request code 1; the cancel button just
                                                    // closes the alert.
                                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                                            .setTitleText("Network Error")
                                                            .setContentText("Please check your your internet connection.")
                                                            .setConfirmText("Settings")
                                                            .setCancelText("Okay")
                                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                                @Override
                                                                public void onClick(SweetAlertDialog sDialog) {
                                                                    sDialog.dismissWithAnimation();
                                                                    // Started from the fragment, so any result is routed
                                                                    // to this fragment with request code 1.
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
                                        } catch (JSONException e) {
                                            // A parse failure is treated like a network failure:
                                            // paging can be retried and the same alert is shown.
                                            loadingMore = false;
                                            Log.e("Response", e.toString());
                                            if (getActivity() != null) {
                                                if (!getActivity().isFinishing()) {
                                                    // Called only while the activity is still alive and
                                                    // not finishing.
                                                    hideProgressDialog();
                                                }
                                                // Same alert as the unexpected-status path; neither
                                                // button changes the list or the empty view.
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
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Runs when Volley gives up on the request after the retries set
                                // below.
                                if (getActivity() == null) return; // the screen was left before the answer
                                // Resets the flag so the footer can be shown again and the page
                                // retried.
                                loadingMore = false;
                                Log.e("Response", error.toString());
                                if (getActivity() != null) {
                                    if (!getActivity().isFinishing()) {
                                        // Releases the orientation lock and closes the progress
                                        // dialog before the alert appears.
                                        hideProgressDialog();
                                    }
                                    // Same alert as the other failure paths of this method; the
                                    // rows already loaded stay visible.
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
                        });

                        // 50000 ms initial timeout and three retries, so one page can be attempted
                        // up to four times, with the wait growing by the default backoff
                        // multiplier on each retry.
                        jsArrayRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                        // Adding request to request queue
                        MySingleton.getInstance(getActivity()).addToRequestQueue(jsArrayRequest);
                    }

                });
            }
        }, 200);

        return view;
    }

    /**
     * Loads the first page: it resets offset to 0, and on SUCCESS replaces the whole list and its
     * adapter, so this method has to succeed before getloadmore can append.
     */
    private void getDetails() {
        // Resetting here makes each call request from the start; offset then equals the first
        // page's length after SUCCESS.
        offset=0;

        String SERVER_URL = getString(R.string.SERVER_URL) + "Finance/incoming";
        String AUTH_KEY = getString(R.string.AUTH_KEY);

        final Map<String, String> params = new HashMap<>();
        params.put("secret_key", AUTH_KEY);
        params.put("user_id", user_id);
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));

        // Show Progress Dialog
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Like getloadmore, this shows the dialog only when the activity is present and not
            // finishing.
            showProgressDialog();
        }

        JsonObjectRequest jsArrayRequest = new JsonObjectRequest(
                Request.Method.POST, SERVER_URL, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) return; // the screen was left before the answer
                        Log.e("Response", response.toString());
                        try {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                hideProgressDialog();
                            }

                            String status = response.getString("status");
                            // wallet_balance is read before the status is checked, so every status
                            // path needs the field; without it, parsing jumps to the JSONException
                            // branch even on SUCCESS.
                            String walletBalance = response.getString("wallet_balance");

                            //Update Wallet Balance
                            ((FinanceActivity)getActivity()).updateWallet(walletBalance);

                            if(status.equals("SUCCESS"))
                            {
                                String escrowListstr = response.getString("incoming");
                                JSONArray escrowList = new JSONArray(escrowListstr);

                                // With offset just reset to 0, this sets it to the first page's
                                // length, for example 10 for a full page.
                                offset = offset + escrowList.length();

                                // A new list object is created on each first load; getloadmore
                                // later appends to this object through the adapter built below.
                                listIncomingDetails = new ArrayList<>();

                                for (int i = 0; i < escrowList.length(); i++)
                                {

                                    String PROJECT_ID = escrowList.getJSONObject(i).getString("project_id");
                                    String AMOUNT = escrowList.getJSONObject(i).getString("amount");
                                    String ESCROW_DESC = escrowList.getJSONObject(i).getString("escrow_description");
                                    String USER_NAME = escrowList.getJSONObject(i).getString("user_name");
                                    String PROJECT_NAME = escrowList.getJSONObject(i).getString("project_name");
                                    String ESCROW_ID = escrowList.getJSONObject(i).getString("escrow_id");
                                    String ESCROW_STATUS = escrowList.getJSONObject(i).getString("escrow_status");
                                    String EMPLOYER_ID = escrowList.getJSONObject(i).getString("employer_id");
                                    String FREELANCER_ID = escrowList.getJSONObject(i).getString("freelancers_id");
                                    // Each row must carry all ten fields; a missing one throws
                                    // JSONException and sends the whole response to the error
                                    // dialog.
                                    String BID_PROPOSAL_ID = escrowList.getJSONObject(i).getString("bid_proposal_id");

                                    HashMap<String, String> hm = new HashMap<>();
                                    hm.put("PROJECT_ID", PROJECT_ID);
                                    hm.put("AMOUNT", AMOUNT);
                                    hm.put("ESCROW_DESC", ESCROW_DESC);
                                    hm.put("USER_NAME", USER_NAME);
                                    hm.put(Constant.PROJECT_NAME, PROJECT_NAME);
                                    hm.put("ESCROW_ID", ESCROW_ID);
                                    hm.put("ESCROW_STATUS", ESCROW_STATUS);
                                    hm.put("EMPLOYER_ID", EMPLOYER_ID);
                                    hm.put(Constant.FREELANCER_ID, FREELANCER_ID);
                                    hm.put("BID_PROPOSAL_ID", BID_PROPOSAL_ID);

                                    listIncomingDetails.add(hm);

                                }

                                // A new adapter replaces any earlier one, so data from a previous
                                // load is dropped rather than merged.
                                adapter = new IncomingAdapter(getActivity(), listIncomingDetails);
                                listviewFinanceIn.setAdapter(adapter);
                                // Makes the list visible and hides the empty view, undoing any
                                // earlier NO_DATA or error state.
                                listviewFinanceIn.setVisibility(View.VISIBLE);
                                noContent.setVisibility(View.GONE);
                            }
                            else if(status.equals("NO_DATA"))
                            {
                                // NO_DATA on the first page shows the empty view; no adapter is
                                // set, so the list stays without one.
                                listviewFinanceIn.setVisibility(View.GONE);
                                noContent.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                // For an unexpected status the list stays as it is until the user
                                // presses a button; either button then hides the list and shows
                                // the empty view.
                                if (getActivity() != null) {
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("Network Error")
                                            .setContentText("Please check your your internet connection.")
                                            .setConfirmText("Settings")
                                            .setCancelText("Okay")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    // The list is hidden before Settings opens, so the
                                                    // screen shows the empty view when the user returns.
                                                    listviewFinanceIn.setVisibility(View.GONE);
                                                    noContent.setVisibility(View.VISIBLE);
                                                    sDialog.dismissWithAnimation();
                                                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                                }
                                            })
                                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    // Dismissing with Okay also leaves the empty view
                                                    // showing in place of the list.
                                                    listviewFinanceIn.setVisibility(View.GONE);
                                                    noContent.setVisibility(View.VISIBLE);
                                                    sDialog.dismissWithAnimation();
                                                }
                                            })
                                            .show();
                                }
                            }
                        } catch (JSONException e) {
                            // Reached for a missing status or wallet_balance, a bad incoming
                            // array, or a row missing any field.
                            Log.e("Response", e.toString());
                            if (getActivity() != null) {
                                if (!getActivity().isFinishing()) {
                                    // Called only while the activity is present and not finishing.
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
                                                // After a failed first load, either button replaces
                                                // the list with the empty view.
                                                listviewFinanceIn.setVisibility(View.GONE);
                                                noContent.setVisibility(View.VISIBLE);
                                                sDialog.dismissWithAnimation();
                                                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                            }
                                        })
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                listviewFinanceIn.setVisibility(View.GONE);
                                                noContent.setVisibility(View.VISIBLE);
                                                sDialog.dismissWithAnimation();
                                            }
                                        })
                                        .show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs once Volley stops retrying; the list keeps its previous state until a
                // button is pressed.
                if (getActivity() == null) return; // the screen was left before the answer
                Log.e("Response", error.toString());
                if (getActivity() != null) {
                    if (!getActivity().isFinishing()) {
                        // Releases the orientation lock and closes the progress dialog before the
                        // alert is shown.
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
                                    // As in the other failure paths, both buttons hide the list
                                    // and show noContent.
                                    listviewFinanceIn.setVisibility(View.GONE);
                                    noContent.setVisibility(View.VISIBLE);
                                    sDialog.dismissWithAnimation();
                                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                }
                            })
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    listviewFinanceIn.setVisibility(View.GONE);
                                    noContent.setVisibility(View.VISIBLE);
                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                }
            }
        });

        // Same timeout and retry settings as getloadmore: a 50000 ms initial timeout and up to
        // three retries.
        jsArrayRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        MySingleton.getInstance(getActivity()).addToRequestQueue(jsArrayRequest);
    }

    /*
    * To show Progress Dialog
    * Parameters : null
    * Return : null
    * */
    private void showProgressDialog() {

        // Set Orientation
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Fixes the orientation to the current one so the screen cannot rotate while a request
            // is in flight; hideProgressDialog releases it.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // A new Dialog is created on every call and stored in mDialog, replacing the previous
        // reference.
        mDialog = new Dialog(getActivity());
        // Not cancelable, so the back button does not close it; it goes away only through
        // hideProgressDialog.
        mDialog.setCancelable(false);
        // The transparent window background leaves only the custom layout's content visible.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.custom_progress_dialog);
        mDialog.show();
    }

    /*
    * To hide Progress Dialog
    * Parameters : null
    * Return : null
    * */
    private void hideProgressDialog() {
        // This requires showProgressDialog to have run first; mDialog is null until then. Callers
        // skip showing when the activity is null or finishing.
        // Releases the orientation lock set in showProgressDialog.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // Closes the dialog held in mDialog at this moment, which is the one created by the most
        // recent showProgressDialog call.
        mDialog.dismiss();
    }

}
