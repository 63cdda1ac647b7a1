/*
 * Restarts the ghost overlay after the device sends this receiver a broadcast, but only when
 * GhostService saved its running flag as true.
 */
package com.pelrario.ghostprank.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pelrario.ghostprank.R;
import com.pelrario.ghostprank.service.GhostService;
import com.pelrario.ghostprank.service.ServiceActions;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		// Same preferences file GhostService writes to, named after the app_name string; a missing
		// flag reads as false, so nothing starts before the first start command.
		boolean isStarted = preferences.getBoolean("service_running", false);
		
		if (isStarted) {
			// The start action makes GhostService show the overlay again.
			context.startService(new Intent(context, GhostService.class).setAction(ServiceActions.startAction));
		}
	}

}
