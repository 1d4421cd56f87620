/*
 * Gathers the budget and promotion choices for a new project and sends the project to the server,
 * either to post it or to save it as a draft. The project values live in static Constant fields.
 * The checkboxes and dispatchInformations write into them, and upload and drafts read them into a
 * multipart POST whose save_type is 1 or 2. getbudget runs from onCreate and again from reload. On
 * success it mounts FixedFragment and, half a second later, hands it the budget ranges. Every
 * network call is wrapped in showProgressDialog and hideProgressDialog, which also pin and release
 * the screen orientation, while the drawer and bottom handlers open other screens or log out.
 */
package tech.velnozo.boontech.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.android.volley.request.SimpleMultiPartRequest;
import com.crashlytics.android.Crashlytics;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tech.velnozo.boontech.Fragment.CustomFragment2;
import tech.velnozo.boontech.Fragment.FixedFragment;
import tech.velnozo.boontech.Fragment.PerHourFragment2;
import tech.velnozo.boontech.Helper.CircleTransform;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.Helper.MySingleton;
import tech.velnozo.boontech.Helper.RequestManager;
import tech.velnozo.boontech.R;

/**
 * Screen state is split. View references and values read from default shared preferences live in
 * these instance fields, while every project value sent to the server lives in static Constant
 * fields. Those static values persist for the process, across screens and across repeated visits
 * to this one.
 */
public class CreateProjectTwoActivity extends AppCompatActivity {
    /**
     * These nine labels hold the caption texts, the normal and offer fees, and the content text
     * that getbudget reads from the server for the featured, sealed and urgent options. Until a
     * successful response arrives they keep their layout defaults.
     */
    private TextView urg_cur_amn;
    private TextView urg_prev_amn;
    private TextView urg_text;
    private TextView seal_prev_amn;
    private TextView seal_cur_Amn;
    private TextView seal_text;
    private TextView feat_prev_Amn;
    private TextView feat_cur_amn;
    private TextView feat_text;
    /**
     * Their captions are replaced by the server captions in getbudget. Their checked state is
     * mirrored into Constant.FEAT, Constant.SEAL and Constant.URG.
     */
    private CheckBox feature;
    private CheckBox sealed;
    private CheckBox urgent;
    /**
     * Save posts the project through upload, and draft stores it through drafts. Both are looked
     * up through the drawer layout.
     */
    private Button save;
    private Button draft;
    /**
     * Container that receives FixedFragment, PerHourFragment2 or CustomFragment2. Every add and
     * replace below targets R.id.viewpager, which is this view.
     */
    private FrameLayout viewpager;

    /**
     * Read once in onCreate; it falls back to "0" when nothing is stored. It is sent as user_id in
     * the project, draft and logout requests.
     */
    private String user_id;
    private String user_name;
    /**
     * Raw "budget" string from the getbudget response. It starts empty and is handed to
     * FixedFragment.initdrop after the fragment is mounted.
     */
    private String budget_range = "";

    /**
     * Wallet balance text from preferences. An empty value leaves the header balance label
     * untouched.
     */
    private String wallet_bal;
    private TextView wal_bal;
    private TextView active_project;
    private TextView balance;
    private TextView user_pro_name;
    private ImageView profile_picture;
    private LinearLayout account_back;
    private ImageView account_icon;
    private TextView account_text;
    private View account_stripe;
    /**
     * Package-private drawer and navigation view. The save buttons, tabs and fragment container
     * are found through the drawer, so every method that closes or opens the menu relies on
     * onCreate having set it.
     */
    DrawerLayout drawer;
    NavigationView navigationView;
    private ImageView menuprofile;
    private String pro_pic;
    private TextView menuname;
    private String fname;
    private String lname;
    /**
     * The three budget-type tabs. Clicking one restyles all three and swaps the matching fragment
     * into the container.
     */
    private Button tabCustom;
    private Button tabPer;
    private Button tabFixed;

