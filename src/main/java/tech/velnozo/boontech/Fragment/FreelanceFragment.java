/*
 * Fetches the projects for the stored user_id from the "Projects/my_projects" endpoint, ten at a
 * time, and shows them in a ListView, or shows a "no content" panel when the server has none.
 * onCreateView reads the user id, prepares a "load more" footer, starts the first request through
 * getDetails, and 200 ms later attaches a scroll listener. When the user settles at the bottom of
 * a list of at least ten rows, that listener adds the footer, and tapping it calls getloadmore to
 * fetch the next page. Both requests POST the same parameters through the MySingleton queue. The
 * shared offset field links them: getDetails resets it to 0, and every successful page advances it
 * by the rows received. Each request shows a blocking progress dialog that also fixes the screen
 * orientation until a reply or error arrives.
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

import tech.velnozo.boontech.Adapter.FreelanceAdapter;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.Helper.MySingleton;
import tech.velnozo.boontech.R;

public class FreelanceFragment extends Fragment {
    /**
     * The "load more" row, inflated once in onCreateView. The scroll listener adds this same
     * instance as a ListView footer and getloadmore removes it, so it must be the same object both
     * times.
     */
    View footerView;
    /**
     * The list that shows the project rows. getDetails gives it a new adapter after each
     * successful first-page load.
     */
    private ListView listviewFreelanceDetails;
    private FreelanceAdapter adapter;
    /**
     * Panel shown instead of the list when there are no projects to show, or when the user answers
     * an error dialog raised by getDetails.
     */
    private LinearLayout noContent;
    /**
     * Backing rows for the adapter, one map per project under the keys set in the parsing loops.
     * getDetails replaces it with a new list on every success; getloadmore appends to whichever
     * list the field holds at the time its response arrives.
     */
    ArrayList<HashMap<String, String>> listFreelanceDetails;
    /**
     * Holds only the most recently created progress dialog. showProgressDialog overwrites it, and
     * hideProgressDialog dismisses whatever it holds at that moment.
     */
    Dialog mDialog;

    /**
     * Read from the default shared preferences in onCreateView, with "0" when no value is stored.
     * It is sent as "user_id" with every request.
     */
    private String user_id;
    /**
     * Page size sent as "limit". With 10 here, the listener's count > 9 check offers the footer
     * only once the list holds ten or more rows.
     */
    private int limit = 10;
    /**
     * Position of the next row to request, sent as "offset". getDetails sets it to 0 and each
     * successful page adds arr.length(). For example, a first page of 10 rows then a second page
     * of 4 rows leaves it at 14.
     */
    private int offset = 0;
    /**
     * Sent as the "type" parameter on both requests. It is fixed at 2 and nothing in the class
     * changes it.
     */
    private int type = 2;

    public FreelanceFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Builds the view, then starts loading. user_id must be read before getDetails runs, because
     * getDetails puts it into the request parameters straight away. The rows themselves arrive
     * later, in the response callback.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_freelancer, container, false);

        // Both views are looked up before getDetails is called, since its callbacks switch their
        // visibility.
        listviewFreelanceDetails = (ListView) view.findViewById(R.id.listviewFreelanceDetails);
        noContent = (LinearLayout) view.findViewById(R.id.noContent);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // When the key is missing, "0" is sent to the server as the user id.
        user_id = pref.getString("user_id", "0");
        LayoutInflater inflatee = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent and not attached, so addFooterView can attach it later. Its
        // loadMore child gets its click handler only when the footer is added.
        footerView = inflatee.inflate(R.layout.load_more, null, false);

        // Runs asynchronously. It only queues the request and shows the progress dialog; the list
        // is filled in onResponse.
        getDetails();

        // Attach the paging listener once the first page request has been sent
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // onScroll only caches the latest position. onScrollStateChanged decides whether
                // the bottom has been reached, once scrolling changes state.
                listviewFreelanceDetails.setOnScrollListener(new AbsListView.OnScrollListener() {
                    // Index of the first visible row, as last reported by onScroll.
                    int currentFirstVisibleProj = 0;
                    int currentVisibleProjCount = 0;
                    // totalProjCount is the item count ListView last passed to onScroll.
                    // currentScrollState starts at 0, the value of SCROLL_STATE_IDLE.
                    int totalProjCount = 0, currentScrollState = 0;
                    int ProjCount = offset;
                    // Guard against adding the footer twice. It is set when the footer is added
                    // and cleared after a successful page or a failure. It stays true after
                    // "NO_PROJECTS", and getDetails never resets it, so this listener offers no
                    // more footers after that.
                    boolean loadingMore = false;

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleProj, int visibleProjCount, int totalProjCount) {

                        this.currentFirstVisibleProj = firstVisibleProj;
                        this.currentVisibleProjCount = visibleProjCount;
                        // The "this." prefix is needed here because the parameter shares its name
                        // with the field.
                        this.totalProjCount = totalProjCount;
                    }

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // The state is stored before the check because isScrollCompleted reads the
                        // field and acts only when the state is idle.
                        this.currentScrollState = scrollState;
                        this.isScrollCompleted();

                    }

                    // Reads the live adapter through the ListView each time, so it counts rows
                    // from whichever adapter getDetails installed last. All four nested conditions
                    // must hold before the footer is added.
                    private void isScrollCompleted() {
                        int count = listviewFreelanceDetails.getAdapter().getCount();

                        // Show the "load more" footer once the list is scrolled to the bottom
                        if (this.currentFirstVisibleProj >= 0 && count > 9) {
                            if (this.currentScrollState == SCROLL_STATE_IDLE) {
                                // True when the last visible row is the last item. For example,
                                // with 10 items, the first visible row at 4 and 6 rows visible, 4
                                // + 6 = 10, so the bottom has been reached.
                                if (totalProjCount == currentFirstVisibleProj + currentVisibleProjCount) {
                                    if (loadingMore == false) {
                                        // Set before the footer is added, so further idle events
                                        // while still at the bottom do not add it again.
                                        loadingMore = true;

                                        ProjCount = offset;

                                        // Adding the footer changes the adapter count seen by
                                        // later checks, but loadingMore already blocks a second
                                        // add.
                                        listviewFreelanceDetails.addFooterView(footerView);
                                        LinearLayout loadMore = (LinearLayout) footerView.findViewById(R.id.loadMore);
                                        // A new click listener is set each time the footer is
                                        // added, replacing the previous one. Nothing loads until
                                        // the user taps it.
                                        loadMore.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {
                                                getloadmore();
                                            }
                                        });

                                    }
                                }
                            }
                        }
                    }

                    // Sends the same parameters as getDetails but with the running offset, so the
                    // server is asked for the rows after those already shown. On "SUCCESS" it
                    // appends the rows, advances offset, notifies the adapter and scrolls to the
                    // new rows.
                    public void getloadmore() {
                        String url = getString(R.string.SERVER_URL) + "Projects/my_projects";
                        String AUTH_KEY = getString(R.string.AUTH_KEY);

                        HashMap<String, String> params = new HashMap<>();
                        params.put("secret_key", AUTH_KEY);
                        params.put("user_id", user_id);
                        params.put("limit", String.valueOf(limit));
                        // Not reset here. For example, after a first page of 10 rows this sends
                        // "10".
                        params.put("offset", String.valueOf(offset));
                        params.put("type", String.valueOf(type));
                        params.put("status", String.valueOf(Constant.SERVICE_STATUS_FILTER));

                        // The dialog is shown only while an activity is attached and not
                        // finishing, because showProgressDialog uses getActivity() directly.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            showProgressDialog();
                        }

                        // The footer is removed before the request goes out, so it disappears
                        // whether the request succeeds or fails. It returns only after loadingMore
                        // is false and the list is again settled at the bottom.
                        listviewFreelanceDetails.removeFooterView(footerView);

                        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        if (getActivity() == null) return; // the screen was left before the answer
                                        // The whole raw response is written to the error log on
                                        // every reply.
                                        Log.e("Response", response.toString());

                                        try {
                                            if (!getActivity().isFinishing()) {
                                                // Closed before the status is read, so the dialog
                                                // goes away for every status, including the cases
                                                // that show an error dialog next.
                                                hideProgressDialog();
                                            }
                                            String status = response.getString("status");

                                            if (status.equals("SUCCESS")) {

                                                // Read as a string and then parsed. This works
                                                // whether the field holds a JSON array, since
                                                // getString returns its JSON text, or a string
                                                // containing array text.
                                                String all_projects = response.getString("all_projects");
                                                JSONArray arr = new JSONArray(all_projects);

                                                // Advanced before the rows are added. For example,
                                                // offset 10 plus 4 received rows gives 14.
                                                offset = offset + arr.length();

                                                // Every listed key must be present in each element.
                                                // A missing one throws JSONException and stops the
                                                // loop, but rows already appended stay in the list,
                                                // and the catch block shows the error dialog.
                                                for (int i = 0; i < arr.length(); i++) {
                                                    String PROJECT_MASTER_ID = arr.getJSONObject(i).getString("project_master_id");
                                                    String PROJECT_NAME = arr.getJSONObject(i).getString("project_name");
                                                    String PROJECT_STATUS = arr.getJSONObject(i).getString("project_status");
                                                    String PROJECT_RANGE_FROM = arr.getJSONObject(i).getString("budget_range_from");
                                                    String PROJECT_RANGE_TO = arr.getJSONObject(i).getString("budget_range_to");
                                                    String PROJECT_NO_BID = arr.getJSONObject(i).getString("no_of_bid");
                                                    String PROJECT_POST_DATE = arr.getJSONObject(i).getString("post_date");
                                                    String PROJECT_IS_SEALED = arr.getJSONObject(i).getString("is_sealed");
                                                    String PROJECT_EXP_DATE = arr.getJSONObject(i).getString("exp_date");
                                                    String EMPLOYER_ID = arr.getJSONObject(i).getString("user_id");
                                                    String USER_NAME = arr.getJSONObject(i).getString("user_name");
                                                    String FNAME = arr.getJSONObject(i).getString("fname");
                                                    String LNAME = arr.getJSONObject(i).getString("lname");
                                                    String EMP_AVG_REVIEW = arr.getJSONObject(i).getString("emp_avg_review");
                                                    String PROFILE_IMG = arr.getJSONObject(i).getString("profile_picture");
                                                    String PROJECT_DESC = arr.getJSONObject(i).getString("project_description");

                                                    // Two keys come from Constant and the rest are
                                                    // literal strings. Whatever reads
                                                    // listFreelanceDetails has to use exactly these
                                                    // names.
                                                    HashMap<String, String> personProjects = new HashMap<>();

                                                    personProjects.put(Constant.PROJECT_MASTER_ID, PROJECT_MASTER_ID);
                                                    personProjects.put(Constant.PROJECT_NAME, PROJECT_NAME);
                                                    personProjects.put("PROJECT_STATUS", PROJECT_STATUS);
                                                    personProjects.put("PROJECT_RANGE_FROM", PROJECT_RANGE_FROM);
                                                    personProjects.put("PROJECT_RANGE_TO", PROJECT_RANGE_TO);
                                                    personProjects.put("PROJECT_NO_BID", PROJECT_NO_BID);
                                                    personProjects.put("PROJECT_POST_DATE", PROJECT_POST_DATE);
                                                    personProjects.put("PROJECT_IS_SEALED", PROJECT_IS_SEALED);
                                                    personProjects.put("PROJECT_EXP_DATE", PROJECT_EXP_DATE);
                                                    personProjects.put("PROJECT_DESC", PROJECT_DESC);
                                                    personProjects.put("EMPLOYER_ID", EMPLOYER_ID);
                                                    personProjects.put("USER_NAME", USER_NAME);
                                                    personProjects.put("FNAME", FNAME);
                                                    personProjects.put("LNAME", LNAME);
                                                    personProjects.put("EMP_AVG_REVIEW", EMP_AVG_REVIEW);
                                                    personProjects.put("PROFILE_IMG", PROFILE_IMG);

                                                    // Appended to the list the field holds now. That is
                                                    // the same list the current adapter was built with,
                                                    // unless getDetails has replaced both since.
                                                    listFreelanceDetails.add(personProjects);

                                                }

                                                // The adapter is notified rather than replaced, so
                                                // the list keeps its current scroll position while
                                                // the new rows appear below.
                                                adapter.notifyDataSetChanged();
                                                // For example, with offset now 14 after 4 new rows,
                                                // the target is 14 - 3 = 11. The new rows sit at
                                                // positions 10 to 13.
                                                listviewFreelanceDetails.smoothScrollToPosition(offset - (arr.length() - 1));

                                                // Cleared so that settling at the bottom again
                                                // offers the footer for the next page.
                                                loadingMore = false;
                                            } else if (status.equals("NO_PROJECTS")) {
                                                if (getActivity() != null) {
                                                    Toast.makeText(getActivity(), "No More Data Available", Toast.LENGTH_SHORT).show();
                                                }
                                                // Left true, so this listener never adds the footer
                                                // again. Only a new listener, created in a later
                                                // onCreateView, offers paging again.
                                                loadingMore = true;
                                            } else {
                                                // Any other status is treated as a failure. Paging
                                                // is re-enabled and an error dialog is shown.
                                                loadingMore = false;
                                                if (getActivity() != null) {
                                                    SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                                                    pDialog.setTitleText("Network Error")
                                                            .setContentText("Please check your your internet connection.")
                                                            .setConfirmText("Settings")
                                                            .setCancelText("Okay")
                                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                                @Override
                                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                                    sweetAlertDialog.dismissWithAnimation();
                                                                    // "Settings" opens the system settings screen with
                                                                    // request code 1. "Okay" only closes the dialog.
                                                                    startActivityForResult(new Intent(
                                                                            android.provider.Settings.ACTION_SETTINGS), 1);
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
                                            // Reset so the user can retry by scrolling back to the
                                            // bottom. This catch also handles a reply that has no
                                            // "status" or "all_projects" field.
                                            loadingMore = false;
                                            Log.e("Response", e.toString());

                                            if (getActivity() != null) {
                                                if (!getActivity().isFinishing()) {
                                                    // The dialog is closed here as well, because the
                                                    // exception may come from the status read. That read
                                                    // happens after the first hide in the try block.
                                                    hideProgressDialog();
                                                }
                                                SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                                                pDialog.setTitleText("Network Error")
                                                        .setContentText("Please check your your internet connection.")
                                                        .setConfirmText("Settings")
                                                        .setCancelText("Okay")
                                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                            @Override
                                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                                sweetAlertDialog.dismissWithAnimation();
                                                                startActivityForResult(new Intent(
                                                                        android.provider.Settings.ACTION_SETTINGS), 1);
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
                                // A network or server failure re-enables paging, closes the
                                // progress dialog and shows the same error dialog as a bad status.
                                loadingMore = false;
                                Log.e("Response", error.toString());

                                if (getActivity() != null) {
                                    if (!getActivity().isFinishing()) {
                                        hideProgressDialog();
                                    }
                                    SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                                    pDialog.setTitleText("Network Error")
                                            .setContentText("Please check your your internet connection.")
                                            .setConfirmText("Settings")
                                            .setCancelText("Okay")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismissWithAnimation();
                                                    startActivityForResult(new Intent(
                                                            android.provider.Settings.ACTION_SETTINGS), 1);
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

                        // Adding request to request queue
                        req.setRetryPolicy(new DefaultRetryPolicy(
                                50000,
                                3,
                                1.0f
                        ));
                        // The request is queued on the shared MySingleton queue with the policy
                        // set just above: a 50000 ms timeout, up to 3 retries and a backoff
                        // multiplier of 1.0. The progress dialog and orientation lock stay in
                        // place until the final reply or error.
                        MySingleton.getInstance(getActivity()).addToRequestQueue(req);

                    }

                });
            }
        }, 200);

        return view;
    }

    /**
     * Loads the first page and replaces any rows already shown. "SUCCESS" builds a new list and
     * adapter and shows the list. "NO_PROJECTS" shows noContent. Any other status, a parse failure
     * or a network error shows an error dialog whose buttons also switch the screen to noContent.
     */
    public void getDetails() {

        // Reset before the parameters are built, so this request always asks from the start. The
        // response then adds the row count to this 0.
        offset = 0;

        String url = getString(R.string.SERVER_URL) + "Projects/my_projects";
        String AUTH_KEY = getString(R.string.AUTH_KEY);

        HashMap<String, String> params = new HashMap<>();
        params.put("secret_key", AUTH_KEY);
        params.put("user_id", user_id);
        params.put("limit", String.valueOf(limit));
        // This is always "0" because of the reset above.
        params.put("offset", String.valueOf(offset));
        params.put("type", String.valueOf(type));
        params.put("status", String.valueOf(Constant.SERVICE_STATUS_FILTER));

        if (getActivity() != null && !getActivity().isFinishing()) {
            showProgressDialog();
        }

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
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

                            if (status.equals("SUCCESS")) {
                                String all_projects = response.getString("all_projects");
                                JSONArray arr = new JSONArray(all_projects);

                                // Since offset was 0, this equals the number of rows received. For
                                // example, a full page leaves it at 10, the value the next
                                // getloadmore sends.
                                offset = offset + arr.length();

                                // A new list on every success, so calling getDetails again
                                // replaces the rows instead of appending to the old ones.
                                listFreelanceDetails = new ArrayList<HashMap<String, String>>();

                                for(int i = 0 ; i< arr.length() ; i++){
                                    String PROJECT_MASTER_ID = arr.getJSONObject(i).getString("project_master_id");
                                    String PROJECT_NAME = arr.getJSONObject(i).getString("project_name");
                                    String PROJECT_DESC = arr.getJSONObject(i).getString("project_description");
                                    String PROJECT_STATUS = arr.getJSONObject(i).getString("project_status");
                                    String PROJECT_RANGE_FROM = arr.getJSONObject(i).getString("budget_range_from");
                                    String PROJECT_RANGE_TO = arr.getJSONObject(i).getString("budget_range_to");
                                    String PROJECT_NO_BID = arr.getJSONObject(i).getString("no_of_bid");
                                    String PROJECT_POST_DATE = arr.getJSONObject(i).getString("post_date");
                                    String PROJECT_IS_SEALED = arr.getJSONObject(i).getString("is_sealed");
                                    String PROJECT_EXP_DATE = arr.getJSONObject(i).getString("exp_date");
                                    String EMPLOYER_ID = arr.getJSONObject(i).getString("user_id");
                                    String USER_NAME = arr.getJSONObject(i).getString("user_name");
                                    String FNAME = arr.getJSONObject(i).getString("fname");
                                    String LNAME = arr.getJSONObject(i).getString("lname");
                                    String EMP_AVG_REVIEW = arr.getJSONObject(i).getString("emp_avg_review");
                                    String PROFILE_IMG = arr.getJSONObject(i).getString("profile_picture");

                                    HashMap<String, String> personProjects = new HashMap<>();

                                    personProjects.put(Constant.PROJECT_MASTER_ID, PROJECT_MASTER_ID);
                                    personProjects.put(Constant.PROJECT_NAME, PROJECT_NAME);
                                    personProjects.put("PROJECT_STATUS", PROJECT_STATUS);
                                    personProjects.put("PROJECT_RANGE_FROM", PROJECT_RANGE_FROM);
                                    personProjects.put("PROJECT_RANGE_TO", PROJECT_RANGE_TO);
                                    personProjects.put("PROJECT_NO_BID", PROJECT_NO_BID);
                                    personProjects.put("PROJECT_POST_DATE", PROJECT_POST_DATE);
                                    personProjects.put("PROJECT_IS_SEALED", PROJECT_IS_SEALED);
                                    personProjects.put("PROJECT_EXP_DATE", PROJECT_EXP_DATE);
                                    personProjects.put("PROJECT_DESC", PROJECT_DESC);
                                    personProjects.put("EMPLOYER_ID", EMPLOYER_ID);
                                    personProjects.put("USER_NAME", USER_NAME);
                                    personProjects.put("FNAME", FNAME);
                                    personProjects.put("LNAME", LNAME);
                                    personProjects.put("EMP_AVG_REVIEW", EMP_AVG_REVIEW);
                                    personProjects.put("PROFILE_IMG", PROFILE_IMG);

                                    listFreelanceDetails.add(personProjects);
                                }

                                // A new adapter is bound each time. The scroll listener reads it
                                // through getAdapter(), so it counts these rows from now on.
                                adapter = new FreelanceAdapter(getActivity(), listFreelanceDetails);
                                listviewFreelanceDetails.setAdapter(adapter);

                                // The list is shown and the empty panel hidden, undoing any
                                // earlier "NO_PROJECTS" or error state.
                                listviewFreelanceDetails.setVisibility(View.VISIBLE);
                                noContent.setVisibility(View.GONE);
                            } else if (status.equals("NO_PROJECTS")) {
                                // With no projects, the list is hidden and only the empty panel
                                // shows.
                                listviewFreelanceDetails.setVisibility(View.GONE);
                                noContent.setVisibility(View.VISIBLE);
                            } else {
                                // Unlike the "SUCCESS" and "NO_PROJECTS" branches, the views
                                // switch to noContent only when a dialog button is tapped. Until
                                // then the list keeps its previous visibility.
                                if (getActivity() != null) {
                                    SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                                    pDialog.setTitleText("Network Error")
                                            .setContentText("Please check your your internet connection.")
                                            .setConfirmText("Settings")
                                            .setCancelText("Okay")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    // Both buttons hide the list and show noContent
                                                    // before closing. "Settings" then opens the system
                                                    // settings screen with request code 1.
                                                    listviewFreelanceDetails.setVisibility(View.GONE);
                                                    noContent.setVisibility(View.VISIBLE);
                                                    sweetAlertDialog.dismissWithAnimation();
                                                    startActivityForResult(new Intent(
                                                            android.provider.Settings.ACTION_SETTINGS), 1);
                                                }
                                            })
                                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    listviewFreelanceDetails.setVisibility(View.GONE);
                                                    noContent.setVisibility(View.VISIBLE);
                                                    sweetAlertDialog.dismissWithAnimation();
                                                }
                                            })
                                            .show();
                                }
                            }

                        } catch (JSONException e) {
                            // A reply missing "status", "all_projects" or any row field lands
                            // here. No adapter is set, because setAdapter comes after the loop.
                            Log.e("Response", e.toString());
                            if (getActivity() != null) {
                                if (!getActivity().isFinishing()) {
                                    // Closed here too, in case the exception came before the hide
                                    // at the top of the try block.
                                    hideProgressDialog();
                                }
                                SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                                pDialog.setTitleText("Network Error")
                                        .setContentText("Please check your your internet connection.")
                                        .setConfirmText("Settings")
                                        .setCancelText("Okay")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                listviewFreelanceDetails.setVisibility(View.GONE);
                                                noContent.setVisibility(View.VISIBLE);
                                                sweetAlertDialog.dismissWithAnimation();
                                                startActivityForResult(new Intent(
                                                        android.provider.Settings.ACTION_SETTINGS), 1);
                                            }
                                        })
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                listviewFreelanceDetails.setVisibility(View.GONE);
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
                // A failure after Volley's retries is logged, the progress dialog is closed, and
                // the same two-button error dialog is shown.
                Log.e("Response", error.toString());
                if (getActivity() != null) {
                    if (!getActivity().isFinishing()) {
                        hideProgressDialog();
                    }
                    SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText("Network Error")
                            .setContentText("Please check your your internet connection.")
                            .setConfirmText("Settings")
                            .setCancelText("Okay")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    listviewFreelanceDetails.setVisibility(View.GONE);
                                    noContent.setVisibility(View.VISIBLE);
                                    sweetAlertDialog.dismissWithAnimation();
                                    startActivityForResult(new Intent(
                                            android.provider.Settings.ACTION_SETTINGS), 1);
                                }
                            })
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    listviewFreelanceDetails.setVisibility(View.GONE);
                                    noContent.setVisibility(View.VISIBLE);
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                }
            }
        });

        // Adding request to request queue
        req.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                3,
                1.0f
        ));
        // The first page uses the same timeout and retry policy as getloadmore, on the same shared
        // queue.
        MySingleton.getInstance(getActivity()).addToRequestQueue(req);

    }


    /**
     * Needs an attached activity, which is why callers check getActivity() first. It fixes the
     * activity to its current orientation so the screen does not turn while the dialog is up.
     * Configuration reports only portrait or landscape here, so every non-portrait case takes the
     * landscape branch.
     */
    private void showProgressDialog() {

        if (getActivity().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            // code for portrait mode
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // code for landscape mode
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // A new dialog is made on each call and replaces the reference in mDialog. It cannot be
        // cancelled with the back button, so only hideProgressDialog closes it.
        mDialog = new Dialog(getActivity());
        mDialog.setCancelable(false);
        // The window background is made transparent so only the custom_progress_dialog layout is
        // visible.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setContentView(R.layout.custom_progress_dialog);
        mDialog.show();
    }

    /**
     * Must run after showProgressDialog has set mDialog, and while an activity is attached.
     * Callers check getActivity() and isFinishing() before calling it.
     */
    private void hideProgressDialog() {
        // Releases the orientation lock set in showProgressDialog.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // Dismisses only the dialog currently held in mDialog, which is the one from the latest
        // showProgressDialog call.
        mDialog.dismiss();
    }

}
