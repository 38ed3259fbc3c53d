/*
 * Lists the table_favorite rows for one playlist name through a CursorLoader: a named playlist in
 * its stored position order, or last viewed by descending _id. Tapping a row plays every listed
 * row, starting from that one. For a named playlist, a button swaps the list for a drag list that
 * runs its own query. Pressing the button again writes the dragged order back as positions and
 * brings back the normal list.
 */
package rallenia.video.player;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;

import rallenia.video.player.adapter.DragListAdapter;
import rallenia.video.player.adapter.FavoriteAdapter;
import rallenia.video.player.adapter.LastViewAdapter;
import rallenia.video.player.db.MyProvider;
import rallenia.video.player.db.MySql;
import rallenia.video.player.fragment.BaseMedia;
import rallenia.video.player.model.Constant;

/**
 * The videos of one playlist (EXTRA_PLAYLIST_NAME), or the last viewed ones
 * (EXTRA_FROM_LAST_VIEW); a playlist can be reordered by drag.
 */
public class PlaylistActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Shared by the loader and the reorder query, so both read the rows of the same playlist.
     */
    private static final String WHERE_PLAYLIST = "playlist_name = ?";
    private static final String[] FROM = {"track_name"};
    private static final int[] TO = {R.id.title};

    private boolean mFromLastView;
    private String mPlaylistName;
    private SimpleCursorAdapter mAdapter;
    private ListView mList;
    private DragSortListView mDragList;
    private DragListAdapter mDragAdapter;
    private Button mReorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);

        mFromLastView = getIntent().getBooleanExtra(Constant.EXTRA_FROM_LAST_VIEW, false);
        // Last viewed is stored as a playlist under a reserved name, so both modes run the same
        // queries.
        mPlaylistName = mFromLastView ? MySql.LAST_VIEW_PLAYLIST : getIntent().getStringExtra(Constant.EXTRA_PLAYLIST_NAME);
        ((TextView) findViewById(R.id.title)).setText(mFromLastView ? getString(R.string.last_viewed) : mPlaylistName);

        mAdapter = mFromLastView ? new LastViewAdapter(this, R.layout.row_video, null, FROM, TO)
                : new FavoriteAdapter(this, R.layout.row_video, null, FROM, TO, mPlaylistName);
        mList = (ListView) findViewById(R.id.grid);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // false tells BaseMedia these are table_favorite rows, so it builds each Track
                // with MySql.initTrack.
                BaseMedia.playVideos(PlaylistActivity.this, (Cursor) parent.getItemAtPosition(position), position, false);
            }
        });

        mDragList = (DragSortListView) findViewById(R.id.dragList);
        mReorder = (Button) findViewById(R.id.reorder);
        // Last viewed is ordered by _id, not by position, so it offers no reorder button.
        mReorder.setVisibility(mFromLastView ? View.GONE : View.VISIBLE);
        mReorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleReorder();
            }
        });
        findViewById(R.id.titleImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getLoaderManager().initLoader(0, null, this);
    }

    /**
     * Shows the rows in a drag list; a second press saves their new order.
     */
    private void toggleReorder() {
        // A null drag adapter means reorder mode is off, so the adapter also serves as the mode
        // flag.
        boolean start = mDragAdapter == null;
        if (start) {
            // Runs on the calling thread and uses the same order as the normal list, so dragging
            // starts from what the user sees.
            Cursor c = getContentResolver().query(MyProvider.FAVORITE_URI, null, WHERE_PLAYLIST,
                    new String[]{mPlaylistName}, "position_playlist ASC");
            mDragAdapter = new DragListAdapter(this, R.layout.row_drag, c, FROM, TO, 0);
            mDragList.setAdapter(mDragAdapter);
        } else {
            // Saves positions 0, 1, 2 and so on in the dragged order, then drops the cursor and
            // the adapter so the next press starts a fresh query.
            MySql.savePlaylistOrder(this, mDragAdapter.getDragModel());
            mDragAdapter.changeCursor(null);
            mDragAdapter = null;
        }
        mDragList.setVisibility(start ? View.VISIBLE : View.GONE);
        mList.setVisibility(start ? View.GONE : View.VISIBLE);
        mReorder.setText(start ? R.string.save : R.string.reorder);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // addLastView deletes a viewed track and inserts it again, which gives it a new _id, so
        // sorting by _id descending lists the rows inserted most recently first.
        return new CursorLoader(this, MyProvider.FAVORITE_URI, null, WHERE_PLAYLIST, new String[]{mPlaylistName},
                mFromLastView ? "_id DESC" : "position_playlist ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clears the adapter's cursor so the old one is no longer read.
        mAdapter.swapCursor(null);
    }
}
