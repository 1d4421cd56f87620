/*
 * Loads and saves the user's account details in five text fields. onCreateView finds the fields,
 * reads user_id from the default preferences and starts getDetails. The Save button calls
 * saveDetails. Both calls go through send, which shows the progress dialog, posts the JSON body
 * and, only while the fragment still has an activity, hides the dialog and passes the reply on. A
 * reply whose status is not SUCCESS, or that lacks a key read here, ends in the network error
 * dialog.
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
 * The details tab of EditProfileActivity: loads the user's names, hourly rate, country and summary
 * (User/get_account_details) and saves them (User/update_account_details). Saved names are also
 * stored in the preferences fname/lname that the drawer header shows.
 */
public class AccountDetailsFragment extends Fragment {
    /**
     * Read once in onCreateView and used in both requests; "0" when no user_id is stored.
     */
    private String user_id;
    private EditText fname, lname, hourly_rate, country, summary;
    private Button savedetails;
    /**
     * The progress dialog of the request in flight, created by showProgressDialog and dismissed by
     * hideProgressDialog.
     */
    Dialog mDialog;

    public AccountDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_details, container, false);

        fname = (EditText) view.findViewById(R.id.fname);
        lname = (EditText) view.findViewById(R.id.lname);
        hourly_rate = (EditText) view.findViewById(R.id.hourly_rate);
        country = (EditText) view.findViewById(R.id.country);
        summary = (EditText) view.findViewById(R.id.summary);
        savedetails = (Button) view.findViewById(R.id.savedetails);
        savedetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDetails();
            }
        });

        // Read before getDetails, because the request body needs it.
        user_id = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("user_id", "0");
        // The details are fetched again each time the view is created.
        getDetails();
        return view;
    }

    private void getDetails() {
        Map<String, String> params = new HashMap<>();
        params.put("secret_key", getString(R.string.AUTH_KEY));
        params.put("user_id", user_id);
        send("User/get_account_details", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Each of the five keys must be present, or getString throws and the error
                    // dialog shows in place of the partly filled form.
                    if (response.getString("status").equals("SUCCESS")) {
                        fname.setText(response.getString("fname"));
                        lname.setText(response.getString("lname"));
                        hourly_rate.setText(response.getString("hourly_rate"));
                        country.setText(response.getString("country"));
                        summary.setText(response.getString("summary"));
                    } else {
                        showNetworkError();
                    }
                } catch (JSONException e) {
                    showNetworkError();
                }
            }
        });
    }

    private void saveDetails() {
        // Trimmed and kept final, so that the callback stores exactly what was sent.
        final String first = fname.getText().toString().trim();
        final String last = lname.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        params.put("secret_key", getString(R.string.AUTH_KEY));
        params.put("user_id", user_id);
        params.put("fname", first);
        params.put("lname", last);
        params.put("hourly_rate", hourly_rate.getText().toString().trim());
        params.put("country", country.getText().toString().trim());
        // Every field is trimmed, and an empty one is sent as "".
        params.put("summary", summary.getText().toString().trim());
        send("User/update_account_details", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("status").equals("SUCCESS")) {
                        // The drawer header of every screen reads these when it is built.
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                                .putString("fname", first).putString("lname", last).commit();
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("Account Details")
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
                // Without an activity, both hideProgressDialog and the callers' dialogs would
                // fail, so a late reply is dropped.
                if (getActivity() != null) {
                    hideProgressDialog();
                    listener.onResponse(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors after the fragment has left are dropped for the same reason.
                if (getActivity() != null) {
                    hideProgressDialog();
                    showNetworkError();
                }
            }
        });
        // Each try may take up to 50000 ms, with up to 3 retries at Volley's default backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // getActivity is needed here as the context for the shared queue, so send must run while
        // the fragment is attached.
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
                        // Called on the fragment, so a result with request code 1 comes back to
                        // this fragment.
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
        // The current orientation is held while the dialog is up, so a rotation does not recreate
        // the screen during the request.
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
        // The null check covers a reply that arrives when no dialog was shown, as when send
        // started while the activity was finishing.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
