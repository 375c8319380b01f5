/*
 * Lays out wallpapers two per list row, so row p shows entries 2p and 2p+1. getView reuses or
 * inflates the row and calls getArt1 for each of the two slots. getArt1 maps the entry's image URL
 * from Constants.WallpaperData to a file in the wallpaper cache and shows it unless the filename
 * carries a temp suffix. It tags each shown image with its index and gives it a Wallpaper_Gallery
 * touch listener. The third thumbnail view is looked up but not filled.
 */
package com.cyrenia.bollywood_trending_songs.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrenia.bollywood_trending_songs.CommonMethods;
import com.cyrenia.bollywood_trending_songs.Constants;
import com.cyrenia.bollywood_trending_songs.R;
import com.cyrenia.bollywood_trending_songs.Wallpaper_Gallery;

import java.util.ArrayList;

public class WallAdt extends BaseAdapter {
	private Context mContext;
	private static LayoutInflater inflater = null;
	public static ImageView imageView;
	public static int position;
	private BitmapDrawable[] mDrawables;
	private ArrayList<Integer> albums;
	private String filepath[];
	private String filename[];
	public LinearLayout imageLL;
	private static ImageView albumart1;
	private static ImageView albumart2;
	private static ImageView albumart3;
	private TextView albumTitle1;
	private TextView albumTitle2;
	BitmapFactory.Options option = null;
	Bitmap bmp = null;
	int j = 0, i = 0;
	private LayoutInflater albumInf;
	String strUrl;

	public WallAdt(Context c, String[] fpath, String[] fname) {
		mContext = c;
		filepath = fpath;
		filename = fname;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	// two wallpapers per row
	public int getCount() {
		// Rounds up so an odd count gets a half-filled last row, e.g. 5 paths give ceil(2.5) = 3
		// rows.
		double iSize = Math.ceil((double) filepath.length / 2);

		return (int) iSize;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		View vi = view;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (view == null) {

			// Inflated with no parent, so the row's root layout parameters from XML are not
			// applied.
			vi = inflater.inflate(R.layout.albumview, null, false);
		}
		imageLL = (LinearLayout) vi.findViewById(R.id.imageLL);
		// Reset to visible because getArt1 may have hidden this recycled row for an earlier
		// position.
		imageLL.setVisibility(View.VISIBLE);
		albumart1 = (ImageView) vi.findViewById(R.id.item_thunbnail1);
		albumart2 = (ImageView) vi.findViewById(R.id.item_thunbnail2);
		albumart3 = (ImageView) vi.findViewById(R.id.item_thunbnail3);
		int i = position * 2;

		getArt1(i, albumart1, R.id.item_thunbnail1);
		getArt1(i + 1, albumart2, R.id.item_thunbnail2);

		return vi;
	}

	private void getArt1(int position1, ImageView img, int id) {
		String imgName = null;
		strUrl = null;
		// The index is bounded by WallpaperData, but filename is indexed too, so filename needs at
		// least as many entries.
		if (position1 < Constants.WallpaperData.length) {

			if (Constants.WallpaperData != null
					&& Constants.WallpaperData.length > 0) {

				imgName = Constants.WallpaperData[position1][Constants.WALL_IMAGEURI2];

				if (imgName != null && imgName.contains(".jpg")) {
					imgName = imgName.substring(imgName.lastIndexOf("/"),
							imgName.indexOf(".jpg") + 4);
				} else if (imgName != null && imgName.contains(".jpeg")) {
					imgName = imgName.substring(imgName.lastIndexOf("/"),
							imgName.indexOf(".jpeg") + 5);
				}
			}
			if (imgName != null) {

				strUrl = Constants.ApplicationCachePath + "/wallpaper/"
						+ imgName;
			}

			// Filenames marked ".jpgtemp" or ".jpegtemp" are skipped, as are URLs without a .jpg
			// or .jpeg name, leaving the image view as it was.
			if (!filename[position1].contains(".jpgtemp")
					&& !filename[position1].contains(".jpegtemp") && strUrl!=null) {
				try {
					CommonMethods.setWallpaperImagView(img, strUrl);
					img.setTag("" + position1);
					img.setOnTouchListener(new Wallpaper_Gallery());

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// Past the last wallpaper, the whole row is hidden unless filename has more than 10
			// entries. With 5 wallpapers and no more than 10 names, row 2 shows index 4, then
			// index 5 hides that row.
			imageLL.setVisibility(View.GONE);

			if (filename.length > 10) {
				imageLL.setVisibility(View.VISIBLE);

			}

		}

	}

}
