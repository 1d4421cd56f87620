/*
 * Shows the same project rows as EmployeeAdapter with the employer's details added. getView lets
 * the parent inflate and fill the row and wire its taps, then hides Edit, shows the profDet block
 * and fills it with the employer's name, rating and picture. Tapping profDet opens
 * PublicProfileEmployerActivity for EMPLOYER_ID, while the rest of the row still opens the project
 * as the parent set it.
 */
package tech.velnozo.boontech.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import tech.velnozo.boontech.Activity.PublicProfileEmployerActivity;
import tech.velnozo.boontech.Helper.CircleTransform;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.R;

/**
 * The projects the user bid on or works on (FreelanceFragment's rows): the employer's row without
 * the Edit button, plus the employer's name, rating and picture, which open the employer's profile.
 */
public class FreelanceAdapter extends EmployeeAdapter {

    public FreelanceAdapter(Activity activity, ArrayList<HashMap<String, String>> list) {
        // No fragment is passed, and the parent stores only the activity and the list.
        super(activity, list, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HashMap<String, String> map = list.get(position);
        // The parent call must come first: it inflates the new row that all the views below are
        // looked up in.
        convertView = super.getView(position, convertView, parent);
        convertView.findViewById(R.id.edit).setVisibility(View.GONE);
        convertView.findViewById(R.id.profDet).setVisibility(View.VISIBLE);

        // If both FNAME and LNAME are empty, trimming leaves "" and USER_NAME is shown instead;
        // with only one of them set, the space between them is trimmed off.
        String name = (map.get("FNAME") + " " + map.get("LNAME")).trim();
        ((TextView) convertView.findViewById(R.id.username)).setText(name.isEmpty() ? map.get("USER_NAME") : name);
        ((RatingBar) convertView.findViewById(R.id.ratingBar)).setRating(Float.parseFloat(map.get("EMP_AVG_REVIEW")));
        // The picture is loaded only for a non-empty PROFILE_IMG, otherwise the layout's own image
        // stays. Picasso shows the profile drawable while loading and on failure, and
        // CircleTransform shapes the result.
        if (!map.get("PROFILE_IMG").isEmpty()) {
            Picasso.with(activity).load(Constant.PROFILE_PIC_URL + map.get("PROFILE_IMG"))
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.profile)
                    .error(R.drawable.profile)
                    .into((ImageView) convertView.findViewById(R.id.profile_pic));
        }

        // This listener is set on profDet itself, so a tap there opens the employer's profile
        // rather than the project.
        convertView.findViewById(R.id.profDet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PublicProfileEmployerActivity.class);
                intent.putExtra("user_id", map.get("EMPLOYER_ID"));
                activity.startActivity(intent);
            }
        });
        return convertView;
    }
}
