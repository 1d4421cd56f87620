/*
 * Lists conversations, one HashMap per row, showing the user name, the project name, a clock time
 * and a profile picture. Tapping a row opens MessageDetailsInstantActivity with that row's
 * TO_USER_ID, PROJECT_ID and BID_ID as extras. A TO_USER_ID of "1" gets the admin icon and a
 * hidden project name. getDate turns DATE, given in Unix seconds, into a local 12-hour time.
 */
package tech.velnozo.boontech.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import tech.velnozo.boontech.Activity.MessageDetailsInstantActivity;
import tech.velnozo.boontech.Helper.CircleTransform;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.R;

public class MessageList extends BaseAdapter {

    Activity activity;
    public ArrayList<HashMap<String, String>> list;

    public MessageList(Activity activity, ArrayList<HashMap<String, String>> list) {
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
        LayoutInflater inflater = activity.getLayoutInflater();

        // Each call inflates a new row and ignores the recycled convertView.
        convertView = inflater.inflate(R.layout.message_list, null);

        ViewHolder holder = new ViewHolder();
        holder.msgDet=convertView.findViewById(R.id.msgDet);
        holder.profilePic=convertView.findViewById(R.id.profilePic);
        holder.date=convertView.findViewById(R.id.date);
        holder.userName=convertView.findViewById(R.id.userName);
        holder.projectName=convertView.findViewById(R.id.projectName);
        
        // The listener captures this row's map, so the extras come from the row that was bound
        // when the view was built.
        holder.msgDet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MessageDetailsInstantActivity.class);
                intent.putExtra("to_id", map.get("TO_USER_ID"));
                intent.putExtra("project_id", map.get("PROJECT_ID"));
                intent.putExtra("bid_id", map.get("BID_ID"));
                activity.startActivity(intent);
            }
        });

        // Only TO_USER_ID "1" takes this branch. Its project name is hidden, although it is still
        // set further down.
        if(map.get("TO_USER_ID").equals("1")){
            holder.projectName.setVisibility(View.GONE);
            holder.profilePic.setImageResource(R.drawable.admin);
        }else {
            holder.projectName.setVisibility(View.VISIBLE);
            String pic = map.get("PROFILE_PICTURE");
            // An empty PROFILE_PICTURE skips Picasso and leaves the layout's default image.
            if (!pic.isEmpty()) {
                String url = "https://app.example/profile_image/" + pic;
                Picasso.with(activity).load(url).transform(new CircleTransform()).placeholder(R.drawable.profile)
                        .error(R.drawable.profile).into(holder.profilePic);
            }
        }

        // DATE must parse as a long; non-numeric text throws here, before getDate's try block.
        holder.date.setText(getDate(Long.valueOf(map.get("DATE"))));
        holder.userName.setText(map.get("USER_NAME"));
        holder.projectName.setText(map.get(Constant.PROJECT_NAME));

        return convertView;
    }

    /**
     * Scales seconds to milliseconds, shifts the result by the default zone's offset and formats
     * it in UTC, which gives local time. For example, 0 in a UTC+5:30 zone gives "05:30 AM". Any
     * exception yields an empty string.
     */
    private String getDate(long time) {
        try {
            Calendar cal = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            cal.setTimeInMillis(time * 1000L);
            cal.add(Calendar.MILLISECOND, tz.getOffset(cal.getTimeInMillis()));
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String date = sdf.format(cal.getTime());
            return  date;
        } catch (Exception e) {
        }
        return "";
    }

    public class ViewHolder {
        TextView date, userName, projectName;
        ImageView profilePic;
        LinearLayout msgDet;
    }
}
