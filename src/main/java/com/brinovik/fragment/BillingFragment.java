/*
 * Shows the saved billing addresses in a list. The JSON stored in preferences is parsed once when
 * the view is created, and each address is flattened into a string map. The maps are then bound to
 * an AddressAdaptership together with MainActivity.radiobuttonnew. No network call is made, so the
 * list shows whatever response was last stored.
 */
package com.brinovik.fragment;

import android.content.Context;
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
import com.brinovik.adapters.AddressAdaptership;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillingFragment extends Fragment {
	
	/**
	 * One map per address, keyed by the JSON field names plus country_id and zone_name.
	 */
	ArrayList<HashMap<String, String>> addresses = new ArrayList<HashMap<String, String>>();
	ListView listviews;
	AddressAdaptership adapter;
	Context context;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.shipping, container, false);
		listviews = (ListView) v.findViewById(R.id.address_list);
		Addresslist(PrefernceSettings.getRESBILLINGSHIPPING());
		
		return v;

	}
	private void Addresslist(String json) {

		try {

			Log.v("----------------", json);
			addresses.clear();
			JSONArray response = new JSONArray(json);
			for (int i = 0; i < response.length(); i++) {
				JSONObject object = response.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("aid", object.getString("aid"));
				map.put("first_name", object.getString("first_name"));
				map.put("last_name", object.getString("last_name"));
				map.put("street1", object.getString("street1"));
				map.put("street2", object.getString("street2"));
				map.put("city", object.getString("city"));
				map.put("postal_code", object.getString("postal_code"));
				// other_country_data is read as text and parsed again, so it may be stored as a
				// JSON array or as a string holding one. Each loop pass overwrites country_id, so
				// the last entry wins, and an empty array leaves the key absent.
				String result = object.getString("other_country_data");
				JSONArray arr2=new JSONArray(result);
				for (int j = 0; j < arr2.length(); j++) {

					JSONObject object2 = arr2.getJSONObject(j);
					map.put("country_id", object2.getString("country_id"));
					Log.v("----------------", object2.getString("country_id"));
				}
				
				 String result1 = object.getString("other_zone_data");
				JSONArray arr3=new JSONArray(result1);
				 for(int k=0;k<arr3.length();k++)
					{
						
						JSONObject jsob=arr3.getJSONObject(k);
						// As with country_id, the last zone entry wins.
						map.put("zone_name", jsob.getString("zone_name"));
						
					}
				
				addresses.add(map);
			}
			// The adapter is built only after every address parses; a missing field throws, is
			// printed, and leaves the list without an adapter.
			adapter = new AddressAdaptership(getActivity(),R.layout.addresslist, addresses,MainActivity.radiobuttonnew);
			listviews.setAdapter(adapter);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
