/*
 * Binds favorite playlist rows from a database cursor into list or grid items and opens a menu
 * screen for the track whose menu button is tapped. The constructor uses the given row layout, or
 * the grid layout whenever BaseActivity.sLayout is non-zero. bindView lets SimpleCursorAdapter
 * fill the from/to columns, then sets duration, published date and a thumbnail from the "stream"
 * path, and stores the cursor position in the menu button's tag. onClick reads that tag back,
 * moves the adapter's cursor there, builds a Track with MySql.initTrack and starts
 * MenuActivitymain_rallenia with the track, a favorite flag and the playlist name.
 */
package rallenia.video.player.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import rallenia.video.player.BaseActivity;
import rallenia.video.player.MenuActivitymain_rallenia;
import rallenia.video.player.R;
import rallenia.video.player.app.MyApp;
import rallenia.video.player.db.MySql;
import rallenia.video.player.model.Track;
import rallenia.video.player.utils.MyImageUtil;

public class FavoriteAdapter extends SimpleCursorAdapter implements View.OnClickListener {

    private Context ctx;
    private LayoutInflater mInflater;
    private MyImageUtil mMyImageUtil;
    private int row;
    private boolean isGrid;
    private String mPlaylistName;

    public FavoriteAdapter(FragmentActivity context, int row, Cursor c, String[] from, int[] to, String playlistName) {
        super(context, row, c, from, to, 0);
        this.row = row;
        this.mPlaylistName = playlistName;

        ctx = context ;
        mInflater = LayoutInflater.from(context);

        mMyImageUtil = MyApp.getInstance().getMyImageUtil();

        // sLayout is read only here, so changing it later does not switch the layout of an adapter
        // that already exists.
        isGrid = BaseActivity.sLayout != 0;
        if (isGrid) this.row = R.layout.row_video_grid;


    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflating with a null parent means the root's layout params are not resolved against the
        // list.
        return mInflater.inflate(row, null);
    }

    @Override
    public void bindView(View row, Context context, Cursor cursor) {
        super.bindView(row, context, cursor);
        ImageView menuToggleButton = (ImageView) row.findViewById(R.id.menuButton);
        TextView time = (TextView) row.findViewById(R.id.time);
        TextView publishedAt = (TextView) row.findViewById(R.id.titlePublishedAt);

        String trackPath = cursor.getString(cursor.getColumnIndex("stream"));
        String type = cursor.getString(cursor.getColumnIndex("type"));
        String artwork = cursor.getString(cursor.getColumnIndex("artwork"));
        String duration = cursor.getString(cursor.getColumnIndex("track_duration"));
        String publishedDate = cursor.getString(cursor.getColumnIndex("publishedAt"));



        // The position tag is what onClick uses to find this row's data; rebinding a recycled view
        // overwrites it with the new position.
        menuToggleButton.setTag(cursor.getPosition());
        menuToggleButton.setOnClickListener(this);
        time.setVisibility(View.VISIBLE);
        time.setText(duration);


        ImageView ivThumbnail = (ImageView) row.findViewById(R.id.thumbnail);
        // Clearing first keeps a recycled view from showing the previous row's thumbnail while the
        // new one loads.
        ivThumbnail.setImageBitmap(null);
        mMyImageUtil.loadImageLocalVideo(trackPath, ivThumbnail);

        // The chosen layout may not contain a titlePublishedAt view, so it is null-checked before
        // use.
        if (publishedAt!=null){
            publishedAt.setText(publishedDate);
        }

    }



    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.menuButton){
            Integer position = (Integer) v.getTag();
            Cursor c = getCursor();
            // This moves the shared cursor, so anything reading getCursor afterwards sees it at
            // the tapped row.
            c.moveToPosition(position);
            Track track = MySql.initTrack(c);

            ctx.startActivity(new Intent(ctx, MenuActivitymain_rallenia.class)
                    .putExtra("EXTRA_TRACK", track)
                    .putExtra("EXTRA_IS_FAVORITE", true)
                    .putExtra("EXTRA_PLAYLIST_NAME", mPlaylistName));

        }
    }
}
