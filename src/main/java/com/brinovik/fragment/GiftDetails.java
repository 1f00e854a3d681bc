/*
 * Shows the voucher passed in the arguments and, when add is tapped, checks the e-mail and then
 * the message. A valid entry becomes one local cart row with qty 1, size "-1" and max "1", after
 * which the badge is updated and both inputs are cleared. For a logged-in user on a fast
 * connection, GiftCart then sends the same add to the server cart with the message and mail
 * URL-encoded; a guest gets only a toast. mItems is read in onCreate, which runs before
 * onCreateView uses it.
 */
package com.brinovik.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinovik.R;
import com.brinovik.Util.Constant;
import com.brinovik.Util.ItemDetails;
import com.brinovik.Util.MyProgressDialog;
import com.brinovik.Util.Network;
import com.brinovik.Util.PrefernceSettings;
import com.brinovik.activity.BaseActivity;
import com.brinovik.activity.GoogleAnalyticsApp;
import com.brinovik.activity.MainActivity;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * One gift voucher: takes the recipient's e-mail and a message and puts the voucher in the cart as
 * a row titled "title|message|mail" (read by CartItemAdapterconfirm, ConfirmationFgr and Pymntfrm);
 * for a logged-in user the server cart gets the message and mail too.
 */
public class GiftDetails extends Fragment {

	/**
	 * The caller must put the ItemDetails under this key.
	 */
	public static final String ARG_DETIALS_ID = "gift_details";
	ItemDetails mItems;
	EditText edt_mail, edt_message;
	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainActivity.screenLevel = 2;
		// The fragment must be created with arguments that hold an ItemDetails under
		// ARG_DETIALS_ID.
		mItems = (ItemDetails) getArguments().getSerializable(ARG_DETIALS_ID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.giftdetails, container, false);
		MainActivity.actionBar.show();
		context = getActivity();
		MainActivity.hideserchbar();
		((TextView) rootView.findViewById(R.id.txt_gifttitle)).setText(mItems.getTitle());
		((TextView) rootView.findViewById(R.id.txt_giftprice)).setText("Rs " + mItems.getPrice());
		// Giftfragment leaves the image unset when the server gives none.
		if (mItems.getThumb_Images() != null) {
			Picasso.with(context).load(mItems.getThumb_Images().replace(" ", "%20"))
					.placeholder(R.drawable.dummyfirst).into((ImageView) rootView.findViewById(R.id.img_gift));
		}
		edt_mail = (EditText) rootView.findViewById(R.id.edt_giftmail);
		edt_message = (EditText) rootView.findViewById(R.id.edt_giftmessage);

		rootView.findViewById(R.id.txt_giftadd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(MainActivity.animation);
				// The mail is trimmed, so spaces around it still pass the pattern.
				String mail = edt_mail.getText().toString().trim();
				// "|" splits the cart title and "," the order's lists, so neither may be in the message.
				String message = edt_message.getText().toString().replace("|", " ").replace(",", " ").trim();
				// The e-mail is checked before the message. A message of only "|," becomes two
				// spaces after replacement and is empty once trimmed, so it is rejected.
				if (!Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
					GoogleAnalyticsApp.ShowToast("Please enter a valid email");
				} else if (message.isEmpty()) {
					GoogleAnalyticsApp.ShowToast("Please enter a message");
				} else {
					// A voucher has no size: "-1", as metre goods carry; one voucher per row.
					MainActivity.dbHelpercart.inserRecord(mItems.getNid(), mItems.getTitle() + "|" + message + "|" + mail,
							mItems.getThumb_Images() == null ? "null" : mItems.getThumb_Images(), 1,
							mItems.getPrice(), "-1", "1");
					// Each voucher is a row of its own, so every add raises the badge by one.
					MainActivity.txt_cartcount.setText("" + MainActivity.dbHelpercart.countRecord());
					// The inputs are cleared only after the row is stored; a failed check keeps
					// what was typed.
					edt_mail.setText("");
					edt_message.setText("");
					// The local row is already stored whichever branch runs next.
					if (PrefernceSettings.getUserId().isEmpty()) {
						GoogleAnalyticsApp.ShowToast("Added to Cart");
					} else if (Network.isConnectionFast(context)) {
						new GiftCart(message, mail).execute();
					} else {
						GoogleAnalyticsApp.ShowToast("Please check your internet connection");
					}
				}
			}
		});
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalyticsApp.getInstance().Flurrytrack("Gift Details Screen");
	}

	// ProductDetails' server add, with the voucher's message and mail.
	class GiftCart extends AsyncTask<String, Void, String> {
		/**
		 * msg keeps "Added to Cart" when the request or its parsing fails.
		 */
		String message, mail, msg = "Added to Cart";

		GiftCart(String message, String mail) {
			this.message = message;
			this.mail = mail;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			MyProgressDialog.show(context);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// qty=1 and size_name=-1 match the local row. URLEncoder turns "Hi there" into
				// "Hi+there".
				String url = Constant.Cart() + PrefernceSettings.getUserId() + "&pid=" + mItems.getNid()
						+ "&qty=1&size_name=-1&action=add&message=" + URLEncoder.encode(message, "UTF-8")
						+ "&mail=" + URLEncoder.encode(mail, "UTF-8");
				String res = BaseActivity.getJsonnew(context, url);
				// A reply without response_message throws, so the default text stays.
				msg = new JSONObject(res).getString("response_message");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			MyProgressDialog.close(context);
			GoogleAnalyticsApp.ShowToast(msg);
		}
	}
}
