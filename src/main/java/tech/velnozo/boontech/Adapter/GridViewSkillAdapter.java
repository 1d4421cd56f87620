/*
 * Lists chosen skills in a RecyclerView, one row per map, each showing SKILL_NAME with a remove
 * icon. Tapping the icon hands the row's SKILL_ID to SetupProfileActivity3.removeSkill. The
 * adapter keeps no selection of its own, and the host activity must be that class for the cast to
 * work.
 */
package tech.velnozo.boontech.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import tech.velnozo.boontech.Activity.SetupProfileActivity3;
import tech.velnozo.boontech.R;

public class GridViewSkillAdapter extends RecyclerView.Adapter<GridViewSkillAdapter.ProductVh> {

    Activity activity;
    public ArrayList<HashMap<String, String>> list;

    public GridViewSkillAdapter(Activity activity, ArrayList<HashMap<String, String>> list) {
        super();
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ProductVh onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params and leaves attaching it to the RecyclerView.
        return new ProductVh(LayoutInflater.from(parent.getContext()).inflate(R.layout.skill_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ProductVh holder, int position) {
        final HashMap<String, String> map = list.get(position);
        holder.title.setText(map.get("SKILL_NAME"));
        // Each bind sets a new listener that replaces the one from the holder's previous position,
        // so a recycled row removes the skill it now shows.
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SetupProfileActivity3) activity).removeSkill(map.get("SKILL_ID"));
            }
        });
    }

    /**
     * Finds title and remove once when the holder is created, so each bind only sets text and a
     * listener.
     */
    public static class ProductVh extends RecyclerView.ViewHolder {
        TextView title;
        ImageView remove;

        public ProductVh(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            remove = (ImageView) itemView.findViewById(R.id.remove);
        }
    }

}
