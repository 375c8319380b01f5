/*
 * Downloads one file (a banner image, album thumbnail, song or wallpaper) on a background thread,
 * picked by the action code given to the constructor. The constructor calls DownloadAsync, which
 * builds the URL and, when the network is up, calls Download. Download's thread picks a target
 * folder and file name from the URL's extension, then calls the four-argument getServerResponse.
 * That method streams the body into a "temp" file and renames it into place. For songs it then
 * asks DownloadServices8 to fetch the next song. On failure returnResponse becomes "error" and a
 * handler message clears the progress notification.
 */
package com.cyrenia.bollywood_trending_songs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.cyrenia.bollywood_trending_songs.services.DownloadServices8;
import com.cyrenia.bollywood_trending_songs.util.NotificationHelper;
import com.cyrenia.bollywood_trending_songs.util.NotificationHelperFactory;
import com.cyrenia.bollywood_trending_songs.util.Utilities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class DownloadSongsAndImages {
	/**
	 * Written by the download thread: "done", then "Success" or "error". It stays empty until that
	 * thread finishes, or for good when no network was found.
	 */
	public String returnResponse = "";
	Context context;
	URL localUrl;
	String parameters = "";
	String imei = "";
	public String status = "";
	public int ERROR_MESSEGE = 1;
	String stringUrl = "";
	public static final int ACTION_GET_IMAGE = 1;
	public static final int ACTION_GET_SONG = 2;
	public static final int ACTION_GET_THUMBNAIL = 3;
	public static final int ACTION_GET_WALLPAPER = 4;
	public int iShowNotification = 0;
	private Handler handler = null;
	private NotificationHelper mNotificationHelper = null;
	private String contentType;
	public byte[] imageBytes;
	/**
	 * Set true only by the failure path of the four-argument getServerResponse, so the finally
	 * block in Download deletes the partly written target.
	 */
	boolean download = false;
	String imgName;
	public BroadcastReceiver mReceiver;
	public Intent notificationIntent1;
	boolean asynch;
	private boolean bTerminateConnection = false;
	public int iNotificationIssueCounter = 0;

	public static int iPLBRReg = 0;
	/**
	 * Shared by all instances: reset to 0 when a download starts, and if it is 1 when the stream
	 * ends the temp file is deleted instead of renamed.
	 */
	public static int iDownloadClose = 0;
	public static int iNumberOfConn = 0;
	public static int notificationId = 1;

	/**
	 * The download starts inside the constructor. An unknown action code starts nothing and leaves
	 * contentType as "application/json".
	 */
	public DownloadSongsAndImages(Context passedContext, boolean passedAsynch,
			String passedParameters, int ActionCode,
			final String strTag, final String albumId,
			final String collectionCode, final String songId, final int showNotification) {
		context = passedContext;
		asynch = passedAsynch;
		parameters = passedParameters;
		contentType = "application/json";
		iShowNotification = showNotification;

		switch (ActionCode) {
		case ACTION_GET_IMAGE:
			contentType = "application/jpeg";
			DownloadAsync("bannerImages", asynch, contentType);
			break;
		case ACTION_GET_THUMBNAIL:
			contentType = "application/jpeg";
			DownloadAsync("albumThumbnails", asynch, contentType);
			break;
		case ACTION_GET_SONG:
			contentType = "application/mp3";
			DownloadAsync("songs", asynch, contentType);
			break;
		case ACTION_GET_WALLPAPER:
			contentType = "application/jpg";
			DownloadAsync("wallpaper", asynch, contentType);
			break;

		default:
			break;
		}
	}

	public void DownloadAsync(String postData, boolean asynch,
			String contentType) {

		// stringUrl starts empty, so the request URL is just the parameters; each further call
		// appends them again.
		stringUrl = stringUrl + parameters;
		if (Utilities.isNetworkAvailable(context)) {
			Download(stringUrl, postData, contentType);
		}
	}

	/**
	 * This function is used to download from server
	 * */
	public void Download(final String stringUrl, final String postData,
			final String contentType) {
		// The handler binds to the looper of the thread calling Download, so that thread must have
		// one; it only clears the notification on ERROR_MESSEGE.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.arg1 == ERROR_MESSEGE && mNotificationHelper != null) {
					mNotificationHelper.clearNotification();
				}
				return false;
			}
		});

		Thread thread = new Thread() {
			String strFileName = "";
			String strUri = "";
			private String destinationDirName;

			public void run() {
				try {
					try {
						// Looper.prepare throws if this thread already has a looper; the download
						// is then dropped.
						Looper.prepare();
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}

					if (stringUrl.contains(".jpg")
							|| stringUrl.contains(".jpeg")) {
						destinationDirName = Constants.ApplicationCachePath
								+ "/" + postData;
					} else {
						destinationDirName = Environment
								.getExternalStorageDirectory() + "/Download";
					}

					File dir = new File(destinationDirName);
					if (!dir.exists()) {
						// A failed mkdirs is only logged; the later file open fails and is handled
						// as an error.
						if (!dir.mkdirs()) {
							Log.d("DSAI", "failed to create banner directory"
									+ destinationDirName);
						}
					}
					if (stringUrl.contains(".jpeg")
							|| stringUrl.contains(".jpg")
							|| stringUrl.contains(".mp3")
							|| stringUrl.contains(".mp4")
							|| stringUrl.contains("get_temp_song_url")) {

						strFileName = "";
						if (stringUrl.contains(".jpg")
								|| stringUrl.contains(".jpeg")
								|| stringUrl.contains(".mp4")
								|| stringUrl.contains(".mp3")
								|| stringUrl.contains("get_temp_song_url")) {

							strUri = stringUrl;
							if (stringUrl.contains(".jpg")) {

								strUri = strUri.substring(
										strUri.lastIndexOf("/"),
										strUri.indexOf(".jpg") + 4);
							} else if (stringUrl.contains(".jpeg")) {
								strUri = strUri.substring(
										strUri.lastIndexOf("/"),
										strUri.indexOf(".jpeg") + 5);
							}
							// For a URL ending "?id=42" this yields "42.mp3".
							if (stringUrl.contains("get_temp_song_url")) {
								strUri = strUri.substring(strUri
										.lastIndexOf("=") + 1)
										+ ".mp3";
							}
							// Checked after the earlier cases, so an ".mp3" URL always ends up
							// with its last path segment, e.g. "song.mp3".
							if (stringUrl.contains(".mp3")) {

								strUri = stringUrl.substring(
										stringUrl.lastIndexOf("/") + 1,
										stringUrl.length());
							}
							if (stringUrl.contains(".mp4")) {
								strUri = strUri.substring(strUri
										.lastIndexOf("/") + 1);
							}
							strFileName = destinationDirName + "/" + strUri;
						}

						File f = new File(strFileName);
						// An existing file is only logged; the download still runs and replaces
						// it.
						if (f.exists() && f.length() > 10) {
							Log.e("DSAI", "File already exist");
						}
						imageBytes = getServerResponse(stringUrl, postData,
								contentType, strFileName);
					} else {
						returnResponse = "error";
						Message message = new Message();
						message.arg1 = ERROR_MESSEGE;
						handler.sendMessage(message);
						return;
					}
					returnResponse = "done";
					// getServerResponse returns a two-byte marker on success and null on failure,
					// so only null counts as an error here.
					if (imageBytes == null) {
						returnResponse = "error";
						Message message = new Message();
						message.arg1 = ERROR_MESSEGE;
						handler.sendMessage(message);
						return;

					} else {
						imageBytes = null;
						returnResponse = "Success";
					}
				} catch (Exception e) {
					try {
						e.printStackTrace();
						returnResponse = "error";
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} finally {
					// The name is deleted without the "c" suffix that songs are renamed with.
					if (download) {
						File f = new File(strFileName);
						f.delete();
					}
				}
			}
		};
		thread.start();
	}

	/**
	 * This function is used to download from server
	 * */
	public byte[] getServerResponse(String strUrl, String postData,
			String contentType) {
		HttpURLConnection localConn = null;
		try {

			URL localUrl = new URL(strUrl);
			localConn = (HttpURLConnection) localUrl
					.openConnection();
			// Song connections are also kept in the shared Constants.localConn.
			if (strUrl.contains(".mp3")) {
				Constants.localConn = localConn;
			}

			localConn.setDoInput(true);
			localConn.connect();
			localConn.getResponseCode();
			InputStream localInputStream = localConn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(localInputStream);

			int sizeGot = 0, p = 0;
			byte[] localBuffer;
			// The whole body is held in memory: 1,000,000 bytes for images, 7,000,000 otherwise.
			if (strUrl.contains(".jpg") || strUrl.contains(".jpeg")) {
				localBuffer = new byte[1 * 1000 * 1000];
			} else {
				localBuffer = new byte[1 * 1000 * 7000];
			}
			// Reads up to 10000 bytes per step at offset p, stopping at end of stream or once
			// fewer than 10000 bytes of space are left. Anything past that point is not read, so
			// 1,000,000 allows at most 100 full reads.
			do {
				int numRead = bis.read(localBuffer, p, 10000);

				if (numRead == -1) {
					break;
				}
				sizeGot += numRead;
				p = sizeGot;

			} while (sizeGot + 10000 <= localBuffer.length);

			byte[] bytes = new byte[sizeGot];
			System.arraycopy(localBuffer, 0, bytes, 0, sizeGot);

			bis.close();
			localInputStream.close();
			if (localConn != null) {
				localConn.disconnect();
			}
			return bytes;
		} catch (Exception e) {
			try {
				e.printStackTrace();
				if (localConn != null)
					localConn.disconnect();
				return null;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return null;
	}

	public byte[] getServerResponse(String strUrl, String postData,
			String contentType, String strDestFileName) {

		// Reset here, so a 1 set during an earlier download does not carry over.
		iDownloadClose = 0;
		File imageFile = null;
		HttpURLConnection localConn = null;
		BufferedOutputStream bos = null;
		try {

			// A URL without the base URL is treated as a relative name: only its last segment (or
			// a wallpaper path) is kept, then the base URL is put in front.
			if (!strUrl.contains(Constants.strBaseUrl)) {
				if (strUrl.contains(".jpeg")) {
					strUrl = strUrl.substring(strUrl.lastIndexOf("/") + 1);
				} else if (strUrl.contains(".jpg")) {

					if (strUrl.contains("wallpaper")) {
						strUrl = strUrl
								.substring(strUrl.lastIndexOf("/") + 1);
						// URLEncoder turns spaces into "+", which is swapped for "%20" for use in
						// a path: "My Pic.jpg" becomes "My%20Pic.jpg".
						imgName = URLEncoder.encode(strUrl, "utf-8");
						imgName = imgName.replace("+", "%20");
						strUrl = "/wallpaper/singleapp/dilwale/thumbnail/"
								+ imgName;
					} else {
						strUrl = strUrl
								.substring(strUrl.lastIndexOf("/") + 1);
					}
				}

				strUrl = Constants.strBaseUrl + strUrl;
				System.out.print("Thumbnail = " + strUrl);
			}
			// Swaps the streaming quality folder "/<STREAM_QALITY>K/" for the download quality
			// folder.
			if (strUrl != null && strUrl.contains(".mp3")) {
				if (strUrl.contains("/" + Constants.STREAM_QALITY + "K/")) {
					strUrl = strUrl.replace("/"
							+ Constants.STREAM_QALITY + "K/", "/"
							+ Constants.DOWNLOAD_QALITY + "K/");
				}
				System.out.println("Replace URL" + strUrl);
			}
			// images already saved on the SD card are not downloaded again
			if ((strUrl.contains(".jpeg") || strUrl.contains(".jpg")) && CommonMethods.isWallExitsOnSD(strUrl, "")) {
				return new byte[2];
			}

			// Falls back to the URL as built when no other address is returned.
			String strTempUrl = CommonMethods.getAkamaiUrl(strUrl, context);
			if (strTempUrl == null) {
				strTempUrl = strUrl;
			}
			localUrl = new URL(strTempUrl);
			localConn = (HttpURLConnection) localUrl
					.openConnection();
			// The notification is created before connecting, so an early failure leaves it to the
			// handler to clear.
			if (iShowNotification == 1) {
				mNotificationHelper = NotificationHelperFactory.getInstance(
						context, strUrl);
				int iLocalNotificaitonId = 10000;
				mNotificationHelper
						.createNotification(iLocalNotificaitonId);
			}

			localConn.connect();
			localConn.getResponseCode();
			InputStream localInputStream = localConn.getInputStream();

			int progress = 0;
			int sizeGot = 0;
			int iThresholdSize = 0;
			// -1 when the server sends no length, which turns off progress updates.
			int totoalSize = localConn.getContentLength();
			BufferedInputStream bis = new BufferedInputStream(localInputStream);
			int byteArrayLen = 1 * 1 * 50000;
			byte[] localBuffer = new byte[byteArrayLen];

			int p = 0;
			// Data goes to a "temp" file first, so an aborted download never leaves a half-written
			// file under the final name.
			imageFile = new File(strDestFileName + "temp");
			try {
				iThresholdSize = 1 * 1000 * 1000;
				bos = new BufferedOutputStream(new FileOutputStream(imageFile));

			} catch (Exception e) {
				if (bos != null)
					bos.close();
				e.printStackTrace();
				return null;
			}

			do {

				// p is never moved from 0, so each read overwrites the buffer from the start and
				// is written out before the next one.
				int numRead = bis.read(localBuffer, p, localBuffer.length);

				if (numRead == -1 || bTerminateConnection) {
					break;
				}

				sizeGot = sizeGot + numRead;
				if (strUrl.contains(".mp3")) {
					// Updates fire about once per 1,000,000 bytes. Example: 1,050,000 of 5,000,000
					// gives 1,050,000*100/5,000,000 = 21; the long multiply keeps large sizes from
					// overflowing int.
					if (sizeGot > iThresholdSize && totoalSize > 0) {
						progress = (int) (sizeGot * 100L / totoalSize);
						iThresholdSize += 1 * 1000 * 1000;
						onProgressUpdate(progress);
					}
				}
				bos.write(localBuffer, p, numRead);
				bos.flush();
			} while (true);

			bos.close();
			bis.close();
			localInputStream.close();

			if (localConn != null) {
				localConn.disconnect();
			}
			if (iDownloadClose == 1) {
				imageFile.delete();
				iDownloadClose = -1;
			} else {
				if (strUrl.contains(".mp3")) {

					// Finished songs get a "c" suffix: "song.mp3" is saved as "song.mp3c".
					strDestFileName = strDestFileName + "c";
				}
				imageFile.renameTo(new File(strDestFileName));
				iDownloadClose = 0;
			}

			// Images return right away; other downloads first trigger the next song.
			if ((strUrl.contains(".jpeg") || strUrl.contains(".jpg"))) {
				return new byte[2];
			}

			StartNextSongDownload();
			return new byte[2];

		} catch (Exception e) {
			try {
				e.printStackTrace();
				// Clears the service's started flag and marks the download as failed. For
				// non-images it also sends "stopForeground" to the service.
				DownloadServices8.bDownloadStarted = false;
				File F = new File(strDestFileName + "temp");
				F.delete();
				download = true;
				if (localConn != null)
					localConn.disconnect();
				if (bos != null)
					bos.close();
				if (strUrl.contains(".jpeg") || strUrl.contains(".jpg")) {
					return null;
				} else {
					Intent intent = new Intent(context,
							DownloadServices8.class);
					intent.putExtra("stopForeground", "stopForeground");
					context.startService(intent);
				}
				return null;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Clears the started flag before sending "downloadNextSong", so the service can start another
	 * download.
	 */
	private void StartNextSongDownload() {
		DownloadServices8.bDownloadStarted = false;
		Intent intent = new Intent(context, DownloadServices8.class);
		intent.putExtra("downloadNextSong", "downloadNext");
		context.startService(intent);
	}

	public DownloadSongsAndImages() {
	}

	protected void finalize() {
	}

	/**
	 * Does nothing when notifications were not requested (iShowNotification not 1).
	 */
	protected void onProgressUpdate(int progress) {
		if (mNotificationHelper != null) {
			mNotificationHelper.progressUpdate(progress);
		}
	}

}
