/*
 * Binds bid rows, each a map of string fields, to list items showing the freelancer, rating,
 * amount, duration and proposal. For each row it picks which controls to show by comparing the
 * signed-in user's id with the row's freelancer and employer ids. The bid's two parties may
 * download its attachment through the system download manager, and the project's employer may
 * award the bid while the project is open. Awarding asks for confirmation, posts to the server
 * behind a progress dialog, and on success has the hosting ProjectDetailsActivity reload. Binding,
 * the award listener and the two dialog helpers share the user_id and mDialog fields.
 */
package tech.velnozo.boontech.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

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

import tech.velnozo.boontech.Activity.MessageDetailsInstantActivity;
import tech.velnozo.boontech.Activity.ProjectDetailsActivity;
import tech.velnozo.boontech.Activity.PublicProfileFreelancerActivity;
import tech.velnozo.boontech.Helper.CircleTransform;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.Helper.MySingleton;
import tech.velnozo.boontech.R;

/**
 * The adapter keeps the caller's list by reference and does not copy it, so each bind reads
 * whatever that list holds at that moment.
 */
public class BidAdapter2 extends RecyclerView.Adapter<BidAdapter2.OrderVh> {
    public ArrayList<HashMap<String, String>> list;
    Activity activity;

    /**
     * Re-read from the default shared preferences on every bind, and read again later by the award
     * listener when it builds the request body.
     */
    String user_id;
    /**
     * Assigned only by showProgressDialog and dismissed by hideProgressDialog, so hide must come
     * after a show. A second award started before the first one answers replaces the reference.
     */
    Dialog mDialog;



    /**
     * The activity is used for preferences, dialogs, Picasso, system services and starting other
     * screens.
     */
    public BidAdapter2(Activity activity, ArrayList<HashMap<String, String>> list) {
        this.activity = activity;
        this.list = list;
    }


