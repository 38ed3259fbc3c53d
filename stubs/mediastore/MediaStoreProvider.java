// Stand-in for the device's media store provider (authority "media") for video queries:
// indexes the video files found under the folder named by the system property "videos".
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {

    public static final String VIDEOS_PROPERTY = "videos";

    private static final String TABLE = "video";
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList(
            "mp4", "m4v", "3gp", "webm", "mkv", "avi", "mov", "ts", "flv", "wmv", "mpg", "mpeg");

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Unlike the platform media store, which keeps a lasting index, each query builds a fresh
     * in-memory table from the folder and uses the URI only for change notification, so every URI
     * reads the same video rows and ids follow sorted path order, the first file being 1.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        try {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, title TEXT,"
                    + " _display_name TEXT, _data TEXT, mime_type TEXT, duration INTEGER,"
                    + " date_added INTEGER, _size INTEGER, bucket_id INTEGER,"
                    + " bucket_display_name TEXT)");
            List<File> files = findVideos();
            for (int i = 0; i < files.size(); i++) {
                db.insert(TABLE, null, rowFor(i + 1, files.get(i)));
            }
            Cursor rows = db.query(TABLE, projection, selection, selectionArgs, null, null,
                    sortOrder);
            try {
                MatrixCursor result = copy(rows);
                result.setNotificationUri(getContext().getContentResolver(), uri);
                return result;
            } finally {
                rows.close();
            }
        } finally {
            db.close();
        }
    }

    private static List<File> findVideos() {
        List<File> files = new ArrayList<>();
        String folder = System.getProperty(VIDEOS_PROPERTY);
        if (folder != null) {
            collect(new File(folder), files);
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return a.getAbsolutePath().compareTo(b.getAbsolutePath());
            }
        });
        return files;
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, out);
            } else if (child.isFile() && VIDEO_EXTENSIONS.contains(extension(child.getName()))) {
                out.add(child);
            }
        }
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static ContentValues rowFor(long id, File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        File parent = file.getAbsoluteFile().getParentFile();
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("title", dot < 0 ? name : name.substring(0, dot));
        values.put("_display_name", name);
        values.put("_data", file.getAbsolutePath());
        values.put("mime_type", mimeType(extension(name)));
        values.put("duration", durationOf(file));
        values.put("date_added", file.lastModified() / 1000);
        values.put("_size", file.length());
        values.put("bucket_id", (long) parent.getAbsolutePath().hashCode());
        values.put("bucket_display_name", parent.getName());
        return values;
    }

    private static String mimeType(String ext) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type != null ? type : "video/" + ext;
    }

    private static long durationOf(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms.trim());
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // Nothing more to free.
            }
        }
    }

    private static MatrixCursor copy(Cursor rows) {
        MatrixCursor result = new MatrixCursor(rows.getColumnNames(), rows.getCount());
        int columns = rows.getColumnCount();
        while (rows.moveToNext()) {
            Object[] row = new Object[columns];
            for (int i = 0; i < columns; i++) {
                switch (rows.getType(i)) {
                    case Cursor.FIELD_TYPE_INTEGER:
                        row[i] = rows.getLong(i);
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        row[i] = rows.getDouble(i);
                        break;
                    case Cursor.FIELD_TYPE_BLOB:
                        row[i] = rows.getBlob(i);
                        break;
                    case Cursor.FIELD_TYPE_STRING:
                        row[i] = rows.getString(i);
                        break;
                    default:
                        row[i] = null;
                }
            }
            result.addRow(row);
        }
        return result;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/video";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The media store stand-in is read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media store stand-in is read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media store stand-in is read-only");
    }
}
