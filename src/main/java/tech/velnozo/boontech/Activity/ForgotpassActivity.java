/*
 * Collects an email address, checks it locally against a pattern, and posts it with the secret key
 * to SERVER_URL + "User/forgot_pass". A progress dialog stays up while the request runs, and every
 * response path hides it before showing an outcome. A "SUCCESS" status opens VerifyEmailActivity
 * with the entered email. An "INVALID_EMAIL" status shows the server's message, and any other
 * status, parse failure or network error shows one network-error dialog whose Settings button
 * opens the system settings.
 */
package tech.velnozo.boontech.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import tech.velnozo.boontech.Helper.MySingleton;
import tech.velnozo.boontech.R;

public class ForgotpassActivity extends AppCompatActivity {
    private ImageView back;
    private Button sendcode;
    private EditText  email;
    Dialog mDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpass);
        sendcode = (Button) findViewById(R.id.sendcode);
        email = (EditText) findViewById(R.id.email);
        sendcode .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitForm();
            }
        });
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the superclass's back handling directly, which leaves this screen the same
                // way the system Back key does.
                ForgotpassActivity.super.onBackPressed();
            }
        });
    }
    /**
     * Returns early without a request when the pattern fails: the field gets an error message and
     * focus. emailText is final so the response listener can pass the checked address to
     * VerifyEmailActivity.
     */
    private void submitForm() {
     final   String emailText=email.getText().toString();
        if (!emailValidator(emailText)) {
            email.setError("Valid email is required");
            email.requestFocus();
            return;
        }
        String MY_URL=getString(R.string.SERVER_URL) +"User/forgot_pass";
        String secret_key = getString(R.string.AUTH_KEY);
        Map<String, String> params = new HashMap<String, String>();
        params.put("secret_key",secret_key);
        params.put("email",email.getText().toString());

        if(!isFinishing()) {
            showProgressDialog();
        }
        // The listener runs on the main thread after the request completes. Each branch hides the
        // progress dialog first so that it never stays up behind a result dialog.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, MY_URL, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if(!isFinishing()) {
                                hideProgressDialog();
                            }
                            String status = response.getString("status");
                            // Only here does the screen move on. VerifyEmailActivity gets the
                            // address under the extra key "email", and this activity stays in the
                            // task beneath it.
                            if(status.equals("SUCCESS")) {
                                Intent in =new Intent(ForgotpassActivity.this,VerifyEmailActivity.class);
                                in.putExtra("email", emailText );
                                startActivity(in);
                            }
                            else if(status.equals("INVALID_EMAIL")) {
                                String msg=response.getString("msg");
                                new SweetAlertDialog(ForgotpassActivity.this, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText("Invalid Email")
                                        .setContentText(msg)
                                        .show();
                            }
                            else{
                                SweetAlertDialog dialog =  new SweetAlertDialog(ForgotpassActivity.this, SweetAlertDialog.ERROR_TYPE);
                                dialog.setTitleText("Network Error");
                                dialog.setContentText("Please check your your internet connection." );
                                dialog.setConfirmText("Settings");
                                dialog.setCancelText("Okay");
                                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                    }
                                });
                                dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                });
                                dialog.show();
                            }
                        } catch (JSONException e) {
                            if(!isFinishing()) {
                                hideProgressDialog();
                            }
                            SweetAlertDialog dialog =  new SweetAlertDialog(ForgotpassActivity.this, SweetAlertDialog.ERROR_TYPE);
                            dialog.setTitleText("Network Error");
                            dialog.setContentText("Please check your your internet connection." );
                            dialog.setConfirmText("Settings");
                            dialog.setCancelText("Okay");
                            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                }
                            });
                            dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            });
                            dialog.show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(!isFinishing()) {
                    hideProgressDialog();
                }
                SweetAlertDialog dialog =  new SweetAlertDialog(ForgotpassActivity.this, SweetAlertDialog.ERROR_TYPE);
                dialog.setTitleText("Network Error");
                dialog.setContentText("Please check your your internet connection." );
                dialog.setConfirmText("Settings");
                dialog.setCancelText("Okay");
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                    }
                });
                dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                });
                dialog.show();
            }
        });
        // Sets a first timeout of 50000 ms with up to 3 retries, each stretched by Volley's
        // default backoff multiplier.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(ForgotpassActivity.this).addToRequestQueue(jsObjRequest);
    }

    public boolean emailValidator(String email)
    {
        Pattern pattern;
        Matcher matcher;
        final String EMAIL_PATTERN = "^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();

    }
    /**
     * Locks the current orientation, treating anything other than portrait as landscape, so that a
     * rotation does not recreate the activity mid-request. It then shows a non-cancellable dialog
     * with a transparent background around the custom progress layout.
     */
    private void showProgressDialog() {
        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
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
     * Releases the orientation lock and dismisses the dialog from the last showProgressDialog
     * call, which must have run before this.
     */
    private void hideProgressDialog(){
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mDialog.dismiss();
    }
}
