/*
 * Shows another user's freelancer profile, loaded from the server by the id in the launching
 * intent, on a screen with a navigation drawer. onCreate fills the drawer header from the
 * logged-in user's default shared preferences, highlights the Browse entry, wires the
 * Review/Portfolio tab buttons, asks for storage permission and then calls getDetails. getDetails
 * posts a Volley request and fills the profile views from the JSON reply. It also copies the
 * review and portfolio strings onto Constant and rebuilds the Review fragment. showProgressDialog
 * and hideProgressDialog bracket each request through the shared mDialog field, and logout clears
 * the preferences and restarts the task at the signup screen.
 */
package tech.velnozo.boontech.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.crashlytics.android.Crashlytics;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.velnozo.boontech.Fragment.PortfolioFragment;
import tech.velnozo.boontech.Fragment.ReviewFragment;
import tech.velnozo.boontech.Helper.CircleTransform;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.Helper.MySingleton;
import tech.velnozo.boontech.R;

/**
 * Holds two user ids: user_id from preferences is the signed-in account, used for logout, while
 * free_id from the intent is the profile being viewed and is sent to the server.
 */
public class PublicProfileFreelancerActivity extends AppCompatActivity {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult reacts only when the
     * callback carries this same value, 4.
     */
    public static final int MY_PERMISSIONS_WRITE_STORAGE = 4;

    /**
     * Values read once in onCreate from default shared preferences; they fill the drawer header,
     * and user_id identifies the account in the logout request.
     */
    private String user_id, user_name, wallet_bal, pro_pic, fname, lname;

    /**
     * Set by showProgressDialog and dismissed by hideProgressDialog; each show creates a new
     * Dialog and stores it here, so a hide acts on the one shown most recently.
     */
    Dialog mDialog;

