package tech.velnozo.boontech.Activity;

import android.support.v7.app.AppCompatActivity;

public class VerifyIdentityActivity extends AppCompatActivity {
}
