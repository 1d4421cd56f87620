/*
 * Runs the third profile-setup screen, where the user picks skills from a list fetched from the
 * server and sends them before moving on to SetupProfileActivity4. onCreate fills the navigation
 * drawer header from default shared preferences, wires the buttons and starts getSkill. On
 * success, getSkill fills items (every skill the spinner dialog is given) and attaches a grid
 * adapter over listSkill (the skills picked so far). A pick in the spinner dialog and a call to
 * removeSkill keep three things in step: listSkill, the STATUS flag on each entry of items, and
 * the integer ids in Constant.SELECTED_USER_SERVICE_TYPE, which UpdateSkill sends as one
 * comma-separated string. Every request shows a blocking progress dialog unless the activity is
 * finishing, and every failure path shows the same "Network Error" dialog offering the system
 * settings screen.
 */
package tech.velnozo.boontech.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.velnozo.boontech.Adapter.GridViewSkillAdapter;
import tech.velnozo.boontech.Helper.CircleTransform;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.Helper.MySingleton;
import tech.velnozo.boontech.Helper.OnSpinerItemClick;
import tech.velnozo.boontech.Helper.SpinnerDialog;
import tech.velnozo.boontech.R;

/**
 * The drawer, skip, next and skill views are looked up once in onCreate and kept in fields so the
 * click handlers and network callbacks can reach them. They stay null until onCreate has run.
 */
