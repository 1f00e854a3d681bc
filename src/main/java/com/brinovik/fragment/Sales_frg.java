/*
 * Shows sale products in a paged grid and lets the user narrow them with a filter popup.
 * onCreateView starts saleslist for page 1, and the endless scroll listener requests each later
 * page until totalPages is reached. Each response appends its products to itemList and refreshes
 * the filter inputs: the price bounds and the brand, fabric and LookingFor name maps. The seek bar
 * and spinners write their choices into PrefernceSettings, and the Filter task reads them back
 * from there, so those settings are the state both sides share. Tapping a grid item runs usernid
 * to fetch that product and open ProductDetails, and a filter response naming products opens
 * FilterDetails.
 */
package com.brinovik.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinovik.R;
import com.brinovik.Util.Constant;
import com.brinovik.Util.EndlessScrollListener;
import com.brinovik.Util.ItemDetails;
import com.brinovik.Util.MyProgressDialog;
import com.brinovik.Util.Network;
import com.brinovik.Util.PrefernceSettings;
import com.brinovik.Util.RangeSeekBar;
import com.brinovik.Util.Save;
import com.brinovik.activity.BaseActivity;
import com.brinovik.activity.GoogleAnalyticsApp;
import com.brinovik.activity.MainActivity;
import com.brinovik.adapters.ItemListAdapter;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sales_frg extends Fragment implements View.OnClickListener,AdapterView.OnItemSelectedListener
{

	
	/**
	 * Created just before the first saleslist run. saleslist writes the raw fabric and LookingFor
	 * text and the min, max and total into it, and reads fabric and LookingFor back out of it.
	 */
	Save savedFilters;
	TextView btn_cardasa,tv1,tv2, txt_cancle;
	ImageView backright;
	 
	RelativeLayout  popudsd, realtive_title4; 
	LinearLayout lind;
	GridView listview;
	ItemListAdapter ap_adap;
	
	Context context;
	
	/**
	 * Grows across pages: each saleslist response appends its products, and the grid adapter is
	 * rebuilt over the whole list. It is cleared only when onCreateView requests page 1.
	 */
	List<ItemDetails> itemList = new  ArrayList<ItemDetails>();
	/**
	 * Holds at most the one product parsed by usernid. It is cleared at the start of every lookup,
	 * so an empty list means the lookup did not parse.
	 */
	List<ItemDetails> itemList2 = new  ArrayList<ItemDetails>();
	/**
	 * The grid position is saved just before a new adapter is attached and restored right after,
	 * so that loading another page does not move the grid back to the top.
	 */
	Parcelable state;
	
	/**
	 * Maps display name to key. Both the brand loop in saleslist and LookingFor fill it, and the
	 * first spinner reads it to turn the chosen name into IDTWO.
	 */
	HashMap<String, String> lookingForKeys=new HashMap<String, String>();
	/**
	 * Maps display name to key for the fabric spinner. A name that appears twice keeps the key
	 * that was seen last.
	 */
	HashMap<String, String> fabricKeys=new HashMap<String, String>();
	
	private int visibleThreshold = 1;
	/**
	 * The page number sent with the next saleslist request. onCreateView resets it to 1, and the
	 * scroll listener raises it by one before each later page.
	 */
	private int current_page = 1;
	private int previousTotalItemCount = 0;
	private boolean loading = true;
	private int startingPageIndex = 0;
	
	/**
	 * These are static, so they always point at the views from the most recent onCreateView.
	 */
	static LinearLayout Lookingfor,fabric;
	static Spinner spinner,spinners;
	
	TextView ssd;
	
	static RangeSeekBar<Integer> rangebar1;	
	/**
	 * Bounds shared by every instance. s_min and s_max follow the seek bar thumbs. s_min1 and
	 * s_max1 hold the min and max text from the latest page response, and start at "0" and "10".
	 */
	static String s_min="0",s_max="0",s_min1="0",s_max1="10";
	static boolean projectexit=true;
	
	/**
	 * Written as the reg flag whenever a filter value is chosen. It is not reassigned in this
	 * class.
	 */
	String flg="L";
	/**
	 * The nid of the last tapped grid item; usernid appends it to the product lookup URL.
	 */
	Long selectedNid;
	
	 /**
	  * A static weak link to the newest instance. The Filter task uses it to check that this
	  * screen is still attached without keeping a destroyed fragment alive.
	  */
	 private static WeakReference<Sales_frg> wrFragment;
	 
	 /**
	  * Starts at 1, so no further page is requested until the first response sets the real count.
	  */
	 int totalPages=1;
	 
	 
	 
	 
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	      // MainActivity.screenLevel is set before wrFragment, every time an instance is created.
	      MainActivity.screenLevel=2;
	        wrFragment = new WeakReference<Sales_frg>(this);  
	    }
	
	
	
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
		    	
		    	View rootView = inflater.inflate(R.layout.sales_activity, container, false);
		    	MainActivity.actionBar.show();
		    	 
		    	
		    	 context =getActivity();
		    	
		    	  MainActivity.hideserchbar();
		    	  
		    	
		    	  
		    	  ssd=(TextView) rootView.findViewById(R.id.ssd);
		    	
		     	  backright=(ImageView) rootView.findViewById(R.id.backright);
		          
		     	  
		     	  
		     	  
		          btn_cardasa=(TextView) rootView.findViewById(R.id.btn_cardasa);
		 
		          popudsd=(RelativeLayout) rootView.findViewById(R.id.popudsd);
		          lind=(LinearLayout) rootView.findViewById(R.id.lind);
		          realtive_title4=(RelativeLayout) rootView.findViewById(R.id.realtive_title4);
		           
		          
		          Lookingfor=(LinearLayout) rootView.findViewById(R.id.lfdxcxsind);
		          fabric=(LinearLayout) rootView.findViewById(R.id.lfdxcdsxsind);
		          
		          
		          
		          tv1=(TextView) rootView.findViewById(R.id.textView1);
		         
		          tv2=(TextView) rootView.findViewById(R.id.textView2);
		          
		          tv1=(TextView) rootView.findViewById(R.id.textView1);
		         
		          tv2=(TextView) rootView.findViewById(R.id.textView2);
		          
		          
		          spinner = (Spinner) rootView.findViewById(R.id.spinner1);
		          
		          spinners = (Spinner) rootView.findViewById(R.id.spinner2);
		          
		          txt_cancle = (TextView) rootView.findViewById(R.id.txt_cancle);
		          
		          
		          spinner.setOnItemSelectedListener(this);
		          
		          spinners.setOnItemSelectedListener(this);
		          
		          
		          // Closing the popup here drops it without searching. Any values already written
		          // to PrefernceSettings stay.
		          txt_cancle.setOnClickListener(new View.OnClickListener() 
		          {
		  			
					@Override
					public void onClick(View v) 
					{
						
						if (popudsd.getVisibility()==View.VISIBLE) {
							
							MainActivity.actionBar.show();
							popudsd.setVisibility(View.GONE);
		                    
						}
					}
				});
		
		          listview = (GridView) rootView.findViewById(R.id.gridView2);    
				 listview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
				 {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,int position, long id)
						{
							
							// The tapped item only supplies the nid. The full product is fetched
							// before ProductDetails opens.
							ItemDetails item = (ItemDetails) parent.getItemAtPosition(position);
							selectedNid= item.getNid();
							usernid();
						}
					});
				 
		 
		          
		          // A tap while the popup is open closes it and posts the current filter values. A
		          // tap while it is hidden does nothing.
		          lind.setOnClickListener(new View.OnClickListener() 
		          {
			  			
						@Override
						public void onClick(View v) 
						{
							if (popudsd.getVisibility()==View.VISIBLE) {
								MainActivity.actionBar.show();
								popudsd.setVisibility(View.GONE);
			                    Filter();
							}
						}
					});
		          
		          
		          btn_cardasa.setOnClickListener(new View.OnClickListener() 
		          {
			  			
						@Override
						public void onClick(View v) 
						{
							
							if (Network.isConnectionFast(context)) 
							{
							
								// Opening the popup resets the seek bar to the full range from the
								// latest page, and the stored min and max are set to match. Each
								// filter therefore starts unrestricted.
								if (popudsd.getVisibility()==View.GONE)
								{
									rangebar1.resetSelectedValues();
									// Only the text before a '.' is used, so "149.99" becomes 149,
									// truncated rather than rounded; a bound without a '.' is used
									// whole.
									rangebar1.setRangeValues(Integer.parseInt(s_min1.split("\\.")[0]), Integer.parseInt(s_max1.split("\\.")[0]));
									
									tv1.setText(""+s_min1.split("\\.")[0]);
									tv2.setText(""+s_max1.split("\\.")[0]);
									
									
									PrefernceSettings.setMin(""+tv1.getText());
									PrefernceSettings.setMax(""+tv2.getText());
									
									popudsd.setVisibility(View.VISIBLE);
								 	realtive_title4.setVisibility(View.VISIBLE);
				                  	listview.setVisibility(View.VISIBLE);
								}
							}
							else
							{
								GoogleAnalyticsApp.ShowToast("Please check your internet connection");
							}
						
						}
					});
		          
		          
		          // Page 1 is loaded only on a fast connection. Otherwise the grid stays empty and
		          // no scroll paging is attached.
		          if (Network.isConnectionFast(context)) {
						
		        	  savedFilters=new Save();
		              
		        	  itemList.clear();
		        	  current_page=1;
					new saleslist().execute();
					
					
					 listview.setOnScrollListener(new EndlessScrollListener() {
							@Override
							public void onLoadMore(int page, int totalItemsCount) {
								
								// The check runs before the increment. With totalPages 3,
								// current_page 3 no longer passes, so page 3 is the last requested.
								if(current_page <totalPages)
								{
							            current_page++;
										new saleslist().execute();
		
								}
							}
						});
					
					
				    }
		            else
				    {
					   GoogleAnalyticsApp.ShowToast("Please check your internet connection");
				    }
		          
		         
		          rangebar1 = (RangeSeekBar<Integer>) rootView.findViewById(R.id.myseekbar);
		      
		   		
		   		
		   		
		   		// Because s_min and s_max are static, the labels show the range last picked on any
		   		// earlier instance ("0" and "0" at first), while the thumbs themselves are reset.
		   		rangebar1.resetSelectedValues();
		   		

		   		tv1.setText(""+s_min);
		   		tv2.setText(""+s_max);
		   		
		   		// Clears the stored bounds. Opening the popup or moving a thumb sets them again
		   		// before any filter can be posted.
		   		PrefernceSettings.setMin("");
		       	PrefernceSettings.setMax("");
		   		
				rangebar1.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>()
				{
					

		            // Each move stores the new bounds in the labels and in PrefernceSettings,
		            // where Filter reads them as start_price and end_price.
		            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue)
		            {
		               

		            	 s_min = ""+minValue;
		            	 s_max = ""+maxValue;
		                
		                                tv1.setText(""+s_min);
		                                tv2.setText(""+s_max);
		                
		                    	PrefernceSettings.setRegFlag(flg);	
		                	    PrefernceSettings.setMin(""+tv1.getText());
		                    	PrefernceSettings.setMax(""+tv2.getText());
		                
		            }

		        });
		         
		          
		   	 
		    	 
		    	 return rootView;   	 
	    	
	}
	 
    
    /**
     * The task reads selectedNid, so the item click must set it before calling this method.
     */
    protected void usernid() {
		
    	 
    	 if (Network.isConnectionFast(context))
    	 {
    		 new usernid().execute();
    	 }
    	 else
    	 {
    		 GoogleAnalyticsApp.ShowToast("Please check your internet connection");
    	 }
    	 
	}
    
    
    
    /**
     * Fetches one product by nid and opens its details page. The progress dialog opens in
     * onPreExecute and is closed in onPostExecute whatever the outcome.
     */
    class usernid extends AsyncTask<String, Void, String> 
	{
    	@Override
		protected void onPreExecute() 
		{
    		super.onPreExecute();
    		
    		MyProgressDialog.show(context);
		}
    	
		  
		@Override
		protected String doInBackground(String... arg0) 
		{
		
		 // The parameter list is empty; the nid goes straight onto the lookup URL.
		 String json =BaseActivity.getJson(new ArrayList<NameValuePair>(), getActivity(), Constant.SEARCHNID()+selectedNid);
			
			itemList2.clear();
			try 
			{
	
					
				 JSONObject response = new JSONObject(json);
				 
			
					    
				         ItemDetails item = new ItemDetails();
				         
				         
						// nid must arrive as a JSON string. A number fails the cast, the catch
						// below handles it, and itemList2 stays empty.
						item.setNid(Long.parseLong((String) response.get("nid")));
						item.setTitle(response.getString("title"));
						
						double price=Double.parseDouble(response.getString("price"));
					
						// new BigDecimal keeps the exact value of the double, and %.2f rounds it
						// half up with a US decimal point, so a price of "149.5" becomes "149.50".
						item.setPrice(String.format(Locale.US, "%.2f", new BigDecimal(price)));
						item.setCost_Price(response.getString("cost_price"));
						item.setBody(response.getString("body"));
						item.setCare(response.getString("care"));
						item.setSize_Chart(response.getString("size_chart"));
						item.setProductID(response.getString("sku"));
						item.setProductCategory(response.getString("category"));
						item.setProductVariant(response.getString("variant"));
						
						item.setCategory(response.getString("product_brand"));
						
						
						// isNull is true both for a JSON null and for a missing key. Both store a
						// real null, and any other value is stored as its string.
						if (response.isNull("than"))
						{
							item.setThan(null);
							
							Log.e("null", "salesfrg");
						}
						else
						{
							item.setThan(response.getString("than"));
						}
						
						
						item.setSize(response.getString("size"));
						item.setSize_Stock(response.getString("size_stock"));
						
						
						
						// optJSONArray returns null when thumb_images is missing or is not an
						// array. getString then throws into the catch, so the product is not
						// opened. Only the first thumbnail is kept.
						JSONArray JA1=response.optJSONArray("thumb_images");
						
						
						item.setThumb_Images(JA1.getString(0).replace("", ""));
						
						
						
						// A missing fullimages array is treated as empty, so all three image
						// fields become the text "null".
						JSONArray JA2=response.optJSONArray("fullimages");
						if (JA2 == null) JA2 = new JSONArray();
						
						
						// Full images are mapped in order: index 0 to ImagePath1, index 1 to
						// FullImages and index 2 to ImagePath. Any slot without an image gets the
						// string "null", so with two images only ImagePath is "null".
						if (JA2.length() > 2) {
							
							
							item.setImagePath1(JA2.getString(0).replace("", ""));
							item.setFullImages(JA2.getString(1).replace("", ""));
							item.setImagePath(JA2.getString(2).replace("", ""));
						}
						else if (JA2.length() > 1) {
							
							
							item.setImagePath1(JA2.getString(0).replace("", ""));
							item.setFullImages(JA2.getString(1).replace("", ""));
							
							item.setImagePath("null");
						}
                        else if (JA2.length() > 0) {
                        	
                        	item.setImagePath1(JA2.getString(0).replace("", ""));
							item.setFullImages("null");
							item.setImagePath("null");
						}
						else
						{
							item.setImagePath1("null");
							item.setFullImages("null");
							item.setImagePath("null");
							
						}
                         
                    
                     itemList2.add(item);
		
				
		
			} catch (Exception e)
			{
		
				// Any parse failure, including a missing required key, ends up here, and the
				// product is not added.
				e.printStackTrace();
			}

	
		
		return null;
		
		}
		        

		@Override
		protected void onPostExecute(String result) 
		{

		 
			 MyProgressDialog.close(context);
			 // nothing to show when the fragment is gone or the product could not be loaded
			 if (getActivity() == null || itemList2.isEmpty()) return;
			 
			 Fragment fragment = new ProductDetails();
			 
			 ItemDetails item = itemList2.get(0);
			 
			 Bundle bundle = new Bundle();
				
				// ProductDetails receives the whole parsed item as a serializable argument.
				bundle.putSerializable(ProductDetails.ARG_DETIALS_ID, item);
			
				fragment.setArguments(bundle);
				
				switchFragment(fragment);
				
             		
		}
	}
    
    
	/**
	 * Fetches one page for current_page. onPostExecute then parses the filter sections and the
	 * products on the main thread and refreshes the grid and the price range.
	 */
	class saleslist extends AsyncTask<String, Void, String> 
	 {
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
			MyProgressDialog.show(context);
		}
		
		  
		@Override
		protected String doInBackground(String... arg0) 
		{
			
			 List<NameValuePair> NVP = new ArrayList<NameValuePair>();
				
		     // The page number goes in the query string; the parameter list stays empty.
		     return BaseActivity.getJson(NVP, getActivity(), Constant.SALE()+"?current_page="+current_page);
		      
		}
		     
	
		@Override
		protected void onPostExecute(String result)
		{
			
			 try
			 {
				 // Any failure below jumps to the empty catch and skips the remaining sections.
				 // Products already appended stay, and the grid is still refreshed.
				 JSONObject response = new JSONObject(result);
				 
				
				 
					String brandJson=response.getString("brand");
					
					// A brand value that is not a JSON object is skipped by this inner catch. A
					// missing brand key still ends the outer try.
					try {
						
					
						
						JSONObject myJSONObject = new JSONObject(brandJson);
						int size =  myJSONObject.length();
				
						String[] items = new String[size];
						Iterator<?> keys = myJSONObject.keys();
						int i = 0;
						while (keys.hasNext()) 
						{
							String key = (String) keys.next();
							try 
							{
								Object value = myJSONObject.get(key);
								
								
								// The map is keyed by display name and points back to the key.
								// LookingFor also writes to this map, so a LookingFor name equal to
								// a brand name replaces that brand's entry.
								lookingForKeys.put((String) value, key);
								items[i] =(String) value;
							
								i++;
								
								// CATID is overwritten for each brand key, so the key iterated
								// last is the one Filter posts as tid.
								PrefernceSettings.setRegFlag(flg);
								PrefernceSettings.setCATID(key);
								
								
							} 
							catch (JSONException e) 
							{
								
							}
						}

					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
					
					
					// fabric is read back through savedFilters and becomes the second spinner's
					// list. A missing fabric key ends the outer try before the range and the
					// products are read.
					String   fabricJson=response.getString("fabric");
	      	    	savedFilters.setFabric(fabricJson);
	      	    		
						    fabrics(savedFilters.getFabric());
					
					
					
					if (result.contains("LookingFor"))
					{
						
						 // The check above searches the raw response text, so getString here still
						 // throws if the word appears only inside a value. Once parsed, the first
						 // spinner's row is shown.
						 String   lookingForJson=response.getString("LookingFor");		
							savedFilters.setLookingFor(lookingForJson);
						
							
							LookingFor(savedFilters.getLookingFor());
							
							
							Lookingfor.setVisibility(View.VISIBLE);
						
					}
					
					
					
					
					String   max=response.getString("max");
					savedFilters.setMax(max);
					
					
					   
						// min and max keep the response text, decimals included; the seek bar uses
						// only their integer part.
						s_max1=max;
					
					
					
					String   min=response.getString("min");
					savedFilters.setMin(min);
					
					
					
						s_min1=min;
					
					
					String   total=response.getString("total");
						// A total that is not an integer throws here. totalPages then keeps its
						// previous value, and no products from this page are read.
						savedFilters.setTotal(Integer.parseInt(total));
				
						
						// The page count is the total divided by 10, rounded up: a total of 25
						// gives 3, 20 gives 2, and 0 gives 1.
						totalPages=((Integer.parseInt(total)-1)/10)+1;
						
						
				// the product array begins just before the first "nid" key
				JSONArray products = new JSONArray(""+result.substring((result.indexOf("nid")-3)));
						        
						// Each product needs a string nid and thumb_images, plus price and
						// cost_price as numeric text. The first product that fails stops the loop,
						// and the products already added are kept.
						for (int i=0; i<products.length(); i++) 
						{
							
							 ItemDetails item = new ItemDetails();
							JSONObject jsonObject = products.getJSONObject(i);
								
							item.setNid(Long.parseLong((String) jsonObject.get("nid")));
							item.setTitle(jsonObject.getString("title"));
							
							
							double price=Double.parseDouble(jsonObject.getString("price"));
							
							item.setPrice(String.format(Locale.US, "%.2f", new BigDecimal(price)));
							
							
							double costPrice=Double.parseDouble(jsonObject.getString("cost_price"));
							
							// Formatted the same way as the price, so a cost_price of "80" becomes
							// "80.00".
							item.setCost_Price(String.format(Locale.US, "%.2f", new BigDecimal(costPrice)));
							 
							
							item.setThumb_Images((String)jsonObject.get("thumb_images"));
							
							
							itemList.add(item);
							
							
						}

				
				 }
			 catch (Exception e) {
				
			}
			
		
			// The dialog is closed whether or not the fragment is still attached.
			MyProgressDialog.close(context);
			if (getActivity() == null) return;
			
			 // Earlier pages stay in itemList, so an empty list means nothing has loaded at all.
			 // The filter button is then hidden and the ssd text shown.
			 if (itemList.size()==0) 
			 {   
				 btn_cardasa.setVisibility(View.GONE);
				 ssd.setVisibility(View.VISIBLE);
				 backright.setVisibility(View.GONE);
				 
			 } 
			 else 
			 {
				     
		        
		          
				  // Every page builds a new adapter over the full accumulated list.
				  ap_adap = new ItemListAdapter(getActivity(), R.layout.product_sales, itemList);
					state = listview.onSaveInstanceState();
					listview.setAdapter(ap_adap);
					
					listview.onRestoreInstanceState(state);
					
					 
					
					// The range uses the integer part of the latest min and max; for example
					// "12.50" and "300" give 12 to 300. The stored bounds are reset to match.
					rangebar1.setRangeValues(Integer.parseInt(s_min1.split("\\.")[0]), Integer.parseInt(s_max1.split("\\.")[0]));
				
					
					tv1.setText(""+s_min1.split("\\.")[0]);
					tv2.setText(""+s_max1.split("\\.")[0]);
					
					
		        	PrefernceSettings.setMin(""+tv1.getText());
		        	PrefernceSettings.setMax(""+tv2.getText());
					
					
					 
			}
		}
	}

	/**
	 * Posts the filter only on a fast connection; otherwise only a toast is shown.
	 */
	private void Filter() {
		if (Network.isConnectionFast(getActivity())) {
			new Filter().execute();
		} else {
			GoogleAnalyticsApp.ShowToast("Please check your internet connection");
		}
	}
    
	
	/**
	 * Posts the stored filter values. When the response names products, it opens FilterDetails.
	 */
	class Filter extends AsyncTask<String, Void, String> 
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
			MyProgressDialog.show(context);
		}
		
		  
		@Override
		protected String doInBackground(String... params)
		{
		
	      	    List<NameValuePair> nameValuepair = new ArrayList<NameValuePair>();
	      	   
	      	    // All five values come from PrefernceSettings: tid from the brand loop, the price
	      	    // bounds from the popup or seek bar, fabric_tid from the second spinner and
	      	    // occasion_tid from the first.
	      	    nameValuepair.add(new BasicNameValuePair("tid",PrefernceSettings.getCATID()));
	      	    nameValuepair.add(new BasicNameValuePair("start_price", PrefernceSettings.getMin()));
	      	    nameValuepair.add(new BasicNameValuePair("end_price", PrefernceSettings.getMax()));
	      	    nameValuepair.add(new BasicNameValuePair("fabric_tid", PrefernceSettings.getIDONE()));
	      	    nameValuepair.add(new BasicNameValuePair("occasion_tid", PrefernceSettings.getIDTWO()));
	      	
		       String res2 =BaseActivity.getJson(nameValuepair, getActivity(), Constant.FILTER());
		      
	      
				// The raw response is stored whether or not it contains products.
				PrefernceSettings.setBRINOVIK(res2);
			
	              
	               
			
		return res2;
		 	   
		      
		}
		        

		@Override
		protected void onPostExecute(String result) 
		{
			
			 
			 MyProgressDialog.close(context);
			 if (getActivity() == null) return;
			 
			 Fragment fragment=wrFragment.get();
			 

			
			 // Any occurrence of "nid" in the response counts as a result. Otherwise only a toast
			 // is shown and this screen stays.
			 if (result.contains("nid"))
			 {
				  
				 // FilterDetails is created with no arguments.
				 FilterDetails	 details = new  FilterDetails();
				
				    // The switch is skipped when the newest instance has been collected or
				    // detached, or its activity is finishing.
				    if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) 
				    {   
						 switchFragment( details);
				    }
			 }
			 else
			 {
				 GoogleAnalyticsApp.ShowToast("No record found  ");
			 }
	
            	 
         		
		}
	}
		  
    
	
	
	 /**
	  * This parses the fabric object into display names for the second spinner and fills fabricKeys
	  * with name-to-key pairs. For duplicate names, the later key wins.
	  */
	 public void fabrics( String fabricJson)
	 {
		 
		 String[] items = null;
		 
		 try
		 {
				
			
				
				JSONObject myJSONObject = new JSONObject(fabricJson);
				int size =  myJSONObject.length();
		
				// The array is sized to the key count. Each value must be a string: a
				// ClassCastException is not a JSONException, so it leaves this method.
				items = new String[size];
				Iterator<?> keys = myJSONObject.keys();
				int i = 0;
				while (keys.hasNext()) 
				{
					String key = (String) keys.next();
					try 
					{
						Object value = myJSONObject.get(key);
						
						
						fabricKeys.put((String) value, key);
						items[i] =(String) value;
						i++;
						Log.v((String)value, key);
					} 
					catch (JSONException e) 
					{
						
					}
				}


				

		
		 }
		 catch (JSONException e)
		 {
			e.printStackTrace();
		 }  
		 
		 ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, items);
	        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        
	        // This list is attached only when the spinner has no adapter, which is on the first
	        // call. On later pages the spinner keeps the list it already has.
	        if (spinners.getAdapter()==null) 
			 {
	        	spinners.setAdapter(dataAdapter1);
			}
			 else
			 {
				 dataAdapter1.notifyDataSetChanged(); 
			 }
	        
	           
	        // This replaces the fragment-level listener set in onCreateView. A name not found in
	        // fabricKeys stores null as IDONE.
	        spinners.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	            @Override
	            public void onItemSelected(AdapterView<?> parent, final View view, int pos, long id)
	            {
	            	String item = parent.getItemAtPosition(pos).toString();
	            	
	            	String key=fabricKeys.get(item);
	            	
	            	                          PrefernceSettings.setRegFlag(flg);	 	
	            	
	                                           // IDONE is what Filter posts as fabric_tid.
	                                           PrefernceSettings.setIDONE(key);

	            }

				@Override
				public void onNothingSelected(AdapterView<?> arg0)
				{
					
				}
	        });
		 
	 }
	
