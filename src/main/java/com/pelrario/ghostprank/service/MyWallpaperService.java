/*
 * Draws a live wallpaper: a background bitmap chosen in PrankSettings, stretched over the surface,
 * with animated ghost sprites on top. Each engine drives its own frame loop by posting
 * frameRunnable on a Handler every frameDelay ms while visible. onSurfaceChanged sizes the sprites
 * and background, onVisibilityChanged pauses or resumes the loop and picks up changed settings,
 * and onSurfaceDestroyed stops the loop and recycles the bitmaps.
 */
package com.pelrario.ghostprank.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import com.pelrario.ghostprank.GhostSprite;
import com.pelrario.ghostprank.R;
import com.pelrario.ghostprank.utils.PrankSettings;

public class MyWallpaperService extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new WallpaperEngine();
	}
	
	private class WallpaperEngine extends Engine {
		
		/**
		 * Settings values the current bitmap and sprites were built from; checkSettingsChanged
		 * compares against them so only what changed is rebuilt.
		 */
		private int backgroundType;
		private int spriteType;
		private Bitmap background;
		private int surfaceWidth;
		int surfaceHeight;
		private RectF bounds;
		
		/**
		 * 30 ms between frames, at most about 33 frames per second.
		 */
		private long frameDelay = 30;
		private final GhostSprite ghostSpriteA = new GhostSprite();
		private final GhostSprite ghostSpriteB = new GhostSprite();
		
		private final Runnable frameRunnable = new Runnable() {
			
			@Override
			public void run() {
				drawFrame();
			}
		};
		
		private final android.os.Handler handler = new Handler();
		
		private boolean visible = true;

		private GhostSprite ghostSpriteC = new GhostSprite();
		
		public WallpaperEngine () {
			super();
			// The loop starts before any surface size is known; drawFrame skips the background
			// until onSurfaceChanged sets bounds.
			handler.post(frameRunnable);
			loadBackground();
		}
		
		private void loadBackground () {
			// The old bitmap is recycled before the new one is decoded, so two full-screen bitmaps
			// are not held at once.
			if (background != null && !background.isRecycled())
				background.recycle();
			
			backgroundType = PrankSettings.getBackgroundType(MyWallpaperService.this);
			switch (backgroundType) {
			
			// Any value other than 2, unknown ones included, falls through to background_1.
			case 1:default:
				background = BitmapFactory.decodeResource(getResources(), R.drawable.background_1);
				break;
			case 2:
				background = BitmapFactory.decodeResource(getResources(), R.drawable.background_2);
				break;
			}
		}
		
		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			if (visible) {
				// Settings may have changed while the wallpaper was hidden, so they are checked
				// before the loop restarts.
				checkSettingsChanged();
				handler.post(frameRunnable);
			}
			else
				handler.removeCallbacks(frameRunnable);
		}

		private void checkSettingsChanged() {
			int tempBackground = PrankSettings.getBackgroundType(MyWallpaperService.this);
			int tempSprite = PrankSettings.getSpriteType(MyWallpaperService.this);
			
			if (tempBackground != backgroundType)
				loadBackground();
			
			if (tempSprite != spriteType)
				initSprites();
			
		}
		
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			
			visible = false;
			handler.removeCallbacks(frameRunnable);
			
			if (ghostSpriteA != null)
				ghostSpriteA.recycle();
			
			if (ghostSpriteB != null)
				ghostSpriteB.recycle();
			
			if (ghostSpriteC != null)
				ghostSpriteC.recycle();
			
			if (background != null && !background.isRecycled()) {
				background.recycle();
				background = null;	
				System.gc();
			}
			
			System.gc();
		}
		
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			surfaceWidth = width;
			surfaceHeight = height;
			
			initSprites ();
			loadBackground ();
			
			// bounds spans the whole surface, so drawBitmap stretches the background to fill it,
			// e.g. a 1080x1920 surface gets a 1080x1920 rectangle.
			bounds = new RectF(0f, 0f, surfaceWidth, surfaceHeight);
			
			super.onSurfaceChanged(holder, format, width, height);
		}
		
		
		
		private void initSprites () {
			
			if (ghostSpriteA != null)
				ghostSpriteA.recycle();
			
			if (ghostSpriteB != null)
				ghostSpriteB.recycle();
			
			if (ghostSpriteC != null)
				ghostSpriteC.recycle();
			
			// Type 1 starts sprite A with ghost_sprite_1, type 2 starts A with ghost_sprite_2, and
			// any other value starts A and B with one sheet each.
			spriteType = PrankSettings.getSpriteType(MyWallpaperService.this);
			
			if (spriteType == 1) {
				ghostSpriteA.start(MyWallpaperService.this, R.drawable.ghost_sprite_1, surfaceWidth, surfaceHeight, 12, 2, 22, false, false);
			} else if (spriteType == 2) {
				ghostSpriteA.start(MyWallpaperService.this, R.drawable.ghost_sprite_2, surfaceWidth, surfaceHeight, 10, 2, 18, false, false);
			} else {
				ghostSpriteA.start(MyWallpaperService.this, R.drawable.ghost_sprite_1, surfaceWidth, surfaceHeight, 12, 2, 22, false, false);
				ghostSpriteB.start(MyWallpaperService.this, R.drawable.ghost_sprite_2, surfaceWidth, surfaceHeight, 10, 2, 18, false, false);
			}
		}

		
		private void drawFrame () {
			
			SurfaceHolder surfaceHolder = getSurfaceHolder();
			
			Canvas canvas = null;
			
			try {
				if (surfaceHolder != null)
					canvas = surfaceHolder.lockCanvas();
				if (canvas != null) {
					
					// Clearing to black first covers frames where no background is drawn.
					canvas.drawColor(Color.BLACK);
					
					if (background != null && !background.isRecycled()) {
						if (bounds != null)
							canvas.drawBitmap(background, null, bounds, null);
					}
					
					if (ghostSpriteA != null)
						ghostSpriteA.draw(canvas);
					
					if (ghostSpriteB != null)
						ghostSpriteB.draw(canvas);
				}
				
			} catch (Exception e) {
				Log.e("KM", "[Drawing Thread]", e);
			} finally {
				
				// The canvas is posted only when one was locked, and failures there are swallowed
				// so the frame is still rescheduled below.
				if (canvas != null && surfaceHolder != null) {
					try {
						
						surfaceHolder.unlockCanvasAndPost(canvas);
					} catch (Exception e) {}
				}
			}
			
			// Removing pending posts first keeps a single frame chain alive even when
			// onVisibilityChanged has already posted frameRunnable; the chain ends once visible is
			// false.
			handler.removeCallbacks(frameRunnable);
			
			if (visible) 
				handler.postDelayed(frameRunnable, frameDelay);
		}
	}

}
