/*
 * Shows one SKILL_NAME per skill_cell view for a list of skill maps.
 */
package tech.velnozo.boontech.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.R;

/**
 * The skills of a project, one SKILL_NAME per cell of ProjectDetailsActivity's skill grid.
 */
public class SkillList extends BaseAdapter {
    Activity activity;
    /**
     * Read by position; the map's SKILL_NAME is the only key used.
     */
    public ArrayList<HashMap<String, String>> list;

    public SkillList(Activity activity, ArrayList<HashMap<String, String>> list) {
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
        // The id is the position, as in the other adapters.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each cell is inflated fresh and convertView is not reused.
        convertView = activity.getLayoutInflater().inflate(R.layout.skill_cell, null);
        TextView skill_name = (TextView) convertView.findViewById(R.id.skill_name);
        skill_name.setText(list.get(position).get(Constant.SKILL_NAME));
        return convertView;
    }
}