/**
 * This is the same as fabrics, but for the first spinner. It writes into lookingForKeys and stores the
 * selected key as IDTWO.
 */
public void LookingFor( String lookingForJson)
{
	 
	 String[] items = null;
	 
	 try
	 {
			
		
			
			JSONObject myJSONObject = new JSONObject(lookingForJson);
			int size =  myJSONObject.length();
	
			items = new String[size];
			Iterator<?> keys = myJSONObject.keys();
			int i = 0;
			while (keys.hasNext()) 
			{
				String key = (String) keys.next();
				try 
				{
					Object value = myJSONObject.get(key);
					
					
					lookingForKeys.put((String) value, key);
					items[i] =(String) value;
					i++;
					Log.v((String)value, key);
				} 
				catch (JSONException e) 
				{
					
				}
			}


			

	
	 }
	 catch (JSONException e)
	 {
		e.printStackTrace();
	 }  
	 
	 ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, items);
    dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    
    // As in fabrics, only the first call attaches the list to the spinner.
    if (spinner.getAdapter()==null) 
	 {
    	spinner.setAdapter(dataAdapter2);
	}
	 else
	 {
		 dataAdapter2.notifyDataSetChanged(); 
	 }
    
       
    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, final View view, int pos, long id)
        {
        	String item = parent.getItemAtPosition(pos).toString();
        	
        	String key=lookingForKeys.get(item);
        	
        	                          PrefernceSettings.setRegFlag(flg);	 	
        	
                                       // IDTWO is what Filter posts as occasion_tid. Because brand
                                       // names share lookingForKeys, a name found in both resolves
                                       // to the key put last.
                                       PrefernceSettings.setIDTWO(key);	

        }

		@Override
		public void onNothingSelected(AdapterView<?> arg0)
		{
			
		}
    });
	 
}
	
	
	
	 public void onClick(View v) 
	    {
	           
	    }
	 
	 
	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view, int position,long id) 
	    {
	    	
	    	
	    	
	    }
	 
	 
	 /**
	  * Replaces the content frame and records the change on the back stack, so Back returns here.
	  * commitAllowingStateLoss lets the commit run even after the activity has saved its state, in
	  * which case the change may be lost when the state is restored.
	  */
	 private void switchFragment(Fragment fragment)
	 {
			 getActivity().getSupportFragmentManager().beginTransaction()
			 .replace(R.id.content_frame, fragment).addToBackStack("my_fragment").commitAllowingStateLoss();

	 }
	 
	 /**
	  * Pops the newest back-stack entry; with an empty stack it does nothing.
	  */
	 public void onBackPressed()   
     {		     
		 
		 if (getFragmentManager().getBackStackEntryCount() > 0) 
		 {
				getFragmentManager().popBackStack();
		}

     }
	 
	 
		@Override
		public void onStart()
		{
			super.onStart();
		}

		@Override
		public void onStop()
		{
			super.onStop(); 
		}
		
	 
	 

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

}
