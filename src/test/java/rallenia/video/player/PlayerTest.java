/*
 * Drives the video player end to end through Robolectric: each test taps a row of the main grid to
 * get the launch intent, starts the player activity on it, hands it a surface, then checks the
 * shadowed MediaPlayer's data source, state, position, looping and volume after clicks, drags and
 * lifecycle steps. State flows through fields: tap fills files and tappedId, and play sets
 * controller, so tap must run before play or assertPlays. The player's MediaPlayer and controller
 * are read from private fields by reflection. play always delivers surfaceCreated before
 * returning, so every assertion sees the player after its surface exists.
 */
package rallenia.video.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.SeekBar;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import rallenia.video.player.model.Constant;
import rallenia.video.player.model.Track;
import rallenia.video.player.player_video.VideoPlayerActivity_rallenia;
import rallenia.video.player.views.HorizontalListView;

public class PlayerTest extends AppTestBase {
    /**
     * Set by tap in the order Alpha, Beta, Gamma; assertPlays indexes it, so it is null until tap
     * has run.
     */
    private File[] files;
    /**
     * Grid item id of the last tapped row; outsideViewerGetsTheMediaStoreUri expects this id at
     * the end of the content URI.
     */
    private long tappedId;
    /**
     * Controller of the most recent play call; a later play replaces it, and
     * nextPastLastOrPreviousBeforeFirstCloses drives it through to destroy.
     */
    private ActivityController<VideoPlayerActivity_rallenia> controller;

    /** Three videos listed as Alpha, Beta, Gamma; taps a row and returns the started intent. */
    private Intent tap(int row) throws Exception {
        files = new File[] {video("M", "Alpha", 60, 10, 1), video("M", "Beta", 60, 10, 2), video("M", "Gamma", 60, 10, 3)};
        AbsListView grid = start(MainActivity_rallenia.class, null).findViewById(R.id.grid);
        // The id is taken from the grid's adapter and passed to performItemClick, so the click
        // listener receives the same id a real tap would.
        tappedId = grid.getItemIdAtPosition(row);
        grid.performItemClick(grid.getChildAt(row), row, tappedId);
        return nextStarted();
    }

    /** Starts the player on the intent and creates its surface. */
    private VideoPlayerActivity_rallenia play(Intent intent) {
        // setup runs create, start, resume and makes the activity visible; settle then lets queued
        // work finish.
        controller = Robolectric.buildActivity(VideoPlayerActivity_rallenia.class, intent).setup();
        settle();
        return surface(controller.get(), true);
    }

    /** Creates or destroys the player's surface, as showing or leaving the screen does. */
    private VideoPlayerActivity_rallenia surface(VideoPlayerActivity_rallenia p, boolean created) {
        // Robolectric's fake holder only stores the callbacks and never calls them, so they are
        // invoked here by hand.
        FakeSurfaceHolder h = shadowOf((SurfaceView) p.findViewById(R.id.videoSurface)).getFakeSurfaceHolder();
        // Iterates over a copy so a callback that adds or removes callbacks cannot disturb the
        // loop.
        for (SurfaceHolder.Callback c : new ArrayList<>(h.getCallbacks())) {
            if (created) c.surfaceCreated(h);
            else c.surfaceDestroyed(h);
        }
        settle();
        return p;
    }

    private MediaPlayer player(Activity p) {
        // Reads the private field videoPlayer by reflection; renaming that field breaks these
        // tests at run time, not at compile time.
        return ReflectionHelpers.getField(p, "videoPlayer");
    }

    private ShadowMediaPlayer mp(Activity p) {
        return shadowOf(player(p));
    }

    private void assertPlays(Activity p, int file) {
        // Requires both the file at that index as data source and the STARTED state, so a track
        // that is loaded but paused fails.
        assertEquals(DataSource.toDataSource(files[file].getPath()), mp(p).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, mp(p).getState());
    }

    private void click(Activity p, int id) {
        p.findViewById(id).performClick();
        settle();
    }

    private void drag(Activity p, int id, int value) {
        SeekBar bar = p.findViewById(id);
        bar.setProgress(value);
        // setProgress alone reports fromUser false, so the listener is called with true to act
        // like a user's drag; getProgress passes the value after the bar has clamped it to its
        // range.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, bar.getProgress(), true);
        settle();
    }

