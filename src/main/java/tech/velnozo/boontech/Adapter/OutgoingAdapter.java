/*
 * Lists the employer's escrows, one map per outgoinglist row, with the project name opening the
 * project and a Release button for funded escrows. A tap on Release asks for confirmation, then
 * releaseEscrow posts to Escrow/release behind a modal progress dialog that also holds the
 * screen's orientation. The reply chooses the dialog shown next. On SUCCESS the only way out of
 * the dialog is Okay, which hands control back to the host activity through escrowReleased. The
 * request and the dialogs share mDialog and the activity field.
 */
package tech.velnozo.boontech.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tech.velnozo.boontech.Activity.FinanceActivity;
import tech.velnozo.boontech.Activity.ProjectDetailsActivity;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.Helper.MySingleton;
import tech.velnozo.boontech.R;

/**
 * The employer's escrow rows on the finance screen, like IncomingAdapter's. An escrow with status
 * "1" can be released to the freelancer from its row (Escrow/release), after which
 * FinanceActivity.escrowReleased() reloads the list. The host activity must be FinanceActivity.
 */
public class OutgoingAdapter extends BaseAdapter {

    /**
     * Rows are read by position; the adapter does not change them itself.
     */
    public ArrayList<HashMap<String, String>> list;
    Activity activity;
    /**
     * The progress dialog of the request in flight; showProgressDialog replaces it and
     * hideProgressDialog dismisses it.
     */
    Dialog mDialog;

    public OutgoingAdapter(Activity activity, ArrayList<HashMap<String, String>> list) {
        super();
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Groups the row's views for one getView call; a new holder is made each time and is not kept
     * on the row.
     */
    public class ViewHolder {
        TextView proj_name, amount, user_name, escrow_status;
        Button release;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // A new row is inflated on every call, so a listener set on an earlier row never leaks
        // into this one.
        convertView = inflater.inflate(R.layout.outgoinglist, null);
        ViewHolder holder = new ViewHolder();

        holder.proj_name = (TextView) convertView.findViewById(R.id.proj_name);
        holder.amount = (TextView) convertView.findViewById(R.id.amount);
        holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
        holder.escrow_status = (TextView) convertView.findViewById(R.id.escrow_status);
        holder.release = (Button) convertView.findViewById(R.id.release);

        final HashMap<String, String> map = list.get(position);

        holder.proj_name.setText(map.get(Constant.PROJECT_NAME));
        holder.proj_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ProjectDetailsActivity.class);
                // Escrow rows carry the project id under PROJECT_ID, passed on under the same
                // extra name the project screens use.
                intent.putExtra("project_master_id", map.get("PROJECT_ID"));
                activity.startActivity(intent);
            }
        });
        holder.amount.setText("$ " + map.get("AMOUNT"));
        holder.user_name.setText("To " + map.get("USER_NAME"));

        String escrow_status = map.get("ESCROW_STATUS");
        // Only status "1" shows Release and gives it a listener; for other statuses this code
        // leaves the button as the layout defines it.
        if (escrow_status.equals("1")) {
            holder.escrow_status.setText("Fund in Escrow");
            holder.release.setVisibility(View.VISIBLE);
            holder.release.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is sent until Yes is tapped; Not Now only closes the dialog.
                    new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Confirm")
                            .setContentText("Do you want to release this escrow to the freelancer?")
                            .setConfirmText("Yes")
                            .setCancelText("Not Now")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    releaseEscrow(map.get("ESCROW_ID"));
                                }
                            })
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            }).show();
                }
            });
        }
        // Statuses other than "1", "2" and "3" leave the status text as the layout sets it.
        if (escrow_status.equals("2")) {
            holder.escrow_status.setText("Escrow Released");
        }
        if (escrow_status.equals("3")) {
            holder.escrow_status.setText("Escrow Cancelled");
        }
        return convertView;
    }

    /** SUCCESS shows a dialog whose Okay calls escrowReleased; ALREADY_RELEASE shows a warning. */
    private void releaseEscrow(String escrow_id) {
        HashMap<String, String> values = new HashMap<>();
        values.put("secret_key", activity.getString(R.string.AUTH_KEY));
        values.put("user_id", PreferenceManager.getDefaultSharedPreferences(activity).getString("user_id", "0"));
        values.put("escrow_id", escrow_id);

        // The dialog is shown only while the activity is not finishing, and it is hidden under the
        // same check.
        if (!activity.isFinishing()) {
            showProgressDialog();
        }
        JsonObjectRequest jor = new JsonObjectRequest(Request.Method.POST, activity.getString(R.string.SERVER_URL) + "Escrow/release",
                new JSONObject(values), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!activity.isFinishing()) {
                        hideProgressDialog();
                    }
                    // A reply without status or msg throws here and goes to the JSONException
                    // branch below.
                    String status = response.getString("status");
                    if (status.equals("SUCCESS")) {
                        SweetAlertDialog alertDialog = new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE);
                        alertDialog.setTitleText("Escrow Released");
                        alertDialog.setContentText(response.getString("msg"));
                        alertDialog.setConfirmText("Okay");
                        // Dismissing and then calling escrowReleased needs the host to be a
                        // FinanceActivity, or the cast fails.
                        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                ((FinanceActivity) activity).escrowReleased();
                            }
                        });
                        // The dialog cannot be closed by back or an outside tap, so escrowReleased
                        // is reached only through Okay.
                        alertDialog.setCancelable(false);
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();
                    } else if (status.equals("ALREADY_RELEASE")) {
                        new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Escrow Already Released")
                                .setContentText(response.getString("msg"))
                                .setConfirmText("Okay")
                                .show();
                    } else {
                        // Any other status is reported with the same dialog as a failed
                        // connection.
                        showNetworkError();
                    }
                } catch (JSONException e) {
                    // The progress dialog must be hidden on this path too, or it would stay up and
                    // keep the orientation held.
                    if (!activity.isFinishing()) {
                        hideProgressDialog();
                    }
                    showNetworkError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!activity.isFinishing()) {
                    hideProgressDialog();
                }
                showNetworkError();
            }
        });
        // Each try may take up to 50000 ms, with up to 3 retries at Volley's default backoff.
        jor.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the shared MySingleton queue; Volley delivers both listeners on the main
        // thread, where the dialogs are shown.
        MySingleton.getInstance(activity).addToRequestQueue(jor);
    }

    private void showNetworkError() {
        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Network Error")
                .setContentText("Please check your your internet connection.")
                .setConfirmText("Settings")
                .setCancelText("Okay")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        // Opens the system settings screen with request code 1.
                        activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                }).show();
    }

    private void showProgressDialog() {
        // The orientation is held for as long as the dialog is up, so a rotation does not restart
        // the activity in the middle of the request.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        mDialog = new Dialog(activity);
        mDialog.setCancelable(false);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.custom_progress_dialog);
        mDialog.show();
    }

    private void hideProgressDialog() {
        // Returning to UNSPECIFIED lets the screen rotate again.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // mDialog is dismissed with no null check, so this relies on showProgressDialog having run
        // first.
        mDialog.dismiss();
    }
}
