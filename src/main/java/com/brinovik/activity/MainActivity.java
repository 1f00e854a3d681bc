/*
 * Runs the app's main screen: a navigation drawer, a custom action bar with logo, search field and
 * cart count, and one content frame whose fragment is swapped on each navigation. A drawer row
 * click only stores the chosen fragment in newContent, and onDrawerClosed commits it. Submitting a
 * search runs the Suggestion task, which opens the results fragment. Picking a suggestion stores
 * its nid and runs the usernid task, which builds an ItemDetails and opens ProductDetails. Views,
 * the cart helper, context and userId sit in public static fields assigned in onCreate, so the
 * static helpers work only after onCreate has run.
 */
package com.brinovik.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.crash.FirebaseCrash;
import com.brinovik.R;
import com.brinovik.Util.Constant;
import com.brinovik.Util.ItemDetails;
import com.brinovik.Util.Model;
import com.brinovik.Util.MyProgressDialog;
import com.brinovik.Util.Network;
import com.brinovik.Util.PrefernceSettings;
import com.brinovik.Util.SuggestGetSet;
import com.brinovik.adapters.ProductAdapter;
import com.brinovik.adapters.SuggestionAdapter;
import com.brinovik.async.Cartdetails;
import com.brinovik.async.CartdetailsNO;
import com.brinovik.async.RequestHandler;
import com.brinovik.cart.dbhelpercart;
import com.brinovik.fragment.Aboutus;
import com.brinovik.fragment.AddCart;
import com.brinovik.fragment.Giftfragment;
import com.brinovik.fragment.Homefragment;
import com.brinovik.fragment.BrinovikStores;
import com.brinovik.fragment.NewArrivalsfrg;
import com.brinovik.fragment.ProductDetails;
import com.brinovik.fragment.SuggessionFragment;
import com.brinovik.fragment.UserProfileFRG;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is the click listener for the drawer rows bound in initMenu. The btn_card
 * registration in onCreate is later replaced by its own listener, because a view keeps only its
 * last OnClickListener.
 */
public class MainActivity extends AppCompatActivity implements OnClickListener {

    /**
     * Set in onCreate. Its custom view, inflated from R.layout.row, holds the cart count label
     * read into txt_cartcount.
     */
    public static ActionBar actionBar;

    /**
     * Points at the latest created instance. The AsyncTasks and the logout dialog use it for the
     * progress dialog, the system services and starting the login activity.
     */
    public static Context context;

    /**
     * Filled by the usernid task with at most one product and read in that task's onPostExecute.
     */
    List<ItemDetails> itemList = new ArrayList<ItemDetails>();

    /**
     * 1 while the home screen is shown, 2 on the screens below it. When it is 1, Back leaves the app
     * instead of popping fragments; see onKeyDown and onBackPressed.
     */
    public static int screenLevel = 0;
    public static boolean projectexit = true;
    public static boolean radiobuttonnew = false;

    /**
     * txt_cartcount lives in the action bar's custom view. _ordd shows "Login" or "Logout", and
     * the lin9 handler decides between logging in and logging out from that text alone.
     */
    public static TextView txt_cartcount,_ordd;

    /**
     * Cached copy of the stored user id. An empty value means a guest. The lin17 handler and the
     * cart branch in onCreate read this field, and logout refreshes it.
     */
    public static String userId;

    /**
     * Title set while the drawer is open. mTitle is set when it closes, and both start as the
     * activity title.
     */
    private CharSequence mDrawerTitle;

    public static Animation animation;

    private CharSequence mTitle;
    /**
     * Drawer container. mDrawerList is the left panel that the search button, the home icon and
     * every fragment switch close.
     */
    public static DrawerLayout mDrawerLayout;
    public static RelativeLayout mDrawerList;

    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * A new empty Bundle is created on each drawer click and given to newContent as its arguments
     * in onDrawerClosed.
     */
    Bundle bundle;

