/*
 * Lists skills as checkboxes and keeps the user's choice in the shared list
 * Constant.SELECTED_USER_SERVICE_TYPE, which holds skill ids as Integers. Each getView inflates a
 * new row, checks it if its id is in the shared list, and then attaches a listener that adds or
 * removes the id as the box changes. On a row's first draw, its SKILL_LIST JSON may check the box
 * too. Because the listener is already attached by then, that check also enters the id into the
 * shared list.
 */
package tech.velnozo.boontech.Adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.R;

public class SubSkillAdapter extends BaseAdapter {
    /**
     * Each map is one skill keyed by upper-case names; getView writes a DRAWN entry into each map,
     * so drawing changes the maps in this list.
     */
    public ArrayList<HashMap<String, String>> list;
    Activity activity;

    public SubSkillAdapter(Activity activity, ArrayList<HashMap<String, String>> list) {
        super();
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HashMap<String, String> map = list.get(position);
        // A freshly inflated checkbox starts with no listener, so state comes only from the code
        // below.
        convertView = activity.getLayoutInflater().inflate(R.layout.checkgrid, null);
        SubSkillAdapter.ViewHolder holder = new SubSkillAdapter.ViewHolder();

        holder.subskill = (CheckBox) convertView.findViewById(R.id.title);

        holder.subskill.setText(map.get("SKILL_NAME"));
        // A row drawn again shows the current selection.
        holder.subskill.setChecked(Constant.SELECTED_USER_SERVICE_TYPE.contains(Integer.valueOf(map.get("SKILL_ID"))));
        // Attached only after the box is restored from the shared list, so the restore does not
        // touch the list; SKILL_ID must parse as an integer or Integer.valueOf throws.
        holder.subskill.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Entries equal to this id are removed before it is appended, so checking the box
                // again moves the id to the end rather than growing the list.
                if (isChecked) {
                    for (int i = 0; i < Constant.SELECTED_USER_SERVICE_TYPE.size(); i++) {
                        if (Integer.valueOf(map.get("SKILL_ID")).equals(Constant.SELECTED_USER_SERVICE_TYPE.get(i))) {
                            Constant.SELECTED_USER_SERVICE_TYPE.remove(i);
                        }
                    }
                    Constant.SELECTED_USER_SERVICE_TYPE.add(Integer.valueOf(map.get("SKILL_ID")));
                } else {
                    // Unchecking removes entries matching this id; an id that is not in the list
                    // changes nothing.
                    for (int i = 0; i < Constant.SELECTED_USER_SERVICE_TYPE.size(); i++) {
                        if (Integer.valueOf(map.get("SKILL_ID")).equals(Constant.SELECTED_USER_SERVICE_TYPE.get(i))) {
                            Constant.SELECTED_USER_SERVICE_TYPE.remove(i);
                        }

                    }
                }
            }
        });

        // The first-draw check below relies on map.put returning the earlier value, so a non-null
        // result means this row was drawn before, and the marker is set in the same step.
        // SKILL_STAT must be non-null when that check reaches it.
        String SKILL_LIST = map.get("SKILL_LIST");
        Log.e("TAGG", map.get("SKILL_ID"));
        // In "edit" mode, ids are matched against "category_skill_id"; otherwise against
        // "skill_id". SKILL_LIST must be a JSON array of objects. A parse failure is only logged
        // and leaves the box unchecked. The list is applied on a row's first draw only; afterwards
        // the shared list holds the user's choice.
        if (map.put("DRAWN", "1") != null) {
            // drawn before
        } else if (map.get("SKILL_STAT").equals("edit")) {


            try {
                JSONArray jarry = new JSONArray(SKILL_LIST);
                for (int i = 0; i < jarry.length(); i++) {

                    String seskill = jarry.getJSONObject(i).getString("category_skill_id");
                    Log.e("TAGGS", seskill);
                    if (map.get("SKILL_ID").equals(seskill)) {
                        // This fires the listener above, which records the id in the shared list.
                        // Example: SKILL_ID "12" and a SKILL_LIST object whose category_skill_id
                        // is "12" check the box and add 12.
                        holder.subskill.setChecked(true);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();



            }

        } else {

            try {
                JSONArray jarry = new JSONArray(SKILL_LIST);
                for (int i = 0; i < jarry.length(); i++) {

                    // Outside edit mode the match uses the "skill_id" field; getString throws
                    // JSONException when that field is missing, which ends the loop for the
                    // remaining entries.
                    String seskill = jarry.getJSONObject(i).getString("skill_id");
                    if (map.get("SKILL_ID").equals(seskill)) {
                        holder.subskill.setChecked(true);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return convertView;
    }

    public class ViewHolder {
        CheckBox subskill;
    }
}
