/*
 * Sends every row of the local cart table to the server as an add request, one GET per row, then
 * starts CartdetailsNO so the local table is rebuilt from the server's cart. It is the middle step
 * of the chain Cartdetails, Cartcheckadd, CartdetailsNO.
 */
package com.brinovik.async;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.brinovik.Util.Constant;
import com.brinovik.Util.PrefernceSettings;
import com.brinovik.activity.BaseActivity;
import com.brinovik.activity.MainActivity;

public class Cartcheckadd extends AsyncTask<String, Void, String> {

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		String ret = "";
		Cursor c =null;
		try {
			String userid = PrefernceSettings.getUserId();
			c = MainActivity.dbHelpercart.selectRecords();
			if (c.moveToFirst()) {
				do {
					// The cursor's columns 1, 4 and 6 supply pid, qty and size_name; only the size
					// is URL-encoded.
					String url = Constant.Cart()+ userid+"&pid="+
							Long.valueOf(c.getLong(1))+ "&qty="+c.getInt(4)+"&size_name="+Uri.encode(c.getString(6))+"&action=add";
					Log.v("Cartcheckadd", url);
					ret = BaseActivity.getJsonnew(MainActivity.context, url);
					Log.v("Cartcheckadd",ret);
					}
				while (c.moveToNext());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			ret = null;
		} finally {
			if (c != null) c.close();
		}
		// ret holds only the last row's response. It stays empty when the table has no rows and is
		// null after any failure.
		return ret;
	}

	@Override
	protected void onPostExecute(String ret) {
			
				Log.v("Cartcheckadd",""+ret);
				new CartdetailsNO().execute();
	}
}
