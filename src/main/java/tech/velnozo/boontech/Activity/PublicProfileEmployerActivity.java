/*
 * Shows another user's public employer profile. The user's id comes in the launching intent, a
 * POST fetches the profile, and the reply fills the header, project counts, verification badge and
 * rating. onCreate first fills the navigation drawer with the signed-in user's cached name,
 * picture and balance from default shared preferences. It then wires the Reviews/Projects tabs,
 * which swap fragments in one container, and asks for storage permission before starting the
 * fetch. A successful fetch stores the reply's review and project strings in static fields of
 * Constant and only then rebuilds the Review fragment. The other handlers open screens from the
 * drawer and menu or log out through a second POST that clears the stored session.
 */
package tech.velnozo.boontech.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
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

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tech.velnozo.boontech.Fragment.ProjectsFragment;
import tech.velnozo.boontech.Fragment.ReviewFragment;
import tech.velnozo.boontech.Helper.CircleTransform;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.Helper.MySingleton;
import tech.velnozo.boontech.R;

public class PublicProfileEmployerActivity extends AppCompatActivity {
    
    private TextView username,rate,aiq,desc;
    /**
     * Buttons used as labels for the four project counts; each is set to the count text from the
     * reply followed by its caption.
     */
    private Button past,act,total;
    private TextView menuname;
    private LinearLayout reviews,ports,skills;
    private LinearLayout header3,searchcont;
    private ImageView profile_pic;
    private RatingBar ratingBar;
    private FrameLayout viewpager2;
    private Button tabReview,tabPort;
    /**
     * balance sits in the drawer header. verified shows at most one sign-in badge chosen from the
     * reply's flags.
     */
    private TextView balance,verified;
    private LinearLayout browse_back;
    private Button open,viewfree;
    private TextView browse_text;
    private ImageView browse_icon;
    private View browse_stripe;
    private ImageView menuprofile;
    /**
     * Signed-in user's session values, read once in onCreate from default shared preferences.
     * user_id defaults to "0" when absent and is the id that logout sends.
     */
    private String user_id,user_name,wallet_bal,pro_pic,fname,lname;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public  static final int MY_PERMISSIONS_WRITE_STORAGE=4;
    private LinearLayout content;
    /**
     * emp_id is the user whose profile is shown, taken from the intent extra "user_id" and sent to
     * the profile endpoint. review and projects hold the raw strings from the last successful
     * reply.
     */
    private String emp_id,review,projects;

    DrawerLayout drawer;
    NavigationView navigationView;
    /**
     * Progress dialog from the latest showProgressDialog call. Each call replaces it, and
     * hideProgressDialog dismisses whichever one is stored.
     */
    Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is set up before the layout is inflated, so failures later in this
        // method are covered.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_public_profile_employer);
        // A missing key gives "0" for the id and empty strings for the others. The empty checks
        // below treat those as absent.
        user_id=PreferenceManager.getDefaultSharedPreferences(this).getString("user_id","0");
        user_name=PreferenceManager.getDefaultSharedPreferences(this).getString("user_name","");
        wallet_bal=PreferenceManager.getDefaultSharedPreferences(this).getString("wallet_balance","");
        pro_pic=PreferenceManager.getDefaultSharedPreferences(this).getString("profile_picture","");
        fname=PreferenceManager.getDefaultSharedPreferences(this).getString("fname","");
        lname=PreferenceManager.getDefaultSharedPreferences(this).getString("lname","");

        // Null when the launching intent carries no such extra. The same value is forwarded by the
        // freelancer button and sent in getDetails.
        emp_id=getIntent().getStringExtra("user_id");

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The drawer header is its own inflated view, so its widgets are looked up through
        // getHeaderView(0) rather than on the drawer.
        View view = navigationView.getHeaderView(0);
        balance =  view.findViewById(R.id.balance);

        menuprofile=view.findViewById(R.id.menuprofile);
        menuname=view.findViewById(R.id.menuname);

