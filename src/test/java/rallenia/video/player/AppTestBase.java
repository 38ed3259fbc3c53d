/*
 * Prepares every app test under Robolectric. Each test gets a fresh temporary folder, whose path
 * is published in the "videos" system property, and a MediaStoreProvider registered under the
 * media-store authority. AsyncTask work is routed to a paused executor. video() writes a file of a
 * given size and date into a subfolder and registers its duration with both the shadow metadata
 * retriever and the shadow media player. Because background work only runs when it is released,
 * start() and settle() take turns running that executor and idling the main looper, so that loader
 * chains finish before any assertion.
 */
package rallenia.video.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import mediastore.MediaStoreProvider;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

/** Shared setup: the media-store stand-in over a temporary folder, and loaders made deterministic. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Queued AsyncTask work waits here until runAll is called, so the tests decide when loaders
     * run.
     */
    protected final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void setUpMediaStore() {
        System.setProperty("videos", tmp.getRoot().getPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** A video file that the decoder reports as lasting the given seconds. */
    protected File video(String folder, String title, int seconds, int size, long modifiedSeconds) throws Exception {
        File dir = new File(tmp.getRoot(), folder);
        dir.mkdirs();
        File file = new File(dir, title + ".mp4");
        Files.write(file.toPath(), new byte[size]);
        // The modification time is given in seconds and stored in milliseconds. For example, 1000
        // becomes 1000000.
        file.setLastModified(modifiedSeconds * 1000);
        // The duration is registered with both shadows in milliseconds, so 90 seconds is stored as
        // 90000.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + seconds * 1000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        return file;
    }

    /** Beach (Movies, 1:30, 300 bytes) and Cat (Clips, 1:01:40, 100 bytes) on the main screen. */
    protected MainActivity_rallenia startWithTwoVideos() throws Exception {
        // Beach is older and larger, while Cat is newer and smaller, so sorting by date or by size
        // gives different orders.
        video("Movies", "Beach", 90, 300, 1000);
        video("Clips", "Cat", 3700, 100, 3000);
        return start(MainActivity_rallenia.class, null);
    }

    protected void settle() {
        // Four passes let background work that posts more work, which posts more in turn, run to
        // the end. A longer chain would be left part done.
        for (int i = 0; i < 4; i++) {
            background.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    protected Intent nextStarted() {
        // Removes and returns the next started intent, so each call gives a different one, or null
        // once none remain.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The titles that the list in the activity shows, in order. */
    protected List<String> titles(Activity activity) {
        AbsListView grid = (AbsListView) activity.findViewById(R.id.grid);
        List<String> titles = new ArrayList<>();
        // Only child views are read, so this covers just the rows that are laid out.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View title = grid.getChildAt(i).findViewById(R.id.title);
            titles.add(((TextView) title).getText().toString());
        }
        return titles;
    }
}
