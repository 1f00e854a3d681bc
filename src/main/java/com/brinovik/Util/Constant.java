/*
 * Central table of server endpoint URLs built on two base addresses that come from a native
 * library, plus a few shared mutable settings and a country-name lookup. The static block loads
 * the native library before any field initializer runs, so the native calls that fill BaseUrl and
 * BaseUrln can resolve. Most endpoints are methods that concatenate on each call, while a few are
 * fields fixed once at class initialization. getCountryByCode needs MainActivity.context to be set
 * before it is called.
 */
package com.brinovik.Util;

import android.util.Log;

import com.brinovik.R;
import com.brinovik.activity.MainActivity;

public class Constant {


    static {
        /* library Loaded */
        System.loadLibrary("native-lib");
    }

    /**
     * Static initializers run in textual order, so the library load above must stay before this
     * line or the native call has no implementation to bind to.
     */
    public static String BaseUrl = baseUrl();
    public static String BaseUrln = baseUrln();

    public static String MobileAppLogin() {
        return BaseUrl + "mobile-app-login";
    }

    public static String resendotp() {
        return BaseUrl + "resend-otp";
    }
    public static String CreateUserAfterOtp() {
        return BaseUrl + "otp-sucssess-call";
    }

    /**
     * Computed once when the class initializes, so a later reassignment of BaseUrl changes the
     * URLs returned by the methods but not this one.
     */
    public static String homepagecategories = BaseUrl + "homepage-categories";
    public static String homemainurlcat = BaseUrln + "shopnowmain/";

    public static String CATEGORYLIST() {
        return BaseUrl + "categoryList";
    }

    public static String CATEGORYPRODUCTS() {
        return BaseUrln + "shopnowss/";
    }

    public static String HIGHESTPRICE() {
        return BaseUrl + "highestprice";
    }


    public static String SALE() {
        return BaseUrl + "SaleList";
    }

    public static String LOGIN() {
        return BaseUrln + "webss-login";
    }

    public static String REGISTR() {
        return BaseUrln + "webss-registration";
    }

    public static String ADDRESSLIST() {
        // URLs ending in "=" are incomplete; the caller appends the query value, for example a
        // user id after "uid=".
        return BaseUrln + "webss-addresslist?uid=";
    }

    public static String ADDLISTADDRESS() {
        return BaseUrln + "webss-address/add?uid=";
    }

    public static String COUNTRY() {
        return BaseUrln + "webss-country";
    }

    public static String STATE() {
        return BaseUrln + "webss-zone?country_id=";
    }

    public static String FORGOTPASS() {
        return BaseUrln + "webss-forgetpassword";
    }

    public static String MYORDERLIST() {
        return BaseUrln + "webss-orderlist?uid=";
    }

    public static String MYORDERLISTDETAILS() {
        return BaseUrln + "webss-orderdetails?order_id=";
    }

    public static String PINCODE() {
        return BaseUrln + "webss-zipcode";
    }

    public static String PROFILE() {
        return BaseUrln + "webss-profile?uid=";
    }

    public static String SEARCH() {
        return BaseUrln + "webss-search";
    }

    public static String BRINOVIK() {
        return BaseUrl + "brinovik";
    }

    public static String NEWARRIVALS() {
        return BaseUrln + "webss-newarrivals";
    }

    public static String CHAURAHA() {
        return BaseUrl + "chauraha";
    }

    public static String KILKAARI() {
        return BaseUrl + "kilkaari";
    }

    public static String ABOUTUS() {
        return BaseUrl + "aboutus";
    }

    public static String FILTER() {
        return BaseUrln + "webss-productfilter";
    }

    public static String COD() {
        return BaseUrl + "order_save";
    }

    public static String SOCIALLOGIN() {
        return BaseUrl + "social_login";
    }

    public static String SEARCHNID() {
        return BaseUrl + "productdetails?nid=";
    }

    public static String CREATEPASSWORD() {
        return BaseUrln + "webss-createpassword?uid=";
    }

    public static String EmailUserId() {
        return BaseUrln + "webss-user";
    }

    public static String Gift() {
        return BaseUrl + "gift";
    }

    public static String GiftCoupon() {
        return BaseUrln + "webss-coupon_price";
    }

    public static String VersionCheck() {
        return BaseUrln + "web_version";
    }

    public static String SHIPPINGCHARGE() {
        return BaseUrln + "webss-shipping-calculation";
    }

    public static String Cart() {
        return BaseUrln + "webss-cart?uid=";
    }

    public static String CartDetails() {
        return BaseUrln + "webss-cart-view?uid=";
    }

    public static String CartDelete() {
        return BaseUrln + "webss-cart-view?uid=";
    }

    // Native Method Called To Connect with C/C++
    public static native String baseUrl();

    public static native String baseUrln();

    /**
     * Public mutable defaults shared by every user of this class; each starts as the string "0".
     */
    public static String shipping = "0";
    public static String payment = "0";
    public static String country = "0";

    /**
     * Final, so it keeps the BaseUrln value read during class initialization.
     */
    public static final String NewA = BaseUrln + "webss-newarrivals-home-all";

    public static String Customerservice = BaseUrln + "app_files/";


    // Get Country Name By short code
    public static String getCountryByCode(String code) {
        // The codes and names arrays are matched by position, so both resources must list their
        // entries in the same order.
        String[] codes = MainActivity.context.getResources().getStringArray(R.array.codes);
        // The index is advanced before the comparison, so on a match it points at the matching
        // entry; for codes {"IN","US","GB"} and "US" it stops at 1 and names[1] is returned.
        int index = -1;
        for (String t : codes) {
            index++;
            // Without a match the loop runs to the end and the index stays at the last position,
            // so the last name is returned; an empty codes array leaves it at -1 and the lookup
            // below throws.
            if (t.equals(code)) break;
        }
        Log.e("TAGrr", "" + index);
        return MainActivity.context.getResources().getStringArray(R.array.names)[index];
    }
}
