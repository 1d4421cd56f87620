/*
 * Builds each row fresh from one map of string fields and reads the signed-in user's id from
 * default preferences on every call. That id decides what the row reveals: the proposal only for
 * the bid's freelancer or the project's employer, and the action buttons only for the employer.
 * Shortlist posts at once while award asks for confirmation first; both go through post, which
 * sends the user, project and bid ids and on SUCCESS calls back into the host, so the activity
 * given to the constructor must be a BidPlaceActivity. The fields user_id and mDialog are shared
 * between getView, post and the progress helpers.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tech.velnozo.boontech.Activity.BidPlaceActivity;
import tech.velnozo.boontech.Activity.MessageDetailsInstantActivity;
import tech.velnozo.boontech.Activity.PublicProfileFreelancerActivity;
import tech.velnozo.boontech.Helper.CircleTransform;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.Helper.MySingleton;
import tech.velnozo.boontech.R;

/**
 * Bid rows of AllBidFragment and SortlistedBidFragment, as BidAdapter2's plus the shortlist mark
 * (IS_SORT "1") and the NOTE. The project's employer can message a bidder, shortlist a bid
 * (Bid/shortlist) and award it (Bid/awarded) while bidding is open; after either the host
 * BidPlaceActivity reloads the list.
 */
public class BidAdapter extends BaseAdapter {
    /**
     * Host used for inflation, preferences, dialogs and starting screens, and cast to
     * BidPlaceActivity when a post succeeds.
     */
    Activity activity;
    /**
     * Every key read in getView must be present in each map; a null value throws at the first
     * equals, isEmpty or parseFloat that reads it.
     */
    public ArrayList<HashMap<String, String>> list;
    /**
     * Written by each getView and read by post; a row's button exists only after getView ran, so
     * the id is set by then.
     */
    String user_id;
    /**
     * Shared by showProgressDialog and hideProgressDialog; the most recent show replaces it.
     */
    Dialog mDialog;

    public BidAdapter(Activity activity, ArrayList<HashMap<String, String>> list) {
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
        // The row id is the position, not the bid id, so it changes whenever the list is reordered
        // or reloaded.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HashMap<String, String> map = list.get(position);
        // Each call inflates a new row and ignores convertView, so no earlier row's visibility or
        // listeners carry over; the branches below only change what differs from the layout's own
        // state.
        convertView = activity.getLayoutInflater().inflate(R.layout.bidlist, null);
        user_id = PreferenceManager.getDefaultSharedPreferences(activity).getString("user_id", "0");

        ImageView profile_pic = (ImageView) convertView.findViewById(R.id.profile_pic);
        TextView username = (TextView) convertView.findViewById(R.id.username);
        RatingBar ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
        TextView awardedtext = (TextView) convertView.findViewById(R.id.awardedtext);
        TextView sortmark = (TextView) convertView.findViewById(R.id.sortmark);
        TextView proposal = (TextView) convertView.findViewById(R.id.proposal);
        TextView note = (TextView) convertView.findViewById(R.id.note);
        Button shortlist = (Button) convertView.findViewById(R.id.shortlist);
        Button messageFree = (Button) convertView.findViewById(R.id.messageFree);
        Button award = (Button) convertView.findViewById(R.id.award);

        username.setText(map.get(Constant.FREELANCER_NAME));
        // Throws NumberFormatException if the rating is empty or not a number; "4.5", for example,
        // sets four and a half stars.
        ratingBar.setRating(Float.parseFloat(map.get("FREELANCER_RATING")));
        ((TextView) convertView.findViewById(R.id.amt)).setText("$" + map.get(Constant.BID_AMOUNT));
        ((TextView) convertView.findViewById(R.id.amt_days)).setText(" in " + map.get("BID_TIME") + " days");
        proposal.setText(map.get("BID_PROPOSAL"));

        // As in BidAdapter2: "1" Awaiting, "2" Awarded, any other status no label.
        if (map.get("BID_STATUS").equals("1")) {
            awardedtext.setVisibility(View.VISIBLE);
            awardedtext.setText("Awaiting");
        } else if (map.get("BID_STATUS").equals("2")) {
            awardedtext.setVisibility(View.VISIBLE);
            awardedtext.setText("Awarded");
        }
        // IS_SORT "1" marks a shortlisted bid; any other value leaves the mark as the layout has
        // it.
        if (map.get(Constant.IS_SORT).equals("1")) {
            sortmark.setVisibility(View.VISIBLE);
        }
        // An empty NOTE leaves the note view as laid out; a non-empty one is filled in and shown.
        if (!map.get(Constant.NOTE).isEmpty()) {
            note.setText(map.get(Constant.NOTE));
            note.setVisibility(View.VISIBLE);
        }

        // The proposal shows to the bidding freelancer and the employer only.
        boolean employer = map.get("EMPLOYER_ID").equals(user_id);
        // Example: with signed-in user 7, employer 3 and freelancer 7 the proposal stays; with
        // user 9 it is removed.
        if (!employer && !map.get(Constant.FREELANCER_ID).equals(user_id)) {
            proposal.setVisibility(View.GONE);
        }
        // The employer messages any bidder, shortlists a bid not yet shortlisted and awards while
        // the project is bidding (status 1) and its time is not over.
        if (employer) {
            messageFree.setVisibility(View.VISIBLE);
            // A bid already marked shortlisted gets no shortlist button, so the employer cannot
            // post it a second time from this row.
            if (!map.get(Constant.IS_SORT).equals("1")) {
                shortlist.setVisibility(View.VISIBLE);
            }
            // DAY_LEFT is compared with the exact text "Over"; for example, PROJECT_STATUS "1"
            // with DAY_LEFT "3" shows award, while "Over" or any other project status hides it.
            if (map.get("PROJECT_STATUS").equals("1") && !map.get(Constant.DAY_LEFT).equals("Over")) {
                award.setVisibility(View.VISIBLE);
            }
        }

        String picture = map.get("FREELANCER_PICTURE");
        // With no picture name the layout's image stays; otherwise the image is loaded, cropped to
        // a circle, and the profile drawable stands in while loading and on error.
        if (!picture.isEmpty()) {
            Picasso.with(activity)
                    .load("https://app.example/profile_image/" + picture)
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.profile)
                    .error(R.drawable.profile)
                    .into(profile_pic);
        }

