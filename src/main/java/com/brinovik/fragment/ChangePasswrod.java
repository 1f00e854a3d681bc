/*
 * Lets the logged-in user set a new password from a single text field. The button checks the
 * connection and that the field is not blank, then the change task posts the text to the
 * create-password endpoint for the stored user id. The server's "success" value lands in the
 * static msg, which onPostExecute compares with "true". On success it shows a toast and replaces
 * the screen with UserProfileFRG. A static weak reference to the latest instance, set in onCreate,
 * is checked before that switch.
 */
package com.brinovik.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.brinovik.R;
import com.brinovik.Util.Constant;
import com.brinovik.Util.MyProgressDialog;
import com.brinovik.Util.Network;
import com.brinovik.Util.PrefernceSettings;
import com.brinovik.activity.BaseActivity;
import com.brinovik.activity.GoogleAnalyticsApp;
import com.brinovik.activity.MainActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ChangePasswrod extends Fragment {
	Button btn_changepassword;
	EditText edt_new;
	Context context;
	/**
	 * Shared by all instances and tasks, and reset to empty only after a success. A failed or
	 * unparsable reply therefore leaves an earlier non-"true" value, and the failure toast is
	 * shown.
	 */
	static String msg="";	
	
  /**
   * Weak, so holding it does not keep a removed fragment alive; it points to the most recently
   * created instance.
   */
  private static WeakReference<ChangePasswrod> wrFragment;
  
  @Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	
		MainActivity.screenLevel=2;
		wrFragment = new WeakReference<ChangePasswrod>(ChangePasswrod.this);
		
	}
  
  @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.change_passwrod, container, false);
		MainActivity.actionBar.show();
		context=getActivity();
		MainActivity.hideserchbar();
		
		btn_changepassword=(Button) view.findViewById(R.id.btn_join);
		edt_new=(EditText) view.findViewById(R.id.edt_rmobile);
		
		
		btn_changepassword.setOnClickListener(new View.OnClickListener() {
			
			

			@Override
			public void onClick(View arg0) {
				if(Network.isConnectionFast(context)){
					   // isPasswordEmpty() returns true on error, so the request is sent only when it
					   // returns false.
					   if(!isPasswordEmpty()){
						   new change().execute();
				      }
			      }else{
				GoogleAnalyticsApp.ShowToast("Please check your internet connection");
			}
				
				
			}
		});
		
		return view;
	}
  
  
  // returns true when the new password field is empty
  private boolean isPasswordEmpty() {
		// Blank or whitespace-only input fails, and the field is cleared and focused so the user
		// types again.
		if(edt_new.getText().toString().trim().equals("")){
			edt_new.setText("");
			edt_new.requestFocus();
			GoogleAnalyticsApp.ShowToast("Either New Password is wrong or is empty");
			return true;
		}
		
		return false;
	}
	
  
	public class change extends AsyncTask<String, Void, String> {
		String newpassword="";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			MyProgressDialog.show(context);
			// The text is read here on the UI thread because doInBackground runs off it. It is
			// taken untrimmed, so spaces are sent as typed.
			newpassword= edt_new.getText().toString();
			

		}

		@Override
		protected String doInBackground(String... params) {
			String json;
			
				String uid=PrefernceSettings.getUserId();
				final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("newpassword", newpassword));
				// The user id goes in the endpoint path, while the password goes in the form body
				// under "newpassword".
				json = BaseActivity.getJson(nameValuePairs, getActivity(),Constant.CREATEPASSWORD()+uid);
				try {
					JSONObject object =new JSONObject(json);
					msg=object.getString("success");
				
		    			
					
		    			
				}catch (Exception e) {
					e.printStackTrace();
				}

			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			MyProgressDialog.close(context);
			 Fragment fragment = wrFragment.get();
			 // Only the exact text "true", after trimming, counts as success.
			 if(msg.trim().equals("true")){
				 msg ="";
				 GoogleAnalyticsApp.ShowToast("Your password has been changed");
				 Fragment accountRef = new UserProfileFRG();
				 if (getActivity() == null) return;
				 // The switch happens only when the instance held by wrFragment still has an
				 // activity that is not finishing.
				 if (fragment != null && !fragment.getActivity().isFinishing()){
				 switchFragment(accountRef);
				 }
				}else{
					GoogleAnalyticsApp.ShowToast("Please check your New password");
				}
			 	
			
			
		}
		
		
	}
	
	private void switchFragment(final Fragment fragment) {
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("my_fragment").commitAllowingStateLoss();
	}
}
