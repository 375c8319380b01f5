/*
 * Pauses the app's audio when a phone call arrives and resumes it afterwards. iCallStateRinging
 * tracks the call: 1 is ringing while playing, 2 is off-hook after that or while playing, and 3 is
 * a call that ended. Example: ringing while playing sets 1, off-hook sets 2, and idle sets 3. The
 * block at the end then taps the play button unless the saved bpausebtnClicked preference says the
 * user paused, and resets to 0. Nothing happens while the YouTube view is visible.
 */
package com.cyrenia.bollywood_trending_songs;

import android.content.Context;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class WhitePhoneStateListener extends PhoneStateListener {

	public static int iCallStateRinging=0;
	@Override
	public void onCallStateChanged(int state,String incomingNumber) {

		if (!(MainActivity.youTubeView != null && MainActivity.youTubeView.getVisibility() == View.VISIBLE)) {
			
			if(state== TelephonyManager.CALL_STATE_RINGING){
				Log.e("InAudio","InAudio call state ringing"+iCallStateRinging);
				if(GenericOnTouchListner.mediaPlayer!=null && GenericOnTouchListner.mediaPlayer.isPlaying())
				{
				iCallStateRinging=1;
				}
				// Pause is fired on every ringing event, whether or not audio is playing.
				MainActivity.firePuaseButtonTouch();
			}
			if(state== TelephonyManager.CALL_STATE_OFFHOOK){
				Log.e("InAudio","InAudio call state offhook"+iCallStateRinging);
				if(iCallStateRinging==1 || (GenericOnTouchListner.mediaPlayer!=null && GenericOnTouchListner.mediaPlayer.isPlaying()))
				iCallStateRinging=2;
			}
			if(state== TelephonyManager.CALL_STATE_IDLE){
				Log.e("InAudio","InAudio call state idle"+iCallStateRinging);
				if(iCallStateRinging==3)
				{
					Log.e("InAudio","InAudio call state idle iCallStateRinging"+iCallStateRinging);
					iCallStateRinging=0;
				}
				// State 3 was already cleared above, so it falls to the else branch and stays 0.
				if(iCallStateRinging==2||iCallStateRinging==1)
				{
					Log.e("InAudio","InAudio call state idle iCallStateRinging"+iCallStateRinging);
					iCallStateRinging=3;
				}
				else{
					Log.e("InAudio","InAudio call state idle iCallStateRinging"+iCallStateRinging);
					iCallStateRinging=0;
				}
				
			}
		// This block runs after every state change, not only idle, so states 1 and 2 fire pause
		// again.
		if(iCallStateRinging==0)
		{
			Log.e("InAudio","InAudio call state idle iCallStateRinging"+iCallStateRinging);
		}
		else
		{
		if(iCallStateRinging==1||iCallStateRinging==2)
		{
			Log.e("InAudio","InAudio call state idle iCallStateRinging"+iCallStateRinging);
			MainActivity.firePuaseButtonTouch();
		}
		if(iCallStateRinging==3)
		{
			Log.e("InAudio","InAudio call state idle iCallStateRinging"+iCallStateRinging);
			Constants.sharedPreferences =  MainActivity.cContext.getSharedPreferences(
					Constants.MyPREFERENCES, Context.MODE_PRIVATE);
			Constants.bpausebtnClicked = Constants.sharedPreferences.getBoolean("bpausebtnClicked", false);
			if(!Constants.bpausebtnClicked)
			{
				// Sends a synthetic ACTION_DOWN at (0,0) directly to the play button, so its touch
				// handling restarts playback.
				MainActivity.playButton.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() +100, MotionEvent.ACTION_DOWN, 0, 0, 0));
			}
			iCallStateRinging=0;
		}
		super.onCallStateChanged(state, incomingNumber);
		}
		}
	}


}