    DrawerLayout drawer;
    NavigationView navigationView;
    private TextView username, desc, menuname, balance, charges,
            rate, skillss, hourrate, membership, completedjobs, jobdone, verified, aiq;
    private ImageView profile_pic, menuprofile, browse_icon;
    private RatingBar ratingBar;
    private LinearLayout header3, reviews, ports, skills, content, searchcont, browse_back;
    private FrameLayout viewpager2;
    private Button tabReview, tabPort, viewemp;
    /**
     * Built fresh from the reply's skill array on each successful load; its entries are joined
     * with ", " into the skills text.
     */
    private List<String> list;
    /**
     * Raw review and portfolio strings from the last successful reply; they are also copied to
     * Constant before the Review fragment is re-created.
     */
    private String review, portfolio;
    /**
     * userid is filled from the reply's userid field; free_id is the intent extra "user_id" and is
     * the id sent in the profile request.
     */
    private String userid, free_id;
    private View browse_stripe;
    private TextView browse_text;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Crashlytics is started before the layout is inflated, so failures from this point on are
        // reported.
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_public_profile_freelancer);
        // Falls back to "0" when no user is stored; the other keys fall back to an empty string,
        // which the checks below treat as "not set".
        user_id = PreferenceManager.getDefaultSharedPreferences(this).getString("user_id", "0");
        user_name = PreferenceManager.getDefaultSharedPreferences(this).getString("user_name", "");
        wallet_bal = PreferenceManager.getDefaultSharedPreferences(this).getString("wallet_balance", "");
        pro_pic = PreferenceManager.getDefaultSharedPreferences(this).getString("profile_picture", "");
        fname = PreferenceManager.getDefaultSharedPreferences(this).getString("fname", "");
        lname = PreferenceManager.getDefaultSharedPreferences(this).getString("lname", "");

        // Profile to display; getDetails sends this value as user_id and the employer button
        // forwards it to PublicProfileEmployerActivity.
        free_id = getIntent().getStringExtra("user_id");
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The drawer header is a separate view inside NavigationView, so its balance, picture and
        // name must be looked up on the header rather than on the activity.
        View header = navigationView.getHeaderView(0);
        balance = (TextView) header.findViewById(R.id.balance);
        menuprofile = (ImageView) header.findViewById(R.id.menuprofile);
        menuname = (TextView) header.findViewById(R.id.menuname);

        // && binds tighter than ||, so the full name is shown when either fname or lname passes
        // its own checks. With fname "" and lname "Doe" the header reads " Doe" with a leading
        // space.
        if (!fname.equals("") && !fname.equals("null") && !fname.equals(null) && !fname.equals("NULL") ||
                !lname.equals("") && !lname.equals("null") && !lname.equals(null) && !lname.equals("NULL")) {
            menuname.setText(fname + " " + lname);
        } else {
            menuname.setText(user_name);
        }

        // An empty stored picture name leaves the header image as the layout default; otherwise
        // the name is appended to the profile image path and Picasso loads it through
        // CircleTransform, showing the profile drawable while loading and on error.
        if (!pro_pic.isEmpty()) {
            String profile_path = "https://app.example/profile_image/" + pro_pic;

            Picasso.with(PublicProfileFreelancerActivity.this).load(profile_path).transform(new CircleTransform()).placeholder(R.drawable.profile).error(R.drawable.profile).into(menuprofile);
        }

        // The balance label is only written when a balance is stored, e.g. "12.50" becomes "$
        // 12.50"; otherwise the layout text stays.
        if (!wallet_bal.equals("")){
            balance.setText("$ "+wallet_bal);
        }

        // These four calls mark the Browse entry of the shared menu as the current screen by
        // giving it the focused background, tinted icon, white text and focused stripe.
        browse_back = (LinearLayout)drawer.findViewById(R.id.browse_back);
        verified = (TextView) drawer.findViewById(R.id.verified);
        // getDrawable(int) and getColor(int) on the activity need API 23; @SuppressLint("NewApi")
        // on onCreate keeps lint from flagging them here.
        browse_back.setBackground(getDrawable(R.drawable.bottom_menu_background_focus));

        browse_icon = (ImageView) drawer.findViewById(R.id.browse_icon);
        browse_icon.setImageTintList(ColorStateList.valueOf(getColor(R.color.colorPrimary)));

        browse_text = (TextView)drawer.findViewById(R.id.browse_text);
        browse_text.setTextColor(getColor(R.color.white));

        browse_stripe = drawer.findViewById(R.id.browse_stripe);
        browse_stripe.setBackground(getDrawable(R.drawable.bottom_menu_stripe_focus));

        username = (TextView) drawer.findViewById(R.id.username);
        aiq = (TextView) drawer.findViewById(R.id.aiq);
        desc = (TextView) drawer.findViewById(R.id.desc);
        skillss = (TextView) drawer.findViewById(R.id.skillss);
        hourrate = (TextView) drawer.findViewById(R.id.hourrate);
        completedjobs = (TextView) drawer.findViewById(R.id.completedjobs);
        profile_pic = (ImageView) drawer.findViewById(R.id.profile_pic);
        ratingBar = (RatingBar) drawer.findViewById(R.id.ratingBar);

        content = (LinearLayout) drawer.findViewById(R.id.content);
        searchcont = (LinearLayout) drawer.findViewById(R.id.searchcont);
        viewpager2 = (FrameLayout) drawer.findViewById(R.id.viewpager2);
        tabReview = (Button) drawer.findViewById(R.id.tabReview);
        tabPort = (Button) drawer.findViewById(R.id.tabPort);
        viewemp = (Button) drawer.findViewById(R.id.viewemp);

        // Opens the employer view of the same user and finishes this screen, so Back from the
        // employer profile does not return here.
        viewemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(PublicProfileFreelancerActivity.this, PublicProfileEmployerActivity.class);
                in.putExtra("user_id", free_id);
                startActivity(in);
                finish();
            }
        });

        // Review is the tab selected at start: it gets the primary colour and selected background,
        // while Portfolio is drawn as unselected.
        tabReview.setTextColor(getColor(R.color.colorPrimary));
        tabReview.setBackground(getDrawable(R.drawable.tab_select));
        tabPort.setTextColor(getColor(R.color.black));
        tabPort.setBackground(getDrawable(R.drawable.tab_not_select));
        // After a recreation the fragment manager restores fragments by tag, so a fresh add is
        // only done when neither tagged fragment exists; otherwise replace swaps out whatever the
        // container holds instead of stacking a second fragment on it.
        Fragment review = getSupportFragmentManager().findFragmentByTag("Review");
        Fragment project = getSupportFragmentManager().findFragmentByTag("Portfolio");
        if (review == null && project == null) {
            addFragment(R.id.viewpager2, new ReviewFragment(), "Review");
        } else {
            replaceFragment(R.id.viewpager2, new ReviewFragment(), "Review");
        }
        // Switching tabs restyles both buttons and then puts a new PortfolioFragment into
        // viewpager2 under the "Portfolio" tag, using the same add-or-replace test as onCreate.
        tabPort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabPort.setTextColor(getColor(R.color.colorPrimary));
                tabPort.setBackground(getDrawable(R.drawable.tab_select));
                tabReview.setTextColor(getColor(R.color.black));
                tabReview.setBackground(getDrawable(R.drawable.tab_not_select));

                Fragment review = PublicProfileFreelancerActivity.this.getSupportFragmentManager()
                        .findFragmentByTag("Review");
                Fragment project = PublicProfileFreelancerActivity.this.getSupportFragmentManager()
                        .findFragmentByTag("Portfolio");
                if (review == null && project == null) {
                    PublicProfileFreelancerActivity.this.addFragment(R.id.viewpager2,
                            new PortfolioFragment(), "Portfolio");
                } else {
                    PublicProfileFreelancerActivity.this.replaceFragment(R.id.viewpager2,
                            new PortfolioFragment(), "Portfolio");
                }
            }
        });
        // Mirror of the Portfolio handler: restyles the buttons and puts a new ReviewFragment into
        // viewpager2 under the "Review" tag.
        tabReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabReview.setTextColor(getColor(R.color.colorPrimary));
                tabReview.setBackground(getDrawable(R.drawable.tab_select));
                tabPort.setTextColor(getColor(R.color.black));
                tabPort.setBackground(getDrawable(R.drawable.tab_not_select));
                Fragment review = PublicProfileFreelancerActivity.this.getSupportFragmentManager()
                        .findFragmentByTag("Review");
                Fragment project = PublicProfileFreelancerActivity.this.getSupportFragmentManager()
                        .findFragmentByTag("Portfolio");
                if (review == null && project == null) {
                    PublicProfileFreelancerActivity.this.addFragment(R.id.viewpager2,
                            new ReviewFragment(), "Review");
                } else {
                    PublicProfileFreelancerActivity.this.replaceFragment(R.id.viewpager2,
                            new ReviewFragment(), "Review");
                }
            }
        });

        // Runs before the profile request, so the permission prompt and the loading dialog can
        // both be on screen at start.
        checkWritePermission();

        // Starts the only network load of this screen; reload calls it again for a retry.
        getDetails();
    }

    /**
     * Adds without a back-stack entry, so Back does not pop the fragment but leaves the activity.
     */
    protected void addFragment(@IdRes int containerViewId, @NonNull Fragment frag,
                               @NonNull String TAG) {
        getSupportFragmentManager().beginTransaction().add(containerViewId, frag, TAG)
                .disallowAddToBackStack().commit();
    }

    /**
     * replace removes every fragment already in the container before adding frag; like addFragment
     * it records no back-stack entry.
     */
    protected void replaceFragment(@IdRes int containerViewId, @NonNull Fragment frag,
                                   @NonNull String TAG) {
        getSupportFragmentManager().beginTransaction().replace(containerViewId, frag, TAG).commit();
    }

    /**
     * Posts secret_key and user_id (the viewed profile) as a JSON body to the
     * user/get_freelancer_public endpoint of SERVER_URL. The reply's status field decides between
     * filling the views and showing the error dialog. A missing key in a SUCCESS reply throws
     * JSONException and also ends in the error dialog.
     */
    private void getDetails() {
        String URL = getString(R.string.SERVER_URL) + "user/get_freelancer_public";
        String secret_key = getString(R.string.AUTH_KEY);
        Map<String, String> params = new HashMap<>();
        params.put("secret_key", secret_key);
        params.put("user_id", free_id);
        // The loading dialog is skipped when the activity is already finishing, since a dialog
        // cannot be shown on a closing window.
        if (PublicProfileFreelancerActivity.this != null && !PublicProfileFreelancerActivity.this.isFinishing()) {
            showProgressDialog();
        }
        // Volley delivers both listeners on the main thread, so the views can be changed directly
        // inside them.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, URL, new JSONObject(params),
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (PublicProfileFreelancerActivity.this != null && !PublicProfileFreelancerActivity.this.isFinishing()) {
                                // The dialog is hidden before the reply is parsed, so it is
                                // dismissed even when parsing later throws.
                                hideProgressDialog();
                            }
                            // getString throws JSONException when the key is absent, which lands
                            // in the catch block below and shows the network error dialog.
                            String status = response.getString("status");
                            Log.e("resss", response.toString());
                            if (status.equals("SUCCESS")) {
                                // content and searchcont are only made visible on a SUCCESS reply;
                                // until then the profile area stays as the layout defines it.
                                content.setVisibility(View.VISIBLE);
                                searchcont.setVisibility(View.VISIBLE);
                                Log.d("resss", response.toString());
                                String username1 = response.getString("username");
                                String aiq1 = response.getString("aiq");
                                // The value is read but not kept; a reply without member_since
                                // still fails here with JSONException.
                                response.getString("member_since");
                                String summary = response.getString("summery");
                                String rating = response.getString("rating");
                                String charge = response.getString("charge");
                                String percent = response.getString("percent");
                                userid = response.getString("userid");
                                String profile_picture = response.getString("profile_picture");
                                String fbverify = response.getString("is_fb_verify");
                                String googleverify = response.getString("is_google_verify");
                                String linkedinverify = response.getString("is_linkedin_verify");
                                // Only one badge is shown, chosen in the order Facebook, Google,
                                // LinkedIn: with is_fb_verify "0" and is_google_verify "1" the
                                // Google icon is used, and when all three differ from "1" the
                                // label is hidden.
                                if (fbverify.equals("1")) {
                                    verified.setVisibility(View.VISIBLE);
                                    verified.setCompoundDrawablesWithIntrinsicBounds(R.drawable.facebook_small, 0, 0, 0);
                                } else if (googleverify.equals("1")) {
                                    verified.setVisibility(View.VISIBLE);
                                    verified.setCompoundDrawablesWithIntrinsicBounds(R.drawable.google_plus_small, 0, 0, 0);
                                } else if (linkedinverify.equals("1")) {
                                    verified.setVisibility(View.VISIBLE);
                                    verified.setCompoundDrawablesWithIntrinsicBounds(R.drawable.linkedin_small, 0, 0, 0);
                                } else {
                                    verified.setVisibility(View.GONE);
                                }
                                username.setText(username1);
                                // The score is shown as received, e.g. "87" gives "AIQ SCORE :
                                // 87".
                                aiq.setText("AIQ SCORE : " + aiq1);
                                // A summary that is empty or the literal text "null" hides the
                                // description view instead of showing that text.
                                if (summary.equals("null") || summary.equals(null) || summary.equals("")){
                                    desc.setVisibility(View.GONE);
                                }else{
                                    desc.setText(summary);
                                }

                                // charge and percent are shown unparsed, e.g. charge "15" gives "$
                                // 15/hour" and percent "80" gives "80% Job Done".
                                hourrate.setText("$ " + charge + "/hour");
                                completedjobs.setText(percent + "% Job Done");
                                // rating is a numeric string such as "4.5". An empty or
                                // non-numeric one, as for a user not yet reviewed, leaves the bar
                                // empty.
                                try {
                                    ratingBar.setRating(Float.parseFloat(rating));
                                } catch (NumberFormatException e) {
                                    ratingBar.setRating(0);
                                }
                                // Same loading as the header picture, but for the viewed user's
                                // picture into the large profile image.
                                if (!profile_picture.isEmpty()) {

                                    String profile_path = "https://app.example/profile_image/" + profile_picture;

                                    Picasso.with(PublicProfileFreelancerActivity.this).load(profile_path).transform(new CircleTransform()).placeholder(R.drawable.profile).error(R.drawable.profile).
                                            into(profile_pic);
                                }
                                // skill is either the marker "NO_DATA" or a JSON array encoded as
                                // a string, which is why it is read with getString and parsed
                                // again with new JSONArray.
                                String skill = response.getString("skill");
                                if (skill.equals("NO_DATA")) {
                                    skillss.setText("Not Mentioned");
                                } else {
                                    JSONArray ar = new JSONArray(skill);
                                    list = new ArrayList<>();

                                    // Each element must be an object with category_name, or
                                    // getJSONObject/getString throws and the whole load shows the
                                    // error dialog. For
                                    // [{"category_name":"Design"},{"category_name":"Web"}] the
                                    // label becomes "Design, Web"; an empty array gives an empty
                                    // label.
                                    for (int i = 0; i < ar.length(); i++) {
                                        JSONObject obj = ar.getJSONObject(i);
                                        String categ = obj.getString("category_name");

                                        list.add(categ);
                                    }
                                    String strCateg = TextUtils.join(", ", list);
                                    skillss.setText(strCateg);
                                }
                                review = response.getString("review");
                                portfolio = response.getString("portfolio");
                                // Constant's static fields are written before the Review fragment
                                // is re-created below, so any code reading Constant.REVIEW or
                                // Constant.PORTFOLIO after this point sees this profile's data.
                                Constant.REVIEW = review;
                                Constant.PORTFOLIO = portfolio;
                                // The local names review and project hide the review field here;
                                // these are the fragments looked up by tag, not the strings.
                                Fragment review = getSupportFragmentManager().findFragmentByTag("Review");
                                Fragment project = getSupportFragmentManager().findFragmentByTag("Portfolio");
                                // The Review fragment is rebuilt after every successful load, so
                                // it is created again after Constant has been updated.
                                if (review == null && project == null) {
                                    addFragment(R.id.viewpager2, new ReviewFragment(), "Review");
                                } else {
                                    replaceFragment(R.id.viewpager2, new ReviewFragment(), "Review");
                                }
                            } else {
                                // A reply whose status is anything but SUCCESS gets the same
                                // "Network Error" dialog as a failed connection.
                                Log.e("Response", response.toString());
                                if (PublicProfileFreelancerActivity.this != null) {
                                    SweetAlertDialog sd = new SweetAlertDialog(PublicProfileFreelancerActivity.this, SweetAlertDialog.ERROR_TYPE).
                                            setTitleText("Network Error").
                                            setContentText("Please check your your internet connection.").
                                            setConfirmText("Settings").setCancelText("Okay").
                                            setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismissWithAnimation();
                                                    // The confirm button opens the device's general
                                                    // settings screen with request code 1.
                                                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                                }
                                            }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismissWithAnimation();
                                                }
                                            });

                                    sd.show();
                                }
                            }
                        } catch (JSONException e) {
                            // Reached when any expected field is missing or has the wrong type;
                            // the dialog is hidden here too because the early hide may not have
                            // run if the activity was finishing at that moment.
                            Log.e("Response", e.toString());
                            if (PublicProfileFreelancerActivity.this != null) {
                                if (!PublicProfileFreelancerActivity.this.isFinishing()) {
                                    hideProgressDialog();
                                }
                                SweetAlertDialog sd = new SweetAlertDialog(PublicProfileFreelancerActivity.this, SweetAlertDialog.ERROR_TYPE).
                                        setTitleText("Network Error").
                                        setContentText("Please check your your internet connection.").
                                        setConfirmText("Settings").setCancelText("Okay").
                                        setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                            }
                                        }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                            }
                                        });

                                sd.show();
                            }
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Called for transport failures, timeouts and HTTP error codes after all retries
                // are spent; it hides the loading dialog and offers the settings screen.
                if (PublicProfileFreelancerActivity.this != null) {
                    if (!PublicProfileFreelancerActivity.this.isFinishing()) {
                        hideProgressDialog();
                    }
                    Log.e("Response", error.toString());
                    SweetAlertDialog sd = new SweetAlertDialog(PublicProfileFreelancerActivity.this, SweetAlertDialog.ERROR_TYPE).
                            setTitleText("Network Error").
                            setContentText("Please check your your internet connection.").
                            setConfirmText("Settings").setCancelText("Okay").
                            setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                }
                            }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });

                    sd.show();
                }
            }
        }
        );
        // Each attempt waits up to 50000 ms, and Volley retries up to 3 more times with the
        // timeout grown by the default backoff multiplier, so one load can take several minutes
        // before failing.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes into the queue held by MySingleton and runs on Volley's worker threads;
        // getDetails returns at once.
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
    }

    /**
     * Checks the read-storage permission and, when it is not granted, asks for the write-storage
     * permission under MY_PERMISSIONS_WRITE_STORAGE.
     */
    public void checkWritePermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            requestwritestoragepermisson();
        }
    }

    public void requestwritestoragepermisson() {
        // Shows the system permission prompt; the answer arrives asynchronously in
        // onRequestPermissionsResult with request code 4.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_WRITE_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_WRITE_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // Whether or not the system asks for a rationale, the warning shown cannot be
                    // dismissed by Back or an outside tap, so the user must pick one of its two
                    // buttons.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        SweetAlertDialog sd = new SweetAlertDialog(PublicProfileFreelancerActivity.this, SweetAlertDialog.WARNING_TYPE);
                        sd.setTitleText("Need Permission");
                        sd.setContentText("Without the permission to access your storage you will not be able to upload images. " +
                                "Please give permission to this application to access your photos, media and files to enjoy the exclusive features of this application. You can give the permission from application settings also.");
                        sd.setConfirmText("Go To Settings");
                        sd.setCancelText("I Agree");
                        // "Go To Settings" opens this app's details page in system settings, built
                        // from the package name, and then finishes this screen.
                        sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                                finish();
                            }
                        });

                        // "I Agree" only dismisses the dialog and finishes this screen, so a
                        // denied permission always closes the profile.
                        sd.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                finish();
                            }
                        });
                        // Both flags are needed: setCanceledOnTouchOutside blocks outside taps and
                        // setCancelable blocks the Back key.
                        sd.setCanceledOnTouchOutside(false);
                        sd.setCancelable(false);
                        sd.show();
                    } else {
                        SweetAlertDialog sd = new SweetAlertDialog(PublicProfileFreelancerActivity.this, SweetAlertDialog.WARNING_TYPE);
                        sd.setTitleText("Need Permission");
                        sd.setContentText("Without the permission to access your storage you will not be able to upload images. " +
                                "Please give permission to this application to access your photos, media and files to enjoy the exclusive features of this application. You can give the permission from application settings also.");
                        sd.setConfirmText("Go To Settings");
                        sd.setCancelText("I Agree");
                        sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                                finish();
                            }
                        });

                        sd.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                finish();
                            }
                        });
                        sd.setCanceledOnTouchOutside(false);
                        sd.setCancelable(false);
                        sd.show();
                    }
                }
                break;
            }
        }
    }


    /**
     * Click handler bound from the layout; it repeats the full profile request, with its loading
     * dialog and field updates.
     */
    public void reload(View view) {
        getDetails();
    }

    /**
     * Drawer open and close use Gravity.START, which matches the drawer's start edge in both
     * left-to-right and right-to-left layouts.
     */
    public void openMenu(View view) {
        drawer.openDrawer(Gravity.START);
    }

    public void closeMenu(View view) {
        drawer.closeDrawer(Gravity.START);
    }

    /**
     * The drawer navigation handlers close the drawer first, then start the target screen on top
     * of this one without finishing it.
     */
    public void account(View view) {
        drawer.closeDrawer(Gravity.START);
        Intent in = new Intent(PublicProfileFreelancerActivity.this, AccountActivity.class);
        startActivity(in);
    }


    public void projects(View view) {
        drawer.closeDrawer(Gravity.START);
        Intent in = new Intent(PublicProfileFreelancerActivity.this, MyProjectsActivity.class);
        startActivity(in);
    }

    public void browse(View view) {
        drawer.closeDrawer(Gravity.START);
        Intent in = new Intent(PublicProfileFreelancerActivity.this, BrowseCategoryActivity.class);
        startActivity(in);
    }

    public void message(View view) {
        drawer.closeDrawer(Gravity.START);
        Intent in = new Intent(PublicProfileFreelancerActivity.this, MessagesActivity.class);
        startActivity(in);
    }

    public void notification(View view) {
        drawer.closeDrawer(Gravity.START);
        Intent in = new Intent(PublicProfileFreelancerActivity.this, NotificationActivity.class);
        startActivity(in);
    }

    /**
     * Asks for confirmation first; only the "Yes" button sends the logout request, and "Not Now"
     * just dismisses the dialog.
     */
    public void logout(View view) {
        drawer.closeDrawer(Gravity.START);
        SweetAlertDialog sd = new SweetAlertDialog(PublicProfileFreelancerActivity.this, SweetAlertDialog.WARNING_TYPE).
                setTitleText("Confirm Logout").
                setContentText("Do you want to logout now from this application?").
                setConfirmText("Yes").setCancelText("Not Now").
                setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                        sweetAlertDialog.dismissWithAnimation();
                        // Sends the signed-in user_id from preferences, not the viewed profile's
                        // id, with the same secret key and retry policy as getDetails.
                        String URL = getString(R.string.SERVER_URL) + "User/logout";

                        String secret_key = getString(R.string.AUTH_KEY);
                        Map<String, String> params = new HashMap<>();

                        params.put("secret_key", secret_key);
                        params.put("user_id", user_id);
                        // Loading dialog for the logout request; the response and error handlers
                        // hide it unless the activity is finishing.
                        if (!PublicProfileFreelancerActivity.this.isFinishing()) {
                            showProgressDialog();
                        }

                        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, URL, new JSONObject(params),
                                new com.android.volley.Response.Listener<JSONObject>() {

                                    @Override
                                    public void onResponse(JSONObject response) {

                                        try {
                                            if (!PublicProfileFreelancerActivity.this.isFinishing()) {
                                                hideProgressDialog();
                                            }

                                            String status = response.getString("status");

                                            if (status.equals("SUCCESS")) {

                                                // commit writes the cleared preferences
                                                // synchronously, so the signup screen started next
                                                // already sees no stored user.
                                                PreferenceManager.getDefaultSharedPreferences(PublicProfileFreelancerActivity.this).edit().clear().commit();

                                                Intent in = new Intent(PublicProfileFreelancerActivity.this, SignupActivity.class);
                                                // NEW_TASK with CLEAR_TASK removes every activity in
                                                // the task, this one included, so Back cannot return
                                                // to a logged-in screen.
                                                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(in);

                                            } else {
                                                // A logout reply whose status is not SUCCESS keeps
                                                // the user signed in and shows the network error
                                                // dialog.
                                                SweetAlertDialog sd = new SweetAlertDialog(PublicProfileFreelancerActivity.this, SweetAlertDialog.ERROR_TYPE).
                                                        setTitleText("Network Error").
                                                        setContentText("Please check your your internet connection.").
                                                        setConfirmText("Settings").setCancelText("Okay").
                                                        setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                            @Override
                                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                                sweetAlertDialog.dismissWithAnimation();
                                                                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                                            }
                                                        }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                            @Override
                                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                                sweetAlertDialog.dismissWithAnimation();

                                                            }
                                                        });

                                                sd.show();
                                            }

                                        } catch (JSONException e) {
                                            if (!PublicProfileFreelancerActivity.this.isFinishing()) {
                                                hideProgressDialog();
                                            }

                                            SweetAlertDialog sd = new SweetAlertDialog(PublicProfileFreelancerActivity.this, SweetAlertDialog.ERROR_TYPE).
                                                    setTitleText("Network Error").
                                                    setContentText("Please check your your internet connection.").
                                                    setConfirmText("Settings").setCancelText("Okay").
                                                    setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                            sweetAlertDialog.dismissWithAnimation();
                                                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                                        }
                                                    }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                            sweetAlertDialog.dismissWithAnimation();
                                                        }
                                                    });

                                            sd.show();

                                        }
                                    }
                                }, new com.android.volley.Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {

                                // On a failed logout request the preferences are left untouched
                                // and the user stays signed in.
                                if (!PublicProfileFreelancerActivity.this.isFinishing()) {
                                    hideProgressDialog();
                                }
                                SweetAlertDialog sd = new SweetAlertDialog(PublicProfileFreelancerActivity.this, SweetAlertDialog.ERROR_TYPE).
                                        setTitleText("Network Error").
                                        setContentText("Please check your your internet connection.").
                                        setConfirmText("Settings").setCancelText("Okay").
                                        setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                            }
                                        }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                            }
                                        });

                                sd.show();
                            }
                        }
                        );

                        // Same retry policy as getDetails: 50000 ms per attempt and up to 3
                        // retries.
                        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        MySingleton.getInstance(PublicProfileFreelancerActivity.this).addToRequestQueue(jsObjRequest);
                    }
                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });

        sd.show();
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The red_ handlers start the same screens as the drawer entries but do not touch the drawer.
     */
    public void red_message(View v) {
        Intent in = new Intent(PublicProfileFreelancerActivity.this, MessagesActivity.class);
        startActivity(in);
    }

    public void red_browse(View v) {
        Intent in = new Intent(PublicProfileFreelancerActivity.this, BrowseCategoryActivity.class);
        startActivity(in);
    }

    public void red_projects(View v) {
        Intent in = new Intent(PublicProfileFreelancerActivity.this, MyProjectsActivity.class);
        startActivity(in);
    }

    public void red_noti(View v) {
        Intent in = new Intent(PublicProfileFreelancerActivity.this, NotificationActivity.class);
        startActivity(in);
    }

    public void red_acc(View v) {
        Intent in = new Intent(PublicProfileFreelancerActivity.this, AccountActivity.class);
        startActivity(in);
    }

    /**
     * Must run on the main thread before a request starts and be paired with hideProgressDialog,
     * which restores free rotation.
     */
    private void showProgressDialog() {

        // Lock the current orientation while the dialog is shown
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // A plain Dialog with a transparent window shows only the custom_progress_dialog layout;
        // setCancelable(false) keeps Back from dismissing it before the request ends.
        mDialog = new Dialog(PublicProfileFreelancerActivity.this);
        mDialog.setCancelable(false);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.custom_progress_dialog);
        mDialog.show();
    }

    /**
     * Unlocks rotation first, then dismisses the dialog stored by the most recent
     * showProgressDialog.
     */
    private void hideProgressDialog() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mDialog.dismiss();
    }

}
