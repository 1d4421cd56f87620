package tech.velnozo.boontech.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.velnozo.boontech.Activity.CreateProjectTwoActivity;
import tech.velnozo.boontech.Activity.EditProjectTwoActivity;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.R;

/**
 * The fixed budget ranges of Projects/get_bud_feature's "budget" ([{budget_id, from, to}]) as radio
 * buttons. Choosing one reports dispatchInformations("1", budget_id, from, to) to the host,
 * CreateProjectTwoActivity or EditProjectTwoActivity.
 */
public class FixedFragment extends Fragment {
    private RadioGroup budget_list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fixed, container, false);
        budget_list = view.findViewById(R.id.budget_list);
        // A Fixed tab opened again shows the list the last initdrop was given.
        if (!Constant.BUDGET_LIST.isEmpty()) {
            initdrop(Constant.BUDGET_LIST, "", "");
        }
        return view;
    }

    /**
     * Lists the ranges of budgetList and checks the one whose bounds equal from and to as numbers
     * (none when they are ""), which reports it like a tap. Call after onCreateView.
     */
    public void initdrop(String budgetList, String from, String to) {
        Constant.BUDGET_LIST = budgetList;
        budget_list.removeAllViews();
        try {
            JSONArray array = new JSONArray(budgetList);
            for (int i = 0; i < array.length(); i++) {
                final JSONObject budget = array.getJSONObject(i);
                RadioButton radio = new RadioButton(getActivity());
                radio.setText("$" + budget.getString("from") + " - $" + budget.getString("to"));
                radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            dispatch(budget.optString("budget_id"), budget.optString("from"), budget.optString("to"));
                        }
                    }
                });
                budget_list.addView(radio);
                if (same(from, budget.getString("from")) && same(to, budget.getString("to"))) {
                    radio.setChecked(true);
                }
            }
        } catch (JSONException e) {
            Log.e("FixedFragment", e.toString());
        }
    }

    // Reports to whichever project screen hosts this fragment.
    private void dispatch(String id, String from, String to) {
        if (getActivity() instanceof CreateProjectTwoActivity) {
            ((CreateProjectTwoActivity) getActivity()).dispatchInformations("1", id, from, to);
        } else {
            ((EditProjectTwoActivity) getActivity()).dispatchInformations("1", id, from, to);
        }
    }

    private static boolean same(String a, String b) {
        try {
            return Double.parseDouble(a) == Double.parseDouble(b);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
