/*
 * Shows wallpapers as a thumbnail list, opens a tapped one full-screen in a WebView with
 * left/right paging, and downloads the full image to external storage. onCreate builds the screen
 * and calls showImages, which runs CheckSDCard on a worker thread to fill the shared static arrays
 * strDBWallImages and FileNameStrings and then attaches a WallAdt adapter on the UI thread.
 * onTouch opens the viewer at a tapped ImageView's tag index, and both arrow listeners move the
 * shared static iPosition from there. Each of these rebinds the download button to DownloadImages,
 * which streams the file on a background thread into a temporary name and renames it into place.
 * Constants.bonBack records whether the viewer is open, so onBackPressed closes the viewer before
 * it leaves for SplashActivity.
 */
package com.cyrenia.bollywood_trending_songs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrenia.bollywood_trending_songs.util.NotificationHelper;
import com.cyrenia.bollywood_trending_songs.util.UnCaughtException;
import com.cyrenia.bollywood_trending_songs.util.Utilities;
import com.cyrenia.bollywood_trending_songs.util.WallAdt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

@SuppressLint("HandlerLeak")
public class Wallpaper_Gallery extends Activity implements OnTouchListener 
{

	/**
	 * Holds the thumbnail list. It is hidden while the viewer is open, and its isEnabled state
	 * ends the wait loop in showImages.
	 */
	public static ListView gridView; 
	public static DisplayMetrics displaymetrics = null;
	/**
	 * Set to 1 just before the loader thread starts; showImages keeps polling while it is nonzero.
	 */
	int iThreadCount=0;
	/**
	 * Screen height minus 200 pixels, taken in onCreate.
	 */
	public static int height;
	/**
	 * Full screen width in pixels, used as the img width in the viewer page.
	 */
	public static int width;
    public static String strUrl;
    public static WebView fullImage;
    public static String imgName;
    public static Button downloadimage;
    public static ImageView rightimg,leftimg;
    /**
     * iPosition is the index into strDBWallImages of the wallpaper in the viewer, shared by
     * onTouch and both arrow listeners. screenWidth and screenHeight are set at the end of
     * onCreate.
     */
    public static int iPosition,screenWidth,screenHeight;
    public static String destinationDirName;
    /**
     * Static context set in onCreate, so the static DownloadImages can build dialogs and register
     * media.
     */
    public static Context mContext;
    private File[] listFile;
    public static WallAdt adapter;
    public File file;
    /**
     * Names of cached image files in listing order, padded with empty strings to the length of
     * Constants.WallpaperData. An arrow move only loads an image if its entry here has no temp
     * suffix.
     */
    private static String[] FileNameStrings;
    private static NotificationHelper mNotificationHelper = null;
    /**
     * Wallpaper file names cut from the last path segment of each WallpaperData entry, then
     * sorted; it has the same length as FileNameStrings.
     */
    static String[] strDBWallImages;
    static InputStream localInputStream ;
    /**
     * Running byte count of the current download, reset at the start of each download thread.
     */
    static int downloadedSize = 0; 
    static int iLocalNotificaitonId = 0;
    ProgressDialog progressDialog,progressDialog1;
    public static LinearLayout ll;
    private long time;
    /**
     * Put in arg1 when the output file cannot be opened; the download handler dismisses its dialog
     * whatever the message holds.
     */
    public static int ERROR_MESSEGE = 1;
    public ProgressBar progress;
    ArrayList<String[][]> arrWallList;
    Thread wallpaperTask;
    private Handler handler = null;
    
   
    /** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Cleared here and set again in onPause.
        Constants.bAppPause=false;
        // Installs the crash handler for every thread, including the loader and download workers.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Wallpaper_Gallery.this));
        // The custom title feature must be requested before setContentView; setFeatureInt can only
        // fill it afterwards.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.gallery);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.action_bar_title);
        TextView customTitleText = (TextView) findViewById(R.id.title);
        View adView = findViewById(R.id.album_details_adView);
        mContext=this;
       
        // Ads load only when a network is available; otherwise the ad view is removed from the
        // layout.
        if(Utilities.isNetworkAvailable(this))
    	{
        	if(mContext!=null)
        	{
        		CommonMethods.Displayinterstitial(mContext);
        	}
        	
        	CommonMethods.loadAd(getWindow().getDecorView().getRootView(),mContext);
    	}
        else
        {
        	adView.setVisibility(View.GONE);
        }
        
        
        ImageView customHomeImage=(ImageView)findViewById(R.id.homeicon);
        ImageView customOptionImage=(ImageView)findViewById(R.id.options_btn);
        customOptionImage.setVisibility(View.GONE);
        customHomeImage.setOnClickListener(new OnClickListener() 
        {
			@Override
			public void onClick(View v)
			{
			
				// The home icon acts like the back key, so it closes the viewer first if it is
				// open.
				onBackPressed();
			
			}
		});
       
        customTitleText.setText(R.string.custom_title_text);
        
        displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels-200;
        width = displaymetrics.widthPixels;
        fullImage = (WebView)findViewById(R.id.fullImage);
        // At 100 percent scale the img width in pixels matches the screen width.
        fullImage.setInitialScale(100);
        downloadimage=(Button)findViewById(R.id.downloadimg);
        
        rightimg=(ImageView)findViewById(R.id.rightbtn);
        leftimg=(ImageView)findViewById(R.id.leftbtn);
        downloadimage.setVisibility(View.GONE);
        
        gridView=(ListView)findViewById(R.id.ImagesList);
        
        // Clears any old adapter; showImages attaches a new WallAdt once the data is loaded.
        gridView.setAdapter(null);
	    
		 // Blocks this thread for at least two seconds while the loader runs; see showImages.
		 this.showImages();
		 
         file = new File(Constants.ApplicationCachePath+"/wallpaper");
        	     // Refreshes listFile with the .jpeg, .jpg and .png files in the wallpaper cache
        	     // folder.
        	     listFile = file.listFiles(new FilenameFilter()
        	     {

					@Override
					public boolean accept(File dir, String filename)
					{
							
						return filename.endsWith(".jpeg") || filename.endsWith(".jpg") || filename.endsWith(".png");
					}
 
				});
       // Right arrow: moves one wallpaper forward and loads it in the viewer.
       rightimg.setOnClickListener(new OnClickListener() 
       {
    	   int position = iPosition;
    	@Override
		public void onClick(View arg0)
    	{
    		// Re-read on every click so paging carries on from wherever onTouch or the left arrow
    		// left iPosition.
    		position = iPosition;
    		if(!Utilities.isNetworkAvailable(mContext))
      		{
      			Toast.makeText(mContext,"Network is not available. You may not be able to download or view.",Toast.LENGTH_LONG).show();
      		}
    		else
    		{
        		file = new File(Constants.ApplicationCachePath+"/wallpaper");
           	     listFile = file.listFiles(new FilenameFilter()
           	     {

						@Override
						public boolean accept(File dir, String filename)
						{
								
							return filename.endsWith(".jpeg") || filename.endsWith(".jpg") || filename.endsWith(".png");
						}

					});
    		 
    				// Example: with 10 names, moving from 8 to 9 reaches the last index and hides
    				// the right arrow.
    				position++;
    	
    				if(position==strDBWallImages.length-1)
    					rightimg.setVisibility(View.GONE);
    				else
    					rightimg.setVisibility(View.VISIBLE);
    				leftimg.setVisibility(View.VISIBLE);
    	   	        	
    				// Loads only when the cached name at this index has no .jpgtemp or .jpegtemp
    				// suffix; otherwise the viewer keeps the old image while the position still
    				// advances.
    				if(!FileNameStrings[position].contains(".jpgtemp") && !FileNameStrings[position].contains(".jpegtemp"))
    				{
    					String url=Constants.strBaseUrl+"/wallpaper/singleapp/dilwale/"+strDBWallImages[position];
    					try
    					{
    						// Page with a fixed black body and 25% top padding; the image is
    						// screen-width wide and 60% high, centred.
    						String strPage = "<html><head><style>body {position:fixed; overflow:hidden;" +
    	    								"text-align:center; vertical-align:middle;" +
    	    								"padding-top:25%;" +
    	    								"background-color: black;" +
    	    								" height: 100%;" +
    	    								" width: 100%;" +
    	    								" } </style></head><body>" +
    	    						"<img src=\""+url+"\" width="+width+" height=60% align=middle style=\"vertical-align:middle;overflow:hidden;\" /></body></html>";
    	    		
    	    		// The base URL makes relative references resolve against the app's drawable
    	    		// resources; the img src here is an absolute URL.
    	    		fullImage.loadDataWithBaseURL("file:///android_res/drawable/", strPage, "text/html", "UTF-8", null);
    					}
    					catch(Exception e)
    					{
    						e.printStackTrace();
    						// If the page load throws, the viewer falls back to the cached copy in
    						// the wallpaper folder.
    						url="file:///"+Constants.ApplicationCachePath+"/wallpaper/"+strDBWallImages[iPosition];
    	    		fullImage.loadUrl(url);
    	    		if(!Utilities.isNetworkAvailable(mContext))
    	      		{
    	      			Toast.makeText(mContext,"Network is not available. Showing thumbnail. You may not be able to download this file.",Toast.LENGTH_LONG).show();
    	      			return;
    	      		}
    					}
    	    		}
    		
    			           			           
    	            // Replaces any earlier download listener. The nested listener reads this
    	            // listener's position field when clicked.
    	            downloadimage.setOnClickListener(new OnClickListener() 
    	            {
    					
    					@Override
    					public void onClick(View arg0)
    					{
    						
    						if(Utilities.isNetworkAvailable(mContext))
    						{
    	     
    							Wallpaper_Gallery.DownloadImages(strDBWallImages[position]);
    	     	      
    						}
    						else
    						{
    	      	    		        Toast.makeText(mContext, "Network is not available. Cannot download image from server.", Toast.LENGTH_SHORT).show();
    					 
    						}
    							
    					}
    				});
    			           
    				// Publishes the new index so onTouch, the left arrow and the next right click
    				// all continue from it.
    				iPosition=position;
    				
    				}
      		
			}
		});
       

      // Left arrow: mirrors the right arrow one step backwards.
      leftimg.setOnClickListener(new OnClickListener() 
      {
    	
    	int position =0;
		@Override
		public void onClick(View arg0) 
		{
			position = iPosition;
			if(!Utilities.isNetworkAvailable(mContext))
    		{
    			Toast.makeText(mContext,"Network is not available. You may not be able to download or view.",Toast.LENGTH_SHORT).show();
    		}
    		else                         
       		{    		
	           		// The test runs before the decrement: from 1 the viewer lands on 0 and the
	           		// left arrow is hidden; from 3 it lands on 2 and the arrow stays.
	           		if (position!= 1)
	           		{
	           			leftimg.setVisibility(View.VISIBLE);
	           		}
	           		else 
	           		{
	           			leftimg.setVisibility(View.GONE);
	           		}
	           		position--;
	           		
	           	   	 // After a step back there is always a later item, so the right arrow is
	           	   	 // shown.
	           	   	 rightimg.setVisibility(View.VISIBLE);
	           	   	        	
	           	   		if(!FileNameStrings[position].contains(".jpgtemp") && !FileNameStrings[position].contains(".jpegtemp"))
	           		{
	           			String url=Constants.strBaseUrl+"/wallpaper/singleapp/dilwale/"+strDBWallImages[position];
	           			
	           			try
	           			{
	           				String strPage = "<html><head><style>body {position:fixed; overflow:hidden;" +
	           										"text-align:center; vertical-align:middle;" +
	           										"padding-top:25%;" +
	           										"background-color: black;" +
	           										" height: 100%;" +
	           										" width: 100%;" +
	           										" } </style></head><body>" +
	           									"<img src=\""+url+"\" width="+width+" height=60% align=middle style=\"vertical-align:middle;overflow:hidden;\" /></body></html>";
	    					
	           				fullImage.loadDataWithBaseURL("file:///android_res/drawable/", strPage, "text/html", "UTF-8", null);
	    					
	           			}
	           			catch(Exception e)
	           			{
	           				e.printStackTrace();
	           				url="file:///"+Constants.ApplicationCachePath+"/wallpaper/"+strDBWallImages[iPosition];
	           				fullImage.loadUrl(url);
	           			}
	           			
	           			
	           			
	           		}
	    		
	    			           			           
		            // Rebinds download to the new position, checking the network at click time.
		            downloadimage.setOnClickListener(new OnClickListener() 
		            {
						
						@Override
						public void onClick(View arg0)
						{
							if(!Utilities.isNetworkAvailable(mContext))
		     	    		{
		     	    			 Toast.makeText(mContext, "Network is not available. Cannot download.", Toast.LENGTH_SHORT).show();
		     	    		}
		     	    		else
		     	    		{
								DownloadImages(strDBWallImages[position]);
		     	    		}
						}
					});
	        			           
	           		// Shares the new index with the other handlers.
	           		iPosition=position;
				
					}
			}
		});
      
    //Screen Width Method
        
        
        Point p = new Point();
        Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Example: a 1080x1920 display gives screenWidth 980 and screenHeight 2020.
		display.getSize(p);
		screenWidth = p.x-100;
		screenHeight = p.y+100;

    }

	/**
	 * Shows a modal progress dialog and loads the wallpaper data on a worker thread, which then
	 * hands an adapter to the UI thread. The calling thread waits in a sleep loop and then posts
	 * to a handler that dismisses the dialog.
	 */
	public void showImages()
	{
		
		progressDialog = ProgressDialog.show(mContext, "Getting Wallpaper ", "Please wait....", true, false);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		
		// Created on the calling thread, so its dismiss runs there; any message dismisses the
		// dialog.
		final Handler handler_wallpapers = new Handler()
		{
			public void handleMessage(Message msg)
			{
				progressDialog.dismiss();
			}
		};
	
		iThreadCount=1;
		final Thread thread = new Thread(new Runnable()
		{
			
			@Override
			public void run() 
			{
				
				// Gives the worker a Looper so the Toast in CheckSDCard can be created off the UI
				// thread.
				Looper.prepare();
				try 
				{	
					CheckSDCard();
					// The adapter must be set on the UI thread. If showImages was called from that
					// thread, this runnable is queued and only runs once the caller returns.
					runOnUiThread(new Runnable() 
					{
						
						@Override
						public void run()
						{
								
							adapter=new WallAdt(mContext,strDBWallImages,FileNameStrings);	     
							gridView.setAdapter(adapter); 
				  			
							adapter.notifyDataSetChanged();
							
						}
					});	
				} 
				catch (Exception e)
				{
					
					e.printStackTrace();
				}
				
			}
		});
		
		thread.start();
		// Sleeps on the calling thread in two-second steps and stops at the first check where
		// gridView is enabled, then queues the dismiss message.
		while(iThreadCount!=0)
		{
			try {
				Thread.sleep(2000);
				if(gridView.isEnabled())
				{
					handler_wallpapers.sendEmptyMessage(0);
					break;
				}
				
			} catch (InterruptedException e) {
				
				e.printStackTrace();
			}
			
		}
	}
	
	
	
