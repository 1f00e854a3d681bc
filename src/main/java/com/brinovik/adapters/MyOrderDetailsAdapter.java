/*
 * Fills one order-details row for each map in the list passed to the constructor. Each row reads
 * fixed string keys for the delivery contact, the product count, the order total and two address
 * blocks. The adapter keeps the caller's list itself, and both getCount and getView read it, so
 * edits to that list show once the view redraws. getView inflates the layout only when it gets no
 * recycled view, looks up every TextView again on each call, and copies each map value into its
 * field unformatted.
 */
package com.brinovik.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brinovik.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyOrderDetailsAdapter extends ArrayAdapter {
	private Context context;
	/**
	 * This empty list is replaced in the constructor, so the adapter reads the caller's list and
	 * not a copy.
	 */
	private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

	public MyOrderDetailsAdapter(Context context, int textviewid,
			ArrayList<HashMap<String, String>> data) {
		// The same list goes to ArrayAdapter, so ArrayAdapter's own mutators and this adapter's
		// getCount see the same entries.
		super(context, textviewid, data);
		this.context = context;
		this.data = data;

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows expose no item object; the map for a row is reached only through the caller's list
		// at that position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever rows are inserted or removed
		// before it.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int i, View view, @NonNull ViewGroup parent) {

		// A new holder is built on every call and is not stored on the view, so all the lookups
		// below run on each bind.
		ViewHolder holder = new ViewHolder();

		// Inflating with a null parent drops the root's layout parameters, which is what the
		// InflateParams suppression covers.
		if (view == null) {
			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = infalInflater.inflate(R.layout.myorderdetaisnew, null,
					false);
		}
		// i comes from the list view and stays below getCount, which is data.size().
		HashMap<String, String> myorders = data.get(i);
		holder.firstname = (TextView) view.findViewById(R.id.firstname);
		holder.lastname = (TextView) view.findViewById(R.id.lastname);
		holder.email = (TextView) view.findViewById(R.id.email);
		holder.phone = (TextView) view.findViewById(R.id.phone);

		holder.productcount = (TextView) view.findViewById(R.id.productcount);
		holder.totalamount = (TextView) view.findViewById(R.id.totalamount);

		holder.txt_id = (TextView) view.findViewById(R.id.txt_id);
		holder.txt_firstname = (TextView) view.findViewById(R.id.txt_first);
		holder.txt_lastname = (TextView) view.findViewById(R.id.txt_last);
		holder.txt_address1 = (TextView) view.findViewById(R.id.txt_address1);
		holder.txt_address2 = (TextView) view.findViewById(R.id.txt_address2);
		holder.txt_cityname = (TextView) view.findViewById(R.id.txt_city);
		holder.txt_codeno = (TextView) view.findViewById(R.id.txt_code);

		holder.txt_idd = (TextView) view.findViewById(R.id.txt_idd);
		holder.txt_firstnamee = (TextView) view.findViewById(R.id.txt_firstt);
		holder.txt_lastnamee = (TextView) view.findViewById(R.id.txt_lastt);
		holder.txt_address11 = (TextView) view.findViewById(R.id.txt_address11);
		holder.txt_address22 = (TextView) view.findViewById(R.id.txt_address22);
		holder.txt_citynamee = (TextView) view.findViewById(R.id.txt_cityy);
		holder.txt_codenoo = (TextView) view.findViewById(R.id.txt_codee);

		// A key missing from the map gives null, and setText(null) shows an empty field.
		holder.firstname.setText(myorders.get("delivery_first_name"));

		holder.lastname.setText(myorders.get("delivery_last_name"));
		holder.email.setText(myorders.get("primary_email"));
		holder.phone.setText(myorders.get("delivery_phone"));
		holder.productcount.setText(myorders.get("product_count"));
		holder.totalamount.setText(myorders.get("order_total"));
		holder.txt_id.setText(myorders.get("aid"));
		holder.txt_firstname.setText(myorders.get("first_name"));
		holder.txt_lastname.setText(myorders.get("last_name"));
		holder.txt_address1.setText(myorders.get("street1"));
		holder.txt_address2.setText(myorders.get("street2"));
		holder.txt_cityname.setText(myorders.get("city"));
		holder.txt_codeno.setText(myorders.get("postal_code"));
		// The second address block reads the same keys with a trailing 1, so aid becomes aid1,
		// street1 becomes street11 and street2 becomes street21.
		holder.txt_idd.setText(myorders.get("aid1"));
		holder.txt_firstnamee.setText(myorders.get("first_name1"));
		holder.txt_lastnamee.setText(myorders.get("last_name1"));
		holder.txt_address11.setText(myorders.get("street11"));
		holder.txt_address22.setText(myorders.get("street21"));
		holder.txt_citynamee.setText(myorders.get("city1"));
		holder.txt_codenoo.setText(myorders.get("postal_code1"));
		return view;
	}

	/**
	 * Plain bag of TextView references that lives for a single getView call.
	 */
	static class ViewHolder {
		TextView txtaddressid, txtaddressidd, firstname, lastname, email, phone,
				productcount, totalamount, txt_id, txt_firstname,
				txt_lastname, txt_address1, txt_address2, txt_address3,
				txt_cityname, txt_codeno, txt_idd, txt_firstnamee,
				txt_lastnamee, txt_address11, txt_address22, txt_address33,
				txt_citynamee, txt_codenoo;

	}
}
