/*
 * Robolectric check of the account screen's menu: on one screen with a signed-in user, each entry
 * view is clicked in turn and must start its own activity.
 */
package tech.velnozo.boontech.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tech.velnozo.boontech.R;
import tech.velnozo.boontech.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    @Test
    public void eachEntryOpensItsScreen() {
        TestSupport.signedInAs("2", "emma");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // Pairs of entry view id and the activity class its click must start. A new menu entry
        // needs a pair here to be covered.
        Object[][] entries = {
            {R.id.acc_edit_profile, EditProfileActivity.class}, {R.id.acc_my_skills, MySkillActivity.class},
            {R.id.acc_my_portfolio, MyPortfolioActivity.class}, {R.id.acc_verify_identity, VerifyIdentityActivity.class},
            {R.id.acc_finance, FinanceActivity.class}, {R.id.acc_transactions, TransactionActivity.class},
            {R.id.acc_withdrawals, WithdrawalRequestActivity.class},
            {R.id.acc_freelancers, FreelancerDiretoryActivity.class}, {R.id.acc_post_project, HireActivity.class},
        };
        for (Object[] entry : entries) {
            account.findViewById((Integer) entry[0]).performClick();
            // The launched intent's component class name is compared with the expected class's
            // name, and the intent must carry no extras at all.
            Intent next = TestSupport.nextStarted(account);
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            assertNull(next.getExtras());
        }
    }
}
