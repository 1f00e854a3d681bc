package com.brinovik.fragment;

import static com.brinovik.User.assertShows;
import static com.brinovik.User.shown;
import static com.brinovik.User.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.brinovik.AppTestRunner;
import com.brinovik.Host;
import com.brinovik.R;
import com.brinovik.User;
import com.brinovik.Util.ItemDetails;
import com.brinovik.activity.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Home: the slider and its dots, the category grid, new arrivals, best sellers and their "view all". */
@RunWith(AppTestRunner.class)
public class HomeTest {
    @Test
    public void homeSlidesAndOpensWhatIsTapped() throws Exception {
        MainActivity main = (MainActivity) Host.launch();
        View home = shown(main).getView();
        ViewPager slider = home.findViewById(R.id.viewpager);
        LinearLayout dots = home.findViewById(R.id.ll);
        assertEquals(3, slider.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // A dot tap shows its page and marks that dot.
        dots.getChildAt(2).performClick();
        assertEquals(2, slider.getCurrentItem());
        assertFalse(dots.getChildAt(2).isEnabled());
        assertTrue(dots.getChildAt(0).isEnabled());
        // Left alone, the slider moves on from the last page, round to the first, and the dots follow.
        until(() -> slider.getCurrentItem() != 2, 10_000);
        assertFalse(dots.getChildAt(slider.getCurrentItem()).isEnabled());
        assertTrue(dots.getChildAt(2).isEnabled());
        // Prices without a crossed-out "null" under them.
        List<String> texts = Host.texts(home);
        assertFalse(texts.toString(), texts.contains("null"));

        // A best seller, a new arrival: their product.
        User.product(main, 0);
        assertShows(main, ProductDetails.class, "Block Print T-Shirt");
        main.onBackPressed();
        ((RecyclerView) shown(main).getView().findViewById(R.id.listview)).getChildAt(0).performClick();
        assertShows(main, ProductDetails.class, "Kanjeevaram Silk Saree");
        main.onBackPressed();
        // A category: its products.
        ((GridView) shown(main).getView().findViewById(R.id.gridViewcategorieslist)).getChildAt(1)
                .findViewById(R.id.main_btn).performClick();
        assertShows(main, MainproductGried.class, "Men");
        assertTrue(Host.texts(shown(main).getView()).contains("Silk Kurta for Men"));
        main.onBackPressed();
        // "View all" of each row.
        shown(main).getView().findViewById(R.id.btn_viewitem).performClick();
        assertShows(main, NewArrivalsfrg.class, "Ajrakh Print Kurta");
        main.onBackPressed();
        shown(main).getView().findViewById(R.id.btn_viewdsales).performClick();
        assertShows(main, BestSallingItem.class, "Oxford Office Shirt");
    }

    /** Home left and shown again, three times: its slider's earlier timers are gone. */
    @Test
    public void homeShownAgainKeepsOneSliderTimer() throws Exception {
        MainActivity main = (MainActivity) Host.launch();
        shown(main);
        long before = timers();
        for (int i = 0; i < 3; i++) {
            bestSellers(main);
            main.onBackPressed();
            assertTrue(shown(main) instanceof Homefragment);
        }
        until(() -> timers() <= before, 5_000);
    }

    @Test
    public void newArrivalThatCannotLoadOpensNothing() throws Exception {
        MainActivity main = (MainActivity) Host.launch();
        Host.serverDown();
        ((RecyclerView) shown(main).getView().findViewById(R.id.listview)).getChildAt(0).performClick();
        assertTrue(shown(main) instanceof Homefragment);
    }

    @Test
    public void firstBestSellerThatCannotLoadOpensNothing() throws Exception {
        MainActivity main = (MainActivity) Host.launch();
        GridView grid = bestSellers(main);
        Host.serverDown();
        tapItem(grid, 0);
        // Nothing opens, and nothing breaks.
        assertTrue(shown(main) instanceof BestSallingItem);
    }

    @Test
    public void bestSellersShowOnceAndOpenOnlyTheTappedOne() throws Exception {
        MainActivity main = (MainActivity) Host.launch();
        GridView grid = bestSellers(main);
        int count = grid.getCount();
        String first = ((ItemDetails) grid.getItemAtPosition(0)).getTitle();
        tapItem(grid, 0);
        assertShows(main, ProductDetails.class, first);
        // Back from the product: each best seller once.
        main.onBackPressed();
        grid = shown(main).getView().findViewById(R.id.bestsallingitem);
        assertEquals(count, grid.getCount());
        // The next product can't be loaded: the last one is not opened instead.
        Host.serverDown();
        tapItem(grid, 1);
        assertTrue(shown(main) instanceof BestSallingItem);
    }

    /** Home's "view all" of best sellers; returns their grid. */
    private static GridView bestSellers(MainActivity main) throws Exception {
        shown(main).getView().findViewById(R.id.btn_viewdsales).performClick();
        assertTrue(shown(main) instanceof BestSallingItem);
        return shown(main).getView().findViewById(R.id.bestsallingitem);
    }

    private static void tapItem(GridView grid, int position) throws Exception {
        grid.performItemClick(grid.getChildAt(position), position, position);
        Host.idle();
    }

    private static long timers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }
}
