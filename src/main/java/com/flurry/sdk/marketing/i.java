/*
 * Initializes the marketing messaging core at most once until destroy clears the static flag d: it
 * records the module version, stores the FCM check result and any existing registration token,
 * starts background work with the context, and passes ADM settings.
 */
package com.flurry.sdk.marketing;

import android.content.Context;
import android.os.AsyncTask;

import com.flurry.sdk.db;
import com.flurry.sdk.df;
import com.flurry.sdk.em;

public abstract class i implements df {
  private static final String a = "com.flurry.sdk.marketing.i";
  private static boolean d;

  static boolean b;
  private static boolean c;

  @Override
  public synchronized void init(Context context) {
    if (context == null) {
      db.b(a, "context can not be null");
      return;
    }

    if (d) {
      db.e(a, "Ignore redundant Flurry initialization");
      return;
    }

    em.a("marketingCore", "11.4.0");

    // FCM
    db.a(4, a, "Init FCM");
    b = k.a().a(context);
    k.a().a(b);

    // The token is only looked up when the FCM check returned true, and a null token is skipped.
    if (b) {
      String registrationToken = m.b();
      if (registrationToken != null) {
        k.a().a(registrationToken);
      }
    }

    AsyncTask.execute(new Runnable() {
      @Override
      public void run() {
        m.f(context);
      }
    });

    // ADM

    db.a(4, a, "Init ADM");
    k.a().b(c);
    k.a().c(l.a(context));

    // The flag is set only after all setup, so a call that returns early on a null context leaves
    // later calls free to initialize.
    d = true;

  }

  @Override
  public synchronized void destroy() {
    d = false;
  }
}
