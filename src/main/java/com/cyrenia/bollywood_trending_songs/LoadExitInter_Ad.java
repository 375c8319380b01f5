/*
 * Exit screen: shows a fixed "Closing the app...." dialog. After a 3-second wait it finishes
 * itself and the activities held in SplashActivity.context and MainSplash.context, then clears
 * those static references. ConfigureAd can also load an interstitial ad whose listener shows it
 * once and starts the same close wait.
 */
package com.cyrenia.bollywood_trending_songs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class LoadExitInter_Ad extends Activity {
ProgressBar progrBar;
InterstitialAd interstitial;
public boolean bFirstAdClosed=false;
public boolean bExitAdShown=false;
 ProgressDialog progress;
 ProgressDialog progressDialog ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load_inter_ad);
		
        // Dialog is indeterminate and not cancelable, so back cannot dismiss it during the wait.
        progressDialog = ProgressDialog.show(LoadExitInter_Ad.this, null, "Closing the app....",true, false);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
     
		 WaitToCloseApp();   
	}
	
	private void WaitToCloseApp()
	{
		// show progress for 3 seconds, then close this and the splash activities
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            progressDialog.dismiss();
            finish();
            
            // Either stored context may be null or not an Activity; the exception is caught so
            // this screen still closes.
            try{
           	 ((Activity) SplashActivity.context).finish();
           	 ((Activity) MainSplash.context).finish();
           	 MainSplash.context=null;
           	 SplashActivity.context=null;
            }
            catch(Exception e){
           	 e.printStackTrace();
            }
            }
        }, 3000);
	}
/**
 * Only runs when Constants.bisAdEnabled; it stores the request in Constants.adRequestInterstitial
 * for reuse.
 */
public void ConfigureAd(final LoadExitInter_Ad context){
	  if(Constants.bisAdEnabled){
     interstitial = new InterstitialAd(context);
	 interstitial.setAdUnitId(Constants.AdSense_Id_INTERSTITIAL);
	 Constants.adRequestInterstitial = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
		     .addTestDevice("72D212DB078E9149E8A673701D65D002").build();
	 interstitial.setAdListener(new AdListener() {
		             @Override
	                 public void onAdLoaded() {
	                 // show the interstitial as soon as it is loaded
		            	 if(bExitAdShown==false ){
		            		 // Shown only while neither flag is set, so after the first close a
		            		 // reloaded ad is not shown again.
		            		 if(bFirstAdClosed==false)
		                     interstitial.show();
		            	 }
	                     super.onAdLoaded();
	             }
	             
	             @Override
	             public void onAdFailedToLoad(int errorCode) {
	             	 // A failed load queues a new request and also starts a close wait; every call
	             	 // to WaitToCloseApp queues its own delayed close.
	             	 interstitial.loadAd(Constants.adRequestInterstitial);
	             	 super.onAdFailedToLoad(errorCode);
	     			 WaitToCloseApp();
	             }

	             @Override
	             public void onAdClosed() {
	             
	           	  // The first close reloads the ad and sets bFirstAdClosed; the close wait starts
	           	  // on every close.
	           	  if(bExitAdShown==false)
	           	  {
	           		interstitial.loadAd(Constants.adRequestInterstitial);
	           		bFirstAdClosed=true;
	           	  }
	             
	           	 super.onAdClosed();
	           	  WaitToCloseApp();
	             }
	             
	   });
	  }
}
@Override
public void onBackPressed() { 
	super.onBackPressed();
}
@Override
protected void onDestroy() {
	// progressDialog is set in onCreate, so it is never null here.
	progressDialog.dismiss();
	super.onDestroy();
}
}
