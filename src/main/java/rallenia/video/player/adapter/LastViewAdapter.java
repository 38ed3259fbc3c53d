/*
 * Binds recently viewed tracks from a database cursor into list or grid rows and opens a menu
 * screen for the track whose menu button is tapped. The row layout is the one given, or the grid
 * layout whenever BaseActivity.sLayout is non-zero at construction. bindView lets
 * SimpleCursorAdapter fill the mapped columns, then shows the menu button and duration, loads a
 * thumbnail from the "stream" path and tags the menu button with the cursor position. onClick uses
 * that tag to move the cursor, builds a Track through MySql.initTrack and starts
 * MenuActivitymain_rallenia with the track, the favorite flag set false and the last-view flag set
 * true.
 */
package rallenia.video.player.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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

public class LastViewAdapter extends SimpleCursorAdapter implements View.OnClickListener {

    private Context ctx;
    private LayoutInflater mInflater;
    private MyImageUtil mMyImageUtil;
    private int row;
    private boolean isGrid;

    public LastViewAdapter(FragmentActivity context, int row, Cursor c, String[] from, int[] to) {
        super(context, row, c, from, to, 0);
        this.row = row;
        ctx = context ;
        mInflater = LayoutInflater.from(context);
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();

        isGrid = BaseActivity.sLayout != 0;
        // The grid layout replaces the given one, so it must contain the same view ids used in
        // bindView.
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

        // The cast to ImageButton requires menuButton in every layout used here to be an
        // ImageButton, otherwise binding throws ClassCastException.
        ImageButton menuToggleButton = (ImageButton) row.findViewById(R.id.menuButton);
        TextView publishedAt = (TextView) row.findViewById(R.id.titlePublishedAt);
        TextView time = (TextView) row.findViewById(R.id.time);

        String publishedDate = cursor.getString(cursor.getColumnIndex("publishedAt"));
        String trackPath = cursor.getString(cursor.getColumnIndex("stream"));
        String type = cursor.getString(cursor.getColumnIndex("type"));
        String artwork = cursor.getString(cursor.getColumnIndex("artwork"));
        String duration = cursor.getString(cursor.getColumnIndex("track_duration"));

        boolean isVideo = true;
if (isVideo){
            // Setting visibility on each bind also resets state left on a recycled row.
            menuToggleButton.setVisibility(View.VISIBLE);
            time.setVisibility(View.VISIBLE);
            time.setText(duration);
        } else {
            menuToggleButton.setVisibility(View.GONE);
            time.setVisibility(View.GONE);
        }

        // The position tag links this row to onClick; a recycled view gets the new row's position
        // on rebind.
        menuToggleButton.setTag(cursor.getPosition());
        menuToggleButton.setOnClickListener(this);

        ImageView ivThumbnail = (ImageView) row.findViewById(R.id.thumbnail);
        // Clearing first keeps a recycled view from showing an old thumbnail while the new one
        // loads.
        ivThumbnail.setImageBitmap(null);
        mMyImageUtil.loadImageLocalVideo(trackPath, ivThumbnail);

        // The layout may lack titlePublishedAt, so it is only set when found.
        if (publishedAt!=null){
            publishedAt.setText(publishedDate);
        }


    }



    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.menuButton){
            Integer position = (Integer) v.getTag();
            Cursor c = getCursor();
            c.moveToPosition(position);
            Track track = MySql.initTrack(c);

            ctx.startActivity(new Intent(ctx, MenuActivitymain_rallenia.class)
                    .putExtra("EXTRA_TRACK", track)
                    .putExtra("EXTRA_IS_FAVORITE", false)
                    .putExtra("EXTRA_FROM_LAST_VIEW", true));

        }
    }
}
