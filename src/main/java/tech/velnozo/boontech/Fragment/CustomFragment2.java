/*
 * Inflates the per-hour budget layout and wires both budget fields to the host activity, which
 * receives the fields' text on every change, including changes made by initdrop1.
 */
package tech.velnozo.boontech.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tech.velnozo.boontech.Activity.CreateProjectTwoActivity;
import tech.velnozo.boontech.Activity.EditProjectTwoActivity;
import tech.velnozo.boontech.R;

/**
 * Budget-range fields. Every edit reports both values to the host, CreateProjectTwoActivity or
 * EditProjectTwoActivity.
 */
public class CustomFragment2 extends Fragment {
    /**
     * Both views are assigned in onCreateView and are null until then, so initdrop1 and the
     * watchers work only after the view has been created.
     */
    private TextView bud_from;
    private TextView bud_to;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.perhour, container, false);
        bud_from = view.findViewById(R.id.bud_from);
        bud_to = view.findViewById(R.id.bud_to);

        // The two watchers send the same pair. Editing either field reports the current trimmed
        // from and to values together, with the constant budget type "3" and an empty budget id.
        bud_to.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                dispatch(
                        "3", "", bud_from.getText().toString().trim(), bud_to.getText().toString().trim());

            }
        });

        bud_from.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                dispatch(
                        "3", "", bud_from.getText().toString().trim(), bud_to.getText().toString().trim());

            }
        });


        return view;
    }


    public void initdrop1(String projectRangeFrom, String projectRangeTo) {
        // Example: "1500.75" is parsed to a float and formatted with "%.0f", giving "1501". A null
        // or non-numeric string makes Float.parseFloat throw. Each setText fires its field's
        // watcher, so the host gets two reports: first the new from value with the old to value,
        // then both new values.
        bud_from.setText(String.format("%.0f", Float.parseFloat(projectRangeFrom)));
        bud_to.setText(String.format("%.0f", Float.parseFloat(projectRangeTo)));
    }

    // Reports to whichever project screen hosts this fragment.
    private void dispatch(String budgetType, String budgetId, String from, String to) {
        // Any host that is not a CreateProjectTwoActivity is cast to EditProjectTwoActivity, so
        // only those two activities may host this fragment.
        if (getActivity() instanceof CreateProjectTwoActivity) {
            ((CreateProjectTwoActivity) getActivity()).dispatchInformations(budgetType, budgetId, from, to);
        } else {
            ((EditProjectTwoActivity) getActivity()).dispatchInformations(budgetType, budgetId, from, to);
        }
    }
}
