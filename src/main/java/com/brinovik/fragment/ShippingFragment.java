/*
 * Lists saved addresses from a JSON array string kept in PrefernceSettings. onCreateView inflates
 * the layout and passes that string to Addresslist. Addresslist turns each address into a map of
 * its fields and binds the maps to the list through AddressAdapter.
 */
package com.brinovik.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brinovik.R;
import com.brinovik.Util.PrefernceSettings;
import com.brinovik.activity.MainActivity;
import com.brinovik.adapters.AddressAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShippingFragment extends Fragment
{

	ListView listviews; 
	AddressAdapter  adapter;
	/**
	 * Cleared at the start of each parse, so calling Addresslist again does not duplicate rows.
	 */
	ArrayList<HashMap<String, String>> addresses = new ArrayList<HashMap<String, String>>();

	 
	 
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	 {
		 
		  View rootView = inflater.inflate(R.layout.billing, container, false);
		 
		  listviews= (ListView) rootView.findViewById(R.id.address_list);
		   
		      Addresslist(PrefernceSettings.getRESBILLINGSHIPPING());
		      

		 return rootView;
		 
		 
	 }
	 
	 public void Addresslist(String json)
     {
     	try 
     	{
     	
     		Log.d("gdgdg", json);
     		addresses.clear();
     		JSONArray JA = new JSONArray(""+json);
  
     		
  			for (int i=0;i<JA.length();i++) 
  			{
  				
  				JSONObject js=JA.getJSONObject(i);
  				
  				HashMap<String, String>map=new HashMap<String, String>();
  				
  				
  				map.put("aid", js.getString("aid"));
  				map.put("first_name", js.getString("first_name"));
  				map.put("last_name", js.getString("last_name"));
  				map.put("street1", js.getString("street1"));
  				map.put("street2", js.getString("street2"));
  				map.put("city", js.getString("city"));
  				map.put("postal_code", js.getString("postal_code"));
  				map.put("country", js.getString("country"));
  				map.put("phone", js.getString("phone"));
  				
  				
  				// other_zone_data is itself JSON array text. Each entry overwrites zone_name, so
  				// the last entry's name is kept, and an empty array leaves no zone_name key.
  				String   zoneData=js.getString("other_zone_data");
  				
  				JSONArray JA1 = new JSONArray(""+zoneData);
  				
  				for (int j=0; j<JA1.length(); j++) 
                {
			     	 
					JSONObject cc=JA1.getJSONObject(j);	
					
					map.put("zone_name", cc.getString("zone_name"));	
					
            	}
			
  				
  				
  				
  				addresses.add(map);
  				


  			}
  		
  			  
  				// The adapter is built only after every address has parsed. A missing field in any
  				// entry throws to the catch, and the list then gets no adapter.
  				adapter = new AddressAdapter(getActivity(),
  						R.layout.addresslist, addresses,MainActivity.radiobuttonnew);
  				listviews.setAdapter(adapter);
  		
     	} catch (Exception e) {
     		e.printStackTrace();
     	}
     }

}
