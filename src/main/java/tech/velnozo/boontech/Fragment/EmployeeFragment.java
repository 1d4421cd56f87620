/*
 * Loads the signed-in user's projects from the Projects/my_projects endpoint into a list view, ten
 * per request, and fetches further pages through a "load more" footer. onCreateView calls
 * getDetails, which resets offset to zero and builds a fresh row list and adapter. A scroll
 * listener is attached 200 ms later. It adds the footer once the list is scrolled to its end, and
 * a tap on the footer runs getloadmore, which posts the same request at the current offset and
 * appends rows to that list. The fields offset, listEmployeDetails and adapter link the two
 * requests, so loading more depends on a first page having set the adapter. Each request shows a
 * non-cancelable progress dialog that pins the screen orientation until the reply arrives.
 * Statuses other than SUCCESS and NO_PROJECTS, JSON errors and network errors all show the same
 * alert, which offers the device Settings.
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

import tech.velnozo.boontech.Adapter.EmployeeAdapter;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.Helper.MySingleton;
import tech.velnozo.boontech.R;

public class EmployeeFragment extends Fragment {


    /**
     * Created anew by each successful first-page load. getloadmore calls notifyDataSetChanged on
     * it after appending to listEmployeDetails, which was passed to its constructor.
     */
    private EmployeeAdapter adapter;

    /**
     * Read from the default shared preferences key "user_id", falling back to "0", and sent with
     * every request.
     */
    private String user_id;
    /**
     * Placeholder shown instead of the list when the first page reports NO_PROJECTS, or after the
     * user closes an error alert from the first-page load.
     */
    private LinearLayout noContent;
    // The Dialog to be shown for showing progress
    Dialog mDialog;
    /**
     * limit is the page size sent to the server. offset counts the rows received so far and is the
     * start of the next request. type is sent unchanged. Example: a first page of 10 rows leaves
     * offset at 10, so the next load-more request asks for offset 10, limit 10.
     */
    private int limit = 10, offset = 0, type = 1;
    /**
     * One map per project, keyed by Constant ids and PROJECT_* strings. getDetails replaces the
     * whole list; getloadmore appends to it.
     */
    ArrayList<HashMap<String, String>> listEmployeDetails;
    private ListView listviewEmployeDetails;
    /**
     * Inflated once with no parent. It is added to the list when the end is reached and removed
     * again before each load-more request.
     */
    View footerView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_employer, container, false);

        listviewEmployeDetails = view.findViewById(R.id.listviewEmployeDetails);
        noContent = view.findViewById(R.id.noContent);

        // user_id must be read before getDetails runs, because the request body includes it.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        user_id = preferences.getString("user_id", "0");


        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null root gives a detached view that can be added as a list footer later.
        footerView = layoutInflater.inflate(R.layout.load_more, null, false);


        // Sends the first-page request at once. The reply arrives asynchronously and fills the
        // list when it comes.
        getDetails();

        // The Handler is created on the main thread here, so the runnable also runs on the main
        // thread, 200 ms later. It then attaches the scroll listener that drives paging.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {


                listviewEmployeDetails.setOnScrollListener(new AbsListView.OnScrollListener() {
                    // These fields keep the latest onScroll values so that isScrollCompleted can
                    // test them when the scroll state changes.
                    int currentFirstVisibleProj = 0, currentVisibleProjCount = 0, totalProjCount = 0, currentScrollState = 0;
                    int ProjCount = offset;
                    // Prevents the footer from being added again while a page is pending. It is
                    // reset to false after a success or an error. It stays true after NO_PROJECTS,
                    // so the footer never returns for the rest of this listener's life.
                    boolean loadingMore = false;

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        this.currentFirstVisibleProj = firstVisibleItem;
                        this.currentVisibleProjCount = visibleItemCount;
                        this.totalProjCount = totalItemCount;
                    }

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        this.currentScrollState = scrollState;
                        // The bottom check runs only when the scroll state changes, not on every
                        // scroll frame.
                        this.isScrollCompleted();


                    }

                    /*** Method for Checking if the ProjCount ListView has reached the bottom or not*/
                    private void isScrollCompleted() {
                        // Once the footer is added, the list's adapter count includes it.
                        // Requiring more than 9 items means a first page of fewer than 10 rows,
                        // e.g. 7, never shows the footer.
                        int listViewSize = listviewEmployeDetails.getAdapter().getCount();


                        // All of these must hold: at least 10 items, scrolling has stopped, the
                        // last visible row is the last row, and no load is pending. Example: first
                        // visible 3, visible count 7, total 10 gives 3 + 7 = 10, so the bottom is
                        // reached.
                        if (this.currentFirstVisibleProj >= 0 && listViewSize > 9 &&
                                this.currentScrollState == SCROLL_STATE_IDLE &&
                                this.totalProjCount == (this.currentFirstVisibleProj + this.currentVisibleProjCount) && loadingMore == false) {
                            loadingMore = true;
                            ProjCount = offset;

                            // Reaching the bottom only shows the footer; the next page is fetched
                            // when the user taps it.
                            listviewEmployeDetails.addFooterView(footerView);


                            LinearLayout layout = (LinearLayout) footerView.findViewById(R.id.loadMore);
                            // The click listener is set again each time the footer is added, and
                            // each tap starts one request.
                            layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getloadmore();
                                }
                            });

                        }

                    }

                    public void getloadmore() {
                        // Uses the same endpoint and parameters as getDetails, but keeps offset so
                        // the server returns the rows after those already shown.
                        String url = getString(R.string.SERVER_URL) + "Projects/my_projects";
                        String secret_key = getString(R.string.AUTH_KEY);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("secret_key", secret_key);
                        params.put("user_id", user_id);
                        params.put("limit", String.valueOf(limit));
                        params.put("offset", String.valueOf(offset));
                        params.put("type", String.valueOf(type));
                        params.put("status", String.valueOf(Constant.SERVICE_STATUS_FILTER));


                        // The progress dialog is shown only while the activity is attached and not
                        // finishing, because showProgressDialog dereferences getActivity().
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            showProgressDialog();
                        }

                        // Removing the footer first keeps it hidden while loading. It comes back
                        // only when isScrollCompleted passes again.
                        listviewEmployeDetails.removeFooterView(footerView);

                        // The body is a JSON object of string values, e.g. "limit":"10",
                        // "offset":"10".
                        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params), new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                if (getActivity() == null) return; // the screen was left before the answer
                                Log.e("Response", response.toString());

                                try {
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        hideProgressDialog();
                                    }
                                    String responseStatus = response.getString("status");
                                    if (responseStatus.equals("SUCCESS")) {
                                        String listvishnu = response.getString("all_projects");

                                        JSONArray jsonArray = new JSONArray(listvishnu);

                                        // offset advances by the rows actually returned. Example:
                                        // 4 rows on top of 10 give 14.
                                        offset = offset + jsonArray.length();

                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            // getString throws JSONException if a key is missing.
                                            // The catch block then clears loadingMore and shows
                                            // the error alert.
                                            String project_master_id = jsonArray.getJSONObject(i).getString("project_master_id");
                                            String project_name = jsonArray.getJSONObject(i).getString("project_name");
                                            String project_status = jsonArray.getJSONObject(i).getString("project_status");
                                            String project_range_from = jsonArray.getJSONObject(i).getString("budget_range_from");
                                            String project_range_to = jsonArray.getJSONObject(i).getString("budget_range_to");
                                            String project_no_bid = jsonArray.getJSONObject(i).getString("no_of_bid");
                                            String project_post_date = jsonArray.getJSONObject(i).getString("post_date");
                                            String project_is_sealed = jsonArray.getJSONObject(i).getString("is_sealed");
                                            String project_exp_date = jsonArray.getJSONObject(i).getString("exp_date");
                                            String project_desc = jsonArray.getJSONObject(i).getString("project_description");

                                            HashMap<String, String> map = new HashMap<>();
                                            map.put(Constant.PROJECT_MASTER_ID, project_master_id);
                                            map.put(Constant.PROJECT_NAME, project_name);
                                            map.put("PROJECT_STATUS", project_status);
                                            map.put("PROJECT_RANGE_FROM", project_range_from);
                                            map.put("PROJECT_RANGE_TO", project_range_to);
                                            map.put("PROJECT_NO_BID", project_no_bid);
                                            map.put("PROJECT_POST_DATE", project_post_date);
                                            map.put("PROJECT_IS_SEALED", project_is_sealed);
                                            map.put("PROJECT_EXP_DATE", project_exp_date);
                                            map.put("PROJECT_DESC", project_desc);
                                            listEmployeDetails.add(map);
                                        }


                                        // Redraws the list so the appended rows appear.
                                        adapter.notifyDataSetChanged();

                                        // Example: 4 new rows take offset from 10 to 14, so the
                                        // list scrolls to position 14 - 3 = 11.
                                        listviewEmployeDetails.smoothScrollToPosition(offset - (jsonArray.length() - 1));

                                        loadingMore = false;

                                    } else if (responseStatus.equals("NO_PROJECTS")) {
                                        if (getActivity() != null)
                                            Toast.makeText(getActivity(), "No More Data Available", Toast.LENGTH_SHORT).show();
                                        // Leaving loadingMore true stops the footer from being
                                        // added again, so no further page is requested.
                                        loadingMore = true;
                                    } else {
                                        // Cleared so that scrolling to the bottom again re-adds
                                        // the footer and the user can retry.
                                        loadingMore = false;
                                        if (getActivity() != null) {
                                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                                    .setTitleText("Network Error")
                                                    .setContentText("Please check your your internet connection.")
                                                    .setConfirmText("Settings")
                                                    .setCancelText("Okay")
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sDialog) {
                                                            sDialog.dismissWithAnimation();
                                                            // Opens the system Settings screen with request code
                                                            // 1.
                                                            startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 1);
                                                        }
                                                    })
                                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sDialog) {
                                                            sDialog.dismissWithAnimation();
                                                        }
                                                    }).show();
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A parse failure also clears loadingMore, so the footer can
                                    // be offered again.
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
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        sDialog.dismissWithAnimation();
                                                        startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 1);
                                                    }
                                                })
                                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        sDialog.dismissWithAnimation();
                                                    }
                                                }).show();
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (getActivity() == null) return; // the screen was left before the answer

                                // A network failure also clears loadingMore, so scrolling to the
                                // bottom re-offers the footer.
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
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismissWithAnimation();
                                                    startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 1);
                                                }
                                            })
                                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismissWithAnimation();
                                                }
                                            }).show();
                                }
                            }
                        });

                        // Each attempt waits up to 50000 ms, with up to 3 retries using Volley's
                        // default backoff multiplier.
                        request.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        // Queued on the shared request queue from MySingleton. Volley delivers
                        // both callbacks on the main thread.
                        MySingleton.getInstance(getActivity()).addToRequestQueue(request);
                    }

                });
            }
        }, 200);


        return view;
    }

    /**
     * Loads the first page. SUCCESS replaces the list and adapter and shows the list. NO_PROJECTS
     * shows the placeholder. Any other outcome shows the alert, and the placeholder appears once
     * the alert is closed.
     */
    public void getDetails() {

        // Reset so that each call asks for the first page, even if earlier pages moved offset
        // forward.
        offset = 0;

        String url = getString(R.string.SERVER_URL) + "Projects/my_projects";
        String secret_key = getString(R.string.AUTH_KEY);
        HashMap<String, String> params = new HashMap<>();
        params.put("secret_key", secret_key);
        params.put("user_id", user_id);
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));
        params.put("type", String.valueOf(type));
        params.put("status", String.valueOf(Constant.SERVICE_STATUS_FILTER));


        // Same guard as in getloadmore, because showProgressDialog needs an attached activity.
        if (getActivity() != null && !getActivity().isFinishing()) {
            showProgressDialog();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (getActivity() == null) return; // the screen was left before the answer
                Log.e("Response", response.toString());

                try {
                    // The dialog is hidden before the status is read, so it closes for every
                    // status branch.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        hideProgressDialog();
                    }
                    String responseStatus = response.getString("status");
                    if (responseStatus.equals("SUCCESS")) {
                        String listvishnu = response.getString("all_projects");

                        JSONArray jsonArray = new JSONArray(listvishnu);

                        // After the reset this equals the number of rows returned, e.g. 10, which
                        // is where the first load-more request starts.
                        offset = offset + jsonArray.length();

                        // A new list each time keeps repeated calls from duplicating rows.
                        listEmployeDetails = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {

                            String project_master_id = jsonArray.getJSONObject(i).getString("project_master_id");
                            String project_name = jsonArray.getJSONObject(i).getString("project_name");
                            String project_status = jsonArray.getJSONObject(i).getString("project_status");
                            String project_range_from = jsonArray.getJSONObject(i).getString("budget_range_from");
                            String project_range_to = jsonArray.getJSONObject(i).getString("budget_range_to");
                            String project_no_bid = jsonArray.getJSONObject(i).getString("no_of_bid");
                            String project_post_date = jsonArray.getJSONObject(i).getString("post_date");
                            String project_is_sealed = jsonArray.getJSONObject(i).getString("is_sealed");
                            String project_exp_date = jsonArray.getJSONObject(i).getString("exp_date");
                            String project_desc = jsonArray.getJSONObject(i).getString("project_description");

                            HashMap<String, String> map = new HashMap<>();
                            map.put(Constant.PROJECT_MASTER_ID, project_master_id);
                            map.put(Constant.PROJECT_NAME, project_name);
                            map.put("PROJECT_STATUS", project_status);
                            map.put("PROJECT_RANGE_FROM", project_range_from);
                            map.put("PROJECT_RANGE_TO", project_range_to);
                            map.put("PROJECT_NO_BID", project_no_bid);
                            map.put("PROJECT_POST_DATE", project_post_date);
                            map.put("PROJECT_IS_SEALED", project_is_sealed);
                            map.put("PROJECT_EXP_DATE", project_exp_date);
                            map.put("PROJECT_DESC", project_desc);
                            listEmployeDetails.add(map);
                        }

                        // The adapter also receives this fragment. Setting it on the list makes it
                        // the adapter that the scroll listener counts and getloadmore notifies.
                        adapter = new EmployeeAdapter(getActivity(), listEmployeDetails, EmployeeFragment.this);
                        listviewEmployeDetails.setAdapter(adapter);

                        // The list may have been hidden by an earlier NO_PROJECTS or error
                        // outcome, so it is made visible again here.
                        listviewEmployeDetails.setVisibility(View.VISIBLE);
                        noContent.setVisibility(View.GONE);

                    } else if (responseStatus.equals("NO_PROJECTS")) {
                        // offset stays 0 here, and with no adapter set the load-more path has
                        // nothing to extend.
                        listviewEmployeDetails.setVisibility(View.GONE);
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
                                        public void onClick(SweetAlertDialog sDialog) {
                                            // The list is hidden only when the user closes the
                                            // alert, whichever button is pressed.
                                            listviewEmployeDetails.setVisibility(View.GONE);
                                            noContent.setVisibility(View.VISIBLE);
                                            sDialog.dismissWithAnimation();
                                            startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 1);
                                        }
                                    })
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            listviewEmployeDetails.setVisibility(View.GONE);
                                            noContent.setVisibility(View.VISIBLE);
                                            sDialog.dismissWithAnimation();
                                        }
                                    }).show();
                        }
                    }
                } catch (JSONException e) {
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
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // A malformed reply ends the same way: the placeholder
                                        // replaces the list once the alert is closed.
                                        listviewEmployeDetails.setVisibility(View.GONE);
                                        noContent.setVisibility(View.VISIBLE);
                                        sDialog.dismissWithAnimation();
                                        startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 1);
                                    }
                                })
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        listviewEmployeDetails.setVisibility(View.GONE);
                                        noContent.setVisibility(View.VISIBLE);
                                        sDialog.dismissWithAnimation();
                                    }
                                }).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return; // the screen was left before the answer
                // Network errors hide the dialog if the activity is still open, then show the same
                // alert as other failures.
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
                                public void onClick(SweetAlertDialog sDialog) {
                                    listviewEmployeDetails.setVisibility(View.GONE);
                                    noContent.setVisibility(View.VISIBLE);
                                    sDialog.dismissWithAnimation();
                                    startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 1);
                                }
                            })
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    listviewEmployeDetails.setVisibility(View.GONE);
                                    noContent.setVisibility(View.VISIBLE);
                                    sDialog.dismissWithAnimation();
                                }
                            }).show();
                }
            }
        });
        // Same timeout and retry settings as the load-more request.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Method to show Progress bar
     */

    private void showProgressDialog() {
        // Lock the current orientation while the dialog is shown
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Pins the current orientation so a rotation while the dialog is up does not recreate
            // the activity. hideProgressDialog releases the pin.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // mDialog always holds the most recently created dialog, which is the one
        // hideProgressDialog dismisses.
        mDialog = new Dialog(getActivity());
        // Not cancelable, so the back button cannot close it. Only hideProgressDialog does.
        mDialog.setCancelable(false);
        // A transparent window background leaves only the custom progress layout visible.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.custom_progress_dialog);

        // Display the progress dialog
        mDialog.show();
    }

    /**
     * Method to Hide Progress bar
     */
    private void hideProgressDialog() {
        // Dismiss progress dialog
        // Releases the orientation lock set in showProgressDialog.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // Closes the dialog created by the latest showProgressDialog call.
        mDialog.dismiss();
    }
}
