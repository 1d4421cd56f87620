/*
 * Fills a list of freelancer profiles, one row per map in list, and lets the user hire a
 * freelancer from a row. getView reads string fields from the row's map by fixed keys and treats
 * "", "null" and "NULL" as absent. For an absent field it either shows fallback text or hides the
 * view. The Hire button's listener captures the same map and opens HireActivity with the
 * freelancer's display name and id, so the name passed on matches the one shown.
 */
package tech.velnozo.boontech.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import tech.velnozo.boontech.Activity.HireActivity;
import tech.velnozo.boontech.Helper.CircleTransform;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.R;

public class FreelancerDirectoryAdapter extends BaseAdapter {

    /**
     * Each map is one freelancer. The values that getView tests with equals or isEmpty, or parses,
     * must be non-null, because a missing key throws from getView.
     */
    public ArrayList<HashMap<String, String>> list;
    Activity activity;

    public FreelancerDirectoryAdapter(Activity activity, ArrayList<HashMap<String, String>> list) {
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
        // The row id is just the position, so ids change whenever the list order changes.
        return position;
    }

    /**
     * Holds the row's child views after lookup; getView makes a new holder for each row it
     * inflates.
     */
    public class ViewHolder {
        ImageView profile_pic;
        TextView username, amt, country, skills, description;
        RatingBar ratingBar;
        Button hire;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final HashMap<String, String> map = list.get(position);

        LayoutInflater inflater = activity.getLayoutInflater();

            // Each call inflates a new row and does not read convertView, so every field below is
            // set from scratch and nothing from another position carries over.
            convertView = inflater.inflate(R.layout.freelancerdirectorylist, null);
            holder = new ViewHolder();

            holder.profile_pic = (ImageView) convertView.findViewById(R.id.profile_pic);
            holder.username = (TextView) convertView.findViewById(R.id.username);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
            holder.amt = (TextView) convertView.findViewById(R.id.amt);
            holder.country = (TextView) convertView.findViewById(R.id.country);
            holder.skills = (TextView) convertView.findViewById(R.id.skills);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.hire = (Button) convertView.findViewById(R.id.hire);


            // Uses the full name when either part holds a real value. For example, FNAME "Ana"
            // with LNAME "" takes this branch and shows "Ana ", while both parts "" or "null" fall
            // back to USER_NAME.
            if ((!map.get("FNAME").equals("") && !map.get("FNAME").equals("null") && !map.get("FNAME").equals("NULL")) || (!map.get("LNAME").equals("") && !map.get("LNAME").equals("null") && !map.get("LNAME").equals("NULL"))) {
                holder.username.setText(map.get("FNAME") + " " + map.get("LNAME"));
                // The listener reads the final map captured here, so when it runs later it still
                // sends this row's name and Constant.FREELANCER_ID value.
                holder.hire.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, HireActivity.class);
                        intent.putExtra("project_master_id", "");
                        intent.putExtra("hire", "yes");
                        intent.putExtra("freelancer_name", map.get("FNAME") + " " + map.get("LNAME"));
                        intent.putExtra("freelancer_id", map.get(Constant.FREELANCER_ID));
                        activity.startActivity(intent);
                    }
                });
            } else {
                holder.username.setText(map.get("USER_NAME"));
                holder.hire.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, HireActivity.class);
                        intent.putExtra("project_master_id", "");
                        intent.putExtra("hire", "yes");
                        intent.putExtra("freelancer_name", map.get("USER_NAME"));
                        intent.putExtra("freelancer_id", map.get(Constant.FREELANCER_ID));
                        activity.startActivity(intent);
                    }
                });
            }

            // Only a non-empty image name starts a load; otherwise the ImageView keeps what the
            // layout gives it. The profile drawable covers both the wait and a failed load, and
            // the result goes through CircleTransform.
            if (!map.get(Constant.PRO_IMG).isEmpty()) {
                String url = "https://app.example/profile_image/" + map.get(Constant.PRO_IMG);
                Picasso.with(activity)
                        .load(url)
                        .transform(new CircleTransform())
                        .placeholder(R.drawable.profile)
                        .error(R.drawable.profile)
                        .into(holder.profile_pic);
            }

            // parseFloat throws NumberFormatException for text such as "" or "null", so the rating
            // must be numeric text; for example, "4.5" gives setRating(4.5f).
            holder.ratingBar.setRating(Float.parseFloat(map.get("FREELANCER_RATING")));
            holder.amt.setText(map.get("HOURLYRATE"));
            holder.country.setText(map.get("COUNTRY_ID"));
            // An absent summary sets the view to GONE, so it takes no space in the row instead of
            // leaving a blank line.
            if (!map.get("BASIC_SUMMERY").equals("") && !map.get("BASIC_SUMMERY").equals("null") && !map.get("BASIC_SUMMERY").equals("NULL")) {
                holder.description.setText(map.get("BASIC_SUMMERY"));
            } else {
                holder.description.setVisibility(View.GONE);
            }
            // "NO_SKILL" is handled like an empty list and replaced by the fixed text.
            if (!map.get("SKILL_LIST").equals("") && !map.get("SKILL_LIST").equals("null") && !map.get("SKILL_LIST").equals("NULL") && !map.get("SKILL_LIST").equals("NO_SKILL")) {
                holder.skills.setText(map.get("SKILL_LIST"));
            } else {
                holder.skills.setText("No Skill Provided");
            }

        return convertView;
    }
}
