/*
 * Shows song rows as video list items, reading columns by index constants from Constants. getView
 * inflates a new item on every call. Unless the song, about or wallpaper mode flag is set, it
 * highlights the row whose YouTube URI matches the current one. It reveals the video button for
 * usable links, picks the promotional or plain title, and loads the thumbnail through Picasso. The
 * static view fields are overwritten on every getView call, so they refer to the newest item
 * across all instances.
 */
package com.cyrenia.bollywood_trending_songs.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrenia.bollywood_trending_songs.Constants;
import com.cyrenia.bollywood_trending_songs.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Arrays;

public class VideoListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[][] mtitle = null;
	private Context context;
	private String strListTitle = null;

	private int iPosition = 0;

	public static TextView tv_SongTitle;
	public static TextView tv_SongArtist;
	public static ImageView imv_SongThumb;
	public static LinearLayout ll_btn_textConatai;
	public static LinearLayout ll_btn_video_container;
	public static ImageView btn_video;
	public static ProgressBar asyncLoading;
	Button setAs;
	public static String strVideoId = null;
	public RelativeLayout showThumbnail;

	public VideoListAdapter(Context thisactivity, String[][] title,
			String strListTitle, int iPosition) {

		context = thisactivity;
		// Only the outer array is copied: rows added or replaced later in the caller's array are
		// not seen, but edits to a row's cells are.
		mtitle = Arrays.copyOf(title, title.length);
		this.strListTitle = strListTitle;
		this.iPosition = iPosition;

	}

	@Override
	public int getCount() {
		return mtitle.length;
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Holds the SONG_URI of the row most recently passed to getView.
	 */
	public String strURL = null;

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		View vi = null;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The recycled view is ignored, so each call inflates and looks up every child anew.
		vi = inflater.inflate(R.layout.videoview_main, viewGroup, false);
		tv_SongTitle = (TextView) vi.findViewById(R.id.txtPrimary_SongTitle);
		tv_SongArtist = (TextView) vi
				.findViewById(R.id.txtSecondary_SongArtist);
		imv_SongThumb = (ImageView) vi.findViewById(R.id.item_thunbnail);
		asyncLoading = (ProgressBar) vi.findViewById(R.id.asyncLoadingPB);
		btn_video = (ImageView) vi.findViewById(R.id.btn_video);
		ll_btn_textConatai = (LinearLayout) vi.findViewById(R.id.mainLayout);

		ll_btn_video_container = (LinearLayout) vi
				.findViewById(R.id.btn_video_container);
		showThumbnail = (RelativeLayout) vi
				.findViewById(R.id.asyncLoadingProgress1);
		strURL = mtitle[i][Constants.SONG_URI];
		// Normal colours come first; the border and pressed colours replace them only for the row
		// whose YouTube URI matches the current one (any case). An empty or null current URI
		// matches nothing.
		if(!Constants.bSongButton && !Constants.bAboutButton && !Constants.bWallpaper){
			tv_SongTitle.setTextColor(ContextCompat.getColor(context, R.color.normal_text_color));
			tv_SongTitle.setTypeface(tv_SongTitle.getTypeface(), Typeface.BOLD); 
			tv_SongArtist.setTextColor(ContextCompat.getColor(context, R.color.normal_text_color));
			if (Constants.strCurrentSongYoutube_URL != null
			        && !Constants.strCurrentSongYoutube_URL.equalsIgnoreCase("")
			        && Constants.strCurrentSongYoutube_URL
			                .equalsIgnoreCase(mtitle[i][Constants.YOUTTUBE_URI])) {
			    ll_btn_textConatai.setBackgroundResource(R.drawable.set_white_border);
			    tv_SongTitle.setTextColor(ContextCompat.getColor(context, R.color.press_text_color));
			    tv_SongTitle.setTypeface(tv_SongTitle.getTypeface(), Typeface.BOLD); 
				tv_SongArtist.setTextColor(ContextCompat.getColor(context, R.color.press_text_color));
			}
		}	

		// show the video button only for a usable youtube link
		if (mtitle[i][Constants.YOUTTUBE_URI] != null
				&& !mtitle[i][Constants.YOUTTUBE_URI].equalsIgnoreCase("null")
				&& !mtitle[i][Constants.YOUTTUBE_URI].contains(" ")
				&& mtitle[i][Constants.YOUTTUBE_URI].length() > 1
				&& !Constants.bSongButton) {
			// The literal text "null", any space, or a length of one or less counts as unusable.
			// Nothing here hides the container, so otherwise it keeps the layout's default
			// visibility.
			ll_btn_video_container.setVisibility(View.VISIBLE);
		}
		// The whole row array rides on the container as its tag, so the row's data travels with
		// that view.
		ll_btn_video_container.setTag(mtitle[i]);
		tv_SongTitle.setText(mtitle[i][Constants.SONG_TITILE]);
		tv_SongArtist.setText(mtitle[i][Constants.ARTIST_NAME]);
		try {
			// A promotional title other than "" or "null" replaces the title unless bSongButton is
			// set. A null one falls back to the song title. An empty or "null" one leaves the
			// title already set. A row too short for this column lands in the catch and shows the
			// song title.
			if (mtitle[i][Constants.PROMOTIONAL_TITLE] != null) {
				if (!mtitle[i][Constants.PROMOTIONAL_TITLE]
						.equalsIgnoreCase("null")
						&& !mtitle[i][Constants.PROMOTIONAL_TITLE]
								.equalsIgnoreCase("")) {
					if (!Constants.bSongButton)
						tv_SongTitle
								.setText(mtitle[i][Constants.PROMOTIONAL_TITLE]);
					else {
						tv_SongTitle.setText(mtitle[i][Constants.SONG_TITILE]);
					}
				}

			} else {
				tv_SongTitle.setText(mtitle[i][Constants.SONG_TITILE]);
			}
		} catch (Exception e) {
			tv_SongTitle.setText(mtitle[i][Constants.SONG_TITILE]);
			e.printStackTrace();
		}

		tv_SongArtist.setText(mtitle[i][Constants.ARTIST_NAME]);

		if (i < mtitle.length) {
			String imagUrl = mtitle[i][Constants.IMAGE_URI];
			// Picasso loads the image asynchronously and shows the placeholder drawable until it
			// arrives.
			Picasso.with(context).load(imagUrl)
					.placeholder(R.drawable.sony_icon).into(imv_SongThumb);
		}

		return vi;
	}

	/**
	 * Decodes the cached albumThumbnails copy of imgName at half size into the most recently bound
	 * thumbnail view.
	 */
	private void setImageThumbnail(String imgName) {
		if (ThubnailExists(imgName, context)) {
			if (!imgName.equalsIgnoreCase("")) {
				String strUrl = imgName.substring(imgName.lastIndexOf("/"),
						imgName.length());
				String filename = Constants.ApplicationCachePath + "/"
						+ "albumThumbnails" + strUrl;
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;
					Bitmap mIcon_val = BitmapFactory.decodeFile(filename,
							options);
					imv_SongThumb.setImageBitmap(mIcon_val);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	public static boolean ThubnailExists(String path, Context context) {
		boolean bFound = false;
		if (path != null) {

			File flAlbumThumbnailFolder;
			String thumnailDirName = Constants.ApplicationCachePath + "/" + "albumThumbnails";

			flAlbumThumbnailFolder = new File(thumnailDirName);
			if (!flAlbumThumbnailFolder.exists()) {
				flAlbumThumbnailFolder.mkdirs();
			}

			String[] temp_Url = path.split("/");
			String filename = thumnailDirName + "/"
					+ path.split("/")[temp_Url.length - 1];
			File f = new File(filename);
			// Files of 1000 bytes or less count as missing.
			if (f.exists() && f.length() > 1000)
				bFound = true;
		}
		return bFound;
	}
}
