package rallenia.video.player.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import rallenia.video.player.model.Track;

import java.util.List;

/**
 * Reads and writes playlists and last viewed videos through MyProvider.
 */
public class MySql {

    /**
     * Last viewed videos are kept in table_favorite under this playlist name, which
     * MakePlaylistActivity never returns because it refuses an empty name.
     */
    public static final String LAST_VIEW_PLAYLIST = "";

    private static final String PLAYLIST_NAME = "playlist_name";
    private static final String TRACK_ID = "track_id";
    private static final String WHERE_TRACK = PLAYLIST_NAME + " = ? AND " + TRACK_ID + " = ?";

    /**
     * Builds a Track from a table_favorite row.
     */
    public static Track initTrack(Cursor c) {
        Track track = new Track();
        track.setId(c.getString(c.getColumnIndex(TRACK_ID)));
        track.setTitle(c.getString(c.getColumnIndex("track_name")));
        track.setPath(c.getString(c.getColumnIndex("stream")));
        track.setType(c.getString(c.getColumnIndex("type")));
        track.setDuration(c.getString(c.getColumnIndex("track_duration")));
        track.setPublishedAt(c.getString(c.getColumnIndex("publishedAt")));
        track.setChannelId(c.getString(c.getColumnIndex("channel_id")));
        track.setChannelTitle(c.getString(c.getColumnIndex("channel_title")));
        return track;
    }

    public static void createPlaylist(Context ctx, String playlistName) {
        ContentValues values = new ContentValues();
        values.put(PLAYLIST_NAME, playlistName);
        ctx.getContentResolver().insert(MyProvider.PLAYLIST_URI, values);
    }

    /**
     * Adds the track at the end of the playlist, unless the playlist holds it already.
     */
    public static void addToPlaylist(Context ctx, Track track, String playlistName) {
        ContentResolver resolver = ctx.getContentResolver();
        // Reads every row of the playlist: the count becomes the new row's position, and the loop
        // looks for the track.
        Cursor c = resolver.query(MyProvider.FAVORITE_URI, null, PLAYLIST_NAME + " = ?", new String[]{playlistName}, null);
        int count = c.getCount();
        boolean found = false;
        while (!found && c.moveToNext()) {
            // Compared as strings with track.getId() as the receiver, so the track id must not be
            // null.
            found = track.getId().equals(c.getString(c.getColumnIndex(TRACK_ID)));
        }
        c.close();
        if (found) return;

        ContentValues values = new ContentValues();
        values.put(PLAYLIST_NAME, playlistName);
        values.put(TRACK_ID, track.getId());
        // Appends after the existing rows: with 3 rows already there, the new one gets position 3.
        values.put("position_playlist", count);
        values.put("type", track.getType());
        values.put("track_name", track.getName());
        values.put("track_duration", track.getDuration());
        values.put("stream", track.getPath());
        values.put("publishedAt", track.getPublishedAt());
        values.put("channel_id", track.getChannelId());
        values.put("channel_title", track.getChannelTitle());
        resolver.insert(MyProvider.FAVORITE_URI, values);
    }

    public static void removeFromPlaylist(Context ctx, Track track, String playlistName) {
        // Matches both the name and the track id, so the same track in other playlists is
        // untouched.
        ctx.getContentResolver().delete(MyProvider.FAVORITE_URI, WHERE_TRACK, new String[]{playlistName, track.getId()});
    }

    /**
     * Records the track as the newest last viewed one.
     */
    public static void addLastView(Context ctx, Track track) {
        // Deleting first means a replayed track is not skipped as a duplicate and goes back in as
        // a new row at the end.
        removeFromPlaylist(ctx, track, LAST_VIEW_PLAYLIST);
        addToPlaylist(ctx, track, LAST_VIEW_PLAYLIST);
    }

    /**
     * Saves a playlist's order: the row with the i-th _id gets position i.
     */
    public static void savePlaylistOrder(Context ctx, List<String> rowIds) {
        // One ContentValues is reused, since only position_playlist changes each pass. An empty
        // list updates nothing.
        ContentValues values = new ContentValues();
        for (int i = 0; i < rowIds.size(); i++) {
            values.put("position_playlist", i);
            ctx.getContentResolver().update(MyProvider.FAVORITE_URI, values, "_id = ?", new String[]{rowIds.get(i)});
        }
    }
}
