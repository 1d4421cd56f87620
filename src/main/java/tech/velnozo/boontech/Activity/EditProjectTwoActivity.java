/*
 * Lets the signed-in user change the budget and the sealed, featured and urgent options of an
 * existing project, then submit it or keep it as a draft. onCreate reads the user from default
 * SharedPreferences, fills the drawer header, wires the checkboxes and the three budget tabs, and
 * ends with getbudget(), whose reply fills the fee captions, ticks the saved options and clicks
 * the tab of the saved budget type. Each tab puts one tagged fragment into the container and hands
 * it the loaded range 500 ms later. State passes through static Constant fields: the checkboxes
 * write SEAL, FEAT and URG, dispatchInformations writes the budget fields, and upload() and
 * drafts() read these with the category, description, skills and document values and post them to
 * one endpoint, differing in validation and save_type. showProgressDialog and hideProgressDialog
 * share mDialog and lock and release the screen orientation around each request.
 */
package tech.velnozo.boontech.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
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
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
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
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;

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
 * Network callbacks, click listeners and the delayed tab tasks all run on the main thread and
 * share the fields below, so a value a response writes, such as budget_range_from, is exactly what
 * a tab's delayed task reads when it fires afterwards.
 */
public class EditProjectTwoActivity extends AppCompatActivity {

