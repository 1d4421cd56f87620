/*
 * Drives the escrow flow end to end against the stub server that setUp starts and seeds: an
 * employer with a wallet of 200, a freelancer with 0, one project of the employer and a bid of 150
 * by the freelancer on it. Each test signs in as one party, builds the screens with Robolectric
 * and waits on their asynchronous loads with TestSupport.waitFor. It then taps rows and SweetAlert
 * confirm buttons and checks both what the screens show and what the stub store holds. The list,
 * confirm and cancelFirst helpers share the wait-then-tap steps, and results between screens are
 * handed back by hand because Robolectric does not deliver them.
 */
package tech.velnozo.boontech.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tech.velnozo.boontech.Activity.EditProfileActivityTest.alertTitle;
import static tech.velnozo.boontech.Activity.EditProfileActivityTest.text;
import static tech.velnozo.boontech.Activity.EditProfileActivityTest.type;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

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

/** Escrows: the employer funds and releases one (Out), the freelancer sees it (In) or cancels one. */
@RunWith(RobolectricTestRunner.class)
public class FinanceActivityTest {
    /**
     * Ids returned by TestSupport for the rows seeded in setUp, fresh for each test.
     */
    private String employer, freelancer, project;

    @Before
    public void setUp() {
        TestSupport.startServer();
        employer = TestSupport.newUser("Erin", "200");
        freelancer = TestSupport.newUser("Finn", "0");
        project = TestSupport.row("projects", "project_master_id", "user_id", employer,
                "project_name", "Shop logo", "status", "6");
        TestSupport.row("bids", "bid_id", "project_id", project, "user_id", freelancer, "bid_amount", "150", "status", "2");
    }

    @Test
    public void employerCreatesAndReleasesAnEscrowAndTheFreelancerIsPaid() throws Exception {
        TestSupport.signedInAs(employer, "erin");
        FinanceActivity finance = Robolectric.buildActivity(FinanceActivity.class).setup().get();
        finance.findViewById(R.id.create).performClick();
        Intent create = TestSupport.nextStarted(finance);
        CreateEscrowActivity escrow = Robolectric.buildActivity(CreateEscrowActivity.class, create).setup().get();
        Spinner projects = escrow.findViewById(R.id.project);
        // The project spinner is filled by an asynchronous request, so its selection is read only
        // after it has an adapter.
        TestSupport.waitFor(() -> projects.getAdapter() != null);
        assertEquals("Shop logo", projects.getSelectedItem());
        // A first try of 250 must be refused with an "Escrow Not Created" alert; the second try,
        // 150, the bid amount, goes through.
        type(escrow, R.id.amount, "250");
        type(escrow, R.id.description, "Logo drafts");
        escrow.findViewById(R.id.createescrow).performClick();
        TestSupport.waitFor(() -> "Escrow Not Created".equals(alertTitle()));
        type(escrow, R.id.amount, "150");
        escrow.findViewById(R.id.createescrow).performClick();
        confirm("Escrow Created");
        // Success finishes the create screen with RESULT_OK, and that code and intent are what the
        // next step passes on to the finance screen.
        assertEquals(Activity.RESULT_OK, shadowOf(escrow).getResultCode());

        // Robolectric does not pass a result from one built activity to another, so it is handed
        // to the finance screen here as if the create screen had returned.
        shadowOf(finance).receiveResult(create, Activity.RESULT_OK, shadowOf(escrow).getResultIntent());
        ListView out = list(finance, R.id.listviewFinanceOut, null);
        assertEquals(1, out.getAdapter().getCount());
        // Funding takes the escrow out of the employer's wallet: 200 - 150 = 50.
        assertEquals("$ 50", text(finance, R.id.wallet_balance));
        // getView builds the first row fresh; its Release tap asks for confirmation, which is
        // accepted next, and then the server's success alert is dismissed.
        out.getAdapter().getView(0, null, out).findViewById(R.id.release).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        confirm("Escrow Released");
        // Passing the old list makes the wait hold until the tab reload has put a new ListView in
        // place, so the status is read from reloaded data.
        ListView reloaded = list(finance, R.id.listviewFinanceOut, out);
        TextView status = reloaded.getAdapter().getView(0, null, reloaded).findViewById(R.id.escrow_status);
        assertEquals("Escrow Released", status.getText().toString());

        // The same stub store is now seen by the freelancer: the released escrow is on the In tab
        // and its 150 is in the wallet (0 + 150).
        TestSupport.signedInAs(freelancer, "finn");
        FinanceActivity mine = Robolectric.buildActivity(FinanceActivity.class).setup().get();
        ListView in = list(mine, R.id.listviewFinanceIn, null);
        assertEquals(1, in.getAdapter().getCount());
        assertEquals("$ 150", text(mine, R.id.wallet_balance));
        // The transactions of the signed-in freelancer hold one row, for the released payment.
        TransactionActivity transactions = Robolectric.buildActivity(TransactionActivity.class).setup().get();
        ListView rows = list(transactions, R.id.listviewTransaction, null);
        assertEquals(1, rows.getAdapter().getCount());
        TextView type = rows.getAdapter().getView(0, null, rows).findViewById(R.id.transtype);
        assertEquals("Fund Received in wallet from escrow", type.getText().toString());
    }

