/*
 * Binds review maps to RecyclerView rows that show the review text, the author, the rating as both
 * text and a rating bar, and a circular avatar loaded with Picasso. OrderVh looks the views up
 * once per created row, and each bind refills them.
 */
package tech.velnozo.boontech.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import tech.velnozo.boontech.Helper.CircleTransform;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.R;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.OrderVh> {
    public ArrayList<HashMap<String, String>> list;
    Activity activity;
   String user_id;
    public ReviewAdapter(Activity activity, ArrayList<HashMap<String, String>> list) {
        super();
        this.activity = activity;
        this.list = list;
    }

    @Override
    public OrderVh onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the row takes the parent's layout params while
        // RecyclerView attaches it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.reviewlist, parent, false);
        return new OrderVh(itemView);
    }

    @Override
    public void onBindViewHolder(OrderVh holder, int position) {
        // The text setters show a missing value as empty, but the rating parse and the avatar
        // check below need their keys present.
        HashMap<String, String> map = list.get(position);

        holder.desc.setText(map.get("RVW_TXT"));
        holder.username.setText(map.get("FROM"));
        holder.rate.setText(map.get(Constant.RVW_RATE));
        // The same RVW_RATE string feeds the text and the bar; it must parse as a float, e.g.
        // "4.5" sets a rating of 4.5.
        holder.ratingBar.setRating(Float.parseFloat(map.get(Constant.RVW_RATE)));
        // PRO_PIC must be non-null. When it is empty, the default picture shows, and a load still
        // pending for a recycled view is cancelled.
        if (!(map.get("PRO_PIC").isEmpty())) {
            String url = "https://project-market.example/profile_image/" + map.get("PRO_PIC");
            Picasso.with(activity).load(url)
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.profile)
                    .error(R.drawable.profile)
                    .into(holder.image);

        } else {
            Picasso.with(activity).cancelRequest(holder.image);
            holder.image.setImageResource(R.drawable.profile);
        }


    }


    @Override
    public int getItemCount() {
        // A null list counts as zero items instead of throwing.
        return (list == null) ? 0 : list.size();
    }

    /**
     * Holds one row's views, found once in the constructor by the row layout's ids.
     */
    public static class OrderVh extends RecyclerView.ViewHolder {

        TextView username, desc, date, rate;
        RatingBar ratingBar;
        ImageView image;



        public OrderVh(View view) {
            super(view);


            desc = (TextView) view.findViewById(R.id.desc);
            username = (TextView) view.findViewById(R.id.username);
            rate = (TextView) view.findViewById(R.id.rate);
            ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            image = (ImageView) view.findViewById(R.id.image);


        }
    }

}
