/*
 * Wraps one MediaPlayer built from a resource id, and play() starts it only while no playback is
 * in progress. When a playback completes, the listener clears the activity's shared busy flag and
 * resets its start time, clears the local playing flag, and restarts playback if looping is set.
 */
package com.pelrario.ghostprank.talkingghost;

import android.content.Context;
import android.media.MediaPlayer;

public class GhostSoundPlayer
{
	private MediaPlayer player;
	private boolean playing = false;
	private boolean looping = false;

	public GhostSoundPlayer(Context context, int resId)
	{
		player = MediaPlayer.create(context, resId);
		player.setVolume(1000, 1000);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer player)
			{
				if (TalkingGhostActivity.busy)
				{
					// clear the activity's busy flag and restart its timer
					TalkingGhostActivity.busy = false;
					TalkingGhostActivity.startTime = System.currentTimeMillis();
				}
				playing = false;
				if (looping)
					player.start();
			}
		});
	}

	public synchronized void play()
	{
		// The playing flag is set here and cleared only by the completion listener, so calls made
		// during playback are ignored rather than restarting the sound.
		if (!playing)
			if (player != null)
			{
				playing = true;
				player.start();
			}
	}
}
