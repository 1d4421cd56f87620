/*
 * Shows the signed-in user's message conversations in a screen with a navigation drawer and a
 * bottom menu, loading them from the server in pages. onCreate fills the drawer header from the
 * default SharedPreferences and highlights the messages item. It then calls getMessages for the
 * first page and, 200 ms later, attaches a scroll listener. When the list rests at its end, that
 * listener shows a load-more footer whose click fetches the next page starting at offset. The full
 * load and the page loads share offset, loadingMore, listMessage and adapter. Each POST shows a
 * blocking progress dialog, and failures show a dialog that can open system settings.
 */
package tech.velnozo.boontech.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.android.volley.RetryPolicy;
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

import tech.velnozo.boontech.Adapter.MessageList;
import tech.velnozo.boontech.Helper.CircleTransform;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.Helper.MySingleton;
import tech.velnozo.boontech.R;

/**
 * Holds the profile values read once in onCreate, the views looked up from the drawer, and the
 * paging state that getMessages resets and getloadmore advances.
 */
public class MessagesActivity extends AppCompatActivity {
    /**
     * Copied from the default SharedPreferences in onCreate; user_id falls back to "0" when
     * absent, the rest to an empty string. mesages keeps the raw JSON array text from the last
     * successful full load.
     */
    private String user_id, user_name, wallet_bal, pro_pic, fname, lname, mesages;
    DrawerLayout drawer;
    NavigationView navigationView;
    Dialog mDialog;
    /**
     * Rows shown by the adapter, one map per conversation with the keys DATE, FROM_USER_ID,
     * TO_USER_ID, PROJECT_ID, USER_NAME, PROFILE_PICTURE, BID_ID and Constant.PROJECT_NAME.
     * getMessages builds a new list and adapter; page loads append to that same list, so
     * notifyDataSetChanged is enough to show the new rows.
     */
    ArrayList<HashMap<String, String>> listMessage;
    private LinearLayout message_back, noContent;
    private ImageView menuprofile, message_icon;
    private View message_stripe;
    private TextView message_text, menuname, msg_count;
    private TextView balance;
    /**
     * Inflated once in onCreate and reused as the load-more trigger; it must stay the same
     * instance so removeFooterView can find and remove the footer that addFooterView added.
     */
    View footerView;
    /**
     * limit is the page size sent by both message fetches. offset is the number of rows received
     * so far and the start of the next page; after two full pages of 10 it is 20, and getMessages
     * sets it back to 0.
     */
    private int limit = 10, offset = 0;
    // Set while a page is pending or after the last page; a full load clears it.
    private boolean loadingMore = false;
    private MessageList adapter;
    private ListView listmessage;
    /**
     * Text of the server's count field from the last full load, shown in msg_count.
     */
    private String count = "";

