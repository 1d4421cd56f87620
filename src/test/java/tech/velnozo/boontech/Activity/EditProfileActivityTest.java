/*
 * Robolectric tests of the edit profile screen against the stub server. Each test creates and
 * signs in a new user, saves on one tab, and waits for a SweetAlert whose title names that tab. It
 * then checks the user's stored row and what a reopened screen shows. ShadowDialog.reset clears
 * the latest dialog before a save, so a title left from an earlier alert cannot satisfy the wait.
 * The helpers at the end read that title and set or read text fields.
 */
package tech.velnozo.boontech.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tech.velnozo.boontech.R;
import tech.velnozo.boontech.TestSupport;
import tech.velnozo.stubserver.StubServer;

/** Edit profile's three tabs: account details, account settings (email, password), mail notifications. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void namesSavedInAccountDetailsShowInTheDrawerAfterReopening() throws Exception {
        String id = TestSupport.newUser("Ada", "0");
        TestSupport.signedInAs(id, "ada");
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        // The first name appearing means the profile load has answered, so the form is filled
        // before it is edited.
        TestSupport.waitFor(() -> text(edit, R.id.fname).equals("Ada"));
        assertEquals("Kenya", text(edit, R.id.country));
        type(edit, R.id.lname, "Lovelace");
        type(edit, R.id.hourly_rate, "45");
        edit.findViewById(R.id.savedetails).performClick();
        // A successful save is signalled by an alert titled after the tab.
        TestSupport.waitFor(() -> "Account Details".equals(alertTitle()));

        JSONObject user = StubServer.store().find("users", "user_id", id);
        assertEquals("Lovelace", user.getString("lname"));
        assertEquals("45", user.getString("hourly_rate"));
        // A new screen must show the saved first and last names, joined by a space, in the drawer
        // header.
        EditProfileActivity again = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        NavigationView nav = again.findViewById(R.id.nav_view);
        assertEquals("Ada Lovelace", ((TextView) nav.getHeaderView(0).findViewById(R.id.menuname)).getText().toString());
    }

    @Test
    public void takenEmailAndWeakPasswordAreRefusedAndTheMailFlagsStay() throws Exception {
        String id = TestSupport.newUser("Tom", "0");
        // The email of a second user, used to trigger the duplicate check.
        String taken = StubServer.store().find("users", "user_id", TestSupport.newUser("Taken", "0")).getString("email");
        TestSupport.signedInAs(id, "tom");
        // bid_place_mail is set before the screen opens, to prove that saving settings leaves the
        // mail flags alone. The test reads this same object after each save, so it expects find to
        // return the store's own row.
        JSONObject user = StubServer.store().find("users", "user_id", id).put("bid_place_mail", "1");
        String own = user.getString("email");
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        edit.findViewById(R.id.tabSettings).performClick();
        // Lets the tab switch finish before its fields are typed into.
        shadowOf(Looper.getMainLooper()).idle();

        type(edit, R.id.settings_email, taken);
        // An email owned by another user is refused, and the stored email stays the user's own.
        save(edit, "Email Already Exist");
        assertEquals(own, user.getString("email"));

        type(edit, R.id.settings_email, own);
        type(edit, R.id.new_password, "weakpass");
        // A refused password leaves the stored password as it was.
        save(edit, "Invalid Password");
        assertEquals("Passw0rd!", user.getString("password"));

        type(edit, R.id.settings_email, "tom.new@example.com");
        type(edit, R.id.new_password, "Str0ng!pass");
        // A new email with an accepted password saves both, and the flag set earlier is still "1".
        save(edit, "Account Settings");
        assertEquals("tom.new@example.com", user.getString("email"));
        assertEquals("Str0ng!pass", user.getString("password"));
        assertEquals("1", user.getString("bid_place_mail"));
    }

    @Test
    public void notificationSwitchesPersist() throws Exception {
        String id = TestSupport.newUser("Nina", "0");
        TestSupport.signedInAs(id, "nina");
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        edit.findViewById(R.id.tabNotification).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Turns on two of the notification switches.
        edit.findViewById(R.id.bid_place_mail).performClick();
        edit.findViewById(R.id.proj_award_mail).performClick();
        edit.findViewById(R.id.savedet).performClick();
        TestSupport.waitFor(() -> "Notification Settings".equals(alertTitle()));
        // The proj_award_mail switch is stored in the award_mail column.
        assertEquals("1", StubServer.store().find("users", "user_id", id).getString("award_mail"));
        // After the save the screen must have released its orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, edit.getRequestedOrientation());

        EditProfileActivity again = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        again.findViewById(R.id.tabNotification).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((Switch) again.findViewById(R.id.bid_place_mail)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.proj_award_mail)).isChecked());
        // A switch that was not touched stays off after reopening.
        assertFalse(((Switch) again.findViewById(R.id.private_msg_mail)).isChecked());

        // Logout clears the preferences; signing in again brings the saved flags back.
        PreferenceManager.getDefaultSharedPreferences(again).edit().clear().commit();
        // Signs in again through SignupActivity with the stored email and the user's password, so
        // the preferences are filled from the server.
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        type(signup, R.id.email, StubServer.store().find("users", "user_id", id).getString("email"));
        type(signup, R.id.password, "Passw0rd!");
        signup.findViewById(R.id.signin).performClick();
        // The next activity starting means the sign-in answered.
        TestSupport.waitFor(() -> TestSupport.nextStarted(signup) != null);
        EditProfileActivity reopened = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        reopened.findViewById(R.id.tabNotification).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((Switch) reopened.findViewById(R.id.bid_place_mail)).isChecked());
        assertTrue(((Switch) reopened.findViewById(R.id.proj_award_mail)).isChecked());
        // Turns on one more switch, and the reset makes the wait below match only the new alert.
        reopened.findViewById(R.id.proj_accept_mail).performClick();
        ShadowDialog.reset();
        reopened.findViewById(R.id.savedet).performClick();
        TestSupport.waitFor(() -> "Notification Settings".equals(alertTitle()));
        JSONObject user = StubServer.store().find("users", "user_id", id);
        // Order is bid_place, private_message, award and accept: the two earlier flags survive
        // sign-in, the untouched one stays "0", and the new one is "1".
        assertEquals("1,0,1,1", String.join(",", user.getString("bid_place_mail"), user.getString("private_message_mail"),
                user.getString("award_mail"), user.getString("accept_mail")));
    }

    /**
     * Saves the settings tab and asserts the title of the alert that answers.
     */
    private static void save(EditProfileActivity edit, String expectedTitle) {
        ShadowDialog.reset();
        edit.findViewById(R.id.savesettings).performClick();
        TestSupport.waitFor(() -> alertTitle() != null);
        assertEquals(expectedTitle, alertTitle());
    }

    /**
     * Gives null when the latest dialog is not a SweetAlertDialog or there is none, so waitFor
     * keeps polling.
     */
    static String alertTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof SweetAlertDialog ? ((SweetAlertDialog) d).getTitleText() : null;
    }

    /**
     * Sets text directly, with no key events.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads the current text of a TextView or of a subclass such as EditText.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
