package com.brinovik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.brinovik.R;

/**
 * Shown on a cleared task once an order is placed; it thanks the user and leads back to a fresh
 * MainActivity, by its button or by Back.
 */
public class Thanks extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thanks);
		findViewById(R.id.txt_continue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				home();
			}
		});
	}

	@Override
	public void onBackPressed() {
		home();
	}

	private void home() {
		Intent i = new Intent(Thanks.this, MainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalyticsApp.getInstance().Flurrytrack("Thanks Screen");
	}
}
