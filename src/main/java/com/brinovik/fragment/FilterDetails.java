/*
 * Builds the grid when the view is created. Each entry of the cached JSON array becomes an
 * ItemDetails with a two-decimal price and up to three image paths, and the items go into an
 * ItemListAdapter. Tapping an item puts it, serialized in a Bundle, into a new ProductDetails,
 * which replaces content_frame with a back-stack entry.
 */
package com.brinovik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinovik.R;
import com.brinovik.Util.ItemDetails;
import com.brinovik.Util.PrefernceSettings;
import com.brinovik.activity.MainActivity;
import com.brinovik.adapters.ItemListAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows a product grid built from the JSON array cached in preferences under BRINOVIK. Tapping an
 * item opens ProductDetails.
 */
public class FilterDetails extends Fragment implements AdapterView.OnItemSelectedListener {
  protected static final String ARG_DETIALS_ID = null;
  LinearLayout lind;
  View layout;
  GridView listview;
  ItemListAdapter ap_adap;
  ItemListAdapter ap_adap1;
  Context context;
  TextView btn_cardasa;
  List<ItemDetails> itemList = new ArrayList<ItemDetails>();
  List<ItemDetails> itemList1 = new ArrayList<ItemDetails>();
  ArrayList<HashMap<String, String>> array;
  ArrayList<HashMap<String, String>> array1;
  RelativeLayout popudsd;
  RelativeLayout realtive_title4;
  Boolean  back=false;
  String city_name;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    MainActivity.screenLevel=2;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.filterdetails, container, false);
    MainActivity.actionBar.show();
    context = getActivity();
    MainActivity.hideserchbar();
    // The cast relies on the adapter returning ItemDetails for each position.
    listview=(GridView) v.findViewById(R.id.gridView2);
    listview.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Fragment productD = new ProductDetails();
        ItemDetails details = (ItemDetails) parent.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable(ProductDetails.ARG_DETIALS_ID, details);
        productD.setArguments(bundle);
        switchFragment(productD);
      }
    });
    // Runs after listview is bound, because Filter sets the adapter on it.
    Filter(PrefernceSettings.getBRINOVIK());
    return v;
  }

  /**
   * Clears itemList1 first so a rerun does not duplicate items. Any exception, such as a missing
   * key or a non-string nid, ends parsing silently before setAdapter, so even items already parsed
   * are not shown.
   */
  private void Filter(String json) {
    itemList1.clear();
    try {
      JSONArray arrayItem = new JSONArray(json);
      for (int i = 0; i < arrayItem.length(); i++) {
        ItemDetails item = new ItemDetails();
        JSONObject jsonobjectItem = arrayItem.getJSONObject(i);
        item.setNid(Long.parseLong((String) jsonobjectItem.get("nid")));
        item.setTitle(jsonobjectItem.getString("title"));
        double price=Double.parseDouble(jsonobjectItem.getString("price"));
        // For example, "12.5" becomes "12.50" and "3" becomes "3.00"; Locale.US keeps a dot as the
        // decimal separator whatever the device locale.
        String value = String.format(Locale.US, "%.2f", new BigDecimal(price));
        item.setPrice(value);
        item.setCost_Price(jsonobjectItem.getString("cost_price"));
        item.setBody(jsonobjectItem.getString("body"));
        item.setCare(jsonobjectItem.getString("care"));
        item.setSize(jsonobjectItem.getString("size"));
        item.setSize_Stock(jsonobjectItem.getString("size_stock"));
        item.setSize_Chart(jsonobjectItem.getString("size_chart"));
        // A missing or empty thumb_images array throws, which ends all parsing through the outer
        // catch.
        String original1 = jsonobjectItem.optJSONArray("thumb_images").getString(0);
        String newthumb = original1.replace("", "");
        item.setThumb_Images(newthumb);
        JSONArray   imageList=   jsonobjectItem.optJSONArray("fullimages");
        if (imageList == null) imageList = new JSONArray();
        // Image paths by count: three or more fill ImagePath1, FullImages and ImagePath from
        // indexes 0, 1 and 2; two leave ImagePath as "null"; one also leaves FullImages as "null";
        // none or a missing array sets all three to the string "null". Images after the third are
        // ignored.
        if (imageList.length()>2){
          String original = imageList.getString(0);
          String newfull = original.replace("", "");
          item.setImagePath1(newfull);
          String fullimages = imageList.getString(1);
          String full = fullimages.replace("", "");
          item.setFullImages(full);
          String images = imageList.getString(2);
          String image = images.replace("", "");
          item.setImagePath(image);
        }
        else if (imageList.length()>1){
          String original = imageList.getString(0);
          String newfull = original.replace("", "");
          item.setImagePath1(newfull);
          String fullimages = imageList.getString(1);
          String full = fullimages.replace("", "");
          item.setFullImages(full);
          item.setImagePath("null");
        }
        else if (imageList.length()>0){
          String original = imageList.getString(0);
          String newfull = original.replace("", "");
          item.setImagePath1(newfull);
          item.setFullImages("null");
          item.setImagePath("null");
        }
        else {
          item.setImagePath1("null");
          item.setFullImages("null");
          item.setImagePath("null");
        }
        itemList1.add(item);
      }
      // A new adapter is built over itemList1 on each run.
      ap_adap1 = new ItemListAdapter(getActivity(),
          R.layout.product_grid, itemList1);
      listview.setAdapter(ap_adap1);
      ap_adap1.notifyDataSetChanged();
    } catch (Exception e) {
    }
  }

  /**
   * Replaces content_frame and pushes a back-stack entry, committing even after the activity has
   * saved its state.
   */
  private void switchFragment(Fragment fragment) {
    FragmentTransaction ft = getActivity().getSupportFragmentManager()
        .beginTransaction();
    ft.replace(R.id.content_frame, fragment).addToBackStack("my_fragment")
        .commitAllowingStateLoss();
  };

  /**
   * Pops the top back-stack entry and does nothing when the stack is empty.
   */
  public void onBackPressed() {
    if (getFragmentManager().getBackStackEntryCount() > 0) {
      getFragmentManager().popBackStack();
    }
  }
  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {

  }




}