        // One listener shared by picture and name opens the bidder's public profile.
        View.OnClickListener profile = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, PublicProfileFreelancerActivity.class);
                i.putExtra("user_id", map.get(Constant.FREELANCER_ID));
                activity.startActivity(i);
            }
        };
        profile_pic.setOnClickListener(profile);
        username.setOnClickListener(profile);

        messageFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message screen receives the bidder as recipient along with the project and
                // bid the conversation refers to.
                Intent intent = new Intent(activity, MessageDetailsInstantActivity.class);
                intent.putExtra("to_id", map.get(Constant.FREELANCER_ID));
                intent.putExtra("project_id", map.get("PROJECT_ID"));
                intent.putExtra("bid_id", map.get("BID_ID"));
                activity.startActivity(intent);
            }
        });

        shortlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shortlisting posts immediately, without a confirmation step.
                post("Bid/shortlist", map);
            }
        });

        award.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Awarding goes through a yes/no alert; only Yes posts, and No just closes it.
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Confirm")
                        .setContentText("Do you want to award the bid?")
                        .setConfirmText("Yes")
                        .setCancelText("No")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                post("Bid/awarded", map);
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

        return convertView;
    }

    /**
     * Posts the employer's action on the row's bid; on SUCCESS the host reloads the list.
     */
    private void post(String path, HashMap<String, String> map) {
        // Request body for both actions; user_id is the signed-in user, who is the employer, since
        // only the employer sees these buttons.
        Map<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("secret_key", activity.getString(R.string.AUTH_KEY));
        jsonParams.put("user_id", user_id);
        jsonParams.put("project_id", map.get("PROJECT_ID"));
        jsonParams.put("bid_id", map.get("BID_ID"));

        // No dialog is shown on a host that is already closing.
        if (!activity.isFinishing()) {
            showProgressDialog();
        }
        JsonObjectRequest sr = new JsonObjectRequest(Request.Method.POST, activity.getString(R.string.SERVER_URL) + path,
                new JSONObject(jsonParams), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The dialog is closed before the body is read, so it closes on every outcome of
                // the try below.
                if (!activity.isFinishing()) {
                    hideProgressDialog();
                }
                try {
                    // On SUCCESS the host reloads the list; the cast throws ClassCastException if
                    // the adapter was built with any other activity.
                    if (response.getString("status").equals("SUCCESS")) {
                        ((BidPlaceActivity) activity).bidUpdated();
                    } else {
                        // Any other status, or a missing "status", is shown as a network error and
                        // the list is not reloaded.
                        showNetworkError();
                    }
                } catch (JSONException e) {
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
        // 50 s first timeout and up to 3 retries with the default backoff, so a slow server can
        // receive the same shortlist or award more than once.
        sr.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(activity).addToRequestQueue(sr);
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
                        // Opens system settings through the host, so result code 1 is delivered to
                        // the host activity.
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

    private void showProgressDialog() {
        // Locks the host's current orientation while the request runs; anything other than
        // portrait is locked as landscape.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // The dialog is attached to the host activity and cannot be cancelled, so only
        // hideProgressDialog closes it.
        mDialog = new Dialog(activity);
        mDialog.setCancelable(false);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.custom_progress_dialog);
        mDialog.show();
    }

    private void hideProgressDialog() {
        // Releases the host's orientation lock, then dismisses; mDialog is null until
        // showProgressDialog has run once.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mDialog.dismiss();
    }
}
