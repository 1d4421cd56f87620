/*
 * Drives the first step of the project form: onCreate reads the stored user id and the extras,
 * then either loads the categories at once or first loads the edited project through getProject.
 * getCategory fills the category spinner and selects an entry, and the listener that selection
 * fires calls getSubCategory, which rebuilds the sub-category spinner and the skill grid. Every
 * request goes through post, which adds the secret key and sends any failure to networkError.
 * catIds and subIds map spinner positions to server ids and are rebuilt on each load, and next
 * reads them to fill the static Constant fields that the second step reads after startActivity.
 */
package tech.velnozo.boontech.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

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

import tech.velnozo.boontech.Adapter.SubSkillAdapter;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.Helper.ExpandableHeightGridView;
import tech.velnozo.boontech.Helper.MySingleton;
import tech.velnozo.boontech.R;

/**
 * First step of a project: name, description, category, sub-category ("Other" with its own name),
 * skills, online or not and an optional document path. "Next" stores them in the Constant fields
 * the second step sends and opens CreateProjectTwoActivity. With a non-empty "project_master_id"
 * extra it edits that project (its skills pre-checked) and opens EditProjectTwoActivity with
 * "project_id". With "hire" = "yes" it is a direct hire of "freelancer_name" / "freelancer_id",
 * which also takes the days and the amount.
 */
