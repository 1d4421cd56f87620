package tech.velnozo.boontech.Activity;

import android.support.v7.app.AppCompatActivity;

public class MyPortfolioActivity extends AppCompatActivity {
    public void noImages() {
    }
}
