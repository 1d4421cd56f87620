/*
 * Shows the user's projects in a RecyclerView, built from JSON text read once from the shared
 * static Constant.PROJECT when the view is created. The exact string "NO_DATA" marks an empty
 * result and switches to the noContent panel. Any other value is parsed as a JSON array, and each
 * element becomes a string map handed to project2adapter. Constant.PROJECT must therefore be
 * filled before this view is created.
 */
package tech.velnozo.boontech.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

import tech.velnozo.boontech.Adapter.project2adapter;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.R;

public class ProjectsFragment extends Fragment{

    /**
     * Rebuilt each time onCreateView parses data, and stays null while Constant.PROJECT is
     * "NO_DATA".
     */
    ArrayList<HashMap<String, String>> listProj;

    private RecyclerView listproject;

    private LinearLayout noContent;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.projects_layout, container, false);
        listproject = (RecyclerView) view.findViewById(R.id.listproject);
        noContent =(LinearLayout) view.findViewById(R.id.noContent);
        // Only the exact string "NO_DATA" counts as empty. An empty array "[]" takes the else
        // branch, which shows a list with zero rows and hides noContent.
        if (Constant.PROJECT.equals("NO_DATA")){
            listproject.setVisibility(View.GONE);
            noContent.setVisibility(View.VISIBLE);
        }else{
            try {
                JSONArray json = new JSONArray(Constant.PROJECT);
                listProj = new ArrayList<HashMap<String, String>>();
                for (int i=0;i<json.length();i++){
                    // getString throws JSONException when a key is absent, so one incomplete entry
                    // abandons the whole list rather than skipping that project.
                    String pr_master_id = json.getJSONObject(i).getString("project_master_id");
                    String pr_name = json.getJSONObject(i).getString("project_name");
                    String pr_range_from = json.getJSONObject(i).getString("budget_range_from");
                    String pr_range_to = json.getJSONObject(i).getString("budget_range_to");
                    String pr_no_bid = json.getJSONObject(i).getString("no_of_bid");
                    String pr_post_date = json.getJSONObject(i).getString("post_date");
                    String pr_exp_date = json.getJSONObject(i).getString("exp_date");
                    HashMap<String, String> map = new HashMap<String, String>();
                    // Two keys come from Constant and five are string literals, so any code that
                    // reads these maps must use exactly the same strings.
                    map.put(Constant.PROJECT_MASTER_ID, pr_master_id);
                    map.put(Constant.PROJECT_NAME, pr_name);
                    map.put("PROJECT_RANGE_FROM", pr_range_from);
                    map.put("PROJECT_RANGE_TO", pr_range_to);
                    map.put("PROJECT_NO_BID", pr_no_bid);
                    map.put("PROJECT_POST_DATE", pr_post_date);
                    map.put("PROJECT_EXP_DATE", pr_exp_date);
                    listProj.add(map);
                }
                final project2adapter adapter = new project2adapter(getActivity(),listProj);
                listproject.setAdapter(adapter);
                listproject.setVisibility(View.VISIBLE);
                noContent.setVisibility(View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return view;
    }
}
