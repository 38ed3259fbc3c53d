/*
 * Lists videos from a media-store cursor as list or grid rows showing title, duration, date added
 * and a thumbnail from the "_data" path, and opens MenuActivitymain_rallenia for a video when its
 * menu button is tapped. The layout is the one given, or the grid layout whenever
 * BaseActivity.sLayout is non-zero at construction. bindView tags each menu button with its cursor
 * position; onClick moves the cursor to that position and builds a Track with the static
 * initTrack, which turns raw media-store columns into the Track's display strings.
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
import rallenia.video.player.model.Track;
import rallenia.video.player.utils.MyImageUtil;
import rallenia.video.player.utils.MyUtils;

public class VideoAdapter extends SimpleCursorAdapter implements View.OnClickListener {

    private FragmentActivity ctx;
    protected LayoutInflater mInflater;
    private MyImageUtil mMyImageUtil;
    private int row;
    private boolean isGrid;

    public VideoAdapter(FragmentActivity context, int row, Cursor c, String[] from, int[] to) {
        super(context, row, c, from, to, 0);
        this.row = row;

        // sLayout is read only in the constructor; the grid layout must hold the same view ids
        // used in bindView.
        isGrid = BaseActivity.sLayout != 0;
        if (isGrid) this.row = R.layout.row_video_grid;

        ctx = context ;
        mInflater = LayoutInflater.from(context);

        mMyImageUtil = MyApp.getInstance().getMyImageUtil();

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
        TextView title = (TextView) row.findViewById(R.id.title);
        TextView publishedAt = (TextView) row.findViewById(R.id.titlePublishedAt);
        TextView time = (TextView) row.findViewById(R.id.time);

        String trackName = cursor.getString(cursor.getColumnIndex("title"));
        String trackPath = cursor.getString(cursor.getColumnIndex("_data"));
        long duration = cursor.getLong(cursor.getColumnIndex("duration"));
        long dateAdded = cursor.getLong(cursor.getColumnIndex("date_added"));

        title.setText(trackName);

        // The position tag is what onClick uses to reach this row; rebinding a recycled view
        // replaces it.
        menuToggleButton.setTag(cursor.getPosition());
        menuToggleButton.setOnClickListener(this);
        // The media store keeps duration in milliseconds, so it is divided by 1000 first: 125000
        // becomes 125 seconds before formatting.
        time.setText("Duratation: "+MyUtils.secondsToString(duration / 1000L));
        if (publishedAt!=null){
            // The layout may lack titlePublishedAt; date_added is passed on as the raw column
            // value, which the media store keeps in seconds.
            publishedAt.setText("Date: "+ MyUtils.convertDateToString( dateAdded));
        }

        ImageView ivThumbnail = (ImageView) row.findViewById(R.id.thumbnail);
        mMyImageUtil.loadImageLocalVideo(trackPath, ivThumbnail);

    }



    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.menuButton){
            Integer position = (Integer) v.getTag();
            Cursor c = getCursor();
            c.moveToPosition(position);
            // This class's initTrack is used because it reads media-store column names such as
            // _data and bucket_id, which this cursor has.
            Track track = initTrack(c);

            ctx.startActivity(new Intent(ctx, MenuActivitymain_rallenia.class)
                    .putExtra("EXTRA_TRACK", track)
                    .putExtra("EXTRA_IS_FAVORITE", false));

        }
    }

    /**
     * Builds a Track from the media-store row the cursor is on.
     */
    public static Track initTrack(Cursor c) {
            String id = c.getString(c.getColumnIndex("_id"));
            String trackName = c.getString(c.getColumnIndex("title"));
            String trackPath = c.getString(c.getColumnIndex("_data"));
            // Every Track built here gets the fixed type "media".
            String type = "media";
            long duration = c.getLong(c.getColumnIndex("duration"));
            long dateAdded = c.getLong(c.getColumnIndex("date_added"));
            // The media store's bucket id and name, which identify the containing folder, are
            // stored as the Track's channel id and title.
            String channelId = c.getString(c.getColumnIndex("bucket_id"));
            String channelTitle = c.getString(c.getColumnIndex("bucket_display_name"));

            Track track = new Track();
                    track.setId(id);
                    track.setChannelTitle(channelTitle);
                    track.setChannelId(channelId);
                    // Duration and date are stored as formatted strings, converted the same way
                    // bindView shows them.
                    track.setDuration(MyUtils.secondsToString(duration / 1000L));
                    track.setPath(trackPath);
                    track.setType(type);
                    track.setPublishedAt(MyUtils.convertDateToString(dateAdded));
                    track.setTitle(trackName);
            return track;
    }
}
