/*
 * Shows a sign-in form and a sign-up form on one screen, switching between them by visibility, and
 * posts whichever form is submitted. Each button checks its fields with isEmpty. It then hands
 * submit a fresh parameter map, a path, a failure title and the next activity. submit adds the
 * secret key, shows the progress dialog and sends the request. On SUCCESS it stores the reply's
 * user values in the default preferences and opens the next screen in a cleared task. Refusals
 * show the server's message under the caller's title; every other outcome shows the network error
 * dialog.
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
import android.widget.LinearLayout;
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
 * The launcher: sign in (User/login) or sign up (User/signup). Success stores the user's values in the
 * default preferences; sign-in then opens MyProjectsActivity and sign-up SetupProfileActivity3.
 */
public class SignupActivity extends AppCompatActivity {
    /**
     * Both forms stay in the layout at once; only their visibility decides which one the user
     * sees.
     */
    private LinearLayout signinForm, signupForm;
    private EditText email, password, user_name, signup_email, signup_password;
    private Button signin, signup;
    private TextView forgotpass, goSignup, goSignin;
    /**
     * Created by each showProgressDialog and dismissed by hideProgressDialog.
     */
    Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        signinForm = (LinearLayout) findViewById(R.id.signinForm);
        signupForm = (LinearLayout) findViewById(R.id.signupForm);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        user_name = (EditText) findViewById(R.id.user_name);
        signup_email = (EditText) findViewById(R.id.signup_email);
        signup_password = (EditText) findViewById(R.id.signup_password);

        signin = (Button) findViewById(R.id.signin);
        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The || chain stops at the first empty field, so only that field gets the error
                // and the focus.
                if (isEmpty(email, "Email is required") || isEmpty(password, "Password is required")) {
                    return;
                }
                Map<String, String> params = new HashMap<String, String>();
                // Values are sent as typed; trimming is used only for the empty check, so
                // surrounding spaces reach the server.
                params.put("email", email.getText().toString());
                params.put("password", password.getText().toString());
                // A successful sign-in goes straight to the project list.
                submit("User/login", params, "Login Failed", MyProjectsActivity.class);
            }
        });

        signup = (Button) findViewById(R.id.signup);
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked in form order: with a user name but no email, the email field gets the
                // error and the password is not checked.
                if (isEmpty(user_name, "User name is required") || isEmpty(signup_email, "Email is required")
                        || isEmpty(signup_password, "Password is required")) {
                    return;
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_name", user_name.getText().toString());
                params.put("email", signup_email.getText().toString());
                params.put("password", signup_password.getText().toString());
                // A new account goes on to profile setup instead of the project list.
                submit("User/signup", params, "Sign Up Failed", SetupProfileActivity3.class);
            }
        });

        forgotpass = (TextView) findViewById(R.id.forgotpass);
        forgotpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SignupActivity.this, ForgotpassActivity.class));
            }
        });

        goSignup = (TextView) findViewById(R.id.goSignup);
        goSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching forms keeps whatever was typed in both.
                signinForm.setVisibility(View.GONE);
                signupForm.setVisibility(View.VISIBLE);
            }
        });
        goSignin = (TextView) findViewById(R.id.goSignin);
        goSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signupForm.setVisibility(View.GONE);
                signinForm.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * A field holding only spaces counts as empty; after marking the field it returns true so the
     * caller can stop.
     */
    private boolean isEmpty(EditText field, String error) {
        if (field.getText().toString().trim().isEmpty()) {
            field.setError(error);
            field.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * Posts the form to the given path. SUCCESS stores the user's values and opens next in a new task;
     * a refused login or sign-up shows the server's msg; anything else the network error dialog.
     */
    private void submit(String path, Map<String, String> params, final String failTitle, final Class<?> next) {
        String url = getString(R.string.SERVER_URL) + path;
        // Added to the caller's map, which each click creates afresh, so one request's parameters
        // never carry over to the next.
        params.put("secret_key", getString(R.string.AUTH_KEY));

        // The dialog opens only while the activity is not finishing, so no window is attached to a
        // closing activity.
        if (!isFinishing()) {
            showProgressDialog();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (!isFinishing()) {
                                hideProgressDialog();
                            }
                            String status = response.getString("status");
                            if (status.equals("SUCCESS")) {
                                // Every getString runs before commit and throws if its key is
                                // missing, so a partial reply stores nothing and ends in the
                                // network error dialog. commit writes synchronously, so the next
                                // screen can read the stored values; is_loged_in marks the
                                // session.
                                PreferenceManager.getDefaultSharedPreferences(SignupActivity.this).edit()
                                        .putString("user_id", response.getString("user_id"))
                                        .putString("user_name", response.getString("user_name"))
                                        .putString("fname", response.getString("fname"))
                                        .putString("lname", response.getString("lname"))
                                        .putString("email", response.getString("email"))
                                        .putString("profile_picture", response.getString("profile_picture"))
                                        .putString("wallet_balance", response.getString("wallet_balance"))
                                        .putString("active_project", response.getString("active_project"))
                                        .putString("bid_place_mail", response.getString("bid_place_mail"))
                                        .putString("private_message_mail", response.getString("private_message_mail"))
                                        .putString("award_mail", response.getString("award_mail"))
                                        .putString("accept_mail", response.getString("accept_mail"))
                                        .putBoolean("is_loged_in", true)
                                        .commit();
                                Intent intent = new Intent(SignupActivity.this, next);
                                // A new task with a cleared stack removes this screen, so Back
                                // from the next screen does not return to the forms.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else if (status.equals("INVALID_LOGIN") || status.equals("EMAIL_EXIST") || status.equals("USERNAME_EXIST")) {
                                new SweetAlertDialog(SignupActivity.this, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(failTitle)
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
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(SignupActivity.this).addToRequestQueue(jsonObjReq);
    }

    private void showNetworkError() {
        new SweetAlertDialog(SignupActivity.this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Network Error")
                .setContentText("Please check your your internet connection.")
                .setConfirmText("Settings")
                .setCancelText("Okay")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        // Opens the system settings screen so the user can restore a connection;
                        // the request code is 1.
                        startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Okay only closes the dialog; the typed values stay for another try.
                        sDialog.dismissWithAnimation();
                    }
                })
                .show();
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
        // Not cancelable, so the user cannot dismiss it and tap a button again while a request is
        // pending; the transparent background shows only the custom layout.
        mDialog.setCancelable(false);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
