/*
 * Shows the about page, loaded from Constant.ABOUTUS(), in a transparent WebView, and reports the
 * screen to analytics on each start.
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

/**
 * Shows the shop's about page inside the fragment, the way Policyweb shows its pages.
 */
public class Aboutus extends Fragment{

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Set when the fragment is created, before any view exists, so MainActivity reads
			// level 2 for this screen.
			MainActivity.screenLevel=2;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View rootView = inflater.inflate(R.layout.aboutus_activity, container, false);

			MainActivity.hideserchbar();
			WebView myWebView = (WebView) rootView.findViewById(R.id.webview);
			myWebView.setBackgroundColor(Color.TRANSPARENT);
			// The page is drawn in software rather than on a hardware layer, over the transparent
			// background set just above.
			myWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
			myWebView.loadUrl(Constant.ABOUTUS());

			return rootView;
		}

		@Override
		public void onStart() {
			super.onStart();
			GoogleAnalyticsApp.getInstance().Flurrytrack("About Us Screen");
		}
}
