package tech.velnozo.boontech.Fragment;

import android.support.v4.app.Fragment;

public class AccountSettingsFragment extends Fragment {
}