    @Test
    public void tapOnSecondRowPlaysItFirstThenTheRest() throws Exception {
        VideoPlayerActivity_rallenia p = play(tap(1));
        HorizontalListView hlv = p.findViewById(R.id.hlv);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < hlv.getCount(); i++) names.add(((Track) hlv.getAdapter().getItem(i)).getName());
        // Tapping Beta, row 1, starts the strip at it and wraps round: Beta, Gamma, then Alpha.
        assertEquals(Arrays.asList("Beta", "Gamma", "Alpha"), names);
        assertPlays(p, 1);
    }

    @Test
    public void controlsMoveThePlayer() throws Exception {
        VideoPlayerActivity_rallenia p = play(tap(0));
        p.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Pause toggles: this click pauses, and the second click at the end starts playback again.
        click(p, R.id.pause);
        assertEquals(ShadowMediaPlayer.State.PAUSED, mp(p).getState());
        // Positions are in milliseconds: the drag sets 30000, ffwd adds 10000 for 40000, and each
        // rew takes 10000 off, so two give 20000.
        drag(p, R.id.mediacontroller_progress, 30000);
        assertEquals(30000, mp(p).getCurrentPositionRaw());
        click(p, R.id.ffwd);
        assertEquals(40000, mp(p).getCurrentPositionRaw());
        click(p, R.id.rew);
        click(p, R.id.rew);
        assertEquals(20000, mp(p).getCurrentPositionRaw());
        click(p, R.id.pause);
        assertEquals(ShadowMediaPlayer.State.STARTED, mp(p).getState());
    }

    @Test
    public void nextPastLastOrPreviousBeforeFirstCloses() throws Exception {
        Intent intent = tap(0);
        VideoPlayerActivity_rallenia p = play(intent);
        // From Alpha two nexts reach Gamma, the last file; a third next has no track left and
        // finishes the activity.
        click(p, R.id.next);
        click(p, R.id.next);
        assertPlays(p, 2);
        assertFalse(p.isFinishing());
        click(p, R.id.next);
        assertTrue(p.isFinishing());
        // Kept before teardown so the END check afterwards applies to this same instance.
        MediaPlayer ended = player(p);
        controller.pause().stop().destroy();
        settle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ended).getState());

        // The same intent starts on Alpha, the first track, so prev has nothing before it and
        // closes the player.
        p = play(intent);
        click(p, R.id.prev);
        assertTrue(p.isFinishing());
    }

    @Test
    public void leavingPausesAndComingBackPlaysOnFromThere() throws Exception {
        VideoPlayerActivity_rallenia p = play(tap(0));
        // From the start ffwd puts the position at 10000, the value expected once the surface
        // returns.
        click(p, R.id.ffwd);
        Object controls = ReflectionHelpers.getField(p, "mController");
        // Only the surface is destroyed; the activity stays resumed, so the pause comes from the
        // surface callback alone.
        surface(p, false);
        assertEquals(ShadowMediaPlayer.State.PAUSED, mp(p).getState());
        surface(p, true);
        assertPlays(p, 0);
        assertEquals(10000, mp(p).getCurrentPositionRaw());
        // The track is not set up again.
        assertSame(controls, ReflectionHelpers.getField(p, "mController"));
    }

    @Test
    public void repeatTogglesLoopingAndIcon() throws Exception {
        VideoPlayerActivity_rallenia p = play(tap(0));
        ImageView repeat = p.findViewById(R.id.repeat);
        // The first click turns looping on and shows the hover icon; the second turns it off and
        // shows the nopeate icon.
        click(p, R.id.repeat);
        assertTrue(player(p).isLooping());
        assertEquals(R.drawable.menu_repeate_hover, shadowOf(repeat.getDrawable()).getCreatedFromResId());
        click(p, R.id.repeat);
        assertFalse(player(p).isLooping());
        assertEquals(R.drawable.menu_nopeate, shadowOf(repeat.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void stripTapPlaysAndMarksTrackLongPressOpensMenu() throws Exception {
        VideoPlayerActivity_rallenia p = play(tap(0));
        HorizontalListView hlv = p.findViewById(R.id.hlv);
        // Position and id 2 pick Gamma, since tap(0) left the strip in the order Alpha, Beta,
        // Gamma.
        hlv.performItemClick(hlv.getChildAt(2), 2, 2);
        settle();
        assertPlays(p, 2);
        // The playing row is marked with the opaque colour 0xFF1E88E5, while other rows get a
        // ColorDrawable of 0, which is fully transparent.
        assertEquals(0xFF1E88E5, ((ColorDrawable) hlv.getChildAt(2).getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) hlv.getChildAt(0).getBackground()).getColor());

        View row = hlv.getChildAt(1);
        // performItemClick covers only taps, so the long-click listener is called directly with
        // row 1, Beta.
        hlv.getOnItemLongClickListener().onItemLongClick(hlv, row, 1, 1);
        Intent menu = nextStarted();
        assertEquals(MenuActivitymain_rallenia.class.getName(), menu.getComponent().getClassName());
        assertTrue(menu.getBooleanExtra(Constant.EXTRA_IS_FROM_PLAYER, false));
        assertEquals("Beta", ((Track) menu.getParcelableExtra(Constant.EXTRA_TRACK)).getName());
    }

    @Test
    public void missingFileToastsAndCloses() throws Exception {
        Intent intent = tap(0);
        // The file is deleted after the grid has listed it but before the player opens it, so the
        // intent still points at the missing path.
        assertTrue(files[0].delete());
        VideoPlayerActivity_rallenia p = play(intent);
        assertEquals(p.getString(R.string.file_not_found), ShadowToast.getTextOfLatestToast());
        assertTrue(p.isFinishing());
    }

    @Test
    public void outsideViewerGetsTheMediaStoreUri() throws Exception {
        // No restore needed: MyApp.onCreate resets it from prefs for every test's application.
        BaseActivity.isBuiltInVideoViewer = false;
        Intent intent = tap(1);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("video/*", intent.getType());
        assertEquals(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, tappedId), intent.getData());
    }

    @Test
    public void volumeIsKeptForTheNextPlayer() throws Exception {
        Intent intent = tap(0);
        VideoPlayerActivity_rallenia p = play(intent);
        // A drag to 40 sets the left volume to 0.4; a second player started from the same intent
        // also starts at 0.4, so the value outlives the first activity.
        drag(p, R.id.volume, 40);
        assertEquals(0.4f, mp(p).getLeftVolume(), 0.001f);
        assertEquals(0.4f, mp(play(intent)).getLeftVolume(), 0.001f);
    }
}
