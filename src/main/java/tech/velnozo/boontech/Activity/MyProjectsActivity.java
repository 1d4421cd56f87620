/*
 * Runs the signed-in user's projects screen. onCreate copies profile, wallet and active-project
 * values from the default shared preferences into the navigation header and the drawer layout, and
 * puts an EmployeeFragment in the viewpager container. Two tab buttons swap that container between
 * EmployeeFragment and FreelanceFragment under the tags "Employer" and "Freelancer", and later
 * handlers use those tags to tell which one is showing. Buttons in a bottom-sheet panel write the
 * static Constant.SERVICE_STATUS_FILTER and then put a new instance of the current fragment in the
 * container. Logout posts to the server through Volley. Message and notification badges are
 * refreshed from preferences in onResume and on each local "updateCount" broadcast received
 * between onResume and onPause.
 */
package tech.velnozo.boontech.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import tech.velnozo.boontech.Fragment.EmployeeFragment;
import tech.velnozo.boontech.Fragment.FreelanceFragment;
import tech.velnozo.boontech.Helper.CircleTransform;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.Helper.MySingleton;
import tech.velnozo.boontech.R;

public class MyProjectsActivity extends AppCompatActivity {
    DrawerLayout drawer;
    NavigationView navigationView;
    private TextView balance;
    /**
     * user_id defaults to "0" when no value is stored, while the other strings default to empty;
     * it is read once here and sent unchanged in the logout request.
     */
    private String user_id, user_name, wallet_bal;
    private ImageView menuprofile, profile_picture;
    private String pro_pic, fname, lname, active_proj;
    private TextView menuname, user_pro_name, wal_bal, active_project;
    private BottomSheetDialog dialog;
    private Button cancel, tabEmploy, tabFreelanc;
    private LinearLayout project_back;
    private TextView project_text;
    private ImageView project_icon, filter;
    private View project_stripe;
    private FrameLayout viewpager;
    private Button radioAll, radioOpen, radioWork, radioPast, radioDraft;
    private RelativeLayout gomsg, gonoti;
    /**
     * Created by showProgressDialog and dismissed by hideProgressDialog. hideProgressDialog
     * dereferences it, so each hide call relies on an earlier show in the same activity instance.
     */
    Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is started before the layout is inflated, so failures during view setup
        // are reported too.
        Fabric.with(MyProjectsActivity.this, new Crashlytics());
        setContentView(R.layout.activity_my_projects);
        // Every preference value is read once per creation, so later changes to these keys appear
        // only when the activity is created again.
        user_id = PreferenceManager.getDefaultSharedPreferences(MyProjectsActivity.this).getString("user_id", "0");
        user_name = PreferenceManager.getDefaultSharedPreferences(MyProjectsActivity.this).getString("user_name", "");
        wallet_bal = PreferenceManager.getDefaultSharedPreferences(MyProjectsActivity.this).getString("wallet_balance", "");
        pro_pic = PreferenceManager.getDefaultSharedPreferences(MyProjectsActivity.this).getString("profile_picture", "");
        fname = PreferenceManager.getDefaultSharedPreferences(MyProjectsActivity.this).getString("fname", "");
        lname = PreferenceManager.getDefaultSharedPreferences(MyProjectsActivity.this).getString("lname", "");
        active_proj = PreferenceManager.getDefaultSharedPreferences(MyProjectsActivity.this).getString("active_project", "");
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // The name, photo and balance are written twice: once into the navigation header views and
        // once into views found through the drawer layout.
        View nav_header = navigationView.getHeaderView(0);
        balance = nav_header.findViewById(R.id.balance);
        menuprofile = nav_header.findViewById(R.id.menuprofile);
        menuname = nav_header.findViewById(R.id.menuname);
        profile_picture = drawer.findViewById(R.id.profile_picture);
        user_pro_name = drawer.findViewById(R.id.user_pro_name);
        wal_bal = drawer.findViewById(R.id.wal_bal);
        active_project = drawer.findViewById(R.id.active_project);

        // The full name is used when either part holds a real value; "", "null" and "NULL" count
        // as absent. For example, fname "NULL" with lname "" makes both parts absent, so user_name
        // is shown in both places.
        if ((!fname.equals("") && !fname.equals("null") && !fname.equals(null) && !fname.equals("NULL")) || (!lname.equals("") && !lname.equals("null") && !lname.equals(null) && !lname.equals("NULL"))) {
            menuname.setText(fname + " " +lname);
            user_pro_name.setText(fname + " " +lname);
        } else {
            menuname.setText(user_name);
            user_pro_name.setText(user_name);
        }

