/*
 * Shows the signed-in user's profile screen: a container holding one of three tab fragments
 * (details, settings, notifications), a navigation drawer, a bottom menu and a logout flow.
 * onCreate reads the cached user fields from the default shared preferences and fills the drawer
 * and its header. It then picks the starting fragment by looking up the three tags in the fragment
 * manager. Each tab click restyles the three buttons and runs the same tag check to add or replace
 * the fragment. Logout posts to the server and, on "SUCCESS", wipes the preferences and restarts
 * at SignupActivity. While the request runs, showProgressDialog locks the orientation, and
 * hideProgressDialog releases it, so show must run before hide.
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
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tech.velnozo.boontech.Fragment.AccountDetailsFragment;
import tech.velnozo.boontech.Fragment.AccountSettingsFragment;
import tech.velnozo.boontech.Fragment.NotificationFragment;
import tech.velnozo.boontech.Helper.CircleTransform;
import tech.velnozo.boontech.Helper.MySingleton;
import tech.velnozo.boontech.R;

/**
 * Every tab switch, both here and in reload, works through addFragment and replaceFragment on the
 * R.id.viewpager container. Fragments are found by their string tags, so the tag used when a
 * fragment is added must match the tag looked up, letter for letter.
 */
public class EditProfileActivity extends AppCompatActivity {

    /**
     * Root layout of the screen; most other views are looked up through it, so they must sit
     * inside this drawer in the layout.
     */
    DrawerLayout drawer;
    NavigationView navigationView;

    private FrameLayout viewpager;
    private Button tabDetails, tabSettings, tabNotification;

    /**
     * Filled once in onCreate from preference values and not refreshed while the activity lives.
     */
    private TextView username, email_id, balance, menuname;
    private ImageView menuprofile;

    private TextView active_project, wal_bal, user_pro_name;
    private ImageView profile_picture;

    //bottom-menu account
    private LinearLayout account_back;
    private ImageView account_icon;
    private TextView account_text;
    private View account_stripe;

    /**
     * Copies of the preference values read in onCreate; user_id is the one later sent in the
     * logout request.
     */
    private String user_id, user_name, wallet_bal, pro_pic, fname, lname, email;

