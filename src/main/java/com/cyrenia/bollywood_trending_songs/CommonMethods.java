/*
 * Turns the server's JSON catalogue into the static string tables of Constants and gives the rest
 * of the app lookups on those tables, player view helpers, download hand-offs, caller-tune
 * numbers, usage reports, alerts and ads. The Convert methods must run before the lookups, because
 * the lookups read Constants.AudioData and CRBTData and answer null while these are unset;
 * getSongFromTackId can reload the audio table itself from the saved JSON. Downloads are not done
 * here but sent as intents to DownloadServices8. The interstitial ad is shared static state:
 * ConfigureAd loads it and Displayinterstitial shows it at most once per load.
 */
package com.cyrenia.bollywood_trending_songs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.cyrenia.bollywood_trending_songs.reemparser.ReemConstants;
import com.cyrenia.bollywood_trending_songs.services.DownloadServices8;
import com.cyrenia.bollywood_trending_songs.util.NotificationHelperFactory;
import com.cyrenia.bollywood_trending_songs.util.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonMethods {

	/* Operator code columns of a caller-tune row, in SongListAdapter.makeAlertDialog's order (columns 3..13) */
	private static final String[] CRBT_OPERATORS = { "Airtel", "Vodafone", "IDEA", "Aircel", "Docomo", "Uninor",
			"BSNL", "MTS", "MTNL", "Reliance", "Videocon" };
	/**
	 * Rows of trackid, title and artist followed by one code per CRBT_OPERATORS entry, in the same
	 * order; null until ConvertJsonToStringArrayCRBT runs, so every caller-tune lookup answers
	 * null before that.
	 */
	private static String[][] CRBTData;
	private static InterstitialAd interstitial;
	/**
	 * Set by the ad listener when loading finishes and cleared when the ad is shown, so one load
	 * gives at most one display.
	 */
	private static boolean bInterstitialLoaded = false;

	/* ---------------- Catalogue ---------------- */

	public void ConvertJsonToStringArray(Context context, ArrayList<String> astrTitles, JSONArray audioArray,
			JSONArray videoArray) {
		// The titles table is rebuilt only when a list is passed, and getSongFromTackId passes
		// null, so existing titles survive a reload; each row has 5 columns but only the title and
		// the type "song" are filled.
		if (astrTitles != null) {
			Constants.astrListTitle = new String[astrTitles.size()][5];
			for (int i = 0; i < astrTitles.size(); i++) {
				Constants.astrListTitle[i][Constants.LIST_TITLE] = astrTitles.get(i);
				Constants.astrListTitle[i][Constants.LIST_ITEM_TYPE] = "song";
			}
		}
		// A missing or empty array leaves the previous AudioData and banners in place rather than
		// clearing them.
		if (audioArray != null && audioArray.length() > 0) {
			Constants.AudioData = toSongRows(audioArray);
			ArrayList<String[]> banners = new ArrayList<String[]>();
			for (String[] song : Constants.AudioData) {
				// Only songs with a non-empty panel image become banners, as rows of trackid,
				// panel image and title; for example, if only the second of three songs has a
				// panel, banner_Data gets one row.
				if (song[Constants.IMAGE_URI2].length() > 0) {
					banners.add(new String[] { song[Constants.TRACK_ID], song[Constants.IMAGE_URI2],
							song[Constants.SONG_TITILE] });
				}
			}
			Constants.banner_Data = banners.toArray(new String[banners.size()][]);
		}
		if (videoArray != null && videoArray.length() > 0) {
			Constants.VideoData = toSongRows(videoArray);
		}
	}

	/**
	 * Each JSON object becomes a 9-column row in the column order of Constants, title at 0 through
	 * promo at 8; optString gives "" for a missing key, so the columns are never null and callers
	 * can call length() or equalsIgnoreCase on them directly.
	 */
	private static String[][] toSongRows(JSONArray array) {
		String[][] rows = new String[array.length()][];
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			rows[i] = new String[] { item.optString("title"), item.optString("artist"), item.optString("image"),
					item.optString("url"), item.optString("duration"), item.optString("panel"),
					item.optString("youtube"), item.optString("trackid"), item.optString("promo") };
		}
		return rows;
	}

	public void ConvertJsonToStringArrayWallpaper(Context context, JSONArray wallpaperArray) {
		// Replaced on every call; rows are id, title and image, so the image sits at
		// Constants.WALL_IMAGEURI2.
		Constants.WallpaperData = new String[wallpaperArray.length()][];
		for (int i = 0; i < wallpaperArray.length(); i++) {
			JSONObject item = wallpaperArray.optJSONObject(i);
			Constants.WallpaperData[i] = new String[] { item.optString("id"), item.optString("title"),
					item.optString("image") };
		}
	}

	public void ConvertJsonToStringArrayCRBT(JSONArray crbtArray) {
		// Each row has 3 + 11 = 14 columns.
		String[][] rows = new String[crbtArray.length()][3 + CRBT_OPERATORS.length];
		for (int i = 0; i < crbtArray.length(); i++) {
			JSONObject item = crbtArray.optJSONObject(i);
			rows[i][0] = item.optString("trackid");
			rows[i][1] = item.optString("title");
			rows[i][2] = item.optString("artist");
			for (int j = 0; j < CRBT_OPERATORS.length; j++) {
				// The JSON key is the operator name in lower case, for example "airtel" fills
				// column 3 and "videocon" fills column 13.
				String key = CRBT_OPERATORS[j].toLowerCase();
				// isNull is true for a missing key as well as a JSON null, so an operator with no
				// code stores null rather than optString's "", and getCRBTSingleDb then returns
				// null for it.
				rows[i][3 + j] = item.isNull(key) ? null : item.optString(key);
			}
		}
		CRBTData = rows;
	}

	/* The song of a push message: looked up in the loaded catalogue, else in the saved one */
	public String[] getSongFromTackId(Context context, String strTrackId) {
		// The catalogue may not be loaded yet when a push message arrives, so the audio array is
		// rebuilt from the JSON saved under "RomanticData"; if that is absent or fails to parse,
		// AudioData stays null and the method returns null.
		if (Constants.AudioData == null) {
			String strJson = context.getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE)
					.getString("RomanticData", null);
			try {
				if (strJson != null)
					ConvertJsonToStringArray(context, null, new JSONObject(strJson).getJSONArray("audio"), null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (Constants.AudioData != null) {
			for (String[] song : Constants.AudioData) {
				// Track ids are compared ignoring case, and the first matching row is returned.
				if (song[Constants.TRACK_ID].equalsIgnoreCase(strTrackId))
					return song;
			}
		}
		return null;
	}

	/* The title of the song whose file the URL names (stream or download quality) */
	public static String getTrackTitle(String strUrl, Context context) {
		if (strUrl == null || Constants.AudioData == null)
			return null;
		// The file name is everything after the last slash, or the whole string if there is none;
		// "a/64/x.mp3" gives "x.mp3", which matches a catalogue URL ending in "/x.mp3" whatever
		// folder precedes it.
		String strFileName = strUrl.substring(strUrl.lastIndexOf("/") + 1);
		for (String[] song : Constants.AudioData) {
			if (song[Constants.SONG_URI].endsWith("/" + strFileName))
				return song[Constants.SONG_TITILE];
		}
		return null;
	}

	/* ---------------- Player ---------------- */

	public static boolean CheckSongExistsinPlayerQueue(String[] data) {
		// Songs count as the same when their URLs match ignoring case; data must be a full song
		// row.
		for (String[] song : Constants.player_queue) {
			if (song[Constants.SONG_URI].equalsIgnoreCase(data[Constants.SONG_URI]))
				return true;
		}
		return false;
	}

	/* Shows the song's panel image, cached with the banners, behind the player's song details */
	public static void setBackgroundImage(View view, String strImageUri, Context context) {
		// Searching from the root view lets any view of the player screen be passed.
		View panel = view.getRootView().findViewById(R.id.songDetailsLayout);
		if (panel == null || strImageUri == null || !strImageUri.contains("/"))
			return;
		// The substring keeps the leading slash, so "a/b/img.jpg" maps to
		// "<cache>/bannerImages/img.jpg".
		String strPath = Constants.ApplicationCachePath + "/bannerImages"
				+ strImageUri.substring(strImageUri.lastIndexOf("/"));
		// If the image is not cached yet, the panel keeps its current background.
		if (new File(strPath).exists()) {
			panel.setBackground(new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(strPath)));
		}
	}

	/* Marks a row of the song list as the one playing */
	public static void setItemSelected(View itemView, Context context) {
		View mainLayout = itemView.findViewById(R.id.mainLayout);
		if (mainLayout != null)
			mainLayout.setBackgroundResource(R.drawable.set_white_border);
		int color = ContextCompat.getColor(context, R.color.press_text_color);
		TextView title = (TextView) itemView.findViewById(R.id.txtPrimary_SongTitle);
		TextView artist = (TextView) itemView.findViewById(R.id.txtSecondary_SongArtist);
		if (title != null)
			title.setTextColor(color);
		if (artist != null)
			artist.setTextColor(color);
	}

	public static void setImageView(ImageView imageView, String strPath) {
		if (new File(strPath).exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 2 decodes at half width and half height, a quarter of the pixels; a
			// missing file leaves the view unchanged.
			options.inSampleSize = 2;
			imageView.setImageBitmap(BitmapFactory.decodeFile(strPath, options));
		}
	}

	public static void setWallpaperImagView(ImageView imageView, String strPath) {
		setImageView(imageView, strPath);
	}

	/* The catalogue's URLs are already the streaming server's */
	public static String getAkamaiUrl(String strUrl, Context context) {
		return strUrl;
	}

	/* Free space in MB where songs are cached and downloaded */
	public static long FreeMemory() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Available bytes on the external storage root, divided by 1048576 and truncated, so 1.5
		// MB reports 1.
		return stat.getAvailableBytes() / (1024 * 1024);
	}

	public static long getDiskSpaceAvailable() {
		return FreeMemory();
	}

	public static void createSongInfoNotification() {
		// The old helper's notification is cleared before the helper is replaced, so the previous
		// song's notification does not remain.
		if (MainActivity.mNotificationHelper != null) {
			MainActivity.mNotificationHelper.clearNotification();
		}
		MainActivity.mNotificationHelper = NotificationHelperFactory.getInstance(MainActivity.cContext,
				Constants.strCurrentSong_URL);
		MainActivity.mNotificationHelper.createSongInfoNotification(100000021);
	}

	public static void turnOffAllMenus() {
		if (MainActivity.topMenu != null) {
			// Items are hidden, not removed.
			for (int i = 0; i < MainActivity.topMenu.size(); i++) {
				MainActivity.topMenu.getItem(i).setVisible(false);
			}
		}
	}

	/* ---------------- Downloads and files ---------------- */

	private static String getFileName(String strUrl) {
		return strUrl.substring(strUrl.lastIndexOf("/") + 1);
	}

	/* Whether the download folder holds the file (a bought song is saved under its title) */
	public static boolean CheckSongFileExistInDownloadFolder(String strUrl, String strName, Context context) {
		// A bought song may be stored under its bare title or its title plus ".mp3".
		return new File(Constants.fortumoSongPath, strName).exists()
				|| new File(Constants.fortumoSongPath, strName + ".mp3").exists();
	}

	/* Whether the song plays from a downloaded file: bought (by title) or downloaded (by file name) */
	public static boolean CheckSongFileExistInDownload(String strUrl, String strTitle, Context context) {
		// A downloaded file is named after the URL's file name plus "c", so ".../x.mp3" is looked
		// for as "x.mp3c".
		return new File(Constants.fortumoSongPath, strTitle + ".mp3").exists()
				|| new File(Constants.fortumoSongPath, getFileName(strUrl) + "c").exists();
	}

	public static boolean isSongExitsOnSD(String strUrl, String strSuffix) {
		return new File(Constants.fortumoSongPath, getFileName(strUrl) + strSuffix).exists();
	}

	public static boolean isWallExitsOnSD(String strUrl, String strSuffix) {
		File file = new File(Constants.ApplicationCachePath + "/wallpaper", getFileName(strUrl) + strSuffix);
		// A zero-length file counts as absent, for example one that was created but never written.
		return file.exists() && file.length() > 0;
	}

	/* Hands a song to the download service's queue */
	public static void AddToDownloadQueue(Context context, String[] strSong, long lTimeInMillis, String strType,
			int iStatus) {
		Intent intent = new Intent(context, DownloadServices8.class);
		// The service gets a two-element array of song URL and kind; "audio" in any case is sent
		// as "song", and other kinds pass through unchanged.
		intent.putExtra("fileName", new String[] { strSong[Constants.SONG_URI],
				strType.equalsIgnoreCase("audio") ? "song" : strType });
		context.startService(intent);
	}

	/* Downloads the bought song (Constants.setArr_FrtmDwnldData) */
	public static void FrtmDownldSong(Context context) {
		AddToDownloadQueue(context, Constants.setArr_FrtmDwnldData, Utilities.getCurrentDateTimeinMillis(), "audio", 0);
		// This is sent after the queueing intent, so the service has the bought song queued before
		// it is told to start the next download.
		Intent intent = new Intent(context, DownloadServices8.class);
		intent.putExtra("downloadNextSong", "downloadNext");
		context.startService(intent);
	}

	public static void saveMediaEntry(String strPath, String strTitle, String strArtist, String strAlbum,
			long lDateTaken, Context context) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, strPath);
		values.put(MediaStore.Images.Media.TITLE, strTitle);
		values.put(MediaStore.Images.Media.DESCRIPTION, strArtist + " - " + strAlbum);
		values.put(MediaStore.Images.Media.DATE_TAKEN, lDateTaken);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// Adds the file to the shared image store, with the description "artist - album", so
		// gallery apps list it.
		context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/* Opens the new version's apk, which the system downloads and offers to install */
	public static void UpdateApp(String strApkUrl, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strApkUrl));
		// NEW_TASK is required when the context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/* ---------------- Caller tunes ---------------- */

	public static boolean isCRBTcontaints(String strTrackId, Context context) {
		return getCRBTListFromDb(context, strTrackId) != null;
	}

	public static String[][] getCRBTListFromDb(Context context, String strTrackId) {
		if (CRBTData == null)
			return null;
		ArrayList<String[]> rows = new ArrayList<String[]>();
		// Collects every row with a matching track id, ignoring case, and returns null rather than
		// an empty array when there is none.
		for (String[] row : CRBTData) {
			if (row[0].equalsIgnoreCase(strTrackId))
				rows.add(row);
		}
		return rows.size() > 0 ? rows.toArray(new String[rows.size()][]) : null;
	}

	/* The number that sets the song as caller tune on the operator's network */
	public static String getCRBTSingleDb(Context context, String strTrackId, String strOperator) {
		String[][] rows = getCRBTListFromDb(context, strTrackId);
		if (rows == null)
			return null;
		for (int j = 0; j < CRBT_OPERATORS.length; j++) {
			// The operator name is matched ignoring case, so "idea" finds index 2 and returns
			// column 5 of the first matching row; an unknown operator gives null.
			if (CRBT_OPERATORS[j].equalsIgnoreCase(strOperator))
				return rows[0][3 + j];
		}
		return null;
	}

	/* ---------------- Reports and alerts ---------------- */

	public static void UpdateCRBTOnServer(int iType, String strText, int iStatus, Context context) {
		postReport(context, "crbt", iType, strText, iStatus);
	}

	public static void UpdateDownloadORStreamOnServer(int iType, String strTitle, int iStatus, Context context) {
		postReport(context, "stream", iType, strTitle, iStatus);
	}

	private static void postReport(Context context, final String strReport, final int iType, final String strText,
			final int iStatus) {
		final String imei = Utilities.getIMEINumber(context);
		// Each report gets its own queue, which is stopped in both listeners once its single
		// request finishes, whether it succeeds or fails; the reply itself is ignored.
		final RequestQueue requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		StringRequest req = new StringRequest(Request.Method.POST, ReemConstants.updateStreamOnServer,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						requestQueue.stop();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						requestQueue.stop();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				params.put("imei", imei);
				params.put("appid", Constants.appid);
				params.put("report", strReport);
				// The numbers are sent as decimal strings in the form body.
				params.put("type", "" + iType);
				params.put("text", strText);
				params.put("status", "" + iStatus);
				return params;
			}
		};
		requestQueue.add(req);
	}

	public static void callFlurryAgentForUserPath(Context context, String strCategory, String strName,
			String strEvent) {
		Map<String, String> params = new HashMap<String, String>();
		// The event carries one parameter, keyed by the category.
		params.put(strCategory, strName);
		FlurryAgent.logEvent(strEvent, params);
	}

	public static void callFlurryAgentForSongStream(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Song", Constants.strCurrentSong_Name);
		params.put("Artist", Constants.strCurrentSong_Artist_Name);
		FlurryAgent.logEvent("Song streaming", params);
	}

	public static void openNetworkAlert(Context context) {
		openAlert(context, "Network not available. Please check your internet connection.");
	}

	public static void openConnetionTimeoutAlert(Context context) {
		openAlert(context, "The connection timed out. Please try again.");
	}

	public static void openInternalServerAlert(Context context) {
		openAlert(context, "The server could not answer. Please try again later.");
	}

	private static void openAlert(Context context, String strMessage) {
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		// Stays true while the alert is open and is cleared only by its OK button.
		Constants.ERR_MSG_SHOWN = true;
		alertDialog.show();
		// The custom layout is set after show(), because an AlertDialog builds its own content
		// when it is shown and would otherwise replace this one.
		alertDialog.setContentView(R.layout.messagedialogexit);
		((TextView) alertDialog.findViewById(R.id.exitmsg)).setText(strMessage);
		Button postiveBtn = (Button) alertDialog.findViewById(R.id.exitOK);
		postiveBtn.setText(R.string.button_ok_label);
		postiveBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Constants.ERR_MSG_SHOWN = false;
				alertDialog.dismiss();
			}
		});
	}

	/* ---------------- Ads ---------------- */

	public void ConfigureAd(Activity activity) {
		// With ads disabled, interstitial stays null and Displayinterstitial does nothing.
		if (Constants.bisAdEnabled) {
			interstitial = new InterstitialAd(activity);
			interstitial.setAdUnitId(Constants.AdSense_Id_INTERSTITIAL);
			Constants.adRequestInterstitial = new AdRequest.Builder().build();
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					bInterstitialLoaded = true;
				}
			});
			interstitial.loadAd(Constants.adRequestInterstitial);
		}
	}

	public static void Displayinterstitial(Context context) {
		if (interstitial != null && bInterstitialLoaded) {
			// The flag is cleared before showing, so a later call shows nothing until ConfigureAd
			// loads another ad.
			bInterstitialLoaded = false;
			interstitial.show();
		}
	}

	public static void loadAd(View view, Context context) {
		// Only layouts that contain album_details_adView get a banner ad.
		AdView adView = (AdView) view.findViewById(R.id.album_details_adView);
		if (adView != null) {
			adView.loadAd(new AdRequest.Builder().build());
		}
	}
}