        // A photo is requested only when a file name is stored. The name is appended to a fixed
        // base path, and both image views get the same circle-cropped picture, with the profile
        // drawable shown while loading and on failure. An empty name leaves the layout's default
        // image.
        if (!pro_pic.isEmpty()) {
            String absolutePath = "https://app.example/profile_image/";
            String URL = absolutePath + pro_pic;
            Picasso.with(MyProjectsActivity.this)
                    .load(URL)
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.profile)
                    .error(R.drawable.profile)
                    .into(menuprofile);
            Picasso.with(MyProjectsActivity.this)
                    .load(URL)
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.profile)
                    .error(R.drawable.profile)
                    .into(profile_picture);
        }

        // A missing or non-numeric stored count is shown as zero
        int activeCount;
        // "3" parses to 3 and is shown as "3". "-2" parses but is not above zero, so "0" is shown.
        // "" and "abc" throw NumberFormatException and also end as "0".
        try {
            activeCount = Integer.parseInt(active_proj);
        } catch (NumberFormatException e) {
            activeCount = 0;
        }
        if (activeCount > 0) {
            active_project.setText(active_proj);
        } else {
            active_project.setText("0");
        }

        // An empty balance leaves the layout's own text in place; "12.50" becomes "$ 12.50" in
        // both views.
        if (!wallet_bal.equals("")) {
            balance.setText("$ " + wallet_bal);
            wal_bal.setText("$ " +wallet_bal);
        }

        // Gives the projects entry of the bottom menu its focused background, tint, text colour
        // and stripe, marking it as the current screen.
        project_back = drawer.findViewById(R.id.project_back);
        project_back.setBackground(getDrawable(R.drawable.bottom_menu_background_focus));
        project_icon = drawer.findViewById(R.id.project_icon);
        project_icon.setImageTintList(ColorStateList.valueOf(getColor(R.color.colorPrimary)));
        project_text = drawer.findViewById(R.id.project_text);
        project_text.setTextColor(getColor(R.color.white));
        project_stripe = drawer.findViewById(R.id.project_stripe);
        project_stripe.setBackground(getDrawable(R.drawable.bottom_menu_stripe_focus));

        //Panel Layout
        dialog = new BottomSheetDialog(MyProjectsActivity.this, R.style.CoffeeDialog);
        // The sheet is inflated once and reused for every filter click. Its buttons live in the
        // sheet's layout, so they are looked up through the dialog rather than the activity.
        dialog.setContentView(R.layout.hidden_panel);
        cancel = dialog.findViewById(R.id.cancel);
        // Constant.SERVICE_STATUS_FILTER is a static field shared beyond this activity. Resetting
        // it here makes each new instance of this screen start at 0 instead of keeping a value
        // left by an earlier instance.
        Constant.SERVICE_STATUS_FILTER = 0;

        viewpager = drawer.findViewById(R.id.viewpager);
        tabEmploy = drawer.findViewById(R.id.tabEmploy);
        tabFreelanc = drawer.findViewById(R.id.tabFreelanc);
        filter = drawer.findViewById(R.id.filter);

        // The filter icon only opens the sheet; the filter is written when one of the sheet's
        // buttons is tapped.
        filter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.show();
            }
        });


        gomsg = (RelativeLayout) drawer.findViewById(R.id.gomsg);
        gonoti = (RelativeLayout) drawer.findViewById(R.id.gonoti);

        // The header message and notification shortcuts start their activities on top of this one
        // without finishing it.
        gomsg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent gomsg = new Intent(MyProjectsActivity.this, MessagesActivity.class);
                startActivity(gomsg);
            }
        });


        gonoti.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent gonoti = new Intent(MyProjectsActivity.this, NotificationActivity.class);
                startActivity(gonoti);
            }
        });

        // Each of the five sheet buttons writes a different value (0, 1, 6, 7 or 5) to the shared
        // filter, then rebuilds the visible list the same way.
        radioAll = dialog.findViewById(R.id.radioAll);
        radioOpen = dialog.findViewById(R.id.radioOpen);
        radioWork = dialog.findViewById(R.id.radioWork);
        radioPast = dialog.findViewById(R.id.radioPast);
        radioDraft = dialog.findViewById(R.id.radioDraft);

        radioAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Constant.SERVICE_STATUS_FILTER = 0;
                // Only the "Employer" tag is checked. If an EmployeeFragment is attached, a new
                // one replaces it; otherwise a FreelanceFragment is put in the container. The new
                // instance is created after the static filter has been written.
                Fragment employer = getSupportFragmentManager().findFragmentByTag("Employer");
                if (employer != null) {
                    replaceFragment(R.id.viewpager, new EmployeeFragment(), "Employer");
                } else {
                    replaceFragment(R.id.viewpager, new FreelanceFragment(), "Freelancer");
                }
                // The sheet closes after the replacement has been committed, so the next open
                // starts with no button pressed.
                dialog.dismiss();
            }
        });

        radioOpen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same rebuild as the all button, with filter value 1; the open, work, past and
                // draft buttons differ only in the value written.
                Constant.SERVICE_STATUS_FILTER = 1;
                Fragment employer = getSupportFragmentManager().findFragmentByTag("Employer");
                if (employer != null) {
                    replaceFragment(R.id.viewpager, new EmployeeFragment(), "Employer");
                } else {
                    replaceFragment(R.id.viewpager, new FreelanceFragment(), "Freelancer");
                }
                dialog.dismiss();
            }
        });

        radioWork.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Constant.SERVICE_STATUS_FILTER = 6;
                Fragment employer = getSupportFragmentManager().findFragmentByTag("Employer");
                if (employer != null) {
                    replaceFragment(R.id.viewpager, new EmployeeFragment(), "Employer");
                } else {
                    replaceFragment(R.id.viewpager, new FreelanceFragment(), "Freelancer");
                }
                dialog.dismiss();
            }
        });

        radioPast.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Constant.SERVICE_STATUS_FILTER = 7;
                Fragment employer = getSupportFragmentManager().findFragmentByTag("Employer");
                if (employer != null) {
                    replaceFragment(R.id.viewpager, new EmployeeFragment(), "Employer");
                } else {
                    replaceFragment(R.id.viewpager, new FreelanceFragment(), "Freelancer");
                }
                dialog.dismiss();
            }
        });

        radioDraft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Constant.SERVICE_STATUS_FILTER = 5;
                Fragment employer = getSupportFragmentManager().findFragmentByTag("Employer");
                if (employer != null) {
                    replaceFragment(R.id.viewpager, new EmployeeFragment(), "Employer");
                } else {
                    replaceFragment(R.id.viewpager, new FreelanceFragment(), "Freelancer");
                }
                dialog.dismiss();
            }
        });


        // Cancel closes the sheet and leaves the filter and the fragment unchanged.
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The initial tab styling marks Employer as selected, which matches the fragment placed
        // just below.
        tabEmploy.setTextColor(getColor(R.color.white));
        tabEmploy.setBackground(getDrawable(R.drawable.project_solid_button));
        tabFreelanc.setTextColor(getColor(R.color.black));
        tabFreelanc.setBackground(getDrawable(R.drawable.project_button));

        // After a configuration change the fragment manager restores tagged fragments, so one may
        // already be in the container. In that case replace is used instead of add, which avoids
        // putting a second fragment in the same container. Either way the screen opens on the
        // Employer tab.
        Fragment employer = getSupportFragmentManager().findFragmentByTag("Employer");
        Fragment freelancer = getSupportFragmentManager().findFragmentByTag("Freelancer");

        if (employer == null && freelancer == null) {
            addFragment(R.id.viewpager, new EmployeeFragment(), "Employer");
        } else {
            replaceFragment(R.id.viewpager, new EmployeeFragment(), "Employer");
        }

        tabEmploy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tabEmploy.setTextColor(getColor(R.color.white));
                tabEmploy.setBackground(getDrawable(R.drawable.project_solid_button));
                tabFreelanc.setTextColor(getColor(R.color.black));
                tabFreelanc.setBackground(getDrawable(R.drawable.project_button));

                Fragment employer = getSupportFragmentManager().findFragmentByTag("Employer");
                Fragment freelancer = getSupportFragmentManager().findFragmentByTag("Freelancer");

                // Once the fragment from onCreate has been committed, one of the tags is always
                // found, and this handler takes the replace branch.
                if (employer == null && freelancer == null) {
                    addFragment(R.id.viewpager, new EmployeeFragment(), "Employer");
                } else {
                    replaceFragment(R.id.viewpager, new EmployeeFragment(), "Employer");
                }
            }
        });

        // The styling mirrors tabEmploy's handler. After the replace the container holds only the
        // "Freelancer" fragment, so the filter buttons no longer find "Employer" and rebuild a
        // FreelanceFragment instead.
        tabFreelanc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tabEmploy.setTextColor(getColor(R.color.black));
                tabEmploy.setBackground(getDrawable(R.drawable.project_button));
                tabFreelanc.setTextColor(getColor(R.color.white));
                tabFreelanc.setBackground(getDrawable(R.drawable.project_solid_button));

                Fragment employer = getSupportFragmentManager().findFragmentByTag("Employer");
                Fragment freelancer = getSupportFragmentManager().findFragmentByTag("Freelancer");

                if (employer == null && freelancer == null) {
                    addFragment(R.id.viewpager, new FreelanceFragment(), "Freelancer");
                } else {
                    replaceFragment(R.id.viewpager, new FreelanceFragment(), "Freelancer");
                }
            }
        });
    }

    /**
     * Adds the fragment without a back-stack entry, so Back does not undo it. commit is
     * asynchronous, so findFragmentByTag called right after may not see the new fragment yet.
     */
    protected void addFragment(@IdRes int containerViewId, @NonNull Fragment fragment, @NonNull String fragmentTag) {
        getSupportFragmentManager().beginTransaction().add(containerViewId, fragment, fragmentTag).disallowAddToBackStack().commit();
    }

    /**
     * Replace removes every fragment currently in the container and adds the new one under the
     * given tag. Nothing is pushed onto the back stack, so Back leaves the activity instead of
     * returning to the previous tab.
     */
    protected void replaceFragment(@IdRes int containerViewId, @NonNull Fragment fragment, @NonNull String fragmentTag) {
        getSupportFragmentManager().beginTransaction().replace(containerViewId, fragment, fragmentTag).commit();
    }

    /**
     * Click handler bound from the layout. It does the same as tapping the Employer tab; the
     * filter value stays as it was.
     */
    public void reload(View v) {
        tabEmploy.setTextColor(getColor(R.color.white));
        tabEmploy.setBackground(getDrawable(R.drawable.project_solid_button));
        tabFreelanc.setTextColor(getColor(R.color.black));
        tabFreelanc.setBackground(getDrawable(R.drawable.project_button));

        Fragment employer = getSupportFragmentManager().findFragmentByTag("Employer");
        Fragment freelancer = getSupportFragmentManager().findFragmentByTag("Freelancer");

        if (employer == null && freelancer == null) {
            addFragment(R.id.viewpager, new EmployeeFragment(), "Employer");
        } else {
            replaceFragment(R.id.viewpager, new EmployeeFragment(), "Employer");
        }
    }

    public void openMenu(View v) {
        drawer.openDrawer(Gravity.START);
    }

    public void closeMenu(View v) {
        drawer.closeDrawer(Gravity.START);
    }

    /**
     * Each drawer entry closes the drawer before starting its screen, and this activity stays
     * underneath. The projects entry only closes the drawer.
     */
    public void account(View v) {
        drawer.closeDrawer(Gravity.START);
        Intent account = new Intent(MyProjectsActivity.this, AccountActivity.class);
        startActivity(account);

    }

    public void projects(View v) {
        drawer.closeDrawer(Gravity.START);
    }

    public void browse(View v) {
        drawer.closeDrawer(Gravity.START);
        Intent browse = new Intent(MyProjectsActivity.this, BrowseCategoryActivity.class);
        startActivity(browse);
    }

    public void message(View v) {
        drawer.closeDrawer(Gravity.START);
        Intent message = new Intent(MyProjectsActivity.this, MessagesActivity.class);
        startActivity(message);
    }

    public void notification(View v) {
        drawer.closeDrawer(Gravity.START);
        Intent notification = new Intent(MyProjectsActivity.this, NotificationActivity.class);
        startActivity(notification);
    }

    /**
     * Asks for confirmation first; only Yes sends the logout request, and Not Now just closes the
     * dialog.
     */
    public void logout(View v) {
        drawer.closeDrawer(Gravity.START);
        new SweetAlertDialog(MyProjectsActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Confirm Logout")
                .setContentText("Do you want to logout now from this application?")
                .setConfirmText("Yes")
                .setCancelText("Not Now")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        // The request body carries the secret key from a string resource and the
                        // user_id read in onCreate, e.g. {"secret_key": ..., "user_id": "42"}.
                        String RequestURL = getString(R.string.SERVER_URL) + "User/logout";
                        String AUTH_KEY = getString(R.string.AUTH_KEY);
                        Map<String, String> jsonParams = new HashMap<>();
                        jsonParams.put("secret_key", AUTH_KEY);
                        jsonParams.put("user_id", user_id);

                        // The progress dialog is shown only while the activity is not finishing,
                        // and each hide call below checks the same condition.
                        if (!isFinishing()) {
                            showProgressDialog();
                        }
                        JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.POST, RequestURL, new JSONObject(jsonParams),
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        try {
                                            if (!isFinishing()) {
                                                hideProgressDialog();
                                            }
                                            // Only a status of exactly "SUCCESS" logs out. Any
                                            // other status shows the same network-error dialog as
                                            // a transport error. A response with no "status" key
                                            // makes getString throw JSONException, which leads to
                                            // the catch block.
                                            if (response.getString("status").equals("SUCCESS")) {
                                                // clear() removes every stored key, including
                                                // user_id and both badge counts. commit writes
                                                // synchronously, so the preferences are empty before
                                                // the next screen starts.
                                                PreferenceManager.getDefaultSharedPreferences(MyProjectsActivity.this).edit().clear().commit();
                                                Intent signup = new Intent(MyProjectsActivity.this, SignupActivity.class);
                                                // NEW_TASK together with CLEAR_TASK finishes every
                                                // activity in the current task, including this one,
                                                // so Back cannot return to a logged-out screen.
                                                signup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(signup);
                                            } else {
                                                new SweetAlertDialog(MyProjectsActivity.this, SweetAlertDialog.ERROR_TYPE)
                                                        .setTitleText("Network Error")
                                                        .setContentText("Please check your your internet connection.")
                                                        .setConfirmText("Settings")
                                                        .setCancelText("Okay")
                                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                            @Override
                                                            public void onClick(SweetAlertDialog sdialog) {
                                                                sdialog.dismissWithAnimation();
                                                                // Settings lets the user check the connection; the
                                                                // result arrives with request code 1.
                                                                startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 1);
                                                            }
                                                        })
                                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                            @Override
                                                            public void onClick(SweetAlertDialog sdialog) {
                                                                sdialog.dismissWithAnimation();
                                                            }
                                                        })
                                                        .show();
                                            }
                                        } catch (JSONException e) {
                                            // A response that cannot be parsed gets the same
                                            // handling as a failed status: hide the progress
                                            // dialog and offer Settings or Okay.
                                            if (!isFinishing()) {
                                                hideProgressDialog();
                                            }
                                            new SweetAlertDialog(MyProjectsActivity.this, SweetAlertDialog.ERROR_TYPE)
                                                    .setTitleText("Network Error")
                                                    .setContentText("Please check your your internet connection.")
                                                    .setConfirmText("Settings")
                                                    .setCancelText("Okay")
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sdialog) {
                                                            sdialog.dismissWithAnimation();
                                                            startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 1);
                                                        }
                                                    })
                                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sdialog) {
                                                            sdialog.dismissWithAnimation();
                                                        }
                                                    })
                                                    .show();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError e) {
                                // Timeouts and HTTP or connection failures reach this path once
                                // the retry policy has run out.
                                if (!isFinishing()) {
                                    hideProgressDialog();
                                }
                                new SweetAlertDialog(MyProjectsActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Network Error")
                                        .setContentText("Please check your your internet connection.")
                                        .setConfirmText("Settings")
                                        .setCancelText("Okay")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sdialog) {
                                                sdialog.dismissWithAnimation();
                                                startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 1);
                                            }
                                        })
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sdialog) {
                                                sdialog.dismissWithAnimation();
                                            }
                                        })
                                        .show();
                            }
                        });
                        // The first attempt waits 50000 ms, and up to 3 retries follow, each with
                        // the timeout scaled by the library's default backoff multiplier.
                        request_json.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        // The request is added to the queue returned by MySingleton; both
                        // callbacks run later on the main thread.
                        MySingleton.getInstance(MyProjectsActivity.this).addToRequestQueue(request_json);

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
        // Back closes an open drawer first; only a second Back with the drawer closed reaches the
        // default behaviour.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * The bottom-bar projects entry has no action while this screen is showing.
     */
    public void red_projects(View v) {

    }

    /**
     * Bottom-bar handlers start their screens directly, with no drawer to close, and leave this
     * activity in the stack.
     */
    public void red_message(View v) {
        Intent message = new Intent(MyProjectsActivity.this, MessagesActivity.class);
        startActivity(message);
    }
    public void red_browse(View v) {
        Intent browse = new Intent(MyProjectsActivity.this, BrowseCategoryActivity.class);
        startActivity(browse);
    }

    public void red_noti(View v) {
        Intent notification = new Intent(MyProjectsActivity.this, NotificationActivity.class);
        startActivity(notification);
    }

    public void red_acc(View v) {
        Intent account = new Intent(MyProjectsActivity.this, AccountActivity.class);
        startActivity(account);
    }

    /**
     * Locks the current orientation so a rotation cannot recreate the activity while the request
     * is pending and the dialog is showing.
     */
    private void showProgressDialog() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        mDialog = new Dialog(MyProjectsActivity.this);
        // Not cancelable, so Back and outside touches leave it open; only hideProgressDialog
        // closes it.
        mDialog.setCancelable(false);
        // A transparent window background leaves only the custom progress layout visible.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.custom_progress_dialog);
        mDialog.show();
    }

    private void hideProgressDialog() {
        // Restores the unspecified orientation so the screen can follow the device again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mDialog.dismiss();
    }


    /**
     * The broadcast intent's extras are ignored and the counts are read back from preferences, so
     * the sender has to store the new counts before broadcasting.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String noti_count = PreferenceManager.getDefaultSharedPreferences(MyProjectsActivity.this).getString("noti_count", "0");
            String msg_count = PreferenceManager.getDefaultSharedPreferences(MyProjectsActivity.this).getString("msg_count", "0");

            Log.e("NotiMsgCount", msg_count);
            Log.e("NotiNotiCount", noti_count);

            TextView msg_count_layout = findViewById(R.id.msg_count);
            TextView noti_count_layout = findViewById(R.id.noti_count);

            // A badge is hidden only when its stored value is exactly "0"; any other string,
            // including "", is shown as stored. For example "3" makes the badge visible with "3".
            if (msg_count.equals("0")) {
                msg_count_layout.setVisibility(View.GONE);
            } else {
                msg_count_layout.setText(msg_count);
                msg_count_layout.setVisibility(View.VISIBLE);
            }

            if (noti_count.equals("0")) {
                noti_count_layout.setVisibility(View.GONE);
            } else {
                noti_count_layout.setText(noti_count);
                noti_count_layout.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the receiver's badge update, because broadcasts sent while the activity was
        // paused never reached it.
        String noti_count = PreferenceManager.getDefaultSharedPreferences(MyProjectsActivity.this).getString("noti_count", "0");
        String msg_count = PreferenceManager.getDefaultSharedPreferences(MyProjectsActivity.this).getString("msg_count", "0");

        Log.e("NotiMsgCount", msg_count);
        Log.e("NotiNotiCount", noti_count);

        TextView msg_count_layout = findViewById(R.id.msg_count);
        TextView noti_count_layout = findViewById(R.id.noti_count);

        if (msg_count.equals("0")) {
            msg_count_layout.setVisibility(View.GONE);
        } else {
            msg_count_layout.setText(msg_count);
            msg_count_layout.setVisibility(View.VISIBLE);
        }

        if (noti_count.equals("0")) {
            noti_count_layout.setVisibility(View.GONE);
        } else {
            noti_count_layout.setText(noti_count);
            noti_count_layout.setVisibility(View.VISIBLE);
        }
        // Registration here is paired with unregistration in onPause, so the receiver is
        // registered once and only while the activity is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver((mMessageReceiver),new IntentFilter("updateCount"));
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause so no badge update arrives after the activity leaves
        // the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onPause();
    }
}
