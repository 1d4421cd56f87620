/*
 * Shows withdrawal request maps as rows with a dollar amount, a due date and the status text as
 * received. WITH_DATE holds seconds since the epoch. getView scales it to milliseconds, and
 * getDate formats it as day-month-year.
 */
package tech.velnozo.boontech.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.R;

public class WithdrawalAdapter extends BaseAdapter{

    public ArrayList<HashMap<String, String>> list;
    Activity activity;
    public WithdrawalAdapter(Activity activity, ArrayList<HashMap<String, String>> list) {
        super();
        this.activity= activity;
        this.list=list;

    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        convertView = activity.getLayoutInflater().inflate(R.layout.withdrawallist, null);
        HashMap<String, String> map =list.get(i);
        ViewHolder holder=new ViewHolder();

        holder.amount=(TextView)convertView.findViewById(R.id.amount);
        holder.status=(TextView)convertView.findViewById(R.id.status);
        holder.due=(TextView)convertView.findViewById(R.id.due);

        // Converts seconds to milliseconds, e.g. 1000 seconds become 1,000,000 ms; a non-numeric
        // value throws here, outside getDate's try.
        long timestamp = Long.parseLong(map.get(Constant.WITH_DATE)) * 1000;
        holder.amount.setText("$ " + map.get(Constant.WITH_AMOUNT));
        holder.due.setText(getDate(timestamp));
        holder.status.setText(map.get(Constant.WITH_STATUS));


        return convertView;
    }

    private String getDate(long time) {
        String  stringDate = "";
        try {
            Date date = new Date(time);
            // No time zone is set, so the default zone applies and the shown day depends on the
            // device setting.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            stringDate = sdf.format(date);
        } catch (Exception e) {

            // Any failure while formatting shows "xx" in place of a date.
            stringDate="xx";
        }
        return stringDate;
    }

    public class ViewHolder {
        TextView amount,status,due;
    }
}