    /**
     * Fills the drawer header and marks the messages tab. It also prepares the load-more footer,
     * schedules the scroll listener and starts the first fetch. The listener is attached after
     * getMessages has already queued its request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_messages);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Each value is read with a fallback, so a missing key yields "0" for user_id and an empty
        // string for the others rather than null.
        user_id = PreferenceManager.getDefaultSharedPreferences(this).getString("user_id", "0");
        user_name = PreferenceManager.getDefaultSharedPreferences(this).getString("user_name", "");
        wallet_bal = PreferenceManager.getDefaultSharedPreferences(this).getString("wallet_balance", "");
        pro_pic = PreferenceManager.getDefaultSharedPreferences(this).getString("profile_picture", "");
        fname = PreferenceManager.getDefaultSharedPreferences(this).getString("fname", "");
        lname = PreferenceManager.getDefaultSharedPreferences(this).getString("lname", "");

        // The navigation view's first header holds the balance, avatar and name views.
        View header = navigationView.getHeaderView(0);
        balance = (TextView) header.findViewById(R.id.balance);
        menuprofile = (ImageView) header.findViewById(R.id.menuprofile);
        menuname = (TextView) header.findViewById(R.id.menuname);

        // Java evaluates && before ||, so the full name is shown when either part is non-empty and
        // not the text "null" or "NULL". When neither part passes, the
        // account's user_name is shown instead.
        if (!fname.equals("") && !fname.equals("null") && !fname.equals(null) && !fname.equals("NULL") || !lname.equals("") && !lname.equals("null") && !lname.equals(null) && !lname.equals("NULL")) {
            menuname.setText(fname + " " + lname);
        } else {
            menuname.setText(user_name);
        }

        // With no stored picture name, the avatar keeps whatever the layout gives it. Otherwise
        // Picasso shows R.drawable.profile while loading and again if the load fails, and passes
        // the image through CircleTransform.
        if (!pro_pic.isEmpty()) {
            String pp = "https://app.example/profile_image/" + pro_pic;
            Picasso.with(MessagesActivity.this)
                    .load(pp)
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.profile)
                    .error(R.drawable.profile)
                    .into(menuprofile);
        }
        // The balance view is only written when a balance was stored, and it is shown with a "$ "
        // prefix.
        if (!wallet_bal.equals("")) {
            balance.setText("$ " + wallet_bal);
        }
        // These four steps switch the messages item in the bottom menu to its focus background,
        // tint, text colour and stripe.
        message_back = (LinearLayout) drawer.findViewById(R.id.message_back);
        message_back.setBackground(getDrawable(R.drawable.bottom_menu_background_focus));
        message_icon = (ImageView) drawer.findViewById(R.id.message_icon);
        message_icon.setImageTintList(ColorStateList.valueOf(getColor(R.color.colorPrimary)));
        message_text = (TextView) drawer.findViewById(R.id.message_text);
        message_text.setTextColor(getColor(R.color.white));
        message_stripe = drawer.findViewById(R.id.message_stripe);
        message_stripe.setBackground(getDrawable(R.drawable.bottom_menu_stripe_focus));
        listmessage = (ListView) drawer.findViewById(R.id.listmessage);
        noContent = (LinearLayout) drawer.findViewById(R.id.noContent);
        msg_count = (TextView) drawer.findViewById(R.id.msg_count);
        // The footer is inflated with no parent and not attached, because addFooterView attaches
        // it later when the list reaches its end.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.load_more, null, false);
        // The Handler is created on the main thread in onCreate, so the listener is attached on
        // that thread 200 ms after this point. getMessages below is called immediately and does
        // not wait for it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listmessage.setOnScrollListener(new AbsListView.OnScrollListener() {
                    // Snapshot of the most recent onScroll values, read when the scroll state
                    // changes.
                    int currentFirstVisibleMsg = 0, currentVisibleMsgCount = 0, totalMsgCount = 0, currentScrollState = 0;
                    int msgCount = offset;

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleMsg, int visibleMsgCount, int totalCount) {
                        // onScroll only records positions; the end-of-list decision waits for a
                        // state change so it is not made on every scroll frame.
                        currentFirstVisibleMsg = firstVisibleMsg;
                        currentVisibleMsgCount = visibleMsgCount;
                        totalMsgCount = totalCount;
                    }

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // Runs the end-of-list check on each state change; only the idle state can
                        // pass it.
                        currentScrollState = scrollState;
                        this.isScrollCompleted();
                    }

                    // Shows the "load more" footer once the list has stopped at its end
                    private void isScrollCompleted() {
                        int msgCount1 = listmessage.getAdapter().getCount();
                        if ((currentFirstVisibleMsg >= 0 && msgCount1 > 9) && (currentScrollState == SCROLL_STATE_IDLE)
                                && (totalMsgCount == (currentFirstVisibleMsg + currentVisibleMsgCount)) && (!loadingMore)) {
                            // The flag is set before the footer is added, so later idle events
                            // cannot add it a second time while it is shown.
                            loadingMore = true;
                            msgCount = offset;
                            listmessage.addFooterView(footerView);
                            LinearLayout loadMore = (LinearLayout) footerView.findViewById(R.id.loadMore);
                            // A fresh click listener is set on the footer's loadMore view each
                            // time the footer is shown, replacing the one set before.
                            loadMore.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getloadmore();
                                }
                            });
                        }
                    }

                    // Fetches the next page starting at the current offset and appends its rows to
                    // listMessage. It then scrolls to the new rows and clears loadingMore so the
                    // footer can return at the next end of list. Like getMessages, it posts JSON
                    // with the secret key and user_id.
                    public void getloadmore() {
                        String URL = getString(R.string.SERVER_URL) + "Message/get_message";
                        String AUTH_KEY = getString(R.string.AUTH_KEY);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("secret_key", AUTH_KEY);
                        params.put("user_id", user_id);
                        params.put("limit", String.valueOf(limit));
                        // offset is read at call time, so it carries every row counted by
                        // getMessages and by earlier pages.
                        params.put("offset", String.valueOf(offset));
                        if (!isFinishing()) {
                            showProgressDialog();
                        }
                        // The footer is removed before the request is queued, so it cannot be
                        // tapped again while the page is pending.
                        listmessage.removeFooterView(footerView);
                        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, URL, new JSONObject(params), new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.e("Response", response.toString());
                                try {
                                    if (!isFinishing()) {
                                        hideProgressDialog();
                                    }
                                    // A missing status, or any missing field below, throws
                                    // JSONException and is handled by the catch block.
                                    String status = response.getString("status");
                                    if (status.equals("SUCCESS")) {
                                        String messages = response.getString("mesages");
                                        JSONArray jArray = new JSONArray(messages);
                                        // offset grows by the full batch size before any row is
                                        // parsed.
                                        offset = offset + jArray.length();
                                        for (int i = 0; i < jArray.length(); i++) {
                                            String msg_date = jArray.getJSONObject(i).getString("message_date");
                                            String from_id = jArray.getJSONObject(i).getString("from_user_id");
                                            String to_id = jArray.getJSONObject(i).getString("to_user_id");
                                            String project_id = jArray.getJSONObject(i).getString("project_id");
                                            String user_name = jArray.getJSONObject(i).getString("user_name");
                                            String profile_picture = jArray.getJSONObject(i).getString("profile_picture");
                                            // For a message sent to this user, the row shows the
                                            // sender's uname and pic instead of user_name and
                                            // profile_picture, and TO_USER_ID is set to the
                                            // sender's id.
                                            if (to_id.equals(user_id)) {
                                                user_name = jArray.getJSONObject(i).getString("uname");
                                                profile_picture = jArray.getJSONObject(i).getString("pic");
                                                to_id = from_id;
                                            }
                                            String project_name = jArray.getJSONObject(i).getString("project_name");
                                            String bidid = jArray.getJSONObject(i).getString("bid_id");

                                            HashMap<String, String> details = new HashMap<String, String>();
                                            details.put("DATE", msg_date);
                                            details.put("FROM_USER_ID", from_id);
                                            details.put("TO_USER_ID", to_id);
                                            details.put("PROJECT_ID", project_id);
                                            details.put("USER_NAME", user_name);
                                            details.put("PROFILE_PICTURE", profile_picture);
                                            details.put(Constant.PROJECT_NAME, project_name);
                                            details.put("BID_ID", bidid);
                                            listMessage.add(details);
                                        }
                                        // The adapter already wraps listMessage, so notifying it
                                        // is enough for the appended rows to be drawn.
                                        adapter.notifyDataSetChanged();
                                        // offset already counts the new rows. Example: offset 10
                                        // plus 4 new rows gives offset 14, and pos = 14 - (4 - 1)
                                        // = 11, the second of the new rows at positions 10 to 13.
                                        int pos = offset - (jArray.length() - 1);
                                        listmessage.smoothScrollToPosition(pos);
                                        // Clearing the flag lets the next idle stop at the end of
                                        // the list show the footer again.
                                        loadingMore = false;
                                    } else if (status.equals("NO_MESSAGE")) {
                                        Toast.makeText(MessagesActivity.this, "No More Data Available", Toast.LENGTH_SHORT).show();
                                        // The flag is left set after the server reports no more
                                        // messages, so the footer stays hidden until getMessages
                                        // resets it.
                                        loadingMore = true;
                                    } else {
                                        // Any other status clears the flag, so the footer can come
                                        // back and the page can be retried.
                                        loadingMore = false;
                                        SweetAlertDialog sd = new SweetAlertDialog(MessagesActivity.this, SweetAlertDialog.ERROR_TYPE)
                                                .setTitleText("Network Error")
                                                .setContentText("Please check your your internet connection.")
                                                .setConfirmText("Settings")
                                                .setCancelText("Okay")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        sDialog.dismissWithAnimation();
                                                        // The confirm button opens the system Settings
                                                        // screen with request code 1; the cancel button only
                                                        // closes the dialog.
                                                        startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                                    }
                                                })
                                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        sDialog.dismissWithAnimation();
                                                    }
                                                });
                                        sd.show();
                                    }
                                } catch (JSONException e) {
                                    // A parse failure clears the flag so the page can be tried
                                    // again, and hides the progress dialog unless the activity is
                                    // finishing.
                                    loadingMore = false;
                                    Log.e("Response", e.toString());
                                    if (!isFinishing()) {
                                        hideProgressDialog();
                                    }
                                    SweetAlertDialog sd = new SweetAlertDialog(MessagesActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                                            });
                                    sd.show();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On a Volley error, such as a timeout or no connection, the flag
                                // is cleared and the same settings dialog is shown.
                                loadingMore = false;
                                Log.e("Response", error.toString());
                                if (!isFinishing()) {
                                    hideProgressDialog();
                                }
                                SweetAlertDialog sd = new SweetAlertDialog(MessagesActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                                        });
                                sd.show();
                            }
                        });
                        // The socket timeout is 50000 ms, with up to 3 retries after the first
                        // attempt, using the library's default backoff multiplier.
                        int socketTimeout = 50000;
                        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                        jsonObjReq.setRetryPolicy(policy);
                        // The request goes onto the queue held by MySingleton for this context;
                        // the listeners above run when it completes.
                        MySingleton.getInstance(MessagesActivity.this).
                                addToRequestQueue(jsonObjReq);
                    }
                });
            }
        }, 200);
        getMessages();
    }


    /**
     * Loads the first page from scratch and replaces the list and adapter. The server's count is
     * shown and the stored msg_count is reset to "0". NO_MESSAGE shows the empty view instead of
     * the list.
     */
    private void getMessages() {
        // Both values are reset before the params are built, so the request always asks for offset
        // 0. Clearing loadingMore also lets the footer return after an earlier NO_MESSAGE page.
        offset = 0;
        loadingMore = false;
        String URL = getString(R.string.SERVER_URL) + "Message/get_message";
        String AUTH_KEY = getString(R.string.AUTH_KEY);
        HashMap<String, String> params = new HashMap<>();
        params.put("secret_key", AUTH_KEY);
        params.put("user_id", user_id);
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));
        if (!isFinishing()) {
            showProgressDialog();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, URL, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("Response", response.toString());
                try {
                    if (!isFinishing()) {
                        hideProgressDialog();
                    }
                    String status = response.getString("status");
                    if (status.equals("SUCCESS")) {
                        // On success the stored msg_count preference is set to "0" and committed
                        // at once.
                        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editor = shared.edit();
                        editor.putString("msg_count", "0").commit();
                        mesages = response.getString("mesages");
                        // A missing count key throws before the list is built, so the old adapter
                        // stays in place.
                        count = response.getString("count");
                        msg_count.setText(count);
                        JSONArray jArray = new JSONArray(mesages);
                        offset = offset + jArray.length();
                        // A new list and a new adapter replace the old ones, which drops any rows
                        // appended by earlier page loads.
                        listMessage = new ArrayList<>();
                        for (int i = 0; i < jArray.length(); i++) {
                            String msg_date = jArray.getJSONObject(i).getString("message_date");
                            String from_id = jArray.getJSONObject(i).getString("from_user_id");
                            String to_id = jArray.getJSONObject(i).getString("to_user_id");
                            String project_id = jArray.getJSONObject(i).getString("project_id");
                            String user_name = jArray.getJSONObject(i).getString("user_name");
                            String profile_picture = jArray.getJSONObject(i).getString("profile_picture");
                            // Same swap as in page loads: for incoming messages the sender's
                            // uname, pic and id are used.
                            if (to_id.equals(user_id)) {
                                user_name = jArray.getJSONObject(i).getString("uname");
                                profile_picture = jArray.getJSONObject(i).getString("pic");
                                to_id = from_id;
                            }
                            String project_name = jArray.getJSONObject(i).getString("project_name");
                            String bidid = jArray.getJSONObject(i).getString("bid_id");

                            HashMap<String, String> details = new HashMap<String, String>();
                            details.put("DATE", msg_date);
                            details.put("FROM_USER_ID", from_id);
                            details.put("TO_USER_ID", to_id);
                            details.put("PROJECT_ID", project_id);
                            details.put("USER_NAME", user_name);
                            details.put("PROFILE_PICTURE", profile_picture);
                            details.put(Constant.PROJECT_NAME, project_name);
                            details.put("BID_ID", bidid);
                            listMessage.add(details);
                        }
                        adapter = new MessageList(MessagesActivity.this, listMessage);
                        listmessage.setAdapter(adapter);
                        listmessage.setVisibility(View.VISIBLE);
                        noContent.setVisibility(View.GONE);
                    } else if (status.equals("NO_MESSAGE")) {
                        listmessage.setVisibility(View.GONE);
                        noContent.setVisibility(View.VISIBLE);
                    } else {
                        // For an unknown status, the list is hidden and noContent shown only when
                        // a dialog button is pressed, not when the dialog opens.
                        SweetAlertDialog sd = new SweetAlertDialog(MessagesActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Network Error")
                                .setContentText("Please check your your internet connection.")
                                .setConfirmText("Settings")
                                .setCancelText("Okay")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        listmessage.setVisibility(View.GONE);
                                        noContent.setVisibility(View.VISIBLE);
                                        sDialog.dismissWithAnimation();
                                        startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                    }
                                })
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        listmessage.setVisibility(View.GONE);
                                        noContent.setVisibility(View.VISIBLE);
                                        sDialog.dismissWithAnimation();
                                    }
                                });
                        sd.show();
                    }
                } catch (JSONException e) {
                    Log.e("Response", e.toString());
                    if (!isFinishing()) {
                        hideProgressDialog();
                    }
                    SweetAlertDialog sd = new SweetAlertDialog(MessagesActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Network Error")
                            .setContentText("Please check your your internet connection.")
                            .setConfirmText("Settings")
                            .setCancelText("Okay")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    listmessage.setVisibility(View.GONE);
                                    noContent.setVisibility(View.VISIBLE);
                                    sDialog.dismissWithAnimation();
                                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                }
                            })
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    listmessage.setVisibility(View.GONE);
                                    noContent.setVisibility(View.VISIBLE);
                                    sDialog.dismissWithAnimation();
                                }
                            });
                    sd.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Response", error.toString());
                if (!isFinishing()) {
                    hideProgressDialog();
                }
                SweetAlertDialog sd = new SweetAlertDialog(MessagesActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Network Error")
                        .setContentText("Please check your your internet connection.")
                        .setConfirmText("Settings")
                        .setCancelText("Okay")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                listmessage.setVisibility(View.GONE);
                                noContent.setVisibility(View.VISIBLE);
                                sDialog.dismissWithAnimation();
                                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                listmessage.setVisibility(View.GONE);
                                noContent.setVisibility(View.VISIBLE);
                                sDialog.dismissWithAnimation();
                            }
                        });
                sd.show();
            }
        });
        // Same retry policy as the page load: 50000 ms socket timeout and up to 3 retries.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);
        MySingleton.getInstance(MessagesActivity.this).
                addToRequestQueue(jsonObjReq);
    }

    /**
     * Reruns the full load, which resets paging and rebuilds the list from the first page.
     */
    public void reload(View v) {
        getMessages();
    }

    /**
     * Opens the drawer from the start edge, which is the side closeMenu and onBackPressed close.
     */
    public void openMenu(View v) {
        drawer.openDrawer(Gravity.START);
    }

    public void closeMenu(View v) {
        drawer.closeDrawer(Gravity.START);
    }

    /**
     * The drawer is closed before starting the next screen, and this activity stays on the back
     * stack.
     */
    public void account(View v) {
        drawer.closeDrawer(Gravity.START);
        startActivity(new Intent(this, AccountActivity.class));
    }

    public void projects(View v) {
        drawer.closeDrawer(Gravity.START);
        startActivity(new Intent(this, MyProjectsActivity.class));
    }

    public void browse(View v) {
        drawer.closeDrawer(Gravity.START);
        startActivity(new Intent(this, BrowseCategoryActivity.class));
    }

    /**
     * Already on the messages screen, so this only closes the drawer.
     */
    public void message(View v) {
        drawer.closeDrawer(Gravity.START);
    }

    public void notification(View v) {
        drawer.closeDrawer(Gravity.START);
        startActivity(new Intent(this, NotificationActivity.class));
    }

    /**
     * Asks for confirmation first. The logout request is only posted when the user taps Yes, and
     * Not Now just closes the dialog.
     */
    public void logout(View v) {
        drawer.closeDrawer(Gravity.START);
        SweetAlertDialog sd = new SweetAlertDialog(MessagesActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Confirm Logout")
                .setContentText("Do you want to logout now from this application?")
                .setConfirmText("Yes")
                .setCancelText("Not Now")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        String URL = getString(R.string.SERVER_URL) + "User/logout";
                        String AUTH_KEY = getString(R.string.AUTH_KEY);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("secret_key", AUTH_KEY);
                        params.put("user_id", user_id);
                        if (!isFinishing()) {
                            showProgressDialog();
                        }
                        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, URL, new JSONObject(params), new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if (!isFinishing()) {
                                        hideProgressDialog();
                                    }
                                    String status = response.getString("status");
                                    if (status.equals("SUCCESS")) {
                                        // On SUCCESS, every key in the default SharedPreferences
                                        // is cleared, including user_id and the profile values
                                        // onCreate reads.
                                        PreferenceManager.getDefaultSharedPreferences(MessagesActivity.this).edit().clear().commit();
                                        Intent i = new Intent(MessagesActivity.this, SignupActivity.class);
                                        // CLEAR_TASK together with NEW_TASK starts SignupActivity
                                        // in a fresh task, so Back cannot return to this screen.
                                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(i);
                                    } else {
                                        SweetAlertDialog sd = new SweetAlertDialog(MessagesActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                                                });
                                        sd.show();
                                    }
                                } catch (JSONException e) {
                                    if (!isFinishing()) {
                                        hideProgressDialog();
                                    }
                                    SweetAlertDialog sd = new SweetAlertDialog(MessagesActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                                            });
                                    sd.show();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (!isFinishing()) {
                                    hideProgressDialog();
                                }
                                SweetAlertDialog sd = new SweetAlertDialog(MessagesActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                                        });
                                sd.show();
                            }
                        });
                        int socketTimeout = 50000;
                        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                        jsonObjReq.setRetryPolicy(policy);
                        MySingleton.getInstance(MessagesActivity.this).
                                addToRequestQueue(jsonObjReq);
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                });
        sd.show();
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Starts a new instance of this screen and finishes the current one, which gives a fresh
     * onCreate and first-page load.
     */
    public void red_message(View view) {
        startActivity(new Intent(MessagesActivity.this, MessagesActivity.class));
        finish();
    }

    /**
     * Unlike red_message, these bottom-menu handlers keep this activity on the back stack.
     */
    public void red_browse(View view) {
        startActivity(new Intent(MessagesActivity.this, BrowseCategoryActivity.class));
    }

    public void red_projects(View view) {
        startActivity(new Intent(MessagesActivity.this, MyProjectsActivity.class));
    }

    public void red_noti(View view) {
        startActivity(new Intent(MessagesActivity.this, NotificationActivity.class));
    }

    public void red_acc(View view) {
        startActivity(new Intent(MessagesActivity.this, AccountActivity.class));
    }

    /**
     * Locks the screen to its current orientation while the request is pending, then shows a
     * non-cancelable dialog with a transparent window. Each call makes a new Dialog and overwrites
     * mDialog, so hideProgressDialog only dismisses the latest one.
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
     * Releases the orientation lock and dismisses mDialog. It needs a prior showProgressDialog
     * call, because mDialog is only assigned there.
     */
    private void hideProgressDialog() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mDialog.dismiss();
    }
}
