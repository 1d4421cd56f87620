/*
 * Shows a user's withdrawal requests and wallet balance, and lets them file a new withdrawal to an
 * address, inside a navigation drawer shared with other screens. onCreate reads the cached profile
 * from default shared preferences and fills the drawer header. It then calls getMessageDetails,
 * which posts to the server and either fills the list through WithdrawalAdapter or shows the empty
 * panel. sendRequest checks the two input fields and posts the request; on success, once the user
 * confirms, it refreshes the list through getMessageDetails. Each network call first runs
 * showProgressDialog, which locks screen orientation and shows a modal progress dialog, and each
 * of its response and error paths undoes both with hideProgressDialog.
 */
package tech.velnozo.boontech.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.velnozo.boontech.Adapter.WithdrawalAdapter;
import tech.velnozo.boontech.Helper.CircleTransform;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.Helper.MySingleton;
import tech.velnozo.boontech.R;

/**
 * Views are looked up once in onCreate and user values are read from preferences there; the
 * network callbacks use these fields later, when Volley delivers each reply.
 */
public class WithdrawalRequestActivity extends AppCompatActivity {

    /**
     * Shared by showProgressDialog and hideProgressDialog; each show replaces the reference, so a
     * hide dismisses the dialog created most recently.
     */
    Dialog mDialog;
    DrawerLayout drawer;
    NavigationView navigationView;

    /**
     * Copied from default shared preferences in onCreate; user_id falls back to "0" and the others
     * to an empty string when the key is absent. user_id goes into every request body this screen
     * sends.
     */
    private String wallet_bal, user_id, user_name, pro_pic, fname, lname;

    private WithdrawalAdapter adapter;
    private ListView listviewWithdrawal;
    /**
     * Rebuilt on every SUCCESS reply of getMessageDetails: one map per request, keyed by the
     * Constant WITH_ keys and handed to WithdrawalAdapter.
     */
    ArrayList<HashMap<String, String>> listwithdrawalDetails;

