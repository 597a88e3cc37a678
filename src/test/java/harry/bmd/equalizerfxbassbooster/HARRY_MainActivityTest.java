/*
 * Robolectric checks of the home screen's two buttons. The first start click only requests
 * permissions, a partly denied result opens nothing, and a fully granted result opens the panel.
 * Once the permissions are held, a further click opens the panel directly, and privacy opens the
 * policy page.
 */
package harry.bmd.equalizerfxbassbooster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HARRY_MainActivityTest {
    /**
     * Same permissions in the same order as the activity requests; assertArrayEquals compares
     * order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    @Test
    public void startAsksForPermissionsThenOpensPanel() {
        HARRY_MainActivity home = Robolectric.buildActivity(HARRY_MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);

        home.findViewById(R.id.btnstart).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // the system's permission screen is the only thing started
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());

        // The result callback is called directly; one denial must return before the panel is
        // started.
        home.onRequestPermissionsResult(request.requestCode, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(shadow.getNextStartedActivity());

        // Grants in the shadow too, so the later click finds both permissions held and goes
        // straight to the panel.
        shadow.grantPermissions(PERMISSIONS);
        home.onRequestPermissionsResult(request.requestCode, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(HARRY_MainPanel.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // With permissions held, no request is made and the panel is the next started activity.
        home.findViewById(R.id.btnstart).performClick();
        assertEquals(HARRY_MainPanel.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyOpensPolicyPage() {
        HARRY_MainActivity home = Robolectric.buildActivity(HARRY_MainActivity.class).setup().get();
        home.findViewById(R.id.btnprivacy).performClick();
        assertEquals(HARRY_PolicyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
