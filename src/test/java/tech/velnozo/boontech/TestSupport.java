package tech.velnozo.boontech;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import tech.velnozo.stubserver.StubServer;

/** Shared by the tests: the in-process stub server, waiting for responses, a signed-in user. */
public final class TestSupport {
    private static final AtomicInteger SERIAL = new AtomicInteger();

    private TestSupport() {
    }

    /** Starts the stub server on the port of SERVER_URL (once per JVM). */
    public static void startServer() {
        Context context = RuntimeEnvironment.getApplication();
        StubServer.start(Uri.parse(context.getString(R.string.SERVER_URL)).getPort());
    }

    /** Idles the main looper until the condition holds (the HTTP answer has been handled), at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.nanoTime() + 10_000_000_000L;
        boolean done = false;
        while (!done && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            done = condition.getAsBoolean();
            try {
                Thread.sleep(done ? 0 : 10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting", done);
    }

    /** Runs the steps while the stub server holds its answers, then lets them arrive and be handled. */
    public static void withAnswersHeld(Runnable steps) {
        synchronized (StubServer.store()) {
            steps.run();
        }
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Stores the preferences that sign-in stores, for tests that start behind the sign-in screen. */
    public static void signedInAs(String userId, String userName) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("user_id", userId).putString("user_name", userName)
                .putBoolean("is_loged_in", true).commit();
    }

    /** Adds a row (key, value, key, value, ...) to a table of the stub server's; returns its new id. */
    public static String row(String table, String idKey, String... keyValues) {
        try {
            JSONObject row = new JSONObject();
            for (int i = 0; i < keyValues.length; i += 2) {
                row.put(keyValues[i], keyValues[i + 1]);
            }
            return StubServer.store().insert(table, idKey, row);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A fresh user of the stub server's, so that a test depends on no other test's data; returns its user_id. */
    public static String newUser(String name, String walletBalance) {
        String unique = name + SERIAL.incrementAndGet() + "x" + System.nanoTime() % 100000;
        return row("users", "user_id", "user_name", unique, "email", unique + "@example.com",
                "password", "Passw0rd!", "fname", name, "lname", "Test", "profile_picture", "",
                "wallet_balance", walletBalance, "hourly_rate", "20", "country", "Kenya", "summary", "",
                "is_verified", "0", "reset_code", "");
    }

    /** The activity that the given one started last (null when none). */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