public class SetupProfileActivity3 extends AppCompatActivity {
    DrawerLayout drawer;
    NavigationView navigationView;
    private TextView active_project;
    TextView typeSkill,skip;
    SpinnerDialog spinnerDialog;
    /**
     * items holds every skill returned by getSkill, each a map with SKILL_NAME, SKILL_ID and
     * STATUS ("1" when offered, "2" once picked). listSkill holds only the picked skills, with
     * SKILL_NAME and SKILL_ID, and is the list the grid adapter shows.
     */
    ArrayList<HashMap<String, String>> items, listSkill;
    Button next;
    private GridViewSkillAdapter adapter;
    private RecyclerView gridviewSkill;
    private LinearLayout account_back;
    private TextView account_text;
    private View account_stripe;
    private ImageView account_icon,menuprofile;
    private TextView menuname,user_pro_name,wal_bal,balance;
    private ImageView profile_picture;
    /**
     * Copies of user values read from default shared preferences in onCreate. user_id is sent with
     * every request and falls back to "0" when nothing is stored; the other values fall back to an
     * empty string.
     */
    private String pro_pic,fname,lname,user_id, user_name, wallet_bal;
    /**
     * Holds the progress dialog from the latest showProgressDialog call; hideProgressDialog
     * dismisses only this one, so a show must come before any hide.
     */
    Dialog mDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_setup_profile3);

        // Each value is read once here, so later changes to the stored preferences are not seen by
        // this screen until it is created again.
        user_id = PreferenceManager.getDefaultSharedPreferences(this).getString("user_id", "0");
        user_name = PreferenceManager.getDefaultSharedPreferences(this).getString("user_name", "");
        wallet_bal = PreferenceManager.getDefaultSharedPreferences(this).getString("wallet_balance", "");
        pro_pic = PreferenceManager.getDefaultSharedPreferences(this).getString("profile_picture", "");
        fname = PreferenceManager.getDefaultSharedPreferences(this).getString("fname", "");
        lname = PreferenceManager.getDefaultSharedPreferences(this).getString("lname", "");

        drawer=(DrawerLayout)findViewById(R.id.drawer_layout);
        navigationView=(NavigationView)findViewById(R.id.nav_view);

        // Index 0 is the navigation view's first header. The balance, picture and name views are
        // inside that header, not the activity layout, so they are looked up on the header view.
        View header = navigationView.getHeaderView(0);

        balance=(TextView)header.findViewById(R.id.balance);
        menuprofile=(ImageView)header.findViewById(R.id.menuprofile);
        menuname=(TextView)header.findViewById(R.id.menuname);;
        // The text "null" and "NULL" are treated like an empty first name, and like an empty last
        // name. && binds tighter than ||, so the first-name checks and the last-name
        // checks form two separate groups, and either group passing shows both names. For example,
        // fname "" and lname "Smith" displays " Smith" with a leading space.
        if (!fname.equals("") && !fname.equals("null") && !fname.equals(null) && !fname.equals("NULL") || !lname.equals("") && !lname.equals("null") && !lname.equals(null) && !lname.equals("NULL")){
            menuname.setText(fname + " " + lname);
        }else {
            // Falls back to the stored user name, which is itself an empty string when no name was
            // saved.
            menuname.setText(user_name);
        }
        // The picture is loaded only when a file name is stored; otherwise the header keeps the
        // image its layout sets. Picasso shows the profile drawable while loading and again if the
        // load fails, and CircleTransform reshapes the bitmap before it reaches the view.
        if (!pro_pic.isEmpty()) {
            String url = "https://app.example/profile_image/" + pro_pic;
            Picasso.with(this)
                    .load(url)
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.profile)
                    .error(R.drawable.profile)
                    .into(menuprofile);
        }

        // The stored balance text is shown after a dollar sign and a space, so "12.50" appears as
        // "$ 12.50". With no stored balance, the layout's own text is kept.
        if(!wallet_bal.equals("")) balance.setText("$ "+wallet_bal);

        // Skip moves to the next step without sending any selection. NEW_TASK together with
        // CLEAR_TASK finishes every activity in the task, this one included, so Back from the next
        // step cannot return here.
        skip =(TextView)drawer.findViewById(R.id.skip);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(SetupProfileActivity3.this, SetupProfileActivity4.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

        // Next only sends the selection; the move to the next step happens in UpdateSkill's
        // success response, and on failure the user stays here.
        next =(Button)drawer.findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateSkill();
            }
        });

        typeSkill =(TextView)drawer.findViewById(R.id.typeSkill);
        gridviewSkill =(RecyclerView)drawer.findViewById(R.id.gridviewSkill);
        // Two columns, so picked skills fill the grid left to right, two per row.
        gridviewSkill.setLayoutManager(new GridLayoutManager(this, 2));
        listSkill = new ArrayList<HashMap<String, String>>();

        // The grid adapter is created only inside this call's success response. Every
        // adapter.notifyDataSetChanged in this class, but reload's guarded one, depends on that
        // response having arrived first.
        getSkill();

        // The shared selection is replaced with a new empty list each time this screen is created,
        // so ids left from an earlier instance are not sent. It is set after getSkill is queued,
        // but still before any response, because Volley delivers responses to the main thread,
        // which is busy running this method.
        Constant.SELECTED_USER_SERVICE_TYPE = new ArrayList<Integer>();

        items =new ArrayList<HashMap<String, String>>();
        // The dialog is given the items list while it is still empty. getSkill later appends to
        // that same list object.
        spinnerDialog=new SpinnerDialog(SetupProfileActivity3.this,items,"Select or Search Skill",R.style.DialogAnimations_SmileWindow,"Close");
        spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String skillName, int skillId) {
                // Each pick adds a new grid entry holding the name and id the dialog reports. It
                // then marks the matching catalogue entry as picked and records the id in the
                // shared selection.
                HashMap<String,String> projectList = new HashMap<String,String>();
                projectList.put("SKILL_NAME", skillName);
                projectList.put("SKILL_ID", String.valueOf(skillId));
                listSkill.add(projectList);
                if (listSkill.size() > 0)
                {
                    gridviewSkill.setVisibility(View.VISIBLE);
                }
                else
                {
                    gridviewSkill.setVisibility(View.GONE);
                }
                // The id is compared as text because items stores ids as strings; for example,
                // skillId 7 matches an entry whose SKILL_ID is "7". Each matching entry gets
                // STATUS "2" and adds the id to the selection once.
                for ( int z = 0; z < items.size(); ++z ) {
                    if(items.get(z).get("SKILL_ID").equals(String.valueOf(skillId)))
                    {
                        items.get(z).put("STATUS", "2");
                        Constant.SELECTED_USER_SERVICE_TYPE.add(skillId);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        // Tapping the skill field opens the searchable dialog, and the pick listener above runs
        // for each choice made in it.
        typeSkill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerDialog.showSpinerDialog();
            }
        });
    }
    /**
     * Fetches the skill catalogue with a POST whose JSON body holds the key from resources and the
     * user id. One of the listeners below handles the reply, and only a successful reply creates
     * the grid adapter.
     */
    public void getSkill()
    {
        String url = getString(R.string.SERVER_URL) + "profile/get_skill" ;
        final String key = getString(R.string.AUTH_KEY);
        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("secret_key",key);
        postParams.put("user_id",user_id);
        // The progress dialog is skipped when the activity is finishing. Each callback repeats the
        // same check before hiding it, so a hide is attempted only where a show would have
        // happened.
        if (!SetupProfileActivity3.this.isFinishing()) {
            showProgressDialog();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.POST,
                url, new JSONObject(postParams),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (!SetupProfileActivity3.this.isFinishing()) {
                                hideProgressDialog();
                            }
                            // A missing status field throws JSONException, which lands in the
                            // catch block and shows the same dialog as a status other than
                            // SUCCESS.
                            String status=response.getString("status");
                            Log.e("Respojnse",response.toString());
                            if(status.equals("SUCCESS"))
                            {
                                // The skill field is read as a string and then parsed as an array,
                                // so it works whether the server sends a JSON array or text
                                // holding one, since getString returns an array's text form. Every
                                // element needs category_name and category_id. If one lacks them,
                                // the response falls into the catch block after the earlier
                                // elements were already added to items.
                                String skill = response.getString("skill");
                                JSONArray array = new JSONArray(skill);
                                for(int i = 0; i < array.length(); i++){
                                    String skill_name = array.getJSONObject(i).getString("category_name");
                                    String skill_id = array.getJSONObject(i).getString("category_id");
                                    HashMap<String, String> projectList = new HashMap<String,String>();
                                    projectList.put("SKILL_NAME", skill_name);
                                    projectList.put("SKILL_ID", skill_id);
                                    projectList.put("STATUS", "1");
                                    items.add(projectList);
                                }
                                // The adapter shows listSkill, the picked skills, not the fetched
                                // catalogue. Each successful fetch builds a new adapter that
                                // replaces the earlier one, so after reload the grid is bound to
                                // the same, now empty, list.
                                adapter = new GridViewSkillAdapter(SetupProfileActivity3.this, listSkill);
                                gridviewSkill.setAdapter(adapter);
                            } else {
                                // Any status other than SUCCESS is reported as a network problem.
                                // Settings opens the system settings screen with request code 1,
                                // and Okay only dismisses. The progress dialog was already hidden
                                // at the top of the try block.
                                new SweetAlertDialog(SetupProfileActivity3.this, SweetAlertDialog.ERROR_TYPE)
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
                            if (!SetupProfileActivity3.this.isFinishing()) {
                                hideProgressDialog();
                            }
                            new SweetAlertDialog(SetupProfileActivity3.this, SweetAlertDialog.ERROR_TYPE)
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
                // Volley calls this for any failed request, whether there is no connection, a
                // timeout or an error status from the server, so this one dialog covers more than
                // lost connections.
                if (!SetupProfileActivity3.this.isFinishing()) {
                    hideProgressDialog();
                }
                new SweetAlertDialog(SetupProfileActivity3.this, SweetAlertDialog.ERROR_TYPE)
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
        // Each attempt starts with a 50,000 ms (50 second) timeout. Up to 3 retries can follow a
        // failed first attempt, and the default backoff multiplier grows the timeout between
        // attempts. The progress dialog stays up the whole time.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes to the queue MySingleton returns for this context, and Volley then
        // calls exactly one of the two listeners above.
        MySingleton.getInstance(SetupProfileActivity3.this).addToRequestQueue(jsonObjReq);
    }
    /**
     * Sends the current selection as this step's answer and, on success, moves on to
     * SetupProfileActivity4. Only the Next button's listener calls it.
     */
    private void UpdateSkill()
    {
        String url = getString(R.string.SERVER_URL) + "profile/step_3" ;
        final String key = getString(R.string.AUTH_KEY);
        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("secret_key",key);
        postParams.put("user_id",user_id);
        // TextUtils.join writes each Integer's text with commas between them in list order, so a
        // selection of 12 then 7 is sent as "12,7". An empty selection sends an empty string.
        String service_type = TextUtils.join(",", Constant.SELECTED_USER_SERVICE_TYPE);
        postParams.put("skill",service_type);
        if (!SetupProfileActivity3.this.isFinishing()) {
            showProgressDialog();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.POST,
                url, new JSONObject(postParams),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Response",response.toString());
                        try {
                            if (!SetupProfileActivity3.this.isFinishing()) {
                                hideProgressDialog();
                            }
                            String status = response.getString("status");
                            // Only an exact SUCCESS status continues. The next activity starts
                            // with NEW_TASK and CLEAR_TASK, so this screen and anything beneath it
                            // in the task are finished.
                            if (status.equals("SUCCESS")) {
                                Intent i = new Intent(SetupProfileActivity3.this, SetupProfileActivity4.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                            } else {
                                new SweetAlertDialog(SetupProfileActivity3.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Network Error")
                                        .setContentText("Please check your your internet connection.")
                                        .setConfirmText("Settings")
                                        .setCancelText("Okay")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                // Both buttons of this failure dialog also hide the
                                                // grid, but listSkill and the selection keep their
                                                // entries. The grid shows again after the next pick,
                                                // or after a removal that leaves at least one entry.
                                                gridviewSkill.setVisibility(View.GONE);
                                                sDialog.dismissWithAnimation();
                                                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                            }
                                        })
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                gridviewSkill.setVisibility(View.GONE);
                                                sDialog.dismissWithAnimation();
                                            }
                                        })
                                        .show();
                            }
                        } catch (JSONException e) {
                            // The parse error is logged here, just as the raw response is logged
                            // at the top of onResponse.
                            Log.e("Response",e.toString());
                            if (!SetupProfileActivity3.this.isFinishing()) {
                                hideProgressDialog();
                            }
                            new SweetAlertDialog(SetupProfileActivity3.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Network Error")
                                    .setContentText("Please check your your internet connection.")
                                    .setConfirmText("Settings")
                                    .setCancelText("Okay")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            gridviewSkill.setVisibility(View.GONE);
                                            sDialog.dismissWithAnimation();
                                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                        }
                                    })
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            gridviewSkill.setVisibility(View.GONE);
                                            sDialog.dismissWithAnimation();
                                        }
                                    })
                                    .show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Response",error.toString());
                if (!SetupProfileActivity3.this.isFinishing()) {
                    hideProgressDialog();
                }
                new SweetAlertDialog(SetupProfileActivity3.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Network Error")
                        .setContentText("Please check your your internet connection.")
                        .setConfirmText("Settings")
                        .setCancelText("Okay")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                gridviewSkill.setVisibility(View.GONE);
                                sDialog.dismissWithAnimation();
                                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                gridviewSkill.setVisibility(View.GONE);
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }
        });
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(SetupProfileActivity3.this).addToRequestQueue(jsonObjReq);
    }
    //remove skill
    public void removeSkill(String skill_id) {
        // Removes the picked entry or entries whose id text matches, for example "7", from the
        // list the grid shows.
        for ( int y = 0; y < listSkill.size(); ++y ) {
            if(listSkill.get(y).get("SKILL_ID").equals(skill_id))
            {
                listSkill.remove(y);
            }
        }
        // For each catalogue entry with the id, STATUS goes back to "1" and one occurrence of the
        // id leaves the shared selection. The break stops after the first match, so an id recorded
        // twice needs two matching removals to leave the selection entirely.
        for ( int z = 0; z < items.size(); ++z ) {
            if(items.get(z).get("SKILL_ID").equals(skill_id))
            {
                items.get(z).put("STATUS", "1");
                // selected ids are stored as numbers, so match them by their text form
                for ( int k = 0; k < Constant.SELECTED_USER_SERVICE_TYPE.size(); ++k ) {
                    if (String.valueOf(Constant.SELECTED_USER_SERVICE_TYPE.get(k)).equals(skill_id)) {
                        Constant.SELECTED_USER_SERVICE_TYPE.remove(k);
                        break;
                    }
                }
            }
        }
        // The grid is shown while any picked skill remains. For example, removing the only entry
        // leaves listSkill empty and sets the grid to GONE.
        if (listSkill.size() > 0)
        {
            gridviewSkill.setVisibility(View.VISIBLE);
        }
        else
        {
            gridviewSkill.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * Clears the shared selection, the picked list and the fetched skills before fetching again,
     * so the grid empties at once. Before a first successful fetch there is no adapter to notify.
     */
    public void reload(View v)
    {
        Constant.SELECTED_USER_SERVICE_TYPE.clear();
        listSkill.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        // items is cleared in place, as the spinner dialog holds this list, and getSkill appends to it.
        items.clear();
        // The new fetch adds every skill back with STATUS "1" and builds a fresh adapter over the
        // emptied picked list.
        getSkill();
    }
    /**
     * These handlers take a View so their signature matches what Android requires for a layout's
     * onClick attribute. The view argument itself is never read.
     */
    public void openMenu(View v)
    {
        drawer.openDrawer(Gravity.START);
    }
    public void closeMenu(View v)
    {
        drawer.closeDrawer(Gravity.START);
    }
    /**
     * Each menu entry closes the drawer first and then starts its screen without clearing the
     * task, so Back from that screen returns to this one.
     */
    public void account(View v)
    {
        drawer.closeDrawer(Gravity.START);
        Intent i = new Intent(SetupProfileActivity3.this, AccountActivity.class);
        startActivity(i);
    }
    public void projects(View v)
    {
        drawer.closeDrawer(Gravity.START);
        Intent i = new Intent(SetupProfileActivity3.this, MyProjectsActivity.class);
        startActivity(i);
    }
    public void browse(View v)
    {
        drawer.closeDrawer(Gravity.START);
        Intent i = new Intent(SetupProfileActivity3.this, BrowseCategoryActivity.class);
        startActivity(i);
    }
    public void message(View v)
    {
        drawer.closeDrawer(Gravity.START);
        Intent i = new Intent(SetupProfileActivity3.this, MessagesActivity.class);
        startActivity(i);
    }
    public void notification(View v)
    {
        drawer.closeDrawer(Gravity.START);
        Intent i = new Intent(SetupProfileActivity3.this, NotificationActivity.class);
        startActivity(i);
    }
    /**
     * Logout is confirmed in a dialog first. Only Yes sends the request; Not Now just dismisses
     * the dialog.
     */
    public void logout(View v)
    {
        drawer.closeDrawer(Gravity.START);
        new SweetAlertDialog(SetupProfileActivity3.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Confirm Logout")
                .setContentText("Do you want to logout now from this application?")
                .setConfirmText("Yes")
                .setCancelText("Not Now")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // The confirm dialog is dismissed before the request is queued, so the
                        // progress dialog is the only one on screen while the logout runs.
                        sDialog.dismissWithAnimation();
                        String url = getString(R.string.SERVER_URL) + "User/logout" ;
                        final String key = getString(R.string.AUTH_KEY);
                        Map<String, String> postParams = new HashMap<String, String>();
                        postParams.put("secret_key",key);
                        postParams.put("user_id",user_id);
                        if (!SetupProfileActivity3.this.isFinishing()) {
                            showProgressDialog();
                        }
                        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                                Request.Method.POST,
                                url, new JSONObject(postParams),
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        try {
                                            if (!SetupProfileActivity3.this.isFinishing()) {
                                                hideProgressDialog();
                                            }
                                            String status = response.getString("status");
                                            if (status.equals("SUCCESS")) {
                                                // commit writes synchronously, so every stored
                                                // value, including user_id and the profile fields,
                                                // is gone before SignupActivity starts, and clearing
                                                // the task keeps Back from reaching this screen.
                                                // Local values are cleared only on SUCCESS; any
                                                // failure keeps them.
                                                PreferenceManager.getDefaultSharedPreferences(SetupProfileActivity3.this).edit().clear().commit();
                                                Intent i = new Intent(SetupProfileActivity3.this, SignupActivity.class);
                                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(i);
                                            } else {
                                                new SweetAlertDialog(SetupProfileActivity3.this, SweetAlertDialog.ERROR_TYPE)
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
                                            if (!SetupProfileActivity3.this.isFinishing()) {
                                                hideProgressDialog();
                                            }
                                            new SweetAlertDialog(SetupProfileActivity3.this, SweetAlertDialog.ERROR_TYPE)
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
                                if (!SetupProfileActivity3.this.isFinishing()) {
                                    hideProgressDialog();
                                }
                                new SweetAlertDialog(SetupProfileActivity3.this, SweetAlertDialog.ERROR_TYPE)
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
                        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        MySingleton.getInstance(SetupProfileActivity3.this).addToRequestQueue(jsonObjReq);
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
        // Back closes an open drawer first; it leaves the screen only when the drawer is already
        // shut.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }
    /**
     * Locks the screen to its current orientation before showing a non-cancelable progress dialog,
     * so rotating the device cannot recreate the activity while a request runs. hideProgressDialog
     * releases the lock.
     */
    private void showProgressDialog() {
        // Any orientation other than portrait is locked as landscape. For example, a configuration
        // reporting ORIENTATION_UNDEFINED ends up locked to landscape.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // A new dialog is built on every call and stored in the field, so mDialog always refers to
        // the latest one.
        mDialog = new Dialog(SetupProfileActivity3.this);
        mDialog.setCancelable(false);
        // The transparent window background lets the custom_progress_dialog layout appear without
        // the default dialog background.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.custom_progress_dialog);
        mDialog.show();
    }
    private void hideProgressDialog() {
        // Hands orientation control back to the system before dismissing. mDialog must already
        // have been set by an earlier showProgressDialog call.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mDialog.dismiss();
    }

}
