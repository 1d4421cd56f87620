/*
 * Takes a document number typed by the signed-in user, whose id comes from default shared
 * preferences, and posts it with the app key. The request cycle matches the email check: a
 * non-cancelable progress dialog with orientation locked, dismissed when the response or error
 * arrives, then a branch on the status field. Only SUCCESS leads on, to an alert that only its
 * Okay button can close, which also finishes the activity. Every other outcome ends in the network
 * error alert and leaves the screen open for another try. The progress helpers share mDialog, so a
 * hide needs an earlier show.
 */
package tech.velnozo.boontech.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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
 * Submits the number of an identity document (User/verify_identity). On success the server marks
 * the user verified, which Finance/withdrawal needs.
 */
public class VerifyIdentityActivity extends AppCompatActivity {
    /**
     * "0" when no id is stored; it is sent as it stands, without any check.
     */
    private String user_id;
    private EditText id_number;
    private Button verify;
    private ImageView back;
    /**
     * Set by showProgressDialog and dismissed by hideProgressDialog; replaced on each submit.
     */
    Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_identity);

        // Read once at creation, so a stored id written later is not seen until the activity is
        // created again.
        user_id = PreferenceManager.getDefaultSharedPreferences(this).getString("user_id", "0");
        id_number = (EditText) findViewById(R.id.id_number);
        verify = (Button) findViewById(R.id.verify);
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void submitForm() {
        // A blank or whitespace-only number stops here with an inline error and sends nothing.
        if (id_number.getText().toString().trim().isEmpty()) {
            id_number.setError("Document number is required");
            id_number.requestFocus();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("secret_key", getString(R.string.AUTH_KEY));
        params.put("user_id", user_id);
        // Trimmed as in the check above, so leading or trailing spaces are never posted.
        params.put("id_number", id_number.getText().toString().trim());

        // No dialog is shown on an activity that is already closing.
        if (!isFinishing()) {
            showProgressDialog();
        }
        // The path is appended directly to the SERVER_URL resource, which must therefore end with
        // its own separator.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                getString(R.string.SERVER_URL) + "User/verify_identity", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Dismissed before the body is read, so the dialog closes even when
                            // parsing throws.
                            if (!isFinishing()) {
                                hideProgressDialog();
                            }
                            // A missing "status" throws JSONException and ends in the network
                            // error alert.
                            String status = response.getString("status");
                            if (status.equals("SUCCESS")) {
                                SweetAlertDialog dialog = new SweetAlertDialog(VerifyIdentityActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                dialog.setTitleText("Identity Verified");
                                // A SUCCESS response without "msg" throws here, before show, so
                                // the user sees the network error even though the server answered
                                // SUCCESS.
                                dialog.setContentText(response.getString("msg"));
                                dialog.setConfirmText("Okay");
                                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        // Closing the alert also closes this screen and returns to
                                        // the previous one.
                                        finish();
                                    }
                                });
                                // Back and outside taps are blocked so the only way out is Okay,
                                // which guarantees finish runs.
                                dialog.setCancelable(false);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            } else {
                                // Any non-SUCCESS status, including a refusal from the server, is
                                // shown as a network problem; no server message is displayed.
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
        // 50 s first timeout and up to 3 retries with the default backoff, so the dialog may stay
        // up across several attempts and the server may get the same number more than once.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(VerifyIdentityActivity.this).addToRequestQueue(jsonObjReq);
    }

    private void showNetworkError() {
        new SweetAlertDialog(VerifyIdentityActivity.this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Network Error")
                .setContentText("Please check your your internet connection.")
                .setConfirmText("Settings")
                .setCancelText("Okay")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        // Opens the system settings screen with request code 1.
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

    private void showProgressDialog() {
        // Locks the present orientation during the request so rotation does not recreate the
        // activity the callbacks refer to.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        mDialog = new Dialog(this);
        // Not cancelable, so only hideProgressDialog removes it.
        mDialog.setCancelable(false);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.custom_progress_dialog);
        mDialog.show();
    }

    private void hideProgressDialog() {
        // Releases the orientation lock, then dismisses; mDialog is null before the first
        // showProgressDialog.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mDialog.dismiss();
    }
}
