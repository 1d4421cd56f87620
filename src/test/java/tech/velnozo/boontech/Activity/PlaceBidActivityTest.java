/*
 * Checks that PlaceBidActivity's submit button refuses an empty or non-numeric bid amount or
 * number of days. Each refusal puts an error on the field at fault, and no progress dialog ever
 * opens.
 */
package tech.velnozo.boontech.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tech.velnozo.boontech.R;

@RunWith(RobolectricTestRunner.class)
public class PlaceBidActivityTest {

    @Test
    public void anEmptyOrNonNumericAmountOrDaysIsRefusedOnTheFieldAndNothingIsSent() {
        PlaceBidActivity activity = Robolectric.buildActivity(PlaceBidActivity.class, new Intent()
                .putExtra("flag", "p").putExtra("project_master_id", "1").putExtra("project_name", "Shop")).setup().get();
        EditText amount = activity.findViewById(R.id.amount);
        EditText days = activity.findViewById(R.id.days);
        // Each pair is {amount, days}: empty amount, a word for the amount, empty days, and a
        // phrase for the days, with the other field valid each time.
        for (String[] typed : new String[][] {{"", "7"}, {"ten", "7"}, {"150", ""}, {"150", "a week"}}) {
            amount.setText(typed[0]);
            days.setText(typed[1]);
            // Errors are cleared before each click, because an error left over from the previous
            // case would otherwise satisfy this case's assertion.
            amount.setError(null);
            days.setError(null);
            activity.findViewById(R.id.submit).performClick();
            // A field that is all digits was valid, so the other one must carry the error: {"150",
            // ""} expects it on days, {"ten", "7"} on amount.
            EditText wrong = typed[0].matches("[0-9]+") ? days : amount;
            assertEquals(wrong == amount ? "Valid bid amount is required" : "Valid number of days is required",
                    String.valueOf(wrong.getError()));
        }
        // the progress dialog opens only when a request is sent
        assertNull(ShadowDialog.getLatestDialog());
    }
}
