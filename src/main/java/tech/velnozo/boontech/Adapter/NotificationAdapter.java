/*
 * Lists notifications, each a HashMap, showing the notification text and its date reformatted to a
 * 12-hour clock. Tapping a row opens the screen its type points to: types "1" to "5" and "9" open
 * ProjectDetailsActivity with NOTIFICATION_REF as the project id, and type "6" opens
 * VerifyIdentityActivity. Every other type gets a listener that does nothing.
 */
package tech.velnozo.boontech.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import tech.velnozo.boontech.Activity.ProjectDetailsActivity;
import tech.velnozo.boontech.Activity.VerifyIdentityActivity;
import tech.velnozo.boontech.R;

public class NotificationAdapter extends BaseAdapter {
    Activity activity;
    public ArrayList<HashMap<String, String>> list;

    public NotificationAdapter(Activity activity, ArrayList<HashMap<String, String>> list) {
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
        ViewHolder holder=new ViewHolder();
        final LayoutInflater inflater = activity.getLayoutInflater();
        // A new row is inflated on every call; the recycled view is not reused.
        convertView = inflater.inflate(R.layout.notificationlist, null);
        holder.notiDet= convertView.findViewById(R.id.notiDet);
        holder.notification= convertView.findViewById(R.id.notification);
        holder.date= convertView.findViewById(R.id.date);

        final HashMap<String, String> map = list.get(position);

        holder.notification.setText(map.get("NOTIFICATION"));

        String date = map.get("DATE");

        // Reorders "yyyy-MM-dd HH:mm:ss", a 24-hour time, into "dd-MM-yyyy hh:mm a", a 12-hour one.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd-MM-yyyy hh:mm a");

        // Stays empty when DATE fails to parse, so the date view is left blank rather than showing
        // the raw text. For example, an hour of 14 in the input is shown as 02 with PM.
        String dateStr = "";
        try {
            // The HH pattern is read as 0 to 23 and written back out as hh 01 to 12 with an AM/PM
            // marker.
            Date d = simpleDateFormat.parse(date);
            dateStr = simpleDateFormat2.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.date.setText(dateStr);

        // Types are compared as exact text, so a value such as "01" or " 1" falls through to the
        // do-nothing listener. The field must be present because equals is called on it.
        final String notification_type = map.get("NOTIFICATION_TYPE");

        if(notification_type.equals("1") || notification_type.equals("2") || notification_type.equals("3") || notification_type.equals("4") || notification_type.equals("5") || notification_type.equals("9")){

            holder.notiDet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(activity, ProjectDetailsActivity.class);
                    // NOTIFICATION_REF is passed on unchanged as the project id for the details
                    // screen.
                    intent.putExtra("project_master_id", map.get("NOTIFICATION_REF"));
                    activity.startActivity(intent);

                }
            });
        }else if(notification_type.equals("6")){
            holder.notiDet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // No extras are sent; the verify screen opens with no reference to this
                    // notification.
                    Intent intent = new Intent(activity, VerifyIdentityActivity.class);
                    activity.startActivity(intent);

                }
            });
        }else {

            // Other types still get a listener, which leaves the row clickable but makes a tap do
            // nothing.
            holder.notiDet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        }


        return convertView;
    }

    public class ViewHolder {
        TextView notification, date;
        LinearLayout notiDet;
    }
}
