/*
 * Loads an album thumbnail from the app's cache folder on a background thread and shows it in an
 * ImageView. The view displays a default icon until the load finishes. doInBackground maps the URL
 * to a cached file name, waits briefly for the file and decodes it at half size. onPostExecute
 * sets the bitmap, or the icon when decoding gave null or the task was cancelled. The view is held
 * weakly, so the task does not keep a discarded view alive.
 */
package com.cyrenia.bollywood_trending_songs.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.cyrenia.bollywood_trending_songs.Constants;
import com.cyrenia.bollywood_trending_songs.R;

import java.io.File;
import java.lang.ref.WeakReference;

public class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
	private final WeakReference imageViewReference;
	private Context context;

	public ImageDownloaderTask(ImageView imageView, Context passedContext) {
		imageViewReference = new WeakReference(imageView);
		context = passedContext;		
		imageView.setImageDrawable(imageView.getContext().getResources().getDrawable(R.drawable.sony_icon));		
	}

	@Override
	// Loads the cached thumbnail, run in the task thread
	protected Bitmap doInBackground(String... params) {
		// params comes from the execute() call: params[0] is the url.
		Bitmap bitmap;

		String stringUrl = params[0];
		String strUri = stringUrl;
		if(stringUrl.contains(".jpg"))
			strUri = strUri.substring(strUri.lastIndexOf("/"), strUri.indexOf(".jpg")+4);
		else 
			if(stringUrl.contains(".jpeg"))
				strUri = strUri.substring(strUri.lastIndexOf("/"), strUri.indexOf(".jpeg")+5);
		String destinationDirName = Constants.ApplicationCachePath+"/albumThumbnails";

		// Because of that leading slash the path contains "//", for example
		// ".../albumThumbnails//song.jpg". java.io.File resolves this to the same file.
		String strFileName = destinationDirName+"/"+strUri;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		File file = new File(strFileName);

		boolean bFileExists = file.exists();
		long filesize = file.length();
		int iAttempts = 0;
		// While the file is missing, it checks up to 5 more times, 5 ms apart, which is about 25
		// ms in total. It stops as soon as the file exists.
		while(!bFileExists && filesize<500)
		{
			iAttempts++;
			if(iAttempts>5)
				break;

			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			bFileExists = file.exists();
			filesize = file.length();
		}

		try
		{
			// decodeFile returns null for a missing or unreadable file. onPostExecute then shows
			// the default icon.
			bitmap = BitmapFactory.decodeFile(strFileName, options);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	@Override
	// Shows the loaded image, or the default icon, in the imageView
	protected void onPostExecute(Bitmap bmp) {
		// A cancelled task drops its bitmap and shows the default icon instead.
		if (isCancelled()) {
			bmp = null;
		}
		if (imageViewReference != null) {
			ImageView imageView = (ImageView) imageViewReference.get();
			if (imageView != null) {
				if (bmp != null) {
					imageView.setImageBitmap(bmp);

				} 
				else 
				{
					imageView.setImageDrawable(imageView.getContext().getResources().getDrawable(R.drawable.sony_icon));
				}
			}
		}
	}
}
