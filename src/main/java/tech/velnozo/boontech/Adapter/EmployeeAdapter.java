/*
 * Binds a list of project maps to rows of myproject_list, one map per row, addressed by position.
 * getView builds a fresh row on each call, fills its texts from the map and wires two taps. A tap
 * on the row opens ProjectDetailsActivity and a tap on Edit opens HireActivity, both carrying the
 * map's PROJECT_MASTER_ID as project_master_id. FreelanceAdapter calls this getView and then
 * reshapes the same row, so a change to view ids here affects both lists.
 */
package tech.velnozo.boontech.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import tech.velnozo.boontech.Activity.HireActivity;
import tech.velnozo.boontech.Activity.ProjectDetailsActivity;
import tech.velnozo.boontech.Fragment.EmployeeFragment;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.R;

/**
 * The projects the user posted (EmployeeFragment's rows). A row opens the project; a draft or open
 * project has an Edit button that opens HireActivity on it.
 */
public class EmployeeAdapter extends BaseAdapter {
    // Project status "0" to "7".
    private static final String[] STATUS = {"Draft", "Bidding", "Closed", "Deleted", "Cancelled", "Awaiting", "Awarded", "Completed"};
    /**
     * Public, because the subclass reads rows from it by position; entries are read as they are
     * when each row is built.
     */
    public ArrayList<HashMap<String, String>> list;
    Activity activity;

    /**
     * Only activity and list are stored; the fragment argument is not kept.
     */
    public EmployeeAdapter(Activity activity, ArrayList<HashMap<String, String>> list, EmployeeFragment fragment) {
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
        // The id is the row position, so an id follows the position and not the project when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HashMap<String, String> map = list.get(position);
        // A new row is inflated on every call and the given convertView is not reused, so no state
        // from an earlier row carries over.
        convertView = activity.getLayoutInflater().inflate(R.layout.myproject_list, null);

        // This status text also decides Edit's visibility below. The regex matches exactly one
        // digit from 0 to 7, so "6" shows STATUS[6], "Awarded", while "10" or "x" is shown as it
        // stands.
        String status = map.get("PROJECT_STATUS");
        ((TextView) convertView.findViewById(R.id.project_name)).setText(map.get(Constant.PROJECT_NAME));
        ((TextView) convertView.findViewById(R.id.pro_status)).setText(status.matches("[0-7]") ? STATUS[Integer.parseInt(status)] : status);
        ((TextView) convertView.findViewById(R.id.project_desc)).setText(map.get("PROJECT_DESC"));
        ((TextView) convertView.findViewById(R.id.bid_range)).setText("$" + map.get("PROJECT_RANGE_FROM") + " - $" + map.get("PROJECT_RANGE_TO"));
        ((TextView) convertView.findViewById(R.id.no_bid)).setText(map.get("PROJECT_NO_BID") + " Bids");
        // Only the exact string "1" shows the sealed badge; any other value hides it.
        convertView.findViewById(R.id.sealed).setVisibility(map.get("PROJECT_IS_SEALED").equals("1") ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.post_date)).setText("Posted " + day(map.get("PROJECT_POST_DATE")));
        // A draft has no end date yet.
        String exp = map.get("PROJECT_EXP_DATE");
        ((TextView) convertView.findViewById(R.id.exp_date)).setText(exp.isEmpty() || exp.equals("null") ? "" : "Ends " + day(exp));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ProjectDetailsActivity.class);
                intent.putExtra("project_master_id", map.get(Constant.PROJECT_MASTER_ID));
                activity.startActivity(intent);
            }
        });

        View edit = convertView.findViewById(R.id.edit);
        // Edit shows only for status "0" (Draft) or "1" (Bidding); every other status hides it.
        edit.setVisibility(status.equals("0") || status.equals("1") ? View.VISIBLE : View.GONE);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, HireActivity.class);
                intent.putExtra("project_master_id", map.get(Constant.PROJECT_MASTER_ID));
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    // "yyyy-MM-dd HH:mm:ss" -> "yyyy-MM-dd"
    private static String day(String date) {
        // A 19-character "yyyy-MM-dd HH:mm:ss" value keeps its first 10 characters; a value of 10
        // characters or fewer, including "", is returned whole.
        return date.length() > 10 ? date.substring(0, 10) : date;
    }
}
