/*
 * Lists the user's outgoing finance entries, fetched page by page from the server's
 * Finance/outgoing endpoint. getDetails posts the first page with offset 0, builds
 * listOutgoingDetails and a new OutgoingAdapter, and passes the returned wallet balance to the
 * hosting FinanceActivity. About 200 ms after the view is created, a scroll listener is attached.
 * When the list comes to rest on its last row, the listener adds a footer whose click runs
 * getloadmore, which posts the next page at the current offset and appends the rows to the same
 * list. Both requests share offset, the list and adapter, and a blocking progress dialog that
 * locks screen orientation until the reply arrives.
 */
package tech.velnozo.boontech.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.velnozo.boontech.Activity.FinanceActivity;
import tech.velnozo.boontech.Adapter.OutgoingAdapter;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.Helper.MySingleton;
import tech.velnozo.boontech.R;

public class OutgoingFragment extends Fragment {
    private LinearLayout noContent;
    /**
     * Read once in onCreateView from the default shared preferences and sent with both kinds of
     * request; it is "0" when no user_id was stored.
     */
    private String user_id;
    /**
     * Created only when the first page returns SUCCESS; getloadmore calls notifyDataSetChanged on
     * it after appending, so loading more depends on that first page having succeeded.
     */
    private OutgoingAdapter adapter;
    /**
     * limit is the page size sent to the server, and offset counts the rows received so far and is
     * sent as the start of the next page. For example, after a first page of 10 rows offset is 10,
     * and the next request asks for rows from 10.
     */
    private int limit = 10, offset = 0;

