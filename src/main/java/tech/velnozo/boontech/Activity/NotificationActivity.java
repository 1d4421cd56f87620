/*
 * Shows the signed-in user's notifications as a paged list inside a navigation-drawer screen,
 * fetching each page from the server with Volley POST requests. onCreate reads cached profile
 * values from the default shared preferences, fills the drawer header and highlights the
 * notification tab. It then calls getNotification for the first page and, 200 ms later, attaches a
 * scroll listener whose load-more footer calls getloadmore. getNotification resets offset and
 * builds a fresh list and adapter, while getloadmore appends to that same list and adapter, so it
 * relies on an earlier successful first load; offset and loadingMore are shared by both paths. The
 * remaining methods are click handlers that open or close the drawer, start other screens or log
 * out.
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

import tech.velnozo.boontech.Adapter.NotificationAdapter;
import tech.velnozo.boontech.Helper.CircleTransform;
import tech.velnozo.boontech.Helper.MySingleton;
import tech.velnozo.boontech.R;

/**
 * The layout set in onCreate must contain every view looked up there. The public methods taking a
 * single View have the signature Android uses for XML onClick handlers, so their names must keep
 * matching the layouts.
 */
public class NotificationActivity extends AppCompatActivity {
    DrawerLayout drawer;
    NavigationView navigationView;
    Dialog mDialog;
    /**
     * One map per row, with keys DATE, NOTIFICATION, NOTIFICATION_REF and NOTIFICATION_TYPE.
     * getNotification creates it anew on success and hands it to the adapter; getloadmore appends
     * to it, and notifyDataSetChanged makes the new rows appear. It stays null until the first
     * SUCCESS response.
     */
    ArrayList<HashMap<String, String>> listNotificationDetails;
    /**
     * Read once in onCreate from the default shared preferences. user_id falls back to "0" when
     * absent and is sent with every request; the other values only fill the drawer header.
     */
    private String user_id, user_name, wallet_bal, pro_pic, fname, lname;
    private ImageView menuprofile;
    private TextView menuname, balance;
    private ListView listviewNotification;
    private NotificationAdapter adapter;
    /**
     * limit is the page size sent with each request. offset counts the rows received so far:
     * getNotification resets it to 0, and each successful page adds the number of rows it
     * returned. For example, a first page of 10 rows gives offset 10, so the next load-more asks
     * for offset 10.
     */
    private int limit = 10, offset = 0;
    // Set while a page is pending or after the last page; a full load clears it.
    private boolean loadingMore = false;
    /**
     * Inflated once in onCreate. It is added to the list when the user stops scrolling at the
     * bottom and removed again as soon as getloadmore starts.
     */
    View footerView;
    /**
     * noContent replaces the list when there are no notifications, or after an error dialog has
     * been dismissed during a full load.
     */
    private LinearLayout noContent, noti_back;
    private TextView noti_text;
    private ImageView noti_icon;
    private View noti_stripe;
    /**
     * Receives the server's "count" value on a successful full load.
     */
    private TextView not_count;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_notification);
        // Every value falls back to a default when absent, so the header code below never receives
        // null from these reads.
        user_id = PreferenceManager.getDefaultSharedPreferences(this).getString("user_id", "0");
        user_name = PreferenceManager.getDefaultSharedPreferences(this).getString("user_name", "");
        wallet_bal = PreferenceManager.getDefaultSharedPreferences(this).getString("wallet_balance", "");
        pro_pic = PreferenceManager.getDefaultSharedPreferences(this).getString("profile_picture", "");
        fname = PreferenceManager.getDefaultSharedPreferences(this).getString("fname", "");
        lname = PreferenceManager.getDefaultSharedPreferences(this).getString("lname", "");
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        View hView = navigationView.getHeaderView(0);
        balance = (TextView) hView.findViewById(R.id.balance);
        menuprofile = (ImageView) hView.findViewById(R.id.menuprofile);
        menuname = (TextView) hView.findViewById(R.id.menuname);
        // Uses "fname lname" when either part is non-empty and not the text "null" (fname also
        // rejects "NULL"); otherwise uses user_name. For example, fname "Ann" with lname "" gives
        // "Ann " with a trailing space, and "null"/"null" gives user_name.
        if ((!fname.equals("") && !fname.equals("null") && !fname.equals(null) && !fname.equals("NULL")) || (!lname.equals("") && !lname.equals("null") && !lname.equals(null))) {
            menuname.setText(fname + " " + lname);
        } else {
            menuname.setText(user_name);
        }
        // Loads the picture whose file name is stored in preferences and passes it through
        // CircleTransform. The profile drawable is shown while loading and on error. When no name
        // is stored, the layout's own image stays.
        if (!pro_pic.isEmpty()) {
            String url = "https://media.example/profile_image/" + pro_pic;
            Picasso.with(this)
                    .load(url)
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.profile)
                    .error(R.drawable.profile)
                    .into(menuprofile);
        }
        // An empty stored balance leaves the layout's text unchanged.
        if (!wallet_bal.equals("")) {
            balance.setText("$ " + wallet_bal);
        }
        // Marks the notification entry of the bottom menu as the current screen by switching its
        // background, icon tint, text colour and stripe to their focused variants.
        noti_back = (LinearLayout) drawer.findViewById(R.id.noti_back);
        noti_back.setBackground(getDrawable(R.drawable.bottom_menu_background_focus));
        noti_icon = (ImageView) drawer.findViewById(R.id.noti_icon);
        noti_icon.setImageTintList(ColorStateList.valueOf(getColor(R.color.colorPrimary)));
        noti_text = (TextView) drawer.findViewById(R.id.noti_text);
        noti_text.setTextColor(getColor(R.color.white));
        noti_stripe = drawer.findViewById(R.id.noti_stripe);
        noti_stripe.setBackground(getDrawable(R.drawable.bottom_menu_stripe_focus));
        listviewNotification = (ListView) drawer.findViewById(R.id.listviewNotification);
        noContent = (LinearLayout) drawer.findViewById(R.id.noContent);
        not_count = (TextView) drawer.findViewById(R.id.not_count);
        // The footer is inflated without a parent and is not attached here; isScrollCompleted
        // attaches it later with addFooterView.
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = li.inflate(R.layout.load_more, null, false);
        // The request is asynchronous, so onCreate goes on before any rows exist; the adapter is
        // created only when a SUCCESS response arrives.
        getNotification();
        // Attach the paging scroll listener shortly after the first load starts
        Handler handler = new Handler();
        // Runs on the main thread 200 ms after onCreate posts it. Until then, scroll events on the
        // list have no listener.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listviewNotification.setOnScrollListener(new AbsListView.OnScrollListener() {
                    // These hold the latest values reported by onScroll, so onScrollStateChanged
                    // can judge the position when scrolling stops. NotiCount starts as a copy of
                    // offset.
                    int currentFirstVisibleNoti = 0, currentVisibleNotiCount = 0, totalNotiCount = 0, currentScrollState = 0, NotiCount = offset;

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        currentFirstVisibleNoti = firstVisibleItem;
                        currentVisibleNotiCount = visibleItemCount;
                        totalNotiCount = totalItemCount;
                    }

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        currentScrollState = scrollState;
                        // Checked on every state change, but isScrollCompleted acts only when the
                        // new state is idle.
                        isScrollCompleted();
                    }

                    private void isScrollCompleted() {
                        // Once the footer has been added, ListView wraps the adapter, so this
                        // count includes the footer row.
                        int msgCount = listviewNotification.getAdapter().getCount();
                        // A footer is offered only when there are more than 9 rows, the list has
                        // stopped scrolling and the last row is visible. For example, with 10
                        // rows, first visible 4 and 6 visible, 4 + 6 = 10 = total, so it triggers.
                        // Setting loadingMore first stops later scroll stops from adding the
                        // footer a second time.
                        if (currentFirstVisibleNoti >= 0 && msgCount > 9) {
                            if (currentScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && totalNotiCount == (currentFirstVisibleNoti + currentVisibleNotiCount)) {
                                if (!loadingMore) {
                                    loadingMore = true;
                                    NotiCount = offset;
                                    // Nothing loads on its own: the user must tap the footer's
                                    // loadMore view. The click listener is set again each time the
                                    // footer is shown.
                                    listviewNotification.addFooterView(footerView);
                                    ((LinearLayout) footerView.findViewById(R.id.loadMore)).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            getloadmore();
                                        }
                                    });
                                }
                            }
                        }
                    }

                    // Posts the same endpoint as getNotification with the current offset. On
                    // SUCCESS it appends the rows to the shared list, advances offset, refreshes
                    // the adapter, scrolls and clears loadingMore, so the footer can be offered
                    // again. NO_NOTIFICATION leaves loadingMore true, so no further footer appears
                    // until getNotification resets it. Any other status, a JSON error or a network
                    // error clears loadingMore and shows the network alert.
                    public void getloadmore() {
                        String url1 = getString(R.string.SERVER_URL) + "User/notification";
                        String authKey = getString(R.string.AUTH_KEY);
                        Map<String, String> params = new HashMap<>();
                        params.put("secret_key", authKey);
                        params.put("user_id", user_id);
                        params.put("limit", String.valueOf(limit));
                        params.put("offset", String.valueOf(offset));
                        if (!isFinishing()) {
                            showProgressDialog();
                        }
                        // The footer is removed before the request is sent, so it cannot be tapped
                        // again while this page is loading.
                        listviewNotification.removeFooterView(footerView);
                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url1, new JSONObject(params), new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.e("Response", response.toString());
                                try {
                                    if (!isFinishing()) {
                                        hideProgressDialog();
                                    }
                                    String status = response.getString("status");
                                    if (status.equals("SUCCESS")) {
                                        String mResult = response.getString("notification");
                                        JSONArray mArray = new JSONArray(mResult);
                                        // offset advances by the rows in this page before they are
                                        // added, so the scroll position below is computed from the
                                        // new total.
                                        offset = offset + mArray.length();
                                        // Adding value HashMap key => value
                                        for (int i = 0; i < mArray.length(); i++) {
                                            HashMap<String, String> mHashMap = new HashMap<>();
                                            String mDate = mArray.getJSONObject(i).getString("date");
                                            String notification_type = mArray.getJSONObject(i).getString("type");
                                            String ref_id = mArray.getJSONObject(i).getString("ref_id");
                                            String mDescription = mArray.getJSONObject(i).getString("description");
                                            mHashMap.put("DATE", mDate);
                                            mHashMap.put("NOTIFICATION", mDescription);
                                            mHashMap.put("NOTIFICATION_REF", ref_id);
                                            mHashMap.put("NOTIFICATION_TYPE", notification_type);
                                            listNotificationDetails.add(mHashMap);
                                        }
                                        adapter.notifyDataSetChanged();
                                        // Scrolls to offset minus (rows − 1). For example, offset
                                        // 10 plus 5 new rows gives offset 15, and the target is 15
                                        // − 4 = 11.
                                        listviewNotification.smoothScrollToPosition(offset - (mArray.length() - 1));
                                        // Cleared only after the rows and the adapter update are
                                        // in place, so the next bottom stop can request the
                                        // following page.
                                        loadingMore = false;
                                    } else if (status.equals("NO_NOTIFICATION")) {
                                        Toast.makeText(NotificationActivity.this, "No More Data Available", Toast.LENGTH_SHORT).show();
                                        // Keeps paging off after the last page; only a full reload
                                        // through getNotification clears it.
                                        loadingMore = true;
                                    } else {
                                        // Any status other than SUCCESS or NO_NOTIFICATION is
                                        // treated like a network failure, but paging is re-enabled
                                        // so the user can try again.
                                        loadingMore = false;
                                        new SweetAlertDialog(NotificationActivity.this, SweetAlertDialog.ERROR_TYPE)
                                                .setTitleText("Network Error")
                                                .setContentText("Please check your your internet connection.")
                                                .setConfirmText("Settings")
                                                .setCancelText("Okay")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        sDialog.dismissWithAnimation();
                                                        // Opens the system settings screen with request code
                                                        // 1. The activity defines no onActivityResult, so
                                                        // returning from settings triggers no reload.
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
                                    // Also reached when the response lacks "status" or
                                    // "notification", or when "notification" does not parse as a
                                    // JSON array. Clearing the flag lets the next bottom stop
                                    // offer the footer again.
                                    loadingMore = false;
                                    Log.e("Response", e.toString());
                                    if (!isFinishing()) {
                                        hideProgressDialog();
                                    }
                                    new SweetAlertDialog(NotificationActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                                // Volley calls this after its retries are used up; the flag is
                                // cleared so that paging can be tried again.
                                loadingMore = false;
                                Log.e("Response", error.toString());
                                if (!isFinishing()) {
                                    hideProgressDialog();
                                }
                                new SweetAlertDialog(NotificationActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                        // Each attempt waits up to 50000 ms, and Volley retries up to 3 times with
                        // the default backoff multiplier, so one POST can be sent as many as 4
                        // times.
                        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                                50000,
                                3,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        // Queued on the request queue held by MySingleton; the listeners above run
                        // when Volley delivers the response.
                        MySingleton.getInstance(NotificationActivity.this).addToRequestQueue(jsonObjectRequest);
                    }
                });
            }
        }, 200);
    }

    /**
     * Loads the first page and replaces whatever the list showed. It resets offset and loadingMore
     * before sending. On SUCCESS it zeroes the stored noti_count, shows the server's count and
     * installs a new list and adapter, which drops any appended pages. NO_NOTIFICATION shows the
     * empty view. On other outcomes the list is hidden only when the user presses a dialog button.
     */
    private void getNotification() {
        offset = 0;
        loadingMore = false;
        String url = getString(R.string.SERVER_URL) + "User/notification";
        String authKey = getString(R.string.AUTH_KEY);
        Map<String, String> params = new HashMap<>();
        params.put("secret_key", authKey);
        params.put("user_id", user_id);
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));
        if (!isFinishing()) {
            showProgressDialog();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("Response", response.toString());
                try {
                    if (!isFinishing()) {
                        hideProgressDialog();
                    }
                    String status = response.getString("status");
                    if (status.equals("SUCCESS")) {
                        // commit writes synchronously, so the stored noti_count is "0" before the
                        // rows are parsed.
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("noti_count", "0").commit();
                        String mResult = response.getString("notification");
                        // A response without "count" fails here and is handled by the JSON catch
                        // below.
                        String count = response.getString("count");
                        not_count.setText(count);
                        JSONArray mArray = new JSONArray(mResult);
                        // offset starts from 0 here, so it equals the number of rows in the first
                        // page; for example, 10 rows give offset 10.
                        offset = offset + mArray.length();
                        listNotificationDetails = new ArrayList<HashMap<String, String>>();
                        // Adding value HashMap key => value
                        for (int i = 0; i < mArray.length(); i++) {
                            HashMap<String, String> mHashMap = new HashMap<>();
                            String mDate = mArray.getJSONObject(i).getString("date");
                            String notification_type = mArray.getJSONObject(i).getString("type");
                            String ref_id = mArray.getJSONObject(i).getString("ref_id");
                            String mDescription = mArray.getJSONObject(i).getString("description");
                            mHashMap.put("DATE", mDate);
                            mHashMap.put("NOTIFICATION", mDescription);
                            mHashMap.put("NOTIFICATION_REF", ref_id);
                            mHashMap.put("NOTIFICATION_TYPE", notification_type);
                            listNotificationDetails.add(mHashMap);
                        }
                        // A new adapter is created on every successful full load; getloadmore's
                        // notifyDataSetChanged acts on this field, so it always refreshes the
                        // latest one.
                        adapter = new NotificationAdapter(NotificationActivity.this, listNotificationDetails);
                        listviewNotification.setAdapter(adapter);
                        listviewNotification.setVisibility(View.VISIBLE);
                        // Also undoes an empty view left by an earlier NO_NOTIFICATION or error,
                        // which matters when reload is used.
                        noContent.setVisibility(View.GONE);
                    } else if (status.equals("NO_NOTIFICATION")) {
                        // An empty result hides the list. loadingMore is already false, but the
                        // scroll listener can fire only on a visible list.
                        listviewNotification.setVisibility(View.GONE);
                        noContent.setVisibility(View.VISIBLE);
                    } else {
                        new SweetAlertDialog(NotificationActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Network Error")
                                .setContentText("Please check your your internet connection.")
                                .setConfirmText("Settings")
                                .setCancelText("Okay")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // On both buttons the list is replaced by the empty view
                                        // before the dialog closes, so reload is reachable after a
                                        // failed load.
                                        listviewNotification.setVisibility(View.GONE);
                                        noContent.setVisibility(View.VISIBLE);
                                        sDialog.dismissWithAnimation();
                                        startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                    }
                                })
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        listviewNotification.setVisibility(View.GONE);
                                        noContent.setVisibility(View.VISIBLE);
                                        sDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                    }
                } catch (JSONException e) {
                    Log.e("Response", e.toString());
                    if (!isFinishing()) {
                        hideProgressDialog();
                    }
                    new SweetAlertDialog(NotificationActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Network Error")
                            .setContentText("Please check your your internet connection.")
                            .setConfirmText("Settings")
                            .setCancelText("Okay")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    listviewNotification.setVisibility(View.GONE);
                                    noContent.setVisibility(View.VISIBLE);
                                    sDialog.dismissWithAnimation();
                                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                }
                            })
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    listviewNotification.setVisibility(View.GONE);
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
                // Runs after Volley's retries are exhausted; the dialog buttons switch to the
                // empty view, as for other failures.
                Log.e("Response", error.toString());
                if (!isFinishing()) {
                    hideProgressDialog();
                }
                new SweetAlertDialog(NotificationActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Network Error")
                        .setContentText("Please check your your internet connection.")
                        .setConfirmText("Settings")
                        .setCancelText("Okay")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                listviewNotification.setVisibility(View.GONE);
                                noContent.setVisibility(View.VISIBLE);
                                sDialog.dismissWithAnimation();
                                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                listviewNotification.setVisibility(View.GONE);
                                noContent.setVisibility(View.VISIBLE);
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                3,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Uses the same retry policy and shared queue as getloadmore.
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Click handler that repeats the full first-page load and so also clears a loadingMore flag
     * left set by NO_NOTIFICATION.
     */
    public void reload(View view) {
        getNotification();
    }

    public void openMenu(View view) {
        drawer.openDrawer(Gravity.START);
    }

    public void closeMenu(View view) {
        drawer.closeDrawer(Gravity.START);
    }

    public void account(View view) {
        drawer.closeDrawer(Gravity.START);
        startActivity(new Intent(NotificationActivity.this, AccountActivity.class));
    }

    public void projects(View view) {
        drawer.closeDrawer(Gravity.START);
        startActivity(new Intent(NotificationActivity.this, MyProjectsActivity.class));
    }

    public void browse(View view) {
        drawer.closeDrawer(Gravity.START);
        startActivity(new Intent(NotificationActivity.this, BrowseCategoryActivity.class));
    }

    public void message(View view) {
        drawer.closeDrawer(Gravity.START);
        startActivity(new Intent(NotificationActivity.this, MessagesActivity.class));
    }

    /**
     * This screen is already shown, so the drawer entry only closes the drawer.
     */
    public void notification(View view) {
        drawer.closeDrawer(Gravity.START);
    }

    /**
     * Closes the drawer and asks for confirmation. On confirm it posts a logout request; on
     * SUCCESS it clears every default preference, including user_id, and starts SignupActivity.
     * Any other status, a JSON error or a network error shows the network alert and keeps the
     * stored values.
     */
    public void logout(View view) {
        drawer.closeDrawer(Gravity.START);
        new SweetAlertDialog(NotificationActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Confirm Logout")
                .setContentText("Do you want to logout now from this application?")
                .setConfirmText("Yes")
                .setCancelText("Not Now")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        String url = getString(R.string.SERVER_URL) + "User/logout";
                        String authKey = getString(R.string.AUTH_KEY);
                        Map<String, String> params = new HashMap<>();
                        params.put("secret_key", authKey);
                        params.put("user_id", user_id);
                        if (!isFinishing()) {
                            showProgressDialog();
                        }
                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params), new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if (!isFinishing()) {
                                        hideProgressDialog();
                                    }
                                    String status = response.getString("status");
                                    if (status.equals("SUCCESS")) {
                                        // commit finishes the synchronous clear before the next
                                        // screen starts, so it cannot read the old values.
                                        PreferenceManager.getDefaultSharedPreferences(NotificationActivity.this).edit().clear().commit();
                                        Intent i = new Intent(NotificationActivity.this, SignupActivity.class);
                                        // CLEAR_TASK with NEW_TASK removes this and the other
                                        // activities from the task, so Back cannot return to a
                                        // signed-in screen.
                                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(i);
                                    } else {
                                        new SweetAlertDialog(NotificationActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                                    if (!isFinishing()) {
                                        hideProgressDialog();
                                    }
                                    new SweetAlertDialog(NotificationActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                                if (!isFinishing()) {
                                    hideProgressDialog();
                                }
                                new SweetAlertDialog(NotificationActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                                50000,
                                3,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        MySingleton.getInstance(NotificationActivity.this).addToRequestQueue(jsonObjectRequest);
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
     * While the drawer is open, Back closes it instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Bottom-menu handlers start screens directly; unlike the drawer handlers, they do not close
     * the drawer first.
     */
    public void red_message(View view) {
        startActivity(new Intent(NotificationActivity.this, MessagesActivity.class));
    }

    /**
     * This screen is already current, so its own bottom-menu entry does nothing.
     */
    public void red_noti(View view) {

    }

    public void red_browse(View view) {
        startActivity(new Intent(NotificationActivity.this, BrowseCategoryActivity.class));
    }

    public void red_projects(View view) {
        startActivity(new Intent(NotificationActivity.this, MyProjectsActivity.class));
    }

    public void red_acc(View view) {
        startActivity(new Intent(NotificationActivity.this, AccountActivity.class));
    }

    /**
     * Locks the screen to its current portrait or landscape orientation, so the activity is not
     * rotated while a request is pending. Each call creates a new non-cancelable dialog with a
     * transparent window and stores it in mDialog, replacing the earlier reference. Every call
     * should be matched by one hideProgressDialog.
     */
    private void showProgressDialog() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        mDialog = new Dialog(this);
        mDialog.setCancelable(false);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setContentView(R.layout.custom_progress_dialog);
        mDialog.show();
    }

    /**
     * Restores sensor-driven orientation and dismisses the dialog held in mDialog, so
     * showProgressDialog must have run first. Only the most recently created dialog is dismissed.
     */
    private void hideProgressDialog() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mDialog.dismiss();
    }
}
