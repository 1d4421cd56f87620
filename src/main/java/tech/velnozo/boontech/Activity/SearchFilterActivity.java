/*
 * Edits the project search filter held in Constant fields and writes it back on Apply. onCreate
 * fills the price, keyword and type inputs from the extras and Constant, then requests the
 * top-level categories. That reply fills the category spinner and loads the chosen category's
 * children. The children's reply fills the sub-category spinner and adds one checkbox per skill.
 * Choosing another category clears both and repeats the second request; loadedCat ensures the same
 * id is not fetched twice in a row. apply checks the prices, copies the widgets into Constant and
 * returns RESULT_OK.
 */
package tech.velnozo.boontech.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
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
 * The project search's filter, opened by SearchActivity for a result with the price bounds of its
 * last answer (extras min_price, max_price). Apply writes the Constant filter fields SearchActivity
 * sends (category, sub-category, skills, price range, project type, keyword) and answers RESULT_OK.
 * Categories come from Search/get_category; a category's sub-categories and skills from the same
 * path with parent_id.
 */
public class SearchFilterActivity extends AppCompatActivity {
    /**
     * Position i of the project type spinner stands for TYPES[i], and apply maps the position back
     * the same way, so the labels and this array must stay in the same order.
     */
    private static final String[] TYPES = {"any", "fixed", "hourly"};
    private Spinner category, sub_category, project_type;
    private LinearLayout skills;
    private EditText price_from, price_to, keyword;
    /**
     * Ids and names shown by the two spinners, "0" (any) first; null until loaded.
     */
    private ArrayList<String[]> listCat, listSub;
    /**
     * Starts as "" so the first getSubCategories call, whatever its id, gets past the guard.
     */
    private String loadedCat = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_filter);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        category = (Spinner) findViewById(R.id.category);
        sub_category = (Spinner) findViewById(R.id.sub_category);
        project_type = (Spinner) findViewById(R.id.project_type);
        skills = (LinearLayout) findViewById(R.id.skills);
        price_from = (EditText) findViewById(R.id.price_from);
        price_to = (EditText) findViewById(R.id.price_to);
        keyword = (EditText) findViewById(R.id.keyword);

        // Filled from the extras rather than from Constant, so the fields open on the bounds
        // passed in by the caller.
        price_from.setText(getIntent().getStringExtra("min_price"));
        price_to.setText(getIntent().getStringExtra("max_price"));
        keyword.setText(Constant.PROJECT_SEARCH_STRING);
        project_type.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                new String[] {"Any type", "Fixed price", "Hourly"}));
        // A stored type that is not in TYPES leaves position 0, "Any type".
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].equals(Constant.PROJECT_SEARCH_TYPE)) {
                project_type.setSelection(i);
            }
        }

        // The spinner has items only after listCat is set in the category reply, so listCat is not
        // null when this listener runs.
        category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Setting the adapter in the reply also fires this listener with the preselected
                // id; the loadedCat guard turns that repeat call into a no-op.
                getSubCategories(listCat.get(position)[0]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        findViewById(R.id.apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                apply();
            }
        });

        // "0" asks for the top-level categories.
        getCategories("0");
    }

    /**
     * The sub-categories and skills of the chosen category (none for "0"), once per choice.
     */
    private void getSubCategories(String categoryId) {
        // Re-selecting the category already loaded does nothing, which keeps the ticked skills.
        if (categoryId.equals(loadedCat)) {
            return;
        }
        loadedCat = categoryId;
        // Cleared before the new request, so an apply made before the reply arrives sends
        // sub-category 0 and no skills.
        listSub = null;
        skills.removeAllViews();
        sub_category.setAdapter(null);
        // "0" means any category, so both lists stay empty and nothing is requested.
        if (!categoryId.equals("0")) {
            getCategories(categoryId);
        }
    }

    /**
     * "0" loads the categories, another id that category's sub-categories, which are also the skills
     * to tick. The current Constant filter is pre-selected.
     */
    private void getCategories(final String parentId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("secret_key", getString(R.string.AUTH_KEY));
        params.put("parent_id", parentId);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                getString(R.string.SERVER_URL) + "Search/get_category", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String status = response.getString("status");
                            // NO_CAT is an empty but valid answer; any other status shows the
                            // network error dialog.
                            if (!status.equals("SUCCESS") && !status.equals("NO_CAT")) {
                                showNetworkError();
                                return;
                            }
                            ArrayList<String[]> list = new ArrayList<String[]>();
                            // Position 0 is always the "0" entry, labelled for the level being
                            // loaded, so spinner positions map one to one onto list indices.
                            list.add(new String[] {"0", parentId.equals("0") ? "All categories" : "Any"});
                            // For NO_CAT the loop sees an empty array and only the "0" entry
                            // remains, so a category with no children gets just "Any" and no skill
                            // boxes.
                            JSONArray array = new JSONArray(status.equals("SUCCESS") ? response.getString("category") : "[]");
                            for (int i = 0; i < array.length(); i++) {
                                list.add(new String[] {array.getJSONObject(i).getString("category_id"),
                                        array.getJSONObject(i).getString("category_name")});
                            }
                            if (parentId.equals("0")) {
                                listCat = list;
                                show(category, list, String.valueOf(Constant.PROJECT_CATEGORY_ID));
                                // Loads the children of the stored category; when that id is 0 the
                                // call only records it.
                                getSubCategories(String.valueOf(Constant.PROJECT_CATEGORY_ID));
                                return;
                            }
                            listSub = list;
                            show(sub_category, list, String.valueOf(Constant.PROJECT_SUB_CATEGORY_ID));
                            // Starts at 1 to skip the "0" entry. Each box's tag carries its id for
                            // apply; for example, stored skills "4" and "9" tick the boxes tagged
                            // 4 and 9.
                            for (int i = 1; i < list.size(); i++) {
                                CheckBox box = new CheckBox(SearchFilterActivity.this);
                                box.setText(list.get(i)[1]);
                                box.setTag(list.get(i)[0]);
                                box.setChecked(Constant.PROJECT_SEARCH_SKILL.contains(list.get(i)[0]));
                                skills.addView(box);
                            }
                        } catch (JSONException e) {
                            showNetworkError();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showNetworkError();
            }
        });
        // 50000 ms for the first try and up to three retries, each with the timeout grown by the
        // default backoff multiplier.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
    }

    /**
     * Shows the names and selects the entry whose id equals selectedId. With no match the
     * selection stays at 0, and with duplicate ids the last match wins. For example, ids "0", "3",
     * "7" and selectedId "7" select position 2.
     */
    private void show(Spinner spinner, ArrayList<String[]> list, String selectedId) {
        ArrayList<String> names = new ArrayList<String>();
        int selected = 0;
        for (int i = 0; i < list.size(); i++) {
            names.add(list.get(i)[1]);
            if (list.get(i)[0].equals(selectedId)) {
                selected = i;
            }
        }
        spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names));
        spinner.setSelection(selected);
    }

    private void apply() {
        String from = price_from.getText().toString().trim();
        String to = price_to.getText().toString().trim();
        // Empty bounds are allowed; a filled bound must be digits with an optional fraction, so
        // "10" and "10.5" pass while "10." and "-1" fail.
        if (!from.isEmpty() && !from.matches("[0-9]+(\\.[0-9]+)?")) {
            price_from.setError("Valid price is required");
            price_from.requestFocus();
            return;
        }
        if (!to.isEmpty() && !to.matches("[0-9]+(\\.[0-9]+)?")) {
            price_to.setError("Valid price is required");
            price_to.requestFocus();
            return;
        }
        // Before the categories have loaded the category, sub-category and skills stay as they are.
        if (listCat != null) {
            // Spinner positions index listCat directly, because the spinner was built from this
            // same list in the same order.
            String[] cat = listCat.get(category.getSelectedItemPosition());
            Constant.PROJECT_CATEGORY_ID = Integer.parseInt(cat[0]);
            // Choosing "All categories" clears the name, so no name goes with id 0.
            Constant.PROJECT_CATEGORY_NAME = cat[0].equals("0") ? "" : cat[1];
            Constant.PROJECT_SUB_CATEGORY_ID = listSub == null ? 0 : Integer.parseInt(listSub.get(sub_category.getSelectedItemPosition())[0]);
            // A new list replaces the old one, so unticked boxes drop out and a category change
            // removes the previous category's skills.
            Constant.PROJECT_SEARCH_SKILL = new ArrayList<>();
            for (int i = 0; i < skills.getChildCount(); i++) {
                CheckBox box = (CheckBox) skills.getChildAt(i);
                if (box.isChecked()) {
                    Constant.PROJECT_SEARCH_SKILL.add((String) box.getTag());
                }
            }
        }
        // An empty lower bound becomes 0 and an empty upper bound 999999999, so "" to "250"
        // searches from 0 to 250 and two empty fields cover every price.
        Constant.PROJECT_FROM_PRICE = from.isEmpty() ? 0 : Double.parseDouble(from);
        Constant.PROJECT_TO_PRICE = to.isEmpty() ? 999999999 : Double.parseDouble(to);
        Constant.PROJECT_SEARCH_TYPE = TYPES[project_type.getSelectedItemPosition()];
        Constant.PROJECT_SEARCH_STRING = keyword.getText().toString().trim();
        // RESULT_OK tells the caller the filter was applied; Back leaves Constant untouched and
        // sends no result.
        setResult(RESULT_OK);
        finish();
    }

    private void showNetworkError() {
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Network Error")
                .setContentText("Please check your your internet connection.")
                .setConfirmText("Settings")
                .setCancelText("Okay")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        // Opens the system settings screen so the user can restore a connection;
                        // the request code is 1.
                        startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Okay only closes the dialog; the filter keeps whatever lists have
                        // already loaded.
                        sDialog.dismissWithAnimation();
                    }
                })
                .show();
    }
}
