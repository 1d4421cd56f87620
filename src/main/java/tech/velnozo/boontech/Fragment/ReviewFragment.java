/*
 * Lists reviews in a RecyclerView from JSON text read once from the shared static Constant.REVIEW
 * when the view is created. A value of "NO_DATA" shows the noContent panel instead of the list.
 * Any other value is parsed as an array, and each element becomes a string map handed to
 * ReviewAdapter.
 */
package tech.velnozo.boontech.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

import tech.velnozo.boontech.Adapter.ReviewAdapter;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.R;

public class ReviewFragment extends Fragment{

    private String user_id;

    private RecyclerView listviewReview;

    private Button viewmore;

    private LinearLayout noContent;

    /**
     * Always non-null after onCreateView, even in the "NO_DATA" branch, because it is created
     * before the check.
     */
    ArrayList<HashMap<String, String>> listReview;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.review_fragment, container, false);

        noContent = (LinearLayout) view.findViewById(R.id.noContent);
        listReview = new ArrayList<HashMap<String, String>>();
        listviewReview = (RecyclerView) view.findViewById(R.id.listviewReview);
        if (Constant.REVIEW.equals("NO_DATA")){
            listviewReview.setVisibility(View.GONE);
            noContent.setVisibility(View.VISIBLE);
        }else{
            // The list is made visible before parsing, so a JSONException leaves it visible with
            // no adapter attached.
            listviewReview.setVisibility(View.VISIBLE);
            noContent.setVisibility(View.GONE);
            try {
                JSONArray json = new JSONArray(Constant.REVIEW);
                listReview = new ArrayList<HashMap<String, String>>();
                for (int i=0;i<json.length();i++){
                    // Each of the five getString calls throws if its key is missing, which drops
                    // every review, not just that entry. An empty array "[]" yields an adapter
                    // with zero rows.
                    String review_user_name = json.getJSONObject(i).getString("user_name");
                    String review_profile_pic = json.getJSONObject(i).getString("profile_picture");
                    String review_rate = json.getJSONObject(i).getString("avg_review");
                    String review_txt = json.getJSONObject(i).getString("review_text");
                    String review_date = json.getJSONObject(i).getString("review_date");
                    HashMap<String, String> map = new HashMap<String, String>();
                    // The map keys differ from the JSON names (for example, user_name is stored as
                    // FROM), and one key comes from Constant.RVW_RATE. Code that reads these maps
                    // must use these keys.
                    map.put("DATE", review_date);
                    map.put("FROM", review_user_name);
                    map.put(Constant.RVW_RATE, review_rate);
                    map.put("RVW_TXT", review_txt);
                    map.put("PRO_PIC", review_profile_pic);
                    listReview.add(map);
                }
                final ReviewAdapter adapter = new ReviewAdapter(getActivity(),listReview);
                listviewReview.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return view;
    }
}
