/*
 * Shows the store home screen: an auto-advancing image slider with page dots, a category grid, a
 * best-selling grid and a horizontal new-arrivals list, each first built from JSON strings cached
 * in PrefernceSettings. onViewCreated draws everything from that cache. onResume then runs
 * Homepagedata, which downloads the home JSON, rewrites the cache and redraws the best-selling
 * grid and the list. Tapping a grid or list item stores its nid in selectedNid and starts usernids
 * or usernid, which fetch the item detail into itemList2 on a background thread, log analytics
 * events and open ProductDetails. A Timer and a Handler drive the slider, while onPageSelected and
 * the dot click handler keep the dots, the pager and the static currentPage in step.
 */
package com.brinovik.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.Constants;
import com.flurry.android.FlurryAgent;
import com.brinovik.R;
import com.brinovik.Util.Categorieitem;
import com.brinovik.Util.Constant;
import com.brinovik.Util.ExpandableHeightGridView;
import com.brinovik.Util.ItemDetails;
import com.brinovik.Util.MyProgressDialog;
import com.brinovik.Util.Network;
import com.brinovik.Util.PrefernceSettings;
import com.brinovik.activity.BaseActivity;
import com.brinovik.activity.GoogleAnalyticsApp;
import com.brinovik.activity.MainActivity;
import com.brinovik.adapters.HomemainListAdapter;
import com.brinovik.adapters.ItemLestViewAdapternew;
import com.brinovik.adapters.ItemListAdapter;
import com.brinovik.adapters.ViewPagerAdapter;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own page-change listener for the slider, click listener for the dots and
 * item-click listener for the new-arrivals list; the best-selling grid uses an anonymous listener
 * instead.
 */
public class Homefragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener, ItemLestViewAdapternew.ItemClickListener {
    private ViewPager vp;
    /**
     * One dot per slider entry, built by initDots; the disabled dot marks the current page.
     */
    private ImageView[] dots;
    /**
     * Static, so the page count and slider position are shared by every instance of this fragment;
     * NUM_PAGES comes from the pager adapter and currentPage is the next page the timer will show.
     */
    private static int NUM_PAGES;
    private static int currentPage;
    /**
     * Index of the dot that is currently disabled, kept up to date by setCurDot.
     */
    private int currentIndex;
    TextView txt_viewitem, txt_viewdsales;
    public static AutoCompleteTextView autoComplete;
    /**
     * nid of the tapped item, written on the UI thread before usernid or usernids starts and read
     * in their doInBackground to build the detail URL.
     */
    Long selectedNid;
    ArrayList<HashMap<String, String>> arraylist;
    /**
     * itemList backs the best-selling grid, itemList1 the horizontal new-arrivals list, and
     * itemList2 the single item fetched for the detail screen.
     */
    List<ItemDetails> itemList = new ArrayList<>();
    ItemListAdapter ap_adapp;
    ItemLestViewAdapternew ap_adap;
    List<ItemDetails> itemList1 = new ArrayList<>();
    ArrayList<String> piclist;
    List<ItemDetails> itemList2 = new ArrayList<>();
    LinearLayout ll;
    Context context;
    /**
     * Event parameters reused by both detail tasks; each task clears the map before filling it.
     */
    Map<String, String> articleParams = new HashMap<String, String>();
    ExpandableHeightGridView gridViewcategorieslist;
    ExpandableHeightGridView gridView23;

    RecyclerView listview1;
    RecyclerView home_categorieslist;
    /**
     * Created anew in each onViewCreated and cancelled in onDestroyView.
     */
    Timer swipeTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the shared screenLevel to 1, as onResume and onBackPressed also do.
        MainActivity.screenLevel =1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.home_activtiy, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MainActivity.actionBar.show();
        context = getActivity();
        // The cached slider value is reduced to a comma list by stripping backslashes and
        // brackets, then split and trimmed. For example ["a b.jpg","c.jpg"] becomes the entries "a
        // b.jpg" and "c.jpg", still quoted; the loop below removes the quotes. An empty cache
        // still yields one empty entry, so piclist is never empty.
        String imagedata = PrefernceSettings.getslider()
                .replace("\\", "")
                .replace("[", "")
                .replace("]", "");
        String[] sliderEntries = imagedata.split(",");
        piclist = new ArrayList<>();

