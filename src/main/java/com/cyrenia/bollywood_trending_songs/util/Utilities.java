/*
 * Stateless helpers for the player screens. They convert between playback time and seek-bar
 * percent, convert pixels to density units, check connectivity, join row arrays and strip
 * characters from titles. They also format dates and read device and telephony details. Most
 * device readers catch every exception and return a fixed fallback string, so callers get a value
 * rather than an error. Only the two progress methods need an instance; the rest are static.
 */
package com.cyrenia.bollywood_trending_songs.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.UUID;

public class Utilities {

	/**
	 * Function to get Progress percentage
	 * */
	public int getProgressPercentage(long currentDuration, long totalDuration) {
		Double percentage = 0.0;

		// Both durations are truncated to whole seconds first, e.g. 65,400 ms of 200,000 ms gives
		// 65/200 = 32.5%, returned as 32. A total under 1000 ms makes the divisor 0, and the
		// double division gives NaN or Infinity, which intValue turns into 0 or Integer.MAX_VALUE.
		long currentSeconds = (int) (currentDuration / 1000);
		long totalSeconds = (int) (totalDuration / 1000);

		// calculating percentage
		percentage = (((double) currentSeconds / totalSeconds) * 100);

		// return percentage
		return percentage.intValue();
	}

	/**
	 * Function to change progress to timer,
	 * returns current duration in milliseconds
	 * */
	public int progressToTimer(int progress, int totalDuration) {
		int currentDuration = 0;
		// Works in whole seconds, so the result is a multiple of 1000, e.g. progress 50 of 185,000
		// ms gives 185 s, 92.5 truncated to 92, returned as 92,000 ms.
		totalDuration = totalDuration / 1000;
		currentDuration = (int) ((((double) progress) / 100) * totalDuration);

		// return current duration in milliseconds
		return currentDuration * 1000;
	}

