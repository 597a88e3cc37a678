/*
 * Checks that the splash screen, opened from the launch intent the manifest gives, shows its art
 * and opens HARRY_MainActivity at the 4000 ms mark and not before. A second test checks that
 * leaving before then opens nothing.
 */
package harry.bmd.equalizerfxbassbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The start command: the app's launcher activity, from the manifest, shows its art and opens the
 * home screen after 4000 ms.
 */
@RunWith(RobolectricTestRunner.class)
public class HARRY_SplashActivityTest {

    @Test
    public void launcherShowsArtThenOpensHome() throws InterruptedException {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HARRY_SplashActivity.class.getName(), launch.getComponent().getClassName());
        // Cleared first, so the value 1 asserted later can only come from the splash screen.
        HARRY_MyUtils.isFromScreen = 0;

        HARRY_SplashActivity splash = Robolectric.buildActivity(HARRY_SplashActivity.class, launch).setup().get();
        ImageView art = splash.findViewById(R.id.gif);
        // The art is set by work that needs real time as well as the main looper. The loop waits
        // up to 100 × 50 ms = 5 s, idling the looper each round, until a drawable appears.
        for (int i = 0; i < 100 && art.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(art.getDrawable());

        // Looper time is simulated and does not include the real sleeps above. After 3000 ms
        // nothing has started, and 1000 ms more reaches the 4000 ms mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HARRY_MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, HARRY_MyUtils.isFromScreen);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingBeforeTheWaitOpensNothing() {
        ActivityController<HARRY_SplashActivity> controller = Robolectric.buildActivity(HARRY_SplashActivity.class).setup();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // 5000 ms passes the 4000 ms mark, so any delayed start that leaving did not cancel would
        // show up here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
