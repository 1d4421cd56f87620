/*
 * Shows four email-notification switches, seeded from default SharedPreferences, and sends their
 * states to the server when Save is pressed. Each switch is mirrored in a string field holding "1"
 * for on and "0" for off; toggling changes only that field, and nothing is stored locally until
 * the server answers. submitForm posts the flags with the stored user id and a resource secret key
 * as a JSON body through the Volley queue held by MySingleton. On a SUCCESS status the flags are
 * written back to preferences and a success alert appears; other statuses, unparsable replies and
 * request errors show warning or error alerts. A non-cancelable progress dialog and an orientation
 * lock cover the time between sending and the answer.
 */
package tech.velnozo.boontech.Fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tech.velnozo.boontech.Helper.MySingleton;
import tech.velnozo.boontech.R;

public class NotificationFragment extends Fragment {
    /**
     * Stored user id, read once in onCreateView with "0" when no id is stored, and sent unchanged
     * with every request.
     */
    private String user_id;
    /**
     * This field and the next three hold the switch states as "1" or "0". They are seeded from
     * preferences, overwritten by the switch listeners, read by submitForm, and saved back to
     * preferences only after a SUCCESS reply.
     */
    private String bidplace;
    private String privatemsg;
    private String projaward;
    private String projaccept;
    private Button savedet;

    /**
     * Progress dialog shared by showProgressDialog and hideProgressDialog; it stays null until the
     * first show and is replaced on every later show.
     */
    Dialog mDialog;
    private Switch bid_place_mail,private_msg_mail,proj_award_mail,proj_accept_mail;

