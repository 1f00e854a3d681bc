package com.brinovik.fragment;

import static com.brinovik.User.assertShows;
import static com.brinovik.User.drawerClosed;
import static com.brinovik.User.openDrawer;
import static com.brinovik.User.shown;
import static com.brinovik.User.pick;
import static com.brinovik.User.tapMenu;
import static org.junit.Assert.assertEquals;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Product lists: pages on scroll, the filter pop-up and its result, a tap to the product. */
@RunWith(AppTestRunner.class)
public class ProductListTest {
    @Test
    public void filterSendsTheChosenRangeFabricAndOccasion() throws Exception {
        MainActivity main = (MainActivity) Host.launch();
        openDrawer(main);
        tapMenu(main, "Women");
        tapMenu(main, "Ethnic Wear");
        tapMenu(main, "Kurtas");
        drawerClosed();
        assertShows(main, ProductGried.class, "Kurtas");
        assertEquals(Arrays.asList("1", "2", "3", "22"), nids(shown(main).getView().findViewById(R.id.gridView1)));

        View list = refine(main, "Office");
        assertEquals(Arrays.asList("1199", "2499"), price(list));
        list.findViewById(R.id.lind).performClick();
        assertShows(main, FilterDetails.class, "Rose Chikan Kurta");
        GridView found = shown(main).getView().findViewById(R.id.gridView2);
        assertEquals(Arrays.asList("3"), nids(found));
        found.performItemClick(found.getChildAt(0), 0, 0);
        assertShows(main, ProductDetails.class, "Rose Chikan Kurta");

        // Again, with the price bar's top thumb dragged to the middle: Rs 1899 is out of range, nothing is left.
        main.onBackPressed();
        main.onBackPressed();
        list = refine(main, "Office");
        View bar = list.findViewById(R.id.myseekbar);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 1, 0));
        assertEquals(Arrays.asList("1199", "1849"), price(list));
        list.findViewById(R.id.lind).performClick();
        assertShows(main, ProductGried.class, "Kurtas");
        assertEquals("No record found  ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listLoadsEveryPageOnceOnScroll() throws Exception {
        MainActivity main = (MainActivity) Host.launch();
        ((GridView) shown(main).getView().findViewById(R.id.gridViewcategorieslist)).getChildAt(0)
                .findViewById(R.id.main_btn).performClick();
        assertShows(main, MainproductGried.class, "Women");
        GridView grid = shown(main).getView().findViewById(R.id.gridView1);
        assertEquals(10, grid.getCount());
        for (int i = 0; i < 4; i++) {
            grid.setSelection(grid.getCount() - 1);
            Host.idle();
        }
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "22", "23", "24"), nids(grid));
    }

    /** Opens the filter pop-up and picks the occasion ("Looking for"); returns the list's view. */
    private static View refine(MainActivity main, String occasion) throws Exception {
        View list = shown(main).getView();
        User.tap(list, R.id.btn_cardasa);
        pick(list, R.id.spinner1, occasion);
        // The first fabric is chosen, under its own label.
        assertEquals(Arrays.asList("Fabric", "Cotton"), Host.texts((View) list.findViewById(R.id.spinner2).getParent()));
        return list;
    }

    private static List<String> price(View list) {
        return Arrays.asList(((TextView) list.findViewById(R.id.textView1)).getText().toString(),
                ((TextView) list.findViewById(R.id.textView2)).getText().toString());
    }

    private static List<String> nids(GridView grid) {
        List<String> nids = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) nids.add("" + ((ItemDetails) grid.getItemAtPosition(i)).getNid());
        return nids;
    }
}
