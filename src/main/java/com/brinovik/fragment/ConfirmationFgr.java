/*
 * Runs the order confirmation screen. A signed-in user's cart is reloaded from the server into the
 * local cart database, while a guest's cart is read straight from that database. The server is
 * then asked for the subtotal, shipping and final total, the user may apply a gift coupon, and
 * pressing checkout runs a version check before the order is placed by cash on delivery, PayU or
 * EBS. The background tasks start one another in a chain and pass data through static strings
 * (pid, qty, size, mail, message, msg) and through PrefernceSettings, which holds the totals,
 * coupon and transaction id between steps. The checkout button stays disabled until a total
 * request finishes, and a successful order clears the local and server carts and opens Thanks in a
 * fresh task.
 */
package com.brinovik.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ebs.android.sdk.Config;
import com.ebs.android.sdk.EBSPayment;
import com.ebs.android.sdk.PaymentRequest;
import com.flurry.android.FlurryAgent;
import com.brinovik.R;
import com.brinovik.Util.Constant;
import com.brinovik.Util.ItemDetails;
import com.brinovik.Util.MyProgressDialog;
import com.brinovik.Util.Network;
import com.brinovik.Util.PrefernceSettings;
import com.brinovik.activity.BaseActivity;
import com.brinovik.activity.GoogleAnalyticsApp;
import com.brinovik.activity.MainActivity;
import com.brinovik.activity.SplashScreen;
import com.brinovik.activity.Thanks;
import com.brinovik.cart.CartItem;
import com.brinovik.cart.CartItemAdapterconfirm;
import com.brinovik.payumoney.PayUBaseActivity;
import com.payu.india.Extras.PayUChecksum;
import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuHashes;
import com.payu.india.Model.PostData;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment holding all confirmation state; its inner AsyncTask classes read and write the fields
 * below, so they rely on running on the same fragment instance that started them.
 */
public class ConfirmationFgr extends Fragment {
    private Intent intent;
    /**
     * merchantKey and merchantSalt feed both the PayU payment parameters and every checksum; key,
     * salt and userCredentials are copies set in navigateToBaseActivity and read later by
     * generateHashFromSDK and launchSdkUI.
     */
    String merchantKey = "YOUR_PAYU_MERCHANT_KEY",userCredentials;String merchantSalt = "YOUR_PAYU_MERCHANT_SALT",salt, key;
    private PaymentParams mPaymentParams;
    TextView confirmation, payment;
    Context context;
    CartItemAdapterconfirm cartItemAdapter;
    double total;
    /**
     * Static, so these outlive a single fragment instance; pid, qty, size, mail and message are
     * comma-joined lists rebuilt by getCartItems, and msg is overwritten by whichever task last
     * parsed a server reply (order, coupon or version), so each onPostExecute compares against the
     * latest value.
     */
    static String pid = "", qty = "", size = "", mail = "", message = "", _d_url = "https://play.google.com/store/apps/details?id=com.brinovik", totalnew = "", shippingcharge = "",
            finaltotal = "", msg = "", couponMessage = "", discountcoupon = "", msgorderid = "", versioncode = "", msgnew = "", someissues = "";
/**
 * Static view references are reassigned on every onCreateView, so they always point at the most
 * recently inflated layout.
 */
static     TextView txt_totals, txt_total, txt_chargevalue, txt_giftcoupon, txt_giftvalue;
 static    LinearLayout giftcodepack;
    /**
     * Never changed in the shown code, so TotalAmountsab always posts "0" as the coupon code.
     */
    int couponcode = 0;
    ListView lvCartItems;
    Dialog dialog;
    EditText coupons;
    LinearLayout coupon;
    /**
     * Flurry event parameters; Cartdetails fills the product entries and the order tasks add
     * revenue and transaction id before logging.
     */
    Map<String, String> articleParams = new HashMap<>();
    List<ItemDetails> itemListsys = new ArrayList<>();
    /**
     * Each csv builder gets one value plus a trailing comma per cart item; removeLastChar strips
     * the final comma before logging.
     */
    StringBuilder csvProductIds = new StringBuilder();
    StringBuilder csvProductNames = new StringBuilder();
    StringBuilder csvProductCategories = new StringBuilder();
    StringBuilder csvProductPrices = new StringBuilder();
    StringBuilder csvProductVariants = new StringBuilder();
    StringBuilder csvCategories = new StringBuilder();
    StringBuilder csvQuantities = new StringBuilder();

    private PayuConfig payuConfig;
    private PayUChecksum checksum;
    static String couponPrice = "";
    /**
     * Set by Cartdetails when any item's quantity exceeds its stock; the checkout button then
     * shows the out-of-stock alert instead of ordering, with ChangeProduct holding the offending
     * titles.
     */
    boolean isquantitychange = false;
    String ChangeProduct = " ";
    /**
     * Replacement-coupon message prepared by ViewDialog.Add and shown by giftcodeless instead of
     * the generic success toast.
     */
    String Previouscopon = "";

