/*
 * Renders wallet transaction maps as rows, inflating a new row on each call. Each row shows the
 * direction, the date, a dollar amount, the purpose with the category name, and a description of
 * the transaction category. POST_DATE is read as seconds since the epoch, and getDate turns it
 * into a day-month-year string.
 */
package tech.velnozo.boontech.Adapter;

import android.app.Activity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.R;

public class TransactionAdapter extends BaseAdapter {
    public ArrayList<HashMap<String, String>> list;
    Activity activity;


    public TransactionAdapter(Activity activity, ArrayList<HashMap<String, String>> list) {
        super();
        this.activity = activity;
        this.list = list;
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

        convertView = activity.getLayoutInflater().inflate(R.layout.transactionlist, null);
        HashMap<String, String> map = list.get(i);

        ViewHolder holder = new ViewHolder();


        holder.datenum = (TextView) convertView.findViewById(R.id.datenum);
        holder.amountnum = (TextView) convertView.findViewById(R.id.amountnum);
        holder.purposetext = (TextView) convertView.findViewById(R.id.purposetext);
        holder.transtype = (TextView) convertView.findViewById(R.id.transtype);
        holder.status = (TextView) convertView.findViewById(R.id.status);


        // TYPE "1" shows Incoming and any other value, including empty, shows Outgoing; a missing
        // key throws.
        if (map.get("TYPE").equals("1")) {
            holder.status.setText("Incoming");
        } else {
            holder.status.setText("Outgoing");
        }

        String date=map.get("POST_DATE");
        Log.e("date1",date.toString());

        // POST_DATE must be a whole number of seconds; Long.parseLong throws here, outside
        // getDate's try, on text such as an empty string.
        holder.datenum.setText(getDate(Long.parseLong(date) ));
        holder.amountnum.setText("$ " + map.get("AMOUNT"));
        // Html.fromHtml turns the PURPOSE markup into styled text, but joining it with + converts
        // it to a plain String, so the text shows without its styling.
        holder.purposetext.setText(Html.fromHtml(map.get("PURPOSE"))+" "+map.get(Constant.PROJECT_CATEGORY_NAME));

        // Categories "1" to "6" each get fixed text; any other value leaves the view as the layout
        // inflated it.
        if (map.get("CATEGORY").equals("1")) {
            holder.transtype.setText("Fund brought to wallet from external source");
        } else if (map.get("CATEGORY").equals("2")) {

            holder.transtype.setText("Fund sent to escrow from wallet");
        } else
        if (map.get("CATEGORY").equals("3")) {
            holder.transtype.setText("Fund Received in wallet from escrow");
        } else if (map.get("CATEGORY").equals("4")) {
            holder.transtype.setText("Fund withdrawn to external source");
        }
        else if (map.get("CATEGORY").equals("5")) {
            holder.transtype.setText("Funds Received in wallet From Cancelled Escrow");
        }
        else if (map.get("CATEGORY").equals("6")) {
            holder.transtype.setText("Site Commission");
        }

        return convertView;
    }

    private String getDate(long time) {
        try {
            Calendar calendar = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            // Seconds times 1000 gives milliseconds, and the default zone's offset at that instant
            // is then added. Formatting the result in UTC yields the local calendar date. Example:
            // 22:00 UTC in a zone three hours ahead becomes 01:00, so the next day shows.
            calendar.setTimeInMillis(time * 1000);
            calendar.add(Calendar.MILLISECOND, tz.getOffset(calendar.getTimeInMillis()));
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String currentTime = sdf.format(calendar.getTime());
            return currentTime;
        } catch (Exception e) {
        }
        // Reached only when something in the try throws, and the row then shows an empty date.
        return "";
    }


    public class ViewHolder {
        private TextView datenum,amountnum,purposetext,transtype,status;


    }
}
