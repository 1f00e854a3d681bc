/*
 * Shows a map of ten fixed store locations inside a support fragment. onCreateView inflates the
 * layout, passes the fragment's create and resume events on to the MapView, and asks for the map
 * asynchronously. onMapReady later stores the map in the googleMap field, which AddMarker relies
 * on, then places each marker and moves the camera. The remaining lifecycle callbacks keep the
 * MapView in step with the fragment, and onStart records a tracking event.
 */
package com.brinovik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brinovik.R;
import com.brinovik.activity.GoogleAnalyticsApp;
import com.brinovik.activity.MainActivity;

public class BrinovikStores extends Fragment implements OnMapReadyCallback{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the activity's shared static level to 2 on each creation, before any view exists.
		MainActivity.screenLevel=2;
	}

	MapView mMapView;
 private GoogleMap googleMap;
 Context context;
 
 @Override
 public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {
  View V = inf.inflate(R.layout.brinovik_stores, container, false);   
  MainActivity.actionBar.show();
  context= getActivity();
  MainActivity.hideserchbar();
  mMapView = (MapView) V.findViewById(R.id.mapView);
  // The MapView must get onCreate with the saved state before getMapAsync is called.
  mMapView.onCreate(savedInstanceState);
  // Resumed at once so the map draws now instead of waiting for the fragment's own onResume, which
  // resumes it again.
  mMapView.onResume();
  try {
   MapsInitializer.initialize(getActivity().getApplicationContext());
  } catch (Exception e) {
   e.printStackTrace();
  }
 // googleMap stays null until onMapReady runs on this callback.
 mMapView.getMapAsync(this);
  
  return V;
 }
 @Override
 public void onResume() {
  super.onResume();
  mMapView.onResume();
 }

 @Override
 public void onPause() {
  super.onPause();
  mMapView.onPause();
 }

 @Override
 public void onDestroyView() {
  super.onDestroyView();
  // Each view has its own MapView, so it is destroyed with the view.
  mMapView.onDestroy();
 }

 @Override
 public void onDestroy() {
  super.onDestroy();
 }
 
 public void onBackPressed() {
     // With an empty back stack nothing happens.
     if(BrinovikStores.this.getFragmentManager().getBackStackEntryCount() > 0) {
         BrinovikStores.this.getFragmentManager().popBackStack();
     }
 }
 
 @Override
public void onStart() {
	super.onStart();
	    // Runs on every start, so each return to this screen is tracked again.
	    GoogleAnalyticsApp.getInstance().Flurrytrack("Brinovik Stores");
}
 @Override
public void onStop() {
	super.onStop();
 }

 @Override
public void onMapReady(GoogleMap googleMap) {
	// Kept in the field because AddMarker reads it.
	this.googleMap=googleMap;
	AddMarker(28.57,77.32, "Store 1, Example Mall", "Sample Road, Example City 100001 Ph: 000-0000001");
	AddMarker(28.47,77.03, "Store 2, Example Mall", "Sample Road, Example City 100002 Ph: 000-0000002");
	AddMarker(18.975,72.8258, "Store 3, Example Mall", "Sample Road, Example City 100003 Ph: 000-0000003");
	AddMarker(26.9,75.8, "Store 4, Example Mall", "Sample Road, Example City 100004 Ph: 000-0000004");
	AddMarker(17.37,78.48, "Store 5, Example Mall", "Sample Road, Example City 100005 Ph: 000-0000005");
	AddMarker(30.75,76.78, "Store 6, Example Mall", "Sample Road, Example City 100006 Ph: 000-0000006");
	AddMarker(13.0827,80.2707, "Store 7, Example Mall",
			"Sample Road, Example City 100007 Ph: 000-0000007");
	AddMarker(22.7,75.9, "Store 8, Example Mall", "Sample Road, Example City 100008 Ph: 000-0000008");
	AddMarker(28.6139,77.209, "Store 9, Example Mall",
			"Sample Road, Example City 100009 Ph: 000-0000009");
	AddMarker(20.27,85.84, "Store 10, Example Mall",
			"Sample Road, Example City 100010 Ph: 000-0000010");
    // The centre sits near the middle of the markers: latitudes 13.08 to 30.75 average about 21.9,
    // and longitudes 72.83 to 85.84 average about 79.3.
    CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(21.0, 78.0)).zoom(4).build();
    this.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));  
     
}
	 /**
	  * Only valid after onMapReady, since googleMap is null before it.
	  */
	 public void AddMarker(double lat,double lng,String title,String subtitle){
		 LatLng coordinate = new LatLng(lat,lng);
		 // The title and snippet appear in the info window when the marker is tapped, and the
		 // drawable replaces the default pin.
		 MarkerOptions marker = new MarkerOptions().position(coordinate)
				 .title(title).snippet(subtitle)
				 .icon(BitmapDescriptorFactory.fromResource(R.drawable.mapmarker));
				googleMap.addMarker(marker);
     }
}
