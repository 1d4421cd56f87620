/*
 * Loads the signed-in user's portfolio items with one POST and shows them either in a grid or in
 * an empty-state panel. onCreate wires the views and calls getPortfolio. getPortfolio locks the
 * orientation behind a progress dialog and sends the request. In each reply, error or
 * parse-failure path it dismisses the dialog first, then picks the grid, the empty state or the
 * network error dialog. reload runs the same load again, and each success builds a new adapter
 * over a fresh list. The network error's Okay button falls back to the empty state.
 */
package tech.velnozo.boontech.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.velnozo.boontech.Adapter.MyPortfolioAdapter;
import tech.velnozo.boontech.Helper.MySingleton;
import tech.velnozo.boontech.R;

/**
 * The signed-in user's portfolio (User/my_portfolio) in a grid; MyPortfolioAdapter deletes items and
 * calls noImages() when the last one is gone.
 */
public class MyPortfolioActivity extends AppCompatActivity {
    /**
     * Read once in onCreate; it is "0" when the preference was never stored, and it is sent as is.
     */
    private String user_id;
    private GridView portfolioGrid;
    private LinearLayout noContent;
    private ImageView back;
    /**
     * Replaced by every successful load, so a reload discards the previous list and any deletions
     * made through it.
     */
    private MyPortfolioAdapter adapter;
    /**
     * Created by each showProgressDialog and dismissed by hideProgressDialog, which relies on a
     * dialog already existing.
     */
    Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_portfolio);

        user_id = PreferenceManager.getDefaultSharedPreferences(this).getString("user_id", "0");
        portfolioGrid = (GridView) findViewById(R.id.portfolioGrid);
        noContent = (LinearLayout) findViewById(R.id.noContent);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The first load; reload repeats the same request.
        getPortfolio();
    }

    private void getPortfolio() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("secret_key", getString(R.string.AUTH_KEY));
        params.put("user_id", user_id);

        // The dialog is opened only while the activity is not finishing, to avoid attaching a
        // window to an activity that is closing; the listeners check the same thing before
        // dismissing it.
        if (!isFinishing()) {
            showProgressDialog();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                getString(R.string.SERVER_URL) + "User/my_portfolio", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (!isFinishing()) {
                                hideProgressDialog();
                            }
                            String status = response.getString("status");
                            if (status.equals("SUCCESS")) {
                                // Reading the field as a string and then parsing it accepts the
                                // portfolio either as a JSON array or as a string holding one,
                                // because org.json turns a non-string value into its JSON text.
                                JSONArray portfolio = new JSONArray(response.getString("portfolio"));
                                // Each item becomes a map under the keys TYPE, IMAGE_NAME and
                                // PORTFOLIO_ID, the form handed to the adapter; one missing field
                                // throws JSONException and sends the whole load to the error
                                // dialog.
                                ArrayList<HashMap<String, String>> list = new ArrayList<>();
                                for (int i = 0; i < portfolio.length(); i++) {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("TYPE", portfolio.getJSONObject(i).getString("type"));
                                    map.put("IMAGE_NAME", portfolio.getJSONObject(i).getString("image_name"));
                                    map.put("PORTFOLIO_ID", portfolio.getJSONObject(i).getString("portfolio_id"));
                                    list.add(map);
                                }
                                adapter = new MyPortfolioAdapter(MyPortfolioActivity.this, list);
                                portfolioGrid.setAdapter(adapter);
                                // An empty array still takes this branch and shows an empty grid;
                                // only the NO_DATA status switches to the empty state.
                                portfolioGrid.setVisibility(View.VISIBLE);
                                noContent.setVisibility(View.GONE);
                            } else if (status.equals("NO_DATA")) {
                                noImages();
                            } else {
                                showNetworkError();
                            }
                        } catch (JSONException e) {
                            if (!isFinishing()) {
                                hideProgressDialog();
                            }
                            showNetworkError();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isFinishing()) {
                    hideProgressDialog();
                }
                showNetworkError();
            }
        });
        // 50000 ms timeout for the first try and up to three retries, each with the timeout grown
        // by the default backoff multiplier.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(50000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley delivers both listeners on the main thread, so they can change the views
        // directly.
        MySingleton.getInstance(MyPortfolioActivity.this).addToRequestQueue(jsonObjReq);
    }

    /** The empty state: called on NO_DATA and by MyPortfolioAdapter when the last item is deleted. */
    public void noImages() {
        portfolioGrid.setVisibility(View.GONE);
        noContent.setVisibility(View.VISIBLE);
    }

    /**
     * The View parameter is unused; the signature is the one a layout android:onClick handler
     * needs.
     */
    public void reload(View v) {
        getPortfolio();
    }

    private void showNetworkError() {
        new SweetAlertDialog(MyPortfolioActivity.this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Network Error")
                .setContentText("Please check your your internet connection.")
                .setConfirmText("Settings")
                .setCancelText("Okay")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        // Opens the system settings screen so the user can turn a connection on;
                        // the request code is 1.
                        startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        // Okay leaves the screen in the empty state instead of on a blank or stale
                        // grid.
                        noImages();
                    }
                })
                .show();
    }

    private void showProgressDialog() {
        // Locks the current orientation so a rotation cannot recreate the activity while the
        // request and its dialog are in flight; hideProgressDialog releases the lock with
        // UNSPECIFIED.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        mDialog = new Dialog(this);
        // Not cancelable, so the user cannot dismiss it before the reply arrives; the transparent
        // background leaves only the custom layout visible.
        mDialog.setCancelable(false);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.custom_progress_dialog);
        mDialog.show();
    }

    private void hideProgressDialog() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mDialog.dismiss();
    }
}
