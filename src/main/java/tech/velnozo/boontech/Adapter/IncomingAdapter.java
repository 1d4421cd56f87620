/*
 * Lists escrow payments as rows showing project name, amount and a status label, and lets a funded
 * escrow be cancelled from its row. getView maps ESCROW_STATUS codes "1", "2" and "3" to labels.
 * Only code "1" shows the cancel button, which asks for confirmation and then calls cancelEscrow.
 * cancelEscrow posts the row's ids and amount through Volley, brackets the call with
 * showProgressDialog and hideProgressDialog, and reports success, an already released escrow, or a
 * failure in a SweetAlertDialog. Success leads to FinanceActivity.escrowCancelled, so the host
 * must be a FinanceActivity.
 */
package tech.velnozo.boontech.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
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

public class IncomingAdapter extends BaseAdapter {

    public ArrayList<HashMap<String, String>> list;
    Activity activity;
    /**
     * Progress dialog shared by the show and hide helpers. Only showProgressDialog sets it, so a
     * hide must come after a show.
     */
    Dialog mDialog;

    public IncomingAdapter(Activity activity, ArrayList<HashMap<String, String>> list) {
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
     * getView looks up proj_name, amount, escrow_status and cancel; user_name and escrow_desc stay
     * null.
     */
    public class ViewHolder {
        TextView proj_name, amount, user_name, escrow_desc, escrow_status;
        ImageButton cancel;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        LayoutInflater inflater = activity.getLayoutInflater();

        // Each call inflates a new row and does not read convertView, so visibility and listeners
        // start from the layout's defaults for every position.
        convertView = inflater.inflate(R.layout.incominglist, null);
        holder = new ViewHolder();

        holder.proj_name = (TextView) convertView.findViewById(R.id.proj_name);
        holder.amount = (TextView) convertView.findViewById(R.id.amount);
        holder.escrow_status = (TextView) convertView.findViewById(R.id.escrow_status);
        holder.cancel = (ImageButton) convertView.findViewById(R.id.cancel);

        // The map is final so the click listeners below read this row's values when they run
        // later.
        final HashMap<String, String> map = list.get(position);

        holder.proj_name.setText(map.get(Constant.PROJECT_NAME));
        holder.proj_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ProjectDetailsActivity.class);
                // The project id comes from the "PROJECT_ID" key, the same value that cancelEscrow
                // sends.
                intent.putExtra("project_master_id", map.get("PROJECT_ID"));
                activity.startActivity(intent);
            }
        });
        // The amount is shown as stored after a "$ " prefix, so "250" displays as "$ 250"; no
        // number formatting is applied.
        holder.amount.setText("$ " + map.get("AMOUNT"));

        String escrow_status = map.get("ESCROW_STATUS");
        // escrow_status must be non-null, or this equals call throws. Any code other than 1, 2 or
        // 3 leaves the label and the cancel button as the layout defines them.
        if (escrow_status.equals("1")) {
            holder.escrow_status.setText("Fund in Escrow");
            holder.cancel.setVisibility(View.VISIBLE);

            holder.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the Yes button goes on to cancelEscrow; Not Now just closes the dialog.
                    new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Confirm")
                            .setContentText("Do you want to cancel this escrow?")
                            .setConfirmText("Yes")
                            .setCancelText("Not Now")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    // Arguments follow cancelEscrow's parameter order: freelancer,
                                    // employer, escrow, project, amount.
                                    cancelEscrow(map.get(Constant.FREELANCER_ID), map.get("EMPLOYER_ID"), map.get("ESCROW_ID"), map.get("PROJECT_ID"), map.get("AMOUNT"));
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

        if (escrow_status.equals("2")) {
            holder.escrow_status.setText("Escrow Released");
        }
        if (escrow_status.equals("3")) {
            holder.escrow_status.setText("Escrow Cancelled");
        }

        return convertView;
    }

    /**
     * Sends the cancellation as a JSON POST to the SERVER_URL resource plus "Escrow/cancel", with
     * the AUTH_KEY resource as secret_key. The request runs asynchronously, so this method returns
     * before any result dialog appears.
     */
    private void cancelEscrow(String freelancer_id, String emp_id, String escrow_id, String proj_id, String amt) {

        String url = activity.getString(R.string.SERVER_URL) + "Escrow/cancel";
        String auth_key = activity.getString(R.string.AUTH_KEY);


        HashMap<String, String> values = new HashMap<>();
        values.put("secret_key", auth_key);
        values.put("freelancer_id", freelancer_id);
        values.put("employer_id", emp_id);
        values.put("escrow_id", escrow_id);
        values.put("project_id", proj_id);
        values.put("amount", amt);

        // The dialog is skipped for a finishing activity, which avoids adding a window to an
        // activity that is closing. The same check guards each hide below.
        if (!activity.isFinishing()) {
            showProgressDialog();
        }

        // new JSONObject(values) turns each map entry into a top-level field of the request body.
        JsonObjectRequest jor = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(values), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("Response", response.toString());

                try {
                    // The dialog is closed before parsing, so it is gone even when a getString
                    // below throws.
                    if (!activity.isFinishing()) {
                        hideProgressDialog();
                    }

                    // A missing "status" field throws JSONException and lands in the catch, which
                    // shows the network error dialog.
                    String status = response.getString("status");

                    // There are three outcomes by status: "SUCCESS", "ALREADY_RELEASE", and any
                    // other value, which is reported as a network problem.
                    if (status.equals("SUCCESS")) {
                        String msg = response.getString("msg");
                        final SweetAlertDialog alertDialog = new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE);
                        alertDialog.setTitleText("Escrow Cancelled");
                        alertDialog.setContentText(msg);
                        alertDialog.setConfirmText("Okay");
                        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                ((FinanceActivity) activity).escrowCancelled();
                            }
                        });
                        // Back presses and outside taps cannot dismiss the success dialog, so the
                        // user must press Okay, which is the path to escrowCancelled.
                        alertDialog.setCancelable(false);
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();
                    } else if (status.equals("ALREADY_RELEASE")) {
                        String msg = response.getString("msg");
                        new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Escrow Already Released")
                                .setContentText(msg)
                                .setConfirmText("Okay")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                }).show();
                    } else {
                        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Network Error")
                                .setContentText("Please check your your internet connection.")
                                .setConfirmText("Settings")
                                .setCancelText("Okay")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        // Opens the system settings screen; request code 1 comes
                                        // back to the host activity's onActivityResult.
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
                } catch (JSONException e) {
                    // Reached when status or, for the two known statuses, msg is missing from the
                    // response.
                    Log.e("Response", e.toString());
                    if (!activity.isFinishing()) {
                        hideProgressDialog();
                    }

                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Network Error")
                            .setContentText("Please check your your internet connection.")
                            .setConfirmText("Settings")
                            .setCancelText("Okay")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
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
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this when the request fails, for example on a timeout or an error
                // HTTP status, after its retries are used up.
                Log.e("Response", error.toString());
                if (!activity.isFinishing()) {
                    hideProgressDialog();
                }

                new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Network Error")
                        .setContentText("Please check your your internet connection.")
                        .setConfirmText("Settings")
                        .setCancelText("Okay")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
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
        });

        // Uses a 50,000 ms initial socket timeout with up to 3 retries.
        jor.setRetryPolicy(new DefaultRetryPolicy(
                50000, //MY_SOCKET_TIMEOUT_MS
                3,
                1.0f));

        // Queued through MySingleton.getInstance(activity); the listeners above run later, when
        // the response or error arrives.
        MySingleton.getInstance(activity).addToRequestQueue(jor);
    }

    /**
     * Fixing the requested orientation to the one in use means rotating the device does not change
     * the configuration while the request is pending. hideProgressDialog sets it back to
     * unspecified.
     */
    private void showProgressDialog() {
        // Lock the current orientation while the dialog is shown
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        mDialog = new Dialog(activity);
        // Not cancelable, so the back key does not close it; only hideProgressDialog does.
        mDialog.setCancelable(false);
        // The transparent window background leaves only the custom_progress_dialog layout visible.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.custom_progress_dialog);
        mDialog.show();
    }

    /**
     * Must run after showProgressDialog, since it dismisses the mDialog set there. Releasing the
     * orientation lock lets the system choose the orientation again.
     */
    private void hideProgressDialog() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mDialog.dismiss();
    }

}
