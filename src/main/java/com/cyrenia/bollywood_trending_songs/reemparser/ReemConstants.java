/*
 * Request URLs for the gateway servlet, where RS and RId select the operation. Most entries end in
 * an open m::p3= parameter that callers complete by appending an id; getWallpaperList already has
 * Constants.appid appended when the class loads. getProgramlist carries fixed program ids.
 * getnotification targets a different host and ends in m::p1= instead.
 */
package com.cyrenia.bollywood_trending_songs.reemparser;

import com.cyrenia.bollywood_trending_songs.Constants;

public class ReemConstants {
	
	public static final String getProgramlist="http://gateway.example/:8080/Gatewaywar1/GatewayServlet?RS=BRSA04&RId=GPLAA&m::p3=program_list&m::p4='157','158'";
	public static final String getTrackDetails="http://gateway.example/:8080/Gatewaywar1/GatewayServlet?RS=BRSA04&RId=GTLA&m::p3=";
	public static final String getAlbumDetails = "http://gateway.example/:8080/Gatewaywar1/GatewayServlet?RS=BRSA04&RId=GADETS&m::p3=";
	public static final String getAlbumTracks = "http://gateway.example/:8080/Gatewaywar1/GatewayServlet?RS=BRSA04&RId=GAT&m::p3=";
	public static final String getWallpaperList = "http://gateway.example/:8080/Gatewaywar1/GatewayServlet?RS=BRSA04&RId=GWALL&m::p3="+Constants.appid;
	public static final String updateStreamOnServer = "http://gateway.example/:8080/Gatewaywar1/GatewayServlet?RS=BRSA04&RId=DWNSTREAM";
	public static final String getCRBTcode="http://gateway.example/:8080/Gatewaywar1/GatewayServlet?RS=BRSA04&RId=CRBT1&m::p3=";
	public static final String getAllCRBTcode="http://gateway.example/:8080/Gatewaywar1/GatewayServlet?RS=BRSA04&RId=CRBT_GETALLDATA1&m::p3=";
	public static final String getnotification="http://203.0.113.10:8080/Gatewaywar1/GatewayServlet?RS=BRSA04&RId=NOTF1&m::p1=";
	public static final String getTrackDetailsWithGrid="http://gateway.example/:8080/Gatewaywar1/GatewayServlet?RS=BRSA04&RId=GETTRACKWITHGRID&m::p3=";

}
