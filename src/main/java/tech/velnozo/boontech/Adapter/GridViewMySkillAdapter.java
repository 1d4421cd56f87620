/*
 * Shows the skills in list as checkboxes and tracks the picked ids in the static list
 * Constant.SELECTED_USER_SERVICE_TYPE. getView sets each box from that list and attaches a
 * listener that adds or drops the skill id as the box changes. It then checks boxes for skills
 * found in the row's SKILL_LIST JSON. Names ticked that way collect in result and are handed to
 * MySkillActivity.skillname after each row is drawn, so the host must be a MySkillActivity.
 */
package tech.velnozo.boontech.Adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.velnozo.boontech.Activity.MySkillActivity;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.R;

public class GridViewMySkillAdapter extends BaseAdapter {

    public ArrayList<HashMap<String, String>> list;
    /**
     * Comma-terminated names of skills checked from SKILL_LIST, for example "Java,PHP,". It lives
     * as long as the adapter and is only appended to here, so it spans every row drawn so far.
     */
    StringBuilder result = new StringBuilder();
    Activity activity;

    public GridViewMySkillAdapter(Activity activity, ArrayList<HashMap<String, String>> list) {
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

    public class ViewHolder {
        CheckBox title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final HashMap<String, String> map = list.get(position);

        LayoutInflater inflater = activity.getLayoutInflater();

        convertView = inflater.inflate(R.layout.my_skill_list, null);
        holder = new ViewHolder();


        holder.title = (CheckBox) convertView.findViewById(R.id.title);
        holder.title.setText(map.get("SKILL_NAME"));
        // A row drawn again (the grid measures row 0 with an extra view) shows the current selection.
        holder.title.setChecked(Constant.SELECTED_USER_SERVICE_TYPE.contains(Integer.valueOf(map.get("SKILL_ID"))));

        // The listener is attached after the setChecked above, so that initial state leaves the
        // selection list alone. The later setChecked(true) calls in the JSON loops do fire it,
        // which adds those ids to the selection.
        holder.title.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Entries equal to this id are dropped before appending, so a repeated check
                    // event does not stack copies. Integer.valueOf needs SKILL_ID to be numeric
                    // text.
                    for (int i = 0; i < Constant.SELECTED_USER_SERVICE_TYPE.size(); i++) {
                        if (Integer.valueOf(map.get("SKILL_ID")).equals(Constant.SELECTED_USER_SERVICE_TYPE.get(i))) {
                            Constant.SELECTED_USER_SERVICE_TYPE.remove(i);
                        }
                    }
                    Constant.SELECTED_USER_SERVICE_TYPE.add(Integer.valueOf(map.get("SKILL_ID")));
                } else {
                    // Unchecking drops entries matching this id and adds nothing.
                    for (int i = 0; i < Constant.SELECTED_USER_SERVICE_TYPE.size(); i++) {
                        if (Integer.valueOf(map.get("SKILL_ID")).equals(Constant.SELECTED_USER_SERVICE_TYPE.get(i))) {
                            Constant.SELECTED_USER_SERVICE_TYPE.remove(i);
                        }
                    }
                }
            }
        });

        // SKILL_LIST is JSON array text of the skills already held; each row scans the whole array
        // for its own id.
        String skill_list = map.get("SKILL_LIST");

        Log.e("TAGG", map.get("SKILL_ID"));

        // In "edit" mode the entries carry the id under "category_skill_id"; any other SKILL_STAT
        // value reads "skill_id". A missing key or malformed text raises JSONException, which is
        // printed and leaves the rest of the array unread.
        if (map.get("SKILL_STAT").equals("edit")) {
            try {
                JSONArray jsonArray = new JSONArray(skill_list);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String skill_ID = jsonObject.getString("category_skill_id");
                    Log.e("TAGGS", skill_ID);
                    if (map.get("SKILL_ID").equals(skill_ID)) {
                        // The leading comma makes the test match whole names. With result
                        // "Java,PHP,", the check looks for ",PHP," in ",Java,PHP," and skips it,
                        // while "HP" does not match inside "PHP".
                        if (!("," + result).contains("," + map.get("SKILL_NAME") + ",")) {
                            holder.title.setChecked(true);
                            result.append(map.get("SKILL_NAME"));
                            result.append(",");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            try {
                JSONArray jsonArray = new JSONArray(skill_list);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String skill_ID = jsonObject.getString("skill_id");
                    if (map.get("SKILL_ID").equals(skill_ID)) {
                        if (!("," + result).contains("," + map.get("SKILL_NAME") + ",")) {
                            holder.title.setChecked(true);
                            result.append(map.get("SKILL_NAME"));
                            result.append(",");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        // Runs after every row once any name is collected, so skillname receives the full
        // accumulated string each time. The cast throws ClassCastException if the host is another
        // activity.
        if (result.length() > 0) {
            ((MySkillActivity) activity).skillname(result.toString());
        }

        return convertView;
    }
}
