/*
 * A RecyclerView adapter for project rows from a list of project maps. onCreateViewHolder inflates
 * project2list and the holder looks up its four TextViews once; onBindViewHolder then fills them
 * for a position and sets the tap that opens ProjectDetailsActivity with that project's
 * PROJECT_MASTER_ID.
 */
package tech.velnozo.boontech.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import tech.velnozo.boontech.Activity.ProjectDetailsActivity;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.R;

/**
 * Project rows of an employer's public profile (ProjectsFragment): name, budget, bids and post date.
 * A tap opens the project's details.
 */
public class project2adapter extends RecyclerView.Adapter<project2adapter.ViewHolder> {
    private Activity activity;
    /**
     * The list passed in is kept as given; this adapter only reads it.
     */
    private ArrayList<HashMap<String, String>> list;

    public project2adapter(Activity activity, ArrayList<HashMap<String, String>> data) {
        this.activity = activity;
        this.list = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for layout parameters, with attach false, because the RecyclerView
        // adds the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.project2list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Kept final so that the click listener below opens the project bound at this position.
        final HashMap<String, String> map = list.get(position);
        holder.project_name.setText(map.get(Constant.PROJECT_NAME));
        holder.bid_range.setText("$" + map.get("PROJECT_RANGE_FROM") + " - $" + map.get("PROJECT_RANGE_TO"));
        holder.no_bid.setText(map.get("PROJECT_NO_BID") + " Bids");
        // post_date is "yyyy-MM-dd HH:mm:ss"; the date part is shown.
        holder.post_date.setText("Posted " + map.get("PROJECT_POST_DATE").split(" ")[0]);
        // The listener is set again on each bind, so a reused holder never opens the project it
        // showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ProjectDetailsActivity.class);
                intent.putExtra("project_master_id", map.get(Constant.PROJECT_MASTER_ID));
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row's TextViews once per holder, so binding only sets text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView project_name, bid_range, no_bid, post_date;

        public ViewHolder(View itemView) {
            super(itemView);
            project_name = (TextView) itemView.findViewById(R.id.project_name);
            bid_range = (TextView) itemView.findViewById(R.id.bid_range);
            no_bid = (TextView) itemView.findViewById(R.id.no_bid);
            post_date = (TextView) itemView.findViewById(R.id.post_date);
        }
    }
}
