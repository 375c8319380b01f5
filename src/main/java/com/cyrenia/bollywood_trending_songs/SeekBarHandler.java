/*
 * Keeps the shared seek bar in step with the shared media player while a track plays.
 * doInBackground wakes once a second and publishes progress as long as the player exists and
 * plays, MainActivity.isViewOn is true, and the task is not cancelled. Each update sets the bar's
 * maximum from the "minutes:seconds" duration label and its progress from the player's position in
 * seconds.
 */
package com.cyrenia.bollywood_trending_songs;

import android.app.Activity;
import android.os.AsyncTask;

public class SeekBarHandler extends AsyncTask<Void, Void, Void> {
	@Override
	protected Void doInBackground(Void... params) {
		try {
			
			if (GenericOnTouchListner.mediaPlayer != null) {
				// The conditions are re-checked after each one-second sleep, so a stop, a view
				// change or a cancel ends the loop within about a second.
				while (GenericOnTouchListner.mediaPlayer != null && GenericOnTouchListner.mediaPlayer.isPlaying() && MainActivity.isViewOn && !isCancelled()) {
					try {
						Thread.sleep(1000);

					} catch (Exception e) {
						e.printStackTrace();
					}

					publishProgress();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	@Override
	protected void onProgressUpdate(Void... values) {
		if (GenericOnTouchListner.mediaPlayer != null) {
			double iCurrentPosition = GenericOnTouchListner.mediaPlayer.getCurrentPosition();
			double iMinutes = Double.parseDouble(GenericOnTouchListner.duration.getText().toString().split(":")[0]);
			// For a label "3:45", minutes is 3 and seconds is 45, so the maximum below becomes 3 *
			// 60 + 45 = 225.
			double iSeconds = Double.parseDouble(GenericOnTouchListner.duration.getText().toString().split(":")[1]);

			// duration text is "minutes:seconds"
			int durationSeconds = (int) ((iMinutes * 60) + iSeconds);

			// getCurrentPosition is in milliseconds, so 90,500 ms gives 90.5, and the progress set
			// below is (int) 90.5 + 1 = 91.
			double iSeekBarPostion = iCurrentPosition / 1000;

			GenericOnTouchListner.seekBar.setMax(durationSeconds);
			((Activity) MainActivity.cContext).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (GenericOnTouchListner.seekBar != null) {
						GenericOnTouchListner.seekBar.setProgress((int) iSeekBarPostion + 1);
					}
				}
			});

			super.onProgressUpdate(values);
		}
	}
	
	@Override
	protected void onPostExecute(Void results) {
		super.onPostExecute(results);
	}
	
}
