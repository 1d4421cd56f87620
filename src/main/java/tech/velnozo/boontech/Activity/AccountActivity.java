/*
 * Builds the account hub screen: onCreate marks the account entry of the bottom bar as current,
 * reads the cached profile from the default SharedPreferences and fills the drawer header with the
 * name, a round avatar and the wallet balance. The public methods that take a View are click
 * handlers. Most of them open another screen, and the drawer entries close the drawer first.
 * Logout asks for confirmation, then posts user_id and the secret key to User/logout. On SUCCESS
 * it clears every preference and restarts the app at SignupActivity in a fresh task. Any failure
 * raises a shared error dialog, and a blocking progress dialog pins the orientation while the
 * request runs.
 */
package tech.velnozo.boontech.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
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

import org.json.JSONException;
import org.json.JSONObject;

import tech.velnozo.boontech.Helper.CircleTransform;
import tech.velnozo.boontech.Helper.MySingleton;
import tech.velnozo.boontech.R;

/** The account section's hub: one entry per account screen, with the standard drawer and bottom bar. */
public class AccountActivity extends AppCompatActivity {
    /**
     * Profile values are cached in the default SharedPreferences and read once in onCreate. A
     * missing key gives "0" for user_id and an empty string for the others. user_id is used again
     * later by logout.
     */
    private String user_id, user_name, fname, lname, pro_pic, wallet_bal;
    /**
     * Views inside the navigation drawer's header, filled from the cached profile.
     */
    private TextView balance;
    private TextView menuname;
    private ImageView menuprofile;
    //Drawer Menu
    DrawerLayout drawer;
    /**
     * Holds the drawer header; getHeaderView(0) returns the first header inflated into it.
     */
    NavigationView navigationView;
    /**
     * Parts of the bottom-bar account entry. onCreate restyles them to the focused look so the bar
     * marks this screen as the current one.
     */
    private LinearLayout account_back;
    private ImageView account_icon;
    private TextView account_text;
    private View account_stripe;
    /**
     * Blocking progress dialog. showProgressDialog replaces the field and hideProgressDialog
     * dismisses whichever dialog it holds now, so shows and hides must pair up with one request at
     * a time.
     */
    Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is started before the layout is inflated, so a crash during setup is
        // reported as well.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_account);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        // The bottom bar sits inside the drawer layout, so its views are looked up through drawer.
        account_back = (LinearLayout) drawer.findViewById(R.id.account_back);
        account_back.setBackground(getDrawable(R.drawable.bottom_menu_background_focus));
        account_icon = (ImageView) drawer.findViewById(R.id.account_icon);
        account_icon.setImageTintList(ColorStateList.valueOf(getColor(R.color.colorPrimary)));
        account_text = (TextView) drawer.findViewById(R.id.account_text);
        account_text.setTextColor(getColor(R.color.white));
        account_stripe = drawer.findViewById(R.id.account_stripe);
        account_stripe.setBackground(getDrawable(R.drawable.bottom_menu_stripe_focus));

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AccountActivity.this);
        user_id = preferences.getString("user_id", "0");
        user_name = preferences.getString("user_name", "");
        wallet_bal = preferences.getString("wallet_balance", "");
        pro_pic = preferences.getString("profile_picture", "");
        fname = preferences.getString("fname", "");
        lname = preferences.getString("lname", "");
        View header = navigationView.getHeaderView(0);
        balance = (TextView) header.findViewById(R.id.balance);
        menuprofile = (ImageView) header.findViewById(R.id.menuprofile);
        menuname = (TextView) header.findViewById(R.id.menuname);
        // The full name is used when either part holds a real value, and the texts "null" and
        // "NULL" count as missing. For example, fname "Ann" with lname "" shows "Ann ", while both
        // set to "null" falls back to user_name.
        if((!fname.equals("") && !fname.equals("null") && !fname.equals(null) && !fname.equals("NULL")) || (!lname.equals("") && !lname.equals("null") && !lname.equals(null) && !lname.equals("NULL"))) {
            menuname.setText(fname + " " + lname);
        }
        else{
            menuname.setText(user_name);
        }
        // With no picture name, the image view keeps its layout image. Otherwise Picasso loads the
        // server image, cropped round by CircleTransform, and shows the profile drawable while
        // loading and on failure.
        if(!pro_pic.isEmpty()) {
            String URL = "https://app.example/profile_image/" + pro_pic;
            Picasso.with(AccountActivity.this).load(URL).transform(new CircleTransform()).placeholder(R.drawable.profile).error(R.drawable.profile).into(menuprofile);
        }
        // An empty balance leaves the header text as laid out; a value of "12.50" shows as "$
        // 12.50".
        if(!wallet_bal.equals(""))
        {
            balance.setText("$ "+wallet_bal);
        }
    }

    /**
     * Account sub-screens open on top of this activity, so pressing back returns here.
     */
    public void editProfile(View v) {
        startActivity(new Intent(AccountActivity.this, EditProfileActivity.class));
    }

    public void mySkills(View v) {
        startActivity(new Intent(AccountActivity.this, MySkillActivity.class));
    }

    public void myPortfolio(View v) {
        startActivity(new Intent(AccountActivity.this, MyPortfolioActivity.class));
    }

    public void verifyIdentity(View v) {
        startActivity(new Intent(AccountActivity.this, VerifyIdentityActivity.class));
    }

    public void finance(View v) {
        startActivity(new Intent(AccountActivity.this, FinanceActivity.class));
    }

    public void transactions(View v) {
        startActivity(new Intent(AccountActivity.this, TransactionActivity.class));
    }

    public void withdrawals(View v) {
        startActivity(new Intent(AccountActivity.this, WithdrawalRequestActivity.class));
    }

    public void freelancers(View v) {
        startActivity(new Intent(AccountActivity.this, FreelancerDiretoryActivity.class));
    }

    public void postProject(View v) {
        startActivity(new Intent(AccountActivity.this, HireActivity.class));
    }

    /**
     * The drawer slides in from the start edge, which is the left side in left-to-right layouts.
     */
    public void openMenu(View v) {
        drawer.openDrawer(Gravity.START);
    }

    public void closeMenu(View v) {
        drawer.closeDrawer(Gravity.START);
    }

    /**
     * The drawer's account entry points at this screen, so it only closes the drawer.
     */
    public void account(View v) {
        drawer.closeDrawer(Gravity.START);
    }

    /**
     * Closing the drawer first means the drawer is already shut if the user comes back to this
     * screen.
     */
    public void projects(View v) {
        drawer.closeDrawer(Gravity.START);
        startActivity(new Intent(AccountActivity.this, MyProjectsActivity.class));
    }

    public void browse(View v) {
        drawer.closeDrawer(Gravity.START);
        startActivity(new Intent(AccountActivity.this, BrowseCategoryActivity.class));
    }

    public void message(View v) {
        drawer.closeDrawer(Gravity.START);
        startActivity(new Intent(AccountActivity.this, MessagesActivity.class));
    }

    public void notification(View v) {
        drawer.closeDrawer(Gravity.START);
        startActivity(new Intent(AccountActivity.this, NotificationActivity.class));
    }

    /**
     * The server is called only after the user confirms in the warning dialog; "Not Now" just
     * dismisses the dialog.
     */
    public void logout(View v) {
        drawer.closeDrawer(Gravity.START);
        new SweetAlertDialog(AccountActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Confirm Logout")
                .setContentText("Do you want to logout now from this application?")
                .setConfirmText("Yes")
                .setCancelText("Not Now")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();

                        // The endpoint is built from the SERVER_URL string resource. The AUTH_KEY
                        // resource is sent as secret_key together with the cached user_id.
                        final String URL = getString(R.string.SERVER_URL) + "User/logout";
                        final String AUTH_KEY = getString(R.string.AUTH_KEY);
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("secret_key", AUTH_KEY);
                        params.put("user_id", user_id);
                        // Showing a dialog on an activity that is finishing can throw, so the
                        // progress dialog is skipped then. The same guard protects each hide
                        // below.
                        if (!isFinishing()) {
                            showProgressDialog();
                        }
                        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                                URL, new JSONObject(params),
                                new Response.Listener<JSONObject>() {

                                    @Override
                                    public void onResponse(JSONObject response) {
                                        try {
                                            if (!isFinishing()) {
                                                hideProgressDialog();
                                            }
                                            String status = response.getString("status");
                                            // Any status other than SUCCESS is shown as a network
                                            // error. A reply with no status throws JSONException,
                                            // which ends in the same dialog.
                                            if (status.equals("SUCCESS")) {
                                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AccountActivity.this);
                                                // commit writes synchronously, so the cleared
                                                // session is on disk before the signup screen starts
                                                // and reads the preferences.
                                                preferences.edit().clear().commit();
                                                Intent intent = new Intent(AccountActivity.this, SignupActivity.class);
                                                // CLEAR_TASK together with NEW_TASK removes this
                                                // activity and every other one in the task. Back
                                                // from the signup screen therefore cannot reach a
                                                // logged-in screen.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            } else {
                                                showNetworkError();
                                            }
                                        } catch (JSONException e) {
                                            if (!isFinishing()) {
                                                hideProgressDialog();
                                            }
                                            showNetworkError();
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        if (!isFinishing()) {
                                            hideProgressDialog();
                                        }
                                        showNetworkError();
                                    }
                                }
                        );
                        // A 50-second timeout with up to 3 retries means one logout can take four
                        // attempts before the error listener runs.
                        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(50000,
                                3,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        // The request is queued on the shared queue held by MySingleton, and
                        // Volley delivers the callbacks on the main thread.
                        MySingleton.getInstance(AccountActivity.this).addToRequestQueue(jsonObjReq);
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
     * Back first closes an open drawer and leaves the screen only when the drawer is already shut.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Bottom-bar handlers open the same screens as the drawer entries, but have no drawer to
     * close.
     */
    public void red_message(View v) {
        startActivity(new Intent(AccountActivity.this, MessagesActivity.class));
    }

    public void red_browse(View v) {
        startActivity(new Intent(AccountActivity.this, BrowseCategoryActivity.class));
    }

    public void red_projects(View v) {
        startActivity(new Intent(AccountActivity.this, MyProjectsActivity.class));
    }

    public void red_noti(View v) {
        startActivity(new Intent(AccountActivity.this, NotificationActivity.class));
    }

    /**
     * The bottom-bar account entry is this screen, so the click does nothing.
     */
    public void red_acc(View v) {
    }

    /**
     * Shared dialog for transport errors, unexpected statuses and unreadable replies. "Settings"
     * opens the system settings screen, and "Okay" only closes the dialog.
     */
    private void showNetworkError() {
        new SweetAlertDialog(AccountActivity.this, SweetAlertDialog.ERROR_TYPE)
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

    /**
     * The orientation found now is pinned, so a rotation cannot recreate the activity while the
     * request is running.
     */
    private void showProgressDialog() {
        // Lock the current orientation while the dialog is shown
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // The dialog cannot be cancelled, so back does not remove it; only hideProgressDialog
        // does.
        mDialog = new Dialog(this);
        mDialog.setCancelable(false);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.custom_progress_dialog);
        mDialog.show();
    }

    private void hideProgressDialog() {
        // The orientation lock is released before the dialog is dismissed, letting the screen
        // follow the sensor again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mDialog.dismiss();
    }
}
