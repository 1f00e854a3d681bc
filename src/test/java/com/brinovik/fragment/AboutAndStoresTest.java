/*
 * Robolectric tests that open two drawer entries from a launched main activity and check what each
 * shows. The About us entry must load the server's aboutus page into the WebView. The stores entry
 * must put ten numbered markers, each with the mapmarker icon, on a map at a fixed camera
 * position.
 */
package com.brinovik.fragment;

import static com.brinovik.User.drawer;
import static com.brinovik.User.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.brinovik.AppTestRunner;
import com.brinovik.Host;
import com.brinovik.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The drawer's About us page and the stores map. */
@RunWith(AppTestRunner.class)
public class AboutAndStoresTest {
    @Test
    public void aboutUsShowsTheShopsPage() throws Exception {
        Activity main = Host.launch();
        drawer(main, R.id.lin_aboutus);
        assertTrue(shown(main) instanceof Aboutus);
        // Robolectric's WebView shadow records the last URL it was given; the expected URL is the
        // runner's base URL with api/aboutus appended.
        String url = shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(AppTestRunner.URL + "api/aboutus", url);
        // Fetching the same path from the test server confirms that the page the WebView points at
        // carries the About us text.
        assertTrue(Host.server("api/aboutus").contains("About us"));
    }

    @Test
    public void storesShowTenMarkersAroundTheCentre() throws Exception {
        Activity main = Host.launch();
        drawer(main, R.id.lin_kilolstores);
        assertTrue(shown(main) instanceof BrinovikStores);
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((MapView) main.findViewById(R.id.mapView)).getMapAsync(map::set);
        // getMapAsync hands over the map through a callback, so the reference stays empty until
        // the main looper is idled here.
        shadowOf(Looper.getMainLooper()).idle();
        List<Marker> markers = map.get().getMarkers();
        assertEquals(10, markers.size());
        for (int i = 0; i < 10; i++) {
            assertTrue(markers.get(i).getTitle().startsWith("Store " + (i + 1) + ","));
            assertEquals(R.drawable.mapmarker, markers.get(i).getIconResourceId());
        }
        CameraPosition camera = map.get().getCameraPosition();
        assertEquals(21.0, camera.target.latitude, 0);
        assertEquals(78.0, camera.target.longitude, 0);
        assertEquals(4, camera.zoom, 0);
    }
}
