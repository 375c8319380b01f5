/*
 * Static state for the whole process, shared by the app's screens and services: column indices
 * into string rows, the catalogue tables that CommonMethods fills, the current song, list and
 * player modes, flags and fixed settings. Nothing here is synchronized or saved. The tables start
 * null until they are loaded, while the queues and lists start empty.
 */
package com.cyrenia.bollywood_trending_songs;

import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class Constants {

	/* Columns of a song or video row (AudioData, VideoData, player_queue) */
	public static final int SONG_TITILE = 0;
	/**
	 * These indices must stay in step with the key order in CommonMethods.toSongRows; "trackid" is
	 * the eighth value read there, so TRACK_ID is 7.
	 */
	public static final int ARTIST_NAME = 1;
	public static final int IMAGE_URI = 2;
	public static final int SONG_URI = 3;
	public static final int SONG_DURATION = 4;
	public static final int IMAGE_URI2 = 5;
	public static final int YOUTTUBE_URI = 6;
	public static final int TRACK_ID = 7;
	public static final int PROMOTIONAL_TITLE = 8;

	/* Columns of an astrListTitle row */
	public static final int LIST_TITLE = 0;
	/**
	 * Rows have 5 columns; ConvertJsonToStringArray sets this column to "song".
	 */
	public static final int LIST_ITEM_TYPE = 1;

	/* Column of a WallpaperData row: [id, title, image] */
	public static final int WALL_IMAGEURI2 = 2;

	/* Columns of a notification row */
	public static final int NOTI_ID = 0;
	public static final int NOTI_TITLE = 1;
	public static final int NOTI_DESCRIPTION = 2;
	public static final int NOTI_IMG = 3;
	public static final int NOTI_ITEM_TYPE = 4;
	public static final int NOTI_ITEM_ID = 5;

	/* Catalogue */
	public static String[][] AudioData;
	/**
	 * Same columns as AudioData; WebViewActivity reads the YOUTTUBE_URI column.
	 */
	public static String[][] VideoData;
	public static String[][] WallpaperData;
	public static String[][] astrListTitle;
	/**
	 * Rows of trackid, panel image and title, not the song columns above.
	 */
	public static String[][] banner_Data;
	/**
	 * Holds full song rows; CheckSongExistsinPlayerQueue compares them by SONG_URI.
	 */
	public static ArrayList<String[]> player_queue = new ArrayList<String[]>();
	public static ArrayList<String[]> online_player_queue = new ArrayList<String[]>();
	public static ArrayList<String[][]> astrProgramListSong = new ArrayList<String[][]>();
	public static ArrayList<String[][]> astrProgramListSongTemp;
	public static ArrayList<String> arrDirtyProgramList = new ArrayList<String>();
	public static ArrayList<String> strSongDetails = new ArrayList<String>();
	public static ArrayList<String> strAlbumDetails = new ArrayList<String>();
	/**
	 * Must hold a song row before CommonMethods.FrtmDownldSong is called.
	 */
	public static String[] setArr_FrtmDwnldData;

	/* Current song */
	public static String strCurrentSong_Name = "";
	/**
	 * Starts as "" rather than null and is passed to NotificationHelperFactory.
	 */
	public static String strCurrentSong_URL = "";
	public static String strCurrentSong_Thumbnail_URL = "";
	public static String strCurrentSong_Panel_URL = "";
	public static String strCurrentSong_Artist_Name = "";
	public static String strCurrentSong_Duration = "";
	public static String strCurrentSong_TrackId;
	public static String strCurrentSongYoutube_URL;
	public static String strDownloadSong_Duration;
	public static String songUrlTofrtmDwnld;

	/* Lists, screens and player modes */
	public static final int iSongList = 1;
	public static final int iAlbumList = 2;
	public static final int iArtistsList = 3;
	public static final int iVideoSongList = 4;
	/**
	 * One of the four list constants above.
	 */
	public static int iCurrentList = iSongList;
	public static final int ON_MAIN_SCREEEN = 1;
	public static final int ON_ARTIST_MAIN_SCREEEN = 1;
	public static final int ON_ARTIST_ALBUM_SCREEEN = 2;
	public static final int ON_ARTIST_ALBUM_SONG_SCREEEN = 3;
	public static int iAlbumState = 0;
	public static int iArtistState = 0;
	public static int iList_Download = 0;
	public static int iNumberOfAttempts = 0;
	public static final int iSongRepeat = 1;
	public static final int iAllRepeat = 2;
	/**
	 * 0 matches neither iSongRepeat nor iAllRepeat.
	 */
	public static int iRepeat = 0;
	public static int REQ_CODE = 0;
	public static int PaymentSuccess = 0;

	/* Flags */
	public static boolean bAboutButton = false;
	public static boolean bAppPause = false;
	public static boolean bDummyDone = false;
	public static boolean bInsearchFragment = false;
	public static boolean bIsFirstTimeToLoadData = false;
	public static boolean bIsSongNoti = false;
	public static boolean bOffline = false;
	public static boolean bPlayerTouch = false;
	public static boolean bSearchViewItemClick = false;
	public static boolean bShareFromPlayer = false;
	public static boolean bShuffle = false;
	public static boolean bSongButton = false;
	public static boolean bSongs_Loaded = false;
	public static boolean bUpdate = false;
	public static boolean bVideoButton = false;
	public static boolean bWallpaper = false;
	/**
	 * CommonMethods.ConfigureAd loads the interstitial only while this is true.
	 */
	public static boolean bisAdEnabled = true;
	public static boolean bisFirstTime = true;
	public static boolean bonBack = false;
	public static boolean bpausebtnClicked = false;
	public static boolean ERR_MSG_SHOWN = false;

	/* Settings and names */
	public static final String strPackageName = "com.cyrenia.bollywood_trending_songs.";
	public static final String MyPREFERENCES = "MyPrefs";
	public static SharedPreferences sharedPreferences;
	/**
	 * Null until set; the banner and wallpaper cache folders are built under it.
	 */
	public static String ApplicationCachePath;
	public static final String appName = "Bollywood_Trending_Songs";
	/**
	 * Sent with every usage report.
	 */
	public static final String appid = "157";
	public static final String tokenId = "bts2016";
	public static final String apkName = "Bollywood_Trending_Songs.apk";
	public static final String strBaseUrl = "http://media.apphandler.example/";
	public static final String strBaseUrl1 = "http://media.apphandler.example/wallpaper/";
	public static final String STREAM_QALITY = "64";
	public static final String DOWNLOAD_QALITY = "128";
	public static final String strShareUrl = "https://play.google.com/store/apps/details?id=com.cyrenia.bollywood_trending_songs";
	public static final String YT_KEY = "YOUR_YOUTUBE_API_KEY";
	public static final String AdSense_Id_INTERSTITIAL = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	public static AdRequest adRequestInterstitial;
	public static final String fortumoAlertMsg = "<html><body>The price is charged to your mobile bill.</body></html>";
	/**
	 * The external Download folder, with a trailing slash, computed once when the class loads;
	 * every downloaded-file check in CommonMethods looks here.
	 */
	public static String fortumoSongPath = Environment.getExternalStorageDirectory() + "/Download/";
	public static String DownloadTitle = "";
	public static String ArtistTitle = "";
	public static String strOperatorName;
	public static final String ERR_TIMEOUT = strPackageName + "ERR_TIMEOUT";
	public static final String ERR_SERVER = strPackageName + "ERR_SERVER";
	public static final String ERR_NETWORK = strPackageName + "ERR_NETWORK";
	public static final String RELOAD = strPackageName + "RELOAD";
	public static TextView displayTitle;
	public static HttpURLConnection localConn;
}
