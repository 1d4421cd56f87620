/*
 * Shows clarification messages, one row per map, with the author's name, the message text, a
 * circular profile picture and a posting time. The private getDate turns the stored timestamp in
 * seconds into local date and time text for each row.
 */
package tech.velnozo.boontech.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import tech.velnozo.boontech.Helper.CircleTransform;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.R;

public class ClarificationAdapter extends BaseAdapter {
    Activity activity;
    public ArrayList<HashMap<String, String>> list;


    public ClarificationAdapter(Activity a, ArrayList<HashMap<String, String>> list) {
        this.activity = a;
        this.list = list;

    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        ImageView profile_pic;
        TextView date,clarification,user;



    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ClarificationAdapter.ViewHolder holder;
        final HashMap<String, String> map = list.get(position);
        // A new row view is inflated on every call, and the holder is not kept on the view.
        convertView = activity.getLayoutInflater().inflate(R.layout.clarificationlist, null);


        holder = new ClarificationAdapter.ViewHolder();


        holder.profile_pic = (ImageView) convertView.findViewById(R.id.profile_pic);
        holder.date = (TextView) convertView.findViewById(R.id.date);
        holder.clarification = (TextView) convertView.findViewById(R.id.clarification);
        holder.user = (TextView) convertView.findViewById(R.id.user);

        String date=map.get("DATE");


        holder.user.setText(map.get("USER_NAME"));
        holder.clarification.setText(map.get("CLARIFICATION"));
        // DATE must be Unix time in seconds as digits. A missing or non-numeric value throws here,
        // outside getDate's try block.
        holder.date.setText(getDate(Long.parseLong(date)));


        String profile_pic=map.get(Constant.PRO_IMG);
        // An empty picture name skips loading and keeps the image the layout provides.
        if(!profile_pic.isEmpty()){
            String URL = "https://app.example/profile_image/"+profile_pic;
            Picasso.with(activity)
                    .load(URL)
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.profile)
                    .error(R.drawable.profile)
                    .into(holder.profile_pic);
        }



        return convertView;
    }

    /**
     * Multiplies seconds by 1000 to get milliseconds, shifts by the zone offset, and formats as
     * UTC. Any exception yields an empty string. For example, 0 in a zone with no offset gives
     * "01-01-1970 12:00 AM".
     */
    private String getDate(long seconds) {

        try {
            Calendar cal = Calendar.getInstance(TimeZone.getDefault()); // get calendar instance.
            TimeZone tz = TimeZone.getDefault();
            cal.setTimeInMillis(seconds * 1000L); // convert timestamp to milliseconds
            // Moves the instant forward by the default zone's offset at that moment, e.g. 19800000
            // ms for a +05:30 zone. The formatter renders in UTC, so the text is the local time.
            cal.add(Calendar.MILLISECOND, tz.getOffset(cal.getTimeInMillis()));
            // hh is a 12-hour clock and aa adds the AM or PM marker in the default locale, so "12"
            // can mean midnight or noon.
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

            return formatter.format(cal.getTime());
        } catch (Exception e) {
            return "";
        }
    }



}
