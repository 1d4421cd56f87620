/*
 * Shows the clarification messages of one project as a paged list, lets the user post a new
 * message, and gets both from a server through Volley JSON POST requests. onCreate reads the user
 * and project ids, wires the views and calls getClarification, which resets the paging state and
 * rebuilds the list with a new adapter from a first page of up to 10 rows. A scroll listener
 * attached 200 ms later adds a load-more footer when a list of more than 9 rows is scrolled to its
 * end. Tapping that footer calls getloadmore, which fetches the next page at the current offset
 * and appends its rows to the same list. offset, loadingMore, listClarificationDetails and adapter
 * are shared by these paths, and each request path shows an orientation-locking progress dialog
 * unless the activity is finishing.
 */
package tech.velnozo.boontech.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.EditText;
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

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.velnozo.boontech.Adapter.ClarificationAdapter;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.Helper.MySingleton;
import tech.velnozo.boontech.R;

public class ClarificationActivity extends AppCompatActivity {

    private ImageView back;
    /**
     * Count of rows loaded so far, used as the offset of the next page. getClarification sets it
     * to 0 and then to the size of the first page; each later page adds its size. For example, a
     * first page of 10 rows gives 10, and a following page of 4 rows gives 14.
     */
    private int offset = 0;
    /**
     * Set while a page is pending or after the server has reported no more rows. getClarification
     * clears it, so a reload offers the load-more footer again.
     */
    private boolean loadingMore = false;
    /**
     * Load-more row, inflated once in onCreate. isScrollCompleted adds it to the list and
     * getloadmore removes it, so the same view is attached at most once at a time.
     */
    View footerView;
    /**
     * Adapter data: one map per clarification with the keys USER_NAME, Constant.PRO_IMG,
     * CLARIFICATION and DATE. Each successful getClarification replaces it with a new list.
     * getloadmore appends to the current list, which is the one held by the current adapter, so
     * notifyDataSetChanged is enough to show new rows. It stays null until the first successful
     * load.
     */
    ArrayList<HashMap<String, String>> listClarificationDetails;
    /**
     * Created only when getClarification succeeds, and rebuilt on every successful reload.
     * getloadmore notifies it after appending rows.
     */
    private ClarificationAdapter adapter;
    private ListView listviewClarification;
    /**
     * Empty state shown in place of the list when the server reports no clarifications, or when
     * the user closes a load-error alert.
     */
    private LinearLayout noContent;
    /**
     * Project id taken from the launching intent's "project_master_id" extra and sent as
     * project_id with every request in this activity.
     */
    String project_master_id;

    private ImageView add_clari;
    /**
     * Shows the server's "count" field from the first-page response, not the number of rows loaded
     * so far.
     */
    private TextView clari_count;