    /**
     * Empty or error panel, always toggled opposite listviewWithdrawal so that exactly one of the
     * two is visible after a load or error.
     */
    private LinearLayout noContent;
    /**
     * balance sits in the drawer header and keeps the cached preference value; wallet_balance is
     * in the page body and is overwritten with the server's figure on every SUCCESS or NO_REQUESTS
     * reply.
     */
    private TextView balance, menuname, wallet_balance;
    private ImageView menuprofile;
    private LinearLayout account_back;
    private ImageView account_icon, back;
    private TextView account_text;
    private View account_stripe;
    private EditText address, amount;
    private Button witdrawal;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_withdrawal_request);
        // The content views live inside the drawer layout, so most of the lookups below go through
        // drawer rather than the activity.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        // Marks the account entry of the bottom menu as current: focused background,
        // primary-colour icon tint, white text and focused stripe. Context.getColor(int) needs API
        // 23 or later.
        account_back = (LinearLayout) drawer.findViewById(R.id.account_back);
        account_back.setBackground(getDrawable(R.drawable.bottom_menu_background_focus));
        account_icon = (ImageView) drawer.findViewById(R.id.account_icon);
        account_icon.setImageTintList(ColorStateList.valueOf(getColor(R.color.colorPrimary)));
        account_text = (TextView) drawer.findViewById(R.id.account_text);
        account_text.setTextColor(getColor(R.color.white));
        account_stripe = drawer.findViewById(R.id.account_stripe);
        account_stripe.setBackground(getDrawable(R.drawable.bottom_menu_stripe_focus));

        // Form inputs and the submit button read by sendRequest.
        wallet_balance = (TextView) drawer.findViewById(R.id.wallet_balance);
        address = (EditText) drawer.findViewById(R.id.address);
        amount = (EditText) drawer.findViewById(R.id.amounts);
        witdrawal = (Button) drawer.findViewById(R.id.witdrawal);

        noContent = (LinearLayout) drawer.findViewById(R.id.noContent);

        // Each line fetches the same default preferences; values are read once here and are not
        // refreshed while the activity stays alive.
        user_id = PreferenceManager.getDefaultSharedPreferences(this).getString("user_id", "0");
        user_name = PreferenceManager.getDefaultSharedPreferences(this).getString("user_name", "");
        wallet_bal = PreferenceManager.getDefaultSharedPreferences(this).getString("wallet_balance", "");
        pro_pic = PreferenceManager.getDefaultSharedPreferences(this).getString("profile_picture", "");
        fname = PreferenceManager.getDefaultSharedPreferences(this).getString("fname", "");
        lname = PreferenceManager.getDefaultSharedPreferences(this).getString("lname", "");

        // The first header of the navigation view holds the balance, picture and name shown in the
        // drawer.
        View headerView = navigationView.getHeaderView(0);
        balance = (TextView) headerView.findViewById(R.id.balance);
        menuprofile = (ImageView) headerView.findViewById(R.id.menuprofile);
        menuname = (TextView) headerView.findViewById(R.id.menuname);

        // The full name is shown when either part holds a real value, and the literal strings
        // "null" and "NULL" count as missing. For example, fname "null" and lname "" fail both
        // tests, so the stored user_name is shown instead.
        if ((!fname.equals("") && !fname.equals("null") && !fname.equals(null) && !fname.equals("NULL")) || (!lname.equals("") && !lname.equals("null") && !lname.equals(null) && !lname.equals("NULL"))) {
            menuname.setText(fname + " " + lname);
        } else {
            menuname.setText(user_name);
        }

        // The stored file name is appended to a fixed base URL; Picasso crops the image to a
        // circle and shows the default profile drawable while loading and on failure. With no
        // stored picture, the layout's own image stays.
        if (!pro_pic.isEmpty()) {
            String profile_url = "https://app.example/profile_image/" + pro_pic;

            Picasso.with(this)
                    .load(profile_url)
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.profile)
                    .error(R.drawable.profile)
                    .into(menuprofile);
        }


        // A cached balance of "12.50" shows "$ 12.50" in both labels; an empty cache leaves both
        // as the layout set them. The body label is replaced again once getMessageDetails replies.
        if (!wallet_bal.equals("")) {
            balance.setText("$ " + wallet_bal);
            wallet_balance.setText("$ " + wallet_bal);
        }

        listviewWithdrawal = (ListView) findViewById(R.id.listviewWithdrawal);

        // Every tap runs the full validation and, if it passes, sends one new request.
        witdrawal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequest();
            }
        });


        // loading details of all withdrawal requests
        getMessageDetails();
    }

    /**
     * Validates address, then amount, and stops at the first empty one; a field that passes gets
     * its normal background back. Only emptiness after trimming is checked, so the amount is sent
     * as typed and the server decides whether the balance covers it. SUCCESS and
     * NOT_ENOUGH_BALANCE each get their own dialog. Any other status, a JSON error or a Volley
     * error shows the network error dialog.
     */
    private void sendRequest() {


        String serv = getString(R.string.SERVER_URL) + "Finance/request_withdrawal";
        String AUTH_KEY = getString(R.string.AUTH_KEY);
        String addresss = address.getText().toString().trim();
        final String withamount = amount.getText().toString().trim();

        // After trim the three tests agree; e.g. "   " trims to "" and fails all three, flagging
        // the field and moving focus to it.
        if (addresss.equals("") || addresss.isEmpty() || addresss.length() < 1) {
            // display an error
            address.setError("Valid ether address is required");
            address.setBackground(getDrawable(R.drawable.error_border));
            address.requestFocus();
        } else {
            address.setBackground(getDrawable(R.drawable.no_error));

            // Reached only once the address passed, so a single tap flags at most one field.
            if (withamount.equals("") || withamount.isEmpty() || withamount.length() < 1) {
                // display an error
                amount.setError("Invalid amount requested");
                amount.setBackground(getDrawable(R.drawable.error_border));
                amount.requestFocus();
            } else {
                amount.setBackground(getDrawable(R.drawable.no_error));

                // building data
                HashMap<String, String> postparams = new HashMap<>();
                // Body keys the withdrawal endpoint reads; all values are strings, including the
                // amount.
                postparams.put("secret_key", AUTH_KEY);
                postparams.put("user_id", user_id);
                postparams.put("ether_addr", addresss);
                postparams.put("withamount", withamount);

                // No progress dialog is shown once the activity is finishing; every response and
                // error handler applies the same check before hiding it.
                if (!isFinishing()) {
                    showProgressDialog();
                }

                // new JSONObject(postparams) sends the map as a flat JSON object of string values
                // in the POST body.
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, serv, new JSONObject(postparams)
                        , new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Response", response.toString());

                        try {
                            // The dialog is hidden before parsing, so the orientation lock is
                            // released whichever branch follows.
                            if (!isFinishing()) {
                                hideProgressDialog();
                            }
                            // A missing "status" key throws JSONException and lands in the catch,
                            // which shows the same network error dialog as an unknown status.
                            String status = response.getString("status");
                            if (status.equals("SUCCESS")) {


                                SweetAlertDialog pDialog;

                                pDialog = new SweetAlertDialog(WithdrawalRequestActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                pDialog.setTitleText("Successful");
                                // withamount is final so this callback can quote the trimmed
                                // amount that was actually sent.
                                pDialog.setContentText("You have successfully sent your request for an withdrawal amount of $ " + withamount + " to our admin for approval");


                                pDialog.setConfirmText("Okay");
                                // Okay dismisses, reloads the list so the new request appears, and
                                // only then clears both inputs.
                                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        getMessageDetails();
                                        address.setText("");
                                        amount.setText("");
                                    }
                                });
                                // With both flags off the dialog can only close through Okay, so
                                // the refresh and the clearing always run after a success.
                                pDialog.setCanceledOnTouchOutside(false);
                                pDialog.setCancelable(false);
                                pDialog.show();


                            }
                            else if (status.equals("NOT_ENOUGH_BALANCE")) {
                                // The server's own message is shown as is; a reply without "msg"
                                // throws to the catch instead.
                                String msg = response.getString("msg");

                                SweetAlertDialog pDialog;

                                pDialog = new SweetAlertDialog(WithdrawalRequestActivity.this, SweetAlertDialog.WARNING_TYPE);
                                pDialog.setTitleText("Insufficient Balance");
                                pDialog.setContentText(msg);


                                pDialog.setConfirmText("Okay");
                                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                });
                                pDialog.setCanceledOnTouchOutside(false);
                                pDialog.setCancelable(false);
                                pDialog.show();
                            }

                            else {
                                // Any status other than the two above is reported as a network
                                // error. Settings opens the system settings screen; Okay swaps the
                                // list for the empty panel.
                                SweetAlertDialog pDialog = new SweetAlertDialog(WithdrawalRequestActivity.this, SweetAlertDialog.ERROR_TYPE);
                                pDialog.setTitleText("Network Error").setContentText("Please check your your internet connection.").setConfirmText("Settings").setCancelText("Okay").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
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
                                                noContent.setVisibility(View.VISIBLE);
                                                listviewWithdrawal.setVisibility(View.GONE);

                                            }
                                        }).show();
                            }


                        } catch (JSONException e) {
                            // Reached when a required key is missing from the reply; the progress
                            // dialog is hidden here as well, since control may have left the try
                            // before its hide ran.
                            Log.e("Response", e.toString());
                            if (!isFinishing()) {
                                hideProgressDialog();
                            }
                            SweetAlertDialog pDialog = new SweetAlertDialog(WithdrawalRequestActivity.this, SweetAlertDialog.ERROR_TYPE);
                            pDialog.setTitleText("Network Error").setContentText("Please check your your internet connection.").setConfirmText("Settings").setCancelText("Okay").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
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
                                            noContent.setVisibility(View.VISIBLE);
                                            listviewWithdrawal.setVisibility(View.GONE);

                                        }
                                    }).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Called once Volley gives up on the request, after the retries set below.
                        Log.e("Response", error.toString());
                        if (!isFinishing()) {
                            hideProgressDialog();
                        }
                        SweetAlertDialog pDialog = new SweetAlertDialog(WithdrawalRequestActivity.this, SweetAlertDialog.ERROR_TYPE);
                        pDialog.setTitleText("Network Error").setContentText("Please check your your internet connection.").setConfirmText("Settings").setCancelText("Okay").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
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
                                        noContent.setVisibility(View.VISIBLE);
                                        listviewWithdrawal.setVisibility(View.GONE);

                                    }
                                }).show();
                    }
                });
                // 50 s timeout, up to 3 retries
                request.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // The request is queued on the queue from MySingleton; the listeners above run
                // when Volley delivers the reply.
                MySingleton.getInstance(this).addToRequestQueue(request);
            }
        }


    }

    /**
     * Posts secret_key and user_id and branches on the reply's status. SUCCESS updates the body
     * balance and rebuilds the list from "requests". NOT_VERIFIED shows a dialog whose only button
     * closes this screen. NO_REQUESTS updates the balance and shows the empty panel. Anything
     * else, a parse failure or a Volley error shows the network error dialog. It runs from
     * onCreate, after a successful withdrawal and from reload.
     */
    private void getMessageDetails() {

        String serv = getString(R.string.SERVER_URL) + "Finance/withdrawal";
        String AUTH_KEY = getString(R.string.AUTH_KEY);

        // building data
        HashMap<String, String> postparams = new HashMap<>();
        postparams.put("secret_key", AUTH_KEY);
        postparams.put("user_id", user_id);

        if (!isFinishing()) {
            showProgressDialog();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, serv, new JSONObject(postparams)
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("Response", response.toString());

                try {
                    if (!isFinishing()) {
                        hideProgressDialog();
                    }
                    String status = response.getString("status");
                    if (status.equals("SUCCESS")) {

                        // "requests" is read as text and parsed separately with new JSONArray, so
                        // it must hold a JSON array in text form; malformed text throws to the
                        // catch.
                        String msg = response.getString("requests");
                        String wallet_bal2 = response.getString("wallet_balance");

                        // The balance is set before the array is parsed, so it already shows the
                        // server's value even if parsing then fails.
                        wallet_balance.setText("$ " + wallet_bal2);
                        JSONArray result = new JSONArray(msg);

                        // A fresh list replaces the previous one, so requests are never duplicated
                        // across reloads.
                        listwithdrawalDetails = new ArrayList<>();
                        for (int i = 0; i < result.length(); i++) {
                            HashMap<String, String> hashMap = new HashMap<>();

                            String date;
                            String amount;
                            String status2;

                            // Each item needs datemade, amount and status; one missing key throws
                            // JSONException, and the catch's dialog replaces the whole load.
                            date = result.getJSONObject(i).getString("datemade");
                            amount = result.getJSONObject(i).getString("amount");
                            status2 = result.getJSONObject(i).getString("status");

                            // The Constant keys are the ones this list is built with for
                            // WithdrawalAdapter; renaming a key here without the adapter breaks
                            // the row mapping.
                            hashMap.put(Constant.WITH_AMOUNT, amount);
                            hashMap.put(Constant.WITH_DATE, date);
                            hashMap.put(Constant.WITH_STATUS, status2);

                            listwithdrawalDetails.add(hashMap);
                        }
                        // A new adapter per load drops the old data instead of updating it in
                        // place.
                        adapter = new WithdrawalAdapter(WithdrawalRequestActivity.this, listwithdrawalDetails);
                        listviewWithdrawal.setAdapter(adapter);
                        // The list is shown even when the array is empty, e.g. "[]" gives a
                        // visible empty list; only the NO_REQUESTS status shows the empty panel.
                        noContent.setVisibility(View.GONE);
                        listviewWithdrawal.setVisibility(View.VISIBLE);


                    }  else if (status.equals("NOT_VERIFIED")) {
                        SweetAlertDialog pDialog = new SweetAlertDialog(WithdrawalRequestActivity.this, SweetAlertDialog.WARNING_TYPE);
                        pDialog.setTitleText("Account Unverified");
                        pDialog.setContentText("Your identity haven't verified with us");


                        pDialog.setConfirmText("Okay");
                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                // Closes this screen; the dialog is not cancelable, so an
                                // unverified user has no other way out.
                                finish();
                            }
                        });
                        pDialog.setCanceledOnTouchOutside(false);
                        pDialog.setCancelable(false);
                        pDialog.show();
                    }else if (status.equals("NO_REQUESTS")) {
                        // A NO_REQUESTS reply still carries the current balance, and a missing key
                        // here also throws to the catch.
                        String wallet_bal2 = response.getString("wallet_balance");

                        wallet_balance.setText("$ " + wallet_bal2);
                        noContent.setVisibility(View.VISIBLE);
                        listviewWithdrawal.setVisibility(View.GONE);

                    } else {
                        // Any unknown status is shown as a network error; Okay leaves the empty
                        // panel visible instead of a possibly stale list.
                        SweetAlertDialog pDialog = new SweetAlertDialog(WithdrawalRequestActivity.this, SweetAlertDialog.ERROR_TYPE);
                        pDialog.setTitleText("Network Error").setContentText("Please check your your internet connection.").setConfirmText("Settings").setCancelText("Okay").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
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
                                        noContent.setVisibility(View.VISIBLE);
                                        listviewWithdrawal.setVisibility(View.GONE);

                                    }
                                }).show();
                    }


                } catch (JSONException e) {
                    // Hides the dialog again here, since the try may have thrown before its own
                    // hide ran.
                    Log.e("Response", e.toString());
                    if (!isFinishing()) {
                        hideProgressDialog();
                    }
                    SweetAlertDialog pDialog = new SweetAlertDialog(WithdrawalRequestActivity.this, SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText("Network Error").setContentText("Please check your your internet connection.").setConfirmText("Settings").setCancelText("Okay").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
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
                                    noContent.setVisibility(View.VISIBLE);
                                    listviewWithdrawal.setVisibility(View.GONE);

                                }
                            }).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached after Volley's retries are used up or the server returns an error
                // response.
                Log.e("Response", error.toString());
                if (!isFinishing()) {
                    hideProgressDialog();
                }
                SweetAlertDialog pDialog = new SweetAlertDialog(WithdrawalRequestActivity.this, SweetAlertDialog.ERROR_TYPE);
                pDialog.setTitleText("Network Error").setContentText("Please check your your internet connection.").setConfirmText("Settings").setCancelText("Okay").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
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
                                noContent.setVisibility(View.VISIBLE);
                                listviewWithdrawal.setVisibility(View.GONE);

                            }
                        }).show();

            }
        });
        // 50 s timeout, up to 3 retries
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The same retry policy as the withdrawal call applies here, so a failing load can take
        // several timeouts before the error dialog shows.
        MySingleton.getInstance(this).addToRequestQueue(request);

    }


    /**
     * Called from the layout: clears both inputs without validation, then fetches the list again.
     */
    public void reload(View view) {
        address.setText("");
        amount.setText("");

        getMessageDetails();
    }

    /**
     * The drawer slides in from the start edge, left in left-to-right layouts.
     */
    public void openMenu(View view) {
        drawer.openDrawer(Gravity.START);
    }

    public void closeMenu(View view) {
        drawer.closeDrawer(Gravity.START);
    }


    /**
     * Each drawer entry closes the drawer before starting its screen; the new screen is stacked on
     * top, so back returns here.
     */
    public void account(View view) {
        drawer.closeDrawer(Gravity.START);
        Intent i = new Intent(this, AccountActivity.class);
        startActivity(i);
    }

    public void projects(View view) {
        drawer.closeDrawer(Gravity.START);
        Intent i = new Intent(this, MyProjectsActivity.class);
        startActivity(i);
    }

    public void browse(View view) {
        drawer.closeDrawer(Gravity.START);
        Intent i = new Intent(this, BrowseCategoryActivity.class);
        startActivity(i);
    }

    public void message(View view) {
        drawer.closeDrawer(Gravity.START);
        Intent i = new Intent(this, MessagesActivity.class);
        startActivity(i);
    }

    public void notification(View view) {
        drawer.closeDrawer(Gravity.START);
        Intent i = new Intent(this, NotificationActivity.class);
        startActivity(i);
    }


    /**
     * Asks for confirmation first; only Yes posts to User/logout. On SUCCESS every default shared
     * preference is erased and the task is restarted at SignupActivity. Any other status, a JSON
     * error or a Volley error leaves the user signed in and shows the network error dialog.
     */
    public void logout(View view) {
        drawer.closeDrawer(Gravity.START);

        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText("Confirm Logout").setContentText("Do you want to logout now from this application?").setConfirmText("Yes").setCancelText("Not Now").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();

                String serv = getString(R.string.SERVER_URL) + "User/logout";
                String AUTH_KEY = getString(R.string.AUTH_KEY);

                // building data
                HashMap<String, String> postparams = new HashMap<>();
                postparams.put("secret_key", AUTH_KEY);
                postparams.put("user_id", user_id);

                if (!isFinishing()) {
                    showProgressDialog();
                }

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, serv, new JSONObject(postparams)
                        , new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (!isFinishing()) {
                                hideProgressDialog();
                            }
                            String status = response.getString("status");
                            if (status.equals("SUCCESS")) {


                                // commit writes synchronously, so the stored user_id and profile
                                // values are already erased before the next screen starts.
                                PreferenceManager.getDefaultSharedPreferences(WithdrawalRequestActivity.this).edit().clear().commit();

                                Intent intent = new Intent(WithdrawalRequestActivity.this, SignupActivity.class);
                                // NEW_TASK with CLEAR_TASK removes this and every other activity
                                // in the task, so back cannot return to signed-in screens.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                // Here Okay only closes the dialog; the withdrawal list is left as
                                // it was.
                                SweetAlertDialog pDialog = new SweetAlertDialog(WithdrawalRequestActivity.this, SweetAlertDialog.ERROR_TYPE);
                                pDialog.setTitleText("Network Error").setContentText("Please check your your internet connection.").setConfirmText("Settings").setCancelText("Okay").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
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
                                        }).show();
                            }


                        } catch (JSONException e) {

                            if (!isFinishing()) {
                                hideProgressDialog();
                            }
                            SweetAlertDialog pDialog = new SweetAlertDialog(WithdrawalRequestActivity.this, SweetAlertDialog.ERROR_TYPE);
                            pDialog.setTitleText("Network Error").setContentText("Please check your your internet connection.").setConfirmText("Settings").setCancelText("Okay").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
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
                                    }).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isFinishing()) {
                            hideProgressDialog();
                        }
                        SweetAlertDialog pDialog = new SweetAlertDialog(WithdrawalRequestActivity.this, SweetAlertDialog.ERROR_TYPE);
                        pDialog.setTitleText("Network Error").setContentText("Please check your your internet connection.").setConfirmText("Settings").setCancelText("Okay").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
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
                                }).show();
                    }
                });
                // 50 s timeout and no retry: a request resent after a slow answer could be filed twice
                request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // WithdrawalRequestActivity.this is needed because inside the anonymous listener
                // plain this would be the listener, not a Context.
                MySingleton.getInstance(WithdrawalRequestActivity.this).addToRequestQueue(request);


            }
        }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
            }
        }).show();
    }

    /**
     * Back first closes an open drawer; only a second press leaves the screen.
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
     * These handlers open the same screens as the drawer entries but leave the drawer state alone.
     */
    public void red_message(View view) {
        Intent i = new Intent(this, MessagesActivity.class);
        startActivity(i);
    }

    public void red_browse(View view) {
        Intent i = new Intent(this, BrowseCategoryActivity.class);
        startActivity(i);
    }

    public void red_projects(View view) {
        Intent i = new Intent(this, MyProjectsActivity.class);
        startActivity(i);
    }

    public void red_noti(View view) {
        Intent i = new Intent(this, NotificationActivity.class);
        startActivity(i);
    }

    public void red_acc(View view) {
        Intent i = new Intent(this, AccountActivity.class);
        startActivity(i);
    }

    /**
     * Locks the current orientation so a rotation cannot recreate the activity while a request is
     * in flight; a portrait screen stays portrait and any other stays landscape.
     * hideProgressDialog releases the lock.
     */
    private void showProgressDialog() {

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }


        // A new non-cancelable dialog per call, so back cannot dismiss it; the transparent window
        // background leaves only the custom layout visible.
        mDialog = new Dialog(this);
        mDialog.setCancelable(false);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.custom_progress_dialog);
        mDialog.show();
    }

    /**
     * Must follow showProgressDialog, whose dialog it dismisses; resetting to UNSPECIFIED lets the
     * device choose the orientation again.
     */
    private void hideProgressDialog() {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mDialog.dismiss();

    }
}