    /**
     * Local cart storage. countRecord gives the guest cart count and drives the empty-cart check
     * on the cart button, and deleteRecord empties it on logout.
     */
    public static dbhelpercart dbHelpercart;

    RelativeLayout lin17,lin9,lin_kilolstores,lin_aboutus;

    FragmentManager fragmentManager;

    /**
     * Holds the last target fragment's class name with "com.brinovik." removed, for the AddCart
     * comparison.
     */
    public static String targetFragmentName ="Home";

    int flag =1;
    String flg = "L";
    public static ImageButton btn_card;
    public static ImageView btn_logo;
    public static ImageView btn_search,btn_close;

    public static TextView username;
    public static AutoCompleteTextView autoComplete;

    public static TextView txt_name;
    public static String CUR_PAGE_TITLE = "Title";
    String searchstring = "";

    static ProgressDialog mProgressDialogs;
    ProductAdapter adapter;
    ArrayList<HashMap<String, String>> arraylist, array, array1;
    ArrayList<String> array2;
    RecyclerView rvList;
    static String ARG_DETIALS_IDD;
    static String ARG_DETIALS_ID;

    String usernid = "";

    private Handler mHandler = new Handler();

    String tid = "";

    RelativeLayout lin6,lin5,lin3,lin234,lin45;
    static String first = "";
    String fromotp = "";

    /**
     * Fragment chosen by the last drawer click and waiting for the drawer to close. null means
     * nothing is pending, so closing the drawer any other way switches nothing.
     */
    Fragment newContent = null;


