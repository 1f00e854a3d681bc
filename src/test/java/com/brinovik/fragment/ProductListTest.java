/*
 * Exercises the product lists: the category, drawer and filter lists, their paging as the grid is
 * scrolled, and the Refine pop-up, whose price bar and fabric and occasion spinners narrow the
 * results. Paging is checked two ways: by the items the grid's adapter holds, through their nids,
 * and by the page requests the test server wrote to its log after a recorded offset. kurtas,
 * refine, price and nids do the navigation and reading the tests share. online swaps Robolectric's
 * active network, so a screen can be opened offline and then used online.
 */
package com.brinovik.fragment;

import static com.brinovik.User.assertShows;
import static com.brinovik.User.drawerClosed;
import static com.brinovik.User.openDrawer;
import static com.brinovik.User.shown;
import static com.brinovik.User.pick;
import static com.brinovik.User.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brinovik.AppTestRunner;
import com.brinovik.Host;
import com.brinovik.R;
import com.brinovik.User;
import com.brinovik.Util.ItemDetails;
import com.brinovik.activity.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Product lists: pages on scroll, the filter pop-up and its result, a tap to the product. */
@RunWith(AppTestRunner.class)
public class ProductListTest {
    @Test
    public void filterSendsTheChosenRangeFabricAndOccasion() throws Exception {
        MainActivity main = (MainActivity) Host.launch();
        kurtas(main);
        // The kurtas list holds four items, all on one page.
        assertEquals(Arrays.asList("1", "2", "3", "22"), nids(shown(main).getView().findViewById(R.id.gridView1)));

        View list = refine(main, "Office");
        // For this list the bar's two labels start at 1199 and 2499.
        assertEquals(Arrays.asList("1199", "2499"), price(list));
        // lind applies the filter; with Office and Cotton only nid 3 is left, and FilterDetails
        // shows it.
        list.findViewById(R.id.lind).performClick();
        assertShows(main, FilterDetails.class, "Rose Chikan Kurta");
        GridView found = shown(main).getView().findViewById(R.id.gridView2);
        assertEquals(Arrays.asList("3"), nids(found));
        found.performItemClick(found.getChildAt(0), 0, 0);
        assertShows(main, ProductDetails.class, "Rose Chikan Kurta");

        // Again, with the price bar's top thumb dragged to the middle: Rs 1899 is out of range, nothing is left.
        main.onBackPressed();
        // Two backs: out of the product, then out of the filter result, back to the kurtas list.
        main.onBackPressed();
        list = refine(main, "Office");
        View bar = list.findViewById(R.id.myseekbar);
        // Down and up share one time stamp: the down at the right edge grabs the top thumb, and
        // the up at half the width drops it there; y = 1 keeps both touches inside the bar.
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 1, 0));
        // Half way between 1199 and 2499 is 1199 + 1300 / 2 = 1849, so the top bound becomes 1849
        // and the 1899 kurta falls out of range.
        assertEquals(Arrays.asList("1199", "1849"), price(list));
        list.findViewById(R.id.lind).performClick();
        assertShows(main, ProductGried.class, "Kurtas");
        // With no match, the list stays on screen and a toast says so; its text ends in two
        // spaces.
        assertEquals("No record found  ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listLoadsEveryPageOnceOnScroll() throws Exception {
        MainActivity main = (MainActivity) Host.launch();
        // The log's current length marks where this test's requests begin; pagesAsked reads only
        // past it.
        long log = new File(LOG).length();
        ((GridView) shown(main).getView().findViewById(R.id.gridViewcategorieslist)).getChildAt(0)
                .findViewById(R.id.main_btn).performClick();
        assertShows(main, MainproductGried.class, "Women");
        GridView grid = shown(main).getView().findViewById(R.id.gridView1);
        // The first page holds 10 items.
        assertEquals(10, grid.getCount());
        // Each jump to the last item can trigger a load of the next page; four rounds are more
        // than the two pages the list has, so a repeated or out-of-range request would show up in
        // the log.
        for (int i = 0; i < 4; i++) {
            grid.setSelection(grid.getCount() - 1);
            Host.idle();
        }
        // Two pages, 12 items, each nid once, in order.
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "22", "23", "24"), nids(grid));
        assertEquals(Arrays.asList("1", "2"), pagesAsked(log, "shopnowmain/1"));
    }

    @Test
    public void listsAskForNoPagePastTheLast() throws Exception {
        MainActivity main = (MainActivity) Host.launch();
        long log = new File(LOG).length();
        // The drawer row whose list is requested from webss-newarrivals.
        User.drawer(main, R.id.lin3);
        GridView grid = shown(main).getView().findViewById(R.id.gridView2);
        for (int i = 0; i < 3; i++) {
            grid.setSelection(grid.getCount() - 1);
            Host.idle();
        }
        // 12 items; three scrolls ask for page 2 once and never for page 3.
        assertEquals(12, grid.getCount());
        assertEquals(Arrays.asList("1", "2"), pagesAsked(log, "webss-newarrivals"));
        // Four kurtas: one page.
        kurtas(main);
        // Four items fit on one page, so only page 1 is requested.
        assertEquals(Arrays.asList("1"), pagesAsked(log, "shopnowss/111"));
    }

    @Test
    public void homeCategoryRefinesByFabricAndOccasion() throws Exception {
        MainActivity main = (MainActivity) Host.launch();
        ((GridView) shown(main).getView().findViewById(R.id.gridViewcategorieslist)).getChildAt(0)
                .findViewById(R.id.main_btn).performClick();
        assertShows(main, MainproductGried.class, "Women");
        assertTrue(shown(main).getView().findViewById(R.id.btn_cardasa).isShown());
        View list = refine(main, "Office");
        // For Women the bounds are 799 and 12999, wider than for kurtas.
        assertEquals(Arrays.asList("799", "12999"), price(list));
        list.findViewById(R.id.lind).performClick();
        assertShows(main, FilterDetails.class, "Rose Chikan Kurta");
        // Here both nid 3 and nid 5 match.
        assertEquals(Arrays.asList("3", "5"), nids(shown(main).getView().findViewById(R.id.gridView2)));
    }

    @Test
    public void refineOpensBeforeAnyPageHasArrived() throws Exception {
        MainActivity main = (MainActivity) Host.launch();
        // As in a fresh start: no list read yet, the price bounds hold their first values.
        NewArrivalsfrg.s_min1 = Sales_frg.s_min1 = "0";
        NewArrivalsfrg.s_max1 = Sales_frg.s_max1 = "10";
        // Opened offline, then Refine tapped once back online.
        online(false);
        // Opened offline, no page reply arrives to set the bounds.
        User.drawer(main, R.id.lin3);
        online(true);
        View list = shown(main).getView();
        User.tap(list, R.id.btn_cardasa);
        // The pop-up opens and shows the untouched bounds.
        assertEquals(Arrays.asList("0", "10"), price(list));
        online(false);
        // The same for Sales_frg, put in directly, since nothing here navigates to it.
        main.switchFragmentAllowingStateLoss(new Sales_frg());
        list = shown(main).getView();
        online(true);
        User.tap(list, R.id.btn_cardasa);
        assertEquals(Arrays.asList("0", "10"), price(list));
    }

    /**
     * Relative to the working directory; the test server appends each request it serves.
     */
    private static final String LOG = "target/server.log";

    /** The pages of a list asked of the stub server since its log had the given length. */
    /** Women, Ethnic Wear, Kurtas from the drawer: the kurtas' list. */
    private static void kurtas(MainActivity main) throws Exception {
        // Three menu levels lead to the kurtas list; the shown fragment is checked only after
        // drawerClosed.
        openDrawer(main);
        tapMenu(main, "Women");
        tapMenu(main, "Ethnic Wear");
        tapMenu(main, "Kurtas");
        drawerClosed();
        assertShows(main, ProductGried.class, "Kurtas");
    }

    private static List<String> pagesAsked(long from, String list) throws Exception {
        byte[] log = Files.readAllBytes(new File(LOG).toPath());
        // Only bytes past the offset are decoded, and the quoted list path must be followed by
        // ?current_page=N; a request for "shopnowmain/1?current_page=2" adds "2". Pages come out
        // in request order.
        Matcher m = Pattern.compile(Pattern.quote(list) + "\\?current_page=(\\d+)")
                .matcher(new String(log, (int) from, log.length - (int) from, "UTF-8"));
        List<String> pages = new ArrayList<>();
        while (m.find()) pages.add(m.group(1));
        return pages;
    }

    private static void online(boolean on) {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // On: a connected Wi-Fi NetworkInfo. Off: a null active network, which is what the app
        // sees with no connection.
        shadowOf(connectivity).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Opens the filter pop-up and picks the occasion ("Looking for"); returns the list's view. */
    private static View refine(MainActivity main, String occasion) throws Exception {
        View list = shown(main).getView();
        User.tap(list, R.id.btn_cardasa);
        // pick selects the spinner entry whose label matches the occasion.
        pick(list, R.id.spinner1, occasion);
        // The first fabric is chosen, under its own label.
        assertEquals(Arrays.asList("Fabric", "Cotton"), Host.texts((View) list.findViewById(R.id.spinner2).getParent()));
        return list;
    }

    private static List<String> price(View list) {
        // textView1 and textView2 hold the lower and upper price labels.
        return Arrays.asList(((TextView) list.findViewById(R.id.textView1)).getText().toString(),
                ((TextView) list.findViewById(R.id.textView2)).getText().toString());
    }

    private static List<String> nids(GridView grid) {
        List<String> nids = new ArrayList<>();
        // Concatenating with "" turns each nid into a string whatever its type.
        for (int i = 0; i < grid.getCount(); i++) nids.add("" + ((ItemDetails) grid.getItemAtPosition(i)).getNid());
        return nids;
    }
}
