/*
 * Drives a single Robolectric run of the main screen: background tasks are held on a paused
 * executor and drained in rounds with the main looper, then the grid's laid-out rows are printed
 * and the whole window is rendered with native graphics.
 */
package rallenia.video.player;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import mediastore.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The app's start, not a test: runs the launcher activity in Robolectric, the host, over the
 * videos of the folder named by -Dvideos, prints the titles the main screen lists and writes a
 * picture of it to target/main-screen.png. Run: mvn test -Dtest=StartApp -Dvideos=DIR
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // AsyncTask work goes to this paused executor, so it runs only when runAll is called
        // below.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Registers the folder-backed provider under the media store authority, so the activity's
        // video queries reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        MainActivity_rallenia activity = Robolectric.setupActivity(MainActivity_rallenia.class);
        // Five rounds each run queued background tasks and then idle the main looper, since work
        // finished on one side can post more to the other.
        for (int i = 0; i < 5; i++) {
            background.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        }

        AbsListView grid = (AbsListView) activity.findViewById(R.id.grid);
        System.out.println("Videos in " + System.getProperty("videos") + ":");
        // getChildCount counts only rows that layout created, so rows the grid has not laid out
        // are not printed.
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("  " + ((TextView) grid.getChildAt(i).findViewById(R.id.title)).getText());
        }

        View screen = activity.getWindow().getDecorView();
        // createBitmap throws if the decor view has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}
