/*
 * Shows the signed-in user's skills as a grid of subcategories on a navigation drawer screen, and
 * posts the chosen ones back to the server. onCreate reads the user's details from default
 * SharedPreferences, fills the drawer header, empties the shared
 * Constant.SELECTED_USER_SERVICE_TYPE list and then calls getSkill, which posts to User/my_skills
 * and turns each subcategory in the reply into one grid row. The Update button calls UpdateSkill,
 * which sends the ids in that shared list as one comma-joined string and refetches through
 * getSkill once the user confirms success. Each request shows a blocking progress dialog that also
 * locks screen orientation until its callback hides it, and each failure shows a network error
 * dialog. The public methods that take a View can be bound as layout click handlers; they open or
 * close the drawer, move to other screens, reload or log out.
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
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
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

import tech.velnozo.boontech.Adapter.GridViewMySkillAdapter;
import tech.velnozo.boontech.Helper.CircleTransform;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.Helper.ExpandableHeightGridView;
import tech.velnozo.boontech.Helper.MySingleton;
import tech.velnozo.boontech.R;

/**
 * Holds references to views found once in onCreate, plus the user details copied from
 * SharedPreferences at that moment; later preference changes are not picked up until the activity
 * is created again.
 */
public class MySkillActivity extends AppCompatActivity {

    //DRAWER VARIABLE
    DrawerLayout drawer;
    /**
     * The drawer header is read from this view, while the content views are looked up through the
     * drawer itself.
     */
    NavigationView navigationView;
    private ImageView menuprofile;
    private TextView menuname;

    /**
     * These four views belong to the account entry of the bottom menu and are restyled in onCreate
     * with focused drawables and colours, so that entry is marked as the current screen.
     */
    private LinearLayout account_back;
    private ImageView account_icon;
    private TextView account_text;
    private View account_stripe;

    /**
     * All five are filled only in onCreate. user_id falls back to "0" when no value is stored, and
     * that value is sent as-is in every request.
     */
    private String user_id,user_name,wallet_bal,fname,lname;


    //MY SKILL VARIABLE
    private GridViewMySkillAdapter adapter;
    /**
     * Every response handler in this class reads this field, so it must be bound before getSkill
     * runs.
     */
    private ExpandableHeightGridView gridviewSkill;
    private String pro_pic;
    /**
     * Replaced with a new list on every successful fetch, so a refetch never appends to old rows.
     */
    ArrayList<HashMap<String, String>> listSkill;
    private Button Update;

    /**
     * Only written through skillname.
     */
    private TextView selskill;


