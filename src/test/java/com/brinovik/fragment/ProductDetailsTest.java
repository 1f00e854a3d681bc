/*
 * Drives the product details screen: each test launches the app through Host, opens a product from
 * the home screen with the User helpers, then checks its texts, spinners, dialogs and toasts. The
 * expected values follow the data the test server returns. Home position 2 carries per-size stock
 * and three pictures, and new-arrivals position 2 is a fabric sold by the metre. The small helpers
 * turn a spinner's entries or a dot row's visibility into lists, so whole sequences are compared
 * at once. The metre test reads the cart table directly through MainActivity's database helper.
 */
package com.brinovik.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinovik.AppTestRunner;
import com.brinovik.Host;
import com.brinovik.R;
import com.brinovik.User;
import com.brinovik.activity.MainActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** ProductDetails opened from the home screen: what it shows, its dialogs, pickers and pincode check. */
@RunWith(AppTestRunner.class)
public class ProductDetailsTest {
    @Test
    public void detailsShowTheProductItsPicturesSizesAndDialogs() throws Exception {
        Activity main = Host.launch();
        View screen = User.product(main, 2).getView(); // Oxford Office Shirt: S4 M6 L6 XL4 XXL2, 3 pictures
        List<String> texts = Host.texts(screen);
        // containsAll ignores order and extra strings, and texts.toString() as the message shows
        // everything that was found when the check fails.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Oxford Office Shirt", "1399.00", "1699.00",
                "Item code : CH-0014")));
        TextView cost = screen.findViewById(R.id.txt_costrs);
        // The cost price is struck through: the AND with STRIKE_THRU_TEXT_FLAG is non-zero only
        // when that paint bit is set.
        assertTrue((cost.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // Quantities follow the selected size's stock. S, the first size, has 4, so the list runs
        // 1 to 4; after XXL, which has 2, is picked, the list holds only 1 and 2.
        assertEquals(Arrays.asList("S", "M", "L", "XL", "XXL"), entries(screen.findViewById(R.id.spinner)));
        assertEquals(Arrays.asList("1", "2", "3", "4"), entries(screen.findViewById(R.id.spinners)));
        User.pick(screen, R.id.spinner, "XXL");
        assertEquals(Arrays.asList("1", "2"), entries(screen.findViewById(R.id.spinners)));

        User.tap(screen, R.id.imageviewnew);
        // Tapping the main picture opens a viewer dialog, which is read back as the latest dialog
        // shown.
        Dialog viewer = ShadowDialog.getLatestDialog();
        ViewPager pages = viewer.findViewById(R.id.view_pager);
        LinearLayout dots = viewer.findViewById(R.id.ll);
        assertEquals(3, pages.getAdapter().getCount());
        // The dot row has five dots, but only as many as there are pictures, here three, are
        // visible; the disabled dot marks the current page, so dot 0 starts disabled.
        assertEquals(Arrays.asList(true, true, true, false, false), shownDots(dots));
        assertFalse(dots.getChildAt(0).isEnabled());
        // Changing the page moves the mark: dot 0 is enabled again and dot 2 becomes the disabled
        // one.
        pages.setCurrentItem(2);
        assertTrue(dots.getChildAt(0).isEnabled());
        assertFalse(dots.getChildAt(2).isEnabled());
        viewer.findViewById(R.id.gobtnnsssdd).performClick();
        assertFalse(viewer.isShowing());

        // Each info row opens its own dialog, and dialogTitle returns that dialog's heading; the
        // size chart dialog opens last, so it is the latest one when its web view is checked.
        assertEquals("DESCRIPTION", dialogTitle(screen, R.id.lay));
        assertEquals("CARE", dialogTitle(screen, R.id.lay1));
        assertEquals("SIZE CHART", dialogTitle(screen, R.id.lay2));
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.webViewsizechart).getVisibility());

        ((EditText) screen.findViewById(R.id.edit_pincode)).setText("110001");
        // The result of the pincode check comes back only as a toast.
        User.tap(screen, R.id._gopincode);
        assertEquals("Service Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pincodeCheckNeedsAPincodeAndTellsWhereCodIsNotAvailable() throws Exception {
        View screen = User.product(Host.launch(), 0).getView();
        // With the pincode field empty, the check stops at the "Incorrect or is Empty" toast.
        User.tap(screen, R.id._gopincode);
        assertEquals("Either Pincode is Incorrect or is Empty", ShadowToast.getTextOfLatestToast());
        EditText pincode = screen.findViewById(R.id.edit_pincode);
        // For this pincode the reply says there is no COD, and the field is cleared afterwards, as
        // the last assertion checks.
        pincode.setText("744101");
        User.tap(screen, R.id._gopincode);
        assertEquals("COD not available here", ShadowToast.getTextOfLatestToast());
        assertEquals("", pincode.getText().toString());
    }

    @Test
    public void metreGoodsAreSoldByTheMetreFromWhatIsLeft() throws Exception {
        View screen = newArrival(Host.launch(), 2).getView(); // Cotton Ikat Fabric: 25 metres, no cost price
        // With no cost price, the struck-through price is hidden rather than shown blank.
        assertEquals(View.GONE, screen.findViewById(R.id.txt_costrs).getVisibility());
        assertEquals(Arrays.asList("Meter"), entries(screen.findViewById(R.id.spinner)));
        List<String> metres = entries(screen.findViewById(R.id.spinners));
        // Ten entries ending at "10 Mtr" while 25 metres are in stock, so here the list stops well
        // below the stock.
        assertEquals(10, metres.size());
        assertEquals("10 Mtr", metres.get(9));
        User.pick(screen, R.id.spinners, "3 Mtr");
        User.tap(screen, R.id.addtocart);
        assertEquals("Added to Cart", ShadowToast.getTextOfLatestToast());
        // selectRecords returns an open cursor over the cart; its first row must be the item just
        // added.
        Cursor row = MainActivity.dbHelpercart.selectRecords();
        assertTrue(row.moveToFirst());
        // Columns 1, 4, 6 and 7 are expected to hold 17, the 3 metres picked, -1 and the 25 metres
        // left.
        assertEquals(Arrays.asList("17", "3", "-1", "25"), Arrays.asList(row.getString(1), row.getString(4), row.getString(6),
                row.getString(7)));
        // The cursor is handed over open, so it is closed here.
        row.close();
    }

    /** Taps the product at a position of the home screen's new arrivals strip. */
    private static ProductDetails newArrival(Activity main, int position) throws Exception {
        // Host.idle lets the click's request and the fragment switch finish before the shown
        // fragment is read and cast.
        User.row(main, R.id.listview, position).performClick();
        Host.idle();
        return (ProductDetails) User.shown(main);
    }

    private static List<String> entries(Spinner spinner) {
        // Reads every adapter item rather than the drawn views, so entries that are not on screen
        // count too; each item's toString is its label.
        String[] all = new String[spinner.getCount()];
        for (int i = 0; i < all.length; i++) all[i] = spinner.getItemAtPosition(i).toString();
        return Arrays.asList(all);
    }

    private static List<Boolean> shownDots(LinearLayout dots) {
        Boolean[] shown = new Boolean[dots.getChildCount()];
        // true only for VISIBLE; GONE and INVISIBLE dots both count as not shown.
        for (int i = 0; i < shown.length; i++) shown[i] = dots.getChildAt(i).getVisibility() == View.VISIBLE;
        return Arrays.asList(shown);
    }

    private static String dialogTitle(View screen, int row) throws Exception {
        User.tap(screen, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must be showing before its detail_name text is taken as its title.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.detail_name)).getText().toString();
    }
}