    /**
     * Setup order matters: the layout must be inflated before any view lookup, and the drawer must
     * be found before the views looked up through it. getbudget is started before the tab
     * listeners are attached, but its callback can only run after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is started with Crashlytics before the layout is inflated, so faults
        // during setup are reported too.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_create_project_two);

        // Each value comes from default shared preferences. Missing keys give "0" for user_id and
        // an empty string for the others, so later equals and isEmpty calls see non-null strings.
        user_id = PreferenceManager.getDefaultSharedPreferences(this).getString("user_id", "0");
        user_name = PreferenceManager.getDefaultSharedPreferences(this).getString("user_name", "");
        wallet_bal = PreferenceManager.getDefaultSharedPreferences(this).getString("wallet_balance", "");
        pro_pic = PreferenceManager.getDefaultSharedPreferences(this).getString("profile_picture", "");
        fname = PreferenceManager.getDefaultSharedPreferences(this).getString("fname", "");
        lname = PreferenceManager.getDefaultSharedPreferences(this).getString("lname", "");

        // The drawer is needed before the account item and the form controls, because those are
        // looked up through it below.
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);

        //account image, text, back as focus
        account_back = drawer.findViewById(R.id.account_back);
        // Highlights the account entry of the menu with the focus background, a colorPrimary icon
        // tint, white text and the focus stripe.
        account_back.setBackground(getDrawable(R.drawable.bottom_menu_background_focus));
        account_icon = drawer.findViewById(R.id.account_icon);
        account_icon.setImageTintList(ColorStateList.valueOf(getColor(R.color.colorPrimary)));
        account_text = drawer.findViewById(R.id.account_text);
        account_text.setTextColor(getColor(R.color.white));
        account_stripe = drawer.findViewById(R.id.account_stripe);
        account_stripe.setBackground(getDrawable(R.drawable.bottom_menu_stripe_focus));

        // The header is the first header view of the navigation view. The balance, profile picture
        // and name labels are inside it, not in the activity content.
        View headerview = navigationView.getHeaderView(0);
        balance = headerview.findViewById(R.id.balance);
        menuprofile = headerview.findViewById(R.id.menuprofile);
        menuname = headerview.findViewById(R.id.menuname);
        // && binds tighter than ||, so the full name is shown when either fname or lname holds a
        // non-empty value other than "null" or "NULL". With fname "" and
        // lname "B" the header reads " B", leading space included. In every other case user_name
        // is shown.
        if (!fname.equals("") && !fname.equals("null") && !fname.equals(null) && !fname.equals("NULL") || !lname.equals("") && !lname.equals("null") && !lname.equals(null) && !lname.equals("NULL")) {
            menuname.setText(fname + " " + lname);
        } else {
            menuname.setText(user_name);
        }
        //profile picture
        if (!pro_pic.isEmpty()) {
            String url = "https://app.example/profile_image/" + pro_pic;
            // Picasso loads the image asynchronously, crops it to a circle with CircleTransform,
            // and shows the profile drawable while loading and when loading fails. With an empty
            // pro_pic no request is made and the layout image stays.
            Picasso.with(this).load(url).transform(new CircleTransform()).placeholder(R.drawable.profile).error(R.drawable.profile).into(menuprofile);
        }

        //wallet balance
        if (!wallet_bal.equals("")) {
            // Shown with a dollar sign and a space in front, so a stored "12.50" appears as "$
            // 12.50".
            balance.setText("$ " + wallet_bal);
        }

        // The price and description labels are in the activity layout and are found directly,
        // unlike the buttons and tabs below, which are found through the drawer.
        urg_cur_amn = findViewById(R.id.urg_cur_amn);
        urg_prev_amn = findViewById(R.id.urg_prev_amn);
        urg_text = findViewById(R.id.urg_text);

        seal_prev_amn = findViewById(R.id.seal_prev_amn);
        seal_cur_Amn = findViewById(R.id.seal_cur_amn);
        seal_text = findViewById(R.id.seal_text);

        feat_prev_Amn = findViewById(R.id.feat_prev_Amn);
        feat_cur_amn = findViewById(R.id.feat_cur_amn);
        feat_text = findViewById(R.id.feat_text);

        // The three option checkboxes. getbudget later overwrites their texts with the server
        // captions.
        feature = findViewById(R.id.feature);
        sealed = findViewById(R.id.sealed);
        urgent = findViewById(R.id.urgent);

        // Save and draft buttons are found through the drawer view that hosts the form.
        save = drawer.findViewById(R.id.save);
        draft = drawer.findViewById(R.id.draft);

        // Save runs upload, which validates the budget before any request is made.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });

        // Draft runs drafts, which sends the request without budget validation.
        draft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drafts();
            }
        });

        // These three listeners copy each checkbox into a Constant flag as "1" or "0". A listener
        // runs only when the checked state changes, so until a box is toggled its flag keeps
        // whatever Constant already holds.
        feature.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Constant.FEAT = "1";
                } else {
                    Constant.FEAT = "0";
                }
            }
        });

        // Same pattern for the sealed option, stored in Constant.SEAL and sent as is_sealed.
        sealed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Constant.SEAL = "1";
                } else {
                    Constant.SEAL = "0";
                }
            }
        });

        // Same pattern for the urgent option, stored in Constant.URG and sent as is_urgent.
        urgent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Constant.URG = "1";
                } else {
                    Constant.URG = "0";
                }
            }
        });

        // Starts the budget and price request and opens the progress dialog. The reply is
        // delivered later on the main thread, so it always finds the tab listeners below already
        // attached.
        getbudget();

        /*budget type change*/
        viewpager = drawer.findViewById(R.id.viewpager);
        // The tabs are found through the drawer, like the container above them.
        tabPer = drawer.findViewById(R.id.tabPer);
        tabCustom = drawer.findViewById(R.id.tabCustom);
        tabFixed = drawer.findViewById(R.id.tabFixed);

        tabFixed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the clicked tab gets colorPrimary text and the tab_select background, and
                // the other two are reset to black on tab_not_select. The highlight therefore
                // follows the last tab clicked, even before the fragment transaction has run.
                tabFixed.setTextColor(getColor(R.color.colorPrimary));
                tabFixed.setBackground(getDrawable(R.drawable.tab_select));
                tabPer.setTextColor(getColor(R.color.black));
                tabPer.setBackground(getDrawable(R.drawable.tab_not_select));
                tabCustom.setTextColor(getColor(R.color.black));
                tabCustom.setBackground(getDrawable(R.drawable.tab_not_select));

                // The tags "Fixed", "PerHour" and "Custom" are the only way these handlers find
                // the current fragment. Any new budget fragment must use one of them to take part
                // in the switching.
                Fragment fixed = getSupportFragmentManager().findFragmentByTag("Fixed");
                Fragment per = getSupportFragmentManager().findFragmentByTag("PerHour");
                Fragment cust = getSupportFragmentManager().findFragmentByTag("Custom");

