/*
 * Shows one project, chosen by the project_master_id extra, and lets the signed-in user act on it.
 * onCreate only binds views and click handlers. onResume calls getDetails, which posts to the
 * project-details endpoint and fills fields and views from the reply. Accept, reject, retract and
 * reload each run getDetails again. Click handlers read fields that getDetails sets, such as
 * project name, bid values and employer id, so before the first reply they forward nulls or empty
 * strings. Every request goes through the Volley queue from MySingleton and is wrapped in a modal
 * progress dialog that locks screen orientation until the reply arrives.
 */
package tech.velnozo.boontech.Activity;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.crashlytics.android.Crashlytics;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.velnozo.boontech.Adapter.BidAdapter2;
import tech.velnozo.boontech.Adapter.SkillList;
import tech.velnozo.boontech.Helper.CircleTransform;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.Helper.ExpandableHeightGridView;
import tech.velnozo.boontech.Helper.MySingleton;
import tech.velnozo.boontech.R;

/**
 * One screen hosted inside a DrawerLayout. Views are looked up through the drawer, and the
 * navigation header shows the user's name, picture and balance. The many public methods that take
 * a View match the signature a layout's android:onClick attribute needs, so they can be wired from
 * XML rather than from listeners set in this class.
 */
public class ProjectDetailsActivity extends AppCompatActivity {

    private LinearLayout browse_back;
    private ImageView browse_icon;
    private TextView browse_text;
    private View browse_stripe;
    /**
     * Rebuilt on each successful details load from the reply's skills array. Each map holds a
     * single SKILL_NAME entry copied from category_name, and the list is handed to a new SkillList
     * adapter for the skill grid.
     */
    ArrayList<HashMap<String,String>>listSkill;
    private RecyclerView listviewBid;
    ArrayList<HashMap<String,String>>listBidDetails;
    private ExpandableHeightGridView skillGrid;
    private LinearLayout attchcontent;
    private TextView attchmnt;
    private Button placebid;
    private LinearLayout placebidInfo;
    private LinearLayout awardedInfo;
    private TextView clarification;
    private TextView editbid;
    private LinearLayout award;
    private LinearLayout bid;
    private ImageView profile_pic;
    private TextView username;
    private TextView project_name;
    private TextView project_days;
    private TextView accept;
    private TextView reject;
    private TextView retract;
    private TextView avg_bid;
    private TextView budget;
    private TextView total_bid;
    private TextView proj_desc;
    /**
     * Project values copied from the most recent details reply. The place-bid and edit-bid intents
     * forward them. They have no initializer, so they are null until the first successful reply.
     */
    private String projectname;
    private String day_left;
    private String no_of_bid;
    private String avgbid;
    /**
     * Employer's picture file name from the details reply. It starts empty, and an empty value
     * skips the Picasso load for the employer image. It is also forwarded to the place-bid and
     * edit-bid screens.
     */
    private String profile_picture="";
    private LinearLayout viewbid;
    /**
     * Read once from the launching intent. Every request body sends it as project_id, and every
     * screen this one opens for the project forwards it under its own key.
     */
    private String project_master_id;
    /**
     * Signed-in user values read from the default shared preferences in onCreate. user_id falls
     * back to "0" when nothing is stored, the others to empty strings. getDetails compares user_id
     * with the project's owner id to choose between the employer layout and the bidder layout.
     */
    private String user_id,user_name,wallet_bal;
    private String fname,lname;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult;
     * no other code is handled there.
     */
    public static final int MY_PERMISSIONS_WRITE_STORAGE=4;

   /**
    * The current user's own bid, filled only when a details reply reports bid_placed as YES.
    * editBid forwards all four values, and the message button forwards bid_id. They start empty,
    * and a later reply without a bid does not reset them.
    */
   private String bid_id="";
   private String bid_proposal="";
   private String bid_time="";
   private String bid_amount="";
   /**
    * Project owner's user name from the details reply. It is shown under the employer picture and
    * forwarded to the place-bid and edit-bid screens.
    */
   private String emp_name="";
    private Button messageEmp;
    private String pro_pic;
    /**
     * Root view of the layout; views outside the navigation header are found through it, and the
     * menu methods open and close it.
     */
    DrawerLayout drawer;
    NavigationView navigationView;
    private TextView balance,menuname;
    private ImageView menuprofile;
    private LinearLayout searchcont,noContent;
    private ScrollView scroll;
    /**
     * Owner's user id from the details reply. It decides whether the viewer is the employer,
     * whether sealed bid figures are hidden, and is forwarded to the messaging, bid-list and
     * public-profile screens. It stays empty until the first reply.
     */
    private String employer_id="";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is started first in onCreate, so failures while inflating and binding
        // views happen after it is running.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_project_details);

        // The id must be in place before any handler fires, because getDetails and every forwarded
        // intent use it.
        project_master_id=getIntent().getStringExtra("project_master_id");


        drawer = (DrawerLayout)findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        // Styles the browse entry of the bottom bar as the current section: a focused background,
        // an icon tinted with the primary colour, a white label and a focused stripe. The other
        // entries keep their layout defaults.
        browse_back=(LinearLayout)drawer.findViewById(R.id.browse_back);
        browse_back.setBackground(getDrawable(R.drawable.bottom_menu_background_focus));

        browse_icon=(ImageView)drawer.findViewById(R.id.browse_icon);
        browse_icon.setImageTintList(ColorStateList.valueOf(getColor(R.color.colorPrimary)));

        browse_text=(TextView)drawer.findViewById(R.id.browse_text);
        browse_text.setTextColor(getColor(R.color.white));

        browse_stripe=drawer.findViewById(R.id.browse_stripe);
        browse_stripe.setBackground(getDrawable(R.drawable.bottom_menu_stripe_focus));


        // Each preference read has a default, so a missing key never yields null here; later code
        // can call equals and isEmpty on these strings without a null check.
        user_id= PreferenceManager.getDefaultSharedPreferences(this).getString("user_id","0");
        user_name= PreferenceManager.getDefaultSharedPreferences(this).getString("user_name","");
        wallet_bal= PreferenceManager.getDefaultSharedPreferences(this).getString("wallet_balance","");
        pro_pic= PreferenceManager.getDefaultSharedPreferences(this).getString("profile_picture","");
        fname= PreferenceManager.getDefaultSharedPreferences(this).getString("fname","");
        lname= PreferenceManager.getDefaultSharedPreferences(this).getString("lname","");

        // Index 0 is the first header view attached to the NavigationView; the balance, picture
        // and name views live inside it, not inside the drawer content.
        View navHeader=navigationView.getHeaderView(0);

        balance=(TextView)navHeader.findViewById(R.id.balance);
        menuprofile=(ImageView)navHeader.findViewById(R.id.menuprofile);
        menuname=(TextView)navHeader.findViewById(R.id.menuname);

        // Uses "first last" when either part is a real value, meaning non-empty and not the text
        // "null" or "NULL"; otherwise it falls back to the stored user name. With only a first
        // name stored, the label becomes that name followed by a single trailing space.
        if((!fname.equals("") && !fname.equals("null") && !fname.equals(null) && !fname.equals("NULL")) ||
                (!lname.equals("") && !lname.equals("null") && !lname.equals(null) && !lname.equals("NULL")))
        {
            menuname.setText(fname+" "+lname);
        }
        else
        {
            menuname.setText(user_name);
        }


