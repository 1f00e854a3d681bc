/*
 * Builds the account screen: it fills name, email and picture from the stored profile JSON and
 * wires rows that open the orders list, the contact address screen, a help dialog of six web
 * pages, and login or logout. Navigation goes through switchFragment, which swaps the target into
 * content_frame on the back stack. The help pages share one Policyweb class that gets its page
 * only from the static Policyweb.urlpath, so each row assigns it before building the fragment.
 * Logout empties the stored settings and cart, resets static views on MainActivity, and then shows
 * Homefragment.
 */
package com.brinovik.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinovik.R;
import com.brinovik.Util.PrefernceSettings;
import com.brinovik.activity.GoogleAnalyticsApp;
import com.brinovik.activity.LoginwithMobile;
import com.brinovik.activity.MainActivity;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserProfileFRG extends Fragment {
	TextView textViewName, TextViewEmail,lltext;
	LinearLayout _Myorderrss ,logout,_ordefrr, coustome_l, forpasswords;
	ImageView thumbnail;
	/**
	 * Filled by userprofile(); they stay null when the stored data does not parse or holds no
	 * entries.
	 */
	String userName, email, pictureUrl;
	 Context context;

	 
	 @Override
		public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        MainActivity.screenLevel=2;
	    }

	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    	final View rootView = inflater.inflate(R.layout.userprofilenewdata, container, false);
			MainActivity.actionBar.show();
			context  =getActivity();
		    MainActivity.hideserchbar();
		    _Myorderrss=(LinearLayout) rootView.findViewById(R.id._Myorderrss);
		    

		    textViewName = (TextView) rootView
					.findViewById(R.id.textViewName);
		    TextViewEmail = (TextView) rootView
					.findViewById(R.id.TextViewEmail);
		    
		    _ordefrr=(LinearLayout) rootView.findViewById(R.id._ordefrr);	
		    logout=(LinearLayout) rootView.findViewById(R.id.logout);	
		    lltext=(TextView) rootView.findViewById(R.id.lltext);
		    coustome_l=(LinearLayout) rootView.findViewById(R.id.coustome_l);
		    
		    
		    _ordefrr.setOnClickListener(new View.OnClickListener() {			
				 
				@Override
				public void onClick(View v) {
					
					ContactAddress   contact = new ContactAddress();			 
				    switchFragment(contact);				
				}
			});
			thumbnail = (ImageView) rootView
					.findViewById(R.id.thumbnail);
			_Myorderrss.setOnClickListener(new View.OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					
					// Plays the shared MainActivity animation on the tapped row; startAnimation
					// returns at once, so the switch does not wait for it to finish.
					v.startAnimation(MainActivity.animation);
					MyOrdersfrg   orders = new MyOrdersfrg();
					switchFragment(orders);				
				}
			});	
			
			coustome_l.setOnClickListener(new View.OnClickListener() {	 
					
					@Override
					public void onClick(View v) {
					
						// A fresh dialog is built on each tap, and every row below dismisses it
						// before switching so it does not stay over the new page.
						final Dialog dialog = new Dialog(getActivity()); 
				        dialog.setContentView(R.layout.coustom_sericve);
						 
						RelativeLayout lin_policy=(RelativeLayout) dialog.findViewById(R.id.lin_policy);  
						   lin_policy.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								dialog.dismiss();
								Policyweb.urlpath="privacypolicy.html";
								Policyweb  page = new Policyweb();
								switchFragment(page);	
								
							}
						});
						   
						   RelativeLayout lin_retrun=(RelativeLayout) dialog.findViewById(R.id.lin_retrun);                      
						   lin_retrun.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								dialog.dismiss();
								Policyweb.urlpath="return.html";
								Policyweb  page = new Policyweb();
								switchFragment(page);	
								
							}
						});
						   
						   RelativeLayout lin_faq=(RelativeLayout) dialog.findViewById(R.id.lin_faq);  
						   lin_faq.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								dialog.dismiss();
								Policyweb.urlpath="faqs.html";
								Policyweb  page = new Policyweb();
								switchFragment(page);	
								
							}
						});
						   RelativeLayout lin_shipping=(RelativeLayout) dialog.findViewById(R.id.lin_shipping);  
						   lin_shipping.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								dialog.dismiss();
								Policyweb.urlpath="shippingpolicy.html";
								Policyweb  page = new Policyweb();
								switchFragment(page);	
								
							}
						});
						   
						   RelativeLayout lin_contact=(RelativeLayout) dialog.findViewById(R.id.lin_contact);  
						   lin_contact.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								dialog.dismiss();
								
								Policyweb.urlpath="contactas.html";
								Policyweb  page = new Policyweb();
								switchFragment(page);	
								
							}
						});
						   
						   RelativeLayout lin_trem=(RelativeLayout) dialog.findViewById(R.id.lin_trem); 
						   lin_trem.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								dialog.dismiss();
								Policyweb.urlpath="termsandconditions.html";
								Policyweb  page = new Policyweb();
								switchFragment(page);	
								
							}
						});
						
						   
					        dialog.show();
					
			}
		}); 
			// The label follows the stored user id, read once when the view is built; the click
			// handler below decides by the stored user name instead.
			if(	PrefernceSettings.getUserId().isEmpty()){
			lltext.setText("Login");
	    }
				else{
					lltext.setText("Logout");}
			logout.setOnClickListener(new View.OnClickListener() {			
				 
				@Override
				public void onClick(View v) {
				// An empty user name sends the user to LoginwithMobile; otherwise logout must be
				// confirmed first.
				if(	PrefernceSettings.getUserName().isEmpty()){
					
					
					Intent intent = new Intent(getActivity(), LoginwithMobile.class);
					startActivity(intent);
					
				}
				else{
					// The positive button is labelled No and has no listener, so it only closes
					// the dialog; the negative button, labelled YES, runs the logout.
					new android.app.AlertDialog.Builder(getActivity())
				    
				      .setMessage("Are you sure you want to log out?")				     				       
				      .setPositiveButton("No", null)
				      .setNegativeButton("YES", new DialogInterface.OnClickListener()
				      {
				        @Override
				        public void onClick(DialogInterface dialogInterface, int i)
				        { 
				        	
				        	
				        	
				        	// Each stored value is set to the empty string, covering account,
				        	// address, coupon, order, cart and profile data, so later isEmpty
				        	// checks see a logged-out user.
				        	PrefernceSettings.setMessage("");
							PrefernceSettings.setCouponCode("");
							PrefernceSettings.setCouponDiscount("");
							PrefernceSettings.setGiftMail("");
							PrefernceSettings.setUserId("");
							PrefernceSettings.setUserName("");
							PrefernceSettings.setBILLING("");
							PrefernceSettings.setCATID("");
							PrefernceSettings.setFBEMAIL("");
							PrefernceSettings.setTid("");
							PrefernceSettings.setSHIPPING("");
							PrefernceSettings.setRESBILLINGSHIPPING("");
							PrefernceSettings.setQuantity("");
							PrefernceSettings.setSizeSelectednew("");
							PrefernceSettings.setPAYMENT("");
							PrefernceSettings.setOrderId("");
							PrefernceSettings.setName("");
							PrefernceSettings.setMin("");
							PrefernceSettings.setMax("");
							PrefernceSettings.setMail("");
							PrefernceSettings.setITEMID("");
							PrefernceSettings.setUSERPROFILDATA("");
							PrefernceSettings.setTotal("");
							PrefernceSettings.setShippingCharge("");
							PrefernceSettings.setFinalTotal("");
							PrefernceSettings.setCountrynew("");
							PrefernceSettings.setbirthday("");
							PrefernceSettings.setgender("");
							// Cart rows in the local database are removed too, matching the badge
							// reset to 0 below.
							MainActivity.dbHelpercart.deleteRecord();
				        	 
				        	MainActivity.txt_cartcount.setText("0");
				       	 MainActivity._ordd.setText("Login");
				        	// Re-read after setUserId(""), so MainActivity's copy now matches the
				        	// cleared stored value.
				        	MainActivity.userId = PrefernceSettings.getUserId();
				        	 
				        	// Home goes onto the back stack like any other switch, so Back can
				        	// still return to this screen.
				        	Homefragment home = new Homefragment();
							switchFragment(home);	
							
				        	
				        }
				      }).show();
				}
				
				
				}
			});	
		
		    userprofile( PrefernceSettings.getUSERPROFILDATA());
		    
		    GoogleAnalyticsApp.getInstance().Flurrytrack("UserProfile");

		   
			return rootView;
	    
	    
	    }
	
	/**
	 * Reads name, mail and picture from each entry of a JSON array; later entries overwrite
	 * earlier ones, so with two profiles the second is shown.
	 */
	private void userprofile(String profileJson) {
		
		JSONObject profile;
		try {
			
			JSONArray profiles = new JSONArray(profileJson);
			for (int i2 = 0; i2 < profiles.length(); i2++) {
				profile = profiles.getJSONObject(i2);
				userName = profile.getString("name");
				email = profile.getString("mail");
				pictureUrl = profile.getString("picture");
			}
			// With an empty array the loop never runs, the text views are set to null and show
			// nothing, and pictureUrl.replace then throws into the catch, so no picture loads.
			textViewName.setText(userName);
			TextViewEmail.setText(email);
			// Spaces become %20 before loading, and the user drawable shows until the image
			// arrives.
			Picasso.with(context).load(pictureUrl.replace(" ", "%20")).placeholder(R.drawable.user).into(thumbnail);
		} catch (Exception e) {
			e.printStackTrace();
		}

	
	}
	/**
	 * Replaces content_frame, pushes onto the back stack and commits even after state was saved;
	 * it is called only from click handlers on this screen.
	 */
	private void switchFragment(Fragment fragment) {
	    getActivity().
	    getSupportFragmentManager()
	    .beginTransaction()
	    .replace(R.id.content_frame, fragment)
	    .addToBackStack("my_fragment")
	    .commitAllowingStateLoss();}

}
