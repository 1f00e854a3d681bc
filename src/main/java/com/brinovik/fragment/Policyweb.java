/*
 * Shows a web page inside the app. onCreateView loads Constant.Customerservice followed by the
 * static urlpath into a WebView with a transparent background, and onStart records a tracking
 * event. Callers set urlpath before the view is created, since it is read only there.
 */
package com.brinovik.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brinovik.R;
import com.brinovik.Util.Constant;
import com.brinovik.activity.GoogleAnalyticsApp;
import com.brinovik.activity.MainActivity;

public class Policyweb extends Fragment{
	 /**
	  * Shared by all instances; an empty value loads the base address alone.
	  */
	 public static String urlpath=""; 
	 
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			MainActivity.screenLevel=2;
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			View rootView = inflater.inflate(R.layout.aboutus_activity, container, false);
			
			MainActivity.hideserchbar();
			WebView myWebView = (WebView) rootView.findViewById(R.id.webview);
			myWebView .setBackgroundColor(Color.TRANSPARENT);
			 myWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
			myWebView .loadUrl(Constant.Customerservice+urlpath);
			
			
			return rootView;
		}
		
		
		@Override
		public void onStart() {
			super.onStart();
			GoogleAnalyticsApp.getInstance().Flurrytrack("About Screen");
		}

		@Override
		public void onStop() {
			super.onStop();
		}
}
