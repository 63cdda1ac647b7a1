/*
 * Shows a full-screen, touch-through overlay with an animation view after a delay from
 * PrankSettings, and can play a roar sound with it. A start command posts the delayed showOverlay
 * on handler and may make the service foreground; a stop command or a null sticky restart cancels
 * the pending post, frees the sound and stops the service. The animation view reports back through
 * HitListener: a hit speeds it up, and finish opens the notification activity and stops the
 * service, whose onDestroy then removes the overlay.
 */
package com.pelrario.ghostprank.service;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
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

import com.pelrario.ghostprank.GhostPrankNotificationActivity;
import com.pelrario.ghostprank.R;
import com.pelrario.ghostprank.utils.LionCustomAnimationView;
import com.pelrario.ghostprank.utils.HitListener;
import com.pelrario.ghostprank.utils.PrankSettings;

/**
 * Overlay service that shows the prank ghost animation after the configured delay. On finish it
 * opens the notification activity and stops itself.
 */
@SuppressLint("NewApi")
public class GhostPopupService extends Service implements HitListener{

	private WindowManager windowManager;
	
	/**
	 * Public static, so other code can read them without a service reference; initScreenMetrics
	 * overwrites all four each time an overlay is shown, and these defaults hold only until then.
	 */
	public static int screenHeight = 800;
	public static int displayMode = 1;
	public static int deviceType = 1;
	public static int animationSpeed = 10;
	
	/**
	 * Milliseconds between a start command and the overlay appearing; reread from PrankSettings on
	 * every non-null command, stop commands included.
	 */
	private int delayMillis;
	private View overlayView;
	/**
	 * Set true right after addView and back to false when the window is removed, so repeated start
	 * commands cannot stack a second overlay.
	 */
	private boolean overlayAdded;
	private LionCustomAnimationView animationView;
	private MediaPlayer mediaPlayer;
	
	Handler handler = new Handler();
	
	private boolean stopped = false;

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
	public void onHit(int points) {
		// Any hit, whatever its points, sets the animation speed to 50.
		animationView.setSpeed(50L);
	}
	
	@Override
	public void onFinish () {
		// The activity starts before stopSelf; stopping leads to onDestroy, which removes the
		// overlay and releases the animation view, while the sound is freed here directly.
		launchNotificationActivity();
		stopSelf();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	
	private void launchNotificationActivity() {
		
		Intent notificationActivity = new Intent(this, GhostPrankNotificationActivity.class);
		// A service has no activity task of its own, so NEW_TASK is required to start an activity
		// from it.
		notificationActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationActivity.putExtra("isFromGhostPrank", true);
		startActivity(notificationActivity);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		if (intent != null) {
			
			delayMillis = PrankSettings.getDelayMillis(this);
				
			if (intent.getAction().equals(ServiceActions.startAction)) {
				
				// The overlayAdded guard only blocks a repeat while the overlay is shown. A
				// second start within the delay replaces the pending runnable.
				if (!overlayAdded) {
					
					handler.removeMessages(0);
					// The Runnable runs on the thread that created handler after delayMillis; it
					// is the only path in this class that reaches showOverlay and playRoar.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {

							showOverlay(getApplicationContext());
							
							if (PrankSettings.isRoarEnabled(getApplicationContext()))
								playRoar();
						}
					}, delayMillis);
					
					// Foreground state begins at once, not when the overlay appears, so the
					// service is already foreground while it waits out the delay.
					startForegroundNotification();
					
				}
					
			} else if (intent.getAction().equals(ServiceActions.stopAction)) {
				
				// Stop order: drop the foreground state, free the sound, then stop.
				// removeMessages(0) also drops the Runnable posted with postDelayed (its message's
				// what is 0), so a pending overlay never appears later.
				stopForeground(true);
				releaseMedia();
				stopSelf();
				handler.removeMessages(0);
			}
			
		} else {
			
			// A START_STICKY restart delivers a null intent; it is handled the same as the stop
			// action, so a restarted service shuts down instead of resuming the prank.
			stopForeground(true);
			releaseMedia();
			stopSelf();
			handler.removeMessages(0);
		}
		
		return Service.START_STICKY;
	}

	private void playRoar() {
		
		// Any earlier player is released first.
		releaseMedia();
		mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.ghostroar);
		mediaPlayer.start();
	}
	
	public void releaseMedia () {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@SuppressWarnings("deprecation")
	private void startForegroundNotification() {
		
		if (PrankSettings.isForegroundEnabled(this)) {
		
			Intent intent = new Intent(GhostPopupService.this, GhostPrankNotificationActivity.class);
			intent.putExtra("isFromGhostPrank", true);
			intent.putExtra("com.pelrario.antprank.service.action.stopPrank", true);
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        // Extras do not count when PendingIntents are matched, and GhostService builds one for
	        // the same activity with the same request code 0, so FLAG_UPDATE_CURRENT leaves
	        // whichever service built it last owning the extras.
	        PendingIntent pIntent = PendingIntent.getActivity(GhostPopupService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	
	        NotificationCompat.Builder builder = new NotificationCompat.Builder(
	                GhostPopupService.this)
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
        // From Lollipop on, small notification icons are drawn as a white silhouette, so a
        // separate drawable is used there and the launcher icon only on older versions.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.icon_ghost2 : R.mipmap.ic_launcher;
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
		overlayView = inflater.inflate(R.layout.layout_animation_lion, null);
		
		animationView = (LionCustomAnimationView) overlayView.findViewById(R.id.animation_view);
		animationView.setClickable(false);
		animationView.setHitListener(this);
		// Measured sizes are zero until the first layout pass, so the animation starts here;
		// removing the listener first makes it run once per overlay.
		animationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				animationView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				
				int viewWidth = animationView.getMeasuredWidth();
                int viewHeight = animationView.getMeasuredHeight();
                animationView.startAnimation(viewWidth, viewHeight);
			}
			
		});
		
		// Asks for the status and navigation bars to be hidden while the overlay is shown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			overlayView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | 
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    );
		
		windowManager.addView(overlayView, params);
		overlayAdded = true;
	}
	
	private void initScreenMetrics () {
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		screenHeight = metrics.heightPixels;
		displayMode = PrankSettings.getDisplayMode(this);
		deviceType = PrankSettings.getDeviceType(this);
		
		// Speed is 30 by default and 10 when deviceType is above 1, e.g. deviceType 2 gives 10.
		animationSpeed = 30;
		if (deviceType > 1)
			animationSpeed = 10;
		else if (deviceType > 1)
			animationSpeed = 20;
	}
	
	@Override
	public void onDestroy() {
		
		// Release comes before the window is removed; overlayAdded is reset in finally even when
		// removeView throws, as it does for a view that was never attached.
		if (animationView != null)
			animationView.release();
		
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
