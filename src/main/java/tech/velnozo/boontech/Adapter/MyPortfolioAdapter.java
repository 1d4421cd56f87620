/*
 * Shows a grid of portfolio items, each a HashMap, as an image with a delete control, and deletes
 * an item on the server after the user confirms. An item of type "1" loads its named image from
 * the portfolio folder; other types show the portfolio drawable, and both are cropped to a circle.
 * After confirmation, the adapter locks the screen orientation, shows a non-cancelable progress
 * dialog and posts a JSON request through the Volley queue. A SUCCESS status removes the row,
 * refreshes the grid and calls MyPortfolioActivity's noImages when the grid is empty. A different
 * status, an unreadable reply or a network error instead hides the dialog and shows an alert that
 * offers the system Settings.
 */
package tech.velnozo.boontech.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tech.velnozo.boontech.Activity.MyPortfolioActivity;
import tech.velnozo.boontech.Helper.CircleTransform;
import tech.velnozo.boontech.Helper.MySingleton;
import tech.velnozo.boontech.R;

public class MyPortfolioAdapter extends BaseAdapter {
    Activity activity;
    public ArrayList<HashMap<String, String>> list;
    /**
     * Set by showProgressDialog and dismissed by hideProgressDialog, so hideProgressDialog relies
     * on showProgressDialog having run first.
     */
    Dialog mDialog;
    /**
     * Reread from the default SharedPreferences on every getView call and sent with each delete.
     * It is "0" when no user_id is stored.
     */
    private String user_id;

