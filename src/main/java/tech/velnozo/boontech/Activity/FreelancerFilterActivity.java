/*
 * Collects filter choices for the freelancer list and hands them back through static fields. On
 * open it loads the whole category tree from User/my_skills into a spinner where position 0 means
 * "All categories". Each selection rebuilds a list of skill checkboxes, each tagged with its skill
 * id. catIds and catSkills are parallel lists that sit one step behind the spinner positions
 * because of that first entry. apply turns the spinner, checked boxes, hourly range, online box,
 * keyword and star rating into Constant values, then sets RESULT_OK and finishes.
 */
package tech.velnozo.boontech.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.Helper.MySingleton;
import tech.velnozo.boontech.R;

/**
 * Filter of the freelancer directory: category, skills, hourly range (starting at the min_price and
 * max_price extras), online only, keyword and minimum rating. Apply writes the Constant fields that
 * FreelancerDiretoryActivity sends and answers RESULT_OK.
 */
public class FreelancerFilterActivity extends AppCompatActivity {
    /**
     * Position 0 is "All categories"; position p > 0 is category catIds.get(p - 1).
     */
    private Spinner category;
    private LinearLayout skillList;
    private EditText hourly_from, hourly_to, keyword;
    private CheckBox online;
    private RatingBar rating;
    /**
     * The hourly range passed in by the caller. It fills the fields at start and is used again
     * when a field is left empty.
     */
    private String min_price, max_price;
    /**
     * Progress dialog for the category request, replaced by showProgressDialog and dismissed by
     * hideProgressDialog.
     */
    Dialog mDialog;

