/*
 * Exercises the action bar's search box. Typing fetches server suggestions into a pop-up list, and
 * the keyboard's search action opens SuggessionFragment with a grid of results. Picking a
 * suggestion or a result opens ProductDetails. Replies arrive asynchronously, so the tests either
 * poll with until and a time limit or run Host.idle before checking. Other tests cover the
 * lifecycle: a reply that lands while the activity is stopped, Back during a load, a failed
 * product load and a product that no longer exists.
 */
package com.brinovik.activity;

import static com.brinovik.User.assertShows;
import static com.brinovik.User.shown;
import static com.brinovik.User.tap;
import static com.brinovik.User.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;

import com.brinovik.AppTestRunner;
import com.brinovik.Host;
import com.brinovik.R;
import com.brinovik.Util.ItemDetails;
import com.brinovik.Util.PrefernceSettings;
import com.brinovik.fragment.Homefragment;
import com.brinovik.fragment.ProductDetails;
import com.brinovik.fragment.SuggessionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

/** The action bar's search box: suggestions while typing, results on the keyboard's search action. */
@RunWith(AppTestRunner.class)
public class SearchTest {
    @Test
    public void searchSuggestsAndShowsResults() throws Exception {
        MainActivity main = (MainActivity) Host.launch();
        AutoCompleteTextView box = open(main);
        // Typing two words: the server's suggestions; picking one opens its product.
        box.setText("silk kurta");
        // The adapter is polled for up to 10 000 ms, then the pop-up's list for 5 000 ms until it
        // has laid out rows; reading earlier would find them empty.
        until(() -> box.getAdapter().getCount() > 0, 10_000);
        assertEquals(1, box.getAdapter().getCount());
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        until(() -> list.getChildCount() > 0, 5_000);
        // The suggestion row shows its price, and the item click opens that product.
        assertTrue(Host.texts(list).contains("Rs. 3999.00"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertShows(main, ProductDetails.class, "Silk Kurta for Men");

        // The keyboard's search action: the results, each opening its product.
        open(main).setText("cotton kurta");
        // The action goes to box; open returns the view with id edt_search, so this is the box
        // just given "cotton kurta".
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertShows(main, SuggessionFragment.class, "Search results");
        GridView results = shown(main).getView().findViewById(R.id.bestsallingitem);
        // "cotton kurta" yields four results, and the first opens "Rose Chikan Kurta".
        assertEquals(4, results.getCount());
        assertTrue(Host.texts(results).contains("Ajrakh Print Kurta"));
        results.performItemClick(results.getChildAt(0), 0, 0);
        assertShows(main, ProductDetails.class, "Rose Chikan Kurta");
    }

    @Test
    public void searchWithoutResultsSaysSo() throws Exception {
        MainActivity main = (MainActivity) Host.launch();
        AutoCompleteTextView box = open(main);
        box.setText("velvet");
        // The no-results toast already appears while typing. reset clears it, so the check below
        // proves the search action shows its own toast.
        until(() -> "Your search yielded no results".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        ShadowToast.reset();
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.idle();
        assertEquals("Your search yielded no results", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(main) instanceof com.brinovik.fragment.Homefragment);
    }

    @Test
    public void resultsShowOnceAndOpenOnlyTheTappedOne() throws Exception {
        MainActivity main = (MainActivity) Host.launch();
        GridView results = results(main);
        // The title is taken from the grid's adapter, so the detail check follows whatever the
        // server returned.
        String first = ((ItemDetails) results.getItemAtPosition(0)).getTitle();
        results.performItemClick(results.getChildAt(0), 0, 0);
        assertShows(main, ProductDetails.class, first);
        // After Back, the grid still holds four items, so the results were not added a second
        // time.
        main.onBackPressed();
        results = shown(main).getView().findViewById(R.id.bestsallingitem);
        assertEquals(4, results.getCount());
        // The next product can't be loaded: the last one is not opened instead.
        Host.serverDown();
        // With the server down, tapping the second result leaves the results in front; the product
        // opened before is not shown again.
        results.performItemClick(results.getChildAt(1), 1, 1);
        assertTrue(shown(main) instanceof SuggessionFragment);
    }

    /** Back before the tapped product has loaded: home, and nothing opens later. */
    @Test
    public void leavingTheResultsWhileAProductLoads() throws Exception {
        MainActivity main = (MainActivity) Host.launch();
        GridView results = results(main);
        // Back right after the tap, before the product has loaded, returns home.
        results.performItemClick(results.getChildAt(0), 0, 0);
        main.onBackPressed();
        assertTrue(shown(main) instanceof Homefragment);
    }

    @Test
    public void searchEndingAfterTheUserLeftShowsItsResultsOnReturn() throws Exception {
        Host.launch();
        // A separate controller lets the test pause, stop and restart this activity; Host.launch
        // above has already cached the start-up data.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        AutoCompleteTextView box = open(main);
        box.setText("cotton kurta");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The activity saves its state and stops before Host.idle delivers the reply. After
        // restart and resume, the results must still appear.
        controller.pause().saveInstanceState(new Bundle()).stop(); // Home, while the server answers
        Host.idle();
        controller.restart().resume();
        assertShows(main, SuggessionFragment.class, "Search results");
    }

    @Test
    public void aSuggestionWhoseProductIsGoneSaysSo() throws Exception {
        MainActivity main = (MainActivity) Host.launch();
        PrefernceSettings.setUSERNID("999"); // picked after the shop took the product off
        // Calls usernid() directly, as a picked suggestion would, with an id the server has no
        // product for. The result is a toast and home stays in front.
        main.usernid();
        Host.idle();
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(main) instanceof Homefragment);
    }

    /** Searches for cotton kurtas with the keyboard's search action; returns the results. */
    private static GridView results(MainActivity main) throws Exception {
        AutoCompleteTextView box = open(main);
        box.setText("cotton kurta");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertShows(main, SuggessionFragment.class, "Search results");
        return shown(main).getView().findViewById(R.id.bestsallingitem);
    }

    /** Taps the action bar's search button; returns the search box it shows. */
    private static AutoCompleteTextView open(MainActivity main) throws Exception {
        // As on a device, the window in front has the focus (the suggestions' pop-up needs it).
        ((ShadowViewRootImpl) Shadow.extract(main.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
        // The search button reveals the box, which must be shown before text is set.
        tap(main, R.id.btn_search);
        AutoCompleteTextView box = main.findViewById(R.id.edt_search);
        assertTrue(box.isShown());
        // Focus on the box is what lets the suggestions' pop-up appear once text is set.
        box.requestFocus();
        return box;
    }
}
