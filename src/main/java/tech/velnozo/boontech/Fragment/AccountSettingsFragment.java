/*
 * A form for changing the account's email and password. onCreateView fills the email field from
 * the stored email preference, and Save calls submitForm. submitForm posts both fields through
 * send, which wraps the request with the progress dialog and drops any reply once the fragment has
 * no activity. Status SUCCESS, EMAIL_EXIST and INVALID_PASSWORD each get their own dialog; any
 * other status, or a reply missing status or msg, shows the network error dialog.
 */
package tech.velnozo.boontech.Fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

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
 * The settings tab of EditProfileActivity: a new email and/or password through
 * User/update_notification, sent without the mail flags so that they stay as they are. An empty
 * field leaves that value unchanged.
 */
public class AccountSettingsFragment extends Fragment {
    /**
     * Read in onCreateView, with "0" when no user_id is stored.
     */
    private String user_id;
    private EditText settings_email, new_password;
    private Button savesettings;
    /**
     * The progress dialog of the request in flight, used by showProgressDialog and
     * hideProgressDialog.
     */
    Dialog mDialog;

    public AccountSettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_settings, container, false);

        settings_email = (EditText) view.findViewById(R.id.settings_email);
        new_password = (EditText) view.findViewById(R.id.new_password);
        savesettings = (Button) view.findViewById(R.id.savesettings);
        savesettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });

        user_id = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("user_id", "0");
        // The field starts with the stored email, or empty when none is saved.
        settings_email.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("email", ""));
        return view;
    }

    private void submitForm() {
        // The email is trimmed, but the password is sent untouched, so spaces in it are kept.
        final String email = settings_email.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        params.put("secret_key", getString(R.string.AUTH_KEY));
        params.put("user_id", user_id);
        params.put("email", email);
        params.put("password", new_password.getText().toString());
        send("User/update_notification", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("status");
                    if (status.equals("SUCCESS")) {
                        // An empty email leaves the server's value as it was, so the stored copy
                        // is kept too.
                        if (!email.isEmpty()) {
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                                    .putString("email", email).commit();
                        }
                        // Clearing the field after success means the next Save sends an empty
                        // password.
                        new_password.setText("");
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("Account Settings")
                                .setContentText(response.getString("msg"))
                                .setConfirmText("Okay")
                                .show();
                    } else if (status.equals("EMAIL_EXIST")) {
                        // EMAIL_EXIST and INVALID_PASSWORD leave both fields as they are, so the
                        // user can correct them.
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Email Already Exist")
                                .setContentText(response.getString("msg"))
                                .setConfirmText("Okay")
                                .show();
                    } else if (status.equals("INVALID_PASSWORD")) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Invalid Password")
                                .setContentText(response.getString("msg"))
                                .setConfirmText("Okay")
                                .show();
                    } else {
                        showNetworkError();
                    }
                } catch (JSONException e) {
                    showNetworkError();
                }
            }
        });
    }

    /** Posts the params with the progress dialog up; a response after the fragment has left is dropped. */
    private void send(String path, Map<String, String> params, final Response.Listener<JSONObject> listener) {
        // The dialog is shown only while the fragment is attached and its activity is not
        // finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            showProgressDialog();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, getString(R.string.SERVER_URL) + path,
                new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A late reply is dropped, because hideProgressDialog and the dialogs need
                // getActivity.
                if (getActivity() != null) {
                    hideProgressDialog();
                    listener.onResponse(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors after the fragment has left are dropped in the same way.
                if (getActivity() != null) {
                    hideProgressDialog();
                    showNetworkError();
                }
            }
        });
        // Each try may take up to 50000 ms, with up to 3 retries at Volley's default backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The shared queue is reached through the activity, so this must run while the fragment is
        // attached.
        MySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    private void showNetworkError() {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Network Error")
                .setContentText("Please check your your internet connection.")
                .setConfirmText("Settings")
                .setCancelText("Okay")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        // Started from the fragment with request code 1, so any result returns
                        // here.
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
        // The current orientation is held until hideProgressDialog, so a rotation cannot recreate
        // the screen in the middle of a request.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        mDialog = new Dialog(getActivity());
        mDialog.setCancelable(false);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.custom_progress_dialog);
        mDialog.show();
    }

    private void hideProgressDialog() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // The null check covers a reply to a request sent while no dialog was shown.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
