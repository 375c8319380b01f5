/*
 * Extends MediaPlayer so that an http source can be copied to a local cache while the base player
 * streams it. For http sources, setDataSource checks free space through
 * CommonMethods.getDiskSpaceAvailable. Below 10 it only streams. Otherwise it builds a cache path,
 * resolves the stream URL through CommonMethods.getAkamaiUrl, starts downloadAndStream on a
 * background thread, and passes the same resolved URL to the base player. The copy thread updates
 * the public byte counters and totalSize. It reports failures to handler, which shows a toast and
 * sets bError.
 */
package com.cyrenia.bollywood_trending_songs;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class WhiteMediaPlayer extends MediaPlayer {

    public int iSongDuration=0;
    /**
     * Byte count returned by the most recent read in the copy thread, written from that background
     * thread.
     */
    public int iNoOfByteRead=0;
    /**
     * Content-Length of the last download response, which is -1 when the server sends none.
     */
    public int totalSize = 0;
    public boolean bError=false;
    /**
     * Running total of bytes copied across every download started by this player; the shown code
     * never resets it.
     */
    public int iTotalNoOfByte=0;
    protected static final int ERROR_MESSEGE = 0;
    public long megAvailable;
    @Override
    public void seekTo(int lPosition) {
        if (lPosition > super.getCurrentPosition()) {
            if(totalSize != 0){
            }
        }
        super.seekTo(lPosition);
    }
    
    public void setCurrentSongDuration(int iDuration) {
    	iSongDuration = iDuration;
    }

    @Override
    public void setDataSource(String strDataSourceUri) throws IOException {
    	boolean bFileExists;
        if (strDataSourceUri.startsWith("http:")) {
        	
        	megAvailable = CommonMethods.getDiskSpaceAvailable();
        	if(megAvailable < 10){
        		try {
    				super.setDataSource(strDataSourceUri);
    			} catch (Exception e) {
    				e.printStackTrace();
    				throw e;
    			}
        	}else{
        	
        		String strUrl = strDataSourceUri.substring(strDataSourceUri.lastIndexOf("/"));
                strUrl = Constants.ApplicationCachePath + "/songs" + strUrl + "c";
                File file = new File(strUrl);
                bFileExists=file.exists();
                // Both branches stream from the network and start a copy. The existing cache file
                // only changes whether the copy is skipped while Constants.bAppPause is set.
                if (bFileExists) {
                    try {
                        strDataSourceUri = CommonMethods.getAkamaiUrl(strDataSourceUri,MainActivity.cContext);
                        downloadAndStream(strDataSourceUri, strUrl);
                        try {
							// The copy thread has only just been started here, so the player and
							// the copy read the same URL at the same time.
							super.setDataSource(strDataSourceUri);
						} catch (Exception e) {
							e.printStackTrace();
							throw e;
						}
                    } catch (Exception e) {
                    	e.printStackTrace();
                    	throw e;
                    }

                } else {
                    strDataSourceUri = CommonMethods.getAkamaiUrl(strDataSourceUri,MainActivity.cContext);
                    if(!Constants.bAppPause)
                    {
                    downloadAndStream(strDataSourceUri, strUrl);
                    }
                    try {
						super.setDataSource(strDataSourceUri);
					} catch (Exception e) {
						e.printStackTrace();
						throw e;
					}
                }
        	}
            
        } else {
            try {
				super.setDataSource(strDataSourceUri);
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
        }
    }

    /**
     * The first argument is the network URL and the second is the cache path, which gets "temp1"
     * appended. Returns true as soon as the thread starts, whatever the download later does.
     */
    public boolean downloadAndStream(final String strUrl,
                                     final String strDataSourceUri) {
        final Thread t = new Thread() {
            public void run() {

                try {
                    String path = Constants.ApplicationCachePath + "/songs";
                    File file = new File(path);
                    // mkdirs returns false when the directory already exists, so exists() is
                    // checked as well.
                    if (file.mkdirs() || file.exists()) {

                        File imageFile = new File(strDataSourceUri + "temp1");
                        BufferedOutputStream bos = null;
                        try {
                            bos  = new BufferedOutputStream(new FileOutputStream(imageFile));
                        } catch (Exception e) {
                            // If the output file can't be opened, the partial file is removed and
                            // ERROR_MESSEGE with the URL is posted; the method then goes on to
                            // open the connection.
                            if (bos != null)
                                bos.close();
                            if(imageFile != null && imageFile.exists()){
                                imageFile.delete();
                            }
                            Message msg = new Message();
                            msg.arg1=ERROR_MESSEGE;
                            msg.obj =strUrl;
                            WhiteMediaPlayer.this.handler.sendMessage(msg);
                            e.printStackTrace();
                        }

                    URL localUrl = new URL(strUrl);

                    HttpURLConnection localConn = (HttpURLConnection) localUrl.openConnection();
                    localConn.setDoInput(true);
                    localConn.connect();
                    localConn.getResponseCode();
                    InputStream localInputStream = localConn.getInputStream();

                        totalSize = localConn.getContentLength();

                        BufferedInputStream bis = new BufferedInputStream(localInputStream);
                        int iOffset = 0;
                        byte data[] = new byte[6400];
                    int downloadedSize = 0;
                    // Each pass reads up to 6400 bytes into the start of the buffer and writes and
                    // flushes exactly the count read; -1 ends the loop.
                    while ((WhiteMediaPlayer.this.iNoOfByteRead = bis.read(data, iOffset, data.length)) != -1) {
                        iTotalNoOfByte=iTotalNoOfByte+WhiteMediaPlayer.this.iNoOfByteRead;
                        downloadedSize += WhiteMediaPlayer.this.iNoOfByteRead;

                        bos.write(data, iOffset, WhiteMediaPlayer.this.iNoOfByteRead);
                            bos.flush();
                        Arrays.fill(data, (byte) 0);
                    }


                    bos.close();
                    bis.close();
                    localInputStream.close();
                    localConn.disconnect();

                    }else{
                            file.mkdirs();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    File imageFile = new File(strDataSourceUri + "temp1");
                    imageFile.delete();
                    Message msg = new Message();
                    msg.arg1=ERROR_MESSEGE;
                    WhiteMediaPlayer.this.handler.sendMessage(msg);
                    msg.obj =strUrl;
                }



            }
        };
        t.start();
        return true;

    }

    /**
     * Runs on the looper of the thread that created this player. A new Message has arg1 0, which
     * equals ERROR_MESSEGE, so any message without arg1 set counts as an error. Returning false
     * lets the Handler's own handleMessage run as well.
     */
    final Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            if (msg.arg1 == ERROR_MESSEGE) {

                String strError = "Song playing failed due to server error. Please try again";
                new GenericOnTouchListner().showToast(strError);
                bError=true;
            }

            return false;
        }
    });


}
