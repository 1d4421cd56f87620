/*
 * Calls the instance-ID service's token refresh directly and checks that the current token is
 * written to the private ah_firebase preferences under regId.
 */
package tech.velnozo.boontech.Service;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceIDServiceTest {

    @Test
    public void aRefreshedTokenIsStored() {
        // setupService creates the service before the callback runs on this thread.
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), RuntimeEnvironment.getApplication()
                .getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", null));
    }
}
