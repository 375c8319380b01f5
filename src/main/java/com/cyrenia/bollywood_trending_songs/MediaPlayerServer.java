/*
 * Thread that serves one local file over a single TCP connection on port 2000 as a bare HTTP
 * response. run binds the server socket and waits for one client. It then writes a 200 status line
 * with an empty header block, streams the file and closes both streams. If binding fails, the
 * thread ends without serving anything.
 */
package com.cyrenia.bollywood_trending_songs;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class MediaPlayerServer extends Thread {
    public static MediaPlayerServer ms;
    protected static final int MSG_ID = 0x1337;
    public String fname;
    public ServerSocket ss = null;
    String mClientMsg = "";
    Thread myCommsThread = null;

    public MediaPlayerServer(String filename) {
        this.fname = filename;
    }

    @Override
    public void run() {
        try {
            ss = new ServerSocket(2000);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (ss == null) {
            return;
        }
        try {
            // Blocks until the first client connects; only that one connection is served before
            // run returns.
            Socket s = ss.accept();
            if (s != null) {
                OutputStream bos1 = s.getOutputStream();
                InputStream input = new BufferedInputStream(new FileInputStream(fname));

                int readed = 0;
                // The response has no headers, so the client reads the body until the connection
                // closes.
                String header = "HTTP/1.1 200 OK\r\n\r\n";
                bos1.write(header.getBytes());
                // Copies one byte per read() call; the BufferedInputStream keeps this from turning
                // into one file read per byte.
                while ((readed = input.read()) != -1) {
                    bos1.write(readed);
                }
                input.close();
                bos1.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
