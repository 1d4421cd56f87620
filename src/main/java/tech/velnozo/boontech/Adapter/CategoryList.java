/*
 * Shows category rows from a full list and a filtered copy, Search, and every count, item and view
 * lookup reads the filtered copy. filter rebuilds Search with a case-insensitive name match and
 * tells the host BrowseCategoryActivity whether anything matched. Tapping a row stores the chosen
 * category's id and name in static Constant fields before opening SearchActivity.
 */
package tech.velnozo.boontech.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import tech.velnozo.boontech.Activity.BrowseCategoryActivity;
import tech.velnozo.boontech.Activity.SearchActivity;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.R;

public class CategoryList extends BaseAdapter {
    Activity activity;
    public ArrayList<HashMap<String, String>> list;
    /**
     * Holds the rows currently shown. It starts as a shallow copy of list, so later changes to
     * list show up only after the next filter call.
     */
    public ArrayList<HashMap<String, String>> Search = null;

    public CategoryList(Activity a, ArrayList<HashMap<String, String>> list) {
        this.activity = a;
        this.list = list;
        Search=new ArrayList<HashMap<String, String>>();
        Search.addAll(list);
    }

    public int getCount() {
        return Search.size();
    }

    public Object getItem(int position) {
        return Search.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        LinearLayout catDet;
        ImageView logo;
        TextView cat_name,cat_name1;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CategoryList.ViewHolder holder;
        final HashMap<String, String> map = Search.get(position);
        // A new row view is inflated on every call and convertView is not reused.
        convertView = activity.getLayoutInflater().inflate(R.layout.category_list, null);


        holder = new CategoryList.ViewHolder();

        holder.catDet = (LinearLayout) convertView.findViewById(R.id.catDet);

        holder.cat_name = (TextView) convertView.findViewById(R.id.cat_name);
        holder.cat_name1 = (TextView) convertView.findViewById(R.id.cat_name1);
        holder.logo = (ImageView) convertView.findViewById(R.id.logo);




        holder.cat_name.setText(map.get("CATEGORY_NAME"));
        holder.cat_name1.setText(map.get("CATEGORY_NAME"));

        holder.catDet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SearchActivity.class);
                // The choice reaches SearchActivity through static fields, not intent extras.
                // CATEGORY_ID must be integer text, or Integer.valueOf throws.
                Constant.PROJECT_CATEGORY_ID=Integer.valueOf(map.get("CATEGORY_ID"));
                Constant.PROJECT_CATEGORY_NAME=map.get("CATEGORY_NAME");
                activity.startActivity(intent);
            }
        });

        String url=map.get("IMAGE_NAME");
        // An empty IMAGE_NAME skips loading and leaves the logo as the layout sets it.
        if(!url.isEmpty()){
            String URL = "https://app.example/category_images/thumb/"+map.get("IMAGE_NAME");
            Picasso.with(activity)
                    .load(URL)
                    .placeholder(R.drawable.cat)
                    .error(R.drawable.cat)
                    .into(holder.logo);
        }

        return convertView;
    }


    /**
     * Matching is a substring test on the lower-cased CATEGORY_NAME in the default locale. For
     * example, "des" keeps "Web Design", and an empty string restores every row.
     */
    public void filter(String charText) {







        charText = charText.toLowerCase(Locale.getDefault());
        Search.clear();
        if (charText.length() == 0) {
            Search.addAll(list);
        } else {
            for (int i = 0; i < list.size(); i++) {
                Log.e("Search",list.get(i).toString());


                if (list.get(i).get("CATEGORY_NAME").toLowerCase(Locale.getDefault()).contains(charText)) {

                    Search.add(list.get(i));
                }
            }
        }
        // With matches, the view is refreshed and the host's hasCategory is called. With none,
        // only noCategory is called. The host must be BrowseCategoryActivity, or the cast throws.
        if (Search.size() > 0) {
            notifyDataSetChanged();
            ((BrowseCategoryActivity)activity).hasCategory();
        } else {

            ((BrowseCategoryActivity)activity).noCategory();
        }

    }




}
