/*
 * Pauses or resumes the app's shared media player when audio focus changes, using MainActivity's
 * pause and play controls. WhitePhoneStateListener.iCallStateRinging is shared state. While it is
 * nonzero, one focus event is ignored and the flag is reset to 0, so the event after that is
 * handled normally. On a full loss while playing, the focus request registered with this listener
 * is abandoned. MainActivity.isOnResume then decides whether to pause or only to clear that flag.
 */
package com.cyrenia.bollywood_trending_songs.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.cyrenia.bollywood_trending_songs.Constants;
import com.cyrenia.bollywood_trending_songs.GenericOnTouchListner;
import com.cyrenia.bollywood_trending_songs.MainActivity;
import com.cyrenia.bollywood_trending_songs.WhitePhoneStateListener;

public class AudioFocusChange implements OnAudioFocusChangeListener{

	@Override
	public void onAudioFocusChange(int focusChange) {
		System.out.println("Focus " + focusChange);
		TelephonyManager manager = (TelephonyManager)MainActivity.cContext.
				getSystemService(Context.TELEPHONY_SERVICE);
		// Focus events are acted on only when no call has been flagged; otherwise the else branch
		// runs instead.
		if(WhitePhoneStateListener.iCallStateRinging == 0)
		{
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				// Lost focus for a short time, but we have to stop
				// playback. We don't release the media player because playback
				// is likely to resume
				Log.e("InAudio","InAudio loss transient");
				if(GenericOnTouchListner.mediaPlayer != null)
				{
					if(GenericOnTouchListner.mediaPlayer.isPlaying())
						MainActivity.firePuaseButtonTouch();
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
	
				if(GenericOnTouchListner.mediaPlayer != null)
				{
					if(GenericOnTouchListner.mediaPlayer.isPlaying())
					{
						Log.e("InAudio","InAudio loss");
						Context cContext = MainActivity.cContext;
						AudioManager mAudioManager = (AudioManager)cContext.getSystemService(Context.AUDIO_SERVICE);
						mAudioManager.abandonAudioFocus(this);
						// When MainActivity has set isOnResume, this loss is absorbed by clearing
						// the flag rather than pausing. A later loss while playing will pause.
						if(MainActivity.isOnResume)
						{
							MainActivity.isOnResume = false;
						}
						else
						{
							MainActivity.firePuaseButtonTouch();
						}
					}
				}
				break;
	
			case AudioManager.AUDIOFOCUS_GAIN:
				Log.e("InAudio","InAudio loss gain");
				// Resumes only if the user has not pressed pause and the YouTube view is not
				// visible. It simulates a press by sending a synthetic ACTION_DOWN event to the
				// play button.
				if(Constants.bpausebtnClicked != true)
					if(MainActivity.youTubeView != null)
						if(MainActivity.youTubeView.getVisibility() != View.VISIBLE)
							MainActivity.playButton.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis()+100, MotionEvent.ACTION_DOWN, 0, 0, 0));
					
				break;
			default:
				break;
			}	
		}
		else
		{
			// Uses up the call flag, so exactly one focus change is skipped per flagged call.
			WhitePhoneStateListener.iCallStateRinging = 0;
		}
	}

}