                // With none of the three tagged fragments present, the new one is added. Otherwise
                // the container is replaced. Replacing removes every fragment in the container, so
                // afterwards at most one of these tags exists. Clicking the tab already shown
                // creates a fresh instance, and whatever was entered in it is dropped.
                if (fixed == null && per == null && cust == null) {
                    addFragment(R.id.viewpager, new FixedFragment(), "Fixed");
                } else if (per == null && cust == null) {
                    replaceFragment(R.id.viewpager, new FixedFragment(), "Fixed");
                } else if (fixed == null) {
                    replaceFragment(R.id.viewpager, new FixedFragment(), "Fixed");
                }
            }
        });

        // Same restyling and switching as the Fixed tab, with PerHourFragment2 under the "PerHour"
        // tag.
        tabPer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fixed and Custom are reset to the unselected style, and PerHour takes the
                // selected one.
                tabFixed.setTextColor(getColor(R.color.black));
                tabFixed.setBackground(getDrawable(R.drawable.tab_not_select));
                tabPer.setTextColor(getColor(R.color.colorPrimary));
                tabPer.setBackground(getDrawable(R.drawable.tab_select));
                tabCustom.setTextColor(getColor(R.color.black));
                tabCustom.setBackground(getDrawable(R.drawable.tab_not_select));

                Fragment fixed = getSupportFragmentManager().findFragmentByTag("Fixed");
                Fragment per = getSupportFragmentManager().findFragmentByTag("PerHour");
                Fragment cust = getSupportFragmentManager().findFragmentByTag("Custom");

                // Traced for PerHour. With an empty container the fragment is added. With only
                // PerHour present, the second branch replaces it with a new instance. With Fixed
                // or Custom present, the third branch swaps PerHour in. Since at most one tag
                // exists at a time, each click reaches one branch.
                if (fixed == null && per == null && cust == null) {
                    addFragment(R.id.viewpager, new PerHourFragment2(), "PerHour");
                } else if (fixed == null && cust == null) {
                    replaceFragment(R.id.viewpager, new PerHourFragment2(), "PerHour");
                } else if (per == null) {
                    replaceFragment(R.id.viewpager, new PerHourFragment2(), "PerHour");
                }
            }
        });

        // Same restyling and switching, with CustomFragment2 under the "Custom" tag.
        tabCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabFixed.setTextColor(getColor(R.color.black));
                tabFixed.setBackground(getDrawable(R.drawable.tab_not_select));
                tabPer.setTextColor(getColor(R.color.black));
                tabPer.setBackground(getDrawable(R.drawable.tab_not_select));
                tabCustom.setTextColor(getColor(R.color.colorPrimary));
                tabCustom.setBackground(getDrawable(R.drawable.tab_select));

                Fragment fixed = getSupportFragmentManager().findFragmentByTag("Fixed");
                Fragment per = getSupportFragmentManager().findFragmentByTag("PerHour");
                Fragment cust = getSupportFragmentManager().findFragmentByTag("Custom");

                // Traced for Custom. With an empty container it is added. With Custom alone, the
                // second branch remounts a fresh instance. With Fixed or PerHour present, the
                // third branch replaces it.
                if (fixed == null && per == null && cust == null) {
                    addFragment(R.id.viewpager, new CustomFragment2(), "Custom");
                } else if (fixed == null && per == null) {
                    replaceFragment(R.id.viewpager, new CustomFragment2(), "Custom");
                } else if (cust == null) {
                    replaceFragment(R.id.viewpager, new CustomFragment2(), "Custom");
                }
            }
        });

        // Fixed starts highlighted because getbudget mounts FixedFragment on success, so the
        // initial tab style matches the fragment that will appear.
        tabFixed.setTextColor(getColor(R.color.colorPrimary));
        tabFixed.setBackground(getDrawable(R.drawable.tab_select));
        tabPer.setTextColor(getColor(R.color.black));
        tabPer.setBackground(getDrawable(R.drawable.tab_not_select));
        tabCustom.setTextColor(getColor(R.color.black));
        tabCustom.setBackground(getDrawable(R.drawable.tab_not_select));
    }

    /**
     * Adds without a back stack entry, so Back leaves the activity instead of removing the
     * fragment. commitAllowingStateLoss only schedules the transaction, and lets it proceed after
     * the activity state has been saved, at the cost of that change not being restored.
     */
    protected void addFragment(@IdRes int containerViewId, @NonNull Fragment fragment, @NonNull String fragmentTag) {
        getSupportFragmentManager()
                .beginTransaction()
                .add(containerViewId, fragment, fragmentTag)
                .disallowAddToBackStack()
                .commitAllowingStateLoss();
    }

    //Replace Fragment to dataloading framelayout
    protected void replaceFragment(@IdRes int containerViewId, @NonNull Fragment fragment, @NonNull String fragmentTag) {
        // Removes every fragment in the container and puts the given one in its place. Nothing is
        // recorded on the back stack, so Back cannot undo a tab switch, and the commit is
        // scheduled rather than immediate.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(containerViewId, fragment, fragmentTag)
                .commitAllowingStateLoss();
    }

    /**
     * Progress dialog built anew by each showProgressDialog and dismissed by hideProgressDialog.
     * hideProgressDialog relies on an earlier show having set it.
     */
    Dialog mDialog;

    //load budget ranges and promotion prices
    public void getbudget() {
        // The endpoint path is appended to the SERVER_URL resource. The request body carries only
        // the secret_key taken from the AUTH_KEY resource.
        String url = getString(R.string.SERVER_URL) + "Projects/get_bud_feature";
        final String key = getString(R.string.AUTH_KEY);

        //taking input
        Map<String, String> jsonValues = new HashMap<String, String>();
        jsonValues.put("secret_key", key);

        // Opening a window for an activity that is already finishing is avoided. The same guard
        // precedes every show and hide of the progress dialog in this class.
        if (!CreateProjectTwoActivity.this.isFinishing())
            showProgressDialog();

        // Volley posts the map as a JSON body and parses the reply as JSON. Both callbacks are
        // delivered on the main thread, which lets them update views directly.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(jsonValues), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The full response is logged at error level under the tag Response, as every
                // network reply in this class is.
                Log.e("Response", response.toString());
                try {
                    // Only the exact string SUCCESS counts. Any other status shows the finishing
                    // error dialog, and a missing status key throws into the catch.
                    String sta = response.getString("status");
                    if (sta.equals("SUCCESS")) {
                        // Stored as raw text, because it is only passed on to FixedFragment once
                        // the delayed lookup below finds that fragment.
                        budget_range = response.getString("budget");
                        // Each nested object is read with getString and parsed again. org.json's
                        // getString returns a nested object's JSON text, so this works whether the
                        // server sends an object or an encoded string. A missing caption,
                        // fees_normal or fees_offer throws into the catch.
                        JSONObject feature_price = new JSONObject(response.getString("featured_price"));
                        feature.setText(feature_price.getString("caption"));
                        // Fees are displayed, not computed. A dollar sign is prefixed, so
                        // fees_normal 10 and fees_offer 5 show as "$10" and "$5".
                        feat_prev_Amn.setText("$" + feature_price.getString("fees_normal"));
                        feat_cur_amn.setText("$" + feature_price.getString("fees_offer"));

                        // Sealed captions and fees are handled the same way as the featured ones,
                        // from the sealed_price object.
                        JSONObject sealed_price = new JSONObject(response.getString("sealed_price"));
                        sealed.setText(sealed_price.getString("caption"));
                        seal_prev_amn.setText("$" + sealed_price.getString("fees_normal"));
                        seal_cur_Amn.setText("$" + sealed_price.getString("fees_offer"));

                        // Urgent captions and fees come from urgent_price, again parsed from its
                        // getString text.
                        JSONObject urgent_price = new JSONObject(response.getString("urgent_price"));
                        urgent.setText(urgent_price.getString("caption"));
                        urg_prev_amn.setText("$" + urgent_price.getString("fees_normal"));
                        urg_cur_amn.setText("$" + urgent_price.getString("fees_offer"));

                        // The descriptive texts come from the separate featured, sealed and urgent
                        // objects, not from the *_price objects that hold captions and fees.
                        JSONObject feat = new JSONObject(response.getString("featured"));
                        feat_text.setText(feat.getString("content"));

                        JSONObject seal = new JSONObject(response.getString("sealed"));
                        seal_text.setText(seal.getString("content"));

                        JSONObject urg = new JSONObject(response.getString("urgent"));
                        urg_text.setText(urg.getString("content"));

                        // When none of the three tab tags is found, the fragment is added;
                        // otherwise the container is replaced. It carries the Fixed tab's tag, so
                        // the tab buttons find and replace it.
                        Fragment fixed = getSupportFragmentManager().findFragmentByTag("Fixed");
                        Fragment per = getSupportFragmentManager().findFragmentByTag("PerHour");
                        Fragment cust = getSupportFragmentManager().findFragmentByTag("Custom");

                        if (fixed == null && per == null && cust == null) {
                            // Only FixedFragment instances ever receive the "Fixed" tag in this
                            // class. That keeps the cast in the delayed runnable below valid.
                            addFragment(R.id.viewpager, new FixedFragment(), "Fixed");
                        } else {
                            replaceFragment(R.id.viewpager, new FixedFragment(), "Fixed");
                        }


                        // The add or replace above is only scheduled, so the fragment is looked up
                        // after a 500 ms delay that gives the transaction time to run. The Handler
                        // is created on the main thread, where Volley delivers, so the runnable
                        // runs there too. The progress dialog stays open until this runnable
                        // finishes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FixedFragment fixedFragment = (FixedFragment) getSupportFragmentManager().findFragmentByTag("Fixed");
                                // Passes the stored budget string, with two empty strings as the
                                // remaining arguments.
                                fixedFragment.initdrop(budget_range, "", "");

                                // The dialog is hidden only here on the success path, after the
                                // fragment has its ranges.
                                if (!CreateProjectTwoActivity.this.isFinishing())
                                    hideProgressDialog();
                            }
                        }, 500);
                    } else {
                        // Any status other than SUCCESS is treated the same as a network failure:
                        // the dialog closes and the finishing error dialog appears.
                        if (!CreateProjectTwoActivity.this.isFinishing())
                            hideProgressDialog();

                        // Built step by step rather than chained. Cancelable and outside-touch
                        // dismissal are switched off, so the two buttons are the only way out, and
                        // both end the activity.
                        SweetAlertDialog dialog = new SweetAlertDialog(CreateProjectTwoActivity.this, SweetAlertDialog.ERROR_TYPE);
                        dialog.setTitleText("Network Error");
                        dialog.setContentText("Please check your your internet connection.");
                        dialog.setConfirmText("Settings");
                        dialog.setCancelText("Okay");
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                // Opens the system Settings screen and finishes this activity.
                                // Leaving Settings therefore returns to whatever screen was below
                                // this one.
                                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                finish();
                            }
                        }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                // Okay also finishes. Neither button leaves the user on a screen
                                // whose prices and budget ranges were never filled.
                                finish();
                            }
                        }).show();
                    }
                } catch (JSONException e) {
                    // Reached on any missing or malformed key, possibly after some labels were
                    // already updated. The dialog is closed and the same finishing error dialog is
                    // shown.
                    Log.e("Response", e.toString());
                    if (!CreateProjectTwoActivity.this.isFinishing())
                        hideProgressDialog();

                    SweetAlertDialog dialog = new SweetAlertDialog(CreateProjectTwoActivity.this, SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitleText("Network Error");
                    dialog.setContentText("Please check your your internet connection.");
                    dialog.setConfirmText("Settings");
                    dialog.setCancelText("Okay");
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                            finish();
                        }
                    }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            finish();
                        }
                    }).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Connection errors, HTTP errors and timeouts after all retries arrive here. The
                // progress dialog is closed first, then the finishing error dialog appears.
                if (!CreateProjectTwoActivity.this.isFinishing())
                    hideProgressDialog();

                Log.e("Response", error.toString());
                SweetAlertDialog dialog = new SweetAlertDialog(CreateProjectTwoActivity.this, SweetAlertDialog.ERROR_TYPE);
                dialog.setTitleText("Network Error");
                dialog.setContentText("Please check your your internet connection.");
                dialog.setConfirmText("Settings");
                dialog.setCancelText("Okay");
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                        finish();
                    }
                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        finish();
                    }
                }).show();
            }
        });
        // DefaultRetryPolicy takes the initial timeout in milliseconds, the retry count and the
        // backoff multiplier. The request can be sent up to four times, starting with a 50-second
        // timeout that the multiplier enlarges on each retry.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued through MySingleton. The request runs off the main thread, and the listeners
        // above fire later.
        MySingleton.getInstance(CreateProjectTwoActivity.this).addToRequestQueue(request);

    }

    //get budget value
    public void dispatchInformations(String budgetType, String budgetId, String from, String to) {
        //----------------------Receive information--------------------------------
        Constant.BUDGET_TYPE = budgetType;
        // dispatchInformations copies the chosen budget type, range id and from and to bounds into
        // Constant. upload validates them there, and both upload and drafts send them. All four
        // fields are overwritten on every call, so nothing from an earlier type is merged in.
        Constant.BUDGET_RANGE_ID = budgetId;
        Constant.BUDGET_RANGE_FROM = from;
        Constant.BUDGET_RANGE_TO = to;
    }

    /**
     * Validates the budget held in Constant, then posts every project field with save_type 1. The
     * progress dialog is opened only after validation passes.
     */
    private void upload() {
        // Logs the type and both bounds under the TTTT tag before the checks run.
        Log.e("TTTT", Constant.BUDGET_TYPE);
        Log.e("TTTT", Constant.BUDGET_RANGE_FROM);
        Log.e("TTTT", Constant.BUDGET_RANGE_TO);
        // Validation by budget type. "" means nothing is chosen, "1" needs a budget_id in
        // BUDGET_RANGE_ID, and "2" and "3" need both BUDGET_RANGE_FROM and BUDGET_RANGE_TO. Any
        // other type value passes all checks unchanged.
        if (Constant.BUDGET_TYPE.equals("")) {
            Snackbar.make(findViewById(android.R.id.content), "Please select budget first", Snackbar.LENGTH_LONG).show();
            return;
        } else if (Constant.BUDGET_TYPE.equals("1") && Constant.BUDGET_RANGE_ID.equals("")) {
            Snackbar.make(findViewById(android.R.id.content), "Please select budget range", Snackbar.LENGTH_LONG).show();
            return;
        } else if (Constant.BUDGET_TYPE.equals("2") && (Constant.BUDGET_RANGE_FROM.equals("") || Constant.BUDGET_RANGE_TO.equals(""))) {
            Snackbar.make(findViewById(android.R.id.content), "Please enter your budget", Snackbar.LENGTH_LONG).show();
            return;
        } else if (Constant.BUDGET_TYPE.equals("3") && (Constant.BUDGET_RANGE_FROM.equals("") || Constant.BUDGET_RANGE_TO.equals(""))) {
            Snackbar.make(findViewById(android.R.id.content), "Please enter your budget", Snackbar.LENGTH_LONG).show();
            return;
        } else if (Constant.BUDGET_TYPE.equals("2") && Integer.parseInt(Constant.BUDGET_RANGE_FROM) > Integer.parseInt(Constant.BUDGET_RANGE_TO) || Constant.BUDGET_TYPE.equals("3") && Integer.parseInt(Constant.BUDGET_RANGE_FROM) > Integer.parseInt(Constant.BUDGET_RANGE_TO)) {
            Snackbar.make(findViewById(android.R.id.content), "From budget cannot be greater than to budget", Snackbar.LENGTH_LONG).show();
            return;
        }
        // Same endpoint as drafts. Only save_type and the hire fields tell the two requests apart.
        String url = getString(R.string.SERVER_URL) + "Projects/create_project";
        final String key = getString(R.string.AUTH_KEY);

        // The dialog opens only once validation succeeds, so a Snackbar return never leaves it
        // showing.
        if (!CreateProjectTwoActivity.this.isFinishing())
            showProgressDialog();
        //project upload
        SimpleMultiPartRequest smr = new SimpleMultiPartRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The multipart reply arrives as plain text and is parsed into JSON below,
                        // unlike getbudget, whose request parses JSON itself.
                        Log.e("Response", response);
                        try {
                            // Hidden before parsing, so the dialog closes even when the text is
                            // not JSON. The catch hides it again, and a second dismiss of a closed
                            // Dialog has no effect.
                            if (!CreateProjectTwoActivity.this.isFinishing())
                                hideProgressDialog();

                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            // Status strings are compared exactly. Each known failure status shows
                            // the server's msg in a warning dialog and leaves the form as it is.
                            if (status.equals("SUCCESS")) {
                                HireActivity.endHire(); // saved: the hire fields are keys again
                                String msg = jsonObject.getString("msg");

                                // Only Okay closes this dialog, because back and outside touches
                                // are disabled. The message text is whatever msg the server
                                // returned.
                                SweetAlertDialog dialog = new SweetAlertDialog(CreateProjectTwoActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                dialog.setTitleText("Successful");
                                dialog.setContentText(msg);
                                dialog.setConfirmText("Okay");
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.setCancelable(false);
                                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                        Intent intent = new Intent(CreateProjectTwoActivity.this, MyProjectsActivity.class);
                                        // NEW_TASK together with CLEAR_TASK empties the task
                                        // before MyProjectsActivity starts. Back cannot return to
                                        // this screen, or to anything earlier in the task, after a
                                        // successful post.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }
                                }).show();

                            } else if (status.equals("INVALID_PROJECT_NAME")) {
                                String msg = jsonObject.getString("msg");

                                // Warning dialogs only dismiss. The activity and the values held
                                // in Constant stay, so the user can correct the input and press
                                // save again.
                                SweetAlertDialog dialog = new SweetAlertDialog(CreateProjectTwoActivity.this, SweetAlertDialog.WARNING_TYPE);
                                dialog.setTitleText("Invalid Name");
                                dialog.setContentText(msg);
                                dialog.setConfirmText("Okay");
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.setCancelable(false);
                                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                }).show();

                            } else if (status.equals("INVALID_PROJECT_DESC")) {
                                String msg = jsonObject.getString("msg");

                                // Shown when the server rejects the description; it behaves like
                                // the name warning above.
                                SweetAlertDialog dialog = new SweetAlertDialog(CreateProjectTwoActivity.this, SweetAlertDialog.WARNING_TYPE);
                                dialog.setTitleText("Invalid Description");
                                dialog.setContentText(msg);
                                dialog.setConfirmText("Okay");
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.setCancelable(false);
                                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                }).show();

                            } else if (status.equals("INVALID_OTHER_SUB_CAT")) {
                                String msg = jsonObject.getString("msg");

                                // Category rejection, with the same dismiss-only behaviour.
                                SweetAlertDialog dialog = new SweetAlertDialog(CreateProjectTwoActivity.this, SweetAlertDialog.WARNING_TYPE);
                                dialog.setTitleText("Invalid Category");
                                dialog.setContentText(msg);
                                dialog.setConfirmText("Okay");
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.setCancelable(false);
                                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                }).show();

                            } else if (status.equals("INVALID_DOCUMENT")) {
                                String msg = jsonObject.getString("msg");

                                // Document rejection. The file path in Constant.PRO_IMG stays and
                                // is attached again on the next attempt.
                                SweetAlertDialog dialog = new SweetAlertDialog(CreateProjectTwoActivity.this, SweetAlertDialog.WARNING_TYPE);
                                dialog.setTitleText("Invalid Document");
                                dialog.setContentText(msg);
                                dialog.setConfirmText("Okay");
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.setCancelable(false);
                                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                }).show();

                            } else if (status.equals("INSUFICIENT_BALANCE")) {
                                String msg = jsonObject.getString("msg");

                                // Insufficient balance. The entered data is kept, so the same
                                // request can be resent later.
                                SweetAlertDialog dialog = new SweetAlertDialog(CreateProjectTwoActivity.this, SweetAlertDialog.WARNING_TYPE);
                                dialog.setTitleText("Insufficient Balance");
                                dialog.setContentText(msg);
                                dialog.setConfirmText("Okay");
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.setCancelable(false);
                                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                }).show();

                            } else {
                                // Any status not listed falls here. Unlike getbudget's dialog,
                                // neither button finishes the activity, so the form stays for
                                // another attempt.
                                new SweetAlertDialog(CreateProjectTwoActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Network Error")
                                        .setContentText("Please check your your internet connection.")
                                        .setConfirmText("Settings")
                                        .setCancelText("Okay")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                                // Opens system Settings while this activity stays on
                                                // the stack underneath.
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
                        } catch (JSONException e) {
                            // Reached when the text is not JSON or lacks status or msg. For
                            // SUCCESS with no msg, the failure comes after endHire has already
                            // run.
                            Log.e("Response", e.toString());
                            if (!CreateProjectTwoActivity.this.isFinishing())
                                hideProgressDialog();

                            new SweetAlertDialog(CreateProjectTwoActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors close the dialog and show the same non-finishing error dialog.
                if (!CreateProjectTwoActivity.this.isFinishing())
                    hideProgressDialog();

                Log.e("Response", error.toString());
                new SweetAlertDialog(CreateProjectTwoActivity.this, SweetAlertDialog.ERROR_TYPE)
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
        });

        // The multipart request is queued through RequestManager.getnstance, while the JSON
        // requests use MySingleton.
        RequestQueue requestQueue = RequestManager.getnstance(this);

        // Parameters are attached after the callbacks are built but before the request is queued.
        // Each value goes as a text part.
        smr.addMultipartParam("secret_key", "text", key);
        smr.addMultipartParam("user_id", "text", user_id);

        // Category, subcategory, description, name and completed_online are read from Constant as
        // they stand at the moment save is pressed.
        smr.addMultipartParam("category_id", "text", Constant.CAT);
        smr.addMultipartParam("sub_category_id", "text", Constant.SUB_CAT);
        // The selected skills are joined with commas, so "a", "b" and "c" become "a,b,c". An empty
        // selection sends an empty string.
        smr.addMultipartParam("skills", "text", TextUtils.join(",", Constant.SELECTED_USER_SERVICE_TYPE));
        smr.addMultipartParam("description", "text", Constant.DESC);
        smr.addMultipartParam("project_name", "text", Constant.PRO_NAME);
        smr.addMultipartParam("completed_online", "text", Constant.COM);
        // All four budget values are sent whatever the type. A type 1 project still carries from
        // and to, and types 2 and 3 still carry budget_id, with whatever Constant holds.
        smr.addMultipartParam("budget_type", "text", Constant.BUDGET_TYPE);
        smr.addMultipartParam("budget_id", "text", Constant.BUDGET_RANGE_ID);
        smr.addMultipartParam("budget_range_from", "text", Constant.BUDGET_RANGE_FROM);
        smr.addMultipartParam("budget_range_to", "text", Constant.BUDGET_RANGE_TO);

        // Each flag is "1" or "0" as last set by the checkbox listeners.
        smr.addMultipartParam("is_sealed", "text", Constant.SEAL);
        smr.addMultipartParam("is_featured", "text", Constant.FEAT);
        smr.addMultipartParam("is_urgent", "text", Constant.URG);
        //1 save and post the project, 2 save as draft
        smr.addMultipartParam("save_type", "text", "1");
        //others category
        smr.addMultipartParam("other_sub_cat", "text", Constant.OTHER);
        smr.addMultipartParam("other_sub_cat_name", "text", Constant.OTHER);

        //project file
        if (!Constant.PRO_IMG.isEmpty()) {
            // The file is attached only when PRO_IMG is a non-empty path. Otherwise the request
            // has no document part.
            smr.addFile("document", Constant.PRO_IMG);
        }

        smr.setFixedStreamingMode(true);
        // Once queued, the progress dialog stays up until one of the callbacks above closes it.
        requestQueue.add(smr);
    }

    /**
     * Differs from upload in three ways: there are no budget checks, save_type is 2, and the hire
     * fields are added when Constant.HIRE is yes. Responses are handled as in upload except for
     * the success navigation.
     */
    private void drafts() {
        String url = getString(R.string.SERVER_URL) + "Projects/create_project";
        final String key = getString(R.string.AUTH_KEY);

        if (!CreateProjectTwoActivity.this.isFinishing())
            showProgressDialog();
        //project draft upload
        SimpleMultiPartRequest smr = new SimpleMultiPartRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response", response);
                        try {
                            if (!CreateProjectTwoActivity.this.isFinishing())
                                hideProgressDialog();

                            // The reply is parsed as in upload. The dialog was already closed just
                            // above, so a parse failure still leaves no progress dialog showing.
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            if (status.equals("SUCCESS")) {
                                HireActivity.endHire(); // saved: the hire fields are keys again
                                String msg = jsonObject.getString("msg");

                                // Same success dialog as upload, but its Okay leads to a different
                                // navigation.
                                SweetAlertDialog dialog = new SweetAlertDialog(CreateProjectTwoActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                dialog.setTitleText("Successful");
                                dialog.setContentText(msg);
                                dialog.setConfirmText("Okay");
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.setCancelable(false);
                                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                        // No task flags are set, so after saving a draft, Back
                                        // from MyProjectsActivity returns to this screen.
                                        Intent intent = new Intent(CreateProjectTwoActivity.this, MyProjectsActivity.class);
                                        startActivity(intent);
                                    }
                                }).show();

                            } else if (status.equals("INVALID_PROJECT_NAME")) {
                                String msg = jsonObject.getString("msg");

                                // The warning statuses mirror upload and keep the form intact.
                                SweetAlertDialog dialog = new SweetAlertDialog(CreateProjectTwoActivity.this, SweetAlertDialog.WARNING_TYPE);
                                dialog.setTitleText("Invalid Name");
                                dialog.setContentText(msg);
                                dialog.setConfirmText("Okay");
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.setCancelable(false);
                                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                }).show();

                            } else if (status.equals("INVALID_PROJECT_DESC")) {
                                String msg = jsonObject.getString("msg");

                                SweetAlertDialog dialog = new SweetAlertDialog(CreateProjectTwoActivity.this, SweetAlertDialog.WARNING_TYPE);
                                dialog.setTitleText("Invalid Description");
                                dialog.setContentText(msg);
                                dialog.setConfirmText("Okay");
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.setCancelable(false);
                                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                }).show();

                            } else if (status.equals("INVALID_OTHER_SUB_CAT")) {
                                String msg = jsonObject.getString("msg");

                                SweetAlertDialog dialog = new SweetAlertDialog(CreateProjectTwoActivity.this, SweetAlertDialog.WARNING_TYPE);
                                dialog.setTitleText("Invalid Category");
                                dialog.setContentText(msg);
                                dialog.setConfirmText("Okay");
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.setCancelable(false);
                                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                }).show();

                            } else if (status.equals("INVALID_DOCUMENT")) {
                                String msg = jsonObject.getString("msg");

                                SweetAlertDialog dialog = new SweetAlertDialog(CreateProjectTwoActivity.this, SweetAlertDialog.WARNING_TYPE);
                                dialog.setTitleText("Invalid Document");
                                dialog.setContentText(msg);
                                dialog.setConfirmText("Okay");
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.setCancelable(false);
                                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                }).show();

                            } else if (status.equals("INSUFICIENT_BALANCE")) {
                                String msg = jsonObject.getString("msg");

                                SweetAlertDialog dialog = new SweetAlertDialog(CreateProjectTwoActivity.this, SweetAlertDialog.WARNING_TYPE);
                                dialog.setTitleText("Insufficient Balance");
                                dialog.setContentText(msg);
                                dialog.setConfirmText("Okay");
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.setCancelable(false);
                                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                }).show();

                            } else {
                                // Unlisted statuses, like the catch and the error listener below,
                                // leave the activity open, as in upload.
                                new SweetAlertDialog(CreateProjectTwoActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                        } catch (JSONException e) {
                            // Reached for non-JSON text or missing keys. For SUCCESS with no msg,
                            // endHire has already run.
                            Log.e("Response", e.toString());
                            if (!CreateProjectTwoActivity.this.isFinishing())
                                hideProgressDialog();

                            new SweetAlertDialog(CreateProjectTwoActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures close the dialog and offer Settings without finishing the
                // activity.
                if (!CreateProjectTwoActivity.this.isFinishing())
                    hideProgressDialog();

                Log.e("Response", error.toString());
                new SweetAlertDialog(CreateProjectTwoActivity.this, SweetAlertDialog.ERROR_TYPE)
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
        });

        // Same queue accessor as upload.
        RequestQueue requestQueue = RequestManager.getnstance(this);

        smr.addMultipartParam("secret_key", "text", key);
        smr.addMultipartParam("user_id", "text", user_id);

        // The draft carries the same project fields as upload, read from Constant at the moment
        // draft is pressed.
        smr.addMultipartParam("category_id", "text", Constant.CAT);
        smr.addMultipartParam("sub_category_id", "text", Constant.SUB_CAT);
        smr.addMultipartParam("skills", "text", TextUtils.join(",", Constant.SELECTED_USER_SERVICE_TYPE));
        smr.addMultipartParam("description", "text", Constant.DESC);
        smr.addMultipartParam("project_name", "text", Constant.PRO_NAME);
        smr.addMultipartParam("completed_online", "text", Constant.COM);
        smr.addMultipartParam("budget_type", "text", Constant.BUDGET_TYPE);
        smr.addMultipartParam("budget_id", "text", Constant.BUDGET_RANGE_ID);
        smr.addMultipartParam("budget_range_from", "text", Constant.BUDGET_RANGE_FROM);
        smr.addMultipartParam("budget_range_to", "text", Constant.BUDGET_RANGE_TO);

        smr.addMultipartParam("is_sealed", "text", Constant.SEAL);
        smr.addMultipartParam("is_featured", "text", Constant.FEAT);
        smr.addMultipartParam("is_urgent", "text", Constant.URG);
        //1 save and post the project, 2 save as draft
        smr.addMultipartParam("save_type", "text", "2");
        //others category
        smr.addMultipartParam("other_sub_cat", "text", Constant.OTHER);
        smr.addMultipartParam("other_sub_cat_name", "text", Constant.OTHER);

        //only hire freelancer
        if (Constant.HIRE.equals("yes")) {
            // Sent only when HIRE is exactly "yes". upload never sends freelancer_id, project_day
            // or project_amount.
            smr.addMultipartParam("freelancer_id", "text", Constant.FREELANCER_ID);
            smr.addMultipartParam("project_day", "text", Constant.DAY_LEFT);
            smr.addMultipartParam("project_amount", "text", Constant.BID_AMOUNT);
        }

        //project file
        if (!Constant.PRO_IMG.isEmpty()) {
            // As in upload, the document is attached only for a non-empty path.
            smr.addFile("document", Constant.PRO_IMG);
        }

        smr.setFixedStreamingMode(true);
        // Queued; the progress dialog stays until a callback hides it.
        requestQueue.add(smr);
    }

    /**
     * Clears the four budget values in Constant, unticks the options and fetches again. It takes a
     * View so it can serve as a click handler.
     */
    public void reload(View v) {
        Constant.BUDGET_TYPE = "";
        Constant.BUDGET_RANGE_ID = "";
        Constant.BUDGET_RANGE_FROM = "";
        Constant.BUDGET_RANGE_TO = "";

        // setChecked runs the listeners only for boxes whose state changes, so only a box that was
        // ticked writes "0" into its Constant flag here.
        feature.setChecked(false);
        sealed.setChecked(false);
        urgent.setChecked(false);
        // Fetches again. Because a tagged fragment already exists, the success path replaces the
        // container with a fresh FixedFragment and then reloads its ranges.
        getbudget();
    }

    /*Navigation menu button click*/
    //open and close menu
    public void openMenu(View v) {
        // Opens the drawer from its start edge; closeMenu closes it. Both take a View so they can
        // serve as click handlers.
        drawer.openDrawer(GravityCompat.START);
    }

    public void closeMenu(View v) {
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Drawer entries close the drawer and then start the target screen. This activity stays on the
     * back stack beneath it.
     */
    public void account(View v) {
        drawer.closeDrawer(GravityCompat.START);
        startActivity(new Intent(this, AccountActivity.class));
    }

    public void projects(View v) {
        drawer.closeDrawer(GravityCompat.START);
        startActivity(new Intent(this, MyProjectsActivity.class));
    }

    public void browse(View v) {
        drawer.closeDrawer(GravityCompat.START);
        startActivity(new Intent(this, BrowseCategoryActivity.class));
    }

    public void message(View v) {
        drawer.closeDrawer(GravityCompat.START);
        startActivity(new Intent(this, MessagesActivity.class));
    }

    public void notification(View v) {
        drawer.closeDrawer(GravityCompat.START);
        startActivity(new Intent(this, NotificationActivity.class));
    }

    public void logout(View v) {
        drawer.closeDrawer(GravityCompat.START);

        // Asks for confirmation first. Only Yes sends the logout request, and Not Now simply
        // dismisses.
        new SweetAlertDialog(CreateProjectTwoActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Confirm Logout")
                .setContentText("Do you want to logout now from this application?")
                .setConfirmText("Yes")
                .setCancelText("Not Now")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        // The logout endpoint is built from the same SERVER_URL and AUTH_KEY
                        // resources as the other requests.
                        String url = getString(R.string.SERVER_URL) + "User/logout";
                        final String key = getString(R.string.AUTH_KEY);

                        //taking input
                        Map<String, String> jsonValues = new HashMap<String, String>();
                        jsonValues.put("secret_key", key);
                        // Sends the user_id read in onCreate, which is "0" when none was stored.
                        jsonValues.put("user_id", user_id);

                        if (!CreateProjectTwoActivity.this.isFinishing())
                            showProgressDialog();

                        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(jsonValues), new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if (!CreateProjectTwoActivity.this.isFinishing())
                                        hideProgressDialog();

                                    String sta = response.getString("status");
                                    if (sta.equals("SUCCESS")) {
                                        // Removes every key from default shared preferences with a
                                        // synchronous commit, so the next screen sees no stored
                                        // user. A later onCreate will read user_id as "0".
                                        PreferenceManager.getDefaultSharedPreferences(CreateProjectTwoActivity.this).edit().clear().commit();

                                        Intent intent = new Intent(CreateProjectTwoActivity.this, SignupActivity.class);
                                        // Clearing the task removes this screen too. Back from
                                        // SignupActivity cannot return to a logged-in page.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);

                                    } else {
                                        // A non-SUCCESS status keeps the user logged in and shows
                                        // the non-finishing error dialog.
                                        new SweetAlertDialog(CreateProjectTwoActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                                } catch (JSONException e) {
                                    // A reply without status lands here. Preferences are left
                                    // untouched.
                                    if (!CreateProjectTwoActivity.this.isFinishing())
                                        hideProgressDialog();

                                    new SweetAlertDialog(CreateProjectTwoActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On a network error the stored session stays intact as well.
                                if (!CreateProjectTwoActivity.this.isFinishing())
                                    hideProgressDialog();

                                new SweetAlertDialog(CreateProjectTwoActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                        });
                        // Same retry settings as getbudget: a 50-second initial timeout and three
                        // retries.
                        request.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        MySingleton.getInstance(CreateProjectTwoActivity.this).addToRequestQueue(request);
                    }
                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
            }
        }).show();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Only with the drawer closed does it perform the normal
        // back action.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Unlike the drawer entries, these shortcuts start their screen without closing the drawer.
     */
    public void red_message(View v) {
        startActivity(new Intent(this, MessagesActivity.class));
    }

    public void red_browse(View v) {
        startActivity(new Intent(this, BrowseCategoryActivity.class));
    }

    public void red_projects(View v) {
        startActivity(new Intent(this, MyProjectsActivity.class));
    }

    public void red_noti(View v) {
        startActivity(new Intent(this, NotificationActivity.class));
    }

    public void red_acc(View v) {
        startActivity(new Intent(this, AccountActivity.class));
    }

    /**
     * Called before each request. It locks rotation, builds a fresh dialog and shows it.
     */
    private void showProgressDialog() {
        // stop screen rotation while dialog is visible
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Pins the orientation the screen has right now, so rotating cannot recreate the
            // activity while a request is pending. hideProgressDialog releases the lock.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // A new dialog each time, not cancelable with Back, so only hideProgressDialog closes it.
        mDialog = new Dialog(this);
        mDialog.setCancelable(false);
        // The window background is made transparent, so only the custom_progress_dialog layout is
        // visible.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.custom_progress_dialog);
        mDialog.show();

    }

    private void hideProgressDialog() {
        // dismiss dialog
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // The orientation is handed back to the system first, then the dialog stored in mDialog is
        // dismissed.
        mDialog.dismiss();
    }
}
