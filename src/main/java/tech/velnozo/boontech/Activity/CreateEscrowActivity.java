/*
 * Lets an employer fund an escrow for one of their awarded projects. On open, getProjects asks
 * Escrow/awarded_projects for the list and fills a spinner, while projectIds keeps the matching
 * ids in the same order. submitForm checks the form and posts the chosen project, amount and
 * description to Escrow/create. On SUCCESS it shows the server message and, once the user
 * confirms, returns a result and closes. Both calls go through send, which shows a blocking
 * progress dialog, hides it before passing the reply on, and turns transport errors into the
 * network error dialog. No projects leads to a dialog that closes the screen.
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.velnozo.boontech.Helper.MySingleton;
import tech.velnozo.boontech.R;

/**
 * Funds an escrow from the wallet (Escrow/create) for one of the employer's awarded projects
 * (Escrow/awarded_projects). Answers FinanceActivity with RESULT_OK and created "YES".
 */
public class CreateEscrowActivity extends AppCompatActivity {
    /**
     * Read from the default preferences, with "0" when no user is stored, and sent with both
     * requests.
     */
    private String user_id;
    /**
     * Spinner entries are project names; the entry at position i belongs to projectIds.get(i).
     */
    private Spinner project;
    private EditText amount, description;
    private Button createescrow;
    private ImageView back;
    /**
     * Filled only by getProjects, in the same order as the spinner names. It stays empty until a
     * SUCCESS reply arrives, which is what blocks submitForm.
     */
    private ArrayList<String> projectIds = new ArrayList<>();
    /**
     * Blocking progress dialog, replaced by showProgressDialog and dismissed by hideProgressDialog
     * around each request.
     */
    Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_escrow);

        user_id = PreferenceManager.getDefaultSharedPreferences(this).getString("user_id", "0");
        project = (Spinner) findViewById(R.id.project);
        amount = (EditText) findViewById(R.id.amount);
        description = (EditText) findViewById(R.id.description);
        createescrow = (Button) findViewById(R.id.createescrow);
        createescrow.setOnClickListener(new View.OnClickListener() {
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
        // Projects are requested as soon as the screen opens, so the spinner stays empty until the
        // reply comes back.
        getProjects();
    }

    /**
     * The reply's projects field holds a JSON array as a string. Each element needs project_id and
     * project_name, and a missing one ends in the network error dialog.
     */
    private void getProjects() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("secret_key", getString(R.string.AUTH_KEY));
        params.put("user_id", user_id);
        send("Escrow/awarded_projects", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("status");
                    if (status.equals("SUCCESS")) {
                        // The array is parsed from the field's string value, so both a string and
                        // a nested array are accepted.
                        JSONArray projects = new JSONArray(response.getString("projects"));
                        ArrayList<String> names = new ArrayList<>();
                        for (int i = 0; i < projects.length(); i++) {
                            // Ids and names are appended at the same index, which keeps spinner
                            // position and projectIds in step.
                            projectIds.add(projects.getJSONObject(i).getString("project_id"));
                            names.add(projects.getJSONObject(i).getString("project_name"));
                        }
                        // Setting the adapter selects the first project, so a submit without
                        // touching the spinner uses index 0.
                        project.setAdapter(new ArrayAdapter<String>(CreateEscrowActivity.this,
                                android.R.layout.simple_spinner_dropdown_item, names));
                    } else if (status.equals("NO_PROJECTS")) {
                        // With nothing awarded there is nothing to fund, so confirming this dialog
                        // closes the screen.
                        SweetAlertDialog dialog = new SweetAlertDialog(CreateEscrowActivity.this, SweetAlertDialog.WARNING_TYPE);
                        dialog.setTitleText("No Awarded Project");
                        dialog.setContentText("An escrow can be created for a project you have awarded.");
                        dialog.setConfirmText("Okay");
                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                finish();
                            }
                        });
                        // Back and outside taps cannot dismiss the dialog, so the only way out is
                        // the button, which finishes the screen.
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    } else {
                        // Any other status, or a missing status (which throws), is reported as a
                        // network error.
                        showNetworkError();
                    }
                } catch (JSONException e) {
                    showNetworkError();
                }
            }
        });
    }

    private void submitForm() {
        // Nothing can be sent before a project list has loaded, so the click is ignored without a
        // message.
        if (projectIds.isEmpty()) {
            return;
        }
        // Only emptiness is checked here. The value itself is judged by the server, which answers
        // INVALID_AMOUNT or NOT_ENOUGH_BALANCE.
        if (amount.getText().toString().trim().isEmpty()) {
            amount.setError("Invalid amount");
            amount.requestFocus();
            return;
        }
        if (description.getText().toString().trim().isEmpty()) {
            description.setError("Description is required");
            description.requestFocus();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("secret_key", getString(R.string.AUTH_KEY));
        params.put("user_id", user_id);
        // The spinner position picks the id from the parallel list; choosing the third name sends
        // projectIds.get(2).
        params.put("project_id", projectIds.get(project.getSelectedItemPosition()));
        params.put("amount", amount.getText().toString().trim());
        params.put("escrow_description", description.getText().toString().trim());
        send("Escrow/create", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("status");
                    if (status.equals("SUCCESS")) {
                        // Success carries a server msg that is shown as the dialog text.
                        SweetAlertDialog dialog = new SweetAlertDialog(CreateEscrowActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                        dialog.setTitleText("Escrow Created");
                        dialog.setContentText(response.getString("msg"));
                        dialog.setConfirmText("Okay");
                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                // The result is set only when the user confirms the success
                                // dialog, right before finishing.
                                setResult(RESULT_OK, new Intent().putExtra("created", "YES"));
                                finish();
                            }
                        });
                        // The dialog cannot be dismissed without confirming, so the result is
                        // always set after a SUCCESS.
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    } else if (status.equals("NOT_ENOUGH_BALANCE") || status.equals("INVALID_AMOUNT")) {
                        // These two statuses are refusals, not faults, so the server's msg is
                        // shown and the form stays open for another try.
                        new SweetAlertDialog(CreateEscrowActivity.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Escrow Not Created")
                                .setContentText(response.getString("msg"))
                                .show();
                    } else {
                        // Any other status, or a reply without status or msg (which throws), falls
                        // back to the network error dialog.
                        showNetworkError();
                    }
                } catch (JSONException e) {
                    showNetworkError();
                }
            }
        });
    }

    /** Posts the params with the progress dialog up. */
    private void send(String path, Map<String, String> params, final Response.Listener<JSONObject> listener) {
        // No dialog is shown while the activity is finishing; the same guard protects each hide in
        // the callbacks.
        if (!isFinishing()) {
            showProgressDialog();
        }
        // The params map becomes the JSON body of a POST to SERVER_URL plus path.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                getString(R.string.SERVER_URL) + path, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The progress dialog is hidden before the caller's listener runs, so
                        // listeners never need to hide it, even on a JSONException.
                        if (!isFinishing()) {
                            hideProgressDialog();
                        }
                        // Only successful HTTP replies reach the caller; its listener decides by
                        // the status field.
                        listener.onResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isFinishing()) {
                    hideProgressDialog();
                }
                // Transport failures never reach the caller's listener; they end here in the
                // shared error dialog.
                showNetworkError();
            }
        });
        // A 50-second timeout with up to 3 retries allows four attempts per request.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request joins the shared queue held by MySingleton.
        MySingleton.getInstance(CreateEscrowActivity.this).addToRequestQueue(jsonObjReq);
    }

    /**
     * "Settings" opens the system settings screen, and "Okay" only dismisses the dialog.
     */
    private void showNetworkError() {
        new SweetAlertDialog(CreateEscrowActivity.this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Network Error")
                .setContentText("Please check your your internet connection.")
                .setConfirmText("Settings")
                .setCancelText("Okay")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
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
                })
                .show();
    }

    /**
     * The current orientation is pinned so a rotation cannot recreate the activity while a request
     * runs.
     */
    private void showProgressDialog() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // The dialog cannot be cancelled, so only hideProgressDialog removes it.
        mDialog = new Dialog(this);
        mDialog.setCancelable(false);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.custom_progress_dialog);
        mDialog.show();
    }

    /**
     * The orientation lock is released before the dialog is dismissed.
     */
    private void hideProgressDialog() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mDialog.dismiss();
    }
}