    /** The top-level categories, in spinner order after "All categories", and their skills. */
    private ArrayList<String> catIds = new ArrayList<>();
    /**
     * Each entry is the skill array of the category at the same index in catIds, or an empty array
     * when that category has none.
     */
    private ArrayList<JSONArray> catSkills = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freelancer_filter);

        category = (Spinner) findViewById(R.id.category);
        skillList = (LinearLayout) findViewById(R.id.skillList);
        hourly_from = (EditText) findViewById(R.id.hourly_from);
        hourly_to = (EditText) findViewById(R.id.hourly_to);
        online = (CheckBox) findViewById(R.id.online);
        keyword = (EditText) findViewById(R.id.keyword);
        rating = (RatingBar) findViewById(R.id.rating);

        // The extras are shown as the starting range so the filter opens with the range the
        // directory was using.
        min_price = getIntent().getStringExtra("min_price");
        max_price = getIntent().getStringExtra("max_price");
        hourly_from.setText(min_price);
        hourly_to.setText(max_price);

        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((Button) findViewById(R.id.apply)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
        // Setting the adapter selects position 0, which reaches this listener and lists the skills
        // of every category.
        category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showSkills(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Runs once, so the category lists are filled only on open.
        getCategories();
    }

    /** User/my_skills answers the whole category tree; the user's own skills in it are not used here. */
    private void getCategories() {
        // The reply carries the full category tree used for the spinner; the user's own skills in
        // it are not read.
        String URL = getString(R.string.SERVER_URL) + "User/my_skills";
        Map<String, String> params = new HashMap<String, String>();
        params.put("secret_key", getString(R.string.AUTH_KEY));
        params.put("user_id", PreferenceManager.getDefaultSharedPreferences(this).getString("user_id", "0"));

        if (!isFinishing()) {
            showProgressDialog();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, URL, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The raw reply is logged for debugging.
                        Log.e("Response", response.toString());
                        try {
                            if (!isFinishing()) {
                                hideProgressDialog();
                            }
                            String status = response.getString("status");
                            // "All categories" is added first so it takes position 0, which shifts
                            // every real category up by one.
                            ArrayList<String> names = new ArrayList<>();
                            names.add("All categories");
                            if (status.equals("SUCCESS")) {
                                // The skill field holds the categories as a JSON array in string
                                // form. Each element gives category_id, category_name and sub_cat.
                                JSONArray skill = new JSONArray(response.getString("skill"));
                                for (int i = 0; i < skill.length(); i++) {
                                    // sub_cat is either the text "NO_CAT" or a JSON array string
                                    // of that category's skills.
                                    String sub_cat = skill.getJSONObject(i).getString("sub_cat");
                                    catIds.add(skill.getJSONObject(i).getString("category_id"));
                                    names.add(skill.getJSONObject(i).getString("category_name"));
                                    catSkills.add(sub_cat.equals("NO_CAT") ? new JSONArray() : new JSONArray(sub_cat));
                                }
                            } else if (!status.equals("NO_CAT")) {
                                networkError();
                                return;
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(FreelancerFilterActivity.this,
                                    android.R.layout.simple_spinner_item, names);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            // Setting the adapter here triggers the first showSkills call through
                            // the selection listener.
                            category.setAdapter(adapter);
                        } catch (JSONException e) {
                            Log.e("Response", e.toString());
                            networkError();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Response", error.toString());
                        if (!isFinishing()) {
                            hideProgressDialog();
                        }
                        networkError();
                    }
                });
        // A 50-second timeout with up to 3 retries allows four attempts.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(FreelancerFilterActivity.this).addToRequestQueue(jsonObjReq);
    }

    /** One CheckBox per skill of the chosen category, or of every category for "All categories". */
    private void showSkills(int position) {
        // Boxes from the previous category are removed, so ticks are lost whenever the category
        // changes.
        skillList.removeAllViews();
        for (int c = 0; c < catSkills.size(); c++) {
            // For example, position 3 keeps only c == 2, while position 0 skips none and lists the
            // skills of every category.
            if (position != 0 && position - 1 != c) {
                continue;
            }
            JSONArray skills = catSkills.get(c);
            for (int i = 0; i < skills.length(); i++) {
                CheckBox box = new CheckBox(this);
                // Each box shows the skill's name and keeps its id in the tag, which is what apply
                // reads back.
                box.setText(skills.optJSONObject(i).optString("category_name"));
                box.setTag(skills.optJSONObject(i).optString("category_id"));
                skillList.addView(box);
            }
        }
    }

    private void apply() {
        int position = category.getSelectedItemPosition();
        // Position 0 clears the category filter; position 2 sends catIds.get(1).
        Constant.PRO_CAT_ID = position > 0 ? catIds.get(position - 1) : "";
        // The skill list is rebuilt from scratch, so earlier choices never carry over.
        Constant.PROJECT_SEARCH_SKILL = new ArrayList<>();
        for (int i = 0; i < skillList.getChildCount(); i++) {
            CheckBox box = (CheckBox) skillList.getChildAt(i);
            if (box.isChecked()) {
                // Only boxes of the category now shown can be sent, because showSkills removed the
                // rest.
                Constant.PROJECT_SEARCH_SKILL.add((String) box.getTag());
            }
        }
        // An emptied field falls back to the range the directory passed in.
        String from = hourly_from.getText().toString().trim();
        String to = hourly_to.getText().toString().trim();
        // An empty field falls back to the extra; for example, a blank "from" with min_price "5"
        // sends "5".
        Constant.HOURLY_FROM_PRICE = from.isEmpty() ? min_price : from;
        Constant.HOURLY_TO = to.isEmpty() ? max_price : to;
        // "1" asks for online freelancers only; an empty string means no online filter.
        Constant.ONLINE_TYPE = online.isChecked() ? "1" : "";
        Constant.PROJECT_SEARCH_STRING = keyword.getText().toString().trim();
        // No stars means any rating.
        Constant.RVW_RATE = rating.getRating() > 0 ? String.valueOf((int) rating.getRating()) : "";
        // The caller is expected to rerun its search from the Constant values when it gets
        // RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Shown for transport errors, unexpected statuses and unreadable replies. "Settings" opens the
     * system settings screen.
     */
    private void networkError() {
        new SweetAlertDialog(FreelancerFilterActivity.this, SweetAlertDialog.ERROR_TYPE)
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
     * Unlike the other screens' dialogs, this one leaves the orientation free. It cannot be
     * cancelled, so only hideProgressDialog removes it.
     */
    private void showProgressDialog() {
        mDialog = new Dialog(this);
        mDialog.setCancelable(false);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setContentView(R.layout.custom_progress_dialog);
        mDialog.show();
    }

    /**
     * Dismisses whichever dialog showProgressDialog created last.
     */
    private void hideProgressDialog() {
        mDialog.dismiss();
    }
}