        // Loads the stored picture into the menu header, cropped by CircleTransform. The
        // placeholder image shows while loading and the error image replaces it if the load fails.
        // With no stored picture the header keeps its layout image.
        if (!pro_pic.isEmpty()) {

            String url = "https://files.example/profile_image/" + pro_pic;

            Picasso.with(this)
                    .load(url)
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.profile)
                    .error(R.drawable.profile)
                    .into(menuprofile);

        }
        // An empty stored balance leaves the balance view as laid out; any other value is shown
        // after a dollar sign and a space, so "12.50" becomes "$ 12.50".
        if(!wallet_bal.equals(""))
        {
            balance.setText("$ "+wallet_bal);
        }

        skillGrid=(ExpandableHeightGridView)drawer.findViewById(R.id.skillGrid);
        listviewBid=(RecyclerView) drawer.findViewById(R.id.listviewBid);
        attchcontent=(LinearLayout)drawer.findViewById(R.id.attchcontent);
        attchmnt=(TextView) drawer.findViewById(R.id.attchmnt);
        placebid=(Button)drawer.findViewById(R.id.placebid);

        // Opens the place-bid screen in new-bid mode, flag "p", with values taken from the last
        // details reply. If it is tapped before the first reply, the name, day label, bid count
        // and average are null.
        placebid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ProjectDetailsActivity.this,PlaceBidActivity.class);
                intent.putExtra("project_master_id",project_master_id);
                intent.putExtra("project_name",projectname);
                intent.putExtra("days_left",day_left);
                intent.putExtra("no_bid",no_of_bid);
                intent.putExtra("avgbid",avgbid);
                intent.putExtra("flag","p");
                intent.putExtra("user_name",emp_name);
                intent.putExtra("profile_picture",profile_picture);
                startActivity(intent);

            }
        });

        clarification=(TextView)drawer.findViewById(R.id.clarification);
        // Opens the clarification screen for this project; only the project id is passed on.
        clarification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ProjectDetailsActivity.this,ClarificationActivity.class);
                intent.putExtra("project_master_id",project_master_id);
                startActivity(intent);
            }
        });

        awardedInfo=(LinearLayout) drawer.findViewById(R.id.awardedInfo);
        placebidInfo=(LinearLayout) drawer.findViewById(R.id.placebidInfo);
        noContent=(LinearLayout) drawer.findViewById(R.id.noContent);
        award=(LinearLayout)drawer.findViewById(R.id.award);
        bid=(LinearLayout)drawer.findViewById(R.id.bid);

        editbid=(TextView) drawer.findViewById(R.id.editbid);
        searchcont=(LinearLayout)drawer.findViewById(R.id.searchcont);
        scroll=(ScrollView)drawer.findViewById(R.id.scroll);

        // Edit reuses the place-bid screen in edit mode; see editBid for the values it carries.
        editbid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editBid();
            }
        });

        accept=(TextView)drawer.findViewById(R.id.accept);
        // Accept, reject and retract share one flow. A confirmation dialog comes first, and only
        // "Yes" sends the request. The request posts the secret key, user id and project id, and a
        // SUCCESS reply reloads the whole screen through getDetails so the action rows are chosen
        // again from the new project and bid status.
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new SweetAlertDialog(ProjectDetailsActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Confirm")
                        .setContentText("Do you want to accept this project?")
                        .setConfirmText("Yes")
                        .setCancelText("No")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();

                                // The endpoint is the server base from string resources plus a
                                // fixed path. The auth key from the same resources travels in the
                                // JSON body rather than in a header.
                                String url=getString(R.string.SERVER_URL)+"Bid/accepted";
                                String secret_key=getString(R.string.AUTH_KEY);

                                Map<String, String> jsonParams = new HashMap<String, String>();
                                jsonParams.put("secret_key",secret_key);
                                jsonParams.put("user_id",user_id);
                                jsonParams.put("project_id",project_master_id);

                                // The progress dialog is shown only while the activity is not
                                // finishing, since a dialog window needs a live activity to attach
                                // to; each later hide is guarded the same way.
                                if(!ProjectDetailsActivity.this.isFinishing()) {
                                    showProgressDialog();
                                }
                                JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(jsonParams), new Response.Listener<JSONObject>() {

                                    @Override
                                    public void onResponse(JSONObject response) {
                                        Log.e("Response", response.toString());
                                        try {
                                            // The spinner is cleared before status is read, so it
                                            // is already gone if reading status throws and control
                                            // jumps to the catch below.
                                            if(!ProjectDetailsActivity.this.isFinishing())
                                            {
                                                hideProgressDialog();
                                            }

                                            String status = response.getString("status");

                                            // On success the screen is rebuilt rather than
                                            // patched. getDetails shows its own progress dialog
                                            // and sets every action row again from the fresh
                                            // reply.
                                            if(status.equals("SUCCESS"))
                                            {
                                                getDetails();
                                            }
                                            else
                                            {
                                                // Any status other than SUCCESS gets the same dialog
                                                // as a network failure. "Settings" opens the system
                                                // settings screen and "Okay" only closes the dialog;
                                                // in both cases this screen stays open with its
                                                // previous contents.
                                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ProjectDetailsActivity.this, SweetAlertDialog.ERROR_TYPE);
                                                sweetAlertDialog.setTitleText("Network Error");
                                                sweetAlertDialog.setContentText("Please check your your internet connection.");
                                                sweetAlertDialog.setConfirmText("Settings");
                                                sweetAlertDialog.setCancelText("Okay");
                                                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        sweetAlertDialog.dismissWithAnimation();
                                                        startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);

                                                    }
                                                });

                                                sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        sweetAlertDialog.dismissWithAnimation();
                                                    }
                                                });

                                                sweetAlertDialog.show();

                                            }
                                        } catch (JSONException e) {
                                            // A reply without a status string lands here; the
                                            // dialog shown is the same network-error dialog as the
                                            // non-SUCCESS case.
                                            Log.e("Response", e.toString());
                                            if(!ProjectDetailsActivity.this.isFinishing())
                                            {
                                                hideProgressDialog();
                                            }
                                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ProjectDetailsActivity.this, SweetAlertDialog.ERROR_TYPE);
                                            sweetAlertDialog.setTitleText("Network Error");
                                            sweetAlertDialog.setContentText("Please check your your internet connection.");
                                            sweetAlertDialog.setConfirmText("Settings");
                                            sweetAlertDialog.setCancelText("Okay");
                                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismissWithAnimation();
                                                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);

                                                }
                                            });

                                            sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismissWithAnimation();
                                                }
                                            });

                                            sweetAlertDialog.show();



                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // Volley calls this when the request fails or times out
                                        // after its retries. The dialog is shown only while the
                                        // activity is still alive, because the reply can arrive
                                        // after the user has left.
                                        if(!ProjectDetailsActivity.this.isFinishing())
                                        {
                                            hideProgressDialog();
                                        }
                                        Log.e("Response",error.toString());
                                        if(!ProjectDetailsActivity.this.isFinishing()) {
                                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ProjectDetailsActivity.this, SweetAlertDialog.ERROR_TYPE);
                                            sweetAlertDialog.setTitleText("Network Error");
                                            sweetAlertDialog.setContentText("Please check your your internet connection.");
                                            sweetAlertDialog.setConfirmText("Settings");
                                            sweetAlertDialog.setCancelText("Okay");
                                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismissWithAnimation();
                                                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);

                                                }
                                            });

                                            sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismissWithAnimation();
                                                }
                                            });

                                            sweetAlertDialog.show();
                                        }

                                    }
                                });

                                // Sets an initial timeout of 50,000 ms and up to 3 retries, with
                                // the default backoff multiplier stretching the timeout between
                                // attempts.
                                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                // The request is queued and this handler returns at once; the
                                // listeners above run later, when Volley delivers the reply.
                                MySingleton.getInstance(ProjectDetailsActivity.this).addToRequestQueue(jsObjRequest);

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

        reject=(TextView)drawer.findViewById(R.id.reject);

        // Same flow as accept, posting to Bid/rejected; a SUCCESS reply reloads the screen through
        // getDetails.
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new SweetAlertDialog(ProjectDetailsActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Confirm")
                        .setContentText("Do you want to reject this project?")
                        .setConfirmText("Yes")
                        .setCancelText("No")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();

                                String url=getString(R.string.SERVER_URL)+"Bid/rejected";
                                String secret_key=getString(R.string.AUTH_KEY);

                                Map<String, String> jsonParams = new HashMap<String, String>();
                                jsonParams.put("secret_key",secret_key);
                                jsonParams.put("user_id",user_id);
                                jsonParams.put("project_id",project_master_id);

                                if(!ProjectDetailsActivity.this.isFinishing()) {
                                    showProgressDialog();
                                }
                                JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(jsonParams), new Response.Listener<JSONObject>() {

                                    @Override
                                    public void onResponse(JSONObject response) {
                                        Log.e("Response", response.toString());
                                        try {
                                            if(!ProjectDetailsActivity.this.isFinishing())
                                            {
                                                hideProgressDialog();
                                            }

                                            String status = response.getString("status");

                                            if(status.equals("SUCCESS"))
                                            {
                                                getDetails();
                                            }
                                            else
                                            {
                                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ProjectDetailsActivity.this, SweetAlertDialog.ERROR_TYPE);
                                                sweetAlertDialog.setTitleText("Network Error");
                                                sweetAlertDialog.setContentText("Please check your your internet connection.");
                                                sweetAlertDialog.setConfirmText("Settings");
                                                sweetAlertDialog.setCancelText("Okay");
                                                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        sweetAlertDialog.dismissWithAnimation();
                                                        startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);

                                                    }
                                                });

                                                sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        sweetAlertDialog.dismissWithAnimation();
                                                    }
                                                });

                                                sweetAlertDialog.show();

                                            }
                                        } catch (JSONException e) {
                                            Log.e("Response", e.toString());
                                            if(!ProjectDetailsActivity.this.isFinishing())
                                            {
                                                hideProgressDialog();
                                            }
                                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ProjectDetailsActivity.this, SweetAlertDialog.ERROR_TYPE);
                                            sweetAlertDialog.setTitleText("Network Error");
                                            sweetAlertDialog.setContentText("Please check your your internet connection.");
                                            sweetAlertDialog.setConfirmText("Settings");
                                            sweetAlertDialog.setCancelText("Okay");
                                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismissWithAnimation();
                                                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);

                                                }
                                            });

                                            sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismissWithAnimation();
                                                }
                                            });

                                            sweetAlertDialog.show();



                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        if(!ProjectDetailsActivity.this.isFinishing())
                                        {
                                            hideProgressDialog();
                                        }
                                        Log.e("Response",error.toString());
                                        if(!ProjectDetailsActivity.this.isFinishing()) {
                                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ProjectDetailsActivity.this, SweetAlertDialog.ERROR_TYPE);
                                            sweetAlertDialog.setTitleText("Network Error");
                                            sweetAlertDialog.setContentText("Please check your your internet connection.");
                                            sweetAlertDialog.setConfirmText("Settings");
                                            sweetAlertDialog.setCancelText("Okay");
                                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismissWithAnimation();
                                                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);

                                                }
                                            });

                                            sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismissWithAnimation();
                                                }
                                            });

                                            sweetAlertDialog.show();
                                        }

                                    }
                                });

                                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                MySingleton.getInstance(ProjectDetailsActivity.this).addToRequestQueue(jsObjRequest);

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

        retract=(TextView)drawer.findViewById(R.id.retract);
        // Same flow as accept, posting to Bid/retract to withdraw the user's own bid; a SUCCESS
        // reply reloads the screen.
        retract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new SweetAlertDialog(ProjectDetailsActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Confirm")
                        .setContentText("Do you want to retract the bid?")
                        .setConfirmText("Yes")
                        .setCancelText("No")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();

                                String url=getString(R.string.SERVER_URL)+"Bid/retract";
                                String secret_key=getString(R.string.AUTH_KEY);

                                Map<String, String> jsonParams = new HashMap<String, String>();
                                jsonParams.put("secret_key",secret_key);
                                jsonParams.put("user_id",user_id);
                                jsonParams.put("project_id",project_master_id);

                                if(!ProjectDetailsActivity.this.isFinishing()) {
                                    showProgressDialog();
                                }
                                JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(jsonParams), new Response.Listener<JSONObject>() {

                                    @Override
                                    public void onResponse(JSONObject response) {
                                        Log.e("Response", response.toString());
                                        try {
                                            if(!ProjectDetailsActivity.this.isFinishing())
                                            {
                                                hideProgressDialog();
                                            }

                                            String status = response.getString("status");

                                            if(status.equals("SUCCESS"))
                                            {
                                                getDetails();
                                            }
                                            else
                                            {
                                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ProjectDetailsActivity.this, SweetAlertDialog.ERROR_TYPE);
                                                sweetAlertDialog.setTitleText("Network Error");
                                                sweetAlertDialog.setContentText("Please check your your internet connection.");
                                                sweetAlertDialog.setConfirmText("Settings");
                                                sweetAlertDialog.setCancelText("Okay");
                                                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        sweetAlertDialog.dismissWithAnimation();
                                                        startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);

                                                    }
                                                });

                                                sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        sweetAlertDialog.dismissWithAnimation();
                                                    }
                                                });

                                                sweetAlertDialog.show();

                                            }
                                        } catch (JSONException e) {
                                            Log.e("Response", e.toString());
                                            if(!ProjectDetailsActivity.this.isFinishing())
                                            {
                                                hideProgressDialog();
                                            }
                                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ProjectDetailsActivity.this, SweetAlertDialog.ERROR_TYPE);
                                            sweetAlertDialog.setTitleText("Network Error");
                                            sweetAlertDialog.setContentText("Please check your your internet connection.");
                                            sweetAlertDialog.setConfirmText("Settings");
                                            sweetAlertDialog.setCancelText("Okay");
                                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismissWithAnimation();
                                                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);

                                                }
                                            });

                                            sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismissWithAnimation();
                                                }
                                            });

                                            sweetAlertDialog.show();



                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        if(!ProjectDetailsActivity.this.isFinishing())
                                        {
                                            hideProgressDialog();
                                        }
                                        Log.e("Response",error.toString());
                                        if(!ProjectDetailsActivity.this.isFinishing()) {
                                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ProjectDetailsActivity.this, SweetAlertDialog.ERROR_TYPE);
                                            sweetAlertDialog.setTitleText("Network Error");
                                            sweetAlertDialog.setContentText("Please check your your internet connection.");
                                            sweetAlertDialog.setConfirmText("Settings");
                                            sweetAlertDialog.setCancelText("Okay");
                                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismissWithAnimation();
                                                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);

                                                }
                                            });

                                            sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismissWithAnimation();
                                                }
                                            });

                                            sweetAlertDialog.show();
                                        }

                                    }
                                });

                                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                MySingleton.getInstance(ProjectDetailsActivity.this).addToRequestQueue(jsObjRequest);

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



        profile_pic=(ImageView)drawer.findViewById(R.id.profile_pic);
        username=(TextView)drawer.findViewById(R.id.username);
        messageEmp=(Button)drawer.findViewById(R.id.messageEmp);

        // Opens a chat with the project owner about this project and the user's bid. bid_id is
        // empty until a reply reports a placed bid, but getDetails keeps this button hidden until
        // then.
        messageEmp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ProjectDetailsActivity.this,MessageDetailsInstantActivity.class);
                intent.putExtra("to_id",employer_id);
                intent.putExtra("project_id",project_master_id);
                intent.putExtra("bid_id",bid_id);

                startActivity(intent);
            }
        });

        project_name=(TextView)drawer.findViewById(R.id.project_name);

        project_days=(TextView) drawer.findViewById(R.id.project_days);

        avg_bid=(TextView)drawer.findViewById(R.id.avg_bid);
        budget=(TextView)drawer.findViewById(R.id.budget);

        viewbid=(LinearLayout)drawer.findViewById(R.id.viewbid);

        // Opens the full bid list for this project. employer_id is passed along, and it is empty
        // if tapped before the first reply.
        viewbid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ProjectDetailsActivity.this,BidPlaceActivity.class);
                intent.putExtra("project_master_id",project_master_id);
                intent.putExtra("employer_id",employer_id);
                startActivity(intent);
            }
        });

        total_bid=(TextView)drawer.findViewById(R.id.total_bid);

        proj_desc=(TextView)drawer.findViewById(R.id.proj_desc);

        }

    /**
     * Opens the place-bid screen in edit mode, flag "e". It sends the same project values as a new
     * bid plus the user's current amount, time in days, proposal and bid id, all taken from the
     * last reply where bid_placed was YES.
     */
    private void editBid() {

        Intent intent=new Intent(ProjectDetailsActivity.this,PlaceBidActivity.class);
        intent.putExtra("project_master_id",project_master_id);
        intent.putExtra("project_name",projectname);
        intent.putExtra("days_left",day_left);
        intent.putExtra("no_bid",no_of_bid);
        intent.putExtra("avgbid",avgbid);
        intent.putExtra("flag","e");
        intent.putExtra("bid_amount",bid_amount);
        intent.putExtra("bid_time",bid_time);
        intent.putExtra("bid_proposal",bid_proposal);
        intent.putExtra("bid_id",bid_id);
        intent.putExtra("user_name",emp_name);
        intent.putExtra("profile_picture",profile_picture);

        startActivity(intent);

    }

    /**
     * Loads everything the screen shows and decides which actions the viewer gets. The reply
     * status chooses among three paths: SUCCESS fills the views; NO_DETAILS shows a dialog that
     * closes the screen; anything else shows a network dialog that also closes it. onResume,
     * reload and every successful accept, reject or retract call this method.
     */
    public void getDetails() {

        String url=getString(R.string.SERVER_URL)+"Projects/project_details";
        String secret_key=getString(R.string.AUTH_KEY);

        Map<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("secret_key",secret_key);
        jsonParams.put("user_id",user_id);
        jsonParams.put("project_id",project_master_id);

        if(!ProjectDetailsActivity.this.isFinishing()) {
            showProgressDialog();
        }

        // The reply holds nested values. details, skills, document and bid_details are read with
        // getString and parsed again, while bid and document may instead hold the plain words
        // NO_BIDS and NO.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(jsonParams), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.e("PROJECT_DET",response.toString());
                try {

                    if(!ProjectDetailsActivity.this.isFinishing()) {
                        hideProgressDialog();
                    }

                    // A missing status key throws here and goes to the catch, which shows the
                    // network dialog and finishes the activity.
                    String status=response.getString("status");

                    if(status.equals("SUCCESS")) {

                        // The search bar and scroll content become visible only once a SUCCESS
                        // reply arrives; in every other case they stay as the layout left them.
                        searchcont.setVisibility(View.VISIBLE);
                        scroll.setVisibility(View.VISIBLE);

                        // getString returns the nested value as JSON text, which is then parsed
                        // into a JSONObject here, or later into a JSONArray for bids.
                        String details = response.getString("details");
                        String bids = response.getString("bid");

                        JSONObject jObj = new JSONObject(details);

                        // Values kept in fields are the ones click handlers forward later. The
                        // rest are locals used only during this pass. Any missing key throws and
                        // sends the reply to the catch.
                        projectname = jObj.getString("project_name");
                        employer_id = jObj.getString("user_id");
                        String project_description = jObj.getString("project_description");
                        String proj_status = jObj.getString("status");
                        String budget_range_from = jObj.getString("budget_range_from");
                        String budget_range_to = jObj.getString("budget_range_to");
                        String is_sealed = jObj.getString("is_sealed");
                        jObj.getString("is_urgent");
                        jObj.getString("is_featured");
                        String exp_date = jObj.getString("exp_date");
                        String post_date=jObj.getString("post_date");
                        no_of_bid = jObj.getString("no_of_bid");
                        avgbid = jObj.getString("avg_bid");
                        jObj.getString("project_ID");
                        emp_name = jObj.getString("user_name");
                        profile_picture = jObj.getString("profile_picture");
                        jObj.getString("emp_avg_review");

                    // Cleared before the new label is worked out, so an old label never survives a
                    // reload.
                    day_left="";

                    Calendar c = Calendar.getInstance();
                    // Today as year-month-day. One is added because Calendar.MONTH counts from 0,
                    // and the fields are not zero-padded, which the lenient yyyy-MM-dd parse in
                    // getCountOfDays still reads.
                    String curDate= c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE);

                    // Without an expiry date the project runs for 7 days after posting
                    if(exp_date.isEmpty() || exp_date.equals("") ||exp_date.equals("null") || exp_date.equals(null)) {

                        // If post_date fails to parse, cal keeps the current moment, so the
                        // fallback expiry becomes seven days from today rather than from posting.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

                        Calendar cal = Calendar.getInstance();
                        try {
                            cal.setTime(format.parse(post_date));
                        }
                        catch (ParseException e) {
                            e.printStackTrace();
                        }
                        cal.add(Calendar.DATE, 7);

                        exp_date=new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());

                    }

                        // Both arguments are day-resolution dates, so this counts whole days from
                        // today to expiry. For example, an expiry three days after today gives 3,
                        // shown as "3 Days Left". An expiry of tomorrow gives "1 Day Left". An
                        // expiry of today or any earlier day gives "Over".
                        long count=getCountOfDays(curDate,exp_date);

                        // The label chosen here is reused below: it goes into the project line,
                        // into every bid row, and into the checks that decide whether bidding is
                        // still open.
                        if(count>0) {

                            if(count>1) {
                                day_left=count+" Days Left";
                            }
                            else {
                                day_left=count+" Day Left";
                            }

                        }
                        else {
                            day_left="Over";
                        }


                        // The server sends the word NO_BIDS in place of an array when the project
                        // has no bids; any other text is parsed as a JSON array of bid objects.
                        if(!bids.equals("NO_BIDS")) {

                            JSONArray jArrBid = new JSONArray(bids);

                            // Each load builds a fresh list in this local variable and gives it to
                            // a new adapter, so rows from an earlier load are never mixed with new
                            // ones.
                            ArrayList<HashMap<String, String>> listBidDetails = new ArrayList<HashMap<String, String>>();

                            // Every listed key must be present in each bid object; one missing key
                            // throws and sends the whole reply to the catch, which closes the
                            // screen.
                            for (int i = 0; i < jArrBid.length(); i++) {

                                String freelancer_id = jArrBid.getJSONObject(i).getString("user_id");
                                String freelancer_name = jArrBid.getJSONObject(i).getString("user_name");
                                String freelancer_picture = jArrBid.getJSONObject(i).getString("profile_picture");
                                String bid_status = jArrBid.getJSONObject(i).getString("status");
                                String bid_id = jArrBid.getJSONObject(i).getString("bid_id");
                                String project_id = jArrBid.getJSONObject(i).getString("project_id");
                                String bid_amount = jArrBid.getJSONObject(i).getString("bid_amount");
                                String bid_time = jArrBid.getJSONObject(i).getString("bid_time_days");
                                String freelancer_rating=jArrBid.getJSONObject(i).getString("freelancer_avg_review");
                                String bid_attachment_name=jArrBid.getJSONObject(i).getString("bid_attachment_name");
                                String bid_attachment_file=jArrBid.getJSONObject(i).getString("bid_attachment_file");
                                String bid_proposal=jArrBid.getJSONObject(i).getString("bid_proposal");

                                // A row holds the bid's own values plus the project-level employer
                                // id, project status and day label, which are copied into every
                                // row.
                                HashMap<String, String> map = new HashMap<String, String>();

                                map.put(Constant.FREELANCER_ID, freelancer_id);

                                map.put(Constant.FREELANCER_NAME, freelancer_name);

                                map.put("FREELANCER_PICTURE", freelancer_picture);

                                map.put("FREELANCER_RATING",freelancer_rating);

                                map.put("BID_STATUS",bid_status);

                                map.put("BID_ID",bid_id);

                                map.put("PROJECT_ID", project_id);

                                map.put(Constant.BID_AMOUNT,bid_amount);

                                map.put("BID_TIME",bid_time);

                                map.put("EMPLOYER_ID",employer_id);

                                map.put("PROJECT_STATUS",proj_status);

                                map.put(Constant.DAY_LEFT,day_left);

                                map.put("BID_ATTACHMENT_FILE",bid_attachment_file);

                                map.put("BID_ATTACHMENT_NAME",bid_attachment_name);

                                map.put("BID_PROPOSAL",bid_proposal);

                                listBidDetails.add(map);


                            }

                            // Setting a new adapter replaces any list shown by an earlier load;
                            // the empty-state view is hidden because at least the array text was
                            // present.
                            BidAdapter2 bidAdapter=new BidAdapter2(ProjectDetailsActivity.this,listBidDetails);

                            listviewBid.setAdapter(bidAdapter);

                            noContent.setVisibility(View.GONE);
                            listviewBid.setVisibility(View.VISIBLE);

                        }

                        else {

                            // Shows the empty-state view when the server reports no bids, in place of the list.
                            noContent.setVisibility(View.VISIBLE);
                            listviewBid.setVisibility(View.GONE);
                        }

                        // The employer picture loads only when the reply names a file. It uses the
                        // same circle crop, placeholder and error image as the menu header.
                        if (!profile_picture.isEmpty()) {

                            String url = "https://files.example/profile_image/" + profile_picture;

                            Picasso.with(ProjectDetailsActivity.this)
                                    .load(url)
                                    .transform(new CircleTransform())
                                    .placeholder(R.drawable.profile)
                                    .error(R.drawable.profile)
                                    .into(profile_pic);

                        }

                        username.setText(emp_name);

                        // The picture and the name both open the owner's public profile. The
                        // listeners are set again on every load, each time replacing the previous
                        // one with one that reads the current employer_id.
                        profile_pic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent(ProjectDetailsActivity.this,PublicProfileEmployerActivity.class);
                                intent.putExtra("user_id",employer_id);
                                startActivity(intent);
                            }
                        });

                        username.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent(ProjectDetailsActivity.this,PublicProfileEmployerActivity.class);
                                intent.putExtra("user_id",employer_id);
                                startActivity(intent);
                            }
                        });

                        // These keys are read only after the employer views above have been
                        // updated, so a missing key leaves those views filled before the catch
                        // closes the screen.
                        String skills = response.getString("skills");
                        String document = response.getString("document");
                        String bid_placed=response.getString("bid_placed");

                        String proposal_status = "";

                        project_name.setText(projectname);

                        // Maps the numeric project status to its label. Codes 0 to 7 each have a
                        // label. Any other code leaves the label empty, so the project line starts
                        // with " / ".
                        if (proj_status.equals("0")) {
                            proposal_status = "Draft";
                        }
                        if (proj_status.equals("1")) {
                            proposal_status = "Bidding";
                        }
                        if (proj_status.equals("2")) {
                            proposal_status = "Closed";
                        }
                        if (proj_status.equals("3")) {
                            proposal_status = "Deleted";
                        }
                        if (proj_status.equals("4")) {
                            proposal_status = "Cancelled";
                        }
                        if (proj_status.equals("5")) {
                            proposal_status = "Awaiting";
                        }
                        if (proj_status.equals("6")) {
                            proposal_status = "Awarded";
                        }
                        if (proj_status.equals("7")) {
                            proposal_status = "Completed";
                        }

                        // An average given as empty or as the text "null" is shown as $0.00;
                        // otherwise it is prefixed with a dollar sign. The sealed check below may
                        // overwrite this text.
                        if (!avgbid.equals("null") && !avgbid.equals(null) && !avgbid.equals("")) {
                            avg_bid.setText("$"+avgbid);
                        }
                        else {
                            avg_bid.setText("$0.00");
                        }

                        // Both ends are shown as sent, each with its own dollar sign; a range of
                        // 100 to 500 reads "$100 - $500".
                        budget.setText("$"+budget_range_from+" - "+"$"+budget_range_to);

                        // An empty description or the text "null" hides the view; a real
                        // description is shown as sent.
                        if(!project_description.equals("null") && !project_description.equals(null) && !project_description.equals("")) {

                            proj_desc.setText(project_description);

                        }

                        else {

                            proj_desc.setVisibility(View.GONE);

                        }


                        // Each skill object contributes its category_name; the grid gets a new
                        // adapter each load, and setExpanded is called on the grid after the
                        // adapter is set.
                        JSONArray jArrSkill = new JSONArray(skills);

                        listSkill = new ArrayList<HashMap<String, String>>();

                        for (int i = 0; i < jArrSkill.length(); i++) {

                            HashMap<String, String> skillMap = new HashMap<String, String>();

                            skillMap.put("SKILL_NAME", jArrSkill.getJSONObject(i).getString("category_name"));

                            listSkill.add(skillMap);
                        }

                        SkillList skillList = new SkillList(ProjectDetailsActivity.this, listSkill);

                        skillGrid.setAdapter(skillList);
                        skillGrid.setExpanded(true);

                        // Combines the status label with the day label, for example "Bidding / 3
                        // Days Left" or "Closed / Over".
                        project_days.setText(proposal_status+" / "+day_left);

                        // Sealed projects hide bid figures from everyone except the employer
                        if(is_sealed.equals("1") && !employer_id.equals(user_id)){
                            // These lines must come after the average was written above, since
                            // they overwrite it. Only the two bid figures change; the budget range
                            // stays visible.
                            total_bid.setText("-");
                            avg_bid.setText("-");
                        }
                        else
                        total_bid.setText(no_of_bid);

                        // The server sends the word NO when there is no attachment; otherwise
                        // document is JSON with the name shown to the user and the stored file
                        // name.
                        if (document.equals("NO")) {

                            attchcontent.setVisibility(View.GONE);

                        }

                        else {

                            attchcontent.setVisibility(View.VISIBLE);

                            JSONObject jObjDoc = new JSONObject(document);

                            final String original_name = jObjDoc.getString("original_name");
                            final String file_name = jObjDoc.getString("file_name");

                            attchmnt.setText(original_name);

                            attchmnt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The final copies captured here belong to this load, so a tap
                                    // downloads the document from the most recent reply.
                                    downloadAttchment(original_name, file_name);
                                }
                            });

                        }

                        // The owner of the project never sees bidder actions: place bid, message,
                        // bid row, award row and both info panels are hidden whatever the project
                        // status.
                        if (employer_id.equals(user_id)) {
                            placebid.setVisibility(View.GONE);
                            messageEmp.setVisibility(View.GONE);
                            award.setVisibility(View.GONE);
                            bid.setVisibility(View.GONE);
                            awardedInfo.setVisibility(View.GONE);
                            placebidInfo.setVisibility(View.GONE);
                        }
                        else {
                            // For a viewer who has bid, the bid details are stored in fields for
                            // edit and message, and the message button is shown. The place-bid
                            // button is hidden. The remaining rows depend on project status, the
                            // day label and this bid's own status.
                            if(bid_placed.equals("YES")) {

                                String bid_details=response.getString("bid_details");
                                JSONObject jsonObject=new JSONObject(bid_details);
                                bid_id=jsonObject.getString("bid_id");
                                    bid_proposal = jsonObject.getString("bid_proposal");
                                    bid_time = jsonObject.getString("bid_time_days");
                                    bid_amount = jsonObject.getString("bid_amount");
                                    String bid_status=jsonObject.getString("status");

                                placebid.setVisibility(View.GONE);
                                messageEmp.setVisibility(View.VISIBLE);

                                // Status 1 with time left means bidding is open: the bid row with
                                // edit and retract is shown, along with the placed-bid panel.
                                if (proj_status.equals("1") && !day_left.equals("Over")) {

                                    placebidInfo.setVisibility(View.VISIBLE);
                                    bid.setVisibility(View.VISIBLE);
                                    award.setVisibility(View.GONE);
                                    awardedInfo.setVisibility(View.GONE);

                                }

                                else {
                                    // Closed, deleted, cancelled and completed projects, and any
                                    // project past its expiry, show none of the bid or award rows.
                                    if (proj_status.equals("2") || proj_status.equals("3") || proj_status.equals("4") || proj_status.equals("7") || day_left.equals("Over")) {

                                        awardedInfo.setVisibility(View.GONE);
                                        placebidInfo.setVisibility(View.GONE);
                                        bid.setVisibility(View.GONE);
                                        award.setVisibility(View.GONE);

                                    }

                                    else {
                                        // Status 5 with time left and this bid's status 1 shows
                                        // the award row with accept and reject, and the awarded
                                        // panel. Status 5 with another bid status falls through to
                                        // the last case.
                                        if(proj_status.equals("5") && !day_left.equals("Over") && bid_status.equals("1")) {

                                            bid.setVisibility(View.GONE);
                                            award.setVisibility(View.VISIBLE);
                                            awardedInfo.setVisibility(View.VISIBLE);
                                            placebidInfo.setVisibility(View.GONE);

                                        }

                                        else {

                                            // Status 6 shows only the awarded panel, without
                                            // accept or reject.
                                            if(proj_status.equals("6")) {

                                                awardedInfo.setVisibility(View.VISIBLE);
                                                placebidInfo.setVisibility(View.GONE);
                                                bid.setVisibility(View.GONE);
                                                award.setVisibility(View.GONE);

                                            }
                                            else {

                                                // Every other combination, such as draft status 0 or
                                                // an awaiting project whose bid status is not 1,
                                                // shows no bid or award rows.
                                                awardedInfo.setVisibility(View.GONE);
                                                placebidInfo.setVisibility(View.GONE);
                                                bid.setVisibility(View.GONE);
                                                award.setVisibility(View.GONE);

                                            }

                                        }
                                    }
                                }

                            }
                            else {

                                // With no bid placed, messaging is hidden. Only an open project
                                // with time left, status 1, offers the place-bid button.
                                messageEmp.setVisibility(View.GONE);
                                if(proj_status.equals("1") && !day_left.equals("Over")) {
                                    placebid.setVisibility(View.VISIBLE);
                                    bid.setVisibility(View.GONE);
                                    award.setVisibility(View.GONE);
                                    awardedInfo.setVisibility(View.GONE);
                                    placebidInfo.setVisibility(View.GONE);
                                }
                                else {
                                    placebid.setVisibility(View.GONE);
                                    bid.setVisibility(View.GONE);
                                    award.setVisibility(View.GONE);
                                    awardedInfo.setVisibility(View.GONE);
                                    placebidInfo.setVisibility(View.GONE);
                                }

                            }
                        }

                    }

                    else if(status.equals("NO_DETAILS")) {

                        // The project could not be found. The dialog cannot be dismissed by back
                        // or by an outside tap, and its only button closes this screen.
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ProjectDetailsActivity.this, SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog.setTitleText("No Details Found");
                        sweetAlertDialog.setContentText("Oops! Something is going wrong.Please try again later.");
                        sweetAlertDialog.setConfirmText("Okay");
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                finish();

                            }
                        });

                        sweetAlertDialog.show();

                    }

                    else {

                        // Any other status closes the screen from both buttons. "Settings" first
                        // opens the system settings screen, then finishes this activity.
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ProjectDetailsActivity.this, SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog.setTitleText("Network Error");
                        sweetAlertDialog.setContentText("Please check your your internet connection.");
                        sweetAlertDialog.setConfirmText("Settings");
                        sweetAlertDialog.setCancelText("Okay");
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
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

                        sweetAlertDialog.show();

                    }
                } catch (JSONException e) {

                    // A missing or malformed key anywhere in the SUCCESS branch lands here after
                    // part of the screen was already filled. The dialog closes the screen from
                    // both buttons.
                    if(!ProjectDetailsActivity.this.isFinishing()) {
                        hideProgressDialog();
                    }

                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ProjectDetailsActivity.this, SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog.setTitleText("Network Error");
                    sweetAlertDialog.setContentText("Please check your your internet connection.");
                    sweetAlertDialog.setConfirmText("Settings");
                    sweetAlertDialog.setCancelText("Okay");
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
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

                    sweetAlertDialog.show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A transport failure or timeout after retries. The dialog is shown only while the
                // activity is alive, and both of its buttons finish the activity.
                if(!ProjectDetailsActivity.this.isFinishing()) {
                    hideProgressDialog();
                }

                if(!ProjectDetailsActivity.this.isFinishing()) {

                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ProjectDetailsActivity.this, SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog.setTitleText("Network Error");
                    sweetAlertDialog.setContentText("Please check your your internet connection.");
                    sweetAlertDialog.setConfirmText("Settings");
                    sweetAlertDialog.setCancelText("Okay");
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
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

                    sweetAlertDialog.show();

                }

            }
        });

        // The same 50,000 ms initial timeout and 3 retries used by the other requests in this
        // class.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(ProjectDetailsActivity.this).addToRequestQueue(jsObjRequest);

    }

    /**
     * Returns the whole days from the later of createdDateString and today up to expireDateString.
     * Both are yyyy-MM-dd strings read in the default locale. The result is negative when expiry
     * is in the past, and a start later than today moves the count forward from that start.
     */
    public int getCountOfDays(String createdDateString, String expireDateString) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        Date createdConvertedDate = null, expireCovertedDate = null, todayWithZeroTime = null;
        try {
            // Parsing is lenient about digit count, so the unpadded date built in getDetails still
            // reads as the intended day.
            createdConvertedDate = dateFormat.parse(createdDateString);
            expireCovertedDate = dateFormat.parse(expireDateString);

            Date today = new Date();

            // Formatting and parsing today again drops the time of day, so today compares as
            // midnight with the other parsed dates.
            todayWithZeroTime = dateFormat.parse(dateFormat.format(today));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int cYear = 0, cMonth = 0, cDay = 0;

        // Count from the later of the created date and today
        if (createdConvertedDate.after(todayWithZeroTime)) {
            Calendar cCal = Calendar.getInstance();
            cCal.setTime(createdConvertedDate);
            cYear = cCal.get(Calendar.YEAR);
            cMonth = cCal.get(Calendar.MONTH);
            cDay = cCal.get(Calendar.DAY_OF_MONTH);

        } else {
            Calendar cCal = Calendar.getInstance();
            cCal.setTime(todayWithZeroTime);
            cYear = cCal.get(Calendar.YEAR);
            cMonth = cCal.get(Calendar.MONTH);
            cDay = cCal.get(Calendar.DAY_OF_MONTH);
        }

        // Expiry is split into fields so both ends can be rebuilt the same way, as a calendar date
        // with no time.
        Calendar eCal = Calendar.getInstance();
        eCal.setTime(expireCovertedDate);

        int eYear = eCal.get(Calendar.YEAR);
        int eMonth = eCal.get(Calendar.MONTH);
        int eDay = eCal.get(Calendar.DAY_OF_MONTH);

        Calendar date1 = Calendar.getInstance();
        Calendar date2 = Calendar.getInstance();

        // clear() zeroes every field, including the time, before set(); without it each Calendar
        // would keep the current hour, minutes and milliseconds from getInstance.
        date1.clear();
        date1.set(cYear, cMonth, cDay);
        date2.clear();
        date2.set(eYear, eMonth, eDay);

        long diff = date2.getTimeInMillis() - date1.getTimeInMillis();

        // 24 * 60 * 60 * 1000 is 86,400,000 ms per day, which still fits in an int. Both ends are
        // midnights, so rounding keeps whole days when a daylight-saving change shortens or
        // lengthens one by an hour.
        float dayCount = (float) diff / (24 * 60 * 60 * 1000);

        // For example, if expiry is two days after today, diff is 172,800,000 ms and dayCount is
        // exactly 2.0, so 2 is returned.
        return Math.round(dayCount);
    }

    /**
     * Saves a project document into the public Downloads folder through the system
     * DownloadManager. If the storage permission check fails, it asks for permission and returns
     * without downloading.
     */
    private void downloadAttchment(String original_name, String file_name) {

        int permissionCheck = ContextCompat.checkSelfPermission(ProjectDetailsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);

        // Without the permission, only the request dialog appears; nothing is queued, and the user
        // must tap the attachment again afterwards.
        if(permissionCheck!= PackageManager.PERMISSION_GRANTED){
            requestwritestoragepermisson();
        }
        else{

            Toast.makeText(ProjectDetailsActivity.this,"Your file is downloading..",Toast.LENGTH_LONG).show();

            // The stored file name is appended to the document base URL as given; the user-facing
            // name is used only for the title and the saved file name.
            String url="https://files.example/project_document/"+file_name;

            Log.e("url",url);

            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(url));
            request.setDescription("Please wait..The file is downloading..");
            request.setTitle(original_name);
            // The saved file is named by downloadFileName, so only the last path part of the name
            // ends up in Downloads.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadFileName(original_name, file_name));
            // The notification shows while the download runs and stays after it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

            // enqueue hands the work to the system service and returns at once; the download
            // continues even if this screen closes.
            manager.enqueue(request);

        }

    }
    /**
     * Public so it can be called from outside this class; it only asks for write access, and the
     * result arrives in onRequestPermissionsResult under the same request code.
     */
    public void requestwritestoragepermisson() {

        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},MY_PERMISSIONS_WRITE_STORAGE);

    }

    /**
     * Keeps only the last path part of name, so "docs/report.pdf" becomes "report.pdf". If that
     * part is empty, "." or "..", the last part of fallback is used instead; for example "a/.."
     * gives "..", which switches to fallback.
     */
    private static String downloadFileName(String name, String fallback) {
        String base = new File(name).getName();
        if (base.isEmpty() || base.equals(".") || base.equals("..")) {
            base = new File(fallback).getName();
        }
        return base;
    }

    /**
     * Handles only the storage request code; any other code is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode){
            case MY_PERMISSIONS_WRITE_STORAGE:{


                // A grant does nothing here; the user taps the attachment again to start the
                // download.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                else {

                    // We Can Ask Again For Permission
                    if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        // Reached when the system would still show its own permission prompt. "Go
                        // To Settings" opens this app's details page, and "I Agree" only closes
                        // the dialog.
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ProjectDetailsActivity.this, SweetAlertDialog.WARNING_TYPE);
                        sweetAlertDialog.setTitleText("Need Permission");
                        sweetAlertDialog.setContentText("Without the permission to access your storage you will not be able to upload images. " +
                                "Please give permission to this application to access your photos, media and files to enjoy the exclusive features of this application."+" You can give the permission from application settings also.");
                        sweetAlertDialog.setConfirmText("Go To Settings");
                        sweetAlertDialog.setCancelText("I Agree");
                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();

                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // A package URI naming this app makes the settings screen open
                                // directly on this app's page.
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);


                            }
                        });
                        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });

                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.show();

                    }
                    else {

                        // Reached when the user has refused and asked not to be prompted again.
                        // The settings page is then the only way to grant access, though the
                        // dialog is the same as in the branch above.
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ProjectDetailsActivity.this, SweetAlertDialog.WARNING_TYPE);
                        sweetAlertDialog.setTitleText("Need Permission");
                        sweetAlertDialog.setContentText("Without the permission to access your storage you will not be able to upload images. " +
                                "Please give permission to this application to access your photos, media and files to enjoy the exclusive features of this application."+" You can give the permission from application settings also.");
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


                            }
                        });
                        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });

                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.show();

                    }
                }
                break;
            }

            default:
                break;
        }

    }

    /**
     * Target for a retry control in the layout; it runs the full details load again with its own
     * progress dialog.
     */
    public void reload(View view) {

        getDetails();

    }

    /**
     * The drawer slides in from the start edge, which is the left side in left-to-right layouts.
     */
    public void openMenu(View view) {

        drawer.openDrawer(Gravity.START);

    }

    public void closeMenu(View view) {

        drawer.closeDrawer(Gravity.START);

    }

    /**
     * Each menu entry closes the drawer before opening its screen, so the drawer is already shut
     * when the user comes back.
     */
    public void account(View view) {
        drawer.closeDrawer(Gravity.START);
        startActivity(new Intent(ProjectDetailsActivity.this, AccountActivity.class));

    }

    public void projects(View view) {

        drawer.closeDrawer(Gravity.START);
        startActivity(new Intent(ProjectDetailsActivity.this, MyProjectsActivity.class));

    }

    public void browse(View view) {

        drawer.closeDrawer(Gravity.START);
        startActivity(new Intent(ProjectDetailsActivity.this, BrowseCategoryActivity.class));

    }

    public void message(View view) {

        drawer.closeDrawer(Gravity.START);
        startActivity(new Intent(ProjectDetailsActivity.this, MessagesActivity.class));

    }

    public void notification(View view) {
        drawer.closeDrawer(Gravity.START);
        startActivity(new Intent(ProjectDetailsActivity.this,NotificationActivity.class));

    }

    /**
     * Logs out only after confirmation and a SUCCESS reply from the server. On any failure the
     * stored login stays, and the user remains on this screen with a network dialog.
     */
    public void logout(View view) {

        drawer.closeDrawer(Gravity.START);

        new SweetAlertDialog(ProjectDetailsActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Confirm Logout")
                .setContentText("Do you want to logout now from this application?")
                .setConfirmText("Yes")
                .setCancelText("Not Now")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();

                        // The logout body carries only the secret key and user id; no project id
                        // is sent.
                        String url=getString(R.string.SERVER_URL)+"User/logout";
                        String secret_key=getString(R.string.AUTH_KEY);

                        Map<String, String> jsonParams = new HashMap<String, String>();
                        jsonParams.put("secret_key",secret_key);
                        jsonParams.put("user_id",user_id);

                        if(!ProjectDetailsActivity.this.isFinishing()) {
                            showProgressDialog();
                        }
                        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(jsonParams), new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                try {

                                    if(!ProjectDetailsActivity.this.isFinishing()) {
                                        hideProgressDialog();
                                    }

                                    String status=response.getString("status");

                                    if(status.equals("SUCCESS")) {

                                        // Clears every key in the default preferences, including
                                        // user_id and the profile values read in onCreate. commit
                                        // writes synchronously, so the next screen cannot read old
                                        // values.
                                        PreferenceManager.getDefaultSharedPreferences(ProjectDetailsActivity.this).edit().clear().commit();
                                        Intent intent = new Intent(ProjectDetailsActivity.this, SignupActivity.class);
                                        // CLEAR_TASK with NEW_TASK removes every activity of the
                                        // task, so back from the signup screen cannot return to a
                                        // logged-in screen.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }

                                    else {

                                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ProjectDetailsActivity.this, SweetAlertDialog.ERROR_TYPE);
                                        sweetAlertDialog.setTitleText("Network Error");
                                        sweetAlertDialog.setContentText("Please check your your internet connection.");
                                        sweetAlertDialog.setConfirmText("Settings");
                                        sweetAlertDialog.setCancelText("Okay");
                                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);

                                            }
                                        });

                                        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                            }
                                        });

                                        sweetAlertDialog.show();

                                    }

                                }
                                catch (JSONException e) {

                                    if(!ProjectDetailsActivity.this.isFinishing()) {
                                        hideProgressDialog();
                                    }

                                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ProjectDetailsActivity.this, SweetAlertDialog.ERROR_TYPE);
                                    sweetAlertDialog.setTitleText("Network Error");
                                    sweetAlertDialog.setContentText("Please check your your internet connection.");
                                    sweetAlertDialog.setConfirmText("Settings");
                                    sweetAlertDialog.setCancelText("Okay");
                                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);

                                        }
                                    });

                                    sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    });

                                    sweetAlertDialog.show();

                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                if(!ProjectDetailsActivity.this.isFinishing()) {
                                    hideProgressDialog();
                                }

                                // Unlike the details load, this error dialog is shown without
                                // checking isFinishing, and neither button closes the screen.
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ProjectDetailsActivity.this, SweetAlertDialog.ERROR_TYPE);
                                sweetAlertDialog.setTitleText("Network Error");
                                sweetAlertDialog.setContentText("Please check your your internet connection.");
                                sweetAlertDialog.setConfirmText("Settings");
                                sweetAlertDialog.setCancelText("Okay");
                                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                        startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);

                                    }
                                });

                                sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                });
                                sweetAlertDialog.show();
                            }
                        });

                        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        MySingleton.getInstance(ProjectDetailsActivity.this).addToRequestQueue(jsObjRequest);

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
     * Back first closes an open drawer; only with the drawer shut does it leave the screen.
     */
    @Override
    public void onBackPressed() {

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();

        }

    }

    /**
     * Bottom-bar targets open their screens directly without touching the drawer, and this
     * activity stays on the back stack beneath them.
     */
    public void red_message(View view) {
        startActivity(new Intent(ProjectDetailsActivity.this,MessagesActivity.class));

    }

    public void red_browse(View view) {
        startActivity(new Intent(ProjectDetailsActivity.this,BrowseCategoryActivity.class));

    }

    public void red_projects(View view) {
        startActivity(new Intent(ProjectDetailsActivity.this,MyProjectsActivity.class));

    }

    public void red_noti(View view) {
        startActivity(new Intent(ProjectDetailsActivity.this,NotificationActivity.class));

    }

    public void red_acc(View view) {
        startActivity(new Intent(ProjectDetailsActivity.this,AccountActivity.class));

    }

    /**
     * Progress dialog most recently shown; null until the first showProgressDialog call, and
     * replaced on each call.
     */
    Dialog mDialog;
    /**
     * Fixing the current orientation keeps a rotation from recreating the activity while a request
     * is in flight; hideProgressDialog releases it. Each call stores a new Dialog in mDialog and
     * first dismisses the one stored before, as hide dismisses only the one stored last.
     */
    private void showProgressDialog() {

        // Lock the current orientation while the dialog is shown
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // A load still pending, as when onResume starts a second one, leaves no dialog behind.
        if (mDialog != null) mDialog.dismiss();
        mDialog=new Dialog(this);
        mDialog.setCancelable(false);

        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mDialog.setContentView(R.layout.custom_progress_dialog);

        mDialog.show();
    }

    /**
     * Releasing the orientation lock lets the screen rotate again; only the dialog stored last is
     * dismissed.
     */
    private void hideProgressDialog() {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mDialog.dismiss();
    }

    /**
     * onResume follows onCreate, so this also performs the first load; it runs again each time the
     * user returns, for example after placing or editing a bid.
     */
    @Override
    protected void onResume() {
        getDetails();
        super.onResume();
    }
}
