/*
 * Walks one fresh user through three screens in order. First, the withdrawal screen is opened
 * while the user is unverified; it shows an alert and finishes once that alert is confirmed. Next,
 * the identity screen submits an ID number and finishes on its success alert. Finally, a newly
 * built withdrawal screen shows the wallet balance, refuses an amount above it and accepts one
 * within it. The last checks read both the screen and the rows the stub server stored. The alert,
 * text and typing helpers are shared with EditProfileActivityTest.
 */
package tech.velnozo.boontech.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tech.velnozo.boontech.Activity.EditProfileActivityTest.alertTitle;
import static tech.velnozo.boontech.Activity.EditProfileActivityTest.text;
import static tech.velnozo.boontech.Activity.EditProfileActivityTest.type;

import android.widget.ListView;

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

/** Withdrawals need a verified identity; a request takes the amount from the wallet. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalRequestActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void unverifiedUserIsSentAwayVerifiesThenWithdrawsWithinTheBalance() throws Exception {
        // A balance of 100 makes 150 too much and leaves 60 after withdrawing 40.
        String id = TestSupport.newUser("Wes", "100");
        TestSupport.signedInAs(id, "wes");
        WithdrawalRequestActivity first = Robolectric.buildActivity(WithdrawalRequestActivity.class).setup().get();
        TestSupport.waitFor(() -> "Account Unverified".equals(alertTitle()));
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(first.isFinishing());

        VerifyIdentityActivity verify = Robolectric.buildActivity(VerifyIdentityActivity.class).setup().get();
        type(verify, R.id.id_number, "P1234567");
        verify.findViewById(R.id.verify).performClick();
        TestSupport.waitFor(() -> "Identity Verified".equals(alertTitle()));
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(verify.isFinishing());

        // A new instance, so the screen loads again after the verification instead of reusing the
        // finished one.
        WithdrawalRequestActivity withdraw = Robolectric.buildActivity(WithdrawalRequestActivity.class).setup().get();
        TestSupport.waitFor(() -> text(withdraw, R.id.wallet_balance).equals("$ 100"));
        type(withdraw, R.id.address, "0xAbC123");
        type(withdraw, R.id.amounts, "150");
        withdraw.findViewById(R.id.witdrawal).performClick();
        TestSupport.waitFor(() -> "Insufficient Balance".equals(alertTitle()));
        // Confirms the refusal, leaving the same screen open for the second amount.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

        type(withdraw, R.id.amounts, "40");
        withdraw.findViewById(R.id.witdrawal).performClick();
        TestSupport.waitFor(() -> "Successful".equals(alertTitle()));
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        ListView list = withdraw.findViewById(R.id.listviewWithdrawal);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        // One row: only the accepted request is listed.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("$ 60", text(withdraw, R.id.wallet_balance));
        JSONObject request = StubServer.store().where("withdrawals", "user_id", id).get(0);
        assertEquals("0xAbC123", request.getString("ether_addr"));
        assertEquals("4", StubServer.store().where("transactions", "user_id", id).get(0).getString("category"));
    }
}
