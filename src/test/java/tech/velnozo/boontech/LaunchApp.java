/*
 * Opens one activity in Robolectric for inspection rather than to assert behaviour. launch takes
 * the class from the launcher intent unless the launch.activity property names another, and builds
 * it through setup. It then lets both looper time and wall time pass, so posted work and network
 * answers can complete. After that it walks the decor view tree with dump, printing each visible
 * view, and renders the same tree into a PNG with savePng. Native graphics mode is what makes draw
 * produce real pixels.
 */
package tech.velnozo.boontech;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Not a test: starts the stub server and the app's launcher activity (the manifest's MAIN/LAUNCHER) in
 * Robolectric, prints its visible view tree and saves a screenshot. Excluded from the normal run.
 * Run: mvn test -Prun   Options: -Dlaunch.activity=fully.qualified.Activity  -Dlaunch.seconds=N
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        TestSupport.startServer();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", intent);
        // The launcher intent is kept and only its target class is replaced, so its action and
        // categories still reach the chosen activity.
        String className = System.getProperty("launch.activity", intent.getComponent().getClassName());
        intent.setClassName(context, className);
        System.out.println("Launching " + className);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(className);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        long seconds = Long.getLong("launch.seconds", 1);
        // Each pass advances the paused main looper by 100 ms and also sleeps 100 ms for real, so
        // threads outside the looper get time; the default of 1 second gives 10 passes.
        for (long i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        View decor = activity.getWindow().getDecorView();
        dump(decor, "");
        File png = savePng(decor, "launch-" + cls.getSimpleName());
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    static File savePng(View view, String name) throws Exception {
        // Sized from the laid-out view; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored; the assert fails if compression
            // reports failure.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        return file;
    }

    private static void dump(View v, String indent) {
        // A hidden or gone view is skipped together with all of its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = v.getId() == View.NO_ID ? "" : " #" + safeName(v);
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // Bounds are printed as left and top relative to the parent, then width x height.
        System.out.println(indent + v.getClass().getSimpleName() + id + text
                + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String safeName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            // Ids that are not resources, such as generated ones, make getResourceEntryName throw,
            // so the raw id is printed in hex.
            return Integer.toHexString(v.getId());
        }
    }
}
