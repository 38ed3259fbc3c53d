/*
 * Checks the data layer directly: a Track surviving a parcel round trip, a playlist row read back
 * into a Track, the time formatting, and the content provider's URI handling for the playlist,
 * favorite and last-view tables.
 */
package rallenia.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import rallenia.video.player.db.MyProvider;
import rallenia.video.player.db.MySql;
import rallenia.video.player.model.Track;
import rallenia.video.player.utils.MyUtils;

public class DataTest extends AppTestBase {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Fills every field except albumId with fixed values. The path is built from the name.
     */
    static Track track(String id, String name) {
        Track track = new Track();
        track.setId(id);
        track.setTitle(name);
        track.setPath("/v/" + name + ".mp4");
        track.setType("media");
        track.setDuration("1:30");
        track.setPublishedAt("1/1/70");
        track.setChannelId("42");
        track.setChannelTitle("Movies");
        return track;
    }

    private static void assertSameTrack(Track expected, Track actual) {
        // Joins the eight compared fields into one string so that a single assertion shows every
        // difference. albumId is left out here and checked on its own where it matters.
        assertEquals(expected.getId() + expected.getName() + expected.getPath() + expected.getType()
                        + expected.getDuration() + expected.getPublishedAt() + expected.getChannelId() + expected.getChannelTitle(),
                actual.getId() + actual.getName() + actual.getPath() + actual.getType()
                        + actual.getDuration() + actual.getPublishedAt() + actual.getChannelId() + actual.getChannelTitle());
    }

    @Test
    public void trackSurvivesAParcel() {
        Track track = track("7", "Beach");
        // A value is set so that the round trip covers the ninth field too.
        track.setAlbumId("1920_1080");
        Parcel parcel = Parcel.obtain();
        track.writeToParcel(parcel, 0);
        // Rewinds the parcel so that reading starts at the first string written.
        parcel.setDataPosition(0);
        Track copy = Track.CREATOR.createFromParcel(parcel);
        assertSameTrack(track, copy);
        assertEquals("1920_1080", copy.getAlbumId());
    }

    @Test
    public void initTrackReadsAFavoriteRowWrittenThroughTheProvider() {
        Track track = track("7", "Beach");
        // After a track is added to a playlist, the row is read back through the favorite table
        // URI.
        MySql.addToPlaylist(RuntimeEnvironment.getApplication(), track, "Road");
        Cursor c = resolver.query(MyProvider.FAVORITE_URI, null, null, null, null);
        assertTrue(c.moveToFirst());
        // initTrack must rebuild the same eight fields from the cursor's current row.
        assertSameTrack(track, MySql.initTrack(c));
    }

    @Test
    public void secondsToStringShowsHoursOnlyFromAnHourOn() {
        assertEquals("0:59", MyUtils.secondsToString(59));
        // 3725 seconds is 1 hour with 125 seconds left over, that is 2 minutes and 5 seconds, so
        // the hour form appears.
        assertEquals("1:02:05", MyUtils.secondsToString(3725));
    }

    private static ContentValues values(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        return values;
    }

    private int count(Uri uri) {
        Cursor c = resolver.query(uri, null, null, null, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    @Test
    public void providerServesEachTableByWholeAndSingleUris() {
        long playlist = ContentUris.parseId(resolver.insert(MyProvider.PLAYLIST_URI, values("playlist_name", "Road")));
        // A second playlist with the same name is refused, and insert returns null.
        assertNull(resolver.insert(MyProvider.PLAYLIST_URI, values("playlist_name", "Road")));
        Uri onePlaylist = ContentUris.withAppendedId(MyProvider.PLAYLIST_URI, playlist);
        // The id appended to the URI picks out the single row to rename.
        assertEquals(1, resolver.update(onePlaylist, values("playlist_name", "Trip"), null, null));
        Cursor c = resolver.query(onePlaylist, null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("Trip", c.getString(c.getColumnIndex("playlist_name")));
        assertEquals(1, resolver.delete(onePlaylist, null, null));
        assertEquals(0, count(MyProvider.PLAYLIST_URI));

        // Single favorite rows are queried by _id and deleted by track_id; last-view rows go by _id.
        long favorite = ContentUris.parseId(resolver.insert(MyProvider.FAVORITE_URI, values("track_id", "7")));
        assertEquals(1, count(ContentUris.withAppendedId(MyProvider.FAVORITE_URI, favorite)));
        // Id 7 here is the track_id inserted above, not the row id. Update and delete through that
        // URI must each affect exactly one row.
        assertEquals(1, resolver.update(ContentUris.withAppendedId(MyProvider.FAVORITE_URI, 7), values("other", "x"), null, null));
        assertEquals(1, resolver.delete(ContentUris.withAppendedId(MyProvider.FAVORITE_URI, 7), null, null));
        long lastView = ContentUris.parseId(resolver.insert(MyProvider.LAST_VIEW_URI, values("track_id", "9")));
        Uri oneLastView = ContentUris.withAppendedId(MyProvider.LAST_VIEW_URI, lastView);
        assertEquals(1, count(oneLastView));
        assertEquals(1, resolver.update(oneLastView, values("other", "x"), null, null));
        assertEquals(1, resolver.delete(oneLastView, null, null));
        assertEquals(0, count(MyProvider.FAVORITE_URI) + count(MyProvider.LAST_VIEW_URI));

        // Each table answers a dir MIME type for its whole-table URI, and an item type once an id
        // is appended.
        for (Uri table : new Uri[]{MyProvider.FAVORITE_URI, MyProvider.PLAYLIST_URI, MyProvider.LAST_VIEW_URI}) {
            assertTrue(resolver.getType(table).startsWith("vnd.android.cursor.dir/"));
            assertTrue(resolver.getType(ContentUris.withAppendedId(table, 1)).startsWith("vnd.android.cursor.item/"));
        }
        Uri unknown = Uri.withAppendedPath(MyProvider.CONTENT_URI, "table_other");
        // An unknown path must throw for both reads and writes.
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, values("a", "b")));
    }
}
