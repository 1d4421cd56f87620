/*
 * Runs an account screen that has a navigation drawer, a bottom bar and two buttons that switch
 * the viewpager container between IncomingFragment and OutgoingFragment. The drawer header and the
 * drawer's balance come from values in the default SharedPreferences. Every tab switch finds
 * fragments by the tags "Incoming" and "Outgoing", which addFragment and replaceFragment assign.
 * This covers onCreate, both tab listeners, reload, escrowCancelled, escrowReleased and
 * onActivityResult. Logout posts to the server behind a progress dialog. showProgressDialog must
 * come before hideProgressDialog, because hide dismisses the mDialog that show created.
 */
package tech.velnozo.boontech.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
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

import tech.velnozo.boontech.Fragment.IncomingFragment;
import tech.velnozo.boontech.Fragment.OutgoingFragment;
import tech.velnozo.boontech.Helper.CircleTransform;
import tech.velnozo.boontech.Helper.MySingleton;
import tech.velnozo.boontech.R;

/**
 * Handlers that take a single View parameter use the signature that Android's XML onClick
 * attribute expects. The other public methods let outside code switch tabs or refresh the drawer
 * balance.
 */
public class FinanceActivity extends AppCompatActivity {
    private TextView menuname,balance, wallet_balance;
    private ImageView menuprofile;
    private String user_name, user_id, wallet_bal, pro_pic, fname, lname;
    private LinearLayout account_back;
    private View account_stripe;
    private ImageView  account_icon;
    private TextView account_text;
    private ImageView create;
    private Button tabIn,tabOut;
    private FrameLayout viewpager;
    /**
     * Replaced by a new Dialog on each showProgressDialog call, so hideProgressDialog dismisses
     * only the dialog created most recently.
     */
    Dialog mDialog;
    DrawerLayout drawer;
    NavigationView navigationView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_finance);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
         navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Marks the account entry in the drawer as the focused item. It sets a focused background
        // and stripe, a primary-colour icon tint and white text.
        account_back = (LinearLayout) drawer.findViewById(R.id.account_back);
        account_back.setBackground(getDrawable(R.drawable.bottom_menu_background_focus));
        account_icon = (ImageView) drawer.findViewById(R.id.account_icon);
        account_icon.setImageTintList(ColorStateList.valueOf(getColor(R.color.colorPrimary)));
        account_text = (TextView) drawer.findViewById(R.id.account_text);
        account_text .setTextColor(getColor(R.color.white));
        account_stripe = drawer.findViewById(R.id.account_stripe);
        account_stripe.setBackground(getDrawable(R.drawable.bottom_menu_stripe_focus));
        wallet_balance = (TextView) drawer.findViewById(R.id.wallet_balance);
        // A missing user_id reads as "0", and every other missing value reads as "". The checks
        // below therefore compare against "" rather than null. user_id is later sent unchanged in
        // the logout request.
        user_id = PreferenceManager.getDefaultSharedPreferences(this).getString("user_id", "0");
        user_name = PreferenceManager.getDefaultSharedPreferences(this).getString("user_name", "");
        wallet_bal = PreferenceManager.getDefaultSharedPreferences(this).getString("wallet_balance", "");
        pro_pic = PreferenceManager.getDefaultSharedPreferences(this).getString("profile_picture", "");
        fname = PreferenceManager.getDefaultSharedPreferences(this).getString("fname", "");
        lname = PreferenceManager.getDefaultSharedPreferences(this).getString("lname", "");
        // The first header view of the NavigationView holds the balance, profile image and name
        // shown at the top of the drawer.
        View header = navigationView.getHeaderView(0);
        balance = (TextView) header.findViewById(R.id.balance);
        menuprofile = (ImageView) header.findViewById(R.id.menuprofile);
        menuname = (TextView) header.findViewById(R.id.menuname);
        // The full name is shown when either first or last name holds text other than "" or
        // "null". An uppercase "NULL" is screened too. With fname "Ann" and lname "",
        // the result is "Ann " with a trailing space.
        if ((!fname.equals("") && !fname.equals("null") && !fname.equals(null) && !fname.equals("NULL")) || (!lname.equals("") && !lname.equals("null") && !lname.equals(null) && !lname.equals("NULL"))) {
            menuname.setText(fname+" "+lname);
        } else {
            menuname.setText(user_name);
        }
        // The image loads only when a file name is stored. The placeholder and the error image are
        // both the default profile drawable, so a slow load and a failed load look the same.
        if (!pro_pic.isEmpty()) {
            String url = "https://app.example/profile_image/" + pro_pic;
            Picasso.with(FinanceActivity.this)
                    .load(url)
                    .transform(new CircleTransform()) // needed only if you want to give circular profile image
                    .placeholder(R.drawable.profile)
                    .error(R.drawable.profile)
                    .into(menuprofile);
        }
        // The same value fills both the header and the drawer balance with a "$ " prefix, so
        // "12.50" shows as "$ 12.50". An empty value leaves whatever text the layouts already
        // hold.
        if (!wallet_bal.equals("")) {
            balance.setText("$ " + wallet_bal);
            wallet_balance.setText("$ " + wallet_bal);
        }
        // On a first start neither tag exists, so Incoming is added. If the FragmentManager
        // restored Outgoing after the activity was recreated, Incoming replaces it. If Incoming
        // was restored, nothing happens, which avoids stacking a second copy in the container.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("Incoming");
        if (getSupportFragmentManager().findFragmentByTag("Outgoing") == null && fragment == null) {
            addFragment(R.id.viewpager, new IncomingFragment(), "Incoming");
        } else if (fragment == null) {
            replaceFragment(R.id.viewpager, new IncomingFragment(), "Incoming");
        }
        viewpager = (FrameLayout) findViewById(R.id.viewpager);
        tabIn = (Button) findViewById(R.id.tabIn);
        tabOut = (Button) findViewById(R.id.tabOut);
        create = (ImageView) findViewById(R.id.create);
        // Request code 3 marks this launch so that onActivityResult can recognise the result of
        // creating an escrow.
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Intent i=new Intent(FinanceActivity.this,CreateEscrowActivity.class);
                startActivityForResult(i,3);
            }
        });
        // The starting styles match the incoming tab being selected: solid background and white
        // text for tabIn, outlined background and black text for tabOut.
        tabIn.setTextColor(getColor(R.color.white));
        tabIn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_login_white, 0, 0, 0);
        tabIn.setBackground(getDrawable(R.drawable.project_solid_button));
        tabOut.setTextColor(getColor(R.color.black));
        tabOut.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_logout_blue, 0, 0, 0);
        tabOut.setBackground(getDrawable(R.drawable.project_button));
        // Restyles both buttons to show incoming as selected and then shows Incoming. Unlike
        // onCreate, it replaces even when Incoming is already present. Each click, including
        // performClick from escrowCancelled, therefore installs a new IncomingFragment instance.
        tabIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabIn.setTextColor(getColor(R.color.white));
                tabIn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_login_white, 0, 0, 0);
                tabIn.setBackground(getDrawable(R.drawable.project_solid_button));
                tabOut.setTextColor(getColor(R.color.black));
                tabOut.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_logout_blue, 0, 0, 0);
                tabOut.setBackground(getDrawable(R.drawable.project_button));
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("Incoming");
                if (getSupportFragmentManager().findFragmentByTag("Outgoing") == null && fragment == null) {
                    addFragment(R.id.viewpager, new IncomingFragment(), "Incoming");
                } else {
                    replaceFragment(R.id.viewpager, new IncomingFragment(), "Incoming");
                }
            }
        });
        // Mirror of the tabIn listener. It always installs a new OutgoingFragment, adding it only
        // when the container holds neither tagged fragment.
        tabOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabOut.setTextColor(getColor(R.color.white));
                tabOut.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_logout_white, 0, 0, 0);
                tabOut.setBackground(getDrawable(R.drawable.project_solid_button));
                tabIn.setTextColor(getColor(R.color.black));
                tabIn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_login_blue, 0, 0, 0);
                tabIn.setBackground(getDrawable(R.drawable.project_button));
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("Incoming");
                Fragment fragment2 = getSupportFragmentManager().findFragmentByTag("Outgoing");
                if (fragment == null && fragment2==null) {
                    addFragment(R.id.viewpager, new OutgoingFragment(), "Outgoing");
                } else {
                    replaceFragment(R.id.viewpager, new OutgoingFragment(), "Outgoing");
                }

            }
        });
    }
    /**
     * Add Fragment to Activity using FragmentManager and Fragment Transaction
     */
    protected void addFragment(@IdRes int containerViewId, @NonNull Fragment fragment, @NonNull String type) {
        getSupportFragmentManager()
                .beginTransaction()
                .add(containerViewId, fragment, type)
                .disallowAddToBackStack()
                .commitAllowingStateLoss();
    }
    /**
     * Replace Fragment to Activity using FragmentManager and Fragment Transaction
     */
    protected void replaceFragment(@IdRes int containerViewId, @NonNull Fragment fragment, @NonNull String type) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(containerViewId, fragment, type)
                .commitAllowingStateLoss();
    }

    /**
     * Acts only on request code 3 with RESULT_OK and a "created" extra equal to "YES". In that
     * case it switches to the outgoing tab through performClick, which restyles the buttons and
     * replaces the fragment. Request code 1, used when opening the system settings, falls through
     * with no effect.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 3) {
            if(resultCode == RESULT_OK) {
                String status=data.getStringExtra("created");
                if(status.equals("YES")){
                    tabOut.performClick();
                }
            }
        }
    }
    /**
     * Switches to the incoming tab through its click listener, so the buttons are restyled and a
     * new IncomingFragment is installed.
     */
    public void escrowCancelled(){
        tabIn.performClick();
    }
    /**
     * Switches to the outgoing tab the same way, installing a new OutgoingFragment.
     */
    public void escrowReleased(){
        tabOut.performClick();
    }
    /**
     * Updates only the drawer balance text. The header balance and the stored preference keep
     * their old values.
     */
    public void updateWallet(String wallet_bal){
        wallet_balance.setText("$ " + wallet_bal);
    }
    /**
     * Uses the same rule as onCreate. When Incoming is already present, nothing changes, so this
     * does not refresh an incoming list that is already showing.
     */
    public void reload(View v){
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("Incoming");
        if (getSupportFragmentManager().findFragmentByTag("Outgoing") == null && fragment == null) {
            addFragment(R.id.viewpager, new IncomingFragment(), "Incoming");
        } else if (fragment == null) {
            replaceFragment(R.id.viewpager, new IncomingFragment(), "Incoming");
        }
    }
    /**
     * Opens the drawer from the START edge, which is left in left-to-right layouts and right in
     * right-to-left ones.
     */
    public void openMenu(View view){
        drawer.openDrawer(Gravity.START);
    }
    public void closeMenu(View view){
        drawer.closeDrawer(Gravity.START);
    }
    /**
     * Each drawer entry closes the drawer first and then starts its screen. This activity stays in
     * the task, so Back returns here.
     */
    public void account(View view){
        drawer.closeDrawer(Gravity.START);
        Intent i = new Intent(FinanceActivity.this, AccountActivity.class);
        startActivity(i);
    }
    public void projects(View view){
        drawer.closeDrawer(Gravity.START);
        Intent i = new Intent(FinanceActivity.this, MyProjectsActivity.class);
        startActivity(i);
    }
    public void browse(View view){
        drawer.closeDrawer(Gravity.START);
        Intent i = new Intent(FinanceActivity.this, BrowseCategoryActivity.class);
        startActivity(i);
    }
    public void message(View view){
        drawer.closeDrawer(Gravity.START);
        Intent i = new Intent(FinanceActivity.this, MessagesActivity.class);
        startActivity(i);
    }
    public void notification(View view){
        drawer.closeDrawer(Gravity.START);
        Intent i = new Intent(FinanceActivity.this, NotificationActivity.class);
        startActivity(i);
    }
    /**
     * Asks for confirmation first; only the Yes button sends a request. The request posts
     * secret_key and user_id to SERVER_URL + "User/logout".
     */
    public void logout(View view){
        drawer.closeDrawer(Gravity.START);
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Confirm Logout")
                .setContentText("Do you want to logout now from this application?")
                .setConfirmText("Yes")
                .setCancelText("Not Now")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(final SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        String MY_URL=getString(R.string.SERVER_URL) +"User/logout";
                        String secret_key = getString(R.string.AUTH_KEY);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("secret_key",secret_key);
                        params.put("user_id",user_id);
                        // The dialogs are only shown or hidden while the activity is not
                        // finishing, so a dialog is never attached to a window that is going away.
                        if(!isFinishing()) {
                            showProgressDialog();
                        }
                        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, MY_URL, new JSONObject(params),
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        try {
                                            if(!isFinishing()) {
                                                hideProgressDialog();
                                            }
                                            // Only a status of "SUCCESS" clears every value in the
                                            // default preferences and starts SignupActivity. The
                                            // flags CLEAR_TASK and NEW_TASK remove this and all
                                            // other activities in the task, so Back cannot return
                                            // to a logged-in screen.
                                            String status = response.getString("status");
                                            if(status.equals("SUCCESS")) {
                                                PreferenceManager.getDefaultSharedPreferences(FinanceActivity.this).edit().clear().commit();
                                                Intent in = new Intent(FinanceActivity.this, SignupActivity.class);
                                                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                                        Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(in);
                                            }else{
                                                SweetAlertDialog dialog=new SweetAlertDialog(FinanceActivity.this, SweetAlertDialog.ERROR_TYPE);
                                                dialog.setTitleText("Network Error");
                                                dialog.setContentText("Please check your your internet connection." );
                                                dialog.setConfirmText("Settings");
                                                dialog.setCancelText("Okay");
                                                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        sDialog.dismissWithAnimation();
                                                        startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                                    }
                                                });
                                                dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        sDialog.dismissWithAnimation();
                                                    }
                                                });
                                                dialog.show();
                                            }
                                        } catch (JSONException e) {
                                            if(!isFinishing()) {
                                                hideProgressDialog();
                                            }
                                            SweetAlertDialog dialog=new SweetAlertDialog(FinanceActivity.this, SweetAlertDialog.ERROR_TYPE);
                                            dialog.setTitleText("Network Error");
                                            dialog.setContentText("Please check your your internet connection." );
                                            dialog.setConfirmText("Settings");
                                            dialog.setCancelText("Okay");
                                            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismissWithAnimation();
                                                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                                }
                                            });
                                            dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismissWithAnimation();
                                                }
                                            });
                                            dialog.show();
                                        }

                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if(!isFinishing()) {
                                    hideProgressDialog();
                                }
                                SweetAlertDialog dialog=new SweetAlertDialog(FinanceActivity.this, SweetAlertDialog.ERROR_TYPE);
                                dialog.setTitleText("Network Error");
                                dialog.setContentText("Please check your your internet connection." );
                                dialog.setConfirmText("Settings");
                                dialog.setCancelText("Okay");
                                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                    }
                                });
                                dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                });
                                dialog.show();
                            }
                        });
                        // Sets a first timeout of 50000 ms and up to 3 retries. Each retry
                        // stretches the timeout by Volley's default backoff multiplier, so a
                        // server that never answers keeps the progress dialog up for several
                        // minutes.
                        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        // Sends the request through the shared queue that MySingleton holds for
                        // this context.
                        MySingleton.getInstance(FinanceActivity.this).addToRequestQueue(jsObjRequest);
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
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }else {
            super.onBackPressed();
        }
    }
    /** Common NavBar Actions*/
    public void red_message(View view){
        Intent i = new Intent(FinanceActivity.this, MessagesActivity.class);
        startActivity(i);
    }
    public void red_browse(View view){
        Intent i = new Intent(FinanceActivity.this, BrowseCategoryActivity.class);
        startActivity(i);
    }
    public void red_projects(View view){
        Intent i = new Intent(FinanceActivity.this, MyProjectsActivity.class);
        startActivity(i);
    }
    public void red_noti(View view){
        Intent i = new Intent(FinanceActivity.this, NotificationActivity.class);
        startActivity(i);
    }
    public void red_acc(View view){
        Intent i = new Intent(FinanceActivity.this, AccountActivity.class);
        startActivity(i);
    }
    /**
     * Locks the screen to its current orientation so that rotating the device does not recreate
     * the activity while a request is pending. Any orientation other than portrait, including an
     * undefined one, is locked as landscape. The dialog cannot be cancelled, so Back cannot
     * dismiss it.
     */
    private void showProgressDialog() {
        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        mDialog = new Dialog(this);
        mDialog.setCancelable(false);
        // The background is transparent, so only the custom layout is visible.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setContentView(R.layout.custom_progress_dialog);
        mDialog.show();
    }
    /**
     * Releases the orientation lock and dismisses the most recent mDialog. It assumes
     * showProgressDialog has already run.
     */
    private void hideProgressDialog(){
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mDialog.dismiss();
    }
}
