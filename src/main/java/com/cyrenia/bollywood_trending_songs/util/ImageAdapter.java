/*
 * Adapts an array of file paths into views for an AdapterView; the item count is the length of
 * that array. Each item inflates the wallpaper_adapter layout, or reuses the recycled view when
 * one is passed in. getItem and getItemId both return the position.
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

import com.cyrenia.bollywood_trending_songs.R;

public class ImageAdapter extends BaseAdapter {

	private Context mContext;
	private String[] filepath;
	private String[] filename;
	BitmapFactory.Options option=null;
	Bitmap bmp=null;
	private BitmapDrawable[] mDrawables;
	private static LayoutInflater inflater=null;

	public ImageAdapter(Context c,String[] fpath,String[] fname) {

		mContext = c;
		filepath=fpath;
		filename=fname;
		inflater = (LayoutInflater) mContext.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return filepath.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public static 	ImageView 	imageView;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi=convertView;

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if(convertView==null){
			vi = inflater.inflate(R.layout.wallpaper_adapter, parent,false);

		}
		// The image view is stored in the static imageView field. It therefore refers to the most
		// recently bound item's view, shared across all adapter instances.
		imageView=(ImageView)vi.findViewById(R.id.imageView11);

		option=new BitmapFactory.Options();
		// An inSampleSize of 2 decodes at half width and half height, which is a quarter of the
		// pixels.
		option.inSampleSize=2;

		return vi;
	}
}