    /**
     * Unlike switchFragment, this adds a back stack entry only when the fragment class changes.
     * For example, with Homefragment showing, replaceFragment(new Homefragment()) replaces it with
     * no entry, so Back does not return to an identical screen.
     */
    public void replaceFragment(Fragment fragment) {
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            Fragment old = fm.findFragmentById(R.id.content_frame);
            // Compares exact runtime classes. A subclass of the current fragment's class still
            // counts as different and gets a back stack entry.
            if (old != null && old.getClass().equals(fragment.getClass())) {
                transaction.replace(R.id.content_frame, fragment).commit();
            } else {
                transaction.replace(R.id.content_frame, fragment).addToBackStack(null).commit();
            }
        }
    }


    @Override
    public void onResume() {
        Log.v("DEBUG", "onResume of LoginFragment");
        super.onResume();
    }


    /**
     * Order matters here: window features go before setContentView, context before the cart
     * helper, txt_cartcount before the cart-count branch, and initMenu before setSelected(lin234).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The framework rejects window feature requests made after the content view is set, so
        // this call must come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_main);
        FirebaseCrash.report(new Exception("My first Android non-fatal error"));
        // Portrait is forced only below API 26. On newer versions the orientation is left as the
        // manifest and system set it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // getExtras() is null when the activity is started with no extras. The catch turns that
        // into "", as the default does for extras without the key, so the later equals("yes")
        // check and the log call still work.
        try {
            fromotp = getIntent().getExtras().getString("fromotp", "");
        } catch (Exception e) {
            fromotp = "";
        }
        Log.v("fromotp", fromotp);
        // Loaded once and kept in a static field, so it can be used from anywhere without
        // reloading the resource.
        animation = AnimationUtils.loadAnimation(this, R.anim.button_in);

        // Must be set before dbhelpercart is built and before any AsyncTask here runs, since they
        // all use this field.
        context = this;
        dbHelpercart = new dbhelpercart(context);


        actionBar = getSupportActionBar();

        actionBar.setBackgroundDrawable(new ColorDrawable(
                getResources().getColor(R.color.white)));

        // Replaces the plain title with the row layout. The cart count TextView is looked up
        // inside this custom view further down.
        actionBar.setCustomView(R.layout.row);

        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setElevation(0);
        actionBar.setIcon(R.drawable.listicon);

        btn_card = (ImageButton) findViewById(R.id.btn_card);
        btn_search = (ImageView) findViewById(R.id.btn_search);
        btn_close = (ImageView) findViewById(R.id.btn_close);
        btn_logo = (ImageView) findViewById(R.id.btn_logo);
        lin17 = (RelativeLayout) findViewById(R.id.lin17);

        fragmentManager = getSupportFragmentManager();

        autoComplete = (AutoCompleteTextView) findViewById(R.id.edt_search);

        // Only the search key of the keyboard starts a search, and other editor actions return
        // false for default handling. The task reads the field's text in the background, and
        // performSearch only hides the keyboard.
        autoComplete.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    new Suggestion().execute();
                    performSearch();
                    return true;
                }
                return false;
            }
        });

        // The adapter is built with the field's text at creation time, which is normally empty.
        // Any failure while building it is printed and the field works without suggestions.
        try {
            autoComplete.setAdapter(new SuggestionAdapter(this, autoComplete.getText().toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        autoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The nid is saved to preferences before usernid() runs, because the usernid task
                // reads it back from there rather than taking a parameter.
                PrefernceSettings.setUSERNID("" + ((SuggestGetSet) parent.getAdapter().getItem(position)).getNid());
                hideserchbar();
                usernid();
                autoComplete.setText("");
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(autoComplete.getWindowToken(), 0);
            }
        });


        btn_card.setOnClickListener(this);
        lin9 = (RelativeLayout) findViewById(R.id.lin9);
        // Login/logout row. With "Login" showing, it clears the coupon, gift mail and message and
        // opens the mobile login activity. Otherwise it asks for confirmation before logging out.
        lin9.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_ordd.getText().toString().contains("Login")) {
                    PrefernceSettings.setCouponCode("");
                    PrefernceSettings.setGiftMail("");
                    PrefernceSettings.setMessage("");
                    Intent intent = new Intent(MainActivity.context, LoginwithMobile.class);
                    context.startActivity(intent);
                } else {
                    // The positive button is labelled "No" and has no listener, so it only
                    // dismisses. Logout runs from the negative "YES" button.
                    AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                            .setMessage("Are you sure you want to log out?")
                            .setPositiveButton("No", null)
                            .setNegativeButton("YES", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Logout empties every stored preference listed here, deletes
                                    // the local cart, shows 0 items and "Login", and sends the
                                    // user to the home fragment.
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
                                    dbHelpercart.deleteRecord();
                                    txt_cartcount.setText("0");
                                    _ordd.setText("Login");
                                    fromotp = "";
                                    // userId is re-read after the user id is cleared so lin17 and
                                    // later checks treat the user as a guest.
                                    userId = PrefernceSettings.getUserId();
                                    Fragment fragment = new Homefragment();
                                    switchFragment(fragment);
                                }
                            }).show();
                }
            }
        });
        // Assigned after the lin9 listener is attached. That is enough because the listener reads
        // _ordd only when the row is clicked.
        _ordd = (TextView) findViewById(R.id._ordd);
        userId = PrefernceSettings.getUserId();

        username = (TextView) findViewById(R.id.username);

        // An empty stored id means a guest. The row then offers "Login" and the name shows
        // "Guest". Otherwise it offers "Logout" and shows the stored user name.
        if (userId.isEmpty()) {
            _ordd.setText("Login");
            username.setText("Guest");
        } else {
            _ordd.setText("Logout");
            username.setText(PrefernceSettings.getUserName());
        }

        // The profile opens only for a logged-in user. The check uses the cached userId, which the
        // logout handler refreshes.
        lin17.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!userId.isEmpty()) {
                    Fragment fragment = new UserProfileFRG();
                    switchFragment(fragment);
                } else {
                    GoogleAnalyticsApp.ShowToast("Please login first");
                }
            }
        });

        // Restores the normal action bar and clears the query. getCurrentFocus() returns null when
        // no view has focus, and the catch absorbs the resulting exception so the close still
        // completes.
        btn_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideserchbar();
                autoComplete.setText("");
                try {
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });



        // A leftover gift mail, together with its message, is dropped each time the activity is
        // created.
        if (!PrefernceSettings.getGiftMail().isEmpty()) {
            PrefernceSettings.setGiftMail("");
            PrefernceSettings.setMessage("");
        }


        // txt_cartcount must be assigned before the branch below sets the cart count. hideserchbar and the
        // logout handler also use it.
        txt_cartcount = (TextView) actionBar.getCustomView().findViewById(R.id.textView1);
        // Three cases. A logged-in user arriving with fromotp "yes" runs Cartdetails through
        // sycart and then clears the flag. Any other logged-in user runs CartdetailsNO. A guest
        // gets the row count of the local cart, e.g. 3 stored rows shows "3".
        if (!userId.isEmpty() && fromotp.equals("yes")) {
            Log.v("isfromLogin", "yes");
            sycart();
            fromotp = "";
        } else if (!userId.isEmpty()) {
            new CartdetailsNO().execute();
            Log.v("isfromLogin", "no");
        } else {
            Log.v("isfromLogin", "noLLL");
            txt_cartcount.setText("" + dbHelpercart.countRecord());
        }

        // Turns the action bar into search mode: logo, cart, search icon and count are hidden, and
        // the field and close icon are shown. hideserchbar reverses exactly these six views.
        btn_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerList);
                btn_logo.setVisibility(View.GONE);
                btn_card.setVisibility(View.GONE);
                btn_search.setVisibility(View.GONE);
                txt_cartcount.setVisibility(View.GONE);
                btn_close.setVisibility(View.VISIBLE);
                autoComplete.setVisibility(View.VISIBLE);
            }
        });
        // Tapping the logo always pushes a new home fragment onto the back stack.
        btn_logo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new Homefragment();
                switchFragment(fragment);
            }
        });


        // Binds the drawer rows and assigns lin234, lin3, lin6, lin45, lin_aboutus and
        // lin_kilolstores, which setSelected needs further down.
        initMenu();

        // This listener replaces the activity registered for btn_card earlier. With 0 rows in the
        // local cart it only shows a toast; otherwise it opens AddCart.
        btn_card.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = null;
                if (dbHelpercart.countRecord() < 1) {
                    GoogleAnalyticsApp.ShowToast("Your cart is empty");
                } else {
                    fragment = new AddCart();
                }
                if (fragment != null) {

                    // Class names are compared with the "com.brinovik." prefix stripped. When AddCart
                    // is already showing, tapping the cart again does nothing, so no duplicate
                    // lands on the back stack.
                    String fragmentClassName = getVisibleFragment().getClass().getName();
                    fragmentClassName = fragmentClassName.replace("com.brinovik.", "");

                    targetFragmentName = fragment.getClass().getName();
                    targetFragmentName = targetFragmentName.replace("com.brinovik.", "");
                    if (targetFragmentName.contains("AddCart") && fragmentClassName.contains("AddCart")) {

                    } else {
                        switchFragment(fragment);
                    }

                }

            }
        });

        // This list shows the category menu, which getCategory fills from the stored JSON.
        rvList = (RecyclerView) findViewById(R.id.list_product);
        adapter = new ProductAdapter(this);

        // Layout Managers:
        rvList.setLayoutManager(new LinearLayoutManager(this, LinearLayout.VERTICAL, false));

        rvList.setAdapter(adapter);


        mTitle = mDrawerTitle = getTitle();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (RelativeLayout) findViewById(R.id.left_drawer);


        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // Enables the home icon that the drawer toggle draws. Taps on it arrive in
        // onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
                mDrawerLayout, /* DrawerLayout object */
                R.string.drawer_open, /* "open drawer" description for accessibility */
                R.string.drawer_close /* "close drawer" description for accessibility */
        ) {
            // The fragment picked in the drawer is committed here, only after the drawer has fully
            // closed, with the same AddCart duplicate guard as the cart button.
            public void onDrawerClosed(View view) {
                lin17.setVisibility(View.VISIBLE);
                getSupportActionBar().setTitle(mTitle);
                invalidateOptionsMenu();

                // The pending fragment gets the empty bundle made in onClick as its arguments
                // before being shown.
                if (newContent != null) {
                    newContent.setArguments(bundle);
                    String fragmentClassName = getVisibleFragment().getClass().getName();
                    fragmentClassName = fragmentClassName.replace("com.brinovik.", "");


                    targetFragmentName = newContent.getClass().getName();
                    targetFragmentName = targetFragmentName.replace("com.brinovik.", "");
                    if (targetFragmentName.contains("AddCart") && fragmentClassName.contains("AddCart")) {

                    } else {
                        switchFragment(newContent);
                    }

                    // Cleared so a later close of the drawer, e.g. after opening it with the home
                    // icon, does not commit the same fragment again.
                    newContent = null;
                }
            }

            // Opening the drawer hides the keyboard, leaves search mode, clears the query and
            // shows the drawer title.
            public void onDrawerOpened(View drawerView) {
                try {
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideserchbar();
                autoComplete.setText("");
                lin17.setVisibility(View.VISIBLE);
                getSupportActionBar().setTitle(mDrawerTitle);
                invalidateOptionsMenu();
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);


        // savedInstanceState is null only on a fresh start. After recreation the FragmentManager
        // restores its own fragments, so no extra home fragment is added and the home row is not
        // re-marked.
        if (savedInstanceState == null) {
            // on first time display view for first nav item
            switchFragment(new Homefragment());
            setSelected(lin234);
        }

        // Builds the drawer's category list from the menu JSON stored in preferences.
        getCategory(PrefernceSettings.getMenucat());
        array2 = new ArrayList<>();
        GoogleAnalyticsApp.getInstance().Flurrytrack("Home Screen");

    }


    /**
     * Only removes focus and hides the keyboard. The search request itself is sent by the
     * Suggestion task started just before this call.
     */
    private void performSearch() {
        autoComplete.clearFocus();
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(autoComplete.getWindowToken(), 0);

    }

    /**
     * Sends the typed query to the webs-search endpoint and opens SuggessionFragment with the
     * result. A progress dialog is shown from onPreExecute until onPostExecute.
     */
    class Suggestion extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MyProgressDialog.show(context);
        }

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... params) {
            RequestHandler rh = new RequestHandler();
            // The text is read when the background work starts and URL-encoded with the
            // single-argument encoder, e.g. "red shirt" becomes "red+shirt".
            return rh.sendGetRequest(Constant.BaseUrln + "webs-search?search_title=" + URLEncoder.encode(autoComplete.getText().toString()));
        }

        @Override
        protected void onPostExecute(String s) {

            MyProgressDialog.close(context);

            // The field is emptied once the response arrives, whatever the outcome.
            autoComplete.setText("");

            // A response of exactly "[]" means no matches. Any other text is stored raw with
            // setSuggsion, and the results fragment is committed allowing state loss because the
            // response can arrive after the activity's state is saved.
            if (!s.equals("[]")) {
                PrefernceSettings.setSuggsion(s);
                Fragment fragment = new SuggessionFragment();
                switchFragmentAllowingStateLoss(fragment);
            } else {
                GoogleAnalyticsApp.ShowToast("Your search yielded no results");
            }
        }
    }


    /**
     * Runs the Cartdetails task. onCreate calls it only for a user who is logged in and arrives
     * with fromotp set to "yes".
     */
    protected void sycart() {
        new Cartdetails().execute();
    }

    /**
     * Parses a three-level category tree into Model objects with levels 1, 2 and 3, each with its
     * name and tid. For [{"name":"A","tid":"1","subcat":[{"name":"B","tid":"2","subcat":[]}]}] it
     * yields level-1 model A holding level-2 model B with no children.
     */
    public void getCategory(String Category) {
        ArrayList<Model> menuItems = new ArrayList<>();

        try {
            JSONArray arr_json = new JSONArray(Category);
            // Every object at the first two levels must have a "subcat" array. A missing key
            // throws, ends parsing at the catch, and keeps only the categories handed to the
            // adapter before that point.
            for (int i = 0; i < arr_json.length(); i++) {
                JSONObject JObject = arr_json.getJSONObject(i);

                Model category = new Model(JObject.getString("name"), 1, JObject.getString("tid"));

                JSONArray arrNew_json = new JSONArray(JObject.getJSONArray("subcat").toString());
                for (int j = 0; j < arrNew_json.length(); j++) {
                    JSONObject JObject1 = arrNew_json.getJSONObject(j);
                    Model subchild = new Model(JObject1.getString("name"), 2, JObject1.getString("tid"));

                    JSONArray arrSubCat_json = new JSONArray(JObject1.getJSONArray("subcat").toString());
                    for (int k = 0; k < arrSubCat_json.length(); k++) {
                        JSONObject JObject2 = arrSubCat_json.getJSONObject(k);
                        Model category1 = new Model(JObject2.getString("name"), 3, JObject2.getString("tid"));
                        subchild.models.add(category1);
                    }

                    category.models.add(subchild);

                }
                menuItems.add(category);
                // setData runs after each top-level category with the same growing list, so the
                // adapter holds all categories parsed so far.
                adapter.setData(menuItems);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * Starts the product lookup only when Network.isConnectionFast reports a fast connection, and
     * shows a toast otherwise.
     */
    protected void usernid() {
        if (Network.isConnectionFast(context))
            new usernid().execute();
        else
            GoogleAnalyticsApp.ShowToast("Please check your internet connection");
    }

    /**
     * Fetches one product by the nid stored in preferences and maps its JSON into an ItemDetails.
     * The result goes through itemList because doInBackground always returns null.
     */
    class usernid extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MyProgressDialog.show(context);
        }

        @Override
        protected String doInBackground(String... param) {
            arraylist = new ArrayList<HashMap<String, String>>();
            String nid = PrefernceSettings.getUSERNID();
            // The request URL is Constant.SEARCHNID() with the stored nid appended.
            String jsonString = BaseActivity.getJsonnew(context, Constant.SEARCHNID() + nid);

            itemList.clear();
            try {
                JSONObject dataJson = new JSONObject(jsonString);

                ItemDetails item = new ItemDetails();
                // The cast requires "nid" to be a JSON string. A numeric value throws
                // ClassCastException, which the catch below absorbs, leaving itemList empty.
                item.setNid(Long.parseLong((String) dataJson.get("nid")));
                item.setTitle(dataJson.getString("title"));
                double price = Double.parseDouble(dataJson.getString("price"));
                // Formats with two decimals and a '.' separator whatever the device locale, e.g.
                // "1299.5" becomes "1299.50".
                item.setPrice(String.format(Locale.US, "%.2f", new BigDecimal(price)));
                item.setCost_Price(dataJson.getString("cost_price"));
                item.setBody(dataJson.getString("body"));
                item.setCare(dataJson.getString("care"));
                item.setSize_Chart(dataJson.getString("size_chart"));
                item.setProductID(dataJson.getString("sku"));
                item.setProductCategory(dataJson.getString("category"));
                item.setProductVariant(dataJson.getString("variant"));
                item.setCategory(dataJson.getString("product_brand"));
                // A JSON null "than" is kept as a Java null rather than the text "null".
                if (dataJson.isNull("than")) {
                    item.setThan(null);
                    Log.e("null", "MainActivity");
                } else {
                    item.setThan(dataJson.getString("than"));
                }

                item.setSize(dataJson.getString("size"));
                item.setSize_Stock(dataJson.getString("size_stock"));

                // optJSONArray returns null when the key is missing. The following getString(0)
                // then throws, which is caught and leaves the list empty.
                JSONArray thumimages = dataJson.optJSONArray("thumb_images");
                String thumimage = thumimages.getString(0);
                item.setThumb_Images(thumimage.replace("", ""));
                JSONArray fullimages = dataJson.optJSONArray("fullimages");

                // Up to three full images fill ImagePath1, FullImages and ImagePath in that order,
                // and each missing slot gets the text "null". For example, two images give
                // ImagePath1 = first, FullImages = second, ImagePath = "null".
                if (fullimages.length() > 2) {
                    item.setImagePath1(fullimages.getString(0).replace("", ""));
                    item.setFullImages(fullimages.getString(1).replace("", ""));
                    item.setImagePath(fullimages.getString(2).replace("", ""));
                } else if (fullimages.length() > 1) {
                    item.setImagePath1(fullimages.getString(0).replace("", ""));
                    item.setFullImages(fullimages.getString(1).replace("", ""));
                    item.setImagePath("null");
                } else if (fullimages.length() > 0) {

                    item.setImagePath1(fullimages.getString(0).replace("", ""));
                    item.setFullImages("null");
                    item.setImagePath("null");
                } else {
                    item.setImagePath1("null");
                    item.setFullImages("null");
                    item.setImagePath("null");
                }

                itemList.add(item);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPostExecute(String s2) {
            MyProgressDialog.close(context);
            // itemList is cleared and refilled with at most one item in doInBackground; it stays
            // empty when the product could not be read.
            if (itemList.isEmpty()) {
                GoogleAnalyticsApp.ShowToast("Please check your internet connection");
                return;
            }
            // The product goes to ProductDetails as a Serializable argument under its
            // ARG_DETIALS_ID key. The commit allows state loss because the task may finish after
            // state is saved.
            Fragment productDetails = new ProductDetails();
            ItemDetails itemWise = itemList.get(0);

            Bundle args = new Bundle();
            args.putSerializable(ProductDetails.ARG_DETIALS_ID, itemWise);
            productDetails.setArguments(args);

            // Replace fragment
            switchFragmentAllowingStateLoss(productDetails);


        }
    }


    /**
     * Saves the text of the tv_currency label, which onRestoreInstanceState puts back after
     * recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        TextView tv_currency = (TextView) findViewById(R.id.tv_currency);
        outState.putString("currency", tv_currency.getText().toString());
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_currency)).setText(savedInstanceState.getString("currency"));
        super.onRestoreInstanceState(savedInstanceState);
    }


    /**
     * Registers this activity as the click listener on each drawer row. The actual selection is
     * handled in onClick.
     */
    @SuppressLint("CutPasteId")
    private void initMenu() {
        lin234 = (RelativeLayout) findViewById(R.id.lin234);
        lin3 = (RelativeLayout) findViewById(R.id.lin3);
        lin6 = (RelativeLayout) findViewById(R.id.lin6);
        lin45 = (RelativeLayout) findViewById(R.id.lin45);
        lin_aboutus = (RelativeLayout) findViewById(R.id.lin_aboutus);
        lin_kilolstores = (RelativeLayout) findViewById(R.id.lin_kilolstores);
        lin234.setOnClickListener(this);
        lin3.setOnClickListener(this);
        lin45.setOnClickListener(this);
        lin6.setOnClickListener(this);
        lin_aboutus.setOnClickListener(this);
        lin_kilolstores.setOnClickListener(this);


    }

    /**
     * Opens or closes the drawer from the home icon. It returns true for every item, so no menu
     * item falls through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                mDrawerLayout.closeDrawer(mDrawerList);
            } else {
                mDrawerLayout.openDrawer(mDrawerList);
            }
        }
        return true;
    }


    /**
     * Only records which fragment a drawer row wants and closes the drawer. onDrawerClosed
     * performs the switch, and an unmatched id leaves newContent null, so nothing changes.
     */
    @Override
    public void onClick(View v) {

        newContent = null;

        bundle = new Bundle();
        mDrawerLayout.closeDrawer(mDrawerList);
        if (v.getId() == R.id.lin1) {
            newContent = new UserProfileFRG();
        } else if (v.getId() == R.id.lin_aboutus) {
            newContent = new Aboutus();
        } else if (v.getId() == R.id.lin_kilolstores) {
            newContent = new BrinovikStores();
        } else if (v.getId() == R.id.lin45) {
            newContent = new Giftfragment();
        } else if (v.getId() == R.id.lin234) {
            newContent = new Homefragment();
        } else if (v.getId() == R.id.lin3) {
            newContent = new NewArrivalsfrg();
        }

    }


    /**
     * Returns the first non-null visible fragment in the order getFragments reports them, or null
     * when none is visible.
     */
    public Fragment getVisibleFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible())
                    return fragment;
            }
        }
        return null;
    }


    /**
     * Always adds a back stack entry named "my_fragment", even when the same fragment class is
     * already showing. A plain commit is made, so it belongs in UI callbacks that run while the
     * activity's state is not yet saved.
     */
    private void switchFragment(Fragment fragment) {

        mDrawerLayout.closeDrawer(mDrawerList);
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment)
                .addToBackStack("my_fragment").commit();


    }


    /**
     * Same transaction as switchFragment but without closing the drawer. commitAllowingStateLoss
     * does not throw when called after onSaveInstanceState, which suits results that arrive from
     * background tasks.
     */
    public void switchFragmentAllowingStateLoss(Fragment fragment) {
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment)
                .addToBackStack("my_fragment").commitAllowingStateLoss();
    }


    /**
     * Stores the title in mTitle as well as showing it, so onDrawerClosed can restore it after the
     * drawer title was shown.
     */
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }


    /**
     * Clears the selected state on the drawer rows and the username view, then marks the given
     * row. It needs initMenu to have assigned the row fields first.
     */
    private void setSelected(RelativeLayout row) {
        lin3.setSelected(false);
        lin6.setSelected(false);
        lin234.setSelected(false);
        lin45.setSelected(false);
        username.setSelected(false);
        lin_aboutus.setSelected(false);
        lin_kilolstores.setSelected(false);
        row.setSelected(true);

    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    /**
     * Passes configuration changes to the drawer toggle so its icon matches the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }


    @SuppressLint("NewApi")
    @Override
    public void onBackPressed() {
        // At screenLevel 1 the default Back handling is skipped entirely, leaving onKeyDown to end
        // the app.
        if (screenLevel != 1) {
            super.onBackPressed();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // When screenLevel is 1, the first Back press (repeat count 0) sends the user to the home screen,
        // finishes this activity and ends the process. onBackPressed skips its default for the
        // same screenLevel value, so Back never pops fragments in that state.
        if (screenLevel == 1) {
            if ((keyCode == KeyEvent.KEYCODE_BACK)
                    && event.getRepeatCount() == 0) {

                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(startMain);
                //To finish the activity
                finish();
                // Ending the process also resets every static field here (context, views, userId,
                // targetFragmentName), so the next launch starts from a fresh onCreate.
                System.exit(0);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static so it can run without an instance, but it uses the static views that onCreate
     * assigns.
     */
    public static void hideserchbar() {
        btn_close.setVisibility(View.GONE);
        autoComplete.setVisibility(View.GONE);
        btn_logo.setVisibility(View.VISIBLE);
        btn_card.setVisibility(View.VISIBLE);
        btn_search.setVisibility(View.VISIBLE);
        txt_cartcount.setVisibility(View.VISIBLE);

    }
}