        for (String v:sliderEntries ){
            v = v.trim();
            piclist.add(v);}

        // An empty user id means nobody is logged in, so the shared username view shows Guest.
        String userId=PrefernceSettings.getUserId();
        if (userId.isEmpty()){ MainActivity.username.setText("Guest");}
        else { MainActivity.username.setText(PrefernceSettings.getUserName());}

        ll = (LinearLayout) view.findViewById(R.id.ll);
        // Any pending gift mail and message are cleared each time the home view is created.
        if(!PrefernceSettings.getGiftMail().isEmpty()) {
            PrefernceSettings.setGiftMail("");  PrefernceSettings.setMessage("");
        }

        List<View> viewsList = new ArrayList<View>();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Any exception in this block is caught below, and it also skips the Flurry user settings
        // that follow the loop.
        try {
            for (int i = 0; i < piclist.size(); i++) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Each entry becomes a URL by turning spaces into %20 and dropping quotes, so "a
                // b.jpg" loads as a%20b.jpg. The same expression is built three times: for
                // logging, for loading and for the click handler.
                Log.v("rj", piclist.get(i).replace(" ", "%20").replace("\"","").trim());
                Picasso.with(context)
                        .load(piclist.get(i).replace(" ","%20").replace("\"","").trim())
                        .into(imageView);
                final String imageUrl = piclist.get(i).replace(" ","%20").replace("\"","").trim();

                // The click handler only logs the URL of the tapped slide.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("TAG", "This page was clicked: " + imageUrl);
                    }
                });
                viewsList.add(imageView);
            }

            FlurryAgent.setUserId(PrefernceSettings.getUserId());
            FlurryAgent.setAge(20);

            // Gender is sent only for the exact values male or female; any other value leaves it
            // unset.
            if (PrefernceSettings.getgender().equals("male")) {
                FlurryAgent.setGender(Constants.MALE);
            } else if (PrefernceSettings.getgender().equals("female")) {
                FlurryAgent.setGender(Constants.FEMALE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        vp = (ViewPager) view.findViewById(R.id.viewpager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(viewsList);
        vp.setAdapter(adapter);
        // NUM_PAGES is read from the adapter, so the timer wraps at the number of views actually
        // added to viewsList.
        NUM_PAGES = adapter.getCount();
        vp.setOnPageChangeListener(this);

        // initDots needs ll and piclist, and both are set above.
        this.initDots();
        // The Handler is created on the UI thread, so Update runs there even though the Timer
        // fires on its own thread.
        final Handler handler = new Handler();
        // Auto-advances the slider, wrapping back to the first page
        final Runnable Update = new Runnable() {
            public void run() {
                // currentPage holds the next page to show. With three pages the ticks show 0, 1
                // and 2, and then the reset sends it back to 0. onPageSelected also writes it, so
                // after a swipe to page 2 the next tick shows 2 again (currentPage becomes 3) and
                // the tick after that wraps to 0.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                vp.setCurrentItem(currentPage++, true);
            }
        };

        swipeTimer = new Timer();
        // Starts 3000 ms after the view is created and repeats every 3000 ms, until onDestroyView
        // cancels it.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);

        gridViewcategorieslist = (ExpandableHeightGridView) view.findViewById(R.id.gridViewcategorieslist);
        gridViewcategorieslist.setExpanded(true);

        txt_viewdsales = (TextView) view.findViewById(R.id.btn_viewdsales);
        txt_viewitem = (TextView) view.findViewById(R.id.btn_viewitem);
        txt_viewitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(MainActivity.animation);
                // The new-arrivals and best-selling pages open only when Network reports a fast
                // connection; otherwise a toast is shown and nothing changes.
                if (Network.isConnectionFast(context)) {
                    NewArrivalsfrg frg = new NewArrivalsfrg();
                    ((MainActivity) getActivity()).switchFragmentAllowingStateLoss(frg);
                } else {
                    GoogleAnalyticsApp.ShowToast("Please check your internet connection");
                }
            }
        });

        txt_viewdsales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(MainActivity.animation);
                if (Network.isConnectionFast(context)) {
                    BestSallingItem bstfrg = new BestSallingItem();
                    ((MainActivity) getActivity()).switchFragmentAllowingStateLoss(bstfrg);
                } else {
                    GoogleAnalyticsApp.ShowToast("Please check your internet connection");
                }
            }
        });

        listview1 = (RecyclerView) view.findViewById(R.id.listview);

        // The category grid, best-selling grid and new-arrivals list are first built from cached
        // JSON, so they appear before Homepagedata in onResume refreshes the last two.
        getCategory(PrefernceSettings.getHomecat()); // get Default categpreferense
        gridView23 = (ExpandableHeightGridView) view.findViewById(R.id.gridView2);
        gridView23.setExpanded(true);

        gridView23.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                ItemDetails item = (ItemDetails) parent.getItemAtPosition(position);
                // selectedNid is a shared field read later by doInBackground, so it must be set before
                // the task starts.
                selectedNid = item.getNid();
                usernids();
            }
        });
        sales(PrefernceSettings.getSaleRes());
        list(PrefernceSettings.getList());

        String profileUserId=PrefernceSettings.getUserId();

        // The profile is fetched only for a logged-in user on a fast connection. The raw reply is
        // cached even when it does not parse as a JSON array.
        if (Network.isConnectionFast(context)) {
            if (!profileUserId.equals("")) {
                // AsyncTask.execute runs the Runnable on AsyncTask's default serial executor, so
                // it waits behind other AsyncTask work, and it touches no views.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        String profileJson = BaseActivity.getJsonnew(getActivity(), Constant.PROFILE() + profileUserId);
                        PrefernceSettings.setUSERPROFILDATA(profileJson);
                        JSONArray profiles = null;
                        try {
                            profiles = new JSONArray(profileJson);
                            // Each element overwrites the stored value, so the last element's
                            // "mail" is kept.
                            for (int k = 0; k < profiles.length(); k++) {
                                JSONObject jsonObj = profiles.getJSONObject(k);
                                String mail = jsonObj.getString("mail");
                                PrefernceSettings.setMail(mail);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {Log.v("please login", "Please login");}
        } else {
            GoogleAnalyticsApp.ShowToast("Please check your internet connection");
        }
    }

    /**
     * Builds the category grid from a JSON array of objects with tid, image_name and title. Unlike
     * sales and list, a single bad entry aborts the whole parse, and the grid then gets no new
     * adapter.
     */
    public void getCategory(String data) {
        ArrayList<Categorieitem> arrayList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject catObj = jsonArray.getJSONObject(i);
                Categorieitem catItems = new Categorieitem(catObj.getInt("tid"),catObj.getString("image_name"),catObj.getString("title"));
                arrayList.add(catItems);
            }

            HomemainListAdapter catAdpt = new HomemainListAdapter(getActivity(), R.layout.main_item, arrayList);
            gridViewcategorieslist.setAdapter(catAdpt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Entry point for taps in the new-arrivals list; usernids is the matching one for the
     * best-selling grid. Each tap starts a new task, and all tasks share itemList2, selectedNid
     * and articleParams.
     */
    protected void usernid() {
        if (Network.isConnectionFast(context)) {
            new usernid().execute();
        } else {
            GoogleAnalyticsApp.ShowToast("Please check your internet connection");
        }
    }

    /**
     * Fetches one item by selectedNid, parses it into itemList2 and logs three Flurry events;
     * onPostExecute then opens ProductDetails. It differs from usernids in the events it logs and
     * in checking for an empty result.
     */
    class usernid extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog opened here is closed in onPostExecute, whether or not the item
            // loaded.
            MyProgressDialog.show(context);
        }

        @Override
        protected String doInBackground(String... arg) {
            arraylist = new ArrayList<HashMap<String, String>>();
            // SEARCHNID() plus the nid forms the detail URL; a null selectedNid would be appended
            // as the text null.
            String json = BaseActivity.getJsonnew(context, Constant.SEARCHNID() + selectedNid);
            Log.e("hfhgfg" , ""+ json );
            // itemList2, not the best-selling grid's itemList, holds the fetched item; it is
            // cleared first, so a reply that does not parse leaves it empty.
            itemList2.clear();
            try {

                JSONObject jsonObj = new JSONObject(json);
                ItemDetails item = new ItemDetails();
                // nid must arrive as a JSON string, because a numeric value fails the cast. Any
                // exception here skips itemList2.add, which leaves the list empty for
                // onPostExecute.
                item.setNid(Long.parseLong((String) jsonObj.get("nid")));
                item.setTitle(jsonObj.getString("title"));
                // price arrives as a string, is parsed and then formatted with two decimals in
                // Locale.US, so the separator is always a dot; "19.5" becomes 19.50.
                double price1 = Double.parseDouble(jsonObj.getString("price"));
                String format = String.format(Locale.US, "%.2f", new BigDecimal(price1));
                item.setPrice(format);
                item.setCost_Price(jsonObj.getString("cost_price"));
                item.setBody(jsonObj.getString("body"));
                item.setCare(jsonObj.getString("care"));
                item.setSize_Chart(jsonObj.getString("size_chart"));
                item.setProductID(jsonObj.getString("sku"));
                item.setProductCategory(jsonObj.getString("category"));
                item.setProductVariant(jsonObj.getString("variant"));
                item.setCategory(jsonObj.getString("product_brand"));
                // isNull is checked because getString on a JSON null returns the text null,
                // whereas this branch stores a real null.
                if (jsonObj.isNull("than")) {
                    item.setThan(null);
                    Log.e("null" , "HomeFragment");
                }else {
                    item.setThan(jsonObj.getString("than"));
                }
                item.setSize(jsonObj.getString("size"));
                item.setSize_Stock(jsonObj.getString("size_stock"));
                // Here thumb_images is an array and only its first entry is kept; optJSONArray
                // returns null when the key is missing, which ends the parse through the catch.
                JSONArray imageJsonArray = jsonObj.optJSONArray("thumb_images");

                item.setThumb_Images(imageJsonArray.getString(0).replace("", ""));
                JSONArray img = jsonObj.optJSONArray("fullimages");
                // Up to three full images fill ImagePath1, FullImages and ImagePath in that order,
                // and each slot without an image gets the text null. With two images, ImagePath1
                // and FullImages hold them and ImagePath is "null".
                if (img.length() > 2) {
                    item.setImagePath1(img.getString(0).replace("", ""));
                    item.setFullImages(img.getString(1).replace("", ""));
                    item.setImagePath(img.getString(2).replace("", ""));
                } else if (img.length() > 1) {
                    item.setImagePath1(img.getString(0).replace("", ""));
                    item.setFullImages(img.getString(1).replace("", ""));
                    item.setImagePath("null");
                } else if (img.length() > 0) {
                    item.setImagePath1(img.getString(0).replace("", ""));
                    item.setFullImages("null");
                    item.setImagePath("null");
                } else {item.setImagePath1("null");
                    item.setFullImages("null");
                    item.setImagePath("null");}
                itemList2.add(item);

                // Analytics are logged only after the item was added, so a parse failure logs
                // nothing.
                articleParams.clear();
                articleParams.put("Product ID", jsonObj.getString("sku"));
                articleParams.put("Product Name", jsonObj.getString("title"));
                articleParams.put("Product Category", jsonObj.getString("category"));
                articleParams.put("Product Price", String.format(Locale.US, "%.2f", new BigDecimal(price1)));
                articleParams.put("Product Variant", jsonObj.getString("variant"));
                articleParams.put("Category", jsonObj.getString("product_brand"));
                GoogleAnalyticsApp.getInstance().FlurrylogEvent("New Arrival Clicked", articleParams);
                GoogleAnalyticsApp.getInstance().FlurrylogEvent("Product Clicked", articleParams);
                GoogleAnalyticsApp.getInstance().FlurrylogEvent("Product Detail Viewed", articleParams);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The result is unused. onPostExecute reads itemList2 instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Closes the dialog first; nothing is opened when the item did not load or the
            // fragment has left its activity.
            MyProgressDialog.close(context);
            if (itemList2.isEmpty() || getActivity() == null) {
                return;
            }
            Fragment frg;
            frg = new ProductDetails();
            ItemDetails item = itemList2.get(0);
            Bundle args = new Bundle();
            args.putSerializable(ProductDetails.ARG_DETIALS_ID, item);
            frg.setArguments(args);
            ((MainActivity) getActivity()).switchFragmentAllowingStateLoss(frg);
        }
    }

    /**
     * Called by ItemLestViewAdapternew for a tap in the new-arrivals list; position indexes
     * ap_adap, which list() replaces on each refresh.
     */
    @Override
    public void onClick(View v,int position) {
        ItemDetails model = ap_adap.GetItem(position);
        // Same pattern as the grid: set selectedNid, then fetch the item detail.
        selectedNid = (model.getNid());
        usernid();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Fills itemList from a JSON array and gives the best-selling grid a new adapter. Each entry
     * is parsed in its own try, so an entry with a numeric nid or a missing field is dropped while
     * the rest still show. Here thumb_images must be a plain string. Text that is not a JSON array
     * leaves the old adapter in place.
     */
    private void sales(String Data){
        // Clearing first means a refresh replaces the grid's items instead of appending to them.
        itemList.clear();
        try {
            Log.v("ErrorGrid",Data);
            JSONArray jsonArray = new JSONArray(Data);
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    ItemDetails item = new ItemDetails();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    item.setNid(Long.parseLong((String) jsonObject.get("nid")));
                    item.setTitle(jsonObject.getString("title"));
                    double price1 = Double.parseDouble(jsonObject.getString("price"));
                    String format = String.format(Locale.US, "%.2f", new BigDecimal(price1));
                    item.setPrice(format);
                    item.setThumb_Images((String) jsonObject.get("thumb_images"));
                    itemList.add(item);
                    Log.v("itemList", "" + itemList.size());
                } catch (Exception ex) {
                    Log.v("ErrorGrid",ex.getMessage());
                }
            }
            ap_adapp = new ItemListAdapter(getActivity(), R.layout.best_sell_item, itemList);
            gridView23.setAdapter(ap_adapp);
        } catch (Exception ex) {
            Log.v("ErrorGrid",ex.getMessage());
        }
    }

    /**
     * Parses the same way as sales, but for the new-arrivals list: into itemList1 and a horizontal
     * RecyclerView.
     */
    private void list(String Data){
        itemList1.clear();
        try {
            // Everything before the point three characters ahead of the first nid is cut off. For
            // [{"nid":"5"}] indexOf returns 3, so the cut starts at 0 and the array stays whole,
            // while text placed before the [ is dropped. If nid is absent the start is -4,
            // substring throws, and the outer catch leaves the old adapter in place.
            Log.v("List",""+Data.substring(Data.indexOf("nid") - 3));
            JSONArray jsonArray = new JSONArray(""+Data.substring(Data.indexOf("nid") - 3));
            for (int i = 0; i <jsonArray.length(); i++) {
                try {
                    ItemDetails item = new ItemDetails();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    item.setNid(Long.parseLong((String) jsonObject.get("nid")));
                    item.setTitle(jsonObject.getString("title"));
                    double price1 = Double.parseDouble(jsonObject.getString("price"));
                    String format = String.format(Locale.US, "%.2f", new BigDecimal(price1));
                    item.setPrice(format);
                    item.setThumb_Images((String) jsonObject.get("thumb_images"));
                    Log.v("thumb_images", "" + (String) jsonObject.get("thumb_images"));
                    itemList1.add(item);
                    Log.v("itemList1",""+itemList1.size());
                } catch (Exception ex) {
                    Log.v("ErrorList",ex.getMessage());
                }
            }
            ap_adap = new ItemLestViewAdapternew(context, itemList1);
            // Taps come back to onClick(View, int), which looks up the item in this adapter.
            ap_adap.setClickListener(this);
            LinearLayoutManager horizontalLayoutManager  = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            listview1.setLayoutManager(horizontalLayoutManager );
            listview1.setItemAnimator(new DefaultItemAnimator());
            listview1.setAdapter(ap_adap);
        } catch (Exception ex) {
            Log.v("ErrorList",ex.getMessage());
        }
    }

    /**
     * Adds one dot per slider entry to ll and disables the first, since a disabled dot marks the
     * current page. Reading each dot back with getChildAt(i) relies on ll having no other
     * children.
     */
    private void initDots() {
        dots = new ImageView[piclist.size()];
        for (int i = 0; i < piclist.size(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.dot);
            imageView.setClickable(true);
            imageView.setPadding(5, 5, 5, 5);
            ll.addView(imageView);
            dots[i] = (ImageView) ll.getChildAt(i);
            dots[i].setEnabled(true);
            // Dot taps go to this fragment's onClick(View), which reads the tag set below.
            dots[i].setOnClickListener(this);
            dots[i].setTag(i);
        }
        currentIndex = 0;
        dots[currentIndex].setEnabled(false);
    }

    /**
     * Moves the pager to position and ignores values outside the slider's range; onPageSelected
     * then updates the dots and currentPage.
     */
    private void setCurView(int position) {
        if (position < 0 || position >= piclist.size()) {
            return;
        }
        vp.setCurrentItem(position);
    }

    private void setCurDot(int positon) {
        // Does nothing for an out-of-range position or for the page already marked. Otherwise it
        // disables the new dot and re-enables the old one, so exactly one dot stays disabled.
        if (positon < 0 || positon > piclist.size() - 1 || currentIndex == positon) {
            return;
        }
        dots[positon].setEnabled(false);
        dots[currentIndex].setEnabled(true);
        currentIndex = positon;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the dots and the timer's next page in step with both swipes and timer moves.
        setCurDot(position);
        currentPage=position;
    }

    @Override
    public void onClick(View v) {
        // Only dots register this listener, and each carries its index as an Integer tag.
        // setCurDot is also reached through onPageSelected, and its equality check makes the
        // second call a no-op.
        int position = (Integer) v.getTag();
        setCurView(position);
        setCurDot(position);
    }

    public void onBackPressed() {
        MainActivity.screenLevel =1;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves the currency label from the activity's layout; the fragment must still be attached
        // to its activity here.
        savedInstanceState.putString("currency", ((TextView) getActivity().findViewById(R.id.tv_currency)).getText().toString());
        super.onSaveInstanceState(savedInstanceState);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        ((TextView) getActivity().findViewById(R.id.tv_currency)).setText(savedInstanceState.getString("currency"));
        super.onSaveInstanceState(savedInstanceState);
    }


    @Override
    public void onResume() {
        MainActivity.screenLevel = 1;
        Log.v("HomePage","Resume");
        // The home data is downloaded on every resume, not only on first display, so returning
        // from another screen refreshes the best-selling grid and the list.
        new Homepagedata().execute();
        super.onResume();
    }

    class Homepagedata extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg) {
            // The slider, new_arrivals, hightest_price and category_list strings are cached in
            // that order. If a key is missing, the ones before it are already stored and the ones
            // after it keep their old values.
            String json = BaseActivity.getJsonnew(context, Constant.NewA);
            try {
                JSONObject jsonObject1 = new JSONObject(json);
                // The slider is read only in onViewCreated, so a new slider takes effect the next
                // time the view is created; category_list is stored under Menucat, which this
                // class does not read.
                PrefernceSettings.setslider(jsonObject1.getString("slider"));
                PrefernceSettings.setList(jsonObject1.getString("new_arrivals"));
                PrefernceSettings.setSaleRes(jsonObject1.getString("hightest_price"));
                PrefernceSettings.setMenucat(jsonObject1.getString("category_list"));
            } catch (Exception ex) {  ex.printStackTrace();  }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread and rebuilds both views from the cache, even when the download
            // failed and the cache kept its old values.
            sales(PrefernceSettings.getSaleRes());
            list(PrefernceSettings.getList());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Stops the slider timer so it no longer posts page changes for this view; onViewCreated
        // creates a new one if the view comes back.
        swipeTimer.cancel();
        super.onDestroyView();
    }

    /**
     * Applies the same connection gate as usernid, for taps in the best-selling grid.
     */
    protected void usernids() {
        if (Network.isConnectionFast(context)) {
            new usernids().execute();
        } else {
            GoogleAnalyticsApp.ShowToast("Please check your internet connection");
        }
    }

    /**
     * Fetches the tapped best-selling item the same way as usernid, but logs two events and adds a
     * List Name of best Selling.
     */
    class usernids extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MyProgressDialog.show(context);
        }

        @Override
        protected String doInBackground(String... arg) {
            arraylist = new ArrayList<HashMap<String, String>>();
            String json = BaseActivity.getJsonnew(context, Constant.SEARCHNID() + selectedNid);
            itemList2.clear();
            try {
                JSONObject jsonObj = new JSONObject(json);
                ItemDetails item = new ItemDetails();
                item.setNid(Long.parseLong((String) jsonObj.get("nid")));
                item.setTitle(jsonObj.getString("title"));
                double price1 = Double.parseDouble(jsonObj.getString("price"));
                String format = String.format(Locale.US, "%.2f", new BigDecimal(price1));
                item.setPrice(format);
                item.setCost_Price(jsonObj.getString("cost_price"));
                item.setBody(jsonObj.getString("body"));
                item.setCare(jsonObj.getString("care"));
                item.setSize_Chart(jsonObj.getString("size_chart"));
                item.setProductID(jsonObj.getString("sku"));
                item.setProductCategory(jsonObj.getString("category"));
                item.setProductVariant(jsonObj.getString("variant"));
                item.setCategory(jsonObj.getString("product_brand"));
                if (jsonObj.isNull("than")) {
                    item.setThan(null);
                    Log.e("null" , "Homefregment2");
                }else {
                    item.setThan(jsonObj.getString("than"));
                }
                item.setSize(jsonObj.getString("size"));
                item.setSize_Stock(jsonObj.getString("size_stock"));
                JSONArray imageJsonArray = jsonObj.optJSONArray("thumb_images");
                item.setThumb_Images(imageJsonArray.getString(0).replace("", ""));
                JSONArray img = jsonObj.optJSONArray("fullimages");
                if (img.length() > 2) {
                    item.setImagePath1(img.getString(0).replace("", ""));
                    item.setFullImages(img.getString(1).replace("", ""));
                    item.setImagePath(img.getString(2).replace("", ""));
                } else if (img.length() > 1) {
                    item.setImagePath1(img.getString(0).replace("", ""));
                    item.setFullImages(img.getString(1).replace("", ""));
                    item.setImagePath("null");
                } else if (img.length() > 0) {
                    item.setImagePath1(img.getString(0).replace("", ""));
                    item.setFullImages("null");
                    item.setImagePath("null");
                } else {item.setImagePath1("null");
                    item.setFullImages("null");
                    item.setImagePath("null");
                }
                itemList2.add(item);

                articleParams.clear();
                articleParams.put("Product ID", jsonObj.getString("sku"));
                articleParams.put("Product Name", jsonObj.getString("title"));
                articleParams.put("Product Category", jsonObj.getString("category"));
                articleParams.put("Product Price", String.format(Locale.US, "%.2f", new BigDecimal(price1)));
                articleParams.put("Product Variant", jsonObj.getString("variant"));
                articleParams.put("Category", jsonObj.getString("product_brand"));
                articleParams.put("List Name", "best Selling");
                GoogleAnalyticsApp.getInstance().FlurrylogEvent("Product Clicked", articleParams);
                GoogleAnalyticsApp.getInstance().FlurrylogEvent("Product Detail Viewed", articleParams);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Unlike usernid, this has no empty or detached check: when itemList2 is empty get(0)
            // throws, and with no activity the cast call fails, so the catch skips opening
            // ProductDetails after the dialog has closed.
            try {
                MyProgressDialog.close(context);
                Fragment frg;
                frg = new ProductDetails();
                ItemDetails item = itemList2.get(0);
                Bundle args = new Bundle();
                args.putSerializable(ProductDetails.ARG_DETIALS_ID, item);
                frg.setArguments(args);
                ((MainActivity) getActivity()).switchFragmentAllowingStateLoss(frg);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


}
