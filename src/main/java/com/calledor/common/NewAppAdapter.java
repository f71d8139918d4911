/*
 * Adapts two parallel arrays, app names and image URLs, into list rows built from
 * R.layout.app_item. Each row shows a name, and ImageLoader fills its image from the URL at the
 * same position, with stub as the placeholder resource. The row count comes from app_names, so
 * image_urls must be at least as long.
 */
package com.calledor.common;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calledor.animalsound.R;

public class NewAppAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Static, so every new adapter overwrites the inflater shared by all instances.
	 */
	private static LayoutInflater inflater = null;
	private String[] app_names;
	String[] image_urls;
	int stub;
    public ImageLoader imageLoader;
    
    

	public NewAppAdapter(Activity a, String[] app_names,
			String[] image_urls, int stub) {

		activity = a;
		this.stub = stub;

		this.app_names = app_names;
		this.image_urls = image_urls;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		imageLoader=new ImageLoader(activity.getApplicationContext());

	}

	public int getCount() {
		return app_names.length;
	}

	/**
	 * Returns the position itself instead of row data.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		
        // Recycled rows are reused as they are; every recycled row is still re-bound below, so a
        // stale name or image gets replaced.
        if (convertView == null) { vi = inflater.inflate(R.layout.app_item, null); }

        ImageView im_view = (ImageView) vi.findViewById(R.id.app_item_image);
        TextView app = (TextView) vi.findViewById(R.id.label_title);
        
        app.setText(this.app_names[position]);
        imageLoader.DisplayImage(image_urls[position], im_view, this.stub);
        
	return vi;

	}

}