    /**
     * Static weak reference assigned in onCreate; CartDeletes reads it to reach the hosting
     * activity after the network call.
     */
    private static WeakReference<ConfirmationFgr> wrFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.screenLevel = 2;
        wrFragment = new WeakReference<>(this);
    }

    static {
        // Loaded when the class is initialised so the native paymenturl and Codurl methods can be
        // bound before any order URL is built.
        System.loadLibrary("native-lib");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cart badge text must parse as an integer; with zero items the user is sent to
        // AddCart and no view is returned.
        if (Integer.parseInt(MainActivity.txt_cartcount.getText().toString()) == 0) {
            GoogleAnalyticsApp.ShowToast("Your Cart Is Empty");
            switchFragment(new AddCart());
            return null;

        }

        View root = inflater.inflate(R.layout.confirmation_activity, container, false);
        MainActivity.actionBar.show();
        // Taken from the container, so a non-null container is required; alertshow builds its
        // dialog from this context.
        context = container.getContext();
        String userId = PrefernceSettings.getUserId();
        MainActivity.hideserchbar();
        // Coupon code and discount are reset on every visit, so the discount check below starts
        // from the cleared value.
        PrefernceSettings.setCouponCode("");
        PrefernceSettings.setCouponDiscount("");
        coupon = root.findViewById(R.id.coupon);
        coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the coupon entry dialog; an accepted coupon leads to TotalAmount and then
                // giftcodeless.
                new ViewDialog().showDialog(getActivity(), "Error de conexin al servidor");
            }
        });
        payment = root.findViewById(R.id.txt_payu);
        payment.setText(PrefernceSettings.getPAYMENT());
        // The saved payment label decides visibility here, and Versioncheck later matches label
        // text again to pick the payment path.
        if (payment.getText().toString().contains("CASH ON DELIVERY(COD)")) {
            payment.setVisibility(View.VISIBLE);
        } else if (payment.getText().toString().contains("CREDIT CARD / NET BANKING / DEBIT CARD")) {
            payment.setVisibility(View.VISIBLE);
        } else if (payment.getText().toString().contains("EBS ONLINE PAYMENT")) {
            payment.setVisibility(View.VISIBLE);
        }

        giftcodepack = root.findViewById(R.id.giftcodepack);
        txt_giftcoupon = root.findViewById(R.id.txt_giftcoupon);
        txt_giftvalue = root.findViewById(R.id.txt_giftvalue);
        if (PrefernceSettings.getCouponDiscount().isEmpty()) {
            giftcodepack.setVisibility(View.GONE);
        } else {
            giftcodepack.setVisibility(View.VISIBLE);
            txt_giftvalue.setText(PrefernceSettings.getCouponDiscount());
        }


        txt_total = root.findViewById(R.id.txt_total);
        txt_total.setText(PrefernceSettings.getTotal());
        lvCartItems = root.findViewById(R.id.ListViewCatalog);
        txt_chargevalue = root.findViewById(R.id.txt_chargevalue);
        txt_chargevalue.setText(PrefernceSettings.getShippingCharge());
        txt_totals = root.findViewById(R.id.txt_totals);
        txt_totals.setText(PrefernceSettings.getFinalTotal());
        // Checkout routes to the out-of-stock alert when Cartdetails flagged an item, otherwise to
        // the version check that precedes placing the order.
        confirmation = root.findViewById(R.id.txt_checkout);
        confirmation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isquantitychange) {
                    Log.v("Nochange", "" + ChangeProduct);
                    VersionCheck();
                } else {
              alertshow(ChangeProduct);
                    Log.v("change", "" + ChangeProduct);
                }


            }
        });
        // Kept disabled until TotalAmountsab.onPostExecute re-enables it, so an order cannot start
        // before totals are fetched.
        confirmation.setEnabled(false);
        cartItemAdapter = new CartItemAdapterconfirm(getActivity(), R.layout.confirmationcart);
        // Signed-in users get the local cart wiped and refilled from the server by Cartdetails;
        // guests use the local rows directly and go straight to the total request.
        if (!userId.isEmpty()) {
            MainActivity.dbHelpercart.deleteRecord();
            itemListsys.clear();
            new Cartdetails().execute();

        } else {
            cartItemAdapter.updateCartItems(getCartItems());
            lvCartItems.setAdapter(cartItemAdapter);
            MainActivity.txt_cartcount.setText(String.valueOf(MainActivity.dbHelpercart.countRecord()));
            // BigDecimal.valueOf(double) formats through Double.toString, so a cart worth 1250.5
            // shows "1250.5" until TotalAmountsab replaces it with the server's final_total.
            txt_totals.setText(String.valueOf(BigDecimal.valueOf(MainActivity.dbHelpercart.gettotalprice())));
            PrefernceSettings.setFinalTotal(txt_totals.getText().toString());
            TotalAmountsab();
        }
        GoogleAnalyticsApp.getInstance().Flurrytrack("Confirmation Order Details Activity Screen");
        return root;

    }


    /**
     * Both buttons only close the dialog; removing items is left to the cart screen.
     */
    void alertshow(String productName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Out of Stock Alert");
        builder.setMessage("Items in your cart have gone Out of Stock. Please go to cart and remove.");

        builder.setPositiveButton("REMOVE ALL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", null);

        // Create the AlertDialog object and show it
        builder.create().show();
    }

    /**
     * Guards the version check with a connection test; on a slow or absent connection only a toast
     * is shown and no order step runs.
     */
    private void VersionCheck() {

        if (Network.isConnectionFast(getActivity())) {
            new Versioncheck().execute();
        } else {
            GoogleAnalyticsApp.ShowToast("Please check your internet connection");

        }
    }


    /**
     * Starts the coupon-aware total request; it is reached only after giftcoupon reports success.
     */
    private void TotalAmount() {

        if (Network.isConnectionFast(getActivity())) {
            new TotalAmount().execute();
        } else {
            GoogleAnalyticsApp.ShowToast("Please check your internet connection");

        }
    }


    /**
     * Runs after TotalAmount: with no stored discount the gift row is hidden, otherwise all totals
     * are redrawn from PrefernceSettings and a toast confirms the coupon.
     */
    protected void giftcodeless() {
        if (PrefernceSettings.getCouponDiscount().isEmpty()) {
            giftcodepack.setVisibility(View.GONE);

        } else {
            txt_total.setText(PrefernceSettings.getTotal());
            txt_totals.setText(PrefernceSettings.getFinalTotal());
            giftcodepack.setVisibility(View.VISIBLE);
            txt_giftvalue.setText(PrefernceSettings.getCouponDiscount());
            txt_chargevalue.setText(PrefernceSettings.getShippingCharge());
            // Previouscopon is non-empty only when a coupon replaced an earlier one, so its longer
            // message is shown in that case.
            if (Previouscopon.length() > 2) {
                GoogleAnalyticsApp.ShowToast(Previouscopon);
            } else {
                GoogleAnalyticsApp.ShowToast("Coupon code applied successfully");
            }
        }
    }

    /**
     * Reads every local cart row into CartItem objects and rebuilds the static comma lists that
     * the order URLs use, in row order.
     */
    private List<CartItem> getCartItems() {
        List<CartItem> cartItems = new ArrayList<>();
        final Cursor cursor = MainActivity.dbHelpercart.selectRecords();
        // Reset before the loop so each call produces fresh lists rather than appending to the
        // previous run.
        pid = "";
        qty = "";
        size = "";
        mail = "";
        message = "";

        if (cursor.moveToFirst()) {
            do {

                CartItem item = new CartItem();
                ItemDetails itemDetails = new ItemDetails();
                // Column indexes 1 to 7 are read as id, title, thumbnail, quantity, price,
                // selected size and stock maximum, matching the order in which Cartdetails inserts
                // them.
                itemDetails.setNid(cursor.getLong(1));
                itemDetails.setTitle(cursor.getString(2));
                itemDetails.setThumb_Images(cursor.getString(3));
                itemDetails.setQty(cursor.getInt(4));
                Log.v("", cursor.getString(5));
                itemDetails.setPrice(cursor.getString(5));
                itemDetails.setSizeselected(cursor.getString(6));
                itemDetails.setmax(cursor.getString(7));
                item.setProduct(itemDetails);
                item.setQuantity(cursor.getInt(4));
                Log.v("", cursor.getString(4));

                cartItems.add(item);
                // Comma-joins ids, quantities and sizes; for two rows with ids 10 and 11 and
                // quantities 1 and 2, pid becomes "10,11" and qty "1,2".
                if (Objects.equals(pid, "")) {
                    pid = item.getProduct().getNid() + "";
                } else {
                    pid = pid + "," + item.getProduct().getNid();
                }
                if (Objects.equals(qty, "")) {
                    qty = item.getQuantity() + "";
                } else {
                    qty = qty + "," + item.getQuantity();
                }

                if (Objects.equals(size, "")) {
                    size = item.getProduct().getSizeselected() + "";
                } else {
                    size = size + "," + item.getProduct().getSizeselected();
                }

                // Gift titles have the form "title|message|mail" (built in Cartdetails); for
                // "x|y|z" mail gets "z" (after the last pipe) and message gets "y" (between first
                // and last pipe). Titles without a pipe add nothing, so these two lists can be
                // shorter than pid.
                if (Objects.equals(mail, "")) {
                    if (item.getProduct().getTitle().contains("|")) {
                        mail = item.getProduct().getTitle().substring(item.getProduct().getTitle().lastIndexOf("|") + 1) + "";
                    }
                } else {
                    if (item.getProduct().getTitle().contains("|")) {
                        mail = mail + "," + item.getProduct().getTitle().substring(item.getProduct().getTitle().lastIndexOf("|") + 1);
                    }
                }

                if (Objects.equals(message, "")) {
                    if (item.getProduct().getTitle().contains("|")) {
                        message = item.getProduct().getTitle().substring(item.getProduct().getTitle().indexOf("|") + 1, item.getProduct().getTitle().lastIndexOf("|")) + "";
                    }
                } else {
                    if (item.getProduct().getTitle().contains("|")) {
                        message = message + "," + item.getProduct().getTitle().substring(item.getProduct().getTitle().indexOf("|") + 1, item.getProduct().getTitle().lastIndexOf("|"));
                    }

                }
            } while (cursor.moveToNext());
        }
        // The rows are already copied into CartItem objects, so the cursor is closed before
        // returning.
        cursor.close();
        return cartItems;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 100 matches startActivityForResult in launchSdkUI.
        if (requestCode == 100) {
            if (data != null) {
                String result = data.getStringExtra("result"); // Response from Payumoney
                // The HTML-escaped ampersands are restored so the result can be split into
                // key=value pairs.
                result = result.replace("&amp;", "&");
                if (result.contains("status=success")) {
                    // The sixth field must be a key=value pair whose value is the transaction id;
                    // for "a=1&b=2&c=3&d=4&e=5&txn=9&status=success" the stored id is "9". A reply
                    // with fewer fields throws; non-success replies are ignored.
                    String[] split = result.split("&");
                    PrefernceSettings.setTransactionId(split[5].split("=")[1]);
                    PayuMoneySecond();
                }

            } else {
                GoogleAnalyticsApp.ShowToast("Could not receive data");
            }
        }
    }

    /**
     * Builds the PayU payment request from stored preferences and cart lists, then computes all
     * hashes and launches the SDK screen synchronously through generateHashFromSDK.
     */
    public void navigateToBaseActivity() {
        intent = new Intent(getActivity(), PayUBaseActivity.class);
        mPaymentParams = new PaymentParams();
        payuConfig = new PayuConfig();


        mPaymentParams.setKey(merchantKey);
                        key = merchantKey;
                        mPaymentParams.setAmount(PrefernceSettings.getFinalTotal());
                        // Product info joins the three lists with underscores; sizes "3,5",
                        // quantities "1,2" and ids "10,11" give "3,5_1,2_10,11".
                        mPaymentParams.setProductInfo(size + "_" + qty + "_" + pid);
        Log.v("getProductInfo", mPaymentParams.getProductInfo());
        mPaymentParams.setFirstName(PrefernceSettings.getUserName());
        mPaymentParams.setEmail(PrefernceSettings.getMail());
        // The current time in milliseconds serves as the transaction id, unique per attempt on one
        // device.
        mPaymentParams.setTxnId("" + System.currentTimeMillis());
        mPaymentParams.setSurl("https://payu.herokuapp.com/success");
        mPaymentParams.setFurl("https://payu.herokuapp.com/failure");
        mPaymentParams.setUdf1("");
        mPaymentParams.setUdf2("");
        mPaymentParams.setUdf3("");
        mPaymentParams.setUdf4("");
        mPaymentParams.setUdf5("");
        // Credentials of the form key:userId make generateHashFromSDK also compute the stored-card
        // hashes.
        mPaymentParams.setUserCredentials(merchantKey + ":" + PrefernceSettings.getUserId());
        userCredentials= merchantKey + ":" + PrefernceSettings.getUserId();
        mPaymentParams.setOfferKey("");
        intent.putExtra("salt", merchantSalt);
        salt = merchantSalt;

        payuConfig.setEnvironment(0);
        generateHashFromSDK(mPaymentParams, merchantSalt);

    }

    /**
     * Requires intent, payuConfig, mPaymentParams and salt set by navigateToBaseActivity; the
     * result comes back in onActivityResult with request code 100.
     */
    public void launchSdkUI(PayuHashes payuHashes) {

        intent.putExtra("payuConfig", payuConfig);
        intent.putExtra("payment_params", mPaymentParams);
        intent.putExtra("payu_hashes", payuHashes);
        intent.putExtra("salt", salt);
        Log.v("launchSdkUI", "launchSdkUI" + mail);

        startActivityForResult(intent, 100);

    }

    /**
     * Computes the payment hash from the request fields, then one hash per SDK command through
     * calculateHash; each hash is stored only when the checksum reports code 0, so a failed one is
     * simply left unset.
     */
    public void generateHashFromSDK(PaymentParams mPaymentParams, String salt) {
        PayuHashes payuHashes = new PayuHashes();
        PostData postData = null;

        // payment Hash;
        checksum = null;
        checksum = new PayUChecksum();
        checksum.setAmount(mPaymentParams.getAmount());
        checksum.setKey(mPaymentParams.getKey());
        checksum.setTxnid(mPaymentParams.getTxnId());
        checksum.setEmail(mPaymentParams.getEmail());
        checksum.setSalt(merchantSalt);
        checksum.setProductinfo(mPaymentParams.getProductInfo());
        checksum.setFirstname(mPaymentParams.getFirstName());
        checksum.setUdf1(mPaymentParams.getUdf1());
        checksum.setUdf2(mPaymentParams.getUdf2());
        checksum.setUdf3(mPaymentParams.getUdf3());
        checksum.setUdf4(mPaymentParams.getUdf4());
        checksum.setUdf5(mPaymentParams.getUdf5());

        postData = checksum.getHash();
        if (postData.getCode() == 0) { // ok we got the hash
            payuHashes.setPaymentHash(postData.getResult());
        }

        // checksum for payment related details
        // var1 should be either user credentials or default
        this.userCredentials = this.userCredentials == null ? "default" : this.userCredentials;

        // userCredentials was set to key:userId in navigateToBaseActivity; null would fall back to
        // "default" just above.
        postData = calculateHash(key, "payment_related_details_for_mobile_sdk", this.userCredentials, merchantSalt);
        if (postData != null && postData.getCode() == 0) { // ok we got the hash
            payuHashes.setPaymentRelatedDetailsForMobileSdkHash(postData.getResult());
        }

        // checksum for vas
        postData = calculateHash(key, "vas_for_mobile_sdk", "default", merchantSalt);
        if (postData != null && postData.getCode() == 0) {
            payuHashes.setVasForMobileSdkHash(postData.getResult());
        }

        // merchant ibibo codes
        postData = calculateHash(key, "get_merchant_ibibo_codes", "default", merchantSalt);
        if (postData != null && postData.getCode() == 0) {
            payuHashes.setMerchantIbiboCodesHash(postData.getResult());
        }

        // Card-management hashes are only computed for real user credentials, not the "default"
        // placeholder value used for the merchant-level commands.
        if (!this.userCredentials.contentEquals("default")) {
            // get user card
            postData = calculateHash(key, "get_user_cards", this.userCredentials, merchantSalt);
            if (postData != null && postData.getCode() == 0) { // ok we got the hash
                payuHashes.setStoredCardsHash(postData.getResult());
            }
            // save user card
            postData = calculateHash(key, "save_user_card", this.userCredentials, merchantSalt);
            if (postData != null && postData.getCode() == 0) { // ok we got the hash
                payuHashes.setSaveCardHash(postData.getResult());
            }

            // delete user card
            postData = calculateHash(key, "delete_user_card", this.userCredentials, merchantSalt);
            if (postData != null && postData.getCode() == 0) { // ok we got the hash
                payuHashes.setDeleteCardHash(postData.getResult());
            }

            // edit user card
            postData = calculateHash(key, "edit_user_card", this.userCredentials, merchantSalt);
            if (postData != null && postData.getCode() == 0) { // ok we got the hash
                payuHashes.setEditCardHash(postData.getResult());
            }
        }
        // An empty offer key is still non-null, so both offer blocks run; both write the
        // check-offer-status hash, so the check_offer_status result is the one that reaches the
        // SDK when both succeed.
        if (mPaymentParams.getOfferKey() != null) {
            postData = calculateHash(key, "offer_key", mPaymentParams.getOfferKey(), merchantSalt);
            if (postData.getCode() == 0) {
                payuHashes.setCheckOfferStatusHash(postData.getResult());
            }
        }

        if (mPaymentParams.getOfferKey() != null && (postData = calculateHash(key, "check_offer_status", mPaymentParams.getOfferKey(), merchantSalt)) != null && postData.getCode() == 0) {
            payuHashes.setCheckOfferStatusHash(postData.getResult());
        }

        // we have generated all the hashes now launch sdk's ui
        launchSdkUI(payuHashes);
    }

    /**
     * Builds a fresh checksum for a command hash (key, command, var1, salt) and replaces the
     * shared checksum field on each call.
     */
    private PostData calculateHash(String key, String command, String var1, String salt) {
        checksum = null;
        checksum = new PayUChecksum();
        checksum.setKey(key);
        checksum.setCommand(command);
        checksum.setVar1(var1);
        checksum.setSalt(salt);

        return checksum.getHash();
    }

    /**
     * Connection gate for posting the PayU order; uses a centred long toast rather than the shared
     * helper.
     */
    private void PayuMoneySecond() {

        if (Network.isConnectionFast(getActivity())) {
            new PayuMoneySecond().execute();
        } else {

            Toast toast = Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

    }

    /**
     * Stores the item query string for later use and fills the EBS PaymentRequest singleton before
     * starting the SDK.
     */
    private void Ebs() {
        // Begins with the bare id list; ids "10,11" and quantities "1,2" give
        // "10,11&qty=1,2&mail=..." with the free-text fields URI-encoded.
        String deatail = pid + "&qty=" + qty + "&mail=" + Uri.encode(mail) + "&size_name=" + Uri.encode(size) + "&message=" + Uri.encode(message);
        PrefernceSettings.setEbsurl(deatail);

        PaymentRequest.getInstance().setTransactionAmount(PrefernceSettings.getFinalTotal());
        PaymentRequest.getInstance().setAccountId(0);
        PaymentRequest.getInstance().setSecureKey("YOUR_EBS_SECURE_KEY");
        // The current time in milliseconds serves as the reference number, so every attempt gets a
        // new one.
        PaymentRequest.getInstance().setReferenceNo(System.currentTimeMillis() + "");
        PaymentRequest.getInstance().setFailureid("1");
        PaymentRequest.getInstance().setCurrency("INR");
        PaymentRequest.getInstance().setTransactionDescription("Test");
        // Billing and shipping are both filled from the same saved profile fields.
        PaymentRequest.getInstance().setBillingName(PrefernceSettings.getUserName());
        PaymentRequest.getInstance().setBillingEmail(PrefernceSettings.getMail());
        PaymentRequest.getInstance().setBillingAddress(PrefernceSettings.getAddress());
        PaymentRequest.getInstance().setBillingCity(PrefernceSettings.getCity());
        PaymentRequest.getInstance().setBillingPostalCode(PrefernceSettings.getPincode());
        Log.v("state", PrefernceSettings.getSTATE());
        PaymentRequest.getInstance().setBillingState(PrefernceSettings.getSTATE());
        PaymentRequest.getInstance().setBillingCountry("IND");
        PaymentRequest.getInstance().setBillingPhone(PrefernceSettings.getPhonenumber());
        PaymentRequest.getInstance().setShippingName(PrefernceSettings.getUserName());
        PaymentRequest.getInstance().setShippingEmail(PrefernceSettings.getMail());
        PaymentRequest.getInstance().setShippingAddress(PrefernceSettings.getAddress());
        PaymentRequest.getInstance().setShippingCity(PrefernceSettings.getCity());
        PaymentRequest.getInstance().setShippingPostalCode(PrefernceSettings.getPincode());
        Log.v("state", PrefernceSettings.getSTATE());
        PaymentRequest.getInstance().setShippingState(PrefernceSettings.getSTATE());
        PaymentRequest.getInstance().setShippingCountry("IND");
        PaymentRequest.getInstance().setShippingPhone(PrefernceSettings.getPhonenumber());
        PaymentRequest.getInstance().setLogEnabled("1");
        PaymentRequest.getInstance().setHidePaymentOption(false);
        PaymentRequest.getInstance().setHideCashCardOption(false);
        PaymentRequest.getInstance().setHideCreditCardOption(true);
        PaymentRequest.getInstance().setHideDebitCardOption(false);
        PaymentRequest.getInstance().setHideNetBankingOption(false);
        PaymentRequest.getInstance().setHideStoredCardOption(false);
        ArrayList<HashMap<String, String>> postData = new ArrayList<>();
        HashMap<String, String> customValues = new HashMap<>();
        customValues.put("account_details", "saving");
        customValues.put("merchant_type", "gold");
        postData.add(customValues);
        PaymentRequest.getInstance().setCustomPostValues(postData);
        // Hands the configured request to EBSPayment with the host name taken from the app's
        // resources.
        EBSPayment.getInstance().init(getActivity(), 0, "YOUR_EBS_SECURE_KEY", Config.Mode.ENV_LIVE, Config.Encryption.ALGORITHM_SHA512, getResources().getString(R.string.host_name));

    }

    /**
     * Connection gate for the cash-on-delivery order; any exception from starting the task is
     * swallowed.
     */
    private void COD() {
        if (Network.isConnectionFast(getActivity())) {
            try {
                new CODDATA().execute();
            } catch (Exception e) {
            }
        } else {

            GoogleAnalyticsApp.ShowToast("Please check your internet connection");
        }
    }

    /**
     * Replaces the main content frame and keeps a back-stack entry; commitAllowingStateLoss lets
     * this run from onCreateView without failing if state was already saved.
     */
    private void switchFragment(android.support.v4.app.Fragment showFragment) {
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(
                        R.id.content_frame, showFragment)
                .addToBackStack(
                        "my_fragment").commitAllowingStateLoss();
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Connection gate for clearing the server-side cart after a successful order.
     */
    private void CartDelete() {
        if (Network.isConnectionFast(getActivity())) {
            try {
                new CartDeletes().execute();
            } catch (Exception e) {
            }
        } else {

            GoogleAnalyticsApp.ShowToast("Please check your internet connection");
        }
    }

    /**
     * Disables checkout before fetching totals so the button is only usable once fresh totals
     * arrive.
     */
    private void TotalAmountsab() {
        if (Network.isConnectionFast(getActivity())) {
            confirmation.setEnabled(false);
            new TotalAmountsab().execute();
        } else {
            GoogleAnalyticsApp.ShowToast("Please check your internet connection");
        }
    }

    /**
     * Clears the user's cart on the server while a non-cancelable dialog is shown, then replaces
     * the task with Thanks.
     */
    class CartDeletes extends AsyncTask<String, Void, String> {
        /**
         * Created when the task object is constructed, so getActivity() must be non-null at that
         * moment.
         */
        Dialog dialogs = new Dialog(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                dialogs.setContentView(R.layout.ebs_payment_sucess);
                dialogs.setCancelable(false);
                dialogs.show();
            } catch (Exception ex) {
            }

        }


        @Override
        protected String doInBackground(String... arg0) {
            String id = PrefernceSettings.getUserId();
            String url = Constant.CartDelete() + id;
            return BaseActivity.getJsonnew(getActivity(), url);
        }

        @Override
        protected void onPostExecute(String result) {
            // Reads the fragment through the weak reference to get its hosting activity after the
            // background call.
            Fragment fragment = wrFragment.get();
            Intent thanksIntent = new Intent(fragment.getActivity(), Thanks.class);
            // NEW_TASK together with CLEAR_TASK removes existing activities, and finishing the
            // current one keeps back navigation from returning to the checkout.
            thanksIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(thanksIntent);
            fragment.getActivity().finish();
        }

    }

    /**
     * Posts the PayU order to the server after a successful payment, then clears the carts and
     * logs analytics.
     */
    class PayuMoneySecond extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MyProgressDialog.show(getActivity());

        }

        @Override
        protected String doInBackground(String... params) {
            // The native paymenturl result sits between the base URL and the id list; quantities,
            // sizes, addresses, totals, item count, shipping, the transaction id from
            // onActivityResult and the coupon are added as query parameters.
            String url = Constant.BaseUrln + paymenturl() + pid + "&qty=" + qty + "&mail=" + Uri.encode(mail) + "&size_name=" + Uri.encode(size) + "&message=" + Uri.encode(message) + "&uid=" + PrefernceSettings.getUserId() + "&billing_aid=" + PrefernceSettings.getBILLING() + "&userid_status=" + PrefernceSettings.getSTATUS() +
                    "&delivery_aid=" + PrefernceSettings.getSHIPPING() + "&total=" + PrefernceSettings.getFinalTotal() + "&p_count=" + MainActivity.dbHelpercart.countRecord() + "&pay_method=PayU&shipping_amount=" + PrefernceSettings.getShippingCharge() + "&tran_id=" + PrefernceSettings.getTransactionId() + "&coupon_code=" + Uri.encode(PrefernceSettings.getCouponCode());
            String jsonnew = BaseActivity.getJsonnew(getActivity(), url);
            if (jsonnew.contains("ErrorMessage")) {
                // the response carries an error object followed by the result object
                jsonnew = jsonnew.split("(?<=\\})(?=\\{)")[1];
            }
            try {
                JSONObject jsonObject = new JSONObject(jsonnew);
                // Parse failures leave msg and msgorderid with whatever an earlier task stored.
                msg = jsonObject.getString("success");
                msgorderid = jsonObject.getString("orderid");

            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;

        }

        @Override
        protected void onPostExecute(String result) {

            MyProgressDialog.close(getActivity());
            // Only the exact server text, after trimming, counts as success; any other value shows
            // the connection toast and keeps the cart.
            if (msg.trim().equals("Thanks for using PayU . Your Order has been successfully submitted .")) {
                Toast.makeText(getActivity(), "Thanks for using PayU . Your Order has been successfully submitted .", Toast.LENGTH_SHORT).show();
                //setting up activity events
                articleParams.put("Revenue", PrefernceSettings.getFinalTotal());
                articleParams.put("Transaction ID", msgorderid);
                GoogleAnalyticsApp.getInstance().FlurrylogEvent("Transaction Complete", articleParams);
                FlurryAgent.logPayment(csvProductNames.toString(), csvProductIds.toString(), MainActivity.dbHelpercart.countRecord(), Double.parseDouble(PrefernceSettings.getFinalTotal()), "INR", msgorderid, articleParams);
                // The local cart and badge are cleared before CartDelete, whose completion
                // finishes the activity.
                MainActivity.dbHelpercart.deleteRecord();
                MainActivity.txt_cartcount.setText("");
                CartDelete();
                FlurryAgent.logEvent("PayUmoney Checkout");
            } else {

                GoogleAnalyticsApp.ShowToast("Please check your internet connection");
            }

        }

    }

    /**
     * Fetches subtotal, shipping and final total for the current local cart without a coupon and
     * stores them in PrefernceSettings.
     */
    class TotalAmountsab extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> nameValuePairList = new ArrayList<>();
            nameValuePairList.add(new BasicNameValuePair("total", String.valueOf(MainActivity.dbHelpercart.gettotalprice())));
            nameValuePairList.add(new BasicNameValuePair("country_id", PrefernceSettings.getCountrynew()));
            nameValuePairList.add(new BasicNameValuePair("coupon_code", String.valueOf(couponcode)));
            String Json = BaseActivity.getJson(nameValuePairList, getActivity(), Constant.SHIPPINGCHARGE());
            try {
                JSONObject jsonObject = new JSONObject(Json);
                // Values are stored only when the reply mentions "subtotal"; otherwise the
                // previously stored totals remain and are redisplayed.
                if (Json.contains("subtotal")) {
                    totalnew = jsonObject.getString("subtotal");
                    PrefernceSettings.setTotal(totalnew);
                    shippingcharge = jsonObject.getString("shipping");
                    PrefernceSettings.setShippingCharge(shippingcharge);
                    finaltotal = jsonObject.getString("final_total");
                    PrefernceSettings.setFinalTotal(finaltotal);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            txt_totals.setText(PrefernceSettings.getFinalTotal());
            txt_total.setText(PrefernceSettings.getTotal());
            // Checkout is re-enabled whatever the outcome of the request.
            confirmation.setEnabled(true);
        }

    }

    /**
     * Drops the trailing separator: "10,11," becomes "10,11"; an empty string is returned
     * unchanged.
     */
    private static String removeLastChar(String str) {
        if (str.isEmpty()) {
            return str;
        }
        return str.substring(0, str.length() - 1);
    }

    /**
     * Posts a cash-on-delivery order; it sends ids, quantities and sizes but no gift mail or
     * message fields and no transaction id.
     */
    class CODDATA extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MyProgressDialog.show(getActivity());

        }

        @Override
        protected String doInBackground(String... params) {
            // The native Codurl result sits between the base URL and the id list, and pay_method
            // is fixed to COD.
            String url = Constant.BaseUrln + Codurl() + pid + "&qty=" + qty + "&size_name=" + Uri.encode(size) + "&uid=" + PrefernceSettings.getUserId() + "&billing_aid=" + PrefernceSettings.getBILLING() + "&userid_status=" + PrefernceSettings.getSTATUS() +
                    "&delivery_aid=" + PrefernceSettings.getSHIPPING() + "&total=" + PrefernceSettings.getFinalTotal() + "&p_count=" + MainActivity.dbHelpercart.countRecord() + "&pay_method=COD&shipping_amount=" + PrefernceSettings.getShippingCharge() + "&coupon_code=" + Uri.encode(PrefernceSettings.getCouponCode());
            String jsonnew = BaseActivity.getJsonnew(getActivity(), url);
            Log.v("vvv", url);
            Log.v("vvv", jsonnew);
            if (jsonnew.contains("ErrorMessage")) {
                // the response carries an error object followed by the result object
                jsonnew = jsonnew.split("(?<=\\})(?=\\{)")[1];
            }
            try {
                JSONObject jsonObject = new JSONObject(jsonnew);
                msg = jsonObject.getString("success");
                msgorderid = jsonObject.getString("orderid");

            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            MyProgressDialog.close(getActivity());
            // Only the exact cash-on-delivery success text counts; anything else shows the
            // connection toast and keeps the cart.
            if (msg.trim().equals("Thanks for using Cash On Delivery. Your Order has been successfully submitted .")) {
                articleParams.put("Transaction Id", msgorderid);
                articleParams.put("Revenue", PrefernceSettings.getFinalTotal());
                GoogleAnalyticsApp.getInstance().FlurrylogEvent("Transaction Complete", articleParams);
                // Trailing commas are removed from the product name and id lists before logging
                // the payment.
                FlurryAgent.logPayment(removeLastChar(csvProductNames.toString()), removeLastChar(csvProductIds.toString()), MainActivity.dbHelpercart.countRecord(), Double.parseDouble(PrefernceSettings.getFinalTotal()), "INR", msgorderid, articleParams);
                String ii = PrefernceSettings.getUserId();
                String nn = PrefernceSettings.getUserName();
                MainActivity.dbHelpercart.deleteRecord();
                MainActivity.txt_cartcount.setText("");
                CartDelete();
                FlurryAgent.logEvent("COD Checkout");

            } else {

                GoogleAnalyticsApp.ShowToast("Please check your internet connection");
            }

        }

    }

    /**
     * Recomputes totals with the coupon typed into the dialog and stores shipping, final total and
     * discount; the subtotal is not saved here, so giftcodeless redisplays the stored value from
     * TotalAmountsab.
     */
    class TotalAmount extends AsyncTask<String, Void, String> {
        String SScoupons = "";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MyProgressDialog.show(getActivity());
            // The coupon text is read here, on the UI thread, because doInBackground must not
            // touch views.
            SScoupons = coupons.getText().toString();

        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> nameValuePairList = new ArrayList<>();
            nameValuePairList.add(new BasicNameValuePair("total", String.valueOf(MainActivity.dbHelpercart.gettotalprice())));
            Log.v("total", String.valueOf(MainActivity.dbHelpercart.gettotalprice()));
            nameValuePairList.add(new BasicNameValuePair("country_id", PrefernceSettings.getCountrynew()));
            Log.v("country_id", PrefernceSettings.getCountrynew());
            nameValuePairList.add(new BasicNameValuePair("coupon_code", SScoupons));
            Log.v("coupon_code", SScoupons);
            String Json = BaseActivity.getJson(nameValuePairList, getActivity(), Constant.SHIPPINGCHARGE());
            try {
                JSONObject jsonObject = new JSONObject(Json);
                if (Json.contains("subtotal")) {
                    totalnew = jsonObject.getString("subtotal");
                    shippingcharge = jsonObject.getString("shipping");
                    PrefernceSettings.setShippingCharge(shippingcharge);
                    finaltotal = jsonObject.getString("final_total");
                    PrefernceSettings.setFinalTotal(finaltotal);
                    discountcoupon = jsonObject.getString("discount_price");
                    PrefernceSettings.setCouponDiscount(discountcoupon);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            MyProgressDialog.close(getActivity());
            giftcodeless();
        }

    }

    /**
     * Downloads the signed-in user's cart, flags items whose quantity exceeds stock, and refills
     * the local cart database and analytics lists from it.
     */
    class Cartdetails extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Flags are reset before each reload so only the current server cart decides whether
            // checkout is blocked.
            isquantitychange = false;
            ChangeProduct = " ";

        }

        @Override
        protected String doInBackground(String... params) {
            String id = PrefernceSettings.getUserId();
            String Jsonnew = BaseActivity.getJsonnew(getActivity(), Constant.CartDetails() + id);
            try {
                JSONArray jArr = new JSONArray(Jsonnew);
                for (int i = 0; i < jArr.length(); i++) {

                    JSONObject jasonobject = jArr.getJSONObject(i);
                    ItemDetails itemDetails = new ItemDetails();
                    itemDetails.setNid(Long.parseLong(jasonobject.getString("nid")));
                    String title = jasonobject.getString("title");
                    // Titles containing "GV" get "|message|mail" appended, producing the format
                    // that getCartItems splits on pipes.
                    if (title.contains("GV")) {
                        itemDetails.setTitle(title + "|" + jasonobject.getString("message") + "|" + jasonobject.getString("mail"));
                    } else {
                        itemDetails.setTitle(jasonobject.getString("title"));
                    }
                    double price = Double.parseDouble(jasonobject.getString("price"));
                    // Prices are normalised to two decimals with a US locale, so "499.5" becomes
                    // "499.50" whatever the device locale.
                    itemDetails.setPrice(String.format(Locale.US, "%.2f", new BigDecimal(price)));
                    itemDetails.setQty(Integer.parseInt(jasonobject.getString("qty")));
                    itemDetails.setThumb_Images(jasonobject.getString("thumb_images"));
                    itemDetails.setSizeselected(jasonobject.getString("size_id"));
                    itemDetails.setmax(jasonobject.getString("total_stock"));
                    itemDetails.setProductID(jasonobject.getString("model"));
                    itemDetails.setProductVariant(jasonobject.getString("variant"));
                    itemDetails.setCategory(jasonobject.getString("brand"));
                    itemDetails.setProductCategory(jasonobject.getString("category"));

                    // Titles are prepended, so items A then B give "B _ A _  " as the list of
                    // out-of-stock products.
                    if (itemDetails.getQty() > Integer.parseInt(itemDetails.getmax())) {
                        isquantitychange = true;
                        ChangeProduct = itemDetails.getTitle() + " _ " + ChangeProduct;

                    }
                    itemListsys.add(itemDetails);


                }
            } catch (Exception e) {
                e.printStackTrace();
                // On a parse error the items added before the failure stay in itemListsys;
                // onPostExecute ignores this return value.
                return "not";
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // Inserts every item into the local database before getCartItems reads it back, so the
            // list view and comma lists reflect the server cart.
            if (itemListsys.size() > 0) {

                for (int i = 0; i < itemListsys.size(); i++) {
                    MainActivity.dbHelpercart.inserRecord(itemListsys.get(i).getNid(), itemListsys.get(i).getTitle(), itemListsys.get(i).getThumb_Images(), itemListsys.get(i).getQty(), itemListsys.get(i).getPrice(), itemListsys.get(i).getSizeselected(), itemListsys.get(i).getmax());
                    csvProductIds.append(itemListsys.get(i).getProductID());
                    csvProductIds.append(",");
                    csvProductNames.append(itemListsys.get(i).getTitle());
                    csvProductNames.append(",");
                    csvProductCategories.append(itemListsys.get(i).getProductCategory());
                    csvProductCategories.append(",");
                    csvProductPrices.append(itemListsys.get(i).getPrice());
                    csvProductPrices.append(",");
                    csvProductVariants.append(itemListsys.get(i).getProductVariant());
                    csvProductVariants.append(",");
                    csvCategories.append(itemListsys.get(i).getCategory());
                    csvCategories.append(",");
                    csvQuantities.append(itemListsys.get(i).getQty());
                    csvQuantities.append(",");


                }

            }

            articleParams.put("Product ID", removeLastChar(csvProductIds.toString()));
            articleParams.put("Product Name", removeLastChar(csvProductNames.toString()));
            articleParams.put("Product Category", removeLastChar(csvProductCategories.toString()));
            articleParams.put("Product Price", removeLastChar(csvProductPrices.toString()));
            articleParams.put("Product Variant", removeLastChar(csvProductVariants.toString()));
            articleParams.put("Category", removeLastChar(csvCategories.toString()));
            articleParams.put("Quantity", removeLastChar(csvQuantities.toString()));
            Log.v("Product", removeLastChar(csvProductIds.toString()));


            // Afterwards the badge and a provisional total come from the local rows, and
            // TotalAmountsab fetches the server totals and re-enables checkout.
            cartItemAdapter.updateCartItems(getCartItems());
            lvCartItems.setAdapter(cartItemAdapter);
            MainActivity.txt_cartcount.setText(String.valueOf(MainActivity.dbHelpercart.countRecord()));
            txt_totals.setText(String.valueOf(BigDecimal.valueOf(MainActivity.dbHelpercart.gettotalprice())));
            PrefernceSettings.setFinalTotal(txt_totals.getText().toString());
            TotalAmountsab();
        }
    }


    // Dialog for entering a gift coupon code
    public class ViewDialog {

        /**
         * Builds the non-cancelable coupon dialog and stores it and its input in the fragment's
         * dialog and coupons fields, which giftcoupon and TotalAmount read later; text6 applies
         * the code and text5 closes.
         */
        public <T> void showDialog(Activity activity, String msg) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.gift_coupon);

            TextView text = dialog.findViewById(R.id.text6);
            TextView text2 = dialog.findViewById(R.id.text5);
            coupons = dialog.findViewById(R.id.coupon);

            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!validate()) {

                        Add();

                    } else {
                        GoogleAnalyticsApp.ShowToast("InValid Coupon Code .");
                    }
                }
            });


            text2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                }
            });

            // Window attributes are applied after show so the dialog spans the full screen width.
            dialog.show();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
        }

        /**
         * Returns true when the input is blank, clearing whitespace-only text and focusing the
         * field; callers proceed only on false.
         */
        private boolean validate() {
            boolean isEmpty = true;
            if (coupons.getText().toString().trim().equals("")) {
                coupons.setText("");
                coupons.requestFocus();

            } else {
                isEmpty = false;
            }
            return isEmpty;
        }


        /**
         * When a coupon code longer than three characters is already stored, a replacement message
         * naming the old code and its discount is prepared before the new code is checked.
         */
        protected void Add() {

            if (Network.isConnectionFast(getActivity())) {
                if (PrefernceSettings.getCouponCode().length() > 3) {
                    Previouscopon = "Coupon " + PrefernceSettings.getCouponCode() + " has been removed from your order A discount of Rs " + PrefernceSettings.getCouponDiscount() + "  has been applied to your order";
                } else {
                    Previouscopon = "";
                }
                new giftcoupon().execute();
            } else {
                GoogleAnalyticsApp.ShowToast("Please check your internet connection");
            }
        }

        /**
         * Sends the typed coupon and user id to the server; on "Success" the dialog closes, totals
         * are recomputed and the code is saved.
         */
        class giftcoupon extends AsyncTask<String, Void, String> {
            String Ccoupons = "";

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                MyProgressDialog.show(getActivity());
                // Read on the UI thread before the background request starts.
                Ccoupons = coupons.getText().toString();
            }

            @Override
            protected String doInBackground(String... params) {
                List<NameValuePair> nameValuePairList = new ArrayList<>();
                nameValuePairList.add(new BasicNameValuePair("coupon_code", Ccoupons));
                String id = PrefernceSettings.getUserId();
                nameValuePairList.add(new BasicNameValuePair("uid", id));
                String Json = BaseActivity.getJson(nameValuePairList, getActivity(), Constant.GiftCoupon());
                try {
                    JSONObject jsonObject = new JSONObject(Json);
                    // Each field is taken only when its key appears in the reply; the price is
                    // saved as the discount before the status is checked.
                    if (Json.contains("status")) {
                        msg = jsonObject.getString("status");
                    }
                    if (Json.contains("price")) {
                        couponPrice = jsonObject.getString("price");
                        PrefernceSettings.setCouponDiscount(couponPrice);
                    }
                    if (Json.contains("message")) {
                        couponMessage = jsonObject.getString("message");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                return null;

            }

            @Override
            protected void onPostExecute(String result) {
                MyProgressDialog.close(getActivity());

                if (msg.trim().equals("Success")) {
                    dialog.dismiss();
                    // TotalAmount reads the coupon from the still-present input, so saving the
                    // code afterwards does not change the request.
                    TotalAmount();
                    PrefernceSettings.setCouponCode(coupons.getText().toString());
                } else {
                    GoogleAnalyticsApp.ShowToast(couponMessage);
                }

            }

        }

    }


    /**
     * Fetches the server's checkout status and version, then either dispatches to the chosen
     * payment path or shows a blocking message.
     */
    class Versioncheck extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MyProgressDialog.show(getActivity());

        }

        @Override
        protected String doInBackground(String... params) {
            String Json = BaseActivity.getJson(new ArrayList<NameValuePair>(), getActivity(), Constant.VersionCheck());
            Log.v("nochange", Json);

            try {
                JSONObject jsonObject = new JSONObject(Json);
                // Fields a to d are read only when the raw reply contains the letter "a"; a
                // getString failure leaves the later fields at their previous values.
                if (Json.contains("a")) {
                    msg = jsonObject.getString("a");
                    versioncode = jsonObject.getString("b");
                    msgnew = jsonObject.getString("c");
                    someissues = jsonObject.getString("d");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            MyProgressDialog.close(getActivity());

            // Ordering proceeds only when field a is "True" and the app version string contains
            // field b as a substring.
            if (msg.trim().equals("True")) {
                if (SplashScreen.version.contains(versioncode)) {
                    // The payment label text chooses COD, PayU or EBS; a label matching none of
                    // these does nothing.
                    if (payment.getText().toString().contains("CASH/CARD ON DELIVERY(COD)")) {
                        COD();

                    } else if (payment.getText().toString().contains("CREDIT CARD / NET BANKING / DEBIT CARD")) {
                        if (Network.isConnectionFast(getActivity())) {
                            navigateToBaseActivity();
                        } else {
                            GoogleAnalyticsApp.ShowToast("Please check your internet connection");
                        }

                    } else if (payment.getText().toString().contains("EBS ONLINE PAYMENT")) {
                        if (Network.isConnectionFast(getActivity())) {
                            Ebs();
                        } else {
                            GoogleAnalyticsApp.ShowToast("Please check your internet connection");
                        }
                    }

                } else {

                    // Version mismatch: a non-cancelable dialog shows field c and its single
                    // button opens the store page.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    View convertView = (View) inflater.inflate(R.layout.boxlayout, null);
                    builder.setView(convertView);
                    builder.setCancelable(false);
                    builder.setTitle("Message..");
                    TextView tv_alerttxt = convertView.findViewById(R.id.tv_alerttxt);
                    tv_alerttxt.setText(msgnew);
                    builder.setPositiveButton("Update now", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(_d_url));
                            startActivity(intent);

                        }
                    });
                    builder.show();

                }

            } else {
                // Any other status shows field d in a dialog with no buttons that cannot be
                // cancelled.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View convertView = (View) inflater.inflate(R.layout.boxlayouts, null);
                builder.setView(convertView);
                builder.setCancelable(false);

                TextView tv_alerttxt = convertView.findViewById(R.id.tv_alerttxt);
                tv_alerttxt.setText(someissues);
                builder.show();

            }

        }

    }


    /**
     * Implemented in native-lib; the returned string is inserted after Constant.BaseUrln in the
     * PayU order URL.
     */
    public native String paymenturl();

    /**
     * Implemented in native-lib; the returned string is inserted after Constant.BaseUrln in the
     * cash-on-delivery order URL.
     */
    public native String Codurl();

}
