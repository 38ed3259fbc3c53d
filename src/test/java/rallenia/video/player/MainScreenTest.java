/*
 * Drives the main screen with the two shared videos, Beach and Cat. The tests cover the listed
 * rows, sorting, search, folder browsing, the settings restart, and the exit screen with its app
 * grid. Each action is followed by settle() so that loaders and posted work finish before titles()
 * reads the shown rows. Screens started by the app are picked up with nextStarted() and then
 * launched by start() with that intent.
 */
package rallenia.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import rallenia.video.player.MyLocalAdsService.AdData;
import rallenia.video.player.app.SettingsActivity;

public class MainScreenTest extends AppTestBase {
    private MainActivity_rallenia main;

    @Before
    public void videos() throws Exception {
        main = startWithTwoVideos();
    }

    /**
     * Clicks the row the way the AdapterView would, then settles so that any loader or started
     * activity is recorded.
     */
    private void tap(AbsListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        settle();
    }

    @Test
    public void startListsTheIndexedVideos() {
        assertEquals(Arrays.asList("Beach", "Cat"), titles(main));
        AbsListView grid = (AbsListView) main.findViewById(R.id.grid);
        // Cat lasts 3700 seconds, which is 1 hour, 1 minute and 40 seconds, so the row shows
        // 1:01:40 after its label.
        assertEquals("Duratation: 1:01:40", ((TextView) grid.getChildAt(1).findViewById(R.id.time)).getText().toString());
    }

    @Test
    public void aSortChoiceReordersAndIsRememberedAtTheNextStart() {
        ((Spinner) main.findViewById(R.id.sortSpinner)).setSelection(6);
        settle();
        assertEquals(Arrays.asList("Cat", "Beach"), titles(main));
        // The new list's loader takes the place of the old one.
        assertEquals(1, ((SparseArray<?>) ReflectionHelpers.getField(main.getLoaderManager(), "mLoaders")).size());
        // Clearing the static field and then calling the application's initState shows that the
        // choice is read back from saved state, not just left in memory.
        BaseActivity.sSortOrder = 0;
        ReflectionHelpers.callInstanceMethod(RuntimeEnvironment.getApplication(), "initState");
        assertEquals(6, BaseActivity.sSortOrder);
    }

    @Test
    public void searchNarrowsTheListAndAnEmptyOneListsAll() {
        AutoCompleteTextView search = (AutoCompleteTextView) main.findViewById(R.id.search);
        // Suggestions for "ca" are queried straight from the adapter, and only Cat must match.
        Cursor suggestions = ((CursorAdapter) search.getAdapter()).runQueryOnBackgroundThread("ca");
        assertEquals(1, suggestions.getCount());
        suggestions.close();
        search.setText("ca");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(Arrays.asList("Cat"), titles(main));
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        // An empty search brings back both videos, in the order the screen now uses.
        assertEquals(Arrays.asList("Cat", "Beach"), titles(main));
    }

    @Test
    public void aFolderTapListsOnlyThatFolderAndAllListsAll() {
        ((Spinner) main.findViewById(R.id.pageSpinner)).setSelection(1);
        settle();
        // Page 1 lists folders, with All first and then the folder names. The second start shows
        // that the page choice is kept.
        assertEquals(Arrays.asList("All", "Clips", "Movies"), titles(main));
        assertEquals(Arrays.asList("All", "Clips", "Movies"), titles(start(MainActivity_rallenia.class, null)));
        AbsListView folders = (AbsListView) main.findViewById(R.id.grid);
        // Position 2 is Movies, so the category screen must list only Beach.
        tap(folders, 2);
        CategoryActivity movies = start(CategoryActivity.class, nextStarted());
        assertEquals(Arrays.asList("Beach"), titles(movies));
        // Position 0 is All, which lists both videos.
        tap(folders, 0);
        assertEquals(Arrays.asList("Cat", "Beach"), titles(start(CategoryActivity.class, nextStarted())));
        // Tapping the title image must close the category screen.
        movies.findViewById(R.id.titleImage).performClick();
        assertTrue(movies.isFinishing());
    }

    @Test
    public void settingsOpenAndALayoutChangeShowsGridRowsAfterTheRestart() {
        main.findViewById(R.id.settings).performClick();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, nextStarted()).setup();
        settle();
        PreferenceFragment fragment = (PreferenceFragment) settings.get().getFragmentManager().findFragmentById(android.R.id.content);
        ListPreference layout = (ListPreference) fragment.findPreference("layout");
        // The layout listener is called with value 1, as a user choice would be, and must accept
        // the change.
        assertTrue(layout.getOnPreferenceChangeListener().onPreferenceChange(layout, "1"));
        settings.pause().stop().destroy();
        // After the settings screen closes, the next started intent must be the main screen.
        Intent restart = nextStarted();
        assertEquals(MainActivity_rallenia.class.getName(), restart.getComponent().getClassName());
        MainActivity_rallenia again = start(MainActivity_rallenia.class, restart);
        AbsListView grid = (AbsListView) again.findViewById(R.id.grid);
        // row_video_grid has no date line; row_video has one.
        assertNull(grid.getChildAt(0).findViewById(R.id.titlePublishedAt));
        assertEquals(Arrays.asList("Beach", "Cat"), titles(again));
    }

    private AdActivityLast exitScreen() {
        AdData ad = new AdData();
        ad.setApp_name("Other");
        ad.setPackage_name("com.example.other");
        ad.setApp_icon("file:///none.png");
        AdData second = new AdData();
        second.setApp_name("Second");
        second.setPackage_name("com.example.second");
        second.setApp_icon("file:///none.png");
        // Two exit entries are set before back is pressed, so the exit grid must show two cells.
        AdData.setArrAdDataExit(new ArrayList<>(Arrays.asList(ad, second)));
        // Back must finish the main screen and start the exit screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        return start(AdActivityLast.class, nextStarted());
    }

    @Test
    public void backOpensTheExitScreenWhoseNoReturnsAndYesCloses() {
        AdActivityLast exit = exitScreen();
        // No must start the main screen again and close the exit screen.
        exit.findViewById(R.id.btn_no).performClick();
        assertEquals(MainActivity_rallenia.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(exit.isFinishing());
        // A fresh exit screen is used for the yes path. Yes must finish it without starting
        // anything.
        AdActivityLast again = start(AdActivityLast.class, null);
        again.findViewById(R.id.btn_yes).performClick();
        assertTrue(again.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void aTapOnAnExitGridCellOpensThatAppsStorePage() {
        AdActivityLast exit = exitScreen();
        RecyclerView grid = (RecyclerView) exit.findViewById(R.id.ad_inter_recycle_view);
        assertEquals(2, grid.getChildCount());
        // The second cell must open the store page for that entry's package name.
        grid.getChildAt(1).performClick();
        Intent store = nextStarted();
        assertNotNull(store);
        assertEquals(Uri.parse("market://details?id=com.example.second"), store.getData());
        // The exit screen must stay open after it opens the store page.
        assertFalse(exit.isFinishing());
    }
}