    /**
     * Read from the default shared preferences in onCreate; user_id is sent with each posted
     * clarification.
     */
    private String user_id, user_name;
    /**
     * Current progress dialog. Each showProgressDialog call replaces it with a new instance, and
     * hideProgressDialog dismisses whichever instance was created last.
     */
    Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts Crashlytics crash reporting through Fabric before the layout is inflated.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_clarification);

        // Both preference reads fall back to the string "0" when the key has never been stored.
        user_id = PreferenceManager.getDefaultSharedPreferences(this).getString("user_id", "0");
        user_name = PreferenceManager.getDefaultSharedPreferences(this).getString("user_name", "0");

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back arrow behaves the same as the system back action.
                onBackPressed();
            }
        });

        Intent intent = getIntent();
        project_master_id = intent.getStringExtra("project_master_id");

        listviewClarification = (ListView) findViewById(R.id.listviewClarification);
        noContent = (LinearLayout) findViewById(R.id.noContent);

        add_clari = (ImageView) findViewById(R.id.add_clari);
        clari_count = (TextView) findViewById(R.id.clari_count);

        // Opens a dialog to post a new clarification; a successful post reloads the whole list.
        add_clari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built on every tap, so each one starts with an empty input
                // field.
                final Dialog dialog = new Dialog(ClarificationActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog.setContentView(R.layout.post_clarification);
                // With outside touches and back both disabled, the dialog closes only through its
                // "no" and "yes" views.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);

                Window window = dialog.getWindow();
                // Stretches the dialog to the full window width; the height follows its content.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView no = (TextView) dialog.findViewById(R.id.no);
                final EditText inputClarification = (EditText) dialog.findViewById(R.id.inputClarification);

                TextView yes = (TextView) dialog.findViewById(R.id.yes);

                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty input is rejected with an inline error and the dialog stays open.
                        // Only the raw length is checked, so text made only of spaces passes.
                        if (inputClarification.getText().toString().length() == 0 ) {
                            inputClarification.setError("Clarification is required");
                            inputClarification.requestFocus();
                        } else {

                            // The dialog closes before the request is sent, so errors are reported
                            // through separate alerts.
                            dialog.dismiss();

                            String url = getString(R.string.SERVER_URL) + "Projects/post_clarification";
                            String auth_key = getString(R.string.AUTH_KEY);

                            // Request body: the auth key from resources, the poster's user id, the
                            // message text and the project id.
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("secret_key", auth_key);
                            map.put("user_id", user_id);
                            map.put("message", inputClarification.getText().toString());
                            map.put("project_id", project_master_id);

                            // The dialog is shown only while the activity is not finishing; every
                            // handler below checks the same condition before hiding it.
                            if (!ClarificationActivity.this.isFinishing()) {
                                showProgressDialog();
                            }

                            final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(map),
                                    new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {

                                            Log.e("Response", response.toString());

                                            try {

                                                if (!ClarificationActivity.this.isFinishing()) {
                                                    hideProgressDialog();
                                                }

                                                // The "status" string chooses the outcome. A
                                                // response without it throws JSONException and goes
                                                // to the catch block below.
                                                String info = response.getString("status");

                                                if (info.equals("SUCCESS")) {

                                                    // After a successful post the list is reloaded from
                                                    // offset 0, which also refreshes the count label and
                                                    // resets paging.
                                                    getClarification();

                                                } else if (info.equals("INVALID_MESSAGE")) {

                                                    // INVALID_MESSAGE shows the server's "msg" text in a
                                                    // warning alert. Its only button dismisses the alert
                                                    // and opens the system settings with request code 1.
                                                    String info_msg = response.getString("msg");

                                                    new SweetAlertDialog(ClarificationActivity.this, SweetAlertDialog.WARNING_TYPE)
                                                            .setTitleText("Invalid Message")
                                                            .setContentText(info_msg)
                                                            .setConfirmText("Okay")
                                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                                @Override
                                                                public void onClick(SweetAlertDialog sDialog) {

                                                                    sDialog.dismissWithAnimation();
                                                                    startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 1);
                                                                }
                                                            }).show();

                                                } else {

                                                    // Any other status shows the generic network alert:
                                                    // "Settings" opens the system settings with request
                                                    // code 1, and "Okay" only closes the alert.
                                                    new SweetAlertDialog(ClarificationActivity.this, SweetAlertDialog.ERROR_TYPE)
                                                            .setTitleText("Network Error")
                                                            .setContentText("Please check your your internet connection.")
                                                            .setConfirmText("Settings")
                                                            .setCancelText("Okay")
                                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                                @Override
                                                                public void onClick(SweetAlertDialog sDialog) {

                                                                    sDialog.dismissWithAnimation();
                                                                    startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 1);
                                                                }
                                                            }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sDialog) {

                                                            sDialog.dismissWithAnimation();
                                                        }
                                                    }).show();
                                                }

                                            } catch (JSONException e) {

                                                // Reached when "status" or, for INVALID_MESSAGE,
                                                // "msg" is missing from the response.
                                                Log.e("Response", e.toString());

                                                if (!ClarificationActivity.this.isFinishing()) {
                                                    hideProgressDialog();
                                                }

                                                new SweetAlertDialog(ClarificationActivity.this, SweetAlertDialog.ERROR_TYPE)
                                                        .setTitleText("Network Error")
                                                        .setContentText("Please check your your internet connection.")
                                                        .setConfirmText("Settings")
                                                        .setCancelText("Okay")
                                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                            @Override
                                                            public void onClick(SweetAlertDialog sDialog) {

                                                                sDialog.dismissWithAnimation();
                                                                startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 1);
                                                            }
                                                        }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {

                                                        sDialog.dismissWithAnimation();
                                                    }
                                                }).show();
                                            }

                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {

                                            // Called for transport failures, including a timeout
                                            // after the retry policy below has run out.
                                            Log.e("Response", error.toString());

                                            if (!ClarificationActivity.this.isFinishing()) {
                                                hideProgressDialog();
                                            }

                                            new SweetAlertDialog(ClarificationActivity.this, SweetAlertDialog.ERROR_TYPE)
                                                    .setTitleText("Network Error")
                                                    .setContentText("Please check your your internet connection.")
                                                    .setConfirmText("Settings")
                                                    .setCancelText("Okay")
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sDialog) {

                                                            sDialog.dismissWithAnimation();
                                                            startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 1);
                                                        }
                                                    }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {

                                                    sDialog.dismissWithAnimation();
                                                }
                                            }).show();

                                        }
                                    });

                            int socketTimeout = 50000;//50 seconds
                            // 50000 ms is the first attempt's timeout. Volley's DefaultRetryPolicy
                            // then allows up to 3 retries, growing the timeout by the default
                            // backoff multiplier each time.
                            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                            request.setRetryPolicy(policy);

                            // Sent through the shared request queue that MySingleton returns for
                            // this context.
                            MySingleton.getInstance(ClarificationActivity.this).addToRequestQueue(request);

                        }
                    }
                });

                // Shown only after both button listeners are attached.
                dialog.show();

            }
        });

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent so that addFooterView can attach it later.
        footerView = inflater.inflate(R.layout.load_more, null, false);

        // First page load. The scroll listener below depends on the adapter that this call's
        // success creates.
        getClarification();


        // The Handler is created on the main thread, so the listener is attached on the main
        // looper 200 ms after onCreate. Scroll events before then are not handled.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

                listviewClarification.setOnScrollListener(new AbsListView.OnScrollListener() {

                    // These four fields hold the latest values reported by onScroll and
                    // onScrollStateChanged, which isScrollCompleted reads.
                    int currentFirstVisibleProj = 0;
                    int currentVisibleProjCount = 0;
                    int totalProjCount = 0;
                    int currentScrollState = 0;
                    // Copies offset when the listener is created, and again each time the footer
                    // is attached.
                    int ProjCount = offset;


                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        currentFirstVisibleProj = firstVisibleItem;
                        currentVisibleProjCount = visibleItemCount;
                        totalProjCount = totalItemCount;
                    }

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        currentScrollState = scrollState;
                        // The end-of-list check runs on every scroll-state change, using the
                        // positions stored by the latest onScroll.
                        isScrollCompleted();
                    }

                    private void isScrollCompleted() {

                        // The count comes through the list, so it includes an attached footer row
                        // as well as the data rows.
                        int count = listviewClarification.getAdapter().getCount();

                        // More than 9 rows means at least one full page of 10 was loaded. A first
                        // page of 9 or fewer rows never offers load-more.
                        if (currentFirstVisibleProj >= 0 && count > 9) {

                            // The check runs only once scrolling has stopped, not on every
                            // scroll frame.
                            if (this.currentScrollState == SCROLL_STATE_IDLE) {

                                // The end is reached when the last visible position meets the
                                // total. For example, with 10 items, the first visible at 4 and 6
                                // visible, 4 + 6 = 10.
                                if (totalProjCount == (currentFirstVisibleProj + currentVisibleProjCount)) {

                                    // The flag stops the footer from being added twice, and stays
                                    // set after the server reports no more rows.
                                    if (!loadingMore) {

                                        loadingMore = true;

                                        ProjCount = offset;

                                        listviewClarification.addFooterView(footerView);

                                        // The click listener is set again each time the footer is
                                        // attached, replacing the previous one on the same view.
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
                        }
                    }

                    // Fetches the next page of up to 10 rows starting at offset and appends it to
                    // the list. loadingMore is cleared on success and on any error, so the footer
                    // can return on the next scroll to the end.
                    public void getloadmore() {

                        String url = getString(R.string.SERVER_URL) + "Projects/clarification";
                        String auth_key = getString(R.string.AUTH_KEY);

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("secret_key", auth_key);
                        map.put("limit", String.valueOf(10));
                        // The offset sent equals the number of rows already loaded. With 10 rows
                        // shown, the request starts after those 10.
                        map.put("offset", String.valueOf(offset));
                        map.put("project_id", project_master_id);

                        if (!ClarificationActivity.this.isFinishing()) {
                            showProgressDialog();
                        }

                        // The footer is removed before the request is queued, so it cannot be
                        // tapped again while the page is pending. Only isScrollCompleted adds it
                        // back.
                        listviewClarification.removeFooterView(footerView);

                        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(map),
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {

                                        Log.e("Response", response.toString());

                                        try {

                                            if (!ClarificationActivity.this.isFinishing()) {
                                                hideProgressDialog();
                                            }

                                            String info = response.getString("status");

                                            if (info.equals("SUCCESS")) {

                                                String clarification = response.getString("clarification");


                                                // The "clarification" field holds the rows as JSON
                                                // array text, parsed here.
                                                JSONArray jsonArray = new JSONArray(clarification);

                                                // offset is advanced before the rows are added. For
                                                // example, 10 rows already loaded plus a page of 4
                                                // gives 14.
                                                offset = offset + jsonArray.length();

                                                for (int i = 0; i < jsonArray.length(); i++) {

                                                    String user_name = jsonArray.getJSONObject(i).getString("user_name");
                                                    String clarification_details = jsonArray.getJSONObject(i).getString("message");
                                                    String post_date = jsonArray.getJSONObject(i).getString("post_date");

                                                    // This map shadows the request map of getloadmore.
                                                    HashMap<String, String> map = new HashMap<String, String>();

                                                    map.put("USER_NAME", user_name);
                                                    map.put(Constant.PRO_IMG, jsonArray.getJSONObject(i).getString("profile_picture"));
                                                    map.put("CLARIFICATION", clarification_details);
                                                    map.put("DATE", post_date);

                                                    // Appending to the list the adapter already holds is
                                                    // what lets the notifyDataSetChanged call below show
                                                    // the new rows.
                                                    listClarificationDetails.add(map);

                                                }

                                                adapter.notifyDataSetChanged();
                                                // Scrolls to offset minus (page size minus 1). With
                                                // offset 14 after a 4-row page, the target is 14 - 3
                                                // = 11.
                                                listviewClarification.smoothScrollToPosition(offset - ((jsonArray.length() - 1)));

                                                // Cleared so the next scroll to the end can attach
                                                // the footer again.
                                                loadingMore = false;

                                            } else if (info.equals("NO_CLARIFICATION")) {

                                                Toast.makeText(ClarificationActivity.this, "No More Data Available", Toast.LENGTH_SHORT).show();

                                                // Left true on purpose. With loadingMore stuck at
                                                // true, isScrollCompleted never attaches the footer
                                                // again, so no further page is requested until
                                                // getClarification clears it.
                                                loadingMore = true;

                                            } else {

                                                // A failed page clears the flag, so the user can
                                                // retry by scrolling to the end again; offset is
                                                // unchanged.
                                                loadingMore = false;

                                                new SweetAlertDialog(ClarificationActivity.this, SweetAlertDialog.ERROR_TYPE)
                                                        .setTitleText("Network Error")
                                                        .setContentText("Please check your your internet connection.")
                                                        .setConfirmText("Settings")
                                                        .setCancelText("Okay")
                                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                            @Override
                                                            public void onClick(SweetAlertDialog sDialog) {

                                                                sDialog.dismissWithAnimation();
                                                                startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 1);
                                                            }
                                                        }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {

                                                        sDialog.dismissWithAnimation();
                                                    }
                                                }).show();

                                            }


                                        } catch (JSONException e) {

                                            // A malformed page response also clears the flag,
                                            // leaving offset where it was so the retry asks for
                                            // the same rows.
                                            loadingMore = false;

                                            Log.e("Response", e.toString());

                                            if (!ClarificationActivity.this.isFinishing()) {
                                                hideProgressDialog();
                                            }

                                            new SweetAlertDialog(ClarificationActivity.this, SweetAlertDialog.ERROR_TYPE)
                                                    .setTitleText("Network Error")
                                                    .setContentText("Please check your your internet connection.")
                                                    .setConfirmText("Settings")
                                                    .setCancelText("Okay")
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sDialog) {

                                                            sDialog.dismissWithAnimation();
                                                            startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 1);
                                                        }
                                                    }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {

                                                    sDialog.dismissWithAnimation();
                                                }
                                            }).show();

                                        }

                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {

                                        // Transport failure: the flag is cleared and offset is
                                        // unchanged, so a retry asks for the same page.
                                        loadingMore = false;

                                        Log.e("Response", error.toString());

                                        if (!ClarificationActivity.this.isFinishing()) {
                                            hideProgressDialog();
                                        }

                                        new SweetAlertDialog(ClarificationActivity.this, SweetAlertDialog.ERROR_TYPE)
                                                .setTitleText("Network Error")
                                                .setContentText("Please check your your internet connection.")
                                                .setConfirmText("Settings")
                                                .setCancelText("Okay")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {

                                                        sDialog.dismissWithAnimation();
                                                        startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 1);
                                                    }
                                                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {

                                                sDialog.dismissWithAnimation();
                                            }
                                        }).show();

                                    }
                                });

                        int socketTimeout = 50000;//50 seconds
                        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                        request.setRetryPolicy(policy);

                        MySingleton.getInstance(ClarificationActivity.this).addToRequestQueue(request);

                    }

                });

            }
        }, 200);

    }

    /**
     * Fetches the first page of up to 10 rows and replaces the list, adapter and count label with
     * it. Both the initial load and reload() come here, as does a successful post.
     */
    private void getClarification() {

        // Resetting both values before the request restarts paging. Clearing loadingMore also
        // brings back the footer after an earlier NO_CLARIFICATION.
        offset = 0;
        loadingMore = false;

        String url = getString(R.string.SERVER_URL) + "Projects/clarification";
        String auth_key = getString(R.string.AUTH_KEY);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("secret_key", auth_key);
        map.put("limit", String.valueOf(10));
        // Always 0 here, because of the reset above.
        map.put("offset", String.valueOf(offset));
        map.put("project_id", project_master_id);

        if (!ClarificationActivity.this.isFinishing()) {
            showProgressDialog();
        }

        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(map),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.e("Response", response.toString());

                        try {

                            if (!ClarificationActivity.this.isFinishing()) {
                                hideProgressDialog();
                            }

                            String info = response.getString("status");

                            if (info.equals("SUCCESS")) {

                                String clarification = response.getString("clarification");
                                // The server's total is shown as-is in the count label.
                                String count = response.getString("count");

                                clari_count.setText(count);


                                JSONArray jsonArray = new JSONArray(clarification);

                                // Starts paging from the page size; for example, a first page of
                                // 10 rows leaves offset at 10.
                                offset = offset + jsonArray.length();


                                // A fresh list replaces the old one, so rows appended by earlier
                                // load-more pages are dropped on reload.
                                listClarificationDetails = new ArrayList<>();

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    String user_name = jsonArray.getJSONObject(i).getString("user_name");
                                    String clarification_details = jsonArray.getJSONObject(i).getString("message");
                                    String profile_picture = jsonArray.getJSONObject(i).getString("profile_picture");
                                    String post_date = jsonArray.getJSONObject(i).getString("post_date");

                                    HashMap<String, String> map = new HashMap<String, String>();

                                    map.put("USER_NAME", user_name);
                                    map.put(Constant.PRO_IMG, profile_picture);
                                    map.put("CLARIFICATION", clarification_details);
                                    map.put("DATE", post_date);

                                    listClarificationDetails.add(map);

                                }

                                // A new adapter is bound on every successful reload; getloadmore
                                // notifies whichever adapter was bound last.
                                adapter = new ClarificationAdapter(ClarificationActivity.this, listClarificationDetails);
                                listviewClarification.setAdapter(adapter);

                                // The list is made visible again in case an earlier empty or error
                                // state hid it.
                                listviewClarification.setVisibility(View.VISIBLE);
                                noContent.setVisibility(View.GONE);

                            } else if (info.equals("NO_CLARIFICATION")) {

                                // No rows: the empty state is shown, and the count label and
                                // existing adapter are left untouched.
                                listviewClarification.setVisibility(View.GONE);
                                noContent.setVisibility(View.VISIBLE);

                            } else {

                                // For any other status the alert appears over the current list;
                                // the list is hidden only when the user presses one of its
                                // buttons.
                                new SweetAlertDialog(ClarificationActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Network Error")
                                        .setContentText("Please check your your internet connection.")
                                        .setConfirmText("Settings")
                                        .setCancelText("Okay")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {

                                                // "Settings" switches to the empty state before
                                                // opening the system settings with request code 1.
                                                listviewClarification.setVisibility(View.GONE);
                                                noContent.setVisibility(View.VISIBLE);

                                                sDialog.dismissWithAnimation();
                                                startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 1);
                                            }
                                        }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {

                                        // "Okay" also switches to the empty state, from which
                                        // reload can retry.
                                        listviewClarification.setVisibility(View.GONE);
                                        noContent.setVisibility(View.VISIBLE);

                                        sDialog.dismissWithAnimation();
                                    }
                                }).show();

                            }


                        } catch (JSONException e) {

                            // Reached when "status", "clarification", "count" or any row field is
                            // missing, or when the array text does not parse.
                            Log.e("Response", e.toString());

                            if (!ClarificationActivity.this.isFinishing()) {
                                hideProgressDialog();
                            }

                            new SweetAlertDialog(ClarificationActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Network Error")
                                    .setContentText("Please check your your internet connection.")
                                    .setConfirmText("Settings")
                                    .setCancelText("Okay")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {

                                            // As in the status-error alert, either button hides
                                            // the list and shows the empty state.
                                            listviewClarification.setVisibility(View.GONE);
                                            noContent.setVisibility(View.VISIBLE);

                                            sDialog.dismissWithAnimation();
                                            startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 1);
                                        }
                                    }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {

                                    listviewClarification.setVisibility(View.GONE);
                                    noContent.setVisibility(View.VISIBLE);

                                    sDialog.dismissWithAnimation();
                                }
                            }).show();

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Called for a network failure or a timeout after the retry policy has run
                        // out.
                        Log.e("Response", error.toString());

                        if (!ClarificationActivity.this.isFinishing()) {
                            hideProgressDialog();
                        }

                        new SweetAlertDialog(ClarificationActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Network Error")
                                .setContentText("Please check your your internet connection.")
                                .setConfirmText("Settings")
                                .setCancelText("Okay")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {

                                        // Either button switches to the empty state; "Settings"
                                        // also opens the system settings with request code 1.
                                        listviewClarification.setVisibility(View.GONE);
                                        noContent.setVisibility(View.VISIBLE);

                                        sDialog.dismissWithAnimation();
                                        startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 1);
                                    }
                                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                                listviewClarification.setVisibility(View.GONE);
                                noContent.setVisibility(View.VISIBLE);

                                sDialog.dismissWithAnimation();
                            }
                        }).show();

                    }
                });

        int socketTimeout = 50000;//50 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);

        MySingleton.getInstance(ClarificationActivity.this).addToRequestQueue(request);

    }

    /**
     * The public single-View signature is the one an android:onClick layout attribute requires. It
     * restarts from the first page through getClarification.
     */
    public void reload(View view) {

        getClarification();
    }

    /**
     * Locks the screen to its current orientation so it does not rotate while a request is
     * pending, then shows a new non-cancelable progress dialog.
     */
    private void showProgressDialog() {

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // A new dialog is created on every call, with a transparent window background so only the
        // custom progress layout is visible.
        mDialog = new Dialog(this);
        mDialog.setCancelable(false);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.custom_progress_dialog);
        mDialog.show();
    }

    /**
     * Releases the orientation lock and dismisses the dialog. showProgressDialog must have run
     * first, because mDialog is set only there.
     */
    private void hideProgressDialog() {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mDialog.dismiss();
    }

}
