package rallenia.video.player.fragment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ContentUris;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.SimpleCursorAdapter;

import rallenia.video.player.BaseActivity;
import rallenia.video.player.R;
import rallenia.video.player.adapter.VideoAdapter;
import rallenia.video.player.db.MySql;
import rallenia.video.player.model.Constant;
import rallenia.video.player.model.Track;
import rallenia.video.player.player_video.VideoPlayerActivity_rallenia;

import java.util.ArrayList;

/**
 * Base of the video lists: a grid fed by a loader's cursor, and the start of playback.
 */
public abstract class BaseMedia extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    protected AbsListView grid;
    protected SimpleCursorAdapter adapter;

    /**
     * One column in list mode, several in grid mode.
     */
    protected int getLayout() {
        // A nonzero sLayout selects the grid layout. Zero selects the single-column list.
        return BaseActivity.sLayout != 0 ? R.layout.fragment_media_grid : R.layout.fragment_media_list;
    }

    protected abstract Loader<Cursor> getCursorLoader(int id, Bundle args);

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return getCursorLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    /**
     * Plays the row at position with every row of the cursor as the playlist: media-store rows
     * when isMediaStore, else table_favorite rows.
     */
    public static void playVideos(Activity activity, Cursor cursor, int position, boolean isMediaStore) {
        ArrayList<Track> tracks = new ArrayList<>();
        // Reading every row moves the cursor, which the list adapter shares, so it is moved back
        // to the tapped row afterwards.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            // List index i holds cursor row i, so position picks the tapped track from the list
            // too.
            tracks.add(isMediaStore ? VideoAdapter.initTrack(cursor) : MySql.initTrack(cursor));
        }
        cursor.moveToPosition(position);
        playTracks(activity, tracks, position);
    }

    /**
     * Opens the built-in player on the tracks, or an outside one on the chosen track, and
     * records that track as last viewed.
     */
    public static void playTracks(Activity activity, ArrayList<Track> tracks, int position) {
        Track track = tracks.get(position);
        // Recorded as last viewed before either player starts.
        MySql.addLastView(activity, track);
        if (BaseActivity.isBuiltInVideoViewer) {
            activity.startActivity(new Intent(activity, VideoPlayerActivity_rallenia.class)
                    .putParcelableArrayListExtra(Constant.EXTRA_VIDEOS, tracks)
                    .putExtra(Constant.EXTRA_POSITION, position));
        } else {
            // A content Uri, since a file Uri may not leave the app.
            activity.startActivity(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            Long.parseLong(track.getId())), "video/*")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        }
    }
}