	@Override
    public void onPause()
    {
        super.onPause();
        // Cleared again in onCreate.
        Constants.bAppPause=true;
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // onBackPressed clears this flag when it leaves for SplashActivity.
        Constants.bSongButton=true;
       
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        	// The action bar home item opens SplashActivity and finishes this activity; super is
        	// still called afterwards.
        	case android.R.id.home:
	            // app icon in action bar clicked; go home
	            Intent intent = new Intent(this, SplashActivity.class);
	            startActivity(intent);
	            finish();
	            break;
        }
        return super.onOptionsItemSelected(item);
    }
	 
		
	
	/**
	 * Makes sure the wallpaper cache folder exists when storage is mounted, lists its images, and
	 * builds the two name arrays from Constants.WallpaperData. It runs on showImages' worker
	 * thread.
	 */
	private void CheckSDCard()
	{
	 if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
 		 Toast.makeText(this, "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
     else
     {
           file = new File(Constants.ApplicationCachePath + "/wallpaper");
           // Creates missing parent folders as well; an existing folder is left as it is.
           file.mkdirs();
  				
     }
	 
	 
	 if(file.isDirectory())
 	    {	             	
 	    	 listFile = file.listFiles(new FilenameFilter()
 	    	 {

					@Override
					public boolean accept(File dir, String filename) 
					{
						
						return filename.endsWith(".jpeg") || filename.endsWith(".jpg") || filename.endsWith(".png");
					}
 	         });
  
 	    	 // Both arrays are sized by the number of WallpaperData entries, not by how many files
 	    	 // are cached.
 	    	 FileNameStrings = new String[Constants.WallpaperData.length];
            strDBWallImages = new String[Constants.WallpaperData.length];
    	    
            for (int i = 0; i < Constants.WallpaperData.length; i++)
          {
          	  // Pads with empty strings once the cached files run out.
          	  FileNameStrings[i] = i < listFile.length ? listFile[i].getName() : "";
          	
          	  
          	  String wallImgName=Constants.WallpaperData[i][Constants.WALL_IMAGEURI2];
          	 
          	 
          	  // Example: "a/b/pic.jpg?v=2" is cut to "/pic.jpg" and then "pic.jpg". ".jpeg" does
          	  // not contain ".jpg", so jpeg names reach the next branch, and other names are
          	  // stored unchanged.
          	  if(wallImgName!=null && wallImgName.contains(".jpg"))
          	  {

          		  wallImgName=wallImgName.substring(wallImgName.lastIndexOf("/"), wallImgName.indexOf(".jpg")+4);
          		  if(wallImgName!=null && wallImgName.contains("/"))
          		  {
          			  wallImgName=wallImgName.replace("/", "");
          		  }
          	  }
          	  else if(wallImgName!=null && wallImgName.contains(".jpeg"))
          	{
      		  wallImgName=wallImgName.substring(wallImgName.lastIndexOf("/"), wallImgName.indexOf(".jpeg")+5);
      		  if(wallImgName!=null && wallImgName.contains("/"))
      		  {
      			  wallImgName=wallImgName.replace("/", "");
      		  }
          	}
          	    
          	  strDBWallImages[i]=wallImgName;
          }
          	  // Sorts the names alphabetically; FileNameStrings keeps its listing order.
          	  Arrays.sort(strDBWallImages);
 	    }

	}

	@Override
	public void onBackPressed() 
	{
		// onTouch sets bonBack when the viewer opens; back then returns to the list instead of
		// leaving.
		if(Constants.bonBack)
		{
			Constants.bonBack=false;
			fullImage.setVisibility(View.GONE);
	        downloadimage.setVisibility(View.GONE);
	        gridView.setVisibility(View.VISIBLE);
		}
		else
		{
			Constants.bSongButton=false;
			Intent it=new Intent(this,SplashActivity.class);
			startActivity(it);
		    // Switches to SplashActivity with no transition animation.
		    overridePendingTransition(0, 0);
  		    finish();
		}
		
		
	
	}
	
	/**
	 * Returns the display width as a percentage of 600 pixels; 1080 gives 180 and 480 gives 80.
	 */
	private int getScale()
	{
	    
		Point p = new Point();
		Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			
	    display.getSize(p);
	    int width = p.x;
	
	    // Double division keeps the fraction until intValue truncates it.
	    Double val = new Double(width)/new Double(600);
	    val = val * 100d;
	    return val.intValue();
	}

	
	//Downloading method
    public static void DownloadImages(String wallImgName)
    {
    	// Shows a 0 to 100 horizontal progress dialog on the calling thread and downloads the
    	// named wallpaper on a new thread.
    	final ProgressDialog progressDialog =  new ProgressDialog(mContext);
    	progressDialog.setMessage("Downloading image...");
    	progressDialog.setIndeterminate(false);
    	progressDialog.setCancelable(false);
    	progressDialog.setMax(100);
    	progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    	progressDialog.setProgress(0);
    	// Cancel only dismisses the dialog; the copy loop sees that it is no longer showing,
    	// stops, and deletes the partial file.
    	progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,"Cancel", new DialogInterface.OnClickListener() 
    	{
		    
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss(); 
				
			}
		});
    	progressDialog.show();
    	// Bound to the calling thread's looper; any message dismisses the dialog.
    	Handler handler = new Handler()
    	{
			public void handleMessage(Message msg)
			{
				progressDialog.dismiss();
		     }   
		};
		
		   
    	Thread thread = new Thread(new Runnable() 
    	{			
			@Override
			public void run() 
			{
				boolean isProcessbreak=false;
				// Shared static counter, so it is reset for each download.
				downloadedSize = 0;
				
				// The target folder under external storage is named after Constants.appName; if it
				// cannot be made, the failure is only logged.
				destinationDirName=Environment.getExternalStorageDirectory()+"/"+Constants.appName;
		        File dir = new File(destinationDirName);
		     if(!dir.exists())
		         if(!dir.mkdirs())
		         Log.d("DSAI", "failed to create Dilwale directory" + destinationDirName);
		     
		     strUrl=wallImgName;
		     Constants.DownloadTitle=strUrl;
		     
		     try
		     {
		     // URLEncoder turns spaces into "+", which the next line rewrites as %20 for a URL
		     // path, so "my pic.jpg" becomes "my%20pic.jpg".
		     imgName=URLEncoder.encode(strUrl,"utf-8");
		     }catch (UnsupportedEncodingException e) 
		     {
		      
    			e.printStackTrace();
		     }  
		     
		     imgName=imgName.replace("+", "%20");
		     strUrl=imgName;
		     // Encoding turns "/" into %2F, so indexOf("/") is -1 and the cut starts at 0. It ends
		     // just after ".jpeg" if present, otherwise after ".jpg".
		     strUrl=strUrl.substring(strUrl.indexOf("/")+1, strUrl.contains(".jpeg") ? strUrl.indexOf(".jpeg")+5 : strUrl.indexOf(".jpg")+4);
		     // Writes to the name plus "dwnld" so an unfinished file never has the final name.
		     String destinationFile=destinationDirName+"/"+strUrl+"dwnld";
		     File target = new File(destinationFile);
		     strUrl=Constants.strBaseUrl1+"singleapp/dilwale/"+strUrl;
		      
		      HttpURLConnection localConn = null;
		      BufferedOutputStream bos = null;
		      try
		      {
		          final URL url = new URL(strUrl);
		          localConn  = (HttpURLConnection)url.openConnection();
		          
		          localConn.connect();
		          // The status is not checked here; getInputStream throws for error statuses,
		          // which the outer catch handles.
		          localConn.getResponseCode();
		          localInputStream = localConn.getInputStream();
		          int totalSize = localConn.getContentLength();
		          final	BufferedInputStream bis = new BufferedInputStream(localInputStream);
		          byte[] buffer = new byte[50000];
		          int iOffset = 0;
					try 
					{
					   bos = new BufferedOutputStream(new FileOutputStream(target));
					} catch (Exception e)
					{
						
						// If the output file cannot be opened, the input is closed and the handler
						// is told to dismiss the dialog.
						bis.close();
						e.printStackTrace();
						Message message = new Message();  
						message.arg1 = ERROR_MESSEGE;
						handler.sendMessage(message);
						return;
					}
				while (true) 
				{
       
					int iNoOfByteRead = bis.read(buffer);
					// Stops at end of stream, or once the file on disk reaches the server's
					// Content-Length.
					if (iNoOfByteRead == -1 || target.length()==totalSize ) {
						break;
					}
					
					// A dialog that is no longer showing means Cancel was pressed.
					if(progressDialog.isShowing())
					{   
						bos.write(buffer, iOffset, iNoOfByteRead);
						downloadedSize += iNoOfByteRead;
						// Example: 150000 of 600000 bytes sets the bar to 25.
						progressDialog.setProgress((downloadedSize * 100)/totalSize);
					}
					else
					{
						isProcessbreak=true;
						break;

					}
				
					
					
				}
				bos.close();
				bis.close();
				localInputStream.close();
				localConn.disconnect();
				
				if(!isProcessbreak)
			       {
			    	  File f = new File(destinationFile);
			    	  // Strips the "dwnld" suffix to get the final path.
			    	  String strFileName = destinationFile.substring(0, destinationFile.lastIndexOf("dwnld"));
			   
			    	  File f1 = new File(strFileName);
			    	  File f2 = new File(strFileName + "swp");
			     
			    	  // If the final name is taken, the old file is moved to a "swp" name, the
			    	  // download takes its place and is registered via saveMediaEntry, and then
			    	  // the swp file is renamed onto the final name.
			    	  if(f1.exists())
			    	  {
			    		   	f1.renameTo(f2);
			    		   	f.renameTo(f1);
			 

			    		   	CommonMethods.saveMediaEntry(strFileName, "Dilwale", "Dilwale", "Non", Calendar.getInstance().getTimeInMillis(), mContext);
			    		   	f2.renameTo(f1);
			    	  }
			    	  else
			    	  {
			    		   f.renameTo(f1);
			    		   CommonMethods.saveMediaEntry(strFileName, "Dilwale", "Dilwale", "Non", Calendar.getInstance().getTimeInMillis(), mContext);
			    	  }
			     }
			else
			{
			// A cancelled download leaves no file; Cancel has already dismissed the dialog.
			File f = new File(destinationFile);
			f.delete();
			}
				// Only a finished download dismisses the dialog through the handler.
				if(!isProcessbreak)
					handler.sendEmptyMessage(0);
			 
			} 
			catch(Exception e)
			{
				// On any I/O or HTTP error: disconnect, close the output, delete the partial file
				// and dismiss the dialog.
				if(localConn!=null)
					localConn.disconnect();
				try
				{
					if(bos!=null)
						bos.close();
				}
				catch(IOException e1)
				{
					e1.printStackTrace();
				}
				new File(destinationFile).delete();
				progressDialog.dismiss();
			}
		}
				     
		});
			
		       thread.start();
     }
    
	/**
	 * Forwards progress to the notification helper only on multiples of 3 (0, 3, 6 and so on), and
	 * only when a helper is set.
	 */
	private static void onProgressUpdate(int progress) 
	{
                
			if (Wallpaper_Gallery.mNotificationHelper != null) 
			{
			
			
				if(progress%3 == 0) 
			 {
					mNotificationHelper.progressUpdate(progress);
			 }
		}
	}
	
 

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		

	
		// Returning true on ACTION_DOWN is what makes the matching ACTION_UP reach this listener;
		// the press time is kept to time the tap.
		if(event.getAction()==MotionEvent.ACTION_DOWN)
		{
			time=Calendar.getInstance().getTimeInMillis();
		    return true;
		    
		}
		else if(event.getAction()==MotionEvent.ACTION_UP)
		{
			long temptime=Calendar.getInstance().getTimeInMillis()-time;
			
			// A press longer than a second is not treated as a tap.
			if(temptime>1000)
				return false;
			
			if(!Utilities.isNetworkAvailable(mContext))
	  		{
	  			Toast.makeText(mContext,"Network is not available. Showing thumbnail. You may not be able to download this file.",Toast.LENGTH_LONG).show();
	  			return false;
	  		}
			
			if(v instanceof ImageView && v.getTag()!=null)
			{
				// The tag holds, as text, the item's index into strDBWallImages.
				iPosition=Integer.parseInt(v.getTag().toString());
			    fullImage.setVisibility(View.VISIBLE);
				rightimg.setVisibility(View.VISIBLE);
				leftimg.setVisibility(View.VISIBLE);
				
				
				file = new File(Constants.ApplicationCachePath+"/wallpaper");
		       	     listFile = file.listFiles(new FilenameFilter()
		       	     {

							@Override
							public boolean accept(File dir, String filename)
							{
									
								return filename.endsWith(".jpeg") || filename.endsWith(".jpg") || filename.endsWith(".png");
							}

						});

	   	        	
	   	        	// Hides the arrows at either end of the list.
	   	        	if(iPosition==0)
	   	        		leftimg.setVisibility(View.GONE);
	   		        	
	   	        	if(iPosition==strDBWallImages.length-1)
	   	       		    	rightimg.setVisibility(View.GONE);
	   		        	
	   				String url=Constants.strBaseUrl+"wallpaper/singleapp/dilwale/"+strDBWallImages[iPosition];
	   				
	   				try
	                {
	                    String strPage = "<html><head><style>body {position:fixed; overflow:hidden;" +
	                    										"text-align:center; vertical-align:middle;" +
	                    										"padding-top:25%;" +
	                    										"background-color: black;" +
	                    										" height: 100%;" +
	                    										" width: 100%;" +
	                    										" } </style></head><body>" +
	                    		"<img src=\""+url+"\" width="+width+" height=60% align=middle style=\"vertical-align:middle;overflow:hidden;\" /></body></html>";
	            		
	                    fullImage.loadDataWithBaseURL("file:///android_res/drawable/", strPage, "text/html", "UTF-8", null);
	            		
	                }
	                catch(Exception e)
	                {
	    					e.printStackTrace();
	    					url="file:///"+Constants.ApplicationCachePath+"/wallpaper/"+strDBWallImages[iPosition];
	    	    		fullImage.loadUrl(url);
	    	    		if(!Utilities.isNetworkAvailable(mContext))
	    	      		{
	    	      			Toast.makeText(mContext,"Network is not available. Showing thumbnail. You may not be able to download this file.",Toast.LENGTH_LONG).show();
	    	      		}
	    					}
	           
	                
	                
	                // Swaps the list for the viewer and sets bonBack so back returns to the list.
	                gridView.setVisibility(View.GONE);
	        	    Constants.bonBack=true;
	        	    downloadimage.setVisibility(View.VISIBLE);

	        	   // Reads iPosition when clicked, so it downloads whichever wallpaper is current
	        	   // at that moment.
	        	   downloadimage.setOnClickListener(new OnClickListener()
	        	   {

	        			@Override
	        			public void onClick(View arg0) 
	        			{
	        				if(Utilities.isNetworkAvailable(mContext))
	        				{
	        		
	        						DownloadImages(strDBWallImages[iPosition]);
	        				}
	        				else
	        				{
	        	        	            Toast.makeText(mContext, "Network is not available. Cannot Download.", Toast.LENGTH_LONG).show();
	        	        	 		
	        				}
	        				
	        			}
	        		});
			}
			
			
		}
			// Returns false for other actions and after a handled tap, so other listeners on the
			// view still receive the event.
			return false;
		
	}
	
}
