/*
 * Lets a user set a new password, for an account named by an email and user id passed in the
 * launching intent, and sends it to the server. Tapping the button runs submitForm, which checks
 * the password rules and the confirmation locally. If both pass, it posts the credentials as JSON
 * through the shared Volley queue. While the request is pending, a non-cancelable progress dialog
 * is shown and the screen orientation is locked. The response listener or the error listener then
 * hides that dialog and shows a success, warning or network-error alert. Success sends the user to
 * SignupActivity on a cleared task.
 */
package tech.velnozo.boontech.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import tech.velnozo.boontech.Helper.MySingleton;
import tech.velnozo.boontech.R;

public class ChangePasswordActivity extends AppCompatActivity {

    /**
     * Both values come from the launching intent's extras in onCreate and are sent unchanged with
     * the request; they stay null if the caller did not supply them.
     */
    private String emailadd, user_id;
    private EditText password, conf_password;
    private Button changepass;
    private ImageView back;
    /**
     * Set in showProgressDialog and dismissed in hideProgressDialog, so hide expects an earlier
     * show to have assigned it.
     */
    Dialog mDialog; // custom progress dialog

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        changepass = (Button) findViewById(R.id.changepass);
        changepass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });

        password = (EditText) findViewById(R.id.password);
        conf_password = (EditText) findViewById(R.id.conf_password);

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        emailadd = getIntent().getStringExtra("email");
        user_id = getIntent().getStringExtra("user_id");
    }

    /**
     * Validation stops at the first failing field, sets its inline error and focuses it, so no
     * request is sent until both checks pass.
     */
    private void submitForm() {
        if (!isValidPassword(password.getText().toString())){
            password.setError("Password contains minimum 8 characters with at least 1 upper-case, 1 lower-case, 1 number, 1 special character (~!@#$%^&?).");
            password.requestFocus();
            return;
        }

        // The comparison is exact and case-sensitive, and it runs only after the password itself
        // has passed isValidPassword.
        if (!password.getText().toString().equals(conf_password.getText().toString())){
            conf_password.setError("Confirm Password must match Password.");
            conf_password.requestFocus();
            return;
        }

        //submit form
        String AUTH_KEY = getString(R.string.AUTH_KEY);
        // The endpoint path is appended directly to the SERVER_URL string resource, so that
        // resource must end with a separator.
        String url = getResources().getString(R.string.SERVER_URL)+"User/change_forgot_password";

        // The map becomes the JSON body, for example
        // {"secret_key":…,"email":…,"user_id":…,"password":…}.
        Map<String, String> postparams = new HashMap<String, String>();
        postparams.put("secret_key", AUTH_KEY);
        postparams.put("email", emailadd);
        postparams.put("user_id", user_id);
        postparams.put("password", password.getText().toString());

        // Skipping the dialog while the activity is finishing avoids showing a window for a screen
        // that is being torn down.
        if (!isFinishing()) {
            showProgressDialog();
        }

        JsonObjectRequest jsonobjectrequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(postparams), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Volley delivers this callback on the main thread, so the dialog can be
                    // hidden and new alerts shown directly here.
                    if (!isFinishing()) {
                        hideProgressDialog();
                    }

                    // getString throws JSONException when "status" is absent, which sends control
                    // to the catch block and its generic network-error alert. Any status other
                    // than SUCCESS or INVALID_PASS also falls through to that same alert.
                    String status = response.getString("status");
                    if (status.equals("SUCCESS")) {
                        String msg = response.getString("msg");
                        SweetAlertDialog sAlertDialog = new SweetAlertDialog(ChangePasswordActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                        sAlertDialog.setTitleText("Password Changed");
                        sAlertDialog.setContentText(msg);
                        sAlertDialog.setConfirmText("Okay");
                        sAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                Intent intent = new Intent(ChangePasswordActivity.this, SignupActivity.class);
                                // NEW_TASK together with CLEAR_TASK empties the back stack, so
                                // Back from SignupActivity cannot return to this form.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        });
                        // With both outside touches and Back disabled, the only way out of the
                        // success alert is the confirm button, which always navigates away.
                        sAlertDialog.setCanceledOnTouchOutside(false);
                        sAlertDialog.setCancelable(false);
                        sAlertDialog.show();
                    } else if (status.equals("INVALID_PASS")) {
                        // The server's msg text is shown as the explanation. The dialog keeps its
                        // default buttons, so the user stays on the form to try again.
                        String msg = response.getString("msg");
                        SweetAlertDialog sAlertDialog = new SweetAlertDialog(ChangePasswordActivity.this, SweetAlertDialog.WARNING_TYPE);
                        sAlertDialog.setTitleText("Invalid Password");
                        sAlertDialog.setContentText(msg);
                        sAlertDialog.show();
                    } else {
                        SweetAlertDialog sAlertDialog = new SweetAlertDialog(ChangePasswordActivity.this, SweetAlertDialog.ERROR_TYPE);
                        sAlertDialog.setTitleText("Network Error");
                        sAlertDialog.setContentText("Please check your your internet connection.");
                        sAlertDialog.setConfirmText("Settings");
                        sAlertDialog.setCancelText("Okay");
                        sAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                // The Settings button opens the system settings screen using
                                // request code 1.
                                startActivityForResult(intent, 1);
                            }
                        });
                        sAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });
                        sAlertDialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (!isFinishing()) {
                        hideProgressDialog();
                    }
                    SweetAlertDialog sAlertDialog = new SweetAlertDialog(ChangePasswordActivity.this, SweetAlertDialog.ERROR_TYPE);
                    sAlertDialog.setTitleText("Network Error");
                    sAlertDialog.setContentText("Please check your your internet connection.");
                    sAlertDialog.setConfirmText("Settings");
                    sAlertDialog.setCancelText("Okay");
                    sAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivityForResult(intent, 1);
                        }
                    });
                    sAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
                    sAlertDialog.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isFinishing()) {
                    hideProgressDialog();
                }
                SweetAlertDialog sAlertDialog = new SweetAlertDialog(ChangePasswordActivity.this, SweetAlertDialog.ERROR_TYPE);
                sAlertDialog.setTitleText("Network Error");
                sAlertDialog.setContentText("Please check your your internet connection.");
                sAlertDialog.setConfirmText("Settings");
                sAlertDialog.setCancelText("Okay");
                sAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivityForResult(intent, 1);
                    }
                });
                sAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
                sAlertDialog.show();
            }
        });
        MySingleton.getInstance(ChangePasswordActivity.this).addToRequestQueue(jsonobjectrequest);
    }

    /**
     * The lookaheads each require one uppercase letter, one lowercase letter, one digit, and one
     * character that is neither a word character nor whitespace. .{8,} then requires a total
     * length of at least 8. For example, "Abcdef1!" matches and "abcdef1!" fails for lack of an
     * uppercase letter. Any symbol outside [A-Za-z0-9_] and whitespace counts as special, not only
     * those listed in the error text, and "_" never counts.
     */
    public static boolean isValidPassword(String pass){
        String pattern = "^(?=.*?[A-Z])(?=.*?[a-z])(?=.*?[0-9])(?=.*?[^\\w\\s]).{8,}$";
        return Pattern.compile(pattern).matcher(pass).matches();
    }

    private void showProgressDialog() {
        // Locking to the current orientation keeps a rotation from recreating the activity while
        // the request and dialog are in flight.
        if(getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        mDialog = new Dialog(ChangePasswordActivity.this);
        // Because the dialog is non-cancelable, only hideProgressDialog can remove it, so every
        // response path must call that method.
        mDialog.setCancelable(false);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.custom_progress_dialog);
        mDialog.show();
    }

    private void hideProgressDialog() {
        // UNSPECIFIED hands orientation back to the system, undoing the lock set in
        // showProgressDialog.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mDialog.dismiss();
    }
}
