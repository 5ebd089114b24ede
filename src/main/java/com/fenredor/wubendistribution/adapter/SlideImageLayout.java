/*
 * Builds click-through image views for a slideshow. Each view loads its picture through the shared
 * Universal Image Loader with memory and disk caching, carries its link in its tag, and opens
 * WebActivity with that link when tapped. Every view created is also added to an internal list.
 */
package com.fenredor.wubendistribution.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.fenredor.wubendistribution.WebActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SlideImageLayout  {
	private Activity activity;
	private ArrayList<ImageView> mImageList = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	public SlideImageLayout(Activity act){
		this.activity = act;
		mImageList = new ArrayList<ImageView>();
		// resetViewBeforeLoading clears the view before the load starts, and considerExifParams
		// applies the image file's orientation data.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.resetViewBeforeLoading(true)
				.build();
	}
	public View getSlideImageLayout(String imgUrl, String webUrl){
		ImageView iv = null;
		try {   
			iv = new ImageView(this.activity);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP); 
			imageLoader.displayImage(imgUrl, iv, options); 
            iv.setTag(webUrl);
            iv.setOnClickListener(new ImageOnClickListener());
			mImageList.add(iv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null if building the view threw before the assignment finished.
		return iv;
	}

    private class ImageOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
           // The tag holds the link set in getSlideImageLayout, and a null or empty link makes the
           // tap do nothing.
           String webUrl =  (String)v.getTag();
           if(!TextUtils.isEmpty(webUrl)){
        	   Intent intentMain = new Intent(activity, WebActivity.class);  
        	   intentMain.putExtra("webUrl", webUrl);
        	   activity.startActivity(intentMain); 
           }
           
        }

    }
}
