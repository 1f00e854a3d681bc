package com.brinovik.activity;

import static com.brinovik.User.assertShows;
import static com.brinovik.User.drawer;
import static com.brinovik.User.menu;
import static com.brinovik.User.openDrawer;
import static com.brinovik.User.shown;
import static com.brinovik.User.tapMenu;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;

import com.brinovik.AppTestRunner;
import com.brinovik.Host;
import com.brinovik.R;
import com.brinovik.fragment.Aboutus;
import com.brinovik.fragment.BrinovikStores;
import com.brinovik.fragment.Giftfragment;
import com.brinovik.fragment.Homefragment;
import com.brinovik.fragment.NewArrivalsfrg;
import com.brinovik.fragment.ProductGried;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The drawer: the category tree from the cached menu, and the rows that open screens once it has closed. */
@RunWith(AppTestRunner.class)
public class DrawerTest {
    @Test
    public void drawerTreeExpandsCollapsesAndOpensScreens() throws Exception {
        MainActivity main = (MainActivity) Host.launch();
        openDrawer(main);
        assertEquals(Arrays.asList("Women", "Men", "Fabrics", "Gift Vouchers"), menu(main));
        tapMenu(main, "Men");
        tapMenu(main, "Casual");
        assertEquals(Arrays.asList("Women", "Men", "Ethnic Wear", "Casual", "Shirts", "T-Shirts", "Fabrics", "Gift Vouchers"),
                menu(main));
        // Closing "Men" takes its whole branch away; opened again, it shows its children closed.
        tapMenu(main, "Men");
        assertEquals(Arrays.asList("Women", "Men", "Fabrics", "Gift Vouchers"), menu(main));
        tapMenu(main, "Men");
        assertEquals(Arrays.asList("Women", "Men", "Ethnic Wear", "Casual", "Fabrics", "Gift Vouchers"), menu(main));
        // A category without children opens its products.
        tapMenu(main, "Gift Vouchers");
        assertShows(main, ProductGried.class, "GV Gift Voucher Rs 1000");

        // The rows below the user's name.
        assertEquals(NewArrivalsfrg.class, row(main, R.id.lin3));
        assertEquals(Giftfragment.class, row(main, R.id.lin45));
        assertEquals(Aboutus.class, row(main, R.id.lin_aboutus));
        assertEquals(BrinovikStores.class, row(main, R.id.lin_kilolstores));
        assertEquals(Homefragment.class, row(main, R.id.lin234));
    }

    /** Opens the drawer, taps a row; the type of the screen shown once the drawer has closed. */
    private static Class<? extends Fragment> row(MainActivity main, int id) throws Exception {
        drawer(main, id);
        return shown(main).getClass();
    }
}
