/*
 * Binds a list of project maps to rows of a list view, inflating a new row on each getView call.
 * Each row shows the name, description, employer name, bid range, rating, avatar, a Featured or
 * Urgent tag and the days left before expiry. Tapping the employer block opens the public profile
 * screen, and tapping the project block opens the details screen. Days left come from
 * getCountOfDays, which is fed today's date and the expiry date. A missing expiry is replaced by
 * the post date plus seven days.
 */
package tech.velnozo.boontech.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import tech.velnozo.boontech.Activity.ProjectDetailsActivity;
import tech.velnozo.boontech.Activity.PublicProfileEmployerActivity;
import tech.velnozo.boontech.Helper.CircleTransform;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.R;

public class ProjectList extends BaseAdapter {
    /**
     * Read at draw time, with each map holding one project keyed by upper-case field names;
     * getView reads its keys without null checks, so each key it uses must be present.
     */
    public ArrayList<HashMap<String, String>> list;
    Activity activity;



    public ProjectList(Activity activity, ArrayList<HashMap<String, String>> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {


        // Final so the click listeners below can capture this row's map and read its ids when
        // tapped.
        final HashMap<String, String> map = list.get(position);
        ProjectList.ViewHolder holder = new ProjectList.ViewHolder();

        // A new row is inflated on every call and convertView is not reused, so state such as a
        // hidden tag or a loaded avatar never carries over from another position.
        convertView = activity.getLayoutInflater().inflate(R.layout.project_list, null);

        holder.profDet = (LinearLayout) convertView.findViewById(R.id.profDet);
        holder.profDet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PublicProfileEmployerActivity.class);
                // The employer id is passed under the extra name "user_id".
                intent.putExtra("user_id", map.get("EMPLOYER_ID"));
                activity.startActivity(intent);
            }
        });
        holder.projDet = (LinearLayout) convertView.findViewById(R.id.projDet);
        holder.project_name = (TextView) convertView.findViewById(R.id.project_name);


        holder.bid_range = (TextView) convertView.findViewById(R.id.bid_range);
        holder.day_left = (TextView) convertView.findViewById(R.id.day_left);
        holder.project_desc = (TextView) convertView.findViewById(R.id.project_desc);
        holder.username = (TextView) convertView.findViewById(R.id.username);
        holder.rate = (TextView) convertView.findViewById(R.id.rate);
        holder.pro_status = (TextView) convertView.findViewById(R.id.pro_status);

        holder.profile_pic = (ImageView) convertView.findViewById(R.id.profile_pic);
        holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);

        holder.projDet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ProjectDetailsActivity.class);
                intent.putExtra("project_master_id", map.get(Constant.PROJECT_MASTER_ID));
                activity.startActivity(intent);
            }
        });

        holder.project_name.setText(map.get(Constant.PROJECT_NAME));
        holder.project_desc.setText(map.get("PROJECT_DESC"));
        holder.username.setText(map.get("USER_NAME"));
        // Shown as "from-to" with a plain hyphen, e.g. 100 and 500 give "100-500".
        holder.bid_range.setText(map.get("PROJECT_RANGE_FROM") + "-" + map.get("PROJECT_RANGE_TO"));
        // FREELANCER_RATING must hold a number; Float.parseFloat throws on text such as an empty
        // string.
        holder.ratingBar.setRating(Float.parseFloat(map.get("FREELANCER_RATING")));

        // PRO_IMG must be non-null; when it is empty nothing is loaded and the layout's own image
        // stays. Otherwise Picasso crops the image to a circle and shows the profile drawable
        // while loading or on error.
        if (!(map.get(Constant.PRO_IMG).isEmpty())) {
            String url = "https://project-market.example/profile_image/" + map.get(Constant.PRO_IMG);
            Picasso.with(activity).load(url)
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.profile)
                    .error(R.drawable.profile)
                    .into(holder.profile_pic);
        }

        String PRO_EXP_DATE = map.get("PROJECT_EXP_DATE");

        // An empty value and the text "null" both count as no expiry date.
        if (PRO_EXP_DATE.isEmpty() || PRO_EXP_DATE.equals("") || PRO_EXP_DATE.equals("null") ||PRO_EXP_DATE.equals(null)) {
            String dateStr = map.get("PROJECT_POST_DATE");

            SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();

            // If the post date fails to parse, the calendar keeps the current time, so the expiry
            // becomes seven days from now.
            try {
                // Setting the date to the given date
                c.setTime(curFormater.parse(dateStr));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Number of Days to add
            c.add(Calendar.DAY_OF_MONTH, 7);

            // Date after adding the days to the given date
            String newDate = curFormater.format(c.getTime());
            PRO_EXP_DATE = newDate;

        }
        final Calendar cal1 = Calendar.getInstance();

        // Builds today as year-month-day without zero padding, e.g. month index 2 plus 1 gives
        // "3"; parsing with "yyyy-MM-dd" still reads single digits because the hyphens separate
        // the fields.
        String date1 = cal1.get(Calendar.YEAR) + "-" + (cal1.get(Calendar.MONTH) + 1) + "-" + cal1.get(Calendar.DAY_OF_MONTH);


        // Since today is passed as the start date, the count runs from today to the expiry.
        long days_left = getCountOfDays(date1, PRO_EXP_DATE);

        // One day left gives "1 Day Left" and more gives "n Days Left"; zero, meaning expiry
        // today, and any negative count show Expired. Example: a project posted two days ago with
        // no expiry date expires five days ahead, so the row shows "5 Days Left".
        if (days_left > 0) {
            if (days_left > 1) {
                holder.day_left.setText(days_left + " Days Left");
            } else {
                holder.day_left.setText(days_left + " Day Left");
            }
        } else {
            holder.day_left.setText("Expired");

        }

        // Featured wins when both flags are "1", and both keys must be non-null; hiding the tag
        // cannot spill into other rows because each row is inflated anew.
        if (map.get("PROJECT_IS_FEATURE").equals("1")) {
            holder.pro_status.setText("Featured");
        } else if (map.get("PROJECT_IS_URGENT").equals("1")) {
            holder.pro_status.setText("Urgent");
        } else {
            holder.pro_status.setVisibility(View.GONE);
        }

        return convertView;
    }

    // Days from the later of the created date and today until the expire date
    public int getCountOfDays(String createdDateString, String expireDateString) {

        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd", Locale.getDefault());

        Date createdConvertedDate = null, expireCovertedDate = null, todayWithZeroTime = null;
        try {
            // Parse failures are only logged and leave the dates null, so both strings must be
            // parseable for the comparisons below to run.
            createdConvertedDate = dateFormat.parse(createdDateString);
            expireCovertedDate = dateFormat.parse(expireDateString);

            Date today = new Date();

            // Formatting and reparsing today drops the time of day, so today compares as midnight,
            // like the parsed dates.
            todayWithZeroTime = dateFormat.parse(dateFormat.format(today));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int cYear = 0, cMonth = 0, cDay = 0;

        // The start is the later of the created date and today; equal dates take the today branch,
        // which gives the same day.
        if (createdConvertedDate.after(todayWithZeroTime)) {
            Calendar cCal = Calendar.getInstance();
            cCal.setTime(createdConvertedDate);
            cYear = cCal.get(Calendar.YEAR);
            cMonth = cCal.get(Calendar.MONTH);
            cDay = cCal.get(Calendar.DAY_OF_MONTH);

        } else {
            Calendar cCal = Calendar.getInstance();
            cCal.setTime(todayWithZeroTime);
            cYear = cCal.get(Calendar.YEAR);
            cMonth = cCal.get(Calendar.MONTH);
            cDay = cCal.get(Calendar.DAY_OF_MONTH);
        }

        Calendar eCal = Calendar.getInstance();
        eCal.setTime(expireCovertedDate);

        int eYear = eCal.get(Calendar.YEAR);
        int eMonth = eCal.get(Calendar.MONTH);
        int eDay = eCal.get(Calendar.DAY_OF_MONTH);

        Calendar date1 = Calendar.getInstance();
        Calendar date2 = Calendar.getInstance();

        // clear() zeroes hours, minutes, seconds and milliseconds, so both calendars sit at
        // midnight in the default time zone.
        date1.clear();
        date1.set(cYear, cMonth, cDay);
        date2.clear();
        date2.set(eYear, eMonth, eDay);

        long diff = date2.getTimeInMillis() - date1.getTimeInMillis();

        // Both ends are midnights, so rounding gives whole days, also across a daylight-saving
        // change that makes the span an hour short or long.
        float dayCount = (float) diff / (24 * 60 * 60 * 1000);

        // Example: a start on the 10th and an expiry on the 15th give 5; an expiry before the
        // start gives a negative count.
        return Math.round(dayCount);
    }


    /**
     * Created per getView call and not stored on the row, so it only groups the looked-up views
     * for that one bind.
     */
    public class ViewHolder {
        TextView project_name, day_left, project_desc, bid_range, username, rate, pro_status;
        LinearLayout projDet, profDet;
        ImageView profile_pic;
        RatingBar ratingBar;
    }
}