public class HireActivity extends AppCompatActivity {
    private EditText pro_name, pro_desc, other, document, days, amount;
    private Spinner category, sub_category;
    private ExpandableHeightGridView skills;
    private CheckBox online;
    private String user_id, project_master_id, hire;
    // The edited project's category, sub-category and skills; empty for a new project.
    private String edit_cat = "", edit_sub = "", edit_skills = "[]";
    /**
     * Id of the category whose sub-categories and skills are loaded now; it starts empty, so the
     * first category selection always triggers a load.
     */
    private String shown_cat = "";
    /**
     * Each list matches its spinner's entries by position, because both are built in the same
     * loop, and both are replaced on every load rather than appended to.
     */
    private ArrayList<String> catIds = new ArrayList<>(), subIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hire);
        // Falls back to "0" when no user id has been stored.
        user_id = PreferenceManager.getDefaultSharedPreferences(this).getString("user_id", "0");
        // A missing extra becomes "", so the later isEmpty and equals calls never run on null.
        project_master_id = getIntent().getStringExtra("project_master_id") == null ? "" : getIntent().getStringExtra("project_master_id");
        hire = getIntent().getStringExtra("hire") == null ? "" : getIntent().getStringExtra("hire");

        pro_name = findViewById(R.id.pro_name);
        pro_desc = findViewById(R.id.pro_desc);
        other = findViewById(R.id.other);
        document = findViewById(R.id.document);
        days = findViewById(R.id.days);
        amount = findViewById(R.id.amount);
        category = findViewById(R.id.category);
        sub_category = findViewById(R.id.sub_category);
        skills = findViewById(R.id.skills);
        online = findViewById(R.id.online);

        // A hire takes the title over an edit, but next still checks hire and project_master_id
        // separately, so both can act at once.
        if (hire.equals("yes")) {
            findViewById(R.id.hire_block).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.title)).setText("Hire " + getIntent().getStringExtra("freelancer_name"));
        } else if (!project_master_id.isEmpty()) {
            ((TextView) findViewById(R.id.title)).setText("Edit Project");
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The position indexes catIds, which getCategory filled before it set the adapter.
        category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The same selection can be reported again; only another category reloads the
                // skills, so the boxes already checked stay checked.
                if (!catIds.get(position).equals(shown_cat)) {
                    shown_cat = catIds.get(position);
                    getSubCategory(shown_cat);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The last sub-category, id "0", is "Other", whose name is typed.
        sub_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // subIds has one id per spinner entry, with "Other" last, so the position always
                // maps to an id.
                other.setVisibility(subIds.get(position).equals("0") ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        });

        // An edit waits for getProject so that edit_cat, edit_sub and edit_skills are set before
        // getCategory selects a category and loads its skills.
        if (project_master_id.isEmpty()) {
            getCategory();
        } else {
            getProject();
        }
    }

    // Loads the edited project, then the categories.
    private void getProject() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("project_id", project_master_id);
        post("Projects/get_project_two", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("status").equals("SUCCESS")) {
                        // project_dtls comes as a string and is parsed again as an object.
                        JSONObject project = new JSONObject(response.getString("project_dtls"));
                        pro_name.setText(project.getString("project_name"));
                        pro_desc.setText(project.getString("project_description"));
                        other.setText(project.getString("other_sub_cat"));
                        // Only "1" checks the box; any other value leaves it unchecked.
                        online.setChecked(project.getString("completed_online").equals("1"));
                        edit_cat = project.getString("category_id");
                        edit_sub = project.getString("sub_category_id");
                        edit_skills = project.getString("skills");
                        // getCategory is called only after the edit values are stored, because its
                        // selection and the skill pre-checks depend on them.
                        getCategory();
                    } else {
                        // A status other than SUCCESS shows the same dialog as a failed request.
                        networkError();
                    }
                } catch (JSONException e) {
                    networkError();
                }
            }
        });
    }

    // Top-level categories; selecting one (the edited project's, else the first) loads its sub-categories.
    private void getCategory() {
        // With no parent_id the call returns the top-level categories; post adds the secret key to
        // this map.
        post("Search/get_category", new HashMap<String, String>(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("status").equals("SUCCESS")) {
                        JSONArray array = new JSONArray(response.getString("category"));
                        ArrayList<String> names = new ArrayList<>();
                        catIds = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            names.add(array.getJSONObject(i).getString("category_name"));
                            catIds.add(array.getJSONObject(i).getString("category_id"));
                        }
                        category.setAdapter(new ArrayAdapter<String>(HireActivity.this, android.R.layout.simple_spinner_dropdown_item, names));
                        // indexOf gives -1 for a new project (edit_cat "") or for an id that is
                        // not in the list, and Math.max turns that into 0, the first entry; for
                        // example, edit_cat "7" stored at index 2 selects position 2.
                        category.setSelection(Math.max(0, catIds.indexOf(edit_cat)));
                    } else {
                        networkError();
                    }
                } catch (JSONException e) {
                    networkError();
                }
            }
        });
    }

    // The category's sub-categories (plus "Other"), which are also its skills, as checkboxes.
    private void getSubCategory(final String cat) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("parent_id", cat);
        post("Search/get_category", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("status");
                    // NO_CAT is not an error: the category simply has no sub-categories, and the
                    // spinner still gets "Other".
                    if (!status.equals("SUCCESS") && !status.equals("NO_CAT")) {
                        networkError();
                        return;
                    }
                    JSONArray array = status.equals("SUCCESS") ? new JSONArray(response.getString("category")) : new JSONArray();
                    ArrayList<String> names = new ArrayList<>();
                    subIds = new ArrayList<>();
                    ArrayList<HashMap<String, String>> skillList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put(Constant.SKILL_NAME, array.getJSONObject(i).getString("category_name"));
                        map.put(Constant.SKILL_ID, array.getJSONObject(i).getString("category_id"));
                        // Only the edited project's own category passes its saved skills to each
                        // map; any other category starts with "[]", so nothing is pre-checked.
                        map.put(Constant.SKILL_LIST, cat.equals(edit_cat) ? edit_skills : "[]");
                        // Tells the adapter whether the skills belong to a new project or an
                        // edited one.
                        map.put(Constant.SKILL_STAT, project_master_id.isEmpty() ? "new" : "edit");
                        skillList.add(map);
                        names.add(map.get(Constant.SKILL_NAME));
                        subIds.add(map.get(Constant.SKILL_ID));
                    }
                    // With NO_CAT this is the only entry, so "Other" is selected and its name
                    // field is shown.
                    names.add("Other");
                    subIds.add("0");
                    sub_category.setAdapter(new ArrayAdapter<String>(HireActivity.this, android.R.layout.simple_spinner_dropdown_item, names));
                    // The edited category selects the saved sub-category, or position 0 if that id
                    // is not found; any other category always starts at position 0.
                    sub_category.setSelection(cat.equals(edit_cat) ? Math.max(0, subIds.indexOf(edit_sub)) : 0);

                    // The adapter adds the checked (and pre-checked) skills to this list.
                    Constant.SELECTED_USER_SERVICE_TYPE = new ArrayList<>();
                    skills.setAdapter(new SubSkillAdapter(HireActivity.this, skillList));
                    skills.setExpanded(true);
                } catch (JSONException e) {
                    networkError();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // endHire runs before super, so the hire values are reset whether the user leaves with the
        // back button or with the system Back.
        endHire();
        super.onBackPressed();
    }

    /**
     * Constant.FREELANCER_ID, DAY_LEFT, BID_AMOUNT and PRO_IMG hold a hire's values only from
     * next() until step two has saved (or step one is left by Back); the lists use them as map keys.
     */
    static void endHire() {
        Constant.FREELANCER_ID = "FREELANCER_ID";
        Constant.DAY_LEFT = "DAY_LEFT";
        Constant.BID_AMOUNT = "BID_AMOUNT";
        Constant.PRO_IMG = "";
    }

    private void next() {
        // trim rejects a name made only of spaces; the error goes on the field, and nothing is
        // stored or started.
        if (pro_name.getText().toString().trim().isEmpty()) {
            pro_name.setError("Project name is required");
            pro_name.requestFocus();
            return;
        }
        if (pro_desc.getText().toString().trim().isEmpty()) {
            pro_desc.setError("Project description is required");
            pro_desc.requestFocus();
            return;
        }
        Constant.PRO_NAME = pro_name.getText().toString().trim();
        Constant.DESC = pro_desc.getText().toString().trim();
        // An empty list, when categories or sub-categories never loaded, gives "" instead of a
        // get() that would throw.
        Constant.CAT = catIds.isEmpty() ? "" : catIds.get(category.getSelectedItemPosition());
        Constant.SUB_CAT = subIds.isEmpty() ? "" : subIds.get(sub_category.getSelectedItemPosition());
        // The typed name is kept only while "Other" is selected, so a name left over from an
        // earlier choice is not sent.
        Constant.OTHER = Constant.SUB_CAT.equals("0") ? other.getText().toString().trim() : "";
        Constant.COM = online.isChecked() ? "1" : "0";
        Constant.PRO_IMG = document.getText().toString().trim();
        // Covers the case where getSubCategory never ran, so the second step still gets an empty
        // list.
        if (Constant.SELECTED_USER_SERVICE_TYPE == null) {
            Constant.SELECTED_USER_SERVICE_TYPE = new ArrayList<>();
        }
        // The second step starts with no budget chosen and its feature boxes unchecked; its
        // listeners only report changes, so the values a previous project left are cleared here.
        Constant.BUDGET_TYPE = "";
        Constant.BUDGET_RANGE_ID = "";
        Constant.BUDGET_RANGE_FROM = "";
        Constant.BUDGET_RANGE_TO = "";
        Constant.FEAT = "0";
        Constant.SEAL = "0";
        Constant.URG = "0";
        // CreateProjectTwoActivity's draft sends these three as freelancer_id, project_day and
        // project_amount when HIRE is "yes".
        Constant.HIRE = hire.equals("yes") ? "yes" : "";
        // Days and amount are passed as typed, with no check here.
        if (hire.equals("yes")) {
            Constant.FREELANCER_ID = getIntent().getStringExtra("freelancer_id");
            Constant.DAY_LEFT = days.getText().toString().trim();
            Constant.BID_AMOUNT = amount.getText().toString().trim();
        }

        Intent intent;
        // A new project goes to the create screen; an edit goes to the edit screen with the
        // project id.
        if (project_master_id.isEmpty()) {
            intent = new Intent(HireActivity.this, CreateProjectTwoActivity.class);
        } else {
            intent = new Intent(HireActivity.this, EditProjectTwoActivity.class);
            intent.putExtra("project_id", project_master_id);
        }
        // This activity is not finished, so coming back from step two shows step one with its
        // values still filled in.
        startActivity(intent);
    }

    /**
     * Adds secret_key to the caller's map and sends it as a JSON body to SERVER_URL plus path; the
     * listener runs only on a successful response, and any Volley error shows networkError.
     */
    private void post(String path, Map<String, String> params, Response.Listener<JSONObject> listener) {
        params.put("secret_key", getString(R.string.AUTH_KEY));
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, getString(R.string.SERVER_URL) + path,
                new JSONObject(params), listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                networkError();
            }
        });
        // A 50000 ms timeout with 3 retries, so a stalled request can try several times before the
        // error dialog appears.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(HireActivity.this).addToRequestQueue(request);
    }

    /**
     * "Okay" only closes the dialog and nothing is retried, so the screen stays as far as it had
     * loaded.
     */
    private void networkError() {
        new SweetAlertDialog(HireActivity.this, SweetAlertDialog.ERROR_TYPE)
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
