// Stands in for the phone's home screen: the start runner. It taps the app's launcher icon (the
// manifest's MAIN/LAUNCHER activity) with every stand-in in place, lets the app go its own way
// (Logo → Intro on a first launch → Logo → InitService → KeyPad), then prints the screen it
// reached with its visible texts and saves a screenshot to target/StartApp-<Screen>.png.
// Not named *Test, so the normal test run skips it; run it with
//   mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package standin;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "ko") // the phone is set up in Korea (StandIns), so it speaks Korean
public class StartApp {

    @Before public void setUp() { StandIns.setUp(); }
    @After public void tearDown() { StandIns.tearDown(); }

    @Test
    public void start() throws Exception {
        long t0 = System.currentTimeMillis();
        // Unlike a real home screen, the tap always starts a new launcher activity in a newly
        // reset process, because setUp clears the app's statics and the launch intent's flags are
        // ignored; an already running task is never brought back to the front.
        Activity screen = StandIns.launch();
        long ms = System.currentTimeMillis() - t0;

        StringBuilder out = new StringBuilder();
        out.append("\n==== WishCall started (").append(ms).append(" ms) ====\n");
        out.append("API server:      ").append(StandIns.api().url()).append('\n');
        out.append("Register server: ").append(StandIns.register().url()).append('\n');
        out.append("Started, in order:");
        for (Class<?> cls : StandIns.started()) {
            out.append(' ').append(cls.getSimpleName());
        }
        out.append('\n');
        out.append("Requests the app sent:\n");
        for (Map<String, String> fields : StandIns.api().received()) {
            out.append("  ").append(fields).append('\n');
        }
        for (Intent intent : StandIns.outsideIntents()) {
            out.append("Started outside the app: ").append(intent).append('\n');
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("Latest toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        if (screen == null) {
            out.append("No screen is open: the app closed itself.\n");
            System.out.println(out);
        }
        assertNotNull("the app left no screen open", screen);

        out.append("Screen reached: ").append(screen.getClass().getName()).append('\n');
        out.append("Visible texts:\n");
        for (String text : StandIns.visibleTexts(screen)) {
            out.append("  | ").append(text.replace("\n", "\n  | ")).append('\n');
        }
        File png = StandIns.screenshot(screen, "StartApp-" + screen.getClass().getSimpleName() + ".png");
        out.append("Screenshot: ").append(png.getAbsolutePath()).append('\n');
        System.out.println(out);
    }
}
