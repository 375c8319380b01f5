/*
 * Startup trampoline that always finishes at once. With no intent it sets Constants.bDummyDone.
 * With a "startSplash" extra of "1" (any case) it sets bSongButton and opens MainActivity first.
 */
package com.cyrenia.bollywood_trending_songs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class DummyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_dummy);
	    
	               if(getIntent()==null)
			 Constants.bDummyDone=true;
			 else
			 if(getIntent().getStringExtra("startSplash")!=null)  
	              if(getIntent().getStringExtra("startSplash").equalsIgnoreCase("1"))
	              {
	            	  Constants.bSongButton=true;
	            	  Intent i=new Intent(this,MainActivity.class);
			          startActivity(i);
	              }
	               finish();
	}
}