    public NotificationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * Switches are seeded from preferences before their listeners are attached, so seeding fires
     * no listener; the flag fields already hold the stored values at that point.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_notification, container, false);


        bid_place_mail=(Switch)view.findViewById(R.id.bid_place_mail);
        private_msg_mail=(Switch)view.findViewById(R.id.private_msg_mail);
        proj_award_mail=(Switch)view.findViewById(R.id.proj_award_mail);
        proj_accept_mail=(Switch)view.findViewById(R.id.proj_accept_mail);

        savedet=(Button)view.findViewById(R.id.savedet);

        // Each click sends a new request, even while an earlier one is still pending.
        savedet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                submitForm();

            }
        });



        user_id = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("user_id", "0");


        // These preference keys are the same strings submitForm uses as request parameter names,
        // so a value saved after success is exactly what was sent.
        bidplace = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("bid_place_mail", "0");
        privatemsg = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("private_message_mail", "0");
        projaward = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("award_mail", "0");
        projaccept = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("accept_mail", "0");

        // Only the exact string "1" turns a switch on; the default "0", an empty string or any
        // other stored value leaves it off.
        if (bidplace.equals("1")) {
            bid_place_mail.setChecked(true);
        } else {
            bid_place_mail.setChecked(false);
        }
        if (privatemsg.equals("1")) {
            private_msg_mail.setChecked(true);
        } else {
            private_msg_mail.setChecked(false);
        }
        if (projaward.equals("1")) {
            proj_award_mail.setChecked(true);
        } else {
            proj_award_mail.setChecked(false);
        }
        if (projaccept.equals("1")) {
            proj_accept_mail.setChecked(true);
        } else {
            proj_accept_mail.setChecked(false);
        }


        // Updates only the in-memory flag; if the user leaves without saving, the next visit
        // reloads the last stored values and the toggle is lost.
        bid_place_mail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                if (b){
                    bidplace = "1";
                } else {
                    bidplace = "0";
                }
            }
        });

        private_msg_mail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    privatemsg = "1";
                } else {
                    privatemsg = "0";
                }
            }
        });

        proj_award_mail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    projaward = "1";
                } else {
                    projaward = "0";
                }
            }
        });

        proj_accept_mail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    projaccept = "1";
                } else {
                    projaccept = "0";
                }
            }
        });


        return view;
    }



    /**
     * Builds the request from the current flag fields rather than from the switches, so it relies
     * on the listeners having kept the two in step.
     */
    private void submitForm() {
        // The endpoint path is appended directly to the server URL resource, so that resource must
        // end with whatever separator the path needs.
        final   String url = getString(R.string.SERVER_URL)+"User/update_notification";
        final   String auth_key = getString(R.string.AUTH_KEY);

        Map<String, String> params = new HashMap<>();
        params.put("secret_key", auth_key);
        params.put("user_id",user_id);
        // The same endpoint also receives email and password keys; this screen always sends both
        // as empty strings.
        params.put("email", "");
        params.put("password", "");

        params.put("bid_place_mail",bidplace);
        params.put("private_message_mail",privatemsg);
        params.put("award_mail",projaward);
        params.put("accept_mail",projaccept);

        // The dialog is shown only while the activity is attached and not finishing, because
        // building a Dialog needs a live activity context.
        if (getActivity() != null && !getActivity().isFinishing()){
            showProgressDialog();
        }
        // new JSONObject(params) turns the map into the JSON body, one string property per entry.
        JsonObjectRequest jsonOblogin = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) return; // the screen was left before the answer
                        Log.e("Response", response.toString());
                        try {
                            if (getActivity() != null && !getActivity().isFinishing()){
                                hideProgressDialog();
                            }
                            // getString throws JSONException when "status" is absent or null,
                            // which sends control to the outer catch and its network-error alert.
                            String status = response.getString("status");
                            if (status.equals("SUCCESS")) {
                                Log.e("Response", response.toString());


                                // Four separate edits, each committed synchronously; an exception
                                // is only printed, and the success alert below still appears.
                                try {

                                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                                            .putString("bid_place_mail", bidplace)
                                            .commit();
                                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                                            .putString("private_message_mail", privatemsg)
                                            .commit();
                                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                                            .putString("award_mail", projaward)
                                            .commit();
                                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                                            .putString("accept_mail", projaccept)
                                            .commit();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The message is read after preferences are written, so a reply
                                // without "msg" lands in the outer catch and shows the
                                // network-error alert even though the new flags were already
                                // saved.
                                String msg = response.getString("msg");

                                if (getActivity() != null){
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                            .setTitleText("Notification Settings")
                                            .setContentText(msg)
                                            .setConfirmText("Okay")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismissWithAnimation();

                                                }
                                            })
                                            .show();
                                }

                            } else if (status.equals("EMAIL_EXIST"))
                            {
                                String msg = response.getString("msg");
                                if (getActivity() != null){
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText("Email Already Exist")
                                            .setContentText(msg)
                                            .setConfirmText("Okay")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismissWithAnimation();

                                                }
                                            })
                                            .show();
                                }

                            }else if (status.equals("INVALID_PASSWORD"))
                            {
                                String msg = response.getString("msg");
                                if (getActivity() != null){
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText("Invalid Password")
                                            .setContentText(msg)
                                            .setConfirmText("Okay")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismissWithAnimation();

                                                }
                                            })
                                            .show();
                                }
                            } else {
                                if (getActivity() != null){

                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("Network Error")
                                            .setContentText("Please check your your internet connection.")
                                            .setConfirmText("Settings")
                                            .setCancelText("Okay")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismissWithAnimation();
                                                    // Opens the system Settings screen with request code
                                                    // 1 after closing the alert.
                                                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                                }
                                            })
                                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismissWithAnimation();
                                                }
                                            })
                                            .show();
                                }
                            }
                        } catch (JSONException e) {
                            Log.e("Response", e.toString());
                            if (getActivity() != null){
                                if (!getActivity().isFinishing()){
                                    hideProgressDialog();
                                }
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Network Error")
                                        .setContentText("Please check your your internet connection.")
                                        .setConfirmText("Settings")
                                        .setCancelText("Okay")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                            }
                                        })
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                            }
                                        })
                                        .show();
                            }

                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return; // the screen was left before the answer
                if (getActivity() != null){
                    if (!getActivity().isFinishing()){
                        hideProgressDialog();
                    }
                    Log.e("Response", error.toString());
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Network Error")
                            .setContentText("Please check your your internet connection.")
                            .setConfirmText("Settings")
                            .setCancelText("Okay")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                                }
                            })
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                }
            }
        });

        // A 50-second initial timeout with up to three retries after the first attempt, each
        // retry's timeout scaled by the default backoff multiplier, so a silent server can keep
        // the progress dialog up for several minutes.
        jsonOblogin.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                3,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request is queued through the singleton with the activity as context, and the reply
        // arrives through the listeners above.
        MySingleton.getInstance(getActivity()).addToRequestQueue(jsonOblogin);
    }

    /**
     * Locks the activity to its current orientation so a rotation does not recreate it while the
     * request is pending. Only the two plain orientations are chosen, so a configuration that
     * reports neither portrait nor landscape is locked to landscape.
     */
    private void showProgressDialog() {

        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // A second Save before the first answer leaves no dialog behind.
        if (mDialog != null) mDialog.dismiss();
        // Non-cancelable, so the back key does not close it; only hideProgressDialog or a later
        // showProgressDialog dismisses it.
        mDialog = new Dialog(getActivity());
        mDialog.setCancelable(false);
        // A transparent window background leaves only the custom layout visible.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.custom_progress_dialog);
        mDialog.show();
    }

    /**
     * Called from the success, parse-failure and error paths, each time only while the activity is
     * attached and not finishing.
     */
    private void hideProgressDialog() {
        // Must follow a showProgressDialog call, because mDialog stays null until the first one.
        // Releases the orientation lock set in showProgressDialog.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mDialog.dismiss();
    }
}
