/*
 * Reads the email passed in the starting intent, shows it in the prompt, and on the verify button
 * posts it with the typed code and the app key to the server. A non-cancelable progress dialog
 * covers the screen until the answer or the error arrives. The response listener closes that
 * dialog first, then branches on the status field: SUCCESS opens the password change screen,
 * INVALID_CODE shows a warning with the server's msg, and every other outcome, including a missing
 * field or a transport failure, ends in the same network error alert. The progress helpers share
 * mDialog, so hideProgressDialog only works after showProgressDialog has run.
 */
package tech.velnozo.boontech.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
 * Checks the code mailed by User/forgot_pass (User/verify_code) and, when it is right, opens
 * ChangePasswordActivity with the email and the user_id the server answers.
 */
public class VerifyEmailActivity extends AppCompatActivity {
    /**
     * Taken from the "email" extra; sent with every verify request and handed on to
     * ChangePasswordActivity. If the extra is absent it is null, and the prompt then reads "null"
     * through string concatenation.
     */
    private String emailadd;
    private EditText code;
    private Button verify;
    private ImageView back;
    private TextView info;
    /**
     * Created by showProgressDialog and dismissed by hideProgressDialog; a fresh dialog replaces
     * it on each submit.
     */
    Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_email);

        emailadd = getIntent().getStringExtra("email");
        info = (TextView) findViewById(R.id.info);
        info.setText("Enter the code we sent to " + emailadd + ".");
        code = (EditText) findViewById(R.id.code);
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
        // A blank or whitespace-only code stops here with an inline error; no request is sent and
        // no dialog is shown.
        if (code.getText().toString().trim().isEmpty()) {
            code.setError("Code is required");
            code.requestFocus();
            return;
        }
        // The path is appended to the SERVER_URL resource with no separator inserted, so that
        // resource must supply its own trailing slash.
        String url = getString(R.string.SERVER_URL) + "User/verify_code";
        Map<String, String> params = new HashMap<String, String>();
        params.put("secret_key", getString(R.string.AUTH_KEY));
        params.put("email", emailadd);
        // Trimmed the same way as in the emptiness check, so surrounding spaces typed by the user
        // never reach the server.
        params.put("code", code.getText().toString().trim());

        // Showing a dialog on an activity that is already closing would fail, so the dialog is
        // skipped in that case.
        if (!isFinishing()) {
            showProgressDialog();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The dialog is closed before the status is read, so it closes even
                            // when the parsing below throws.
                            if (!isFinishing()) {
                                hideProgressDialog();
                            }
                            // A response without "status" throws JSONException and lands in the
                            // catch, which shows the network error.
                            String status = response.getString("status");
                            if (status.equals("SUCCESS")) {
                                Intent intent = new Intent(VerifyEmailActivity.this, ChangePasswordActivity.class);
                                intent.putExtra("email", emailadd);
                                // If a SUCCESS response lacks "user_id", this throws before
                                // startActivity, so the change screen is not opened and the
                                // network error alert shows instead. This activity is not
                                // finished, so back returns to it.
                                intent.putExtra("user_id", response.getString("user_id"));
                                startActivity(intent);
                            } else if (status.equals("INVALID_CODE")) {
                                new SweetAlertDialog(VerifyEmailActivity.this, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText("Invalid Code")
                                        .setContentText(response.getString("msg"))
                                        .show();
                            } else {
                                // Any status other than the two handled above is shown as a
                                // network problem; the server's msg is not displayed.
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
        // 50 s first timeout and up to 3 retries, each grown by the default backoff multiplier, so
        // the dialog can stay up across several attempts and the server may receive the same POST
        // more than once.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(VerifyEmailActivity.this).addToRequestQueue(jsonObjReq);
    }

    private void showNetworkError() {
        new SweetAlertDialog(VerifyEmailActivity.this, SweetAlertDialog.ERROR_TYPE)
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
        // Locks the current orientation while the request runs, so a rotation does not recreate
        // the activity whose instance the callbacks hold.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        mDialog = new Dialog(this);
        // Back cannot close it; only hideProgressDialog does.
        mDialog.setCancelable(false);
        // Transparent window background so only the custom progress layout is visible.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.custom_progress_dialog);
        mDialog.show();
    }

    private void hideProgressDialog() {
        // Returns orientation control to the system before dismissing; mDialog is null until
        // showProgressDialog has run once.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mDialog.dismiss();
    }
}
