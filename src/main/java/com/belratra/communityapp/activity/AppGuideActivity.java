/*
 * Shows a full-screen guide made of pages inside a MyScrollLayout and keeps track of which page is
 * current. onCreate sets the full-screen flag, inflates the layout and calls initView. initView
 * passes the layout this activity, TabActivity and 2, counts its child pages and stores each valid
 * page change that the listener reports.
 */
package com.belratra.communityapp.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.belratra.communityapp.views.MyScrollLayout;

public class AppGuideActivity extends BaseActivity{
	
	private int count;
	private int currentItem;
	private MyScrollLayout mScrollLayout;

    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        //设置全屏   
        this.getWindow().setFlags(  WindowManager.LayoutParams.FLAG_FULLSCREEN,  
        WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        
        setContentView(R.layout.activity_app_guide);
        initView();
    }

	private void initView() {
		mScrollLayout = (MyScrollLayout) findViewById(R.id.ScrollLayout);
		mScrollLayout.setContext(this, TabActivity.class,2);
		
		// Read once, after inflation, so pages added to the layout later fall outside the range
		// check below.
		count=mScrollLayout.getChildCount();
		
		mScrollLayout
		.setOnViewChangeListener(new MyScrollLayout.OnViewChangeListener() {
			
			@Override
			public void OnViewChange(int position) {
				Log.e("position===", position+"");
				// Accepts only positions 0..count-1 that differ from the current one; with 3 pages
				// a reported 3 or -1 is ignored.
				if (position >= 0 && position <= count-1
						&& currentItem != position) {
					currentItem = position;
				}
			}
		});
	}
}