    @Test
    public void freelancerCancelsAnEscrowAndTheEmployerGetsTheMoneyBack() throws Exception {
        FinanceActivity finance = heldEscrowOpenedByTheFreelancer();
        // Cancels the escrow of 70 held for the freelancer and accepts the confirmation.
        ListView before = cancelFirst(finance);
        confirm("Escrow Cancelled");
        ListView in = list(finance, R.id.listviewFinanceIn, before);
        TextView status = in.getAdapter().getView(0, null, in).findViewById(R.id.escrow_status);
        assertEquals("Escrow Cancelled", status.getText().toString());
        // The cancelled amount returns to the employer: 200 + 70 = 270, and the employer's first
        // transaction row carries category "5".
        assertEquals("270", StubServer.store().find("users", "user_id", employer).getString("wallet_balance"));
        assertEquals("5", StubServer.store().where("transactions", "user_id", employer).get(0).getString("category"));
    }

    @Test
    public void cancellingAnEscrowTheEmployerReleasedMeanwhileIsRefused() throws Exception {
        FinanceActivity finance = heldEscrowOpenedByTheFreelancer();
        // The list is loaded first so that its row still offers Cancel when the store is changed
        // under it.
        list(finance, R.id.listviewFinanceIn, null);
        // the employer releases it while the freelancer's list still offers Cancel
        StubServer.store().find("escrows", "employer_id", employer).put("escrow_status", "2");
        cancelFirst(finance);
        TestSupport.waitFor(() -> "Escrow Already Released".equals(alertTitle()));
        // A refused cancel leaves the employer's wallet at 200.
        assertEquals("200", StubServer.store().find("users", "user_id", employer).getString("wallet_balance"));
    }

    /** An escrow of 70 held for the freelancer, whose finance screen is opened. */
    private FinanceActivity heldEscrowOpenedByTheFreelancer() {
        // The escrow row is seeded before the freelancer signs in and the screen is built, so the
        // first load of the screen already includes it.
        TestSupport.row("escrows", "escrow_id", "project_id", project, "employer_id", employer,
                "freelancer_id", freelancer, "bid_proposal_id", "", "amount", "70",
                "escrow_description", "Drafts", "escrow_status", "1");
        TestSupport.signedInAs(freelancer, "finn");
        return Robolectric.buildActivity(FinanceActivity.class).setup().get();
    }

    /**
     * Waits for the In list, taps Cancel on its first row and accepts the confirmation dialog; it
     * returns the list seen before the action so callers can wait for its replacement.
     */
    private static ListView cancelFirst(FinanceActivity finance) {
        ListView in = list(finance, R.id.listviewFinanceIn, null);
        in.getAdapter().getView(0, null, in).findViewById(R.id.cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        return in;
    }

    /** The list (another than `old`, after a tab reload) once its load has given it an adapter. */
    private static ListView list(Activity activity, int id, ListView old) {
        // With old null any loaded list passes; the view is looked up again on each check because
        // a reload may replace it.
        TestSupport.waitFor(() -> {
            ListView list = activity.findViewById(id);
            return list != null && list != old && list.getAdapter() != null;
        });
        return activity.findViewById(id);
    }

    /** Waits for the success dialog and taps its Okay. */
    private static void confirm(String title) {
        // Waiting for the title first makes sure the Okay tapped belongs to that alert and not to
        // an earlier dialog.
        TestSupport.waitFor(() -> title.equals(alertTitle()));
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }
}
