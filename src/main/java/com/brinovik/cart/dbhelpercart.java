package com.brinovik.cart;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local cart, one row per add. selectRecords columns, in order: 0 _id, 1 nid, 2 title, 3 thumb,
 * 4 qty, 5 price (text such as "12.50"), 6 size (size id), 7 max (stock when added).
 */
public class dbhelpercart extends SQLiteOpenHelper {
	private static final String TABLE = "cart";
	private static final String[] COLUMNS = { "_id", "nid", "title", "thumb", "qty", "price", "size", "max" };

	public dbhelpercart(Context context) {
		super(context, "cart.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, nid INTEGER, title TEXT,"
				+ " thumb TEXT, qty INTEGER, price TEXT, size TEXT, max TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	public void inserRecord(long nid, String title, String thumb, int qty, String price, String size, String max) {
		ContentValues values = new ContentValues();
		values.put("nid", nid);
		values.put("title", title);
		values.put("thumb", thumb);
		values.put("qty", qty);
		values.put("price", price);
		values.put("size", size);
		values.put("max", max);
		getWritableDatabase().insert(TABLE, null, values);
	}

	public void deleteRecord() {
		getWritableDatabase().delete(TABLE, null, null);
	}

	// Number of rows, the figure the cart badge shows.
	public int countRecord() {
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
	}

	// Quantity of the product already in the cart, over all its rows and sizes.
	public int countRecordbynid(long nid) {
		return (int) sum("SELECT SUM(qty) FROM " + TABLE + " WHERE nid = ?", String.valueOf(nid));
	}

	public Cursor selectRecords() {
		return getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "_id");
	}

	// Sum of price times qty, rounded to paise.
	public double gettotalprice() {
		return sum("SELECT ROUND(SUM(price * qty), 2) FROM " + TABLE);
	}

	private double sum(String sql, String... args) {
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		try {
			return c.moveToFirst() ? c.getDouble(0) : 0;
		} finally {
			c.close();
		}
	}
}
