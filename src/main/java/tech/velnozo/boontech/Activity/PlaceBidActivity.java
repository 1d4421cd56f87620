/*
 * Collects a bid amount, a number of delivery days and a proposal, checks the first two, and posts
 * them. The flag extra decides whether they go as a new bid or as an edit of an existing one.
 * onCreate fills the project summary from the extras; for flag "e" it also pre-fills the form and
 * relabels the title and button. submitForm then picks the path and the id parameter that match
 * the flag. On SUCCESS the screen closes, on NOT_ALLOWED the server's msg is shown and the form
 * stays, and any other outcome shows the network error dialog.
 */
package tech.velnozo.boontech.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tech.velnozo.boontech.Helper.MySingleton;
import tech.velnozo.boontech.R;

/**
 * Places a bid (flag "p") on project_master_id through Bid/place_bid, or edits the bid bid_id (flag
 * "e", its values pre-filled from the extras) through Bid/edit_bid. The project's name, days left,
 * bid count and average bid come from ProjectDetailsActivity's extras. On success it closes, and
 * ProjectDetailsActivity reloads in onResume.
 */
public class PlaceBidActivity extends AppCompatActivity {
    private EditText amount, days, proposal;
    /**
     * bid_id is set only for flag "e"; project_master_id is read in both modes but sent only when
     * placing a bid.
     */
    private String user_id, project_master_id, bid_id, flag;
    Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_bid);

        // "0" when no user id is stored.
        user_id = PreferenceManager.getDefaultSharedPreferences(this).getString("user_id", "0");
        Intent intent = getIntent();
        flag = intent.getStringExtra("flag");
        project_master_id = intent.getStringExtra("project_master_id");

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.project_name)).setText(intent.getStringExtra("project_name"));
        ((TextView) findViewById(R.id.emp_name)).setText(intent.getStringExtra("user_name"));
        ((TextView) findViewById(R.id.days_left)).setText(intent.getStringExtra("days_left"));
        ((TextView) findViewById(R.id.no_bid)).setText(intent.getStringExtra("no_bid") + " Bids");
        // The other summary values are shown exactly as passed; only the average bid is
        // normalised.
        String avgbid = intent.getStringExtra("avgbid");
        ((TextView) findViewById(R.id.avgbid)).setText("Avg $" + (avgbid == null || avgbid.isEmpty() || avgbid.equals("null") ? "0.00" : avgbid));

        amount = (EditText) findViewById(R.id.amount);
        days = (EditText) findViewById(R.id.days);
        proposal = (EditText) findViewById(R.id.proposal);
        Button submit = (Button) findViewById(R.id.submit);

        // Any flag other than "e" keeps the place-bid labels and empty fields.
        if (flag.equals("e")) {
            bid_id = intent.getStringExtra("bid_id");
            amount.setText(intent.getStringExtra("bid_amount"));
            days.setText(intent.getStringExtra("bid_time"));
            proposal.setText(intent.getStringExtra("bid_proposal"));
            ((TextView) findViewById(R.id.title)).setText("Edit Bid");
            submit.setText("Update Bid");
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitForm();
            }
        });
    }

    private void submitForm() {
        String amountText = amount.getText().toString().trim();
        String daysText = days.getText().toString().trim();
        // Digits with an optional fraction after a point: "120" and "120.50" pass, while "120.",
        // ".5", "-5" and "1,000" fail. Checking stops at the first bad field, so only that field
        // shows an error.
        if (!amountText.matches("[0-9]+(\\.[0-9]+)?")) {
            amount.setError("Valid bid amount is required");
            amount.requestFocus();
            return;
        }
        // Whole days only: "0" passes and "2.5" fails.
        if (!daysText.matches("[0-9]+")) {
            days.setError("Valid number of days is required");
            days.requestFocus();
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("secret_key", getString(R.string.AUTH_KEY));
        params.put("user_id", user_id);
        params.put("bid_amount", amountText);
        params.put("bid_time_days", daysText);
        // The proposal is sent untrimmed and may be empty.
        params.put("bid_proposal", proposal.getText().toString());
        String url;
        // Editing identifies the bid by bid_id and placing identifies the project by project_id,
        // so each path receives exactly one of the two ids.
        if (flag.equals("e")) {
            url = getString(R.string.SERVER_URL) + "Bid/edit_bid";
            params.put("bid_id", bid_id);
        } else {
            url = getString(R.string.SERVER_URL) + "Bid/place_bid";
            params.put("project_id", project_master_id);
        }

        // The dialog opens only while the activity is not finishing, so no window is attached to a
        // closing activity.
        if (!isFinishing()) {
            showProgressDialog();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (!isFinishing()) {
                                hideProgressDialog();
                            }
                            String status = response.getString("status");
                            if (status.equals("SUCCESS")) {
                                // The toast shows the server's msg; finish returns to the screen
                                // that opened this one.
                                Toast.makeText(PlaceBidActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                                finish();
                            } else if (status.equals("NOT_ALLOWED")) {
                                new SweetAlertDialog(PlaceBidActivity.this, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText("Bid Not Saved")
                                        .setContentText(response.getString("msg"))
                                        .show();
                            } else {
                                showNetworkError();
                            }
                        } catch (JSONException e) {
                            if (!isFinishing()) {
                                hideProgressDialog();
                            }
                            showNetworkError();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isFinishing()) {
                    hideProgressDialog();
                }
                showNetworkError();
            }
        });
        // 50000 ms for the first try and up to three retries, each with the timeout grown by the
        // default backoff multiplier.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(PlaceBidActivity.this).addToRequestQueue(jsObjRequest);
    }

    private void showNetworkError() {
        SweetAlertDialog dialog = new SweetAlertDialog(PlaceBidActivity.this, SweetAlertDialog.ERROR_TYPE);
        dialog.setTitleText("Network Error");
        dialog.setContentText("Please check your your internet connection.");
        dialog.setConfirmText("Settings");
        dialog.setCancelText("Okay");
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
                // Opens the system settings screen so the user can restore a connection; the
                // request code is 1.
                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
            }
        });
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                // Okay only closes the dialog; the form and its values stay for another try.
                sDialog.dismissWithAnimation();
            }
        });
        dialog.show();
    }

    private void showProgressDialog() {
        // Locks the current orientation so a rotation cannot recreate the activity while the
        // request is in flight.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        mDialog = new Dialog(this);
        // Not cancelable, so the user cannot dismiss it and submit again before the reply; the
        // transparent background shows only the custom layout.
        mDialog.setCancelable(false);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setContentView(R.layout.custom_progress_dialog);
        mDialog.show();
    }

    private void hideProgressDialog() {
        // Releases the lock set in showProgressDialog; mDialog must already have been created
        // there.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mDialog.dismiss();
    }
}
