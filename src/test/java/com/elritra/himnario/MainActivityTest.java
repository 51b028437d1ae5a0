/*
 * Robolectric tests of the hymn list screen. Each test launches the app through App.start, works
 * the list, its filter field or the action bar search view, and then checks the rows shown, the
 * toast or the screen started. The shared filter helper types into the filter field and idles the
 * main looper until the adapter's count changes, because filter results arrive after the text is
 * set.
 */
package com.elritra.himnario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The assertion compares this text exactly, so the space at the end must stay.
     */
    private static final String RANGE_TOAST = "El número debe ser comprendido entre 1 y 706 ";

    @Test
    public void startListsEveryHymnByNumberAndTitle() {
        ListView listView = App.start().findViewById(R.id.listView);
        ListAdapter adapter = listView.getAdapter();
        assertEquals(706, adapter.getCount());
        // Adapter positions start at 0 while hymn numbers start at 1, so position 11 shows hymn
        // 12.
        View row = adapter.getView(11, null, listView);
        assertRow(row, "12", "Sublime Gracia");
        // a recycled row shows its new hymn
        assertRow(adapter.getView(705, row, listView), "706", "Himno Final");
    }

    @Test
    public void filterNarrowsByTitleIgnoringCaseAndAlwaysSearchesTheWholeList() {
        MainActivity main = App.start();
        ListView listView = main.findViewById(R.id.listView);
        EditText listFilter = main.findViewById(R.id.listFilter);

        filter(listFilter, listView, "gracia");
        // The lower-case "gracia" matches the capitalised "Gracia" in two titles.
        assertEquals(2, listView.getAdapter().getCount());
        assertRow(listView.getAdapter().getView(0, null, listView), "12", "Sublime Gracia");
        assertRow(listView.getAdapter().getView(1, null, listView), "120", "Gracia y Paz");

        filter(listFilter, listView, "himno 70");
        // Seven is more than the two rows left by the previous filter, so this filter ran over all
        // hymns and not over the earlier result.
        assertEquals(7, listView.getAdapter().getCount());

        filter(listFilter, listView, "");
        assertEquals(706, listView.getAdapter().getCount());
    }

    @Test
    public void tapOnAFilteredRowOpensThatHymn() {
        MainActivity main = App.start();
        ListView listView = main.findViewById(R.id.listView);
        filter(main.findViewById(R.id.listFilter), listView, "paz");

        // Position 0 of the "paz" result is hymn 120, so the opened screen must show that hymn and
        // not the first hymn of the full list.
        listView.performItemClick(null, 0, 0);

        assertTrue(main.isFinishing());
        assertEquals(R.anim.slide_in_left, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_out_left, shadowOf(main).getPendingTransitionExitAnimationResourceId());
        VisorActivity visor = App.next(main, VisorActivity.class);
        assertEquals("Gracia y Paz", visor.getSupportActionBar().getTitle());
        // Each stanza's lines are separated by one newline, and each stanza ends with a blank
        // line.
        assertEquals("Primera estrofa del himno 120,\ntexto de muestra.\n\n"
                + "Segunda estrofa del himno 120,\ntexto de muestra.\n\n",
                ((TextView) visor.findViewById(R.id.cancion)).getText().toString());
    }

    @Test
    public void numberSearchOpensHymnsOneTo706Only() {
        MainActivity main = App.start();
        ((SearchView) main.findViewById(R.id.app_bar_search)).setQuery("706", true);
        assertEquals("Himno Final", App.next(main, VisorActivity.class).getSupportActionBar().getTitle());

        // "707" is one past the last hymn and "doce" is not a number, and both must give the same
        // range toast and open nothing.
        for (String query : new String[] {"707", "doce"}) {
            // A fresh activity for each query, so getNextStartedActivity can only report an intent
            // sent for this query.
            MainActivity other = App.start();
            // The toast is cleared first, so the latest toast can only come from this query.
            ShadowToast.reset();
            ((SearchView) other.findViewById(R.id.app_bar_search)).setQuery(query, true);
            assertEquals(RANGE_TOAST, ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(other).getNextStartedActivity());
        }
    }

    static void assertRow(View row, String numero, String titulo) {
        assertEquals(numero, ((TextView) row.findViewById(R.id.numero)).getText().toString());
        assertEquals(titulo, ((TextView) row.findViewById(R.id.titulo)).getText().toString());
    }

    /** Types the text and waits until the background filter has published a new count. */
    static void filter(EditText listFilter, ListView listView, String text) {
        // The count is read before typing. If the new text yields the same count, the loop waits
        // the full five seconds and then returns without failing.
        int count = listView.getAdapter().getCount();
        listFilter.setText(text);
        long end = System.currentTimeMillis() + 5000;
        while (listView.getAdapter().getCount() == count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Yielding gives the thread that computes the filter time to finish between looper
            // runs.
            Thread.yield();
        }
    }
}
