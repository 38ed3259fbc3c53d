/*
 * Shows media-store search results from a cursor, one row per video with its title and a thumbnail
 * loaded from the "_data" file path, always in the row_search_video layout. bindView and
 * getDropDownView both hand the row to the private getView helper, so list rows and drop-down rows
 * are filled the same way.
 */
package rallenia.video.player.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import rallenia.video.player.R;
import rallenia.video.player.app.MyApp;
import rallenia.video.player.utils.MyImageUtil;

public class SearchCursorAdapter extends SimpleCursorAdapter {

    /**
     * Static, so the same layout is used by every instance, both for super and for newView.
     */
    private static int sLayout = R.layout.row_search_video ;
    protected LayoutInflater mInflater;
    protected Context ctx;
    private final MyImageUtil mMyImageUtil;

    public SearchCursorAdapter(Context context, Cursor c, String[] from, int[] to) {
        super(context, sLayout, c, from, to, 0);
        ctx = context;
        mInflater = LayoutInflater.from(context);
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(sLayout, null);
    }

    @Override
    public void bindView(View row, Context context, Cursor cursor) {
        // The superclass fills the from/to mapping first; the helper then sets title and thumbnail
        // from the media-store columns.
        super.bindView(row, context, cursor);
        getView(row, cursor);

    }

    private View getView(View row, Cursor cursor) {
        TextView title = (TextView) row.findViewById(R.id.title);
        ImageView ivThumbnail = (ImageView) row.findViewById(R.id.thumbnail);

        String name = cursor.getString(cursor.getColumnIndex("title"));
        String trackPath = cursor.getString(cursor.getColumnIndex("_data"));


        title.setText(name);
        // Clearing the bitmap stops a recycled row showing the previous thumbnail while the new
        // one loads.
        ivThumbnail.setImageBitmap(null);
        mMyImageUtil.loadImageLocalVideo(trackPath, ivThumbnail);

        return row;
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each drop-down row is inflated fresh; getItem supplies the
        // cursor moved to this position.
        return getView( mInflater.inflate(sLayout, parent, false), (Cursor) getItem(position) );
    }




}