        // A name counts as absent when it is empty or the literal string "null" or "NULL". The full name is shown if either part is present. Otherwise the stored
        // user_name is used.
        if((!fname.equals("") && !fname.equals("null") && !fname.equals(null)  && !fname.equals("NULL") ) || ( !lname.equals("") && !lname.equals("null") && !lname.equals(null) && !lname.equals("NULL")))
        {
            // For example, fname "Ana" and an empty lname give "Ana " with a trailing space,
            // because both parts are always joined by a space.
            menuname.setText(fname+" "+lname);
        }
        else {
            menuname.setText(user_name);

        }
        // With no cached picture name the layout's default image stays. Otherwise the name is
        // appended to the image base address and loaded through CircleTransform, with the profile
        // drawable shown while loading and on failure.
        if (!pro_pic.isEmpty()) {
            String picURL = "https://app.example/profile_image/" + pro_pic;
            Picasso.with(this).load(picURL).transform(new CircleTransform()).placeholder(R.drawable.profile).error(R.drawable.profile).into(menuprofile);
        }

        // The balance shows as a dollar amount only when one is cached; an empty value leaves the
        // layout's own text.
        if (!wallet_bal.equals("")) {
            balance.setText("$ "+wallet_bal);
        }
        // Marks the browse entry of the menu as the current screen by giving it the focused
        // background, primary-colour icon tint, white text and focused stripe.
        browse_back = (LinearLayout)drawer.findViewById(R.id.browse_back);
        verified = (TextView)drawer.findViewById(R.id.verified);
        browse_back.setBackground(getDrawable(R.drawable.bottom_menu_background_focus));
        browse_icon = (ImageView)drawer.findViewById(R.id.browse_icon);
        browse_icon.setImageTintList(ColorStateList.valueOf(getColor(R.color.colorPrimary)));
        browse_text = (TextView)drawer.findViewById(R.id.browse_text);
        browse_text.setTextColor(getColor(R.color.white));
        browse_stripe = drawer.findViewById(R.id.browse_stripe);
        browse_stripe.setBackground(getDrawable(R.drawable.bottom_menu_stripe_focus));
        // The profile views live inside the drawer layout, so they are looked up through the
        // drawer view.
        username = (TextView)drawer.findViewById(R.id.username);
        rate = (TextView)drawer.findViewById(R.id.rate);
        aiq = (TextView)drawer.findViewById(R.id.aiq);
        desc = (TextView)drawer.findViewById(R.id.desc);
        open = (Button)drawer.findViewById(R.id.open);
        past = (Button)drawer.findViewById(R.id.past);
        act = (Button)drawer.findViewById(R.id.act);
        total = (Button)drawer.findViewById(R.id.total);

