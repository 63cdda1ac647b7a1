/*
 * Drives GhostPrankNotificationActivity, the prank hub, through its lifecycle: how it is reached
 * from MainActivity and left with Up, and which of its two button layouts it shows depending on
 * the isFromGhostPrank extra. It also checks which screen each button opens, with which request
 * code, and three permission paths for the gallery and talking-ghost buttons. Started intents are
 * popped from the activity shadow's queue in order, so each next call consumes one.
 */
package com.pelrario.ghostprank;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.pelrario.ghostprank.geofilters.GhostPhotoActivity;
import com.pelrario.ghostprank.service.GhostPopupService;
import com.pelrario.ghostprank.service.GhostService;
import com.pelrario.ghostprank.service.ServiceActions;
import com.pelrario.ghostprank.talkingghost.TalkingInstructionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HubTest {

    /**
     * setup runs create, start, post-create, resume and visible, so the layout is attached and
     * isShown can be true.
     */
    private static GhostPrankNotificationActivity hub(Intent intent) {
        return Robolectric.buildActivity(GhostPrankNotificationActivity.class, intent).setup().get();
    }

    /**
     * Always puts the extra, unlike the intent MainActivity sends.
     */
    private static GhostPrankNotificationActivity hub(boolean fromPrank) {
        return hub(new Intent(RuntimeEnvironment.getApplication(), GhostPrankNotificationActivity.class)
                .putExtra("isFromGhostPrank", fromPrank));
    }

    /**
     * Reaches the button as the index-th child of the layout's first child, so the tests depend on
     * that one level of nesting; the isShown assertion stops a test from clicking buttons in the
     * hidden layout.
     */
    private static void click(Activity a, int layout, int index) {
        View layoutView = a.findViewById(layout);
        assertTrue(layoutView.isShown());
        ((ViewGroup) ((ViewGroup) layoutView).getChildAt(0)).getChildAt(index).performClick();
    }

    /**
     * A requestCode of -1 means the screen was opened with plain startActivity, which passes -1 to
     * startActivityForResult.
     */
    private static Intent next(Activity a, Class<?> screen, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    @Test
    public void launchLeadsToHubAndUpComesBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttonGhostPrank).performClick();
        Intent toHub = next(main, GhostPrankNotificationActivity.class, -1);
        // No extra at all, so the hub has to fall back to the popup layout, just as it does for
        // false.
        assertFalse(toHub.hasExtra("isFromGhostPrank"));
        GhostPrankNotificationActivity hub = hub(toHub);
        assertTrue(hub.findViewById(R.id.layoutGhostPopup).isShown());
        // Up is simulated by selecting android.R.id.home directly rather than through the toolbar.
        hub.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        next(hub, MainActivity.class, -1);
        // The hub both reopens MainActivity and finishes itself.
        assertTrue(hub.isFinishing());
    }

    @Test
    public void openingHubPicksLayoutAndStopsRunningServices() {
        GhostPrankNotificationActivity hub = hub(false);
        assertEquals(hub.getString(R.string.title_ghost_in_phone_prank), hub.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.layoutGhostPopup).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.layoutGhostFloating).getVisibility());
        // With no service running, opening the hub starts no service, not even a stop request.
        assertNull(shadowOf(hub).getNextStartedService());

        ActivityManager.RunningServiceInfo ghost = new ActivityManager.RunningServiceInfo();
        ghost.service = new ComponentName(hub, GhostService.class);
        ActivityManager.RunningServiceInfo popup = new ActivityManager.RunningServiceInfo();
        popup.service = new ComponentName(hub, GhostPopupService.class);
        // The activity manager shadow now reports both services as running, so the hub created
        // next has to send each of them the stop action.
        shadowOf((ActivityManager) hub.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(ghost, popup));
        hub = hub(true);
        assertEquals(View.GONE, hub.findViewById(R.id.layoutGhostPopup).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.layoutGhostFloating).getVisibility());
        // Stop intents are expected in this order: GhostService first, then GhostPopupService.
        for (Class<?> service : new Class<?>[]{GhostService.class, GhostPopupService.class}) {
            Intent stop = shadowOf(hub).getNextStartedService();
            assertEquals(service.getName(), stop.getComponent().getClassName());
            assertEquals(ServiceActions.stopAction, stop.getAction());
        }
    }

    @Test
    public void everyButtonReachesItsScreen() {
        GhostPrankNotificationActivity hub = hub(false);
        click(hub, R.id.layoutGhostPopup, 0);
        // Kept so a result can be delivered for it later; both set-up screens are opened for
        // result with code 500.
        Intent setUp = next(hub, SetUpFloatingGhostActivity.class, 500);
        click(hub, R.id.layoutGhostPopup, 1);
        next(hub, GhostPopUpActivity.class, 500);
        click(hub, R.id.layoutGhostPopup, 2);
        next(hub, GhostWallpaperActivity.class, -1);
        // A cancelled set-up leaves the hub open; only RESULT_OK finishes it.
        shadowOf(hub).receiveResult(setUp, Activity.RESULT_CANCELED, null);
        assertFalse(hub.isFinishing());
        shadowOf(hub).receiveResult(setUp, Activity.RESULT_OK, null);
        assertTrue(hub.isFinishing());

        // With the flag set there are four buttons, and GhostPopUpActivity is reached twice: once
        // for result and once with plain startActivity.
        hub = hub(true);
        click(hub, R.id.layoutGhostFloating, 0);
        next(hub, GhostPopUpActivity.class, 500);
        click(hub, R.id.layoutGhostFloating, 1);
        next(hub, SetUpFloatingGhostActivity.class, 500);
        click(hub, R.id.layoutGhostFloating, 2);
        next(hub, GhostPopUpActivity.class, -1);
        click(hub, R.id.layoutGhostFloating, 3);
        next(hub, GhostWallpaperActivity.class, -1);
    }

    @Test
    public void permissionPaths() {
        // Button 3 asks for both storage permissions with code 200, then opens the gallery for
        // result with code 100; the picked path comes back as the path extra and must be forwarded
        // to GhostPhotoActivity as imguri.
        Intent gallery = checkPermissionPaths(3, 200, GalleryTabActivity.class, 100, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        shadowOf(hub).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("path", "/sdcard/a.jpg"));
        assertEquals("/sdcard/a.jpg", next(hub, GhostPhotoActivity.class, -1).getStringExtra("imguri"));
        // Button 4 asks to record audio with code 1008 and opens the talking-ghost instructions
        // without expecting a result.
        checkPermissionPaths(4, 1008, TalkingInstructionActivity.class, -1, RECORD_AUDIO);
    }

    /**
     * Set by checkPermissionPaths and read by assertRequested and permissionPaths, so each check
     * works on the latest hub.
     */
    private GhostPrankNotificationActivity hub;

    private void assertRequested(int code, String... perms) {
        assertEquals(code, shadowOf(hub).getLastRequestedPermission().requestCode);
        assertArrayEquals(perms, shadowOf(hub).getLastRequestedPermission().requestedPermissions);
        // Requesting permissions starts an activity for result with the request code, so reading
        // it here clears it from the queue before later checks of what the hub opened.
        assertEquals(code, shadowOf(hub).getNextStartedActivityForResult().requestCode); // the permission dialog
    }

    /**
     * Walks one button through three fresh hubs and returns the intent of the last opening: a
     * first request that is denied, then interrupted, then granted; a rationale snackbar whose
     * action asks again; and a permission already granted, where the screen opens with no request.
     */
    private Intent checkPermissionPaths(int button, int code, Class<?> screen, int screenCode, String... perms) {
        hub = hub(false);
        click(hub, R.id.layoutGhostPopup, button);
        assertRequested(code, perms);
        // A denial (-1, PERMISSION_DENIED) and an empty result, as Android delivers for an
        // interrupted request, must both open nothing.
        hub.onRequestPermissionsResult(code, perms, new int[]{-1});
        hub.onRequestPermissionsResult(code, perms, new int[0]);
        assertNull(shadowOf(hub).getNextStartedActivityForResult());
        // 0 is PERMISSION_GRANTED, so only now may the screen open.
        hub.onRequestPermissionsResult(code, perms, new int[]{0});
        next(hub, screen, screenCode);

        shadowOf(hub.getPackageManager()).setShouldShowRequestPermissionRationale(perms[0], true);
        hub = hub(false);
        click(hub, R.id.layoutGhostPopup, button);
        // Idling the main looper lets the snackbar be shown before its action view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(hub).getLastRequestedPermission());
        hub.getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();
        assertRequested(code, perms);
        // On the rationale path nothing opens until the new request is answered.
        assertNull(shadowOf(hub).getNextStartedActivityForResult());

        // Granting at application level makes the next hub's check pass, so no request is
        // recorded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        hub = hub(false);
        click(hub, R.id.layoutGhostPopup, button);
        assertNull(shadowOf(hub).getLastRequestedPermission());
        return next(hub, screen, screenCode);
    }
}
