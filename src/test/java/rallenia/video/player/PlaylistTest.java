/*
 * Checks playlists and the last-viewed list through their screens: each grid row's menu button
 * opens the track menu, which adds a track to a new or existing playlist or removes it, and
 * PlaylistActivity shows a named playlist or, by an extra, the last-viewed list. Each test starts
 * from a fresh main screen with two videos, Beach and Cat. Activities are started by hand from the
 * intent the previous screen sent, so each flow runs in a fixed order of menu, result and reopen
 * steps.
 */
package rallenia.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Spinner;
import com.mobeta.android.dslv.DragSortListView;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import rallenia.video.player.db.MySql;
import rallenia.video.player.model.Constant;

public class PlaylistTest extends AppTestBase {
    /**
     * Rebuilt before each test; its rows 0 and 1 are Beach and Cat.
     */
    private MainActivity_rallenia main;

    @Before
    public void videos() throws Exception {
        main = startWithTwoVideos();
    }

    private View row(Activity activity, int position) {
        return ((AbsListView) activity.findViewById(R.id.grid)).getChildAt(position);
    }

    private MenuActivitymain_rallenia menuOf(Activity activity, int position) {
        // The menu button only sends the intent; the menu is started here from it, so it sees the
        // extras the row put there.
        row(activity, position).findViewById(R.id.menuButton).performClick();
        return start(MenuActivitymain_rallenia.class, nextStarted());
    }

    private PlaylistActivity playlist(String name) {
        return start(PlaylistActivity.class, new Intent().putExtra(Constant.EXTRA_PLAYLIST_NAME, name));
    }

    private void addToExistingPlaylist(int row) {
        MenuActivitymain_rallenia menu = menuOf(main, row);
        menu.findViewById(R.id.addToPlaylist).performClick();
        settle();
        // The first entry of the playlist list is chosen, which is Road when only Road exists;
        // choosing it finishes the menu.
        AbsListView playlists = (AbsListView) menu.findViewById(R.id.playlist);
        playlists.performItemClick(playlists.getChildAt(0), 0, 0);
        assertTrue(menu.isFinishing());
    }

    private PlaylistActivity roadWithBoth() {
        // Creates the playlist in the database directly, skipping the make-playlist screen, then
        // adds Beach and Cat in that order.
        MySql.createPlaylist(main, "Road");
        addToExistingPlaylist(0);
        addToExistingPlaylist(1);
        return playlist("Road");
    }

    @Test
    public void theMenuAddsATrackToANewPlaylistOnce() {
        MenuActivitymain_rallenia menu = menuOf(main, 0);
        menu.findViewById(R.id.addToPlaylist).performClick();
        menu.findViewById(R.id.create).performClick();
        // The create button starts MakePlaylistActivity for a result; the test starts it by hand
        // and hands its result back to the menu.
        Intent ask = shadowOf(menu).getNextStartedActivityForResult().intent;
        MakePlaylistActivity make = start(MakePlaylistActivity.class, ask);
        ((EditText) make.findViewById(R.id.playlist)).setText("Road");
        make.findViewById(R.id.create).performClick();
        assertTrue(make.isFinishing());
        shadowOf(menu).receiveResult(ask, Activity.RESULT_OK, shadowOf(make).getResultIntent());
        assertTrue(menu.isFinishing());
        // After both the new-playlist path and another add of row 0, Road lists Beach a single
        // time.
        addToExistingPlaylist(0);
        assertEquals(Arrays.asList("Beach"), titles(playlist("Road")));

        ((Spinner) main.findViewById(R.id.pageSpinner)).setSelection(2);
        settle();
        assertEquals(Arrays.asList("Last viewed", "Road"), titles(main));
    }

    @Test
    public void anEmptyPlaylistNameToastsAndReturnsNothing() {
        MakePlaylistActivity make = start(MakePlaylistActivity.class, null);
        make.findViewById(R.id.create).performClick();
        assertEquals(make.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        assertFalse(make.isFinishing());
        // With an empty name no result is set, so it stays RESULT_CANCELED, an activity's default.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(make).getResultCode());
    }

    @Test
    public void aPlaylistListsItsTracksInOrderAndASavedDragReordersThem() {
        PlaylistActivity road = roadWithBoth();
        assertEquals(Arrays.asList("Beach", "Cat"), titles(road));
        road.findViewById(R.id.reorder).performClick();
        DragSortListView drag = (DragSortListView) road.findViewById(R.id.dragList);
        // DragSortListView keeps its drop listener private, so it is read by reflection; drop(0,
        // 1) moves Beach below Cat as a finished drag would.
        DragSortListView.DropListener dropListener = ReflectionHelpers.getField(drag, "mDropListener");
        dropListener.drop(0, 1);
        // The second reorder click saves; a freshly opened playlist shows Cat, Beach, so the order
        // was stored.
        road.findViewById(R.id.reorder).performClick();
        assertEquals(Arrays.asList("Cat", "Beach"), titles(playlist("Road")));
    }

    @Test
    public void theMenuRemovesATrackFromItsPlaylist() {
        PlaylistActivity road = roadWithBoth();
        MenuActivitymain_rallenia menu = menuOf(road, 0);
        menu.findViewById(R.id.removeFromPlaylist).performClick();
        settle();
        assertEquals(Arrays.asList("Cat"), titles(road));
    }

    @Test
    public void lastViewedListsPlayedTracksNewestFirstAndRemovesOne() {
        AbsListView grid = (AbsListView) main.findViewById(R.id.grid);
        // Taps Cat, Beach, Cat; newest first with the repeated Cat listed once gives Cat, Beach.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        PlaylistActivity lastView = start(PlaylistActivity.class, new Intent().putExtra(Constant.EXTRA_FROM_LAST_VIEW, true));
        assertEquals(Arrays.asList("Cat", "Beach"), titles(lastView));
        MenuActivitymain_rallenia menu = menuOf(lastView, 0);
        // Opened from the last-viewed list, the menu hides remove from playlist and offers remove
        // from last view.
        assertEquals(View.GONE, menu.findViewById(R.id.removeFromPlaylist).getVisibility());
        menu.findViewById(R.id.removeFromLastView).performClick();
        settle();
        assertEquals(Arrays.asList("Beach"), titles(lastView));
    }

    @Test
    public void theMenuFromThePlayerOffersNoPlay() {
        MenuActivitymain_rallenia menu = menuOf(main, 0);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.play).getVisibility());
        // Copies the extras of the grid's menu intent and adds the from-player flag, so only that
        // flag differs between the two menus.
        Intent fromPlayer = new Intent(RuntimeEnvironment.getApplication(), MenuActivitymain_rallenia.class)
                .putExtras(menu.getIntent()).putExtra(Constant.EXTRA_IS_FROM_PLAYER, true);
        assertEquals(View.GONE, start(MenuActivitymain_rallenia.class, fromPlayer).findViewById(R.id.play).getVisibility());
    }
}
