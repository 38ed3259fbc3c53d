package rallenia.video.player.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import rallenia.video.player.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads video thumbnails off the main thread and keeps them in a small memory cache.
 */
public class MyImageUtil {

    /**
     * The limit is in bytes because sizeOf counts bitmap bytes. At 4 bytes per pixel, a 1920×1080
     * frame takes 8,294,400 of the 8,388,608, so only one such frame fits.
     */
    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * One thread, so frames are decoded one at a time in the order they were asked for.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public MyImageUtil(Context context) {
    }

    /**
     * Shows the video's first frame in the view; rows are recycled, so the frame is set only while
     * the view still shows this path, and a video with no frame leaves the view as it is.
     */
    public void loadImageLocalVideo(final String path, final ImageView imageView) {
        // The tag is set before the cache lookup so that a slower load queued earlier for this
        // view cannot overwrite the new picture.
        imageView.setTag(R.id.thumbnail, path);
        Bitmap cached = mCache.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap frame = frameOf(path);
                if (frame == null) return;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The frame is cached even when the view has moved on to another path.
                        mCache.put(path, frame);
                        if (path.equals(imageView.getTag(R.id.thumbnail))) {
                            imageView.setImageBitmap(frame);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap frameOf(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            return null;
        } finally {
            // Runs even when setDataSource throws, so the retriever is always released.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
