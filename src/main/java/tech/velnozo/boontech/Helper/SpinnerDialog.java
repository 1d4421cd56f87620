/*
 * Shows a searchable, non-cancelable list dialog of skills built from maps keyed STATUS,
 * SKILL_NAME and SKILL_ID, and reports the picked name and numeric id to a bound
 * OnSpinerItemClick. Constructors only store the items, titles and animation style.
 * bindOnSpinerListener must run before the user taps a row, and each showSpinerDialog call builds
 * a fresh dialog and replaces the one held in alertDialog. Only names reach the adapter, so a tap
 * maps the shown text back to its id by scanning all items.
 */
package tech.velnozo.boontech.Helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import tech.velnozo.boontech.R;

public class SpinnerDialog {
    Activity context;
    /**
     * closeTitle stays Close unless a constructor passes its own.
     */
    String dTitle,closeTitle="Close";
    ArrayList<HashMap<String,String>> items;
    OnSpinerItemClick onSpinerItemClick;
    AlertDialog alertDialog;
    /**
     * style stays 0 when a constructor without animationStyle is used; pos keeps the last resolved
     * id between taps.
     */
    int style,pos;
    public SpinnerDialog(Activity context, ArrayList<HashMap<String,String>> items, String dialogTitle){
        this.items=items;
        this.context=context;
        dTitle=dialogTitle;
    }
    public SpinnerDialog(Activity context, ArrayList<HashMap<String,String>> items, String dialogTitle, int animationStyle){
        this.items=items;
        this.context=context;
        dTitle=dialogTitle;
        this.style=animationStyle;
    }
    public SpinnerDialog(Activity context, ArrayList<HashMap<String,String>> items, String dialogTitle, int animationStyle, String closeTitle){
        this.items=items;
        this.context=context;
        dTitle=dialogTitle;
        this.style=animationStyle;
        this.closeTitle=closeTitle;
    }
    public SpinnerDialog(Activity context, ArrayList<HashMap<String,String>> items, String dialogTitle, String closeTitle){
        this.items=items;
        this.context=context;
        dTitle=dialogTitle;
        this.closeTitle=closeTitle;
    }
    public void bindOnSpinerListener(OnSpinerItemClick onSpinerItemClick1){
        onSpinerItemClick=onSpinerItemClick1;
    }



    public void showSpinerDialog(){
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        View v=context.getLayoutInflater().inflate(R.layout.dialog_layout,null);
        TextView rippleViewClose= (TextView) v.findViewById(R.id.close);
        TextView title= (TextView) v.findViewById(R.id.spinerTitle);
        rippleViewClose.setText(closeTitle);
        title.setText(dTitle);
        ListView listView= (ListView) v.findViewById(R.id.list);
        final EditText searchBox= (EditText) v.findViewById(R.id.searchBox);
        final ArrayList<String> arr=new ArrayList<String>();
        // only active skills are listed
        for(int i=0;i<items.size();i++) {
            Log.e("ITEM",items.get(i).get("STATUS"));
            // Each map needs a STATUS entry, or equals on null throws; an item whose STATUS is
            // anything other than the exact string 1 is left out of the list.
            if(items.get(i).get("STATUS").equals("1")) {
                arr.add(items.get(i).get("SKILL_NAME"));
            }
        }
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.items_view, arr);
        listView.setAdapter(adapter);
        adb.setView(v);
        alertDialog=adb.create();
        // Resizes the window when the keyboard opens for the search box, so the dialog shrinks
        // rather than being covered.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        alertDialog.getWindow().getAttributes().windowAnimations = style;
        // With cancel off, back presses and outside touches do nothing; the dialog closes only
        // through the close text or a pick.
        alertDialog.setCancelable(false);




        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The items_view row layout must contain a TextView with id text1, or t is null.
                TextView t = (TextView) v.findViewById(R.id.text1);
                // the list may be filtered, so the skill id is looked up by name
                for(int i=0;i<items.size();i++){
                    HashMap<String,String> map=items.get(i);
                    // There is no break, so the last case-insensitive match wins, and inactive
                    // items are matched too; for example, Java with id 4 followed by java with id
                    // 9 yields 9. With no match, pos keeps its previous value, which is 0 before
                    // any pick. parseInt throws if SKILL_ID is not an integer.
                    if(t.getText().toString().equalsIgnoreCase(map.get("SKILL_NAME"))) {
                        pos= Integer.parseInt(map.get("SKILL_ID"));
                    }
                }
                onSpinerItemClick.onClick(t.getText().toString(),pos);
                alertDialog.dismiss();
            }
        });

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // ArrayAdapter's filter runs asynchronously and keeps names with a word starting
                // with the typed text, ignoring case; an empty box restores every active name.
                adapter.getFilter().filter(searchBox.getText().toString());
            }
        });

        rippleViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }
}
