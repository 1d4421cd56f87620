/*
 * Checks that ForgotpassActivity validates the email field locally: each bad input gets an error
 * on the field, and no request, and so no progress dialog, is started.
 */
package tech.velnozo.boontech.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tech.velnozo.boontech.R;

@RunWith(RobolectricTestRunner.class)
public class ForgotpassActivityTest {

    @Test
    public void emptyOrMalformedEmailIsRefusedOnTheFieldAndNothingIsSent() {
        ForgotpassActivity activity = Robolectric.buildActivity(ForgotpassActivity.class).setup().get();
        EditText email = activity.findViewById(R.id.email);
        // An empty string, one with nothing after the @ and one with a space in place of the @.
        for (String text : new String[] {"", "frank@", "frank example.com"}) {
            email.setText(text);
            // Clearing the error first makes each assertion see only the error set by this click.
            email.setError(null);
            activity.findViewById(R.id.sendcode).performClick();
            assertEquals("Valid email is required", String.valueOf(email.getError()));
        }
        // the progress dialog opens only when a request is sent
        assertNull(ShadowDialog.getLatestDialog());
    }
}
