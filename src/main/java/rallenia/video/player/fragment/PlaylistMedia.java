/*
 * Lists the stored playlists by name below a fixed Last viewed header row, feeding the cursor
 * adapter through BaseMedia's loader callbacks. Tapping the header opens PlaylistActivity in
 * last-viewed mode, and tapping a playlist opens that playlist by name. The create button asks
 * MakePlaylistActivity for a name and stores a playlist under it on success.
 */
package rallenia.video.player.fragment;

import android.app.Activity;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import rallenia.video.player.MakePlaylistActivity;
import rallenia.video.player.PlaylistActivity;
import rallenia.video.player.R;
import rallenia.video.player.db.MyProvider;
import rallenia.video.player.db.MySql;
import rallenia.video.player.model.Constant;

/**
 * "Last viewed" and the user's playlists; a button creates a playlist.
 */
public class PlaylistMedia extends BaseMedia {

    /**
     * Derives the loader id from the class name so that it is unlikely to clash with other loaders
     * in the activity's LoaderManager.
     */
    private static final int LOADER_ID = PlaylistMedia.class.getSimpleName().hashCode();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_playlists, container, false);
        ListView list = (ListView) root.findViewById(R.id.grid);
        TextView lastView = (TextView) inflater.inflate(R.layout.row_folder, list, false);
        lastView.setText(R.string.last_viewed);
        // The header takes list position 0, so playlist rows start at 1 and the parent's
        // getItemAtPosition already allows for the header.
        list.addHeaderView(lastView);
        adapter = new SimpleCursorAdapter(getActivity(), R.layout.row_folder, null,
                new String[]{"playlist_name"}, new int[]{R.id.title}, 0);
        // grid and adapter are BaseMedia's fields, and onLoadFinished swaps the cursors into this
        // adapter.
        grid = list;
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PlaylistActivity.class);
                if (position == 0) {
                    intent.putExtra(Constant.EXTRA_FROM_LAST_VIEW, true);
                } else {
                    Cursor c = (Cursor) parent.getItemAtPosition(position);
                    intent.putExtra(Constant.EXTRA_PLAYLIST_NAME, c.getString(c.getColumnIndex("playlist_name")));
                }
                startActivity(intent);
            }
        });
        root.findViewById(R.id.create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), MakePlaylistActivity.class),
                        Constant.REQUEST_MOVE_TO_PLAYLIST);
            }
        });
        // Uses the activity's loader manager and restarts the loader, so a recreated view gets a
        // loader bound to this fragment instance.
        getActivity().getLoaderManager().restartLoader(LOADER_ID, null, this);
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled dialog returns no name, so nothing is created.
        if (requestCode == Constant.REQUEST_MOVE_TO_PLAYLIST && resultCode == Activity.RESULT_OK) {
            MySql.createPlaylist(getActivity(), data.getStringExtra(Constant.EXTRA_ALBUM_TITLE));
        }
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        return new CursorLoader(getActivity(), MyProvider.PLAYLIST_URI, null, null, null, "playlist_name ASC");
    }
}