    public MyPortfolioAdapter(Activity activity, ArrayList<HashMap<String, String>> list) {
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
        // The position doubles as the id, so ids change after a row is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final HashMap<String, String> map = list.get(position);
        LayoutInflater inflater = activity.getLayoutInflater();
        ViewHolder holder=new ViewHolder();

        // A new grid cell is inflated on every call; convertView is not reused.
        convertView = inflater.inflate(R.layout.myportfoliogrid, null);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        user_id = sharedPreferences.getString("user_id", "0");

        holder.imageview1= convertView.findViewById(R.id.imageview1);
        holder.delete= convertView.findViewById(R.id.delete);

        // TYPE "1" marks an image item whose IMAGE_NAME is appended to the portfolio image path;
        // an empty name loads nothing. Other types load the local portfolio drawable through
        // Picasso so that it is cropped to a circle like the real images.
        if (map.get("TYPE").equals("1")){
            if(!map.get("IMAGE_NAME").isEmpty()){
                String url = "https://app.example/portfolio/" + map.get("IMAGE_NAME");
                Picasso.with(activity).load(url).transform(new CircleTransform()).placeholder(R.drawable.portfolio)
                        .error(R.drawable.portfolio).into(holder.imageview1);
            }
        }else {
            Picasso.with(activity).load(R.drawable.portfolio).transform(new CircleTransform()).placeholder(R.drawable.portfolio)
                    .error(R.drawable.portfolio).into(holder.imageview1);
        }

        // Delete only asks for confirmation; only the confirm button below sends the request.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Delete Portfolio")
                        .setContentText("Are you sure that you want to delete this image?")
                        .setConfirmText("Okay")
                        .setCancelText("Cancel")
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();

                                // The dialog is shown only while the activity is not finishing,
                                // because a dialog needs a live window.
                                if (!activity.isFinishing()) {
                                    showProgressDialog();
                                }

                                // The endpoint is the SERVER_URL string resource plus
                                // user/delete_portfolio, and the AUTH_KEY resource is sent as
                                // secret_key.
                                String url = activity.getString(R.string.SERVER_URL) + "user/delete_portfolio";
                                String secret_key = activity.getString(R.string.AUTH_KEY);

                                // The request body is a JSON object with three string fields:
                                // secret_key, user_id and this item's PORTFOLIO_ID.
                                final HashMap<String, String> params = new HashMap<String, String>();
                                params.put("secret_key", secret_key);
                                params.put("user_id", user_id);
                                params.put("portfolio_id", map.get("PORTFOLIO_ID"));

                                // Volley sends this as a JSON POST and delivers both listeners on
                                // the main thread, which is why they can touch views and dialogs
                                // directly.
                                JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
                                        new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {

                                                // The dialog is hidden before the status is read, so
                                                // every parsed or unparsed reply restores the
                                                // orientation and clears the dialog.
                                                if (!activity.isFinishing()) {
                                                    hideProgressDialog();
                                                }

                                                Log.e("Response", response.toString());
                                                try {

                                                    // getString throws JSONException when the status key
                                                    // is missing, which falls into the catch below with
                                                    // the same alert.
                                                    if (response.getString("status").equals("SUCCESS")) {
                                                        // position is the value captured when this cell was
                                                        // built, and remove(Object) drops the first entry
                                                        // equal to that map.
                                                        list.remove(list.get(position));
                                                        // Redraws the grid from the shortened list; getCount
                                                        // now returns the smaller size.
                                                        notifyDataSetChanged();

                                                        if (!activity.isFinishing()) {
                                                            hideProgressDialog();
                                                        }

                                                        // When the last item has been removed, the host is
                                                        // told through noImages, but only if it is a
                                                        // MyPortfolioActivity. Any other host gets no
                                                        // notice.
                                                        if (list.size()==0){
                                                            if (activity instanceof MyPortfolioActivity){
                                                                ((MyPortfolioActivity) activity).noImages();
                                                            }
                                                        }

                                                    }else {

                                                        Log.e("Response", response.toString());

                                                        // Any status other than SUCCESS shows the same alert
                                                        // as a network failure.
                                                        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                                                .setTitleText("Network Error")
                                                                .setContentText("Please check your your internet connection.")
                                                                .setConfirmText("Settings")
                                                                .setCancelText("Okay")
                                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                                    @Override
                                                                    public void onClick(SweetAlertDialog sDialog) {
                                                                        sDialog.dismissWithAnimation();
                                                                        // Opens the system settings screen with request code
                                                                        // 1, so the host's onActivityResult receives that
                                                                        // code when the user returns.
                                                                        activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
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

                                                } catch (JSONException e) {
                                                    Log.e("Response", e.toString());
                                                    e.printStackTrace();

                                                    // A reply whose status cannot be read shows the same
                                                    // alert as a network failure.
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
                                                            })
                                                            .show();
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // Runs on a timeout or a connection or HTTP failure. It
                                        // hides the dialog first, then offers the settings
                                        // shortcut.
                                        Log.e("Response", error.toString());
                                        error.printStackTrace();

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
                                                })
                                                .show();
                                    }
                                });

                                // Waits up to 40000 ms with zero retries, so each confirmed delete
                                // is posted exactly once. The backoff multiplier has no effect
                                // when there are no retries.
                                stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000,
                                        0,
                                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                                // The call returns at once; the listeners above run later, after
                                // the reply arrives or the request fails.
                                MySingleton.getInstance(activity).addToRequestQueue(stringRequest);
                            }
                        })
                        .show();
            }
        });

        return convertView;
    }

    /**
     * Locks the activity to its current orientation so the screen cannot rotate while a request is
     * pending. It then shows a non-cancelable dialog with a transparent window background and the
     * custom progress layout.
     */
    private void showProgressDialog() {

        // Only portrait is kept as portrait; any other reported orientation, including square or
        // undefined, is locked to landscape.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        mDialog = new Dialog(activity);
        // Back presses and outside taps cannot close the dialog; only hideProgressDialog does.
        mDialog.setCancelable(false);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.custom_progress_dialog);
        mDialog.show();
    }

    /**
     * Returns orientation control to the system and dismisses the dialog that showProgressDialog
     * last created.
     */
    private void hideProgressDialog() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mDialog.dismiss();
    }

    public class ViewHolder {
        TextView delete;
        ImageView imageview1;
    }
}
