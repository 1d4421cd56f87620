/*
 * Shows one conversation: onCreate reads the stored user id and the extras, wires the back and
 * send buttons and loads the messages. The broadcast receiver is registered only between onResume
 * and onPause, so a "messageUpdate" reloads the list only while the screen is active. A successful
 * send clears the box and calls getMessageDetails again, which replaces the whole list. Each
 * request opens a non-cancelable progress dialog held in mDialog, which also locks the screen
 * orientation, and every success, parse-failure and error path closes it before doing anything
 * else.
 */
package tech.velnozo.boontech.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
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

import tech.velnozo.boontech.Adapter.MessageDetailsListAdapter;
import tech.velnozo.boontech.Helper.MySingleton;
import tech.velnozo.boontech.R;

/**
 * One conversation with the user to_id about project_id and bid_id: its messages, a box to send
 * one, and a reload on the "messageUpdate" broadcast that NotificationUpdateService sends instead
 * of a notification while this screen is in front.
 */
public class MessageDetailsInstantActivity extends AppCompatActivity {

    private String user_id, to_id, project_id, bid_id;
    /**
     * Rebuilt from scratch on each successful load, never appended to.
     */
    ArrayList<HashMap<String, String>> listMessageDetails;
    private MessageDetailsListAdapter adapter;
    private ListView listMessage;
    private LinearLayout noContent;
    private EditText inputMessage;
    Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is started before the layout is set.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_message_details);

        // Falls back to "0" when no user id has been stored.
        user_id = PreferenceManager.getDefaultSharedPreferences(this).getString("user_id", "0");
        Intent intent = getIntent();
        to_id = intent.getStringExtra("to_id");
        project_id = intent.getStringExtra("project_id");
        bid_id = intent.getStringExtra("bid_id");

        listMessage = (ListView) findViewById(R.id.listMessageDetails);
        noContent = (LinearLayout) findViewById(R.id.noContent);
        inputMessage = (EditText) findViewById(R.id.inputMessage);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty box is rejected; the text is sent as typed, without trimming, so a
                // message made only of spaces is still sent.
                if (inputMessage.getText().toString().length() == 0) {
                    inputMessage.setError("Message is required");
                    inputMessage.requestFocus();
                } else {
                    sendMessage(inputMessage.getText().toString());
                }
            }
        });

        getMessageDetails();
    }

    /**
     * The intent's contents are ignored; any "messageUpdate" reloads the whole conversation from
     * the server.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getMessageDetails();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the receiver is registered only once and only
        // while the screen is resumed.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("messageUpdate"));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onPause();
    }

    /**
     * Loads the whole conversation and replaces the list; a message from this user is an own
     * bubble (IS_OWN "1").
     */
    private void getMessageDetails() {
        String url = getString(R.string.SERVER_URL) + "Message/get_message_details";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("secret_key", getString(R.string.AUTH_KEY));
        map.put("user_id", user_id);
        map.put("to_id", to_id);
        map.put("project_id", project_id);
        map.put("bid_id", bid_id);
        // No dialog is shown on an activity that is already finishing; the callbacks check the
        // same condition before hiding it.
        if (!isFinishing()) {
            showProgressDialog();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(map),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Response", response.toString());
                        try {
                            if (!isFinishing()) {
                                // The dialog is hidden before the status is checked, so each
                                // branch below starts with it closed.
                                hideProgressDialog();
                            }
                            String status = response.getString("status");
                            if (status.equals("SUCCESS")) {
                                JSONArray jArray = new JSONArray(response.getString("message"));
                                listMessageDetails = new ArrayList<>();
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject m = jArray.getJSONObject(i);
                                    HashMap<String, String> details = new HashMap<String, String>();
                                    // A message counts as the user's own when from_user_id equals
                                    // the stored id; with the "0" fallback, only messages with a
                                    // from_user_id of "0" would be marked as own.
                                    details.put("IS_OWN", m.getString("from_user_id").equals(user_id) ? "1" : "0");
                                    details.put("USER_NAME", m.getString("user_name"));
                                    details.put("MESSAGE_TEXT", m.getString("message_text"));
                                    details.put("MESSAGE_DATE", m.getString("message_date"));
                                    details.put("PROFILE_PICTURE", m.getString("profile_picture"));
                                    details.put("FILE_NAME", m.getString("file_name"));
                                    details.put("FILE_NAME_ORIG", m.getString("file_name_orig"));
                                    listMessageDetails.add(details);
                                }
                                // A new adapter is created on every load instead of updating the
                                // old one.
                                adapter = new MessageDetailsListAdapter(MessageDetailsInstantActivity.this, listMessageDetails);
                                listMessage.setAdapter(adapter);
                                listMessage.setVisibility(View.VISIBLE);
                                noContent.setVisibility(View.GONE);
                            } else if (status.equals("NO_MESSAGE")) {
                                listMessage.setVisibility(View.GONE);
                                noContent.setVisibility(View.VISIBLE);
                            } else {
                                // Any other status is handled like a network failure, and the
                                // dialog's buttons then hide the list.
                                networkError(true);
                            }
                        } catch (JSONException e) {
                            Log.e("Response", e.toString());
                            if (!isFinishing()) {
                                hideProgressDialog();
                            }
                            networkError(true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Response", error.toString());
                if (!isFinishing()) {
                    hideProgressDialog();
                }
                networkError(true);
            }
        });
        // A 50000 ms timeout with 3 retries before the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Sends the typed message; on success the box is cleared and the conversation reloaded.
     */
    private void sendMessage(String message) {
        String url = getString(R.string.SERVER_URL) + "Message/send_message";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("secret_key", getString(R.string.AUTH_KEY));
        map.put("user_id", user_id);
        map.put("to_id", to_id);
        map.put("project_id", project_id);
        map.put("bid_id", bid_id);
        // The message is sent exactly as typed.
        map.put("message", message);
        if (!isFinishing()) {
            showProgressDialog();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(map),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Response", response.toString());
                        try {
                            if (!isFinishing()) {
                                hideProgressDialog();
                            }
                            if (response.getString("status").equals("SUCCESS")) {
                                // The box is cleared only on success, so after a failed send the
                                // text stays there to send again.
                                inputMessage.setText("");
                                // Hidden first: getMessageDetails shows a new progress dialog.
                                getMessageDetails();
                            } else {
                                // false keeps the current messages visible after a failed send.
                                networkError(false);
                            }
                        } catch (JSONException e) {
                            Log.e("Response", e.toString());
                            if (!isFinishing()) {
                                hideProgressDialog();
                            }
                            networkError(false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Response", error.toString());
                if (!isFinishing()) {
                    hideProgressDialog();
                }
                networkError(false);
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(request);
    }

    /** The app's "Network Error" dialog; after a failed load either button leaves the empty view. */
    private void networkError(final boolean hideList) {
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Network Error")
                .setContentText("Please check your your internet connection.")
                .setConfirmText("Settings")
                .setCancelText("Okay")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // On a failed load the list is replaced by the empty view; after a failed
                        // send it stays.
                        if (hideList) {
                            listMessage.setVisibility(View.GONE);
                            noContent.setVisibility(View.VISIBLE);
                        }
                        sDialog.dismissWithAnimation();
                        startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 1);
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        if (hideList) {
                            listMessage.setVisibility(View.GONE);
                            noContent.setVisibility(View.VISIBLE);
                        }
                        sDialog.dismissWithAnimation();
                    }
                }).show();
    }

    /**
     * Locks the current orientation while the dialog is up; any value other than portrait,
     * including a square or undefined one, locks landscape.
     */
    private void showProgressDialog() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        mDialog = new Dialog(this);
        // Back cannot dismiss the dialog; only hideProgressDialog closes it.
        mDialog.setCancelable(false);
        // A transparent window background leaves only the custom layout visible.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.custom_progress_dialog);
        mDialog.show();
    }

    private void hideProgressDialog() {
        // Hands the orientation back to the system and dismisses the dialog held in mDialog.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mDialog.dismiss();
    }
}