    /**
     * The three tab buttons act as one selector: each tab's listener paints itself with
     * colorPrimary text and the tab_select background and the other two with black text and
     * tab_not_select, so exactly one of them looks selected after any click.
     */
    private Button tabFixed, tabPer, tabCustom, save, draft, next;
    FrameLayout viewpager;
    /**
     * Filled once in onCreate. The user fields come from default SharedPreferences, where a
     * missing user_id becomes "0" and the others become "". project_id comes from the launching
     * intent's "project_id" extra and is null when that extra is absent. user_id and project_id go
     * into every server request made here.
     */
    private String user_id, user_name, wallet_bal, pro_pic,fname,lname,project_id;
    /**
     * Each call to showProgressDialog assigns a new Dialog here, and hideProgressDialog dismisses
     * whichever Dialog is held at that moment, so shows and hides are expected to alternate.
     */
    Dialog mDialog;
    private TextView balance, menuname;
    private ImageView menuprofile;
    NavigationView navigationView;
    DrawerLayout drawer;
    private LinearLayout account_back;
    private ImageView profile_picture, account_icon;
    /**
     * These views are written only by the getbudget success path; until that reply arrives they
     * show their layout text. The *_prev_* views get the fees_normal value and the *_cur_* views
     * get fees_offer, each prefixed with "$", and the *_text views get the "content" descriptions.
     */
    private TextView account_text, user_pro_name, seal_prev_amn, seal_cur_Amn, feat_prev_Amn, feat_cur_amn,urg_prev_amn,urg_cur_amn,
            wal_bal, seal_text,feat_text,urg_text,active_project;
    private View account_stripe;
    /**
     * These start as "" (and stay so for a draft saved without a budget); the per-hour and custom
     * fields are then left empty.
     */
    private String budget_range = "",budget_range_from = "",budget_range_to ="";
    /**
     * Ticking or unticking any of these writes "1" or "0" into the matching Constant field (SEAL,
     * FEAT or URG); those fields, not the boxes themselves, are what upload() and drafts() send to
     * the server.
     */
    private CheckBox sealed,feature,urgent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_project_two);

        user_id = PreferenceManager.getDefaultSharedPreferences(this).getString("user_id", "0");
        user_name = PreferenceManager.getDefaultSharedPreferences(this).getString("user_name", "");
        wallet_bal = PreferenceManager.getDefaultSharedPreferences(this).getString("wallet_balance", "");
        pro_pic = PreferenceManager.getDefaultSharedPreferences(this).getString("profile_picture", "");
        fname = PreferenceManager.getDefaultSharedPreferences(this).getString("fname", "");
        lname = PreferenceManager.getDefaultSharedPreferences(this).getString("lname", "");

        // drawer is the DrawerLayout that openMenu, closeMenu, the menu handlers and onBackPressed
        // act on. The account views looked up inside it next are restyled with the focus drawable
        // and colors so the account entry shows as the current one.
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);


        account_back = (LinearLayout) drawer.findViewById(R.id.account_back);
        account_back.setBackground(getDrawable(R.drawable.bottom_menu_background_focus));

        account_icon = (ImageView) drawer.findViewById(R.id.account_icon);
        account_icon.setImageTintList(ColorStateList.valueOf(getColor(R.color.colorPrimary)));

        account_text = (TextView) drawer.findViewById(R.id.account_text);
        account_text.setTextColor(getColor(R.color.white));

        account_stripe = drawer.findViewById(R.id.account_stripe);
        account_stripe.setBackground(getDrawable(R.drawable.bottom_menu_stripe_focus));


        // getHeaderView(0) returns the first header view of the NavigationView; the balance,
        // picture and name views filled just below are looked up inside it rather than in the
        // activity layout.
        View headerView = navigationView.getHeaderView(0);
        balance = headerView.findViewById(R.id.balance);
        menuprofile = headerView.findViewById(R.id.menuprofile);
        menuname = headerView.findViewById(R.id.menuname);


        // The full name is shown when either part holds real text. "", "null" and "NULL" count as
        // missing for fname and for lname. With fname "null" and lname "",
        // user_name is shown.
        if ((!fname.equals("") && !fname.equals("null") && !fname.equals(null) && !fname.equals("NULL")) || (!lname.equals("") && !lname.equals("null") && !lname.equals(null) && !lname.equals("NULL"))) {
            menuname.setText(fname + " " + lname);
        } else {
            menuname.setText(user_name);
        }


        // The picture URL is the fixed prefix plus the stored file name. CircleTransform reshapes
        // the loaded image, and the profile drawable is shown both while loading and if loading
        // fails. With no stored picture name no request is made and the view keeps its layout
        // image.
        if (!pro_pic.isEmpty()) {
            String image = "https://files.example/profile_image/" + pro_pic;
            Picasso.with(this).load(image).transform(new CircleTransform()).placeholder(R.drawable.profile).error(R.drawable.profile).into(menuprofile);
        }

        // A stored balance of "25.00" is shown as "$ 25.00". With no stored balance the view keeps
        // its layout text.
        if (!wallet_bal.equals("")) {
            balance.setText("$ " + wallet_bal);
        }


        save = (Button) findViewById(R.id.save);
        draft= (Button) findViewById(R.id.draft);
        urg_cur_amn = findViewById(R.id.urg_cur_amn);
        project_id = getIntent().getStringExtra("project_id");
        urg_prev_amn = findViewById(R.id.urg_prev_amn);
        urg_text = (TextView) findViewById(R.id.urg_text);
        seal_prev_amn = findViewById(R.id.seal_prev_amn);
        seal_cur_Amn = findViewById(R.id.seal_cur_amn);
        seal_text = (TextView) findViewById(R.id.seal_text);
        feat_prev_Amn = findViewById(R.id.feat_prev_Amn);
        feat_cur_amn = findViewById(R.id.feat_cur_amn);
        feat_text = (TextView) findViewById(R.id.feat_text);
        // The checkboxes are found here, before their listeners are attached and before getbudget
        // runs, because the server reply calls setChecked on them and those calls must reach the
        // listeners.
        feature = (CheckBox) findViewById(R.id.feature);
        sealed = (CheckBox) findViewById(R.id.sealed);
        urgent = (CheckBox) findViewById(R.id.urgent);

        // Save goes through upload(), which checks the budget fields in Constant and may stop with
        // a Snackbar; Draft goes straight to drafts(), which sends the same fields with no checks.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                upload();
            }
        });

        draft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                drafts();
            }
        });

        // Writes the category, sub-category, description, document path, service filter and the
        // comma-joined skills held in Constant to the log at error level under the tags CAR to
        // CAR6; nothing else in this class reads these lines.
        Log.e("CAR", Constant.CAT);
        Log.e("CAR2", Constant.SUB_CAT);
        Log.e("CAR3", Constant.DESC);
        Log.e("CAR4", Constant.PRO_IMG);
        Log.e("CAR5", String.valueOf(Constant.SERVICE_STATUS_FILTER));
        Log.e("CAR6", TextUtils.join(",", Constant.SELECTED_USER_SERVICE_TYPE));

        // Each change writes "1" or "0" into Constant.FEAT, sent as is_featured. CompoundButton
        // calls this listener only when the checked state actually changes, so a setChecked(false)
        // from getbudget on a box that is already unticked leaves Constant.FEAT at whatever value
        // it held before.
        feature.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b) {
                    Constant.FEAT = "1";
                } else {
                    Constant.FEAT = "0";
                }
            }
        });

        // Same pattern as the featured box, feeding Constant.SEAL, which upload() and drafts()
        // send as is_sealed; an unchanged state again leaves the Constant value untouched.
        sealed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b) {
                    Constant.SEAL = "1";
                } else {
                    Constant.SEAL = "0";
                }
            }
        });

        // Same pattern again, feeding Constant.URG, which is sent as is_urgent.
        urgent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b) {
                    Constant.URG = "1";
                } else {
                    Constant.URG = "0";
                }
            }
        });

        // viewpager is a FrameLayout, the single container that addFragment and replaceFragment
        // fill; all three tabs share it, so only one budget fragment is shown at a time.
        viewpager = findViewById(R.id.viewpager);
        tabPer = findViewById(R.id.tabPer);
        tabCustom = findViewById(R.id.tabCustom);
        tabFixed = findViewById(R.id.tabFixed);


        tabFixed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Restyle first: the fixed tab gets colorPrimary text and tab_select, the other
                // two black text and tab_not_select, regardless of which fragment ends up in the
                // container.
                tabFixed.setTextColor(getColor(R.color.colorPrimary));
                tabFixed.setBackground(getDrawable(R.drawable.tab_select));
                tabPer.setTextColor(getColor(R.color.black));
                tabPer.setBackground(getDrawable(R.drawable.tab_not_select));
                tabCustom.setTextColor(getColor(R.color.black));
                tabCustom.setBackground(getDrawable(R.drawable.tab_not_select));

                // Fragments are found by the tags "Fixed", "PerHour" and "Custom" given when they
                // were added; a null result means that kind is not in the container, and these
                // three results choose between add and replace.
                Fragment fixedFrag = getSupportFragmentManager().findFragmentByTag("Fixed");
                Fragment perFrag = getSupportFragmentManager().findFragmentByTag("PerHour");
                Fragment customFrag = getSupportFragmentManager().findFragmentByTag("Custom");

                // At most one of the three tagged fragments sits in the container. The first click
                // on any tab adds a fragment. This branch is reached only when Fixed is the one
                // present, so clicking the tab that is already showing swaps in a fresh
                // FixedFragment, and its values are refilled from budget_range_from and
                // budget_range_to.
                if (fixedFrag == null && perFrag == null && customFrag == null) {
                    // An empty container gets add. A container that already holds a fragment gets
                    // replace, which removes every fragment in that container before adding the
                    // new one, so the tags never pile up.
                    addFragment(R.id.viewpager, new FixedFragment(), "Fixed");
                } else if (perFrag == null && customFrag == null) {
                    replaceFragment(R.id.viewpager, new FixedFragment(), "Fixed");
                } else if (fixedFrag == null) {
                    // Reached when the per-hour or custom fragment is showing; replace removes it
                    // and puts a new FixedFragment in its place under the "Fixed" tag.
                    replaceFragment(R.id.viewpager, new FixedFragment(), "Fixed");
                }


                // Give the fragment transaction time to complete before filling in the values
                Handler handler = new Handler();
                // The task looks the fragment up again by tag and runs 500 ms later on the main
                // thread's looper. It also closes the progress dialog: after getbudget's
                // performClick this is the dialog the load opened, and after a user's own tap it
                // dismisses an already closed dialog again and clears the orientation lock.
                handler.postDelayed(new Runnable() {
                    public void run() {

                        FixedFragment fixedFragment = (FixedFragment) getSupportFragmentManager().findFragmentByTag("Fixed");
                        // Only the fixed tab also receives Constant.BUDGET_LIST, the budget list text
                        // that getbudget() stores from the server's "budget" field. Before that
                        // response arrives it still holds whatever an earlier screen left there.
                        fixedFragment.initdrop(Constant.BUDGET_LIST,budget_range_from,budget_range_to);
                        // hideProgressDialog works on the dialog and the window, so it is skipped
                        // once the activity is finishing, for example when the user leaves within
                        // the 500 ms.
                        if (!EditProjectTwoActivity.this.isFinishing()) {
                            hideProgressDialog();
                        }
                    }
                }, 500);
            }
        });

        // Same add-or-replace scheme as the fixed tab, keyed to the "PerHour" tag; clicking this
        // tab while it is already showing also swaps in a fresh PerHourFragment2.
        tabPer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tabFixed.setTextColor(getColor(R.color.black));
                tabFixed.setBackground(getDrawable(R.drawable.tab_not_select));
                tabPer.setTextColor(getColor(R.color.colorPrimary));
                tabPer.setBackground(getDrawable(R.drawable.tab_select));
                tabCustom.setTextColor(getColor(R.color.black));
                tabCustom.setBackground(getDrawable(R.drawable.tab_not_select));

                Fragment fixedFrag = getSupportFragmentManager().findFragmentByTag("Fixed");
                Fragment perFrag = getSupportFragmentManager().findFragmentByTag("PerHour");
                Fragment customFrag = getSupportFragmentManager().findFragmentByTag("Custom");

                if (fixedFrag == null && perFrag == null && customFrag == null) {
                    addFragment(R.id.viewpager, new PerHourFragment2(), "PerHour");
                } else if (fixedFrag == null && customFrag == null) {
                    replaceFragment(R.id.viewpager, new PerHourFragment2(), "PerHour");
                } else if (perFrag == null) {
                    replaceFragment(R.id.viewpager, new PerHourFragment2(), "PerHour");
                }
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        PerHourFragment2 hourly = (PerHourFragment2) getSupportFragmentManager().findFragmentByTag("PerHour");
                        // initdrop1 is called only when budget_range_from holds text, so before
                        // the load and for a project with an empty range the fragment keeps its
                        // own defaults. With from "10" and to "25" it receives ("10", "25"). This
                        // tab never receives the budget list that the fixed tab gets.
                        if (!budget_range_from.isEmpty()) {
                            hourly.initdrop1(budget_range_from,budget_range_to);
                        }
                        if (!EditProjectTwoActivity.this.isFinishing()) {
                            hideProgressDialog();
                        }
                    }
                }, 500);
            }
        });

        // Same add-or-replace scheme keyed to the "Custom" tag, so each of the three tabs rebuilds
        // its fragment on every click.
        tabCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tabFixed.setTextColor(getColor(R.color.black));
                tabFixed.setBackground(getDrawable(R.drawable.tab_not_select));
                tabPer.setTextColor(getColor(R.color.black));
                tabPer.setBackground(getDrawable(R.drawable.tab_not_select));
                tabCustom.setTextColor(getColor(R.color.colorPrimary));
                tabCustom.setBackground(getDrawable(R.drawable.tab_select));

                Fragment fixedFrag = getSupportFragmentManager().findFragmentByTag("Fixed");
                Fragment perFrag = getSupportFragmentManager().findFragmentByTag("PerHour");
                Fragment customFrag = getSupportFragmentManager().findFragmentByTag("Custom");

                if (fixedFrag == null && perFrag == null && customFrag == null) {
                    addFragment(R.id.viewpager, new CustomFragment2(), "Custom");
                } else if (fixedFrag == null && perFrag == null) {
                    replaceFragment(R.id.viewpager, new CustomFragment2(), "Custom");
                } else if (customFrag == null) {
                    replaceFragment(R.id.viewpager, new CustomFragment2(), "Custom");
                }

                Handler handler = new Handler();
                // Same delayed fill as the per-hour tab, through CustomFragment2.initdrop1 with
                // the same non-empty guard on budget_range_from, followed by the same guarded
                // dialog close.
                handler.postDelayed(new Runnable() {
                    public void run() {

                        CustomFragment2 custom = (CustomFragment2) getSupportFragmentManager().findFragmentByTag("Custom");
                        if (!budget_range_from.isEmpty()) {
                            custom.initdrop1(budget_range_from,budget_range_to);
                        }
                        if (!EditProjectTwoActivity.this.isFinishing()) {
                            hideProgressDialog();
                        }
                    }
                }, 500);
            }
        });

        // Called last so that every view, checkbox listener and tab listener exists before the
        // reply arrives and programmatically ticks boxes and clicks a tab.
        getbudget();
    }


    /**
     * Posts secret_key, user_id and project_id as a JSON body to Projects/get_project_two. On a
     * SUCCESS status it fills the fee and description views, ticks the saved options, stores the
     * saved range and clicks the tab of the saved budget type. Any other status, a JSONException
     * while reading the reply, or a Volley error closes the progress dialog and shows an alert
     * whose buttons both finish the activity. reload() calls this again.
     */
    public void getbudget() {
        String url = getString(R.string.SERVER_URL) + "Projects/get_project_two";
        String key = getString(R.string.AUTH_KEY);

        Map<String, String> params = new HashMap<String, String>();
        params.put("secret_key", key);
        params.put("user_id", user_id);
        params.put("project_id", project_id);


        // The dialog opened here is closed on every path of this request: by the error listener,
        // by the failed-status branch, by the catch block, by the no-tab branch or by the delayed
        // task of the tab the reply clicks.
        if (!EditProjectTwoActivity.this.isFinishing()) {
            showProgressDialog();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params), new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.e("Response", response.toString());
                try {
                    // getString throws JSONException when a key is absent, so any missing field
                    // from here on jumps to the catch block, and the views filled before that key
                    // keep their new text.
                    if (response.getString("status").equals("SUCCESS")) {
                        budget_range= response.getString("budget");
                        // Kept in Constant so the fixed tab's delayed task can pass the budget
                        // list to FixedFragment.initdrop.
                        Constant.BUDGET_LIST = budget_range;

                        // Each price entry is read with getString and parsed again, which works
                        // whether the server sends a nested object or a string holding JSON. Each
                        // needs caption, fees_normal and fees_offer; fees_normal "10" is shown as
                        // "$10".
                        String featured_price = response.getString("featured_price");
                        JSONObject jsonObject = new JSONObject(featured_price);
                        feature.setText(jsonObject.getString("caption"));
                        feat_prev_Amn.setText("$"+jsonObject.getString("fees_normal"));
                        feat_cur_amn.setText("$"+jsonObject.getString("fees_offer"));

                        String sealed_price = response.getString("sealed_price");
                        JSONObject jsonObject2 = new JSONObject(sealed_price);
                        sealed.setText(jsonObject2.getString("caption"));
                        seal_prev_amn.setText("$"+jsonObject2.getString("fees_normal"));
                        seal_cur_Amn.setText("$"+jsonObject2.getString("fees_offer"));

                        String urgent_price = response.getString("urgent_price");
                        JSONObject jsonObject3 = new JSONObject(urgent_price);
                        urgent.setText(jsonObject3.getString("caption"));
                        urg_prev_amn.setText("$"+jsonObject3.getString("fees_normal"));
                        urg_cur_amn.setText("$"+jsonObject3.getString("fees_offer"));


                        // The featured, sealed and urgent entries are parsed the same way and each
                        // must carry a "content" key, shown under its option.
                        String featured = response.getString("featured");
                        JSONObject jsonObject5 = new JSONObject(featured);
                        feat_text.setText(jsonObject5.getString("content"));

                        String sealed_content = response.getString("sealed");
                        JSONObject jsonObject6 = new JSONObject(sealed_content);
                        seal_text.setText(jsonObject6.getString("content"));

                        String urgent_content = response.getString("urgent");
                        JSONObject jsonObject7 = new JSONObject(urgent_content);
                        urg_text.setText(jsonObject7.getString("content"));


                        // project_dtls carries the project's saved choices: the three option flags
                        // and the budget type and range read below.
                        String project_details = response.getString("project_dtls");
                        JSONObject jsonObject8 = new JSONObject(project_details);

                        // Only the exact text "1" ticks a box; "0", "" or any other value unticks
                        // it. These setChecked calls feed the listeners that update Constant.SEAL,
                        // FEAT and URG.
                        if(jsonObject8.getString("is_sealed").equals("1"))
                            sealed.setChecked(true);
                        else
                            sealed.setChecked(false);

                        if(jsonObject8.getString("is_featured").equals("1"))
                            feature.setChecked(true);
                        else
                            feature.setChecked(false);

                        if(jsonObject8.getString("is_urgent").equals("1"))
                            urgent.setChecked(true);
                        else
                            urgent.setChecked(false);

                        // The range is stored in the fields before any tab is clicked, because the
                        // clicked tab's delayed task reads budget_range_from and budget_range_to
                        // 500 ms later.
                        String budget_type = jsonObject8.getString("budget_type");
                        budget_range_from = jsonObject8.getString("budget_range_from");
                        budget_range_to = jsonObject8.getString("budget_range_to");

                        // budget_type 1 selects the fixed tab, 2 per hour and 3 custom. A
                        // successful load closes the progress dialog through the delayed task of the
                        // tab clicked here.
                        if(budget_type.equals("1")){
                            // performClick runs the tab's listener at once, inside this response
                            // handler, so the fragment transaction is committed and the delayed
                            // fill scheduled before the handler returns.
                            tabFixed.performClick();
                        }

                        if(budget_type.equals("2")){
                            tabPer.performClick();
                        }

                        if(budget_type.equals("3")){
                            tabCustom.performClick();
                        }

                        // A draft saved without a budget selects no tab, so no delayed task hides it.
                        if (!budget_type.matches("[123]") && !EditProjectTwoActivity.this.isFinishing()) {
                            hideProgressDialog();
                        }

                    } else {

                        // Any status other than SUCCESS lands here and is shown with the same
                        // network-error alert as a transport failure; the server's own status text
                        // is not shown.
                        if (!EditProjectTwoActivity.this.isFinishing()) {
                            hideProgressDialog();
                        }
                        // setCancelable(false) and setCanceledOnTouchOutside(false) leave the two
                        // buttons as the only way out, and both finish this activity, so the
                        // screen never stays open without loaded data. Settings first opens the
                        // system settings screen with request code 1.
                        SweetAlertDialog pDialog = new SweetAlertDialog(EditProjectTwoActivity.this, SweetAlertDialog.ERROR_TYPE);
                        pDialog.setTitleText("Network Error");
                        pDialog.setContentText("Please check your your internet connection.");
                        pDialog.setConfirmText("Settings");
                        pDialog.setCancelText("Okay");
                        pDialog.setCancelable(false);
                        pDialog.setCanceledOnTouchOutside(false);
                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                        EditProjectTwoActivity.this.finish();
                                    }
                                })
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        EditProjectTwoActivity.this.finish();
                                    }
                                })
                                .show();
                    }
                } catch (JSONException e) {
                    // Every getString that can throw runs before the tab clicks, so reaching here
                    // means no delayed task will close the dialog; it is closed here, before the
                    // same finish-only alert as a failed status.
                    Log.e("Response", e.toString());
                    if (!EditProjectTwoActivity.this.isFinishing()) {
                        hideProgressDialog();
                    }
                    SweetAlertDialog pDialog = new SweetAlertDialog(EditProjectTwoActivity.this, SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText("Network Error");
                    pDialog.setContentText("Please check your your internet connection.");
                    pDialog.setConfirmText("Settings");
                    pDialog.setCancelText("Okay");
                    pDialog.setCancelable(false);
                    pDialog.setCanceledOnTouchOutside(false);
                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                    EditProjectTwoActivity.this.finish();
                                }
                            })
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    EditProjectTwoActivity.this.finish();
                                }
                            })
                            .show();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached when Volley gives up, including a timeout once the retries set below are
                // used up. This alert has no title, but its buttons likewise finish the activity.
                if (!EditProjectTwoActivity.this.isFinishing()) {
                    hideProgressDialog();
                }
                Log.e("Response", error.toString());
                SweetAlertDialog pDialog = new SweetAlertDialog(EditProjectTwoActivity.this, SweetAlertDialog.ERROR_TYPE);
                pDialog.setContentText("Please check your your internet connection.");
                pDialog.setConfirmText("Settings");
                pDialog.setCancelText("Okay");
                pDialog.setCancelable(false);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                        EditProjectTwoActivity.this.finish();
                    }
                });
                pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        EditProjectTwoActivity.this.finish();
                    }
                });
                pDialog.show();
            }
        });

        // 50000 ms is the first timeout and 3 is the number of retries, so the request is sent up
        // to four times before the error listener runs; the default backoff multiplier scales each
        // later timeout.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The load and logout requests go through the MySingleton queue, while upload() and
        // drafts() use the queue from RequestManager.
        MySingleton.getInstance(EditProjectTwoActivity.this).addToRequestQueue(jsonObjectRequest);


    }


    /**
     * disallowAddToBackStack keeps the tab change off the back stack, so Back leaves the activity
     * instead of undoing it. commitAllowingStateLoss does not throw after the state has been
     * saved, and like commit it runs later, which is why the tab listeners wait before looking the
     * fragment up.
     */
    protected void addFragment(@IdRes int containerViewId, @NonNull Fragment fragment, @NonNull String fragmentTag) {
        getSupportFragmentManager().beginTransaction()
                .add(containerViewId, fragment, fragmentTag)
                .disallowAddToBackStack()
                .commitAllowingStateLoss();
    }

    /**
     * replace removes every fragment currently in the container before adding this one. No back
     * stack entry is added here either, and the commit again runs later and may lose state.
     */
    protected void replaceFragment(@IdRes int containerViewId, @NonNull Fragment fragment, @NonNull String fragmentTag) {
        getSupportFragmentManager().beginTransaction()
                .replace(containerViewId, fragment, fragmentTag)
                .commitAllowingStateLoss();
    }


    /**
     * Runs the whole load again. Each tab listener replaces even a fragment of its own kind, so
     * the second reply rebuilds the saved tab and refills it from the fresh range.
     */
    public void reload(View view) {
        getbudget();
    }

    /**
     * Opens and closes the drawer from its start edge, which is the left side in left-to-right
     * layouts.
     */
    public void openMenu(View view) {
        drawer.openDrawer(Gravity.START);
    }

    public void closeMenu(View view) {
        drawer.closeDrawer(Gravity.START);
    }


    /**
     * Each drawer entry closes the drawer before starting its screen; this activity is not
     * finished, so Back from the new screen returns here.
     */
    public void account(View view) {
        drawer.closeDrawer(Gravity.START);
        startActivity(new Intent(EditProjectTwoActivity.this, AccountActivity.class));
    }

    public void projects(View view) {
        drawer.closeDrawer(Gravity.START);
        startActivity(new Intent(EditProjectTwoActivity.this, MyProjectsActivity.class));
    }

    public void browse(View view) {
        drawer.closeDrawer(Gravity.START);
        startActivity(new Intent(EditProjectTwoActivity.this, BrowseCategoryActivity.class));
    }

    public void message(View view) {
        drawer.closeDrawer(Gravity.START);
        startActivity(new Intent(EditProjectTwoActivity.this, MessagesActivity.class));
    }

    public void notification(View view) {
        drawer.closeDrawer(Gravity.START);
        startActivity(new Intent(EditProjectTwoActivity.this, NotificationActivity.class));
    }

    /**
     * Asks for confirmation first. On Yes it posts secret_key and user_id to User/logout; a
     * SUCCESS status clears all default SharedPreferences and starts SignupActivity in a new task
     * after clearing the old one. Any other outcome shows an error alert.
     */
    public void logout(View view) {
        drawer.closeDrawer(Gravity.START);

        new SweetAlertDialog(EditProjectTwoActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Confirm Logout")
                .setContentText("Do you want to logout now from this application?")
                .setConfirmText("Yes")
                .setCancelText("Not Now")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {

                        sDialog.dismissWithAnimation();

                        String url = getString(R.string.SERVER_URL) + "User/logout";
                        String key = getString(R.string.AUTH_KEY);

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("secret_key", key);
                        params.put("user_id", user_id);

                        if (!EditProjectTwoActivity.this.isFinishing()) {
                            showProgressDialog();
                        }
                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params), new com.android.volley.Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                                try {

                                    // The dialog is closed before the status is read, so every
                                    // reply path closes it, including a reply without a "status"
                                    // key that ends in the catch block.
                                    if (!EditProjectTwoActivity.this.isFinishing()) {
                                        hideProgressDialog();
                                    }
                                    if (response.getString("status").equals("SUCCESS")) {

                                        // commit writes synchronously, so the stored user fields
                                        // are gone before SignupActivity starts.
                                        PreferenceManager.getDefaultSharedPreferences(EditProjectTwoActivity.this).edit().clear().commit();

                                        Intent intent = new Intent(EditProjectTwoActivity.this, SignupActivity.class);
                                        // FLAG_ACTIVITY_CLEAR_TASK together with
                                        // FLAG_ACTIVITY_NEW_TASK removes the existing activities
                                        // of the task, so Back from SignupActivity cannot return
                                        // to this screen.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    } else {
                                        // Unlike the alerts in getbudget, neither button here
                                        // finishes the activity, so a failed logout leaves the
                                        // user signed in on this screen.
                                        new SweetAlertDialog(EditProjectTwoActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                                    if (!EditProjectTwoActivity.this.isFinishing()) {
                                        hideProgressDialog();
                                    }
                                    new SweetAlertDialog(EditProjectTwoActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                        }, new com.android.volley.Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                if (!EditProjectTwoActivity.this.isFinishing()) {
                                    hideProgressDialog();
                                }
                                new SweetAlertDialog(EditProjectTwoActivity.this, SweetAlertDialog.ERROR_TYPE)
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

                        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        MySingleton.getInstance(EditProjectTwoActivity.this).addToRequestQueue(jsonObjectRequest);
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

    @Override
    public void onBackPressed() {
        // An open drawer takes the Back press and closes; only a closed drawer lets the default
        // behaviour finish the activity.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The red_ handlers start the same screens as the drawer entries but leave the drawer as it
     * is.
     */
    public void red_message(View view) {
        startActivity(new Intent(EditProjectTwoActivity.this, MessagesActivity.class));
    }

    public void red_browse(View view) {
        startActivity(new Intent(EditProjectTwoActivity.this, BrowseCategoryActivity.class));
    }

    public void red_projects(View view) {
        startActivity(new Intent(EditProjectTwoActivity.this, MyProjectsActivity.class));
    }

    public void red_noti(View view) {
        startActivity(new Intent(EditProjectTwoActivity.this, NotificationActivity.class));
    }

    public void red_acc(View view) {
        startActivity(new Intent(EditProjectTwoActivity.this, AccountActivity.class));
    }

    /**
     * Locking the orientation keeps a rotation from recreating the activity while a request is
     * running, since the callbacks refer to this instance and its mDialog. Only portrait or not is
     * checked, so every other configuration locks to landscape.
     */
    private void showProgressDialog() {

        // Lock the current orientation while the dialog is showing
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // A non-cancelable dialog ignores the Back key and outside taps, so only
        // hideProgressDialog closes it; the transparent window background leaves just the
        // custom_progress_dialog layout visible.
        mDialog = new Dialog(EditProjectTwoActivity.this);
        mDialog.setCancelable(false);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setContentView(R.layout.custom_progress_dialog);
        mDialog.show();
    }

    private void hideProgressDialog() {
        // Always returns the orientation request to unspecified, whichever orientation
        // showProgressDialog locked.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mDialog.dismiss();
    }

    /**
     * Stores the budget choice for upload() and drafts(). upload() sends budgetType as budget_type,
     * budgetId as budget_id, from as budget_range_from and to as budget_range_to. Values are kept
     * in Constant, so they outlive this activity.
     */
    public void dispatchInformations(String budgetType, String budgetId, String from, String to) {

        // For example, dispatchInformations("2", "", "10", "50") makes a per-hour choice pass
        // every check in upload(), while ("1", "", "", "") stops it with "Please select budget
        // range".
        Constant.BUDGET_TYPE = budgetType;
        Constant.BUDGET_RANGE_ID = budgetId;
        Constant.BUDGET_RANGE_FROM = from;
        Constant.BUDGET_RANGE_TO = to;

    }

    /**
     * Checks the budget fields in Constant in a fixed order and shows one Snackbar for the first
     * failure without sending anything: an empty type, type 1 without a range id, type 2 or 3
     * without both ends, then type 2 or 3 with from greater than to. Any other type text passes
     * straight through to sending.
     */
    private void upload() {

        if (Constant.BUDGET_TYPE.equals("")) {
            Snackbar.make(findViewById(android.R.id.content), "Please select budget first", Snackbar.LENGTH_LONG).show();
        } else if (Constant.BUDGET_TYPE.equals("1") && Constant.BUDGET_RANGE_ID.equals("")) {
            Snackbar.make(findViewById(android.R.id.content), "Please select budget range", Snackbar.LENGTH_LONG).show();
        } else if (Constant.BUDGET_TYPE.equals("2") && (Constant.BUDGET_RANGE_FROM.equals("") || Constant.BUDGET_RANGE_TO.equals(""))) {
            Snackbar.make(findViewById(android.R.id.content), "Please enter your budget", Snackbar.LENGTH_LONG).show();
        } else if (Constant.BUDGET_TYPE.equals("3") && (Constant.BUDGET_RANGE_FROM.equals("") || Constant.BUDGET_RANGE_TO.equals(""))) {
            Snackbar.make(findViewById(android.R.id.content), "Please enter your budget", Snackbar.LENGTH_LONG).show();
        } else if (Constant.BUDGET_TYPE.equals("2") && Integer.parseInt(Constant.BUDGET_RANGE_FROM) > Integer.parseInt(Constant.BUDGET_RANGE_TO) || Constant.BUDGET_TYPE.equals("3") && Integer.parseInt(Constant.BUDGET_RANGE_FROM) > Integer.parseInt(Constant.BUDGET_RANGE_TO)) {
            Snackbar.make(findViewById(android.R.id.content), "From budget cannot be greater than to budget", Snackbar.LENGTH_LONG).show();
        } else {
            // Same endpoint as drafts(); the two requests differ only in save_type and in the
            // checks above.
            String url = getString(R.string.SERVER_URL) + "Projects/update_project";
            String key = getString(R.string.AUTH_KEY);


            if (!EditProjectTwoActivity.this.isFinishing()) {
                showProgressDialog();
            }
            // The listener gets the raw response text. The dialog is closed first, then the text
            // is parsed and the status chooses the alert: SUCCESS, five named warning statuses, or
            // a network-error alert for anything else.
            SimpleMultiPartRequest smr = new SimpleMultiPartRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("Response", response);

                    try {
                        if (!EditProjectTwoActivity.this.isFinishing()) {
                            hideProgressDialog();
                        }
                        JSONObject jsonObject = new JSONObject(response);

                        String status = jsonObject.getString("status");
                        // Status text is compared with equals, so case and spelling must match the
                        // server's string exactly; an unmatched status falls to the network-error
                        // branch.
                        if (status.equals("SUCCESS")) {
                            HireActivity.endHire(); // saved: the hire fields are keys again
                            String msg = jsonObject.getString("msg");

                            SweetAlertDialog alert = new SweetAlertDialog(EditProjectTwoActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                            alert.setTitleText("Successful");
                            alert.setContentText(msg);
                            alert.setConfirmText("Okay");
                            alert.setCanceledOnTouchOutside(false);
                            alert.setCancelable(false);
                            alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();

                                    // Okay on the success alert starts MyProjectsActivity but does
                                    // not finish this activity, which stays on the back stack.
                                    Intent intent = new Intent(EditProjectTwoActivity.this, MyProjectsActivity.class);
                                    startActivity(intent);
                                }
                            }).show();
                        } else if (status.equals("INVALID_PROJECT_NAME")) {
                            String msg = jsonObject.getString("msg");

                            SweetAlertDialog alert = new SweetAlertDialog(EditProjectTwoActivity.this, SweetAlertDialog.WARNING_TYPE);
                            alert.setTitleText("Invalid Name");
                            alert.setContentText(msg);
                            alert.setConfirmText("Okay");
                            alert.setCanceledOnTouchOutside(false);
                            alert.setCancelable(false);
                            alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            }).show();

                        } else if (status.equals("INVALID_PROJECT_DESC")) {

                            String msg = jsonObject.getString("msg");

                            SweetAlertDialog alert = new SweetAlertDialog(EditProjectTwoActivity.this, SweetAlertDialog.WARNING_TYPE);
                            alert.setTitleText("Invalid Description");
                            alert.setContentText(msg);
                            alert.setConfirmText("Okay");
                            alert.setCanceledOnTouchOutside(false);
                            alert.setCancelable(false);
                            alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            }).show();

                        } else if (status.equals("INVALID_OTHER_SUB_CAT")) {

                            String msg = jsonObject.getString("msg");

                            SweetAlertDialog alert = new SweetAlertDialog(EditProjectTwoActivity.this, SweetAlertDialog.WARNING_TYPE);
                            alert.setTitleText("Invalid Category");
                            alert.setContentText(msg);
                            alert.setConfirmText("Okay");
                            alert.setCanceledOnTouchOutside(false);
                            alert.setCancelable(false);
                            alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            }).show();

                        } else if (status.equals("INVALID_DOCUMENT")) {

                            String msg = jsonObject.getString("msg");

                            SweetAlertDialog alert = new SweetAlertDialog(EditProjectTwoActivity.this, SweetAlertDialog.WARNING_TYPE);
                            alert.setTitleText("Invalid Document");
                            alert.setContentText(msg);
                            alert.setConfirmText("Okay");
                            alert.setCanceledOnTouchOutside(false);
                            alert.setCancelable(false);
                            alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            }).show();

                        } else if (status.equals("INSUFICIENT_BALANCE")) {

                            String msg = jsonObject.getString("msg");

                            SweetAlertDialog alert = new SweetAlertDialog(EditProjectTwoActivity.this, SweetAlertDialog.WARNING_TYPE);
                            alert.setTitleText("Insufficient Balance");
                            alert.setContentText(msg);
                            alert.setConfirmText("Okay");
                            alert.setCanceledOnTouchOutside(false);
                            alert.setCancelable(false);
                            alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            }).show();

                        } else {
                            new SweetAlertDialog(EditProjectTwoActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                        // Reached when the reply is not JSON or lacks "status" or "msg"; the
                        // dialog close is repeated here because the exception may come from the
                        // parse right after the first close.
                        Log.e("Response", e.toString());
                        if (!EditProjectTwoActivity.this.isFinishing()) {
                            hideProgressDialog();
                        }
                        new SweetAlertDialog(EditProjectTwoActivity.this, SweetAlertDialog.ERROR_TYPE)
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
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    if (!EditProjectTwoActivity.this.isFinishing()) {
                        hideProgressDialog();
                    }

                    Log.e("Response", error.toString());
                    new SweetAlertDialog(EditProjectTwoActivity.this, SweetAlertDialog.ERROR_TYPE)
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

            // RequestManager.getnstance supplies the queue this multipart request is added to at
            // the end of the method.
            RequestQueue r = RequestManager.getnstance(EditProjectTwoActivity.this);
            // Every value is sent as a plain text part. Apart from the key, user_id, project_id
            // and save_type, all values come from Constant fields that this class does not fill
            // itself, other than the budget and option fields.
            smr.addMultipartParam("secret_key", "text", key);
            smr.addMultipartParam("user_id", "text", user_id);
            smr.addMultipartParam("category_id", "text", Constant.CAT);
            smr.addMultipartParam("sub_category_id", "text", Constant.SUB_CAT);
            // The selected skills are joined with commas and no spaces, so a list of "a", "b" and
            // "c" is sent as "a,b,c".
            smr.addMultipartParam("skills", "text", TextUtils.join(",",Constant.SELECTED_USER_SERVICE_TYPE));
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
            // save_type "1" marks a submitted save; drafts() sends "2" with otherwise the same
            // parts.
            smr.addMultipartParam("save_type", "text", "1");
            // other_sub_cat and other_sub_cat_name both carry the same Constant.OTHER value.
            smr.addMultipartParam("other_sub_cat", "text", Constant.OTHER);
            smr.addMultipartParam("project_id", "text", project_id);
            smr.addMultipartParam("other_sub_cat_name", "text", Constant.OTHER);

            // The document part is added only when PRO_IMG holds a path; with an empty path the
            // request carries no file at all.
            if(!Constant.PRO_IMG.isEmpty()){
                smr.addFile("document", Constant.PRO_IMG);
            }

            smr.setFixedStreamingMode(true);
            r.add(smr);

        }
    }


    /**
     * Sends the same multipart request as upload() to the same endpoint, with save_type "2" and
     * none of the budget checks, so a draft can carry an empty budget type; getbudget's no-tab
     * branch handles such a project when it is loaded again.
     */
    private void drafts() {
        String url = getString(R.string.SERVER_URL) + "Projects/update_project";
        String key = getString(R.string.AUTH_KEY);


        // The dialog is opened before the request is built, and the response and error listeners
        // below close it on each path.
        if (!EditProjectTwoActivity.this.isFinishing()) {
            showProgressDialog();
        }
        SimpleMultiPartRequest smr = new SimpleMultiPartRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", response);

                try {
                    if (!EditProjectTwoActivity.this.isFinishing()) {
                        hideProgressDialog();
                    }
                    JSONObject jsonObject = new JSONObject(response);

                    String status = jsonObject.getString("status");
                    // The reply handling matches upload() line for line: a success alert leading
                    // to MyProjectsActivity, the same five warnings, and a network-error alert for
                    // anything else.
                    if (status.equals("SUCCESS")) {
                        HireActivity.endHire(); // saved: the hire fields are keys again
                        String msg = jsonObject.getString("msg");

                        SweetAlertDialog alert = new SweetAlertDialog(EditProjectTwoActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                        alert.setTitleText("Successful");
                        alert.setContentText(msg);
                        alert.setConfirmText("Okay");
                        alert.setCanceledOnTouchOutside(false);
                        alert.setCancelable(false);
                        alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();

                                Intent intent = new Intent(EditProjectTwoActivity.this, MyProjectsActivity.class);
                                startActivity(intent);
                            }
                        }).show();
                    } else if (status.equals("INVALID_PROJECT_NAME")) {
                        String msg = jsonObject.getString("msg");

                        SweetAlertDialog alert = new SweetAlertDialog(EditProjectTwoActivity.this, SweetAlertDialog.WARNING_TYPE);
                        alert.setTitleText("Invalid Name");
                        alert.setContentText(msg);
                        alert.setConfirmText("Okay");
                        alert.setCanceledOnTouchOutside(false);
                        alert.setCancelable(false);
                        alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        }).show();

                    } else if (status.equals("INVALID_PROJECT_DESC")) {

                        String msg = jsonObject.getString("msg");

                        SweetAlertDialog alert = new SweetAlertDialog(EditProjectTwoActivity.this, SweetAlertDialog.WARNING_TYPE);
                        alert.setTitleText("Invalid Description");
                        alert.setContentText(msg);
                        alert.setConfirmText("Okay");
                        alert.setCanceledOnTouchOutside(false);
                        alert.setCancelable(false);
                        alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        }).show();

                    } else if (status.equals("INVALID_OTHER_SUB_CAT")) {

                        String msg = jsonObject.getString("msg");

                        SweetAlertDialog alert = new SweetAlertDialog(EditProjectTwoActivity.this, SweetAlertDialog.WARNING_TYPE);
                        alert.setTitleText("Invalid Category");
                        alert.setContentText(msg);
                        alert.setConfirmText("Okay");
                        alert.setCanceledOnTouchOutside(false);
                        alert.setCancelable(false);
                        alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        }).show();

                    } else if (status.equals("INVALID_DOCUMENT")) {

                        String msg = jsonObject.getString("msg");

                        SweetAlertDialog alert = new SweetAlertDialog(EditProjectTwoActivity.this, SweetAlertDialog.WARNING_TYPE);
                        alert.setTitleText("Invalid Document");
                        alert.setContentText(msg);
                        alert.setConfirmText("Okay");
                        alert.setCanceledOnTouchOutside(false);
                        alert.setCancelable(false);
                        alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        }).show();

                    } else if (status.equals("INSUFICIENT_BALANCE")) {

                        String msg = jsonObject.getString("msg");

                        SweetAlertDialog alert = new SweetAlertDialog(EditProjectTwoActivity.this, SweetAlertDialog.WARNING_TYPE);
                        alert.setTitleText("Insufficient Balance");
                        alert.setContentText(msg);
                        alert.setConfirmText("Okay");
                        alert.setCanceledOnTouchOutside(false);
                        alert.setCancelable(false);
                        alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        }).show();

                    } else {
                        new SweetAlertDialog(EditProjectTwoActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                    // Reached when the reply is not JSON or lacks "status" or "msg"; the dialog
                    // close is repeated because the exception may follow the first close.
                    Log.e("Response", e.toString());
                    if (!EditProjectTwoActivity.this.isFinishing()) {
                        hideProgressDialog();
                    }
                    new SweetAlertDialog(EditProjectTwoActivity.this, SweetAlertDialog.ERROR_TYPE)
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
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (!EditProjectTwoActivity.this.isFinishing()) {
                    hideProgressDialog();
                }

                Log.e("Response", error.toString());
                new SweetAlertDialog(EditProjectTwoActivity.this, SweetAlertDialog.ERROR_TYPE)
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

        // The request goes to the same RequestManager queue as upload(), with identical parts
        // apart from save_type.
        RequestQueue r = RequestManager.getnstance(EditProjectTwoActivity.this);
        smr.addMultipartParam("secret_key", "text", key);
        smr.addMultipartParam("user_id", "text", user_id);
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
        // "2" is the only difference from the parts upload() sends, and it is what marks this save
        // as a draft.
        smr.addMultipartParam("save_type", "text", "2");
        smr.addMultipartParam("other_sub_cat", "text", Constant.OTHER);
        smr.addMultipartParam("project_id", "text", project_id);
        smr.addMultipartParam("other_sub_cat_name", "text", Constant.OTHER);

        // As in upload(), the document part is attached only when a path is set, and the body is
        // streamed in fixed-length mode before the request joins the queue.
        if(!Constant.PRO_IMG.isEmpty()){
            smr.addFile("document", Constant.PRO_IMG);
        }
        smr.setFixedStreamingMode(true);
        r.add(smr);

    }
}
