/*
 * Builds the rows of the player's track strip from an in-memory list of tracks. Each row shows a
 * placeholder thumbnail, which the app's image loader replaces when the track has a path. The row
 * at the position given to setPosition gets a blue background and every other row a transparent
 * one.
 */
package rallenia.video.player.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import rallenia.video.player.R;
import rallenia.video.player.app.MyApp;
import rallenia.video.player.model.Track;

import java.util.ArrayList;

/**
 * Items of the player's playlist strip: thumbnail and name, the playing track highlighted.
 */
public class TracksListVideoAdapter extends ArrayAdapter<Track> {

    private static final int PLAYING_COLOR = 0xFF1E88E5;

    /**
     * Stays 0 until setPosition is called, so the first row is highlighted at first. A new
     * position shows only when the rows are drawn again.
     */
    private int mPosition;

    public TracksListVideoAdapter(Context context, ArrayList<Track> tracks) {
        super(context, 0, tracks);
    }

    /**
     * Marks the track at this position as the one playing.
     */
    public void setPosition(int position) {
        mPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.row_track_strip, parent, false);
        Track track = getItem(position);

        ImageView thumbnail = (ImageView) row.findViewById(R.id.thumbnail);
        // Resets a recycled row to the placeholder first, so it does not keep the previous track's
        // thumbnail.
        thumbnail.setImageResource(R.drawable.video_placeholder);
        // The loader's cache rejects a null key.
        if (track.getPath() != null) {
            MyApp.getInstance().getMyImageUtil().loadImageLocalVideo(track.getPath(), thumbnail);
        }
        ((TextView) row.findViewById(R.id.title)).setText(track.getName());
        // The background is set in both cases because a recycled row may still carry the
        // highlight.
        row.setBackgroundColor(position == mPosition ? PLAYING_COLOR : Color.TRANSPARENT);
        return row;
    }
}