    /**
     * One map per outgoing entry, keyed by upper-case names plus Constant.PROJECT_NAME and
     * Constant.FREELANCER_ID. It is passed to OutgoingAdapter when the adapter is created;
     * getloadmore adds to it before notifying the adapter.
     */
    ArrayList<HashMap<String, String>> listOutgoingDetails;
    private ListView listviewFinanceOut;
    /**
     * The load_more row, inflated once without a parent and then added to or removed from the list
     * footer as pages are requested.
     */
    View footerView;
    /**
     * Holds the dialog last opened by showProgressDialog; hideProgressDialog dismisses this one,
     * so a show has to come before each hide.
     */
    Dialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_finance_outgoing, container, false);

        listviewFinanceOut = (ListView) view.findViewById(R.id.listviewFinanceOut);
        noContent = (LinearLayout) view.findViewById(R.id.noContent);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        user_id = preferences.getString("user_id", "0");

        LayoutInflater inflater1 = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater1.inflate(R.layout.load_more, null, false);

        // Starts the first page request straight away; the list has no adapter until that request
        // answers with SUCCESS.
        getDetails();

        // The scroll listener is attached only after this 200 ms delay on the main thread, so
        // scroll events before then are not observed.
        final int delayMillis = 200;
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listviewFinanceOut.setOnScrollListener(new AbsListView.OnScrollListener() {
                    // These hold the latest values from onScroll and onScrollStateChanged, which
                    // isScrollCompleted combines to decide whether the last row is showing while
                    // the list is at rest.
                    int currentFirstVisibleEscrow = 0, currentVisibleEscrowCount = 0,
                            totalEscrowCount = 0, currentScrollState = 0, EscrowCount = offset;

                    // Set when the footer is added, so a second stop at the end does not add it
                    // again. Success, a failed request and a malformed reply clear it. NO_DATA
                    // leaves it set, so the footer is not offered again after the server reports
                    // no more rows.
                    boolean loadingMore = false;

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {

                        // Records positions only; the decision to offer more rows waits for the
                        // scroll state to change.
                        currentFirstVisibleEscrow = firstVisibleItem;
                        currentVisibleEscrowCount = visibleItemCount;
                        totalEscrowCount = totalItemCount;
                    }

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // Every change of scroll state, including the stop, runs the end-of-list
                        // check.
                        currentScrollState = scrollState;
                        isScrollCompleted();
                    }

                    // Shows the "load more" footer once the list is scrolled to its end and comes to rest
                    private void isScrollCompleted() {

                        int count = listviewFinanceOut.getAdapter().getCount();

                        // count > 9 means at least 10 rows, one full page at limit 10, so a list
                        // shorter than one page gets no footer.
                        if (currentFirstVisibleEscrow >= 0 && count > 9) {
                            if (currentScrollState == SCROLL_STATE_IDLE) {
                                // The last row is visible when first visible position plus visible
                                // count equals the total. For example, first 4 with 6 visible and
                                // 10 in total gives 4 + 6 = 10.
                                if (totalEscrowCount == currentFirstVisibleEscrow + currentVisibleEscrowCount&&!loadingMore) {
                                    loadingMore = true;
                                    EscrowCount =  offset;
                                    // The footer only offers loading; nothing is fetched until it
                                    // is tapped.
                                    listviewFinanceOut.addFooterView(footerView);

                                    LinearLayout loadMore = (LinearLayout) footerView.findViewById(R.id.loadMore);

                                    // The click listener is set each time the footer is added, and
                                    // a tap runs getloadmore with the offset of that moment.
                                    loadMore.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            getloadmore();
                                        }
                                    });
                                }
                            }
                        }
                    }

                    // Posts the same fields as getDetails but with the current offset, asking for
                    // the page that starts after the rows already loaded.
                    public void getloadmore() {
                        String SERVER_URL = getString(R.string.SERVER_URL) + "Finance/outgoing";
                        String SECRET_KEY_VALUE = getString(R.string.AUTH_KEY);

                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("secret_key", SECRET_KEY_VALUE);
                        params.put("user_id", user_id);
                        params.put("limit", String.valueOf(limit));
                        params.put("offset", String.valueOf(offset));

                        if (getActivity() != null && !getActivity().isFinishing()) {
                            showProgressDialog();
                        }

                        // The footer is taken away before the request, so the next stop at the
                        // end, once loadingMore is cleared, adds it back.
                        listviewFinanceOut.removeFooterView(footerView);

                        // The reply handler appends to listOutgoingDetails and notifies adapter,
                        // both of which only a successful first page in getDetails creates.
                        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, SERVER_URL, new JSONObject(params), new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                if (getActivity() == null) return; // the screen was left before the answer
                                android.util.Log.e("Response", response.toString());
                                try {
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        // The dialog is closed before parsing, so it goes away
                                        // even when the reply turns out to be malformed.
                                        hideProgressDialog();
                                    }
                                    String status = response.getString("status");
                                    // The status string picks the branch: SUCCESS appends rows,
                                    // NO_DATA ends paging, and any other value shows the network
                                    // error dialog.
                                    if (status.equals("SUCCESS")) {
                                        String outgoing = response.getString("outgoing");
                                        JSONArray jsonArrayEscrowActivities = new JSONArray(outgoing);
                                        // offset grows by the number of rows actually received, so
                                        // a last page of 3 after 20 rows makes it 23.
                                        offset = offset + jsonArrayEscrowActivities.length();

                                        // Each entry needs all ten keys; a missing one throws
                                        // JSONException, which goes to the catch block below.
                                        for (int i = 0; i < jsonArrayEscrowActivities.length(); i++) {
                                            String PROJECT_ID = jsonArrayEscrowActivities.getJSONObject(i).getString("project_id");
                                            String AMOUNT = jsonArrayEscrowActivities.getJSONObject(i).getString("amount");
                                            String ESCROW_DESC = jsonArrayEscrowActivities.getJSONObject(i).getString("escrow_description");
                                            String USER_NAME = jsonArrayEscrowActivities.getJSONObject(i).getString("user_name");
                                            String PROJECT_NAME = jsonArrayEscrowActivities.getJSONObject(i).getString("project_name");
                                            String ESCROW_ID = jsonArrayEscrowActivities.getJSONObject(i).getString("escrow_id");
                                            String ESCROW_STATUS = jsonArrayEscrowActivities.getJSONObject(i).getString("escrow_status");
                                            String EMPLOYER_ID = jsonArrayEscrowActivities.getJSONObject(i).getString("employer_id");
                                            String FREELANCER_ID = jsonArrayEscrowActivities.getJSONObject(i).getString("freelancers_id");
                                            String BID_PROPOSAL_ID = jsonArrayEscrowActivities.getJSONObject(i).getString("bid_proposal_id");

                                            HashMap<String, String> item = new HashMap<>();

                                            item.put("PROJECT_ID", PROJECT_ID);
                                            item.put("AMOUNT", AMOUNT);
                                            item.put("ESCROW_DESC", ESCROW_DESC);
                                            item.put("USER_NAME", USER_NAME);
                                            item.put(Constant.PROJECT_NAME, PROJECT_NAME);
                                            item.put("ESCROW_ID", ESCROW_ID);
                                            item.put("ESCROW_STATUS", ESCROW_STATUS);
                                            item.put("EMPLOYER_ID", EMPLOYER_ID);
                                            item.put(Constant.FREELANCER_ID, FREELANCER_ID);
                                            item.put("BID_PROPOSAL_ID", BID_PROPOSAL_ID);

                                            listOutgoingDetails.add(item);

                                        }

                                        adapter.notifyDataSetChanged();

                                        // Scrolls to the old offset plus one. With offset 10 and
                                        // 10 new rows, offset becomes 20 and the target is 20 - 9
                                        // = 11, the second of the new rows at positions 10 to 19.
                                        listviewFinanceOut.smoothScrollToPosition(offset - (jsonArrayEscrowActivities.length() - 1));
                                        loadingMore = false;
                                    } else if (status.equals("NO_DATA")) {
                                        if (getActivity() != null) {
                                            Toast.makeText(getActivity(), "No More Data Available", Toast.LENGTH_SHORT).show();
                                        }
                                        // Leaving loadingMore set stops isScrollCompleted from
                                        // adding the footer for the rest of this listener's life.
                                        loadingMore = true;
                                    } else {
                                        // Any other status clears loadingMore so the footer can be
                                        // offered again, and the rows already loaded stay on
                                        // screen.
                                        loadingMore = false;
                                        if (getActivity() != null) {
                                            // The confirm button of this error dialog opens the
                                            // device settings screen with request code 1, and its
                                            // cancel button only closes the dialog.
                                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                                    .setTitleText("Network Error")
                                                    .setContentText("Please check your your internet connection.")
                                                    .setConfirmText("Settings")
                                                    .setCancelText("Okay")
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                            sweetAlertDialog.dismissWithAnimation();
                                                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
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
                                } catch (JSONException e) {
                                    // A malformed reply is handled like a failed request: the flag
                                    // is cleared, the progress dialog is closed and the same error
                                    // dialog is shown.
                                    loadingMore = false;
                                    Log.e("Response", e.toString());
                                    if (getActivity() != null) {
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
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        sweetAlertDialog.dismissWithAnimation();
                                                        startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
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
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (getActivity() == null) return; // the screen was left before the answer
                                // Volley errors, including a timeout once retries are used up,
                                // clear the flag so the footer can come back at the next stop.
                                loadingMore = false;
                                Log.e("Response", error.toString());
                                if (getActivity() != null) {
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
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismissWithAnimation();
                                                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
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
                        });

                        // Add the request to the RequestQueue.
                        getRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        // The retry policy set above starts with a 50 second timeout, which
                        // Volley's DefaultRetryPolicy lengthens by the backoff multiplier on each
                        // of up to three retries before onErrorResponse runs.
                        MySingleton.getInstance(getActivity()).addToRequestQueue(getRequest);
                    }
                });
            }
        }, delayMillis);

        return view;
    }

    /**
     * Loads the first page and replaces the whole list. The fragment must be attached to a
     * FinanceActivity, because the host is cast to that type to show the wallet balance.
     */
    private void getDetails() {

        // Reset so that the first request starts at row 0 and offset afterwards equals the first
        // page's row count.
        offset = 0;

        String SERVER_URL = getString(R.string.SERVER_URL) + "Finance/outgoing";
        String SECRET_KEY_VALUE = getString(R.string.AUTH_KEY);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("secret_key", SECRET_KEY_VALUE);
        params.put("user_id", user_id);
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));


        if (getActivity() != null && !getActivity().isFinishing()) {
            showProgressDialog();
        }

        // The fields are sent as a JSON POST body: secret_key, user_id, limit and offset.
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, SERVER_URL, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (getActivity() == null) return; // the screen was left before the answer
                android.util.Log.e("Response", response.toString());
                try {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        hideProgressDialog();
                    }
                    String status = response.getString("status");
                    // wallet_balance is read before the status is checked, so FinanceActivity
                    // receives it for every status, and a reply without it goes to the
                    // JSONException branch.
                    String walletBalance = response.getString("wallet_balance");
                    ((FinanceActivity) getActivity()).updateWallet(walletBalance);
                    if (status.equals("SUCCESS")) {
                        String outgoing = response.getString("outgoing");
                        JSONArray jsonArrayEscrowActivities = new JSONArray(outgoing);
                        // After the first page, offset is its row count, for example 10 for a full
                        // page, which getloadmore then sends.
                        offset = offset + jsonArrayEscrowActivities.length();

                        // A new list and, below, a new adapter are built on each SUCCESS,
                        // replacing anything getloadmore had appended earlier.
                        listOutgoingDetails = new ArrayList<HashMap<String, String>>();

                        for (int i = 0; i < jsonArrayEscrowActivities.length(); i++) {
                            String PROJECT_ID = jsonArrayEscrowActivities.getJSONObject(i).getString("project_id");
                            String AMOUNT = jsonArrayEscrowActivities.getJSONObject(i).getString("amount");
                            String ESCROW_DESC = jsonArrayEscrowActivities.getJSONObject(i).getString("escrow_description");
                            String USER_NAME = jsonArrayEscrowActivities.getJSONObject(i).getString("user_name");
                            String PROJECT_NAME = jsonArrayEscrowActivities.getJSONObject(i).getString("project_name");
                            String ESCROW_ID = jsonArrayEscrowActivities.getJSONObject(i).getString("escrow_id");
                            String ESCROW_STATUS = jsonArrayEscrowActivities.getJSONObject(i).getString("escrow_status");
                            String EMPLOYER_ID = jsonArrayEscrowActivities.getJSONObject(i).getString("employer_id");
                            String FREELANCER_ID = jsonArrayEscrowActivities.getJSONObject(i).getString("freelancers_id");
                            String BID_PROPOSAL_ID = jsonArrayEscrowActivities.getJSONObject(i).getString("bid_proposal_id");

                            HashMap<String, String> item = new HashMap<>();

                            item.put("PROJECT_ID", PROJECT_ID);
                            item.put("AMOUNT", AMOUNT);
                            item.put("ESCROW_DESC", ESCROW_DESC);
                            item.put("USER_NAME", USER_NAME);
                            item.put(Constant.PROJECT_NAME, PROJECT_NAME);
                            item.put("ESCROW_ID", ESCROW_ID);
                            item.put("ESCROW_STATUS", ESCROW_STATUS);
                            item.put("EMPLOYER_ID", EMPLOYER_ID);
                            item.put(Constant.FREELANCER_ID, FREELANCER_ID);
                            item.put("BID_PROPOSAL_ID", BID_PROPOSAL_ID);
                            listOutgoingDetails.add(item);

                        }

                        // The adapter is attached only here, so the list has none until a first
                        // page succeeds.
                        adapter = new OutgoingAdapter(getActivity(), listOutgoingDetails);
                        listviewFinanceOut.setAdapter(adapter);
                        // Shows the list and hides the empty layout, the reverse of the NO_DATA
                        // branch.
                        listviewFinanceOut.setVisibility(View.VISIBLE);
                        noContent.setVisibility(View.GONE);
                    } else if (status.equals("NO_DATA")) {
                        // NO_DATA on the first page means there is nothing to show, so the empty
                        // layout replaces the list.
                        listviewFinanceOut.setVisibility(View.GONE);
                        noContent.setVisibility(View.VISIBLE);
                    } else {
                        if (getActivity() != null) {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Network Error")
                                    .setContentText("Please check your your internet connection.")
                                    .setConfirmText("Settings")
                                    .setCancelText("Okay")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            // Either button of these first-page dialogs switches
                                            // to the empty layout, unlike the load-more dialogs,
                                            // which leave loaded rows visible.
                                            listviewFinanceOut.setVisibility(View.GONE);
                                            noContent.setVisibility(View.VISIBLE);
                                            sweetAlertDialog.dismissWithAnimation();
                                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                        }
                                    })
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            listviewFinanceOut.setVisibility(View.GONE);
                                            noContent.setVisibility(View.VISIBLE);
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    })
                                    .show();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed first page is handled like a failed request and ends with the
                    // same dialog.
                    Log.e("Response", e.toString());
                    if (getActivity() != null) {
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
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        listviewFinanceOut.setVisibility(View.GONE);
                                        noContent.setVisibility(View.VISIBLE);
                                        sweetAlertDialog.dismissWithAnimation();
                                        startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                    }
                                })
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        listviewFinanceOut.setVisibility(View.GONE);
                                        noContent.setVisibility(View.VISIBLE);
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return; // the screen was left before the answer
                Log.e("Response", error.toString());
                if (getActivity() != null) {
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
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    listviewFinanceOut.setVisibility(View.GONE);
                                    noContent.setVisibility(View.VISIBLE);
                                    sweetAlertDialog.dismissWithAnimation();
                                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                }
                            })
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    listviewFinanceOut.setVisibility(View.GONE);
                                    noContent.setVisibility(View.VISIBLE);
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                }
            }
        });

        // Add the request to the RequestQueue.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Uses the same retry setup as getloadmore.
        MySingleton.getInstance(getActivity()).addToRequestQueue(getRequest);
    }

    /**
     * Locks the current orientation, then shows a progress dialog that cannot be cancelled. The
     * fragment must be attached, because getActivity() is used without a check.
     */
    private void showProgressDialog() {
        // Only portrait is tested for; any other reported orientation locks the screen to
        // landscape.
        int orientation = this.getActivity().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
            this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        mDialog = new Dialog(getActivity());
        // Not cancelable, so the back key cannot close it and only hideProgressDialog does.
        mDialog.setCancelable(false);
        // A transparent window background leaves only the custom_progress_dialog layout visible.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setContentView(R.layout.custom_progress_dialog);
        mDialog.show();
    }

    /**
     * Every shown caller first checks that the activity exists and is not finishing before calling
     * this.
     */
    private void hideProgressDialog() {
        // Releases the orientation lock set in showProgressDialog.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mDialog.dismiss();
    }
}
