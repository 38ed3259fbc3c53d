/*
 * Content provider over one SQLite database holding playlist, favorite and last-viewed tables. A
 * UriMatcher maps each table path to an all-rows code and each table path plus a numeric segment
 * to a single-row code. Every query, insert, update and delete call turns that code into a table
 * name plus, for single-row URIs, an id condition, then hands the work to SQLiteDatabase. Writes
 * notify observers of the request URI and query cursors register for it. The AppDB helper is built
 * in onCreate; the file and tables are created on the first database access.
 */
package rallenia.video.player.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

public class MyProvider extends ContentProvider {

	private static final String TABLE_FAVORITE = "table_favorite";

	private static final String TABLE_PLAYLIST = "table_playlist";

	private static final String TABLE_LAST_VIEW = "table_last_view";

	public static final String AUTHORITY = "rallenia.video.player.authorities_my_provider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/");
	public static final Uri PLAYLIST_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_PLAYLIST);
	public static final Uri FAVORITE_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_FAVORITE);
	public static final Uri LAST_VIEW_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_LAST_VIEW);

	/**
	 * Codes come in pairs per table: the lower one for the whole table, the next one for a single
	 * row.
	 */
	public static final int ALL_FAVORITE = 1;
	public static final int SINGLE_FAVORITE = 2;
	
	public static final int ALL_PLAYLIST = 3;
	public static final int SINGLE_PLAYLIST = 4;
	
	public static final int ALL_LAST_VIEW = 5;
	public static final int SINGLE_LAST_VIEW = 6;
	
	private static final UriMatcher sUriMatcher;
	static {
		// Unknown paths yield NO_MATCH, which each of getType, delete, insert, query and update
		// rejects with IllegalArgumentException. The "#" wildcard matches digits only, so a path
		// like table_favorite/abc is rejected too.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(AUTHORITY, TABLE_FAVORITE, ALL_FAVORITE);
		sUriMatcher.addURI(AUTHORITY, TABLE_FAVORITE + "/#", SINGLE_FAVORITE);
		
		sUriMatcher.addURI(AUTHORITY, TABLE_PLAYLIST, ALL_PLAYLIST);
		sUriMatcher.addURI(AUTHORITY, TABLE_PLAYLIST + "/#", SINGLE_PLAYLIST);

		sUriMatcher.addURI(AUTHORITY, TABLE_LAST_VIEW, ALL_LAST_VIEW);
		sUriMatcher.addURI(AUTHORITY, TABLE_LAST_VIEW + "/#", SINGLE_LAST_VIEW);
	}

	@Override
	public String getType(Uri uri) {
		// "dir" types describe table URIs and "item" types single-row URIs, following the platform
		// cursor MIME convention.
		String type = null;
		switch (sUriMatcher.match(uri)) {
			case ALL_FAVORITE:
				type = "vnd.android.cursor.dir/vnd.endcodedev.all_favorite";
				break;
			case SINGLE_FAVORITE:
				type = "vnd.android.cursor.item/vnd.endcodedev.single_favorite";
				break;
			case ALL_PLAYLIST:
				type = "vnd.android.cursor.dir/vnd.endcodedev.all_playlist";
				break;
			case SINGLE_PLAYLIST:
				type = "vnd.android.cursor.item/vnd.endcodedev.single_playlist";
				break;
			case ALL_LAST_VIEW:
				type = "vnd.android.cursor.dir/vnd.endcodedev.all_last_view";
				break;
			case SINGLE_LAST_VIEW:
				type = "vnd.android.cursor.item/vnd.endcodedev.single_last_view";
				break;
			default:
				throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		return type;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int cnt = 0;
		String tableName;
		switch (sUriMatcher.match(uri)) {
			case ALL_FAVORITE:
				tableName = TABLE_FAVORITE;
				break;
			case SINGLE_FAVORITE:
				tableName = TABLE_FAVORITE;
				// The last segment is always digits because of the "#" pattern, so it can be
				// placed straight into the SQL text.
				String trackId = uri.getLastPathSegment();
				if (TextUtils.isEmpty(selection)) {
					// In delete and update, single favorite URIs filter on track_id; single playlist
					// and last-view URIs filter on _id.
					selection = TRACK_ID + " = " + trackId;
				} else {
					// For table_favorite/42 with selection "type = ?", the result is "type = ? AND
					// track_id = 42". The caller's selection is not wrapped in parentheses, so if
					// it contains OR the AND attaches only to its last term.
					selection = selection + " AND "
							+ TRACK_ID + " = " + trackId;
				}
				break;
			case ALL_PLAYLIST:
				tableName = TABLE_PLAYLIST;
				break;
			case SINGLE_PLAYLIST:
				tableName = TABLE_PLAYLIST;
				String playlistId = uri.getLastPathSegment();
				if (TextUtils.isEmpty(selection)) {
					selection = _ID + " = " + playlistId;
				} else {
					selection = selection + " AND "
							+ _ID + " = " + playlistId;
				}
				break;
			case ALL_LAST_VIEW:
				tableName = TABLE_LAST_VIEW;
				break;
			case SINGLE_LAST_VIEW:
				tableName = TABLE_LAST_VIEW;
				String lastViewId = uri.getLastPathSegment();
				if (TextUtils.isEmpty(selection)) {
					selection = _ID + " = " + lastViewId;
				} else {
					selection = selection + " AND "
							+ _ID + " = " + lastViewId;
				}
				break;
			default:
				throw new IllegalArgumentException("Wrong URI: " + uri);
		}
		// On a table URI with a null selection every row of that table is removed.
		SQLiteDatabase db = mDatabase.getWritableDatabase();
		cnt = db.delete(tableName, selection, selectionArgs);
		// Observers are notified even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return cnt;
	}

	private static class AppDB extends SQLiteOpenHelper {
		public static final String DATABASE_NAME = "db_watch_video";
		public static final int DATABASE_VERSION = 1;

		public AppDB(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// playlist_name is UNIQUE, so inserting a name that already exists makes db.insert
			// return -1 and the provider's insert return null.
			String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_PLAYLIST
					+ " ( " + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "playlist_name VARCHAR UNIQUE" + ");";
			db.execSQL(sql);

			// track_id carries no unique constraint, so the same track id can occupy several
			// favorite rows; the position columns default to 0 when not supplied.
			sql = "CREATE TABLE IF NOT EXISTS " + TABLE_FAVORITE + " ( "
					+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "position_video INTEGER DEFAULT 0, "
					+ "position_playlist INTEGER DEFAULT 0, " + "other VARCHAR, "
					+ "playlist_name VARCHAR, " + "type VARCHAR, "
					+ "channel_id VARCHAR, "
					+ "channel_title VARCHAR, " + TRACK_ID + " VARCHAR, "
					+ "track_name VARCHAR, " + "track_duration VARCHAR, "
					+ "stream VARCHAR, " + "artwork VARCHAR, "
					+ "publishedAt VARCHAR, "
					+ "date_added DATETIME DEFAULT CURRENT_TIMESTAMP" + ");";
			db.execSQL(sql);

			sql = "CREATE TABLE IF NOT EXISTS " + TABLE_LAST_VIEW + " ( "
					+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "other VARCHAR, "
					+ TRACK_ID + " VARCHAR, "
					+ "date_added DATETIME DEFAULT CURRENT_TIMESTAMP" + ");";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.i(TAG, "on upgrade table");
			// Because every statement uses CREATE TABLE IF NOT EXISTS, an upgrade keeps existing
			// tables and data and adds only missing tables; column changes to existing tables are
			// not applied this way.
			onCreate(db);
		}
	}

	private static final String _ID = "_id";

	private static final String TRACK_ID = "track_id";

	private static final String TAG = "AppProvider";

	private AppDB mDatabase;

	public boolean onCreate() {
		Log.d(TAG, "on create DB");
		// Only the helper is built here; the database file is opened, and AppDB.onCreate run, on
		// the first get*Database call.
		mDatabase = new AppDB(getContext());
		return true;
	}

	public Uri insert(Uri uri, ContentValues values) {
		Uri rowUri = null;
		if (values == null) {
			// Null values are refused before any table is chosen.
			throw new NullPointerException();
		}
		String tableName;
		// The writable database is opened before the URI is checked, so an unmatched URI still
		// opens it before the exception.
		SQLiteDatabase db = mDatabase.getWritableDatabase();
		switch (sUriMatcher.match(uri)) {
			case ALL_FAVORITE:
				tableName = TABLE_FAVORITE;
				break;
			// For single-row URIs the id in the path is ignored; the row is inserted exactly as
			// for the table URI.
			case SINGLE_FAVORITE:
				tableName = TABLE_FAVORITE;
				break;
			case ALL_PLAYLIST:
				tableName = TABLE_PLAYLIST;
				break;
			case SINGLE_PLAYLIST:
				tableName = TABLE_PLAYLIST;
				break;
			case ALL_LAST_VIEW:
				tableName = TABLE_LAST_VIEW;
				break;
			case SINGLE_LAST_VIEW:
				tableName = TABLE_LAST_VIEW;
				break;
			default:
				throw new IllegalArgumentException("Invalid Uri: " + uri);
		}

		long rowId = db.insert(tableName, null, values);
		// db.insert returns -1 when the row cannot be inserted, such as a duplicate playlist name;
		// observers are notified only on success and null is returned otherwise.
		if (rowId > 0) {
			// The returned URI is the table's single-row URI for the new row.
			rowUri = ContentUris.withAppendedId(Uri.withAppendedPath(CONTENT_URI, tableName), rowId);
			// The notification goes to the request URI, not to the new row URI returned to the
			// caller.
			getContext().getContentResolver().notifyChange(uri, null);
			Log.i(TAG, "INSERTED");
		} else {
			Log.i(TAG, "NOT INSERTED");
		}
		return rowUri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
						String[] selectionArgs, String sortOrder) {

		String tableName;
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		switch (sUriMatcher.match(uri)) {
			case ALL_FAVORITE:
				tableName = TABLE_FAVORITE;
				break;
			case SINGLE_FAVORITE:
				tableName = TABLE_FAVORITE;
				String trackId = uri.getLastPathSegment();
				// Here the number is compared with _id, so a query on table_favorite/7 returns the
				// row whose _id is 7. SQLiteQueryBuilder combines this condition with the caller's
				// selection using AND.
				queryBuilder.appendWhere(_ID + " =" + trackId);
				break;
			case ALL_PLAYLIST:
				tableName = TABLE_PLAYLIST;
				break;
			case SINGLE_PLAYLIST:
				tableName = TABLE_PLAYLIST;
				String playlistId = uri.getLastPathSegment();
				queryBuilder.appendWhere(_ID + " =" + playlistId);
				break;
			case ALL_LAST_VIEW:
				tableName = TABLE_LAST_VIEW;
				break;
			case SINGLE_LAST_VIEW:
				tableName = TABLE_LAST_VIEW;
				String lastViewId = uri.getLastPathSegment();
				queryBuilder.appendWhere(_ID + " =" + lastViewId);
				break;
			default:
				throw new IllegalArgumentException("Invalid Uri: " + uri);
		}
		Log.i("query", tableName);
		// Logging happens only when both selection and arguments are given.
		if (selection != null && selectionArgs != null) {
			Log.i("query", selection);
			Log.i("query", Arrays.toString(selectionArgs));
		}
		queryBuilder.setTables(tableName);
		SQLiteDatabase db = mDatabase.getReadableDatabase();
		// No grouping is applied; a null sortOrder leaves row order to SQLite.
		Cursor c = queryBuilder.query(db, projection, selection, selectionArgs,
				null, null, sortOrder);
		// Registering the cursor for the request URI lets notifyChange calls from the write
		// methods reach its observers.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	public int update(Uri uri, ContentValues values, String selection,
					  String[] selectionArgs) {
		int cnt = 0;
		String tableName;
		switch (sUriMatcher.match(uri)) {
			case ALL_FAVORITE:
				tableName = TABLE_FAVORITE;
				break;
			case SINGLE_FAVORITE:
				tableName = TABLE_FAVORITE;
				String trackId = uri.getLastPathSegment();
				if (TextUtils.isEmpty(selection)) {
					selection = TRACK_ID + " = " + trackId;
				} else {
					selection = selection + " AND "
							+ TRACK_ID + " = " + trackId;
				}
				break;
			case ALL_PLAYLIST:
				tableName = TABLE_PLAYLIST;
				break;
			case SINGLE_PLAYLIST:
				tableName = TABLE_PLAYLIST;
				String playlistId = uri.getLastPathSegment();
				if (TextUtils.isEmpty(selection)) {
					// Single playlist rows are matched on _id, as in delete and query.
					selection = _ID + " = " + playlistId;
				} else {
					selection = selection + " AND " + _ID + " = " + playlistId;
				}
				break;
			case ALL_LAST_VIEW:
				tableName = TABLE_LAST_VIEW;
				break;
			case SINGLE_LAST_VIEW:
				tableName = TABLE_LAST_VIEW;
				String lastViewId = uri.getLastPathSegment();
				if (TextUtils.isEmpty(selection)) {
					selection = " " + _ID + " = " + lastViewId;
				} else {
					selection = selection + " AND " + _ID
							+ " = " + lastViewId;
				}
				break;
			default:
				throw new IllegalArgumentException("Wrong URI: " + uri);
		}
		SQLiteDatabase db = mDatabase.getWritableDatabase();
		// The count is the number of rows changed; a table URI with null selection updates every
		// row.
		cnt = db.update(tableName, values, selection, selectionArgs);
		// As in delete, observers are notified even when nothing changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return cnt;
	}
}
