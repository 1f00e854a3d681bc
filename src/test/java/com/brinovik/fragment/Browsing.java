package com.brinovik.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brinovik.Host;
import com.brinovik.R;
import com.brinovik.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the browse tests share: the fragment on screen, the drawer's menu, waiting for the screen. */
public final class Browsing {
    private Browsing() {
    }

    /** The fragment in MainActivity's content frame, once background work is done. */
    public static Fragment shown(MainActivity main) throws Exception {
        Host.idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The content frame shows a fragment of the given type with the given text. */
    public static void assertShows(MainActivity main, Class<? extends Fragment> type, String text) throws Exception {
        Fragment fragment = shown(main);
        assertEquals(type, fragment.getClass());
        List<String> texts = Host.texts(fragment.getView());
        assertTrue(text + " in " + texts, texts.contains(text));
    }

    /**
     * Runs the main looper until the condition holds, or fails after the given time. Each round draws MainActivity's
     * window, as the screen would, which moves view animations on (the drawer's slide).
     */
    public static void until(BooleanSupplier condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            View root = ((Activity) MainActivity.context).getWindow().getDecorView();
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            Host.idle();
        }
    }

    /** Opens the drawer with the action bar's home button. */
    public static void openDrawer(MainActivity main) throws Exception {
        shadowOf(main).clickMenuItem(android.R.id.home);
        until(() -> MainActivity.mDrawerLayout.isDrawerOpen(MainActivity.mDrawerList), 5_000);
    }

    /** Taps a drawer row, waits for the drawer to close. */
    public static void tapAndClose(View row) throws Exception {
        row.performClick();
        until(() -> !MainActivity.mDrawerLayout.isDrawerVisible(MainActivity.mDrawerList), 5_000);
    }

    /** The drawer's category rows, scrolling through them as the user would. */
    public static List<String> menu(MainActivity main) throws Exception {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count(main); i++) names.addAll(Host.texts(row(main, i)));
        return names;
    }

    /** Taps the drawer's category row with the given name. */
    public static void tapMenu(MainActivity main, String name) throws Exception {
        for (int i = 0; i < count(main); i++) {
            View row = row(main, i);
            if (Host.texts(row).contains(name)) {
                row.performClick();
                Host.idle();
                return;
            }
        }
        throw new AssertionError(name + " not in " + menu(main));
    }

    private static int count(MainActivity main) throws Exception {
        Host.idle();
        return ((RecyclerView) main.findViewById(R.id.list_product)).getAdapter().getItemCount();
    }

    private static View row(MainActivity main, int position) throws Exception {
        RecyclerView list = main.findViewById(R.id.list_product);
        list.scrollToPosition(position);
        Host.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
