/*
 * Keeps a full-screen, touch-through overlay of a sprite animation on screen for as long as the
 * service runs. A start command adds the overlay if none is shown, may make the service
 * foreground, and saves service_running as true so BootReceiver can restart it after boot; a stop
 * command clears that flag and stops the service. onDestroy resets the animation view and removes
 * the overlay window. Unlike GhostPopupService it shows the overlay at once, with no delay or
 * sound.
 */
package com.pelrario.ghostprank.service;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.pelrario.ghostprank.CustomAnimationView;
import com.pelrario.ghostprank.GhostPrankNotificationActivity;
import com.pelrario.ghostprank.R;
import com.pelrario.ghostprank.utils.PrankSettings;

@SuppressLint("NewApi")
public class GhostService extends Service  {

	private WindowManager windowManager;
	
	/**
	 * Public static and overwritten by initScreenMetrics each time an overlay is shown; these
	 * defaults hold only until then.
	 */
	public static int screenHeight = 800;
	public static int displayMode = 1;
	public static int deviceType = 1;
	public static int animationSpeed = 10;
	
	private View overlayView;
	private boolean overlayAdded;
	private CustomAnimationView animationView;

	private Handler removeViewHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message arg0) {
			if (windowManager != null && overlayView != null) {
				
				try {
					
					windowManager.removeView(overlayView);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					overlayAdded = false;
				}
				
			}
			
			return true;
		}
	});

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		if (intent != null) {
			
			// Comparing from the constant side means a command with no action matches neither
			// branch and is ignored instead of throwing.
			if (ServiceActions.startAction.equals(intent.getAction())) {
				
				if (!overlayAdded)
					showOverlay(getApplicationContext());
				
				// Called on every start, even when the overlay already exists, so a repeated start
				// posts the notification again.
				startForegroundNotification();
				// BootReceiver reads this flag to bring the ghosts back after a reboot.
				getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE).edit().putBoolean("service_running", true).apply();
					
			} else if (ServiceActions.stopAction.equals(intent.getAction())) {
				
				// The flag is cleared before stopping, so a reboot after a deliberate stop does
				// not bring the ghosts back.
				getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE).edit().putBoolean("service_running", false).apply();
				stopForeground(true);
				stopSelf();
			}
			
		} else {
			// A sticky restart with a null intent stops the service without touching
			// service_running, so the flag stays true and BootReceiver will start it again on the
			// next boot.
			stopForeground(true);
			stopSelf();
		}
		
		return Service.START_STICKY;
	}

	@SuppressWarnings("deprecation")
	private void startForegroundNotification() {
		
		if (PrankSettings.isForegroundEnabled(this)) {
		
			Intent intent = new Intent(GhostService.this, GhostPrankNotificationActivity.class);
			// Unlike GhostPopupService, no isFromGhostPrank extra is put here, only the stop
			// extra.
			intent.putExtra("com.pelrario.antprank.service.action.stopPrank", true);
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        PendingIntent pIntent = PendingIntent.getActivity(GhostService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	
	        NotificationCompat.Builder builder = new NotificationCompat.Builder(
	                GhostService.this)
	                .setSmallIcon(getNotificationIcon())
	                .setContentTitle(getString(R.string.app_name))
	                .setAutoCancel(true)
	                .setOngoing(true)
	                .setContentIntent(pIntent)
	                .setContentText(getString(R.string.tap_to_stop));
	        
	        startForeground(101, builder.build());
		}
	}
	
	private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        // Same Lollipop icon rule as GhostPopupService, with this service's own drawable.
        return useWhiteIcon ? R.drawable.icon_ghost1 : R.mipmap.ic_launcher;
    }

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	private void showOverlay (Context context) {
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		initScreenMetrics();
		
		@SuppressWarnings("deprecation")
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		overlayView = inflater.inflate(R.layout.layout_animation, null);
		
		animationView = (CustomAnimationView) overlayView.findViewById(R.id.animation_view);
		animationView.setClickable(false);
		// Sprites need the real measured size, which exists only after layout; the listener
		// removes itself so setup runs once per overlay.
		animationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				animationView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				
				int viewWidth = animationView.getMeasuredWidth();
                int viewHeight = animationView.getMeasuredHeight();
                animationView.setupSprites(viewWidth, viewHeight);
			}
			
		});
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			overlayView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | 
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    );
		
		// If addView fails it is only logged and overlayAdded stays false, so a later start
		// tries again.
		try {
			
			windowManager.addView(overlayView, params);
			overlayAdded = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initScreenMetrics () {
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		screenHeight = metrics.heightPixels;
		displayMode = PrankSettings.getDisplayMode(this);
		deviceType = PrankSettings.getDeviceType(this);
		
		// Speed is 30 by default and 10 when deviceType is above 1.
		animationSpeed = 30;
		if (deviceType > 1)
			animationSpeed = 10;
		else if (deviceType > 1)
			animationSpeed = 20;
	}
	
	@Override
	public void onDestroy() {
		
		// reset runs before the window is removed; overlayAdded goes false in finally even if
		// removeView throws for an unattached view.
		if (animationView != null)
			animationView.reset();
		
		if (windowManager != null && overlayView != null) {
			try {
				windowManager.removeView(overlayView);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				overlayAdded = false;
			}
			
		}
		
		super.onDestroy();
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
