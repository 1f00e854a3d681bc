package com.brinovik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brinovik.AppTestRunner;
import com.brinovik.Host;
import com.brinovik.Util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The start: GoogleAnalyticsApp, SplashScreen's version check, MainActivity with the cached home data. */
@RunWith(AppTestRunner.class)
public class LaunchTest {
    @Test
    public void launchOpensHomeWithTheServersData() throws Exception {
        Activity shown = Host.launch();
        assertTrue(shown instanceof MainActivity);
        assertEquals(AppTestRunner.URL + "api/mobile-app-login", Constant.MobileAppLogin());
        assertTrue(Host.texts(shown.getWindow().getDecorView()).contains("Women"));
        assertEquals("M", Constant.getCountryByCode("2"));
    }
}