        content = (LinearLayout)drawer.findViewById(R.id.content);
        searchcont = (LinearLayout)drawer.findViewById(R.id.searchcont);
        profile_pic = (ImageView)drawer.findViewById(R.id.profile_pic);
        ratingBar = (RatingBar)drawer.findViewById(R.id.ratingBar);
        viewpager2 = (FrameLayout)drawer.findViewById(R.id.viewpager2);
        tabReview = (Button)drawer.findViewById(R.id.tabReview);
        tabPort = (Button)drawer.findViewById(R.id.tabPort);
        viewfree= (Button)drawer.findViewById(R.id.viewfree);
        // Switches to the freelancer view of the same user. The same id is forwarded and this
        // activity finishes, so back does not return here.
        viewfree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PublicProfileEmployerActivity.this,PublicProfileFreelancerActivity.class);
                intent.putExtra("user_id",emp_id);
                startActivity(intent);
                finish();
            }
        });

        // The Review tab starts selected to match the Review fragment placed just below.
        tabReview.setTextColor(getColor(R.color.colorPrimary));
        tabReview.setBackground(getDrawable(R.drawable.tab_select));
        tabPort.setTextColor(getColor(R.color.black));
        tabPort.setBackground(getDrawable(R.drawable.tab_not_select));

        // After a configuration change the fragment manager restores the earlier fragment under
        // its tag. When either tag is found, replace swaps it out instead of adding a second
        // fragment to the same container.
        Fragment pendingFragment = getSupportFragmentManager().findFragmentByTag("Review");
        Fragment progressFragment = getSupportFragmentManager().findFragmentByTag("Project");

        if(pendingFragment ==null && progressFragment==null)
        {
            addFragment(R.id.viewpager2,new ReviewFragment(),"Review");
        }
        else
        {
            replaceFragment(R.id.viewpager2,new ReviewFragment(),"Review");
        }

        // Each tab handler restyles both buttons so that only one looks selected, then puts a new
        // fragment in the container under the same add-or-replace rule. Tapping the tab that is
        // already selected still replaces its fragment with a fresh one.
        tabPort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabPort.setTextColor(getColor(R.color.colorPrimary));
                tabPort.setBackground(getDrawable(R.drawable.tab_select));
                tabReview.setTextColor(getColor(R.color.black));
                tabReview.setBackground(getDrawable(R.drawable.tab_not_select));

                Fragment pendingFragment = getSupportFragmentManager().findFragmentByTag("Review");
                Fragment progressFragment = getSupportFragmentManager().findFragmentByTag("Project");

                if(pendingFragment ==null && progressFragment==null)
                {
                    addFragment(R.id.viewpager2,new ProjectsFragment(),"Project");
                }
                else
                {
                    replaceFragment(R.id.viewpager2,new ProjectsFragment(),"Project");
                }
            }
        });

        tabReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabReview.setTextColor(getColor(R.color.colorPrimary));
                tabReview.setBackground(getDrawable(R.drawable.tab_select));
                tabPort.setTextColor(getColor(R.color.black));
                tabPort.setBackground(getDrawable(R.drawable.tab_not_select));

                Fragment pendingFragment = getSupportFragmentManager().findFragmentByTag("Review");
                Fragment progressFragment = getSupportFragmentManager().findFragmentByTag("Project");

                if(pendingFragment ==null && progressFragment==null)
                {
                    addFragment(R.id.viewpager2,new ReviewFragment(),"Review");
                }
                else
                {
                    replaceFragment(R.id.viewpager2,new ReviewFragment(),"Review");
                }
            }
        });

        // The permission prompt is asynchronous, so getDetails starts at once without waiting for
        // the user's answer.
        checkWritePermission();
        getDetails();

    }

    /**
     * Adds with no back-stack entry, so back leaves the activity instead of removing the fragment.
     * Every caller uses it only when neither the "Review" nor the "Project" tag is present.
     */
    protected void addFragment(@IdRes int containerViewId, @NonNull Fragment fragment, @NonNull String fragmentTag) {
        getSupportFragmentManager()
                .beginTransaction()
                .add(containerViewId, fragment, fragmentTag)
                .disallowAddToBackStack()
                .commit();
    }

    /**
     * Swaps whatever is in the container for the new fragment. No back-stack entry is added, so
     * the old fragment is removed rather than kept for back navigation.
     */
    protected void replaceFragment(@IdRes int containerViewId, @NonNull Fragment fragment, @NonNull String fragmentTag) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(containerViewId, fragment, fragmentTag)
                .commit();

    }
    
    /**
     * Prompts only when read access to external storage is not yet granted; the prompt itself is
     * issued by requestwritestoragepermisson.
     */
    public void checkWritePermission()
    {
        int permissionCheck = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
            requestwritestoragepermisson();
        }
    }

    /**
     * Asks the system for write access to external storage. The answer arrives in
     * onRequestPermissionsResult under MY_PERMISSIONS_WRITE_STORAGE.
     */
    public void requestwritestoragepermisson() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, MY_PERMISSIONS_WRITE_STORAGE);
    }
    
    /**
     * A grant needs no further action. A denial shows a warning dialog that can't be closed by
     * tapping outside or pressing back, so the user must pick a button. Both buttons finish this
     * activity, and Go To Settings first opens this app's system details page.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions,int[] grantResults)
    {
        switch (requestCode) {
            case MY_PERMISSIONS_WRITE_STORAGE: {
                // grantResults is empty when the request is interrupted, so the length check comes
                // before the first entry is read.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                else
                {
                    // Both branches build the same dialog; the rationale check only decides which
                    // copy runs.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(PublicProfileEmployerActivity.this, SweetAlertDialog.WARNING_TYPE);
                        sweetAlertDialog.setTitleText("Need Permission");
                        sweetAlertDialog.setContentText("Without the permission to access your storage you will not be able to upload images. Please give permission to this application to access your photos, media and files to enjoy the exclusive features of this application. You can give the permission from application settings also.");
                        sweetAlertDialog.setConfirmText("Go To Settings");
                        sweetAlertDialog.setCancelText("I Agree");
                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();

                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // A package URI naming this app makes the details-settings intent
                                // open this app's own page.
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                                // The activity finishes right after settings starts, so returning
                                // from settings lands on the screen below rather than this
                                // profile.
                                finish();

                            }
                        });
                        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                finish();

                            }
                        });
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.show();
                    }else{
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(PublicProfileEmployerActivity.this, SweetAlertDialog.WARNING_TYPE);
                        sweetAlertDialog.setTitleText("Need Permission");
                        sweetAlertDialog.setContentText("Without the permission to access your storage you will not be able to upload images. Please give permission to this application to access your photos, media and files to enjoy the exclusive features of this application. You can give the permission from application settings also.");
                        sweetAlertDialog.setConfirmText("Go To Settings");
                        sweetAlertDialog.setCancelText("I Agree");
                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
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
                        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                finish();
                            }
                        });
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.show();
                    }
                }
                return;
            }
        }
    }

    /**
     * Loads the employer profile and fills the views from the reply. A status other than SUCCESS,
     * a missing field or a failed request each end in the same network-error dialog. It is called
     * from onCreate and again from reload.
     */
    private void getDetails() {
        String url = getString(R.string.SERVER_URL)+"user/get_employer_public";

        final String AUTH_KEY = getString(R.string.AUTH_KEY);

        // The body carries the auth key from string resources and emp_id, the profile being
        // viewed, not the signed-in user's id.
        HashMap<String, String> jsonParams = new HashMap<>();
        jsonParams.put("secret_key", AUTH_KEY);
        jsonParams.put("user_id",emp_id);

        // The progress dialog is not shown once the activity is finishing, since its window would
        // belong to a closing activity.
        if (PublicProfileEmployerActivity.this != null && !PublicProfileEmployerActivity.this.isFinishing()) {
            showProgressDialog();
        }


        // JSONObject is built from the map, so the request body has the keys "secret_key" and
        // "user_id".
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(jsonParams),new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response) {

                Log.e("Response",response.toString());

                try {

                    // The dialog is hidden before status is read, so the dialog and the
                    // orientation lock are released for every reply that reaches this listener,
                    // error statuses included.
                    if (PublicProfileEmployerActivity.this != null && !PublicProfileEmployerActivity.this.isFinishing()) {
                        hideProgressDialog();
                    }

                    // getString throws JSONException for any absent key. A reply missing status or
                    // any field read below therefore jumps to the catch, and views set before that
                    // point keep their new values.
                    String status =  response.getString("status");
                    Log.e("resss",response.toString());
                    if(status.equals("SUCCESS")){
                        // content and searchcont are made visible only on success. Otherwise their
                        // layout visibility is left unchanged.
                        content.setVisibility(View.VISIBLE);
                        searchcont.setVisibility(View.VISIBLE);
                        Log.d("resss",response.toString());

                        String username_ = response.getString("username");
                        String aiq_ = response.getString("aiq");
                        // The value is discarded, but reading it still sends the reply to the
                        // catch when the key is missing; the same holds for userid below.
                        response.getString("member_since");
                        String desc_ = response.getString("summery");
                        String rate_ = response.getString("rating");
                        String openpro_ = response.getString("openpro");
                        String pastpro_ = response.getString("pastpro");
                        String activepro_ = response.getString("activepro");
                        String totalpro_ = response.getString("totalpro");
                        response.getString("userid");
                        String profilepic_ = response.getString("profile_picture");

                        String is_fb_verify = response.getString("is_fb_verify");
                        String is_google_verify = response.getString("is_google_verify");
                        String is_linkedin_verify = response.getString("is_linkedin_verify");

                        // At most one badge is shown, checked in the order Facebook, Google,
                        // LinkedIn, and only the exact string "1" counts. For example, flags "0",
                        // "1", "1" show the Google icon; all three other than "1" hide the view.
                        if(is_fb_verify.equals("1"))
                        {
                            verified.setVisibility(View.VISIBLE);
                            verified.setCompoundDrawablesWithIntrinsicBounds(R.drawable.facebook_small,0,0,0);
                        }
                        else if(is_google_verify.equals("1"))
                        {
                            verified.setVisibility(View.VISIBLE);
                            verified.setCompoundDrawablesWithIntrinsicBounds(R.drawable.google_plus_small,0,0,0);
                        }
                        else if(is_linkedin_verify.equals("1"))
                        {
                            verified.setVisibility(View.VISIBLE);
                            verified.setCompoundDrawablesWithIntrinsicBounds(R.drawable.linkedin_small,0,0,0);
                        }
                        else
                        {
                            verified.setVisibility(View.GONE);
                        }

                        username.setText(username_);
                        // The score is shown as received after the fixed prefix, e.g. "AIQ SCORE :
                        // 87" for aiq "87".
                        aiq.setText("AIQ SCORE : "+aiq_);

                        // A summary that is empty or the text "null" hides the description view;
                        // any other text replaces the view's content.
                        if(desc_.equals("null") || desc_.equals(null) || desc_.equals("") )
                        {
                            desc.setVisibility(View.GONE);
                        }
                        else
                        {
                            desc.setText(desc_);
                        }

                        // An empty or non-numeric rating, as for a user not yet reviewed,
                        // leaves the bar empty.
                        try {
                            // A value such as "4.5" fills four and a half stars, subject to the
                            // bar's step size.
                            ratingBar.setRating(Float.parseFloat(rate_));
                        } catch (NumberFormatException e) {
                            ratingBar.setRating(0);
                        }

                        // An empty picture name leaves the current image. Otherwise it loads round
                        // from the same image base address used for the menu header.
                        if (!profilepic_.isEmpty()) {
                            String picURL = "https://app.example/profile_image/" + profilepic_;
                            Picasso.with(PublicProfileEmployerActivity.this).load(picURL).transform(new CircleTransform()).placeholder(R.drawable.profile).error(R.drawable.profile).into(profile_pic);
                        }

                        // Both strings are kept here and copied into static fields of Constant
                        // before the Review fragment is rebuilt at the end of this branch. Code
                        // that reads those fields after that point sees this employer's values,
                        // and opening another profile overwrites them.
                        review=response.getString("review");
                        projects=response.getString("project");

                        Constant.REVIEW=review;
                        Constant.PROJECT=projects;

                        // Counts are shown as received, e.g. openpro "3" gives "3 Open Projects";
                        // nothing checks that they are numbers.
                        open.setText(openpro_+" Open Projects");
                        past.setText(pastpro_ +" Past Projects");
                        act.setText(activepro_ +" Active Projects");
                        total.setText(totalpro_ +" total Projects");
                        
                        // Rebuilds the Review fragment now that Constant holds this reply's data,
                        // with the same add-or-replace rule as onCreate.
                        Fragment pendingFragment = getSupportFragmentManager().findFragmentByTag("Review");
                        Fragment progressFragment = getSupportFragmentManager().findFragmentByTag("Project");

                        if(pendingFragment ==null && progressFragment==null)
                        {
                            addFragment(R.id.viewpager2,new ReviewFragment(),"Review");
                        }
                        else
                        {
                            replaceFragment(R.id.viewpager2,new ReviewFragment(),"Review");
                        }

                    }
                    else{

                        // Any status other than exactly "SUCCESS" lands here and is shown as a
                        // network error. Its Settings button opens the system settings screen, and
                        // Okay only closes the dialog.
                        Log.e("Response",response.toString());

                        if (PublicProfileEmployerActivity.this != null) {
                            new SweetAlertDialog(PublicProfileEmployerActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Network Error")
                                    .setContentText("Please check your your internet connection.")
                                    .setConfirmText("Settings")
                                    .setCancelText("Okay")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);

                                        }
                                    })
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    })
                                    .show();

                        }

                    }
                }
                catch (JSONException e) {

                    // Reached when a required key is missing or can't be read as a string.
                    // hideProgressDialog runs again here, and dismissing a dialog that is already
                    // dismissed has no effect.
                    Log.e("Response",e.toString());

                    if (PublicProfileEmployerActivity.this != null) {

                            if (!PublicProfileEmployerActivity.this.isFinishing()) {
                                hideProgressDialog();
                            }
                            new SweetAlertDialog(PublicProfileEmployerActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Network Error")
                                    .setContentText("Please check your your internet connection.")
                                    .setConfirmText("Settings")
                                    .setCancelText("Okay")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);

                                        }
                                    })
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    })
                                    .show();
                            }


                }
            }
        }, new Response.ErrorListener()
        {
            // Runs when the request fails at the network or HTTP level after the retry policy
            // gives up. It releases the dialog and lock, then shows the same network-error prompt.
            @Override
            public void onErrorResponse(VolleyError error) {

                if (PublicProfileEmployerActivity.this != null) {

                    if (!PublicProfileEmployerActivity.this.isFinishing()) {
                        hideProgressDialog();
                    }
                    Log.e("Response",error.toString());
                    new SweetAlertDialog(PublicProfileEmployerActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Network Error")
                            .setContentText("Please check your your internet connection.")
                            .setConfirmText("Settings")
                            .setCancelText("Okay")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);

                                }
                            })
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                }

            }
        });

        // Each attempt may take up to 50000 ms, with up to 3 retries and a backoff multiplier of
        // 1.0.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                3,
                1.0f));

        // Queued on the shared queue from MySingleton. Volley runs the listeners later on the main
        // thread, which is why each one checks isFinishing before touching the dialog.
        MySingleton.getInstance(PublicProfileEmployerActivity.this).addToRequestQueue(jsObjRequest);

    }


    /**
     * The public one-View-argument form is the one android:onClick bindings require. Each call
     * starts a new fetch and a new progress dialog.
     */
    public void reload(View view) {
        getDetails();
    }

    public void openMenu(View v)
    {
        // START follows the layout direction, so the drawer opens from the right in right-to-left
        // locales.
        drawer.openDrawer(Gravity.START);
    }

    public void closeMenu(View v)
    {
        drawer.closeDrawer(Gravity.START);
    }


    /**
     * Each drawer handler closes the drawer before starting its screen and leaves this activity on
     * the back stack.
     */
    public void account(View v)
    {
        drawer.closeDrawer(Gravity.START);
        Intent intent = new Intent(PublicProfileEmployerActivity.this,AccountActivity.class);
        startActivity(intent);
    }

    public void projects(View v)
    {
        drawer.closeDrawer(Gravity.START);
        Intent intent = new Intent(PublicProfileEmployerActivity.this,MyProjectsActivity.class);
        startActivity(intent);
    }


    public void browse(View v)
    {
        drawer.closeDrawer(Gravity.START);
        Intent intent = new Intent(PublicProfileEmployerActivity.this,BrowseCategoryActivity.class);
        startActivity(intent);
    }

    public void message(View v)
    {
        drawer.closeDrawer(Gravity.START);
        Intent intent = new Intent(PublicProfileEmployerActivity.this,MessagesActivity.class);
        startActivity(intent);
    }

    public void notification(View v)
    {
        drawer.closeDrawer(Gravity.START);
        Intent intent = new Intent(PublicProfileEmployerActivity.this,NotificationActivity.class);
        startActivity(intent);
    }



    /**
     * Asks for confirmation first: only Yes sends the logout request for the signed-in user_id,
     * and Not Now just closes the dialog.
     */
    public void logout(View v)
    {
        drawer.closeDrawer(Gravity.START);
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);

        pDialog.setTitleText("Confirm Logout");
        pDialog.setContentText("Do you want to logout now from this application?");

        pDialog.setConfirmText("Yes");
        pDialog.setCancelText("Not Now");

        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();

                String url = getString(R.string.SERVER_URL)+"User/logout";

                final String AUTH_KEY = getString(R.string.AUTH_KEY);

                HashMap<String, String> jsonParams = new HashMap<>();
                jsonParams.put("secret_key", AUTH_KEY);
                // Sends the signed-in user's id read in onCreate, "0" if none was stored, not the
                // id of the profile on screen.
                jsonParams.put("user_id",user_id);

                if (!PublicProfileEmployerActivity.this.isFinishing()) {
                    showProgressDialog();
                }

                JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(jsonParams),new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            if (!PublicProfileEmployerActivity.this.isFinishing()) {
                                hideProgressDialog();
                            }
                            String status =  response.getString("status");

                            if(status.equals("SUCCESS"))
                            {
                                // commit writes synchronously, so every cached session value,
                                // user_id included, is gone before the sign-up screen starts.
                                PreferenceManager.getDefaultSharedPreferences(PublicProfileEmployerActivity.this).edit().clear().commit();

                                Intent intent = new Intent(PublicProfileEmployerActivity.this,SignupActivity.class);
                                // NEW_TASK together with CLEAR_TASK removes every activity of the
                                // task, so back from sign-up can't return to a signed-in screen.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                            else
                            {
                                // On a status other than SUCCESS the preferences are kept and the
                                // user stays signed in.
                                new SweetAlertDialog(PublicProfileEmployerActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Network Error")
                                        .setContentText("Please check your your internet connection.")
                                        .setConfirmText("Settings")
                                        .setCancelText("Okay")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);

                                            }
                                        })
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                            }
                                        })
                                        .show();
                            }

                        }
                        catch (JSONException e) {

                            // A reply without a readable status also keeps the session.
                            if (!PublicProfileEmployerActivity.this.isFinishing()) {
                                hideProgressDialog();
                            }
                            new SweetAlertDialog(PublicProfileEmployerActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Network Error")
                                    .setContentText("Please check your your internet connection.")
                                    .setConfirmText("Settings")
                                    .setCancelText("Okay")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);

                                        }
                                    })
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    })
                                    .show();
                        }
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request also keeps the session; the dialog and orientation lock
                        // are released first.
                        if (!PublicProfileEmployerActivity.this.isFinishing()) {
                            hideProgressDialog();
                        }
                        new SweetAlertDialog(PublicProfileEmployerActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Network Error")
                                .setContentText("Please check your your internet connection.")
                                .setConfirmText("Settings")
                                .setCancelText("Okay")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                        startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);

                                    }
                                })
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                    }
                });

                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                        3,
                        1.0f));

                MySingleton.getInstance(PublicProfileEmployerActivity.this).addToRequestQueue(jsObjRequest);

            }
        });

        pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        });
        pDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only the next press leaves the activity.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The menu handlers open the same screens as the drawer ones but don't close the drawer; this
     * activity stays on the back stack.
     */
    public void red_message(View v)
    {
        Intent intent = new Intent(PublicProfileEmployerActivity.this,MessagesActivity.class);
        startActivity(intent);
    }

    public void red_browse(View v)
    {
        Intent intent = new Intent(PublicProfileEmployerActivity.this,BrowseCategoryActivity.class);
        startActivity(intent);
    }

    public void red_projects(View v)
    {
        Intent intent = new Intent(PublicProfileEmployerActivity.this,MyProjectsActivity.class);
        startActivity(intent);
    }

    public void red_noti(View v)
    {
        Intent intent = new Intent(PublicProfileEmployerActivity.this,NotificationActivity.class);
        startActivity(intent);
    }


    public void red_acc(View v)
    {
        Intent intent = new Intent(PublicProfileEmployerActivity.this,AccountActivity.class);
        startActivity(intent);
    }


    /**
     * Each call locks the current orientation and builds a new transparent, non-cancelable dialog
     * with the custom progress layout. Every call must be paired with hideProgressDialog, which
     * dismisses it and lifts the lock.
     */
    private void showProgressDialog()
    {
        // Lock the current orientation while the dialog is shown
        if (getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


        // A new Dialog is made on every call and overwrites mDialog, so only the latest one can be
        // dismissed through this field.
        mDialog = new Dialog(PublicProfileEmployerActivity.this);

        //Wait dialog can not be canceled by user (clicking somewhere)
        mDialog.setCancelable(false);

        /* Removes the colored (default) background of the dialog */
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        mDialog.setContentView(R.layout.custom_progress_dialog);

        mDialog.show();
    }

    private void hideProgressDialog()
    {
        // Release the orientation lock
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // Needs a prior showProgressDialog call, because mDialog stays null until the first one.
        mDialog.dismiss();
    }
}
