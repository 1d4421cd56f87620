package tech.velnozo.boontech.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import tech.velnozo.boontech.Fragment.AllBidFragment;
import tech.velnozo.boontech.Fragment.SortlistedBidFragment;
import tech.velnozo.boontech.R;

/**
 * The bids of one project (extra project_master_id) in two tabs: all bids
 * (AllBidFragment) and the shortlisted ones (SortlistedBidFragment). The fragments read the project
 * from this screen's intent.
 */
public class BidPlaceActivity extends AppCompatActivity {
    private Button tabAll, tabShort;
    /**
     * The tab showing now; clicking it again loads its list afresh.
     */
    private Button tab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_place);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tabAll = (Button) findViewById(R.id.tabAll);
        tabShort = (Button) findViewById(R.id.tabShort);
        tabAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(tabAll, tabShort, new AllBidFragment());
            }
        });
        tabShort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(tabShort, tabAll, new SortlistedBidFragment());
            }
        });
        tabAll.performClick();
    }

    private void show(Button selected, Button other, Fragment fragment) {
        tab = selected;
        selected.setTextColor(getColor(R.color.white));
        selected.setBackground(getDrawable(R.drawable.project_solid_button));
        other.setTextColor(getColor(R.color.black));
        other.setBackground(getDrawable(R.drawable.project_button));
        getSupportFragmentManager().beginTransaction().replace(R.id.viewpager, fragment).commitAllowingStateLoss();
    }

    /**
     * Called by BidAdapter after a bid was shortlisted or awarded: reloads the list shown.
     */
    public void bidUpdated() {
        tab.performClick();
    }
}
