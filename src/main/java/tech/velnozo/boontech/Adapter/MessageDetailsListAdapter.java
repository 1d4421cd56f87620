/*
 * Renders one chat thread as a list of rows, each row a HashMap of string fields. The IS_OWN field
 * picks the own-message layout or the other-party layout. getView fills in the name, the HTML
 * message text, a clock time from getDate and an optional circular profile picture loaded by
 * Picasso. When a row has an attachment, its label queues a DownloadManager request on click, and
 * toLocalFileName builds the name the file is saved under in the public Downloads folder. The list
 * is kept by reference, so changes made through the public field or by the caller show up in
 * getCount and in the rows drawn afterwards.
 */
package tech.velnozo.boontech.Adapter;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import tech.velnozo.boontech.Helper.CircleTransform;
import tech.velnozo.boontech.R;

public class MessageDetailsListAdapter extends BaseAdapter {
    Activity activity;
    /**
     * Backing rows read by getCount, getItem and getView. This is the caller's list object, not a
     * copy.
     */
    public ArrayList<HashMap<String, String>> list;

    public MessageDetailsListAdapter(Activity activity, ArrayList<HashMap<String, String>> list) {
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
        // The id is simply the position, so an item's id changes when earlier rows are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        MessageDetailsListAdapter.ViewHolder holder=new MessageDetailsListAdapter.ViewHolder();
        // A new row is inflated on every call and the holder is never stored as a tag, so both
        // layouts' views are looked up every time.
        convertView = inflater.inflate(R.layout.messagedetailslist, null);
        holder.LayoutOther= convertView.findViewById(R.id.LayoutOther);
        holder.imageOther= convertView.findViewById(R.id.imageOther);
        holder.nameOther= convertView.findViewById(R.id.nameOther);
        holder.timeOther= convertView.findViewById(R.id.timeOther);
        holder.messageOther= convertView.findViewById(R.id.messageOther);

        holder.LayoutOwn= convertView.findViewById(R.id.LayoutOwn);
        holder.imageOwn= convertView.findViewById(R.id.imageOwn);
        holder.nameOwn= convertView.findViewById(R.id.nameOwn);
        holder.timeOwn= convertView.findViewById(R.id.timeOwn);
        holder.messageOwn= convertView.findViewById(R.id.messageOwn);

        holder.downloadOwn= convertView.findViewById(R.id.downloadOwn);
        holder.downloadOther= convertView.findViewById(R.id.downloadOther);

        HashMap<String, String> map = list.get(position);

        // Only the value "1" selects the own layout; any other value goes to the other-party
        // branch. Every row must carry IS_OWN, because equals is called on the value.
        if (map.get("IS_OWN").equals("1")){
            holder.LayoutOther.setVisibility(View.GONE);
            holder.LayoutOwn.setVisibility(View.VISIBLE);

            holder.nameOwn.setText(map.get("USER_NAME"));

            final String filename_orig = map.get("FILE_NAME_ORIG");
            final String filename = map.get("FILE_NAME");

            // An attachment is shown only when FILE_NAME_ORIG is neither empty nor the literal
            // text "null". The field must be present because isEmpty is called on it.
            if (!filename_orig.isEmpty() && !filename_orig.equals("null")){

                holder.downloadOwn.setText(filename_orig);
                holder.downloadOwn.setVisibility(View.VISIBLE);

                // The listener captures this row's two file names. FILE_NAME is appended to the
                // message_docs download path, and FILE_NAME_ORIG is used as the notification title
                // and, after cleaning, as the saved name.
                holder.downloadOwn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(activity,"Your file is downloading..",Toast.LENGTH_LONG).show();

                        String url = "https://app.example/message_docs/"+filename;

                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                        request.setDescription("Please wait..The file is downloading..");
                        request.setTitle(filename_orig);
                        // Passing the display name through toLocalFileName keeps the saved file
                        // directly under Downloads, for example "a/b.pdf" is saved as "a_b.pdf".
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, toLocalFileName(filename_orig));
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

                        // enqueue returns immediately; the system download service does the
                        // transfer and keeps a notification visible after it completes.
                        manager.enqueue(request);
                    }
                });

            }else {
                holder.downloadOwn.setVisibility(View.GONE);
            }

            // MESSAGE_TEXT is interpreted as HTML, so tags render and entities are decoded rather
            // than shown literally.
            holder.messageOwn.setText(Html.fromHtml(map.get("MESSAGE_TEXT")));
            // MESSAGE_DATE must be a decimal count of seconds. Long.valueOf throws here, outside
            // getDate's try block, if it is not.
            holder.timeOwn.setText(getDate(Long.valueOf(map.get("MESSAGE_DATE"))));

            String prfimage = map.get("PROFILE_PICTURE");
            // If PROFILE_PICTURE is empty, Picasso is skipped and the image view keeps whatever
            // the layout gives it. Otherwise the image is cropped to a circle, and the profile
            // drawable shows while loading and on error.
            if(!prfimage.isEmpty()){
                String url = "https://app.example/profile_image/" + prfimage;
                Picasso.with(activity).load(url).transform(new CircleTransform()).placeholder(R.drawable.profile)
                        .error(R.drawable.profile).into(holder.imageOwn);
            }

        }else {
            // Mirrors the own branch, filling the other-party views instead.
            holder.LayoutOther.setVisibility(View.VISIBLE);
            holder.LayoutOwn.setVisibility(View.GONE);

            holder.nameOther.setText(map.get("USER_NAME"));

            final String filename_orig = map.get("FILE_NAME_ORIG");
            final String filename = map.get("FILE_NAME");

            if (!filename_orig.isEmpty() && !filename_orig.equals("null")){

                holder.downloadOther.setText(filename_orig);
                holder.downloadOther.setVisibility(View.VISIBLE);

                holder.downloadOther.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(activity,"Your file is downloading..",Toast.LENGTH_LONG).show();

                        String url = "https://app.example/message_docs/"+filename;

                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                        request.setDescription("Please wait..The file is downloading..");
                        request.setTitle(filename_orig);
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, toLocalFileName(filename_orig));
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

                        manager.enqueue(request);
                    }
                });

            }else {
                holder.downloadOther.setVisibility(View.GONE);
            }

            holder.messageOther.setText(Html.fromHtml(map.get("MESSAGE_TEXT")));
            holder.timeOther.setText(getDate(Long.valueOf(map.get("MESSAGE_DATE"))));

            String prfimage = map.get("PROFILE_PICTURE");
            if(!prfimage.isEmpty()){
                String url = "https://app.example/profile_image/" + prfimage;
                Picasso.with(activity).load(url).transform(new CircleTransform()).placeholder(R.drawable.profile)
                        .error(R.drawable.profile).into(holder.imageOther);
            }

        }

        return convertView;
    }

    /**
     * Turns every forward or back slash into an underscore, then maps a name that is exactly "."
     * or ".." to "_" or "__". For example, "..\x" becomes ".._x", which is no longer a bare dot
     * name and so is left as is.
     */
    private static String toLocalFileName(String name) {
        String result = name.replace('/', '_').replace('\\', '_');
        if (result.equals(".") || result.equals("..")) {
            result = result.replace('.', '_');
        }
        return result;
    }

    /**
     * Formats Unix seconds as a 12-hour clock time with an AM/PM marker and drops the date. For
     * example, 0 seconds in a UTC zone gives "12:00 AM". Any exception gives an empty string.
     */
    private String getDate(long time) {
        try {
            Calendar cal = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            // The input is in seconds, so it is scaled to milliseconds before being set on the
            // calendar.
            cal.setTimeInMillis(time * 1000L);
            // Shifts the instant by the default zone's offset at that instant, for example
            // +19800000 ms in a UTC+5:30 zone, then formats in UTC, which gives the local time.
            cal.add(Calendar.MILLISECOND, tz.getOffset(cal.getTimeInMillis()));
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String date = sdf.format(cal.getTime());
            return  date;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Holds both layouts' views for one row; a fresh holder is built on each getView call.
     */
    public class ViewHolder {
        ImageView imageOwn, imageOther;
        TextView nameOwn, nameOther, messageOwn, messageOther, downloadOwn, downloadOther, timeOwn, timeOther;
        RelativeLayout LayoutOwn, LayoutOther;
    }
}
