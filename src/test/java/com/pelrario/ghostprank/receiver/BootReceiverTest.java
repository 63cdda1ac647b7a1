/*
 * Checks that a BOOT_COMPLETED broadcast starts GhostService again only when the service's last
 * command was the start action. bootAfter first runs the service's start command with the given
 * action, then sends the broadcast, idles the main looper so the receiver runs, and returns the
 * next service start that was recorded, or null.
 */
package com.pelrario.ghostprank.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.pelrario.ghostprank.service.GhostService;
import com.pelrario.ghostprank.service.ServiceActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent bootAfter(String action) {
        // The service takes the action before the broadcast goes out; the receiver's choice at
        // boot depends on it, as the two cases in the test show.
        Robolectric.buildService(GhostService.class, new Intent(app, GhostService.class).setAction(action))
                .create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService removes the intent it returns, so each call sees only service
        // starts that no earlier call has taken.
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void bootRestartsFloatingGhostsOnlyIfTheyWereRunning() {
        Intent restart = bootAfter(ServiceActions.startAction);
        assertEquals(GhostService.class.getName(), restart.getComponent().getClassName());
        assertEquals(ServiceActions.startAction, restart.getAction());
        // The restart from the first call was already taken, so null here means that booting after
        // a stop started nothing.
        assertNull(bootAfter(ServiceActions.stopAction));
    }
}