    @Override
    public OrderVh onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bidlist2, parent, false);
        return new OrderVh(view);
    }





    @Override
    public void onBindViewHolder(final OrderVh holder, int position) {


        final HashMap<String, String> map = list.get(position);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Falls back to "0" when no id is stored, so rows match this user only if one of their ids
        // is also "0".
        user_id = preferences.getString("user_id","0");

        holder.messageFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MessageDetailsInstantActivity.class);

                intent.putExtra("to_id", map.get(Constant.FREELANCER_ID));
                intent.putExtra("project_id", map.get("PROJECT_ID"));
                intent.putExtra("bid_id", map.get("BID_ID"));
                activity.startActivity(intent);


            }
        });

        final String attachment = map.get("BID_ATTACHMENT_FILE");
        // The name is used both as the notification title and as the file name saved under
        // Downloads.
        final String attachment_name = map.get("BID_ATTACHMENT_NAME");



        // Only the bid's freelancer or the project's employer may see the attachment. Both id keys
        // must be present in the map, or equals is called on null and throws.
        if(map.get(Constant.FREELANCER_ID).equals(user_id) || map.get("EMPLOYER_ID").equals(user_id)){

            // An absent file can arrive as an empty string or the text "null", and either one
            // hides the link. The field itself must be non-null, because isEmpty is called on it
            // first.
            if(!attachment.isEmpty() && !attachment.equals("") && !attachment.equals(null) && !attachment.equals("null")) {
                holder.attachment.setText(attachment_name);
                holder.attachment.setVisibility(View.VISIBLE);
                holder.attachment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toast shows before the request is enqueued, so it appears even if
                        // enqueueing fails.
                        Toast.makeText(activity, "Your file is downloading..", Toast.LENGTH_LONG).show();

                        // The stored file name is appended to the URL as it is, without encoding.
                        String url = "https://app.example/bid_attachment/" + attachment;

                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                        request.setDescription("Please wait..The file is downloading..");
                        request.setTitle(attachment_name);

                        // Saves into the shared public Downloads folder under the bid's attachment
                        // name.
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, attachment_name);


                        // Keeps the notification visible after the download finishes, so the user
                        // can open the file from it.
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

// get download service and enqueue file
                        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                        manager.enqueue(request);

                    }
                });
            }else{
                holder.attachment.setVisibility(View.GONE);
            }

        }else{
            holder.attachment.setVisibility(View.GONE);
        }

        // Awarding goes through a confirmation dialog, and nothing is sent unless the user picks
        // Yes.
        holder.award.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Confirm")
                        .setContentText("Do you want to award the bid?")
                        .setConfirmText("Yes")
                        .setCancelText("No")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // The confirmation closes before the request starts, so the
                                // progress dialog is the only dialog left on screen.
                                sDialog.dismissWithAnimation();

                                //award the bid on the server
                                String url = activity.getString(R.string.SERVER_URL) + "Bid/awarded";
                                // The app's AUTH_KEY string resource is sent in the body as
                                // secret_key, next to the acting user, the project and the bid.
                                String AUTH_KEY = activity.getString(R.string.AUTH_KEY);

                                Map<String, String> jsonParams = new HashMap<String, String>();
                                jsonParams.put("secret_key", AUTH_KEY);
                                jsonParams.put("user_id", user_id);
                                jsonParams.put("project_id",map.get("PROJECT_ID"));
                                jsonParams.put("bid_id",map.get("BID_ID"));


                                // Skips the progress dialog while the activity is finishing. The
                                // response paths check the same flag before hiding it.
                                if (!activity.isFinishing()) {
                                    showProgressDialog();
                                }

                                // The string map becomes the JSON body of the POST. The reply must
                                // be a JSON object, or Volley routes it to the error listener.
                                JsonObjectRequest sr = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(jsonParams),
                                        new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                // The full reply is logged at error level on every
                                                // response.
                                                Log.e("Response", response.toString());
                                                try {
                                                    // Hiding first means the progress dialog and
                                                    // orientation lock are released on every outcome of
                                                    // a parsed reply.
                                                    if (!activity.isFinishing()) {
                                                        hideProgressDialog();
                                                    }

                                                    // On "SUCCESS" the host is cast to
                                                    // ProjectDetailsActivity to reload the project, so
                                                    // this adapter must be hosted by that activity or a
                                                    // ClassCastException follows. Any other status,
                                                    // including a refusal by the server, gets the same
                                                    // network-error dialog as a failed request, unless
                                                    // the screen has been left.
                                                    if (response.getString("status").equals("SUCCESS")) {


                                                        ((ProjectDetailsActivity)activity).getDetails();




                                                    }  else if (!activity.isFinishing()) {

                                                        // Confirm opens the system Settings screen with
                                                        // request code 1, and Okay only closes the dialog.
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

                                                } catch (JSONException e) {
                                                    // Reached when the reply has no "status" key. It
                                                    // gets the same hide-then-dialog handling as a
                                                    // refused award.
                                                    Log.e("Response",e.toString());



                                                    if (!activity.isFinishing()) {
                                                        hideProgressDialog();
                                                    }


                                                    if (!activity.isFinishing())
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
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                // Volley calls this after its retries run out, or on
                                                // a reply it cannot use.
                                                if (!activity.isFinishing()) {
                                                    hideProgressDialog();
                                                }

                                                Log.e("Response", error.toString());

                                                // A screen left while the award was pending gets no dialog.
                                                if (!activity.isFinishing())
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
                                );

                                // Adding request to request queue

                                sr.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                // The request is queued through MySingleton with a 50000 ms first
                                // timeout and up to 3 retries, 4 attempts in all. Each retry
                                // multiplies the previous timeout by 1 plus the backoff
                                // multiplier, so with a multiplier of 1 the attempts wait 50, 100,
                                // 200 and 400 seconds.
                                MySingleton.getInstance(activity).addToRequestQueue(sr);

                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                                // No sends nothing and leaves the row unchanged.
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }
        });

        // BID_STATUS "1" shows Awaiting and "2" shows Awarded. Any other value hides the label,
        // which also clears what a recycled row showed before.
        if(map.get("BID_STATUS").equals("1")){
            holder.awardedtext.setVisibility(View.VISIBLE);
            holder.awardedtext.setText("Awaiting");
        }
        else if(map.get("BID_STATUS").equals("2")){
            holder.awardedtext.setVisibility(View.VISIBLE);

            holder.awardedtext.setText("Awarded");
        }
        else{
            holder.awardedtext.setVisibility(View.GONE);

        }






        // Only the project's employer gets the message and award buttons. A freelancer viewing
        // their own bid sees neither.
        if(map.get("EMPLOYER_ID").equals(user_id)){
            holder.messageFree.setVisibility(View.VISIBLE);
            //project over

            if(map.get("PROJECT_STATUS").equals("2") || map.get("PROJECT_STATUS").equals("3") || map.get("PROJECT_STATUS").equals("4") || map.get("PROJECT_STATUS").equals("7") || map.get(Constant.DAY_LEFT).equals("Over")){
                holder.award.setVisibility(View.GONE);

            }
            else if(map.get("PROJECT_STATUS").equals("1") && !map.get(Constant.DAY_LEFT).equals("Over")){

                holder.award.setVisibility(View.VISIBLE);

            }
            else{
                holder.award.setVisibility(View.GONE);

            }
        }
        else{
            holder.messageFree.setVisibility(View.GONE);
            holder.award.setVisibility(View.GONE);

        }

        // The proposal text, like the attachment, is visible only to the bid's freelancer and the
        // project's employer.
        if(map.get(Constant.FREELANCER_ID).equals(user_id) || map.get("EMPLOYER_ID").equals(user_id)){
            holder.proposal.setVisibility(View.VISIBLE);
        }
        else{
            holder.proposal.setVisibility(View.GONE);
        }

        String profile_pic=map.get("FREELANCER_PICTURE");

        holder.username.setText(map.get(Constant.FREELANCER_NAME));
        holder.proposal.setText(map.get("BID_PROPOSAL"));
        // FREELANCER_RATING must be numeric text such as "4.5". A missing or non-numeric value
        // throws during binding.
        holder.ratingBar.setRating(Float.parseFloat(map.get("FREELANCER_RATING")));
        holder.amt.setText("$"+map.get(Constant.BID_AMOUNT));
        // With BID_TIME "7" the text reads " in 7 days". The leading space assumes it sits right
        // after the amount.
        holder.amt_days.setText(" in "+ map.get("BID_TIME") +" days");

        // An empty picture name skips loading and shows the profile drawable. Otherwise that
        // drawable shows while loading and on failure, and the image is cropped by CircleTransform.
        if(!profile_pic.isEmpty()){
            String URL = "https://app.example/profile_image/"+profile_pic;

            Picasso.with(activity)
                    .load(URL)
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.profile)
                    .error(R.drawable.profile)
                    .into(holder.profile_pic);
        }else{
            // Cancelling stops a load still pending from the row's previous bind from landing in
            // this reused image view later.
            Picasso.with(activity).cancelRequest(holder.profile_pic);
            holder.profile_pic.setImageResource(R.drawable.profile);
        }


        // Tapping the picture or the name opens the freelancer's public profile, using the same
        // freelancer id.
        holder.profile_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity,PublicProfileFreelancerActivity.class);

                i.putExtra("user_id",map.get(Constant.FREELANCER_ID));
                activity.startActivity(i);
            }
        });

        holder.username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity,PublicProfileFreelancerActivity.class);

                i.putExtra("user_id",map.get(Constant.FREELANCER_ID));
                activity.startActivity(i);
            }
        });

    }


    /**
     * Locks the current orientation while the progress dialog shows, so the screen does not rotate
     * until hideProgressDialog releases it.
     */
    private void showProgressDialog() {

        //lock screen orientation
        int currentOrientation = activity.getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        //show dialog
        mDialog = new Dialog(activity);
        // The dialog cannot be cancelled, so only a response path or the error path removes it.
        mDialog.setCancelable(false);
        // The transparent window background leaves only the custom layout visible.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.custom_progress_dialog);
        mDialog.show();
    }

    /**
     * Releases the orientation lock and dismisses the dialog. It relies on mDialog having been set
     * by showProgressDialog.
     */
    private void hideProgressDialog() {

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mDialog.dismiss();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return (null != list ? list.size() : 0);
    }

    /**
     * Looks up each child view once per inflated row, so later binds can reuse the references.
     */
    public static class OrderVh extends RecyclerView.ViewHolder {

        TextView proposal;
        Button messageFree,award;
        ImageView profile_pic;
        TextView username;
        RatingBar ratingBar;
        TextView amt_days,amt;
        TextView awardedtext;
        TextView attachment;


        public OrderVh(View view) {
            super(view);

            award=(Button)view.findViewById(R.id.award);
            profile_pic = (ImageView) view.findViewById(R.id.profile_pic);
            username = (TextView) view.findViewById(R.id.username);
            ratingBar=(RatingBar)view.findViewById(R.id.ratingBar);
            amt_days=(TextView)view.findViewById(R.id.amt_days);
            amt=(TextView)view.findViewById(R.id.amt);

            awardedtext=(TextView)view.findViewById(R.id.awardedtext);
            attachment=(TextView)view.findViewById(R.id.attachment);
            messageFree=(Button)view.findViewById(R.id.messageFree);
            proposal=(TextView)view.findViewById(R.id.proposal);


        }
    }
}
