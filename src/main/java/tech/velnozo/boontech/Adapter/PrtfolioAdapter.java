/*
 * Shows portfolio images in a RecyclerView, one cell per map, loading each image by its IMAGE_NAME
 * with Picasso and falling back to a coming-soon picture. Tapping a cell opens a full-screen
 * dialog that loads the same image at full size. The dialog has a close button that dismisses it.
 */
package tech.velnozo.boontech.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import tech.velnozo.boontech.R;

public class PrtfolioAdapter extends RecyclerView.Adapter<PrtfolioAdapter.OrderVh> {
    public ArrayList<HashMap<String, String>> list;
    Activity activity;

    public PrtfolioAdapter(Activity activity, ArrayList<HashMap<String, String>> list) {
        super();
        this.activity = activity;
        this.list = list;
    }

    @Override
    public OrderVh onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the parent's layout params apply while RecyclerView
        // adds the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.portfoliogrid, parent, false);
        return new OrderVh(itemView);
    }

    @Override
    public void onBindViewHolder(OrderVh holder, int position) {
        final HashMap<String, String> map = list.get(position);


        // IMAGE_NAME must be non-null. When it is empty, the default image shows, and a load
        // still pending for a recycled view is cancelled.
        if (!(map.get("IMAGE_NAME").isEmpty())) {
            String url = "https://project-market.example/portfolio/" + map.get("IMAGE_NAME");
            Picasso.with(activity).load(url)
                    .placeholder(R.drawable.coming_soon)
                    .error(R.drawable.coming_soon)
                    .into(holder.image);

        } else {
            Picasso.with(activity).cancelRequest(holder.image);
            holder.image.setImageResource(R.drawable.coming_soon);
        }
        // The listener is replaced on every bind, so a recycled cell always opens the image of the
        // position it currently shows.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is built at tap time from the map captured when the cell was bound.
                String url = "https://project-market.example/portfolio/" + map.get("IMAGE_NAME");
                final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                dialog.setContentView(R.layout.frame_photo);
                final ImageView frameImage = (ImageView) dialog.findViewById(R.id.frameImage);
                ImageView close = (ImageView) dialog.findViewById(R.id.imageClose);
                // Set before show so the dialog opens and closes with the DialogAnimation style.
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                // Loads into the dialog's own image view, as a request separate from the cell's.
                Picasso.with(activity).load(url)
                        .placeholder(R.drawable.coming_soon)
                        .error(R.drawable.coming_soon)
                        .into(frameImage);
                AnimationUtils.loadAnimation(activity,
                        R.anim.slide_up_animation);
                dialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items instead of throwing.
        return (list == null) ? 0 : list.size();
    }

    /**
     * Looks up the image view once per created cell, and onBindViewHolder reuses it on every
     * rebind.
     */
    public static class OrderVh extends RecyclerView.ViewHolder {

        ImageView image;

        public OrderVh(View view) {
            super(view);

            image = (ImageView) view.findViewById(R.id.image);
        }
    }

}
