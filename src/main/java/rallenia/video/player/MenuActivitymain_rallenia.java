/*
 * Shows a menu for the single track passed in the intent, and each action appears only when the
 * caller's extras allow it. Play starts playback of that track alone. Add reveals the stored
 * playlists, plus a button that names a new playlist through MakePlaylistActivity and then adds
 * the track to it. The remove actions delete the track's row from the given playlist or from last
 * viewed. Each completed action closes the screen.
 */
package rallenia.video.player;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import rallenia.video.player.db.MyProvider;
import rallenia.video.player.db.MySql;
import rallenia.video.player.fragment.BaseMedia;
import rallenia.video.player.model.Constant;
import rallenia.video.player.model.Track;

import java.util.ArrayList;

/**
 * The track menu: play, add to a playlist, remove from the playlist or from last viewed.
 */
public class MenuActivitymain_rallenia extends Activity implements View.OnClickListener {

    private Track mTrack;
    private String mPlaylistName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_menu);

        Intent intent = getIntent();
        // The track extra must be present, because its name is read right below.
        mTrack = intent.getParcelableExtra(Constant.EXTRA_TRACK);
        mPlaylistName = intent.getStringExtra(Constant.EXTRA_PLAYLIST_NAME);
        ((TextView) findViewById(R.id.title)).setText(mTrack.getName());

        show(R.id.play, !intent.getBooleanExtra(Constant.EXTRA_IS_FROM_PLAYER, false));
        show(R.id.addToPlaylist, true);
        // Removal needs both the favorite flag and a playlist name, because the delete matches
        // rows on that name.
        show(R.id.removeFromPlaylist, intent.getBooleanExtra(Constant.EXTRA_IS_FAVORITE, false) && mPlaylistName != null);
        show(R.id.removeFromLastView, intent.getBooleanExtra(Constant.EXTRA_FROM_LAST_VIEW, false));
        // show gives each of the listed buttons this activity as its click handler, hidden ones
        // included. The create button is not passed to show, so it is wired here.
        findViewById(R.id.create).setOnClickListener(this);

        Cursor playlists = getContentResolver().query(MyProvider.PLAYLIST_URI, null, null, null, "playlist_name ASC");
        // startManagingCursor ties the playlist cursor's lifecycle to this activity.
        startManagingCursor(playlists);
        ListView list = (ListView) findViewById(R.id.playlist);
        list.setAdapter(new SimpleCursorAdapter(this, R.layout.row_folder, playlists,
                new String[]{"playlist_name"}, new int[]{R.id.title}, 0));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor c = (Cursor) parent.getItemAtPosition(position);
                addTo(c.getString(c.getColumnIndex("playlist_name")));
            }
        });
    }

    private void show(int id, boolean visible) {
        View button = findViewById(id);
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play:
                ArrayList<Track> tracks = new ArrayList<>();
                tracks.add(mTrack);
                // Plays a one-item list, so the player's playlist holds only this track;
                // playTracks also records it as last viewed.
                BaseMedia.playTracks(this, tracks, 0);
                finish();
                break;
            case R.id.addToPlaylist:
                // Only reveals the picker; the track is added once a playlist is chosen.
                findViewById(R.id.playlistPicker).setVisibility(View.VISIBLE);
                break;
            case R.id.create:
                startActivityForResult(new Intent(this, MakePlaylistActivity.class), Constant.REQUEST_MOVE_TO_PLAYLIST);
                break;
            case R.id.removeFromPlaylist:
                MySql.removeFromPlaylist(this, mTrack, mPlaylistName);
                finish();
                break;
            case R.id.removeFromLastView:
                MySql.removeFromPlaylist(this, mTrack, MySql.LAST_VIEW_PLAYLIST);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled creation does nothing. On success the new playlist is stored and addTo adds
        // the track, shows a toast and finishes.
        if (requestCode == Constant.REQUEST_MOVE_TO_PLAYLIST && resultCode == RESULT_OK) {
            String name = data.getStringExtra(Constant.EXTRA_ALBUM_TITLE);
            MySql.createPlaylist(this, name);
            addTo(name);
        }
    }

    private void addTo(String playlistName) {
        // addToPlaylist skips a track the playlist already holds, yet the toast below still
        // reports it as added.
        MySql.addToPlaylist(this, mTrack, playlistName);
        Toast.makeText(this, getString(R.string.added_to_playlist, playlistName), Toast.LENGTH_SHORT).show();
        finish();
    }
}
