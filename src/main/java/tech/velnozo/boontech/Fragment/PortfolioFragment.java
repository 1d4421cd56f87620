/*
 * Shows a portfolio as one horizontally scrolling row, built from the JSON array string held in
 * Constant.PORTFOLIO, or shows the empty layout when that string is "NO_DATA". Each array entry
 * becomes a map of its image name and original name, and the maps go to PrtfolioAdapter.
 */
package tech.velnozo.boontech.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

import tech.velnozo.boontech.Adapter.PrtfolioAdapter;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.R;

public class PortfolioFragment extends Fragment {
    /**
     * Built again in each onCreateView; IMAGE_NAME holds image_name, and PORTFOLIO_ID holds
     * original_name.
     */
    ArrayList<HashMap<String, String>> listPortfolio;
    private RecyclerView portfolioGrid;
    private LinearLayout noContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.portfolio_fragment, container, false);

        portfolioGrid = (RecyclerView) view.findViewById(R.id.portfolioGrid);
        noContent = (LinearLayout) view.findViewById(R.id.noContent);

        // Constant.PORTFOLIO is read when the view is created. An empty array "[]" takes the else
        // branch and gives an adapter with no items.
        if (Constant.PORTFOLIO.equals("NO_DATA")) {
            portfolioGrid.setVisibility(View.GONE);
            noContent.setVisibility(View.VISIBLE);
        } else {
            JSONArray jsonArrayportfolio = null;
            try {
                // If the string is not a JSON array, or an entry lacks one of its three keys, the
                // exception is only printed, and the grid gets no adapter.
                jsonArrayportfolio = new JSONArray(Constant.PORTFOLIO);

                listPortfolio = new ArrayList<HashMap<String, String>>();

                for (int i = 0; i < jsonArrayportfolio.length(); i++) {
                    String IMAGE_NAME = jsonArrayportfolio.getJSONObject(i).getString("image_name");
                    // "type" is required in every entry but not used
                    jsonArrayportfolio.getJSONObject(i).getString("type");
                    String ORIGINAL_NAME = jsonArrayportfolio.getJSONObject(i).getString("original_name");

                    HashMap<String, String> item = new HashMap<>();

                    item.put("IMAGE_NAME", IMAGE_NAME);
                    item.put("PORTFOLIO_ID", ORIGINAL_NAME);

                    listPortfolio.add(item);
                }

                // A span count of 1 with HORIZONTAL orientation gives a single row that scrolls
                // sideways.
                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false);
                portfolioGrid.setLayoutManager(mLayoutManager);

                RecyclerView.Adapter adapter = new PrtfolioAdapter(getActivity(), listPortfolio);
                portfolioGrid.setAdapter(adapter);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return view;
    }
}