    /**
     * Null until showProgressDialog first runs; each call to showProgressDialog replaces it with a
     * new Dialog, and hideProgressDialog dismisses whichever Dialog it currently holds.
     */
    Dialog mDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_edit_profile);

        // Falls back to "0" when no user id was ever saved, so the logout body always carries some
        // value.
        user_id = PreferenceManager.getDefaultSharedPreferences(EditProfileActivity.this)
                .getString("user_id", "0");

        // The remaining values default to the empty string, which is what the checks below compare
        // against.
        user_name = PreferenceManager.getDefaultSharedPreferences(EditProfileActivity.this)
                .getString("user_name", "");

        wallet_bal = PreferenceManager.getDefaultSharedPreferences(EditProfileActivity.this)
                .getString("wallet_balance", "");

        pro_pic = PreferenceManager.getDefaultSharedPreferences(EditProfileActivity.this)
                .getString("profile_picture", "");

        fname = PreferenceManager.getDefaultSharedPreferences(EditProfileActivity.this)
                .getString("fname", "");
        lname = PreferenceManager.getDefaultSharedPreferences(EditProfileActivity.this)
                .getString("lname", "");
        email = PreferenceManager.getDefaultSharedPreferences(EditProfileActivity.this)
                .getString("email", "");


        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        // This name view and the email view below are looked up from the drawer's main content,
        // not from the navigation header.
        username = (TextView) drawer.findViewById(R.id.user_name);

        email_id = (TextView) drawer.findViewById(R.id.email);

        // Index 0 is the first header of the NavigationView; the balance, picture and header name
        // are only found inside it.
        View headerView = navigationView.getHeaderView(0);

        balance = (TextView) headerView.findViewById(R.id.balance);
        menuprofile = (ImageView) headerView.findViewById(R.id.menuprofile);
        menuname = (TextView) headerView.findViewById(R.id.menuname);

        // The full name is shown if either part holds real text. A part counts as missing when it
        // is empty or the text "null" or "NULL". Otherwise the login name is
        // used for both the header and the drawer.
        if((!fname.equals("") && !fname.equals("null") && !fname.equals(null) && !fname.equals("NULL"))
                || (!lname.equals("") && !lname.equals("null") && !lname.equals(null) && !lname.equals("NULL"))){
            // Both parts are joined with a single space, so fname "Ana" with an empty lname
            // displays as "Ana " with a trailing space.
            menuname.setText(fname+" "+lname);
            username.setText(fname+" "+lname);
        }  else {
            menuname.setText(user_name);
            username.setText(user_name);
        }

        // With no stored file name the image view keeps its layout image. Otherwise the file name
        // is appended to the fixed base path, and the image is cropped to a circle, with the same
        // profile drawable used while loading and on failure.
        if (!pro_pic.isEmpty()) {
            String profile_picture = "https://app.example/profile_image/" + pro_pic;
            Picasso.with(EditProfileActivity.this)
                    .load(profile_picture)
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.profile)
                    .error(R.drawable.profile)
                    .into(menuprofile);
        }

        // An empty balance leaves the layout's text in place; otherwise "12.50" is shown as "$
        // 12.50".
        if(!wallet_bal.equals("")){
            balance.setText("$ "+wallet_bal);
        }

        email_id.setText(email);

        //bottom-menu Account
        account_back = (LinearLayout) drawer.findViewById(R.id.account_back);
        // Highlights the bottom-menu Account item so it reads as the current screen.
        account_back.setBackground(getDrawable(R.drawable.bottom_menu_background_focus));
        account_icon = (ImageView) drawer.findViewById(R.id.account_icon);
        account_icon.setImageTintList(ColorStateList.valueOf(getColor(R.color.colorPrimary)));
        account_text = (TextView) drawer.findViewById(R.id.account_text);
        account_text.setTextColor(getColor(R.color.white));
        account_stripe = drawer.findViewById(R.id.account_stripe);
        account_stripe.setBackground(getDrawable(R.drawable.bottom_menu_stripe_focus));

        // default fragment
        Fragment first = getSupportFragmentManager().findFragmentByTag("Account Deatils");
        Fragment second = getSupportFragmentManager().findFragmentByTag("Account Settings");
        Fragment third = getSupportFragmentManager().findFragmentByTag("Notification");

        if (first == null && second == null && third == null) {
            addFragment(R.id.viewpager, new AccountDetailsFragment(), "Account Deatils");
        }else if (second == null && third == null){
            replaceFragment(R.id.viewpager, new AccountDetailsFragment(), "Account Deatils");
        }else if (first == null) {
            replaceFragment(R.id.viewpager, new AccountDetailsFragment(), "Account Deatils");
        }


        // The fragment transactions use R.id.viewpager directly, so assigning this field after
        // them does not matter.
        viewpager = (FrameLayout) drawer.findViewById(R.id.viewpager);
        tabDetails = (Button) drawer.findViewById(R.id.tabDetails);
        tabSettings = (Button) drawer.findViewById(R.id.tabSettings);
        tabNotification = (Button) drawer.findViewById(R.id.tabNotification);

        // The initial styling matches the details fragment chosen above. Only the Details button
        // gets a background here; the other two keep their layout background until some tab is
        // clicked.
        tabDetails.setTextColor(getColor(R.color.colorPrimary));
        tabDetails.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_person_blue_24dp, 0, 0, 0);
        tabDetails.setBackground(getDrawable(R.drawable.tab_select));

        tabSettings.setTextColor(getColor(R.color.black));
        tabSettings.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_build_black_24dp, 0, 0, 0);

        tabNotification.setTextColor(getColor(R.color.black));
        tabNotification.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_notifications_black_24dp, 0, 0, 0);


        //details button
        tabDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tabDetails.setTextColor(getColor(R.color.colorPrimary));
                tabDetails.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_person_blue_24dp, 0, 0, 0);
                tabDetails.setBackground(getDrawable(R.drawable.tab_select));

                tabSettings.setTextColor(getColor(R.color.black));
                tabSettings.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_build_black_24dp, 0, 0, 0);
                tabSettings.setBackground(getDrawable(R.drawable.tab_not_select));

                tabNotification.setTextColor(getColor(R.color.black));
                tabNotification.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_notifications_black_24dp, 0, 0, 0);
                tabNotification.setBackground(getDrawable(R.drawable.tab_not_select));


                Fragment first = getSupportFragmentManager().findFragmentByTag("Account Deatils");
                Fragment second = getSupportFragmentManager().findFragmentByTag("Account Settings");
                Fragment third = getSupportFragmentManager().findFragmentByTag("Notification");

                // Clicking Details while details is already shown still takes the middle branch
                // and swaps in a new AccountDetailsFragment, so its views are rebuilt.
                if (first == null && second == null && third == null) {
                    addFragment(R.id.viewpager, new AccountDetailsFragment(), "Account Deatils");
                }else if (second == null && third == null){
                    replaceFragment(R.id.viewpager, new AccountDetailsFragment(), "Account Deatils");
                }else if (first == null) {
                    replaceFragment(R.id.viewpager, new AccountDetailsFragment(), "Account Deatils");
                }
            }
        });

        //settings button
        tabSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabDetails.setTextColor(getColor(R.color.black));
                tabDetails.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_person_black_24dp, 0, 0, 0);
                tabDetails.setBackground(getDrawable(R.drawable.tab_not_select));

                tabSettings.setTextColor(getColor(R.color.colorPrimary));
                tabSettings.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_build_blue_24dp, 0, 0, 0);
                tabSettings.setBackground(getDrawable(R.drawable.tab_select));

                tabNotification.setTextColor(getColor(R.color.black));
                tabNotification.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_notifications_black_24dp, 0, 0, 0);
                tabNotification.setBackground(getDrawable(R.drawable.tab_not_select));


                Fragment first = getSupportFragmentManager().findFragmentByTag("Account Deatils");
                Fragment second = getSupportFragmentManager().findFragmentByTag("Account Settings");
                Fragment third = getSupportFragmentManager().findFragmentByTag("Notification");

                // Replace removes every fragment in the container, so after any replace only one
                // tagged fragment remains, and later clicks normally hit the second or third
                // branch.
                if (first == null && second == null && third == null) {
                    addFragment(R.id.viewpager, new AccountSettingsFragment(), "Account Settings");
                }else if (first == null && third == null){
                    replaceFragment(R.id.viewpager, new AccountSettingsFragment(), "Account Settings");
                }else if (second == null) {
                    replaceFragment(R.id.viewpager, new AccountSettingsFragment(), "Account Settings");
                }
            }
        });

        //notification button
        tabNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabDetails.setTextColor(getColor(R.color.black));
                tabDetails.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_person_black_24dp, 0, 0, 0);
                tabDetails.setBackground(getDrawable(R.drawable.tab_not_select));

                tabSettings.setTextColor(getColor(R.color.black));
                tabSettings.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_build_black_24dp, 0, 0, 0);
                tabSettings.setBackground(getDrawable(R.drawable.tab_not_select));

                tabNotification.setTextColor(getColor(R.color.colorPrimary));
                tabNotification.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_notifications_blue_24dp, 0, 0, 0);
                tabNotification.setBackground(getDrawable(R.drawable.tab_select));

                Fragment first = getSupportFragmentManager().findFragmentByTag("Account Deatils");
                Fragment second = getSupportFragmentManager().findFragmentByTag("Account Settings");
                Fragment third = getSupportFragmentManager().findFragmentByTag("Notification");

                // Tracing a Notification click while settings is shown: first and third are null,
                // second is not, so the middle test fails and the third test (third == null)
                // replaces settings with a new NotificationFragment.
                if (first == null && second == null && third == null) {
                    addFragment(R.id.viewpager, new NotificationFragment(), "Notification");
                }else if (first == null && second == null){
                    replaceFragment(R.id.viewpager, new NotificationFragment(), "Notification");
                }else if (third == null) {
                    replaceFragment(R.id.viewpager, new NotificationFragment(), "Notification");
                }
            }
        });
    }

    /**
     * Used only when none of the three tagged fragments exists. commit schedules the transaction
     * rather than running it at once, so a tag lookup made immediately afterwards may not find the
     * new fragment yet. Blocking the back stack means the back key never undoes this add.
     */
    protected void addFragment(@IdRes int containerViewId, @NonNull Fragment fragment, @NonNull String tag) {
        getSupportFragmentManager().beginTransaction()
                .add(containerViewId, fragment, tag)
                .disallowAddToBackStack()
                .commit();
    }

    /**
     * Nothing is added to the back stack, so back closes the drawer or leaves the activity rather
     * than returning to the previous tab.
     */
    protected void replaceFragment(@IdRes int containerViewId, @NonNull Fragment fragment, @NonNull String tag) {
        getSupportFragmentManager().beginTransaction()
                .replace(containerViewId, fragment, tag)
                .commit();
    }

    /**
     * Has the View-parameter signature that layout onClick attributes require. It repeats the
     * details tab's fragment logic but does not restyle the tab buttons, so the button highlight
     * stays as it was.
     */
    public void reload(View view){

        Fragment first = getSupportFragmentManager().findFragmentByTag("Account Deatils");
        Fragment second = getSupportFragmentManager().findFragmentByTag("Account Settings");
        Fragment third = getSupportFragmentManager().findFragmentByTag("Notification");

        if (first == null && second == null && third == null) {
            addFragment(R.id.viewpager, new AccountDetailsFragment(), "Account Deatils");
        }else if (second == null && third == null){
            replaceFragment(R.id.viewpager, new AccountDetailsFragment(), "Account Deatils");
        }else if (first == null) {
            replaceFragment(R.id.viewpager, new AccountDetailsFragment(), "Account Deatils");
        }
    }

    /**
     * Opens the drawer at the start edge, the same edge that closeMenu, the navigation methods and
     * onBackPressed close.
     */
    public void openMenu(View v){
        drawer.openDrawer(Gravity.START);
    }

    public void closeMenu(View v){
        drawer.closeDrawer(Gravity.START);
    }

    /**
     * Each drawer navigation method closes the drawer first and then starts its activity without
     * finishing this one, so back returns here with the drawer shut.
     */
    public void account(View v){
        drawer.closeDrawer(Gravity.START);
        Intent intent = new Intent(EditProfileActivity.this, AccountActivity.class);
        startActivity(intent);
    }

    public void projects(View v){
        drawer.closeDrawer(Gravity.START);
        Intent intent = new Intent(EditProfileActivity.this, MyProjectsActivity.class);
        startActivity(intent);
    }

    public void browse(View v){
        drawer.closeDrawer(Gravity.START);
        Intent intent = new Intent(EditProfileActivity.this, BrowseCategoryActivity.class);
        startActivity(intent);
    }

    public void message(View v){
        drawer.closeDrawer(Gravity.START);
        Intent intent = new Intent(EditProfileActivity.this, MessagesActivity.class);
        startActivity(intent);
    }

    public void notification(View v){
        drawer.closeDrawer(Gravity.START);
        Intent intent = new Intent(EditProfileActivity.this, NotificationActivity.class);
        startActivity(intent);
    }

    /**
     * Nothing is sent until the user confirms in the warning dialog; Not Now only dismisses it.
     */
    public void logout(View v){
        drawer.closeDrawer(Gravity.START);

        new SweetAlertDialog(EditProfileActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Confirm Logout")
                .setContentText("Do you want to logout now from this application?")
                .setConfirmText("Yes")
                .setCancelText("Not Now")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();

                        // The endpoint is the server base from resources with "User/logout"
                        // appended, and the JSON body carries secret_key and user_id.
                        String url = getString(R.string.SERVER_URL)+"User/logout";
                        String authKey = getString(R.string.AUTH_KEY);

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("secret_key", authKey);
                        params.put("user_id", user_id);

                        // Showing a dialog on a finishing activity can fail, so the progress
                        // dialog is shown only while the activity is still alive; the hide calls
                        // below use the same guard.
                        if (!EditProfileActivity.this.isFinishing()){
                            showProgressDialog();
                        }

                        JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params), new com.android.volley.Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if (!EditProfileActivity.this.isFinishing()){
                                        hideProgressDialog();
                                    }

                                    // A body without "status" makes getString throw a
                                    // JSONException, which is routed to the catch block and its
                                    // network error dialog.
                                    String status = response.getString("status");
                                    if(status.equals("SUCCESS")){
                                        // clear removes every key in the default preferences,
                                        // including user_id and the cached profile values, not
                                        // only the login. commit writes synchronously, so the
                                        // values are gone before the sign-up screen starts.
                                        PreferenceManager.getDefaultSharedPreferences(EditProfileActivity.this).edit().clear().commit();

                                        Intent intent = new Intent(EditProfileActivity.this, SignupActivity.class);
                                        // CLEAR_TASK together with NEW_TASK drops every activity
                                        // in the task, this one included, so back cannot return to
                                        // the profile after logout.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }else {
                                        // Any status other than the exact, case-sensitive
                                        // "SUCCESS" lands here and shows the network error dialog,
                                        // even though the server did reply; the preferences stay
                                        // untouched.
                                        new SweetAlertDialog(EditProfileActivity.this, SweetAlertDialog.ERROR_TYPE)
                                                .setTitleText("Network Error")
                                                .setContentText("Please check your your internet connection.")
                                                .setConfirmText("Settings")
                                                .setCancelText("Okay")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        sweetAlertDialog.dismissWithAnimation();
                                                        // Opens the system settings screen with request code
                                                        // 1.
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
                                } catch (JSONException e) {
                                    if (!EditProfileActivity.this.isFinishing()){
                                        hideProgressDialog();
                                    }

                                    // Reached when the reply is not parseable as expected; the
                                    // user sees the same dialog as for a failed connection.
                                    new SweetAlertDialog(EditProfileActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                        }, new com.android.volley.Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (!EditProfileActivity.this.isFinishing()){
                                    hideProgressDialog();
                                }

                                new SweetAlertDialog(EditProfileActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                        // Timeout starts at 50000 ms with 3 retries. With Volley's default
                        // multiplier of 1, each retry doubles the timeout: 50 s, 100 s, 200 s,
                        // then 400 s, so a dead connection can keep the non-cancelable dialog up
                        // for several minutes.
                        jr.setRetryPolicy(new DefaultRetryPolicy(
                                50000,
                                3,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        // Uses the shared queue held by MySingleton rather than a queue created
                        // for this screen.
                        MySingleton.getInstance(EditProfileActivity.this).addToRequestQueue(jr);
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
        if(drawer.isDrawerOpen(Gravity.START)){
            drawer.closeDrawer(Gravity.START);  // close drawer
        }else{
            super.onBackPressed();
        }
    }


    /**
     * The red_ methods start the same activities as the drawer items but do not touch the drawer;
     * like them, they leave this activity on the back stack.
     */
    public void red_message(View view){
        Intent i = new Intent(EditProfileActivity.this, MessagesActivity.class);
        startActivity(i);
    }

    public void red_browse(View view){
        Intent i = new Intent(EditProfileActivity.this, BrowseCategoryActivity.class);
        startActivity(i);
    }

    public void red_projects(View view){
        Intent i = new Intent(EditProfileActivity.this, MyProjectsActivity.class);
        startActivity(i);
    }

    public void red_noti(View view){
        Intent i = new Intent(EditProfileActivity.this, NotificationActivity.class);
        startActivity(i);
    }

    public void red_acc(View view){
        Intent i = new Intent(EditProfileActivity.this, AccountActivity.class);
        startActivity(i);
    }

    /**
     * Locking the orientation keeps a rotation from recreating the activity mid-request, which
     * would leave mDialog pointing at a dialog from the old instance. Only portrait is tested, so
     * any other orientation is locked as landscape.
     */
    private void showProgressDialog() {

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // setCancelable(false) stops back or an outside tap from closing the dialog; the
        // transparent window background lets only the custom progress layout show.
        mDialog = new Dialog(EditProfileActivity.this);
        mDialog.setCancelable(false);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.custom_progress_dialog);
        mDialog.show();
    }

    /**
     * Must follow showProgressDialog, because mDialog is null until then. The orientation is
     * released before the dismiss so the screen can rotate again.
     */
    private void hideProgressDialog() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mDialog.dismiss();
    }
}
