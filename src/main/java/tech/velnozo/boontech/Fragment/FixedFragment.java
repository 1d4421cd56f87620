package tech.velnozo.boontech.Fragment;

import android.support.v4.app.Fragment;

public class FixedFragment extends Fragment {
    public void initdrop(String budgetList, String from, String to) {
    }
}
