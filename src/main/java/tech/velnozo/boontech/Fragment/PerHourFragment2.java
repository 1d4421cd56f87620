/*
 * Holds two hourly budget fields and reports both values to the host screen after every edit,
 * whether the user typed it or initdrop1 set it.
 */
package tech.velnozo.boontech.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tech.velnozo.boontech.Activity.CreateProjectTwoActivity;
import tech.velnozo.boontech.Activity.EditProjectTwoActivity;
import tech.velnozo.boontech.R;

/**
 * Edits an hourly budget range. Any change to either field sends both trimmed values to the host,
 * with "2" and "" as the first two arguments. The host is CreateProjectTwoActivity or
 * EditProjectTwoActivity.
 */
public class PerHourFragment2 extends Fragment {

    /**
     * Lower bound of the range, passed as the third argument of dispatch.
     */
    private TextView bud_from;
    /**
     * Upper bound of the range, passed as the fourth argument of dispatch.
     */
    private TextView bud_to;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.perhour, container, false);
        bud_from = (TextView) view.findViewById(R.id.bud_from);
        bud_to = (TextView) view.findViewById(R.id.bud_to);
        // Each watcher sends the pair rather than only the changed field, so the host also gets
        // the current value of the other field.
        bud_to.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dispatch("2", "", bud_from.getText().toString().trim(), bud_to.getText().toString().trim());
            }
        });
        bud_from.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dispatch("2", "", bud_from.getText().toString().trim(), bud_to.getText().toString().trim());
            }
        });
        return view;
    }

    /**
     * Fills both fields from numeric strings rounded to whole numbers, so "12.5" gives "13"; a
     * value that is not a number throws NumberFormatException. Call it only after onCreateView.
     * Each setText fires its watcher, so the host is told twice: first with the new from and the
     * old to, then with both new values.
     */
    public void initdrop1(String min, String max) {
        Log.e("TT", String.format("%.0f", Float.parseFloat(min)));
        bud_from.setText(String.format("%.0f", Float.parseFloat(min)));
        bud_to.setText(String.format("%.0f", Float.parseFloat(max)));
    }

    // Reports to whichever project screen hosts this fragment.
    private void dispatch(String budgetType, String budgetId, String from, String to) {
        // Any host other than CreateProjectTwoActivity is cast to EditProjectTwoActivity, so any
        // other host type throws ClassCastException.
        if (getActivity() instanceof CreateProjectTwoActivity) {
            ((CreateProjectTwoActivity) getActivity()).dispatchInformations(budgetType, budgetId, from, to);
        } else {
            ((EditProjectTwoActivity) getActivity()).dispatchInformations(budgetType, budgetId, from, to);
        }
    }
}
