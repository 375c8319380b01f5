/*
 * Turns a two-dimensional string array of song rows into list item views, one item per outer
 * entry, reading the title, artist, URI and image columns by index constants from Constants.
 * getView builds a new item view on every call. It colours mp3 rows red or black, depending on
 * whether they match the current song or sit in the player queue. It fills the text, using
 * placeholders for null columns, and decodes a cached thumbnail when ThubnailExists finds a usable
 * file. The public view fields point at whichever item was built most recently.
 */
package com.cyrenia.bollywood_trending_songs.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrenia.bollywood_trending_songs.CommonMethods;
import com.cyrenia.bollywood_trending_songs.Constants;
import com.cyrenia.bollywood_trending_songs.R;

import java.io.File;

public class NotificationListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Rows are kept by reference, so changes the caller makes to a row's cells show up on the next
     * getView.
     */
    private String[][] mtitle = null;
    private String strListTitle = null;
    String duration = "4.0";
    public TextView tv_SongTitle;
    public TextView tv_SongArtist;
    public ImageView imv_SongThumb;
    private String filename = "";

    public NotificationListAdapter(Context context, String[][] title) {
        this.context = context;
        mtitle = title;
    }

    @Override
    public int getCount() {
        return mtitle.length;
    }

    @Override
    public Object getItem(int i) {
        // The position itself is returned, not the row, so callers must look up the data by index.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View vi = null;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The recycled view argument is ignored, so every call inflates a fresh item; attachToRoot
        // is false because the list attaches the returned view itself.
        vi = inflater.inflate(R.layout.notification_list_item, viewGroup, false);
        tv_SongTitle = (TextView) vi.findViewById(R.id.txtPrimary_SongTitle2);
        tv_SongArtist = (TextView) vi
                .findViewById(R.id.txtSecondary_SongArtist2);
        imv_SongThumb = (ImageView) vi.findViewById(R.id.item_thunbnail2);
        String strURL = mtitle[i][Constants.SONG_URI];
        // Only rows whose URI contains ".mp3" are coloured; other rows keep the layout's default
        // text colours.
        if (strURL != null && strURL.contains(".mp3")) {
            // Only a list titled "Player queue" (any case) compares against the current song; any
            // other title, including null, checks queue membership instead.
            if (strListTitle != null
                    && strListTitle.equalsIgnoreCase("Player queue")) {
                // Constants.strCurrentSong_URL is dereferenced directly, so it must be non-null on
                // this path.
                if (Constants.strCurrentSong_URL.equalsIgnoreCase(strURL)) {
                    tv_SongArtist.setTextColor(Color.RED);
                    tv_SongTitle.setTextColor(Color.RED);
                } else {
                    tv_SongArtist.setTextColor(Color.BLACK);
                    tv_SongTitle.setTextColor(Color.BLACK);
                }
            } else {

                if (CommonMethods.CheckSongExistsinPlayerQueue(mtitle[i])) {
                    tv_SongArtist.setTextColor(Color.RED);
                    tv_SongTitle.setTextColor(Color.RED);
                } else {
                    tv_SongArtist.setTextColor(Color.BLACK);
                    tv_SongTitle.setTextColor(Color.BLACK);
                }

            }
        }

        // A null title or artist falls back to the shared placeholder text in Constants.
        if (mtitle[i][Constants.SONG_TITILE] == null) {

            tv_SongTitle.setText(Constants.DownloadTitle);
        } else {
            tv_SongTitle.setText(mtitle[i][Constants.SONG_TITILE]);
        }
        if (mtitle[i][Constants.ARTIST_NAME] == null) {

            tv_SongArtist.setText(Constants.ArtistTitle);

        } else {
            tv_SongArtist.setText(mtitle[i][Constants.ARTIST_NAME]);
        }

        // for set songThumnail
        if (ThubnailExists(mtitle[i][Constants.IMAGE_URI], context)) {
            if (!mtitle[i][Constants.IMAGE_URI].equalsIgnoreCase("")) {
                String strUrl = mtitle[i][Constants.IMAGE_URI].substring(
                        mtitle[i][Constants.IMAGE_URI].lastIndexOf("/"),
                        mtitle[i][Constants.IMAGE_URI].length());
                filename = Constants.ApplicationCachePath + "/" + "albumThumbnails"
                        + strUrl;
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 2 decodes at half width and half height, a quarter of the
                    // pixels.
                    options.inSampleSize = 2;
                    Bitmap mIcon_val = BitmapFactory
                            .decodeFile(filename, options);
                    imv_SongThumb.setImageBitmap(mIcon_val);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        return vi;
    }

    public static boolean ThubnailExists(String path, Context context) {
        boolean bFound = false;
        if (path != null) {
            File flAlbumThumbnailFolder;
            String thumnailDirName = Constants.ApplicationCachePath + "/"
                    + "albumThumbnails";

            flAlbumThumbnailFolder = new File(thumnailDirName);
            if (!flAlbumThumbnailFolder.exists()) {
                // The thumbnail folder is created as a side effect, even when the file then proves
                // missing.
                flAlbumThumbnailFolder.mkdirs();
            }

            // The text after the last '/' names the cached file; a path with no slash is used
            // whole.
            String[] temp_Url = path.split("/");
            String filename = thumnailDirName + "/"
                    + path.split("/")[temp_Url.length - 1];
            File f = new File(filename);
            // Files of 1000 bytes or less count as missing, so a tiny or truncated file is never
            // decoded.
            if (f.exists() && f.length() > 1000)
                bFound = true;
        }
        return bFound;
    }

}
