/*
 * Reads the image list and start index from the launching Intent and fills a ViewPager with one
 * Picasso-loaded ImageView per entry through RecyclingPagerAdapter. A text indicator shows the
 * 1-based page and the total. The adapter and both indicator updates read the same final urls
 * array, so its length fixes the page count.
 */
package com.belratra.communityapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belratra.communityapp.adapter.RecyclingPagerAdapter;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Full-screen pages over the "image_urls" extra, opened at "image_index". Entries are http URLs or
 * local file paths.
 */
public class ImagePagerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		final String[] urls = getIntent().getStringArrayExtra("image_urls");
		final TextView indicator = (TextView) findViewById(R.id.indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new RecyclingPagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup container) {
				// The cast holds because RecyclingPagerAdapter only hands back ImageViews that
				// this method returned.
				ImageView image = convertView != null ? (ImageView) convertView : new ImageView(ImagePagerActivity.this);
				Picasso picasso = Picasso.with(ImagePagerActivity.this);
				// Any entry whose text starts with http, https included, is loaded as a URL; every
				// other entry is opened as a File.
				String url = urls[position];
				(url.startsWith("http") ? picasso.load(url) : picasso.load(new File(url))).fit().centerInside().into(image);
				return image;
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indicator.setText(getString(R.string.viewpager_indicator, position + 1, urls.length));
			}
		});
		int index = getIntent().getIntExtra("image_index", 0);
		pager.setCurrentItem(index);
		// Sets the first label directly; e.g. image_index 2 with 5 urls fills the indicator format
		// with 3 and 5.
		indicator.setText(getString(R.string.viewpager_indicator, index + 1, urls.length));
	}
}