    /**
     * The balance label in the navigation header, set only when a stored balance exists.
     */
    private TextView balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Crashlytics is started before the layout is inflated, so a failure during inflation or
        // view lookup can already be reported.
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_my_skill);


        // Each read goes to the same default SharedPreferences file. Missing keys give "" here,
        // except user_id, which gives "0".
        user_id = PreferenceManager.getDefaultSharedPreferences(this).getString("user_id", "0");
        user_name = PreferenceManager.getDefaultSharedPreferences(this).getString("user_name", "");
        wallet_bal = PreferenceManager.getDefaultSharedPreferences(this).getString("wallet_balance", "");
        pro_pic = PreferenceManager.getDefaultSharedPreferences(this).getString("profile_picture", "");
        fname = PreferenceManager.getDefaultSharedPreferences(this).getString("fname", "");
        lname = PreferenceManager.getDefaultSharedPreferences(this).getString("lname", "");

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        // The bottom menu and grid views are looked up through the drawer because it is the root
        // of the inflated layout and holds the content views.
        account_back = (LinearLayout)drawer.findViewById(R.id.account_back);
        account_back.setBackground(getDrawable(R.drawable.bottom_menu_background_focus));

        account_icon = (ImageView) drawer.findViewById(R.id.account_icon);
        account_icon.setImageTintList(ColorStateList.valueOf(getColor(R.color.colorPrimary)));

        account_text = (TextView)drawer.findViewById(R.id.account_text);
        account_text.setTextColor(getColor(R.color.white));

        account_stripe = drawer.findViewById(R.id.account_stripe);
        account_stripe.setBackground(getDrawable(R.drawable.bottom_menu_stripe_focus));


        gridviewSkill = (ExpandableHeightGridView)drawer.findViewById(R.id.gridviewSkill);

        // Index 0 is the first header added to the NavigationView; the balance, picture and name
        // views all live there.
        View hView =  navigationView.getHeaderView(0);
        balance = (TextView) hView.findViewById(R.id.balance);

        menuprofile = (ImageView)hView.findViewById(R.id.menuprofile);
        menuname = (TextView)hView.findViewById(R.id.menuname);

        // The full name is shown if either part holds real text. "", "null" and "NULL" count as
        // absent, and user_name is used when both are absent.
        if ((!fname.equals("") && !fname.equals("null") && !fname.equals(null) && !fname.equals("NULL")) || (!lname.equals("") && !lname.equals("null") && !lname.equals(null) && !lname.equals("NULL"))){
            menuname.setText(fname + " " + lname);
        }else{
            menuname.setText(user_name);
        }

        // Only the file name is stored, so the full image address is built by appending it to a
        // fixed base. While loading, and if loading fails, the stock profile drawable is shown,
        // cropped to a circle by CircleTransform.
        if(!pro_pic.isEmpty()){
            String pro_pic_url = "https://app.example/profile_image/"+pro_pic;
            Picasso.with(MySkillActivity.this).load(pro_pic_url)
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.profile)
                    .error(R.drawable.profile)
                    .into(menuprofile);
        }

        // When no balance is stored, the label keeps whatever text the layout gives it.
        if(!wallet_bal.equals("")){
            balance.setText("$ "+wallet_bal);
        }

        // The selection list is shared through a static field. This activity never adds to it
        // itself; it empties it here on every creation and reads it in UpdateSkill. getSkill does
        // not clear it, so ids chosen before a refetch stay selected.
        Constant.SELECTED_USER_SERVICE_TYPE = new ArrayList<Integer>();

        Update = (Button)drawer.findViewById(R.id.Update);

        selskill = (TextView)drawer.findViewById(R.id.selskill);

        Update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateSkill();
            }
        });


        // Called last so every view the response handlers touch is already bound. The request is
        // asynchronous, so onCreate returns before any rows exist.
        getSkill();

    }

    /**
     * Posts secret_key and user_id as a JSON body to User/my_skills. Rows are built from the reply
     * on the main thread, where Volley delivers its callbacks. SUCCESS fills and shows the grid,
     * NO_CAT hides it, and any other status, JSON error or network error shows the error dialog.
     */
    private void getSkill(){
        // The base address and secret key both come from string resources, so changing the server
        // only needs a resource change.
        String SERVER_URL = getString(R.string.SERVER_URL)+"User/my_skills";
        String AUTH_KEY = getString(R.string.AUTH_KEY);

        Map<String, String> params = new HashMap();


        params.put("secret_key", AUTH_KEY);
        params.put("user_id", user_id);

        // The map becomes a flat JSON object, for example {"secret_key": "...", "user_id": "42"}.
        JSONObject jsonObject = new JSONObject(params);

        // isFinishing guards the dialog because showing a window on a finishing activity can fail.
        // Because the hide calls carry the same guard, the two stay paired.
        if(!isFinishing()) {
            showProgressDialog();
        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,SERVER_URL,
                jsonObject,
                new com.android.volley.Response.Listener<JSONObject>(){

                    @Override
                    public void onResponse(JSONObject response){
                        // The full response is logged at error level on every reply.
                        Log.e("Response", response.toString());
                        try {
                            if(!isFinishing()) {
                                hideProgressDialog();
                            }

                            // getString throws JSONException when the key is missing, which sends
                            // control to the catch block and its error dialog.
                            String status = response.getString("status");

                            if(status.equals("SUCCESS"))
                            {
                                // getString also accepts a real nested array here, because
                                // Android's org.json turns a non-string value into its JSON text.
                                // The next lines parse that text back into an array either way.
                                String skill_list = response.getString("skill");

                                // The same raw string is copied into every row as SKILL_LIST.
                                String sub_skill_list = response.getString("selected_skill");

                                // Only subcategories become rows; a top-level category adds
                                // nothing by itself. For example, skill =
                                // [{"category_name":"Design","sub_cat":"[{\"category_name\":\"Logo\",\"category_id\":\"7\"}]"},{"category_name":"Misc","sub_cat":"NO_CAT"}]
                                // gives one row, with SKILL_NAME "Logo" and SKILL_ID "7".
                                JSONArray skill = new JSONArray(skill_list);

                                listSkill = new ArrayList<HashMap<String, String>>();

                                for(int i = 0; i < skill.length(); i++){
                                    // The category name is read and thrown away, but the read
                                    // still throws if an entry lacks category_name, which aborts
                                    // the whole fetch.
                                    skill.getJSONObject(i).getString("category_name");

                                    // Each entry's "sub_cat" is either the marker "NO_CAT" or more
                                    // JSON array text of {category_name, category_id} objects.
                                    String sub_cat = skill.getJSONObject(i).getString("sub_cat");

                                    // Any other value must parse as a JSON array. An empty string
                                    // or plain text throws JSONException, and that discards every
                                    // row built so far.
                                    if(!sub_cat.equals("NO_CAT")){

                                        JSONArray sub_project_name_array = new JSONArray(sub_cat);

                                            for(int z = 0; z < sub_project_name_array.length(); z++){
                                                String SUB_PROJECT_NAME = sub_project_name_array.getJSONObject(z).getString("category_name");
                                                String SUB_PROJECT_ID = sub_project_name_array.getJSONObject(z).getString("category_id");

                                                // Every row starts with SKILL_STAT "new" and carries
                                                // the full selected_skill string beside its own name
                                                // and id.
                                                HashMap<String, String> skills = new HashMap<String, String>();

                                                skills.put("SKILL_NAME",SUB_PROJECT_NAME);
                                                skills.put("SKILL_ID",SUB_PROJECT_ID);
                                                skills.put("SKILL_LIST",sub_skill_list);
                                                skills.put("SKILL_STAT","new");
                                                listSkill.add(skills);
                                            }

                                    }
                                }

                                // A new adapter is made for each fetch instead of updating the old
                                // one, so the grid always matches the latest listSkill.
                                adapter=new GridViewMySkillAdapter(MySkillActivity.this, listSkill);
                                gridviewSkill.setAdapter(adapter);
                                gridviewSkill.setExpanded(true);
                                // Set to visible again because an earlier NO_CAT reply or error
                                // dialog may have hidden the grid.
                                gridviewSkill.setVisibility(View.VISIBLE);

                            }else if(status.equals("NO_CAT"))
                            {
                                // listSkill and the adapter are left as they were, so rows from an
                                // earlier fetch stay in the adapter but are not shown.
                                gridviewSkill.setVisibility(View.GONE);
                            }
                            else
                            {
                                // Any status other than SUCCESS or NO_CAT is shown with the same
                                // network error dialog, even when the request itself reached the
                                // server.
                                new SweetAlertDialog(MySkillActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Network Error")
                                        .setContentText("Please check your your internet connection.")
                                        .setConfirmText("Settings")
                                        .setCancelText("Okay")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                // Both buttons hide the grid, so after any failure
                                                // the user can only bring it back with reload or a
                                                // successful update flow.
                                                gridviewSkill.setVisibility(View.GONE);
                                                sDialog.dismissWithAnimation();
                                                // Opens the system Settings screen with request code
                                                // 1.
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
                            // The progress dialog was already hidden at the top of the try block,
                            // so this hide runs a second time on the same Dialog.
                            Log.e("Response", e.toString());

                            if(!isFinishing()){
                                hideProgressDialog();
                            }

                            new SweetAlertDialog(MySkillActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                },
                new com.android.volley.Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Reached on connection failures, HTTP error codes and timeouts once every
                        // retry is used up. None of these touch listSkill.
                        Log.e("Response", error.toString());

                        if(!isFinishing()){
                            hideProgressDialog();
                        }

                        new SweetAlertDialog(MySkillActivity.this, SweetAlertDialog.ERROR_TYPE)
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
        );

        //Adding request to request queue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The retry policy set above gives each attempt a 50000 ms timeout and allows 3 retries.
        // With Volley's default backoff multiplier of 1, each retry doubles the timeout: 50 s, 100
        // s, 200 s, 400 s, so a dead connection can hold the progress dialog for up to about 12.5
        // minutes.
        MySingleton.getInstance(MySkillActivity.this).addToRequestQueue(jsonObjReq);

    }

    /**
     * Sends the shared selection to User/update_skills together with secret_key and user_id. An
     * empty selection sends nothing and only shows a Snackbar.
     */
    private void UpdateSkill(){

        // The size check is the only guard, so duplicate ids in the list are sent as they are.
        if(Constant.SELECTED_USER_SERVICE_TYPE.size() > 0){
            String SERVER_URL = getString(R.string.SERVER_URL)+"User/update_skills";
            String AUTH_KEY = getString(R.string.AUTH_KEY);

            Map<String, String> params = new HashMap();


            params.put("secret_key", AUTH_KEY);
            params.put("user_id",user_id);
            // TextUtils.join calls toString on each Integer, so a list of 3, 12 and 40 becomes
            // "3,12,40".
            String selected_skill = TextUtils.join(",", Constant.SELECTED_USER_SERVICE_TYPE);
            params.put("skill", selected_skill);

            JSONObject jsonObject = new JSONObject(params);

            if(!isFinishing()) {
                showProgressDialog();
            }

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,SERVER_URL,
                    jsonObject,
                    new com.android.volley.Response.Listener<JSONObject>(){

                        @Override
                        public void onResponse(JSONObject response){
                            Log.e("Response", response.toString());
                            try {
                                if(!isFinishing()) {
                                    hideProgressDialog();
                                }

                                String status = response.getString("status");

                                // Only SUCCESS counts as saved; any other status gets the same
                                // error dialog as a network failure.
                                if(status.equals("SUCCESS"))
                                {
                                    new SweetAlertDialog(MySkillActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                            .setTitleText("Skill Updated")
                                            .setContentText("Your skill has been updated.")
                                            .setConfirmText("Okay")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    // Refetches after a successful update so the grid
                                                    // and its ticks reflect what the server now
                                                    // holds. This dialog has no cancel button, so
                                                    // confirm is the only way out.
                                                    getSkill();
                                                    // getSkill runs before the dismiss, so its progress
                                                    // dialog is already showing while this alert
                                                    // animates away.
                                                    sDialog.dismissWithAnimation();
                                                }
                                            })
                                            .show();
                                }
                                else
                                {
                                    // The grid is hidden on either button even though the fetch
                                    // that filled it worked. The rows stay in the adapter.
                                    new SweetAlertDialog(MySkillActivity.this, SweetAlertDialog.ERROR_TYPE)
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

                            } catch (JSONException e) {
                                // JSON errors and network errors after an update get the same
                                // dialog and grid hiding as the fetch errors in getSkill.
                                Log.e("Response", e.toString());

                                if(!isFinishing()){
                                    hideProgressDialog();
                                }

                                new SweetAlertDialog(MySkillActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                    },
                    new com.android.volley.Response.ErrorListener(){
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("Response", error.toString());

                            if(!isFinishing()){
                                hideProgressDialog();
                            }

                            new SweetAlertDialog(MySkillActivity.this, SweetAlertDialog.ERROR_TYPE)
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
            );

            //Adding request to request queue
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The same 50 s, 3-retry policy as the fetch. The user cannot tap Update again
            // meanwhile, because the non-cancelable progress dialog covers the screen.
            MySingleton.getInstance(MySkillActivity.this).addToRequestQueue(jsonObjReq);
        }else{

            // The Snackbar is attached to the activity's content root, so it appears whatever view
            // is focused.
            Snackbar.make(findViewById(android.R.id.content), "Please check one skill to update your skill", Snackbar.LENGTH_LONG).show();
        }

    }

    /**
     * Re-runs the fetch with the current user_id. It does not clear the shared selection, so
     * earlier choices are kept.
     */
    public void reload(View view){
        getSkill();
    }

    public void openMenu(View view){
        drawer.openDrawer(GravityCompat.START);
    }

    public void closeMenu(View view){
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Each drawer entry closes the drawer before starting the target screen without finishing this
     * one, so Back returns here with the drawer closed.
     */
    public void account(View view){
        drawer.closeDrawer(GravityCompat.START);
        Intent i = new Intent(MySkillActivity.this,AccountActivity.class);
        startActivity(i);
    }

    public void projects(View view){
        drawer.closeDrawer(GravityCompat.START);
        Intent i = new Intent(MySkillActivity.this,MyProjectsActivity.class);
        startActivity(i);
    }

    public void browse(View view){
        drawer.closeDrawer(GravityCompat.START);
        Intent i = new Intent(MySkillActivity.this,BrowseCategoryActivity.class);
        startActivity(i);
    }

    public void message(View view){
        drawer.closeDrawer(GravityCompat.START);
        Intent i = new Intent(MySkillActivity.this,MessagesActivity.class);
        startActivity(i);
    }

    public void notification(View view){
        drawer.closeDrawer(GravityCompat.START);
        Intent i = new Intent(MySkillActivity.this,NotificationActivity.class);
        startActivity(i);
    }

    /**
     * Logging out needs a confirm tap. Only a SUCCESS reply clears local data. On failure the
     * stored preferences and this screen stay as they are, and unlike the skill dialogs these
     * error dialogs leave the grid alone.
     */
    public void logout(View view){
        drawer.closeDrawer(GravityCompat.START);
        new SweetAlertDialog(MySkillActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Confirm Logout")
                .setContentText("Do you want to logout now from this application?")
                .setConfirmText("Yes")
                .setCancelText("Not Now")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // The confirm dialog is dismissed first, so the progress dialog shown next
                        // is not stacked under it.
                        sDialog.dismissWithAnimation();

                        String SERVER_URL = getString(R.string.SERVER_URL)+"User/logout";
                        String AUTH_KEY = getString(R.string.AUTH_KEY);

                        Map<String, String> params = new HashMap();


                        params.put("secret_key", AUTH_KEY);
                        params.put("user_id", user_id);

                        JSONObject jsonObject = new JSONObject(params);

                        if(!isFinishing()) {
                            showProgressDialog();
                        }

                        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,SERVER_URL,
                                jsonObject,
                                new com.android.volley.Response.Listener<JSONObject>(){

                                    @Override
                                    public void onResponse(JSONObject response){
                                        try {
                                            if(!isFinishing()) {
                                                hideProgressDialog();
                                            }

                                            String status = response.getString("status");

                                            if(status.equals("SUCCESS"))
                                            {
                                                // commit writes synchronously, so the cleared
                                                // user_id and other keys are already gone when
                                                // SignupActivity starts. Every key in the default
                                                // preferences file is removed, not just the login
                                                // ones.
                                                PreferenceManager.getDefaultSharedPreferences(MySkillActivity.this).edit().clear().commit();
                                                Intent intent = new Intent(MySkillActivity.this, SignupActivity.class);
                                                // NEW_TASK together with CLEAR_TASK drops this
                                                // activity and everything below it from the task, so
                                                // Back cannot return to a signed-in screen.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(intent);

                                            }
                                            else
                                            {
                                                new SweetAlertDialog(MySkillActivity.this, SweetAlertDialog.ERROR_TYPE)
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

                                            // As in the other handlers, this second hide follows
                                            // the one already made at the top of the try block.
                                            if(!isFinishing()) {
                                                hideProgressDialog();
                                            }

                                            new SweetAlertDialog(MySkillActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                                },
                                new com.android.volley.Response.ErrorListener(){
                                    @Override
                                    public void onErrorResponse(VolleyError error) {

                                        if(!isFinishing()) {
                                            hideProgressDialog();
                                        }

                                        new SweetAlertDialog(MySkillActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                        );

                        //Adding request to request queue
                        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        MySingleton.getInstance(MySkillActivity.this).addToRequestQueue(jsonObjReq);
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
     * An open drawer takes the first Back press; only a press with the drawer closed leaves the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    // ****************Menu UI*****************

    public void red_message(View view){
        // The bottom-menu handlers start their screen straight away, with no drawer to close, and
        // keep this activity on the back stack.
        Intent intent = new Intent(MySkillActivity.this,MessagesActivity.class);
        startActivity(intent);
    }

    public void red_browse(View view){
        Intent intent = new Intent(MySkillActivity.this,BrowseCategoryActivity.class);
        startActivity(intent);
    }

    public void red_projects(View view){
        Intent intent = new Intent(MySkillActivity.this,MyProjectsActivity.class);
        startActivity(intent);
    }

    public void red_noti(View view){
        Intent intent = new Intent(MySkillActivity.this,NotificationActivity.class);
        startActivity(intent);
    }

    public void red_acc(View view){
        Intent intent = new Intent(MySkillActivity.this,AccountActivity.class);
        startActivity(intent);
    }

    // ****************Menu UI*****************


    Dialog mDialog;
    /**
     * Locks the orientation to the current one, so a rotation cannot recreate the activity while a
     * request is running. Any orientation other than portrait is locked as landscape. mDialog is
     * overwritten on each call, so only the most recent dialog can be dismissed through
     * hideProgressDialog.
     */
    private void showProgressDialog() {

        if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Not cancelable, so Back and outside taps cannot remove it; only hideProgressDialog does.
        // Its transparent window background leaves just the custom layout visible.
        mDialog = new Dialog(this);
        mDialog.setCancelable(false);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //Background Color
        mDialog.setContentView(R.layout.custom_progress_dialog); //Layout of Dialog

        mDialog.show(); //to disable touch
    }

    /**
     * Must only run after showProgressDialog has set mDialog, because a null mDialog makes dismiss
     * throw. Each request in this class shows before it can hide. Setting UNSPECIFIED lets the
     * screen rotate again.
     */
    private void hideProgressDialog() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        mDialog.dismiss(); //to enable touch
    }

    /**
     * Overwrites the selskill label with the given text. Because it is public, other code holding
     * this activity can change the label.
     */
    public void skillname(String name){
        selskill.setText(name);
    }

}
