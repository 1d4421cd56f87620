/*
 * Runs the start-screen flows against the stub server. Sign-in stores the user in the default
 * SharedPreferences and lands on MyProjectsActivity, and a refused sign-in stores nothing. Sign-up
 * continues through SetupProfileActivity3 and 4, and a password reset passes through
 * ForgotpassActivity, VerifyEmailActivity and ChangePasswordActivity. Logout clears the
 * preferences. Each step clicks in one activity, takes the intent it started through started(),
 * which polls until one appears, and builds the next activity from that intent. Dialogs are told
 * apart by their SweetAlert title text.
 */
package tech.velnozo.boontech.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

import tech.velnozo.boontech.R;
import tech.velnozo.boontech.TestSupport;
import tech.velnozo.stubserver.StubServer;

/** The start screen's jobs: sign in, sign up through the setup steps, reset a password, log out. */
@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {
    /**
     * The app's default preferences, where a sign-in is expected to store user_id, fname and
     * is_loged_in.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        TestSupport.startServer();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void signInLandsOnMyProjectsWithNameAndBalance() {
        // The second argument to newUser comes back as the wallet balance "$ 75.50". The user
        // signs in with "Passw0rd!", the password that newUser's users accept here.
        String userId = TestSupport.newUser("Sam", "75.50");
        Intent next = signIn(emailOf(userId), "Passw0rd!");

        assertEquals(MyProjectsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(userId, prefs.getString("user_id", null));
        assertEquals("Sam", prefs.getString("fname", null));
        assertTrue(prefs.getBoolean("is_loged_in", false));
        MyProjectsActivity projects = Robolectric.buildActivity(MyProjectsActivity.class, next).setup().get();
        assertEquals("Sam Test", text(projects, R.id.user_pro_name));
        assertEquals("$ 75.50", text(projects, R.id.wal_bal));
    }

    @Test
    public void wrongPasswordOrEmptyFieldShowsAMessageAndStoresNothing() {
        String email = emailOf(TestSupport.newUser("Wendy", "10"));
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        type(signup, R.id.email, email);
        // With only the email typed, the password field carries the error and no dialog appears,
        // so no request was sent.
        signup.findViewById(R.id.signin).performClick();
        assertEquals("Password is required", String.valueOf(((EditText) signup.findViewById(R.id.password)).getError()));
        assertNull(ShadowDialog.getLatestDialog());

        type(signup, R.id.password, "wrong-password");
        signup.findViewById(R.id.signin).performClick();
        TestSupport.waitFor(() -> alert() != null);
        assertEquals("Login Failed", alert().getTitleText());
        // A failed sign-in starts no activity and leaves user_id unset.
        assertNull(TestSupport.nextStarted(signup));
        assertFalse(prefs.contains("user_id"));
    }

    @Test
    public void newUserSignsUpPicksTwoSkillsAndReachesMyProjects() throws Exception {
        // The nanoTime suffix, at most six digits, keeps the user name from clashing with users
        // already in the store.
        String name = "newbie" + System.nanoTime() % 1000000;
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        signup.findViewById(R.id.goSignup).performClick();
        assertEquals(View.VISIBLE, signup.findViewById(R.id.signupForm).getVisibility());
        type(signup, R.id.user_name, name);
        type(signup, R.id.signup_email, name + "@example.com");
        type(signup, R.id.signup_password, "Passw0rd!");
        signup.findViewById(R.id.signup).performClick();
        // Sign-up goes straight to the skills step, and the new user's id must already be stored.
        Intent step3 = started(signup);
        assertEquals(SetupProfileActivity3.class.getName(), step3.getComponent().getClassName());
        JSONObject user = StubServer.store().find("users", "user_name", name);
        assertEquals(user.getString("user_id"), prefs.getString("user_id", null));

        List<JSONObject> categories = StubServer.store().table("categories");
        // The null row makes the server fail the skill fetch. The finally block removes it even if
        // the wait throws, so later fetches succeed.
        categories.add(null); // a bad row: the server fails the first skill fetch
        ActivityController<SetupProfileActivity3> step = Robolectric.buildActivity(SetupProfileActivity3.class, step3);
        try {
            step.setup();
            TestSupport.waitFor(() -> alert() != null && "Network Error".equals(alert().getTitleText()));
        } finally {
            categories.remove(null);
        }
        SetupProfileActivity3 setup = step.get();
        setup.reload(null); // the retry, with no grid to redraw yet
        TestSupport.waitFor(() -> ((android.support.v7.widget.RecyclerView) setup.findViewById(R.id.gridviewSkill)).getAdapter() != null);
        setup.reload(null); // a second reload lists each skill once
        // The skills are the categories that are not top level: all rows minus those with
        // parent_id "0". With 30 rows of which 6 are top level, items must reach 24 and not twice
        // that after two reloads.
        int skills = categories.size() - StubServer.store().where("categories", "parent_id", "0").size();
        TestSupport.waitFor(() -> setup.items.size() == skills && !setup.mDialog.isShowing());
        final View grid = setup.findViewById(R.id.gridviewSkill);
        TestSupport.waitFor(() -> ((android.support.v7.widget.RecyclerView) grid).getAdapter() != null);
        // Two picks, each taking the first row the picker offers, must store two user_skills rows
        // for the new user.
        pickFirstSkill(setup);
        pickFirstSkill(setup);
        setup.findViewById(R.id.next).performClick();
        Intent step4 = started(setup);
        assertEquals(SetupProfileActivity4.class.getName(), step4.getComponent().getClassName());
        assertEquals(2, StubServer.store().where("user_skills", "user_id", user.getString("user_id")).size());

        SetupProfileActivity4 last = Robolectric.buildActivity(SetupProfileActivity4.class, step4).setup().get();
        last.findViewById(R.id.finish).performClick();
        Intent projects = TestSupport.nextStarted(last);
        assertEquals(MyProjectsActivity.class.getName(), projects.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK drops the setup screens, so back does not return to them.
        assertTrue((projects.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCode() throws Exception {
        String userId = TestSupport.newUser("Rita", "0");
        String email = emailOf(userId);
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        signup.findViewById(R.id.forgotpass).performClick();
        ForgotpassActivity forgot = Robolectric.buildActivity(ForgotpassActivity.class, TestSupport.nextStarted(signup)).setup().get();
        type(forgot, R.id.email, email);
        forgot.findViewById(R.id.sendcode).performClick();
        VerifyEmailActivity verify = Robolectric.buildActivity(VerifyEmailActivity.class, started(forgot)).setup().get();

        // The reset code as stored by the server for this user.
        String code = StubServer.store().find("users", "user_id", userId).getString("reset_code");
        // A wrong code is made by changing the first character: a code starting with "1" becomes
        // "2…" and any other becomes "1…". For example, "1234" becomes "2234" and "5678" becomes
        // "1678", so the result always differs from the real code.
        type(verify, R.id.code, code.startsWith("1") ? "2" + code.substring(1) : "1" + code.substring(1));
        verify.findViewById(R.id.verify).performClick();
        TestSupport.waitFor(() -> alert() != null);
        assertEquals("Invalid Code", alert().getTitleText());
        assertNull(TestSupport.nextStarted(verify));

        type(verify, R.id.code, code);
        verify.findViewById(R.id.verify).performClick();
        // The correct code leads to ChangePasswordActivity, with the email and user id passed
        // along.
        Intent change = started(verify);
        assertEquals(email, change.getStringExtra("email"));
        assertEquals(userId, change.getStringExtra("user_id"));
        ChangePasswordActivity changer = Robolectric.buildActivity(ChangePasswordActivity.class, change).setup().get();
        type(changer, R.id.password, "N3w-Secret!");
        type(changer, R.id.conf_password, "N3w-Secret!");
        changer.findViewById(R.id.changepass).performClick();
        TestSupport.waitFor(() -> alert() != null && "Password Changed".equals(alert().getTitleText()));
        alert().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(SignupActivity.class.getName(), TestSupport.nextStarted(changer).getComponent().getClassName());

        // Forgets the dialogs recorded so far, so that alert() cannot return the earlier "Password
        // Changed" alert.
        ShadowDialog.reset();
        SignupActivity again = Robolectric.buildActivity(SignupActivity.class).setup().get();
        type(again, R.id.email, email);
        type(again, R.id.password, "Passw0rd!");
        again.findViewById(R.id.signin).performClick();
        TestSupport.waitFor(() -> alert() != null);
        // The old password is now refused, and the new one signs in.
        assertEquals("Login Failed", alert().getTitleText());
        assertEquals(MyProjectsActivity.class.getName(), signIn(email, "N3w-Secret!").getComponent().getClassName());
    }

    @Test
    public void logoutFromMyProjectsReturnsToSignInWithPreferencesCleared() {
        String userId = TestSupport.newUser("Leo", "5");
        TestSupport.signedInAs(userId, "Leo");
        MyProjectsActivity projects = Robolectric.buildActivity(MyProjectsActivity.class).setup().get();
        DrawerLayout drawer = projects.findViewById(R.id.drawer_layout);
        // Opens the drawer without animation so that the logout item can be clicked at once.
        drawer.openDrawer(projects.findViewById(R.id.nav_view), false);
        projects.findViewById(R.id.nav_logout).performClick();
        SweetAlertDialog confirm = null;
        // Other dialogs may have been shown, so the search is for the one titled "Confirm Logout";
        // if several match, the last one is kept.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof SweetAlertDialog && "Confirm Logout".equals(((SweetAlertDialog) d).getTitleText())) {
                confirm = (SweetAlertDialog) d;
            }
        }
        confirm.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Intent back = started(projects);
        assertEquals(SignupActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Logout must empty every stored preference, not only the user id.
        assertTrue(prefs.getAll().isEmpty());
    }

    private Intent signIn(String email, String password) {
        // Builds a fresh SignupActivity, signs in, and returns the intent it starts once the
        // server has answered.
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        type(signup, R.id.email, email);
        type(signup, R.id.password, password);
        signup.findViewById(R.id.signin).performClick();
        return started(signup);
    }

    /** Opens the skill picker and taps its first row (a skill not picked yet). */
    private static void pickFirstSkill(SetupProfileActivity3 setup) {
        setup.findViewById(R.id.typeSkill).performClick();
        // Tapping typeSkill shows the picker as the latest dialog, an AlertDialog with its list at
        // R.id.list.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = picker.findViewById(R.id.list);
        // Clicks row 0 with position 0 and id 0, using a freshly built view for the row.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    private static Intent started(Activity activity) {
        // A one-slot array, because the lambda can capture only an effectively final variable.
        // Once an intent is caught, the short-circuit stops any further calls to nextStarted.
        final Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> next[0] != null || (next[0] = TestSupport.nextStarted(activity)) != null);
        return next[0];
    }

    private static SweetAlertDialog alert() {
        // Returns null when the latest dialog is missing or is not a SweetAlertDialog, because
        // instanceof is false for null.
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof SweetAlertDialog ? (SweetAlertDialog) d : null;
    }

    private static String emailOf(String userId) {
        // optString gives an empty string when the user row has no email.
        return StubServer.store().find("users", "user_id", userId).optString("email");
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
