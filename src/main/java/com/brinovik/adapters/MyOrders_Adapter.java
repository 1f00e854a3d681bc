/*
 * Shows one summary row for each order map. The creation date, order id, status and product count
 * are copied as text, and the total is parsed and rewritten with two decimals. Like the details
 * adapter, it keeps the caller's list, indexes it by position and inflates the row layout only
 * when no recycled view is passed in.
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class MyOrders_Adapter extends ArrayAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

	public MyOrders_Adapter(Context context, int textviewid,
			ArrayList<HashMap<String, String>> data) {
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
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int i, View view, @NonNull ViewGroup parent) {

		// A new holder is made on each call, so the views are looked up again even on recycled
		// rows.
		ViewHolder holder = new ViewHolder();

		if (view == null) {

			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = infalInflater.inflate(R.layout.myorders, null,
					false);

		}

		HashMap<String, String> myorders = data.get(i);

		holder.txt_date = (TextView) view.findViewById(R.id.date);
		holder.txt_order = (TextView) view.findViewById(R.id.order);
		holder.txt_status = (TextView) view.findViewById(R.id.status);
		holder.txt_product = (TextView) view.findViewById(R.id.product);
		holder.txt_total = (TextView) view.findViewById(R.id.total);

		holder.txt_date.setText(myorders.get("uc_orders_created"));
		holder.txt_order.setText(myorders.get("order_id"));
		holder.txt_status.setText(myorders.get("uc_orders_order_status"));
		holder.txt_product.setText(myorders.get("uc_orders_product_count"));

		// parseDouble throws NumberFormatException on a non-numeric total and NullPointerException
		// when the key is absent, and either ends getView.
		double total=Double.parseDouble(myorders.get("uc_orders_order_total"));
		// new BigDecimal(double) keeps the exact binary value, which %.2f then rounds: "1500"
		// shows as 1500.00 and "99.999" as 100.00.
		BigDecimal bigDecimal=new BigDecimal(total);
		// Locale.US keeps a dot as the decimal separator whatever the device locale is.
		holder.txt_total.setText(String.format(Locale.US,"%.2f",bigDecimal));
		return view;
	}

	static class ViewHolder {
		TextView txt_date, txt_order, txt_status, txt_product, txt_total;

	}
}
