/*
 * Sets up app-wide services when the process starts: crash reporting, Firebase Analytics, font
 * overrides, the PayU SDK, a private preferences file and Flurry analytics with push messaging,
 * then logs one SELECT_CONTENT event. The instance stores itself in a static field so static
 * helpers such as the toast and preferences accessors can reach the application context; they rely
 * on onCreate having run first. It also offers a recursive wipe of the app's private data
 * directory.
 */
package com.brinovik.activity;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.flurry.android.marketing.FlurryMarketingModule;
import com.flurry.android.marketing.FlurryMarketingOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.brinovik.Notification.MyFlurryMessagingListener;
import com.brinovik.R;
import com.brinovik.Util.FontsOverride;
import com.payu.india.Payu.Payu;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.Map;

public class GoogleAnalyticsApp extends Application
{
	private static GoogleAnalyticsApp instance;
	public static SharedPreferences myPrefs;
	public static int GENERAL_TRACKER = 0;
	private static final String PROPERTY_ID = "UA-00000000-0";
	private static final String NOTIFICATION_CHANNEL_ID = "brinovik";
	public static final String NOTIFICATION_CHANNEL_NAME = "brinovik Shopping";
	public static final String NOTIFICATION_CHANNEL_DESCRIPTION = "BRINOVIK";
	MyFlurryMessagingListener myFlurryMessagingListener;
	private FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * Uses the application context so any screen can call it, but like any toast it must be called
	 * on a thread with a Looper, normally the main thread.
	 */
	public static void ShowToast(String text) {
		Toast toast = Toast.makeText(GoogleAnalyticsApp.getInstance(), text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 100);
		toast.show();
	}

	@Override
	protected void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);
		// MultiDex.install must run here, before onCreate, so classes in secondary dex files can
		// be loaded by everything started during application creation.
		MultiDex.install(this);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Set first so getInstance and ShowToast work for every later step, including callbacks
		// registered below.
		instance = this;
		Fabric.with(this, new Crashlytics());
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		FontsOverride.setDefaultFont(this, "DEFAULT", "AlegreyaRegular.ttf");
		FontsOverride.setDefaultFont(this, "MONOSPACE", "AlegreyaRegular.ttf");
		FontsOverride.setDefaultFont(this, "SERIF", "AlegreyaRegular.ttf");
		FontsOverride.setDefaultFont(this, "SANS_SERIF", "AlegreyaRegular.ttf");
		Payu.setInstance(this);
		myPrefs = this.getSharedPreferences("Reload", Context.MODE_PRIVATE);

		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_ID, "1st");
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, "brinovik");
		params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");

		initializeFlurry();

		  mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
	}

	public synchronized static GoogleAnalyticsApp getInstance()
	{
		return instance;
	}
	public synchronized static SharedPreferences myPrefs()
	{
		return myPrefs;
	}

	public void FlurrylogEvent(final String eventId, Map<String, String> eventParams)
    {

        FlurryAgent.logEvent(eventId, eventParams);
    }


    public void Flurrytrack(final String eventName)
    {

        FlurryAgent.logEvent(eventName);
    }

	/**
	 * Initializes the Flurry Agent
	 */
	private void initializeFlurry()
	{

		int notificationIcon = getNotificationIcon();

		// May be null when Firebase has not yet generated a token; it is handed to Flurry as is.
		String pushToken = FirebaseInstanceId.getInstance().getToken();

		myFlurryMessagingListener = new MyFlurryMessagingListener(this);

		FlurryMarketingOptions flurryMarketingOptions = null;

		// Notification channels exist only from Android 8.0 (API 26); there the channel is created
		// once, since getNotificationChannel returns null only while it does not exist, and its id
		// becomes Flurry's default. Older versions skip channel setup.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationChannel channel = nm.getNotificationChannel(NOTIFICATION_CHANNEL_ID);

			if (channel == null)
			{
				channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
				channel.setDescription(NOTIFICATION_CHANNEL_DESCRIPTION);
				channel.enableLights(true);
				channel.enableVibration(true);
				channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
				nm.createNotificationChannel(channel);
			}

			flurryMarketingOptions =
					new FlurryMarketingOptions.Builder()
							.setupMessagingWithManualIntegration(pushToken)
							.withDefaultNotificationChannelId(NOTIFICATION_CHANNEL_ID)
							.setupMessagingWithAutoIntegration()
							.withDefaultNotificationIconResourceId(notificationIcon)
							.withDefaultNotificationIconAccentColor(getResources().getColor(R.color.brinovik))
							.withFlurryMessagingListener(myFlurryMessagingListener)
							.build();
		}
		else
		{
			flurryMarketingOptions =
					new FlurryMarketingOptions.Builder()
							.setupMessagingWithManualIntegration(pushToken)
							.setupMessagingWithAutoIntegration()
							.withDefaultNotificationIconResourceId(notificationIcon)
							.withDefaultNotificationIconAccentColor(getResources().getColor(R.color.brinovik))
							.withFlurryMessagingListener(myFlurryMessagingListener)
							.build();
		}

		FlurryMarketingModule flurryMarketingModule = new FlurryMarketingModule(flurryMarketingOptions);

		// Background sessions are excluded from metrics, and returning within 10,000 ms of leaving
		// the app continues the previous Flurry session rather than starting a new one.
		new FlurryAgent.Builder()
				.withModule(flurryMarketingModule)
				.withIncludeBackgroundSessionsInMetrics(false)
				.withLogEnabled(true)
				.withCaptureUncaughtExceptions(true)
				.withContinueSessionMillis(10000)
				.withLogLevel(Log.VERBOSE)
				.build(this, "YOUR_FLURRY_API_KEY");
	}
	/**
	 * Returns the resource used as the notification icon.
	 */
	private int getNotificationIcon()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
		}
		return R.drawable.mapmarker;
	}

	/**
	 * Deletes every entry in the app's data directory, located as the parent of the cache
	 * directory, except the entry named lib; the cache directory itself is among those removed.
	 */
	public void clearApplicationData()
	{
		File cache = getCacheDir();
		File appDir = new File(cache.getParent());
		if (appDir.exists())
		{
			String[] children = appDir.list();
			for (String s : children)
			{
				if (!s.equals("lib"))
				{
					deleteDir(new File(appDir, s));
					Log.i("TAG", "File /data/data/APP_PACKAGE/" + s + " DELETED");
				}
			}
		}
	}

	/**
	 * Deletes depth-first because File.delete fails on a non-empty directory; it returns false at
	 * the first child that cannot be deleted, leaving the remaining siblings in place. A plain
	 * file skips the loop and is deleted directly, and null yields false.
	 */
	public static boolean deleteDir(File dir)
	{
		if (dir != null && dir.isDirectory())
		{
			String[] children = dir.list();
			for (String aChildren : children)
			{
				boolean success = deleteDir(new File(dir, aChildren));
				if (!success)
				{
					return false;
				}
			}
		}
		return dir != null && dir.delete();
	}

}