	public static float pixelToDip(Context context, int iPixel) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Divides by the display density, e.g. 96 px at density 2.0 is 48.0 dp; pxToDp does the
		// same but rounds to an int.
		float dip = iPixel / metrics.density;
		return dip;
	}

	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network, so the result is false.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	public static int pxToDp(int iPx, Context context) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		int dp = Math.round(iPx / displayMetrics.density);
		return dp;
	}

	public static String[][] concat(String[][] first, String[][] second) {
		// Arrays.copyOf pads first's rows with null slots, which arraycopy then fills from second;
		// the inner row arrays are shared, not copied.
		String[][] result = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}
	
	
	
	public static String removeSpecialCharFromTitle(String Title){
		
		
		// Removes / ? < > | : * and the double quote, keeping every other character, e.g. "A/B:
		// C?" becomes "AB C".
		String temp_String=Title.replaceAll("[/?<>|:*\"]", "");
		
		
		return temp_String;
		
		
		
		
	}
	
	//Get Mobile Number from the Phone.
		public static String get_Mobile_Number(Context context) {
			String mobile_Number = "";
			try {
				TelephonyManager manager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				// Without the needed permission this throws, and the catch returns an empty
				// string.
				mobile_Number = manager.getLine1Number();
				if (mobile_Number.equals("")) {
					mobile_Number = "";
				}
				Log.v("getMobileNumber:", mobile_Number);
			} catch (Exception e) {
				mobile_Number = "";
			}
			return mobile_Number;
		}

		// Get IP_Address from the Phone
		public static String get_IP_Address() {
			String ip_Address = "";
			try {
				// Every non-loopback address overwrites the one before, so the last one enumerated
				// is returned, IPv4 or IPv6; "" if there is none or on error.
				for (Enumeration<NetworkInterface> en = NetworkInterface
						.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = intf
							.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						if (!inetAddress.isLoopbackAddress()) {
							ip_Address =inetAddress.getHostAddress().toString();
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return ip_Address;
		}

		//Get VersionName 
		public static String getVersionName(Context context) {
			PackageInfo pInfo;
			// Stays "0.0" if the package lookup throws.
			String version = "0.0";
			try {
				pInfo = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				version = pInfo.versionName;
			} catch (Exception e) {

			}
			return version;
		}

		public static boolean CompareDates(String Class_date, String Start_Date) {
			boolean isValid = false;
			try {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				Date enddate = null, startdate = null;

				startdate = dateFormat.parse(Class_date);
				enddate = dateFormat.parse(Start_Date);

				System.out.println(dateFormat.format(startdate));
				System.out.println(dateFormat.format(enddate));

				// True only when both strings parse as yyyy-MM-dd to the same instant; a parse
				// failure prints the trace and returns false.
				if (startdate.compareTo(enddate) == 0) {
					isValid = true;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return isValid;
		}
		
		public static String getCurrentDate() {
			Calendar c = Calendar.getInstance();
			// Formats today in the default time zone, e.g. "2024-03-07" style with zero-padded
			// month and day.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			String formattedDate = df.format(c.getTime());

			return formattedDate;
		}


		public static long getCurrentDateTimeinMillis() {

			return System.currentTimeMillis();
		}

		public static String getNetwork(Context context) {

			String strNetworkCode = "";
			try {

				TelephonyManager tManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				// Returns the registered network's numeric operator code, or "" if the lookup
				// throws.
				strNetworkCode = tManager.getNetworkOperator();
			} catch (Exception e) {

			}
			return strNetworkCode;
		}

		public static String getOperatorName(Context context) {

			String strCarriername = "";
			try {

				TelephonyManager tManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				strCarriername = tManager.getSimOperatorName();
			} catch (Exception e) {
			}
			return strCarriername;
		}
		
		/**
		 * Builds a path under external storage's Download/Cyrenia folder without creating or
		 * checking the file.
		 */
		static String getPath(String name) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/Download/Cyrenia/" + name);
			return file.getPath();
		}
		
		public static String getIMEINumber(Context context) {
				String imeiNum="000000000000000";
			try {
				final TelephonyManager telephonyManager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				
			      imeiNum = telephonyManager.getDeviceId();//find IMEI no
			      if(imeiNum.equals("")){
			    	  imeiNum="000000000000000";
			      }
			      else{
			    	  // Left-pads shorter ids with '0' to width 15, e.g. "12345" becomes
			    	  // "000000000012345"; longer ids are left as they are. A null id throws at
			    	  // equals and falls into the catch.
			    	  imeiNum=String.format("%15s", imeiNum).replace(' ', '0');
			      }
			} catch (Exception e) {
				 e.printStackTrace();
				 imeiNum="000000000000000";
			}
		      return imeiNum;

		}
		public static String getDeviceId(Context context) {   
			         String deviceId="0000";
			         
			        try {
					   final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					   final String tmDevice, androidId;
				 	   tmDevice = tm.getDeviceId();
				       final String simSerialNumber = tm.getSimSerialNumber();
				       androidId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
				       // The Android ID hash is sign-extended into the high 64 bits. The low 64
				       // bits hold the device id hash in the upper 32 bits and the SIM serial
				       // hash, masked to 32 bits, in the lower 32. Any null value throws and
				       // leaves the "0000" fallback.
				       UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | (simSerialNumber.hashCode() & 0xffffffffL));
				       deviceId = deviceUuid.toString();
				       
					} catch (Exception e) {
						 e.printStackTrace();
					}
			        	  return deviceId;
				    } 
		



		private static String capitalize(String s) {
			// Upper-cases the whole string, not just the first letter.
			return s.toUpperCase();
		}

		public static String getMobileBrand() {
			String manufacturer = Build.MANUFACTURER;
			String model = Build.MODEL;
			// A model that already starts with the manufacturer (case-sensitive) is used alone to
			// avoid repeating it, e.g. "Maker" with "Maker Z" gives "MAKER Z", and with "Z" gives
			// "MAKER Z".
			if (model.startsWith(manufacturer)) {
				return capitalize(model);
			} else {
				return capitalize(manufacturer) + " " + model;
			}
		}
		
		public static String getPhoneType(Context context) {
			String RetunPhoneType="UNKNOWN";
			try {
				final TelephonyManager tm=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				// Only CDMA and GSM are mapped; any other phone type keeps "UNKNOWN".
				if(tm.getPhoneType()==TelephonyManager.PHONE_TYPE_CDMA){
					
					RetunPhoneType="CDMA";
					
				}else if(tm.getPhoneType()==TelephonyManager.PHONE_TYPE_GSM){
					RetunPhoneType="GSM";
				}
				
				
			} catch (Exception e) {
				 e.printStackTrace();
			}
		   
		
			return RetunPhoneType;
		}

}
