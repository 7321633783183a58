/*
 * Switches the activity's content between two layers: a HomeView shown at start and a
 * VideoPlayerLayout that playVideo brings up. currentLayer receives back, resume and pause calls,
 * and a static instance points at the activity from onCreate until onDestroy.
 */
package com.norvatia.babaxiong;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.adsmogo.adview.AdsMogoLayout;

import app.core.AnalyticsTracker;
import app.core.HomeView;
import app.core.Layer;
import app.core.VideoApiInitializer;
import app.core.VideoLibrary;
import app.core.VideoPlayerLayout;

public class MainActivity extends Activity {
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null before creation and after
	 * destruction.
	 */
	public static MainActivity instance = null;

	public Layer splashLayer; // 不改变引用
	public Layer currentLayer; // 当前显示的Layer
	public VideoPlayerLayout videoLayer; // 不改变引用
	
	@Override
	public void onBackPressed(){
		// currentLayer is set in onCreate, before any back press can arrive.
		currentLayer.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsTracker.onResume(this);
		AnalyticsTracker.updateOnlineConfig(this);
		currentLayer.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsTracker.onPause(this);
		currentLayer.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Both layers are destroyed and nulled, but currentLayer still refers to one of them.
		if (splashLayer != null) {
			splashLayer.onDestroy();
			splashLayer = null;
		}

		if (videoLayer != null) {
		    videoLayer.onDestroy();
	        videoLayer = null;
		}

		VideoLibrary.reset();

		AdsMogoLayout.clear();
		
		instance = null;
		super.onDestroy();
	}

	public final void playVideo(String url, boolean packaged) {
	    // Assigns and shows videoLayer in one step, so later back, resume and pause calls go to
	    // the player.
	    setContentView((View) (currentLayer = videoLayer));
        videoLayer.locked = true;
		if (packaged) {
		    videoLayer.onlineTipButton.setVisibility(View.INVISIBLE);
		} else {
		    videoLayer.onlineTipButton.setVisibility(View.VISIBLE);
		}
		videoLayer.nextButton.setVisibility(View.INVISIBLE);
		videoLayer.playTypeButton.setVisibility(View.INVISIBLE);
		videoLayer.showControls();
		videoLayer.position = 0;
		videoLayer.videoView.setVideoURI(Uri.parse(url));
		videoLayer.videoView.seekTo(0);
		videoLayer.videoView.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			// Any exception from initialization is ignored and startup continues.
			VideoApiInitializer.initialize(getApplicationContext(), "YOUR_APP_ID", "YOUR_APP_SECRET");
		} catch (Exception e) {
			
		}

		instance = this;
		VideoLibrary.appContext = this;
		AnalyticsTracker.updateOnlineConfig(this);
		
		splashLayer = new HomeView(this);
		videoLayer = new VideoPlayerLayout(this);
        // 使用setContentView
		currentLayer = splashLayer;
		setContentView((View) currentLayer);
	}
}
