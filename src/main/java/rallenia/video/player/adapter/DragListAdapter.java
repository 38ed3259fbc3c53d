/*
 * Adapts a cursor of playlist rows for a drag-sort list, showing each row's track name and a
 * thumbnail loaded from its local video path, while keeping the row ids in their on-screen order.
 * The constructor reads the "_id" of every cursor row into dragModels in cursor order. Each drop
 * then moves one id from its old index to its new one, so getDragModel gives callers the order the
 * user arranged.
 */
package rallenia.video.player.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import rallenia.video.player.R;
import rallenia.video.player.app.MyApp;
import com.mobeta.android.dslv.SimpleDragSortCursorAdapter;
import rallenia.video.player.utils.MyImageUtil;

import java.util.LinkedList;

public class DragListAdapter extends SimpleDragSortCursorAdapter {

    private static final String TAG = "DragListAdapter";
    /**
     * Row ids in display order; index i matches list position i only while every reorder goes
     * through drop().
     */
    final LinkedList<String> dragModels = new LinkedList<>();
    private Context ctx;
    protected LayoutInflater mInflater;
    private int mLayoutId;
    private MyImageUtil mMyImageUtil;

    public DragListAdapter(Context context, int layout, Cursor c,
                           String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        ctx = context;
        mInflater = LayoutInflater.from(context);
        mLayoutId = layout;

        mMyImageUtil = MyApp.getInstance().getMyImageUtil();

        // Remember the row ids in their current order so reordering can be tracked
        if (c.moveToFirst()) {
            // An empty cursor fails moveToFirst and leaves dragModels empty; after the loop the
            // cursor sits past its last row.
            do {
                dragModels.add(c.getString(c.getColumnIndex("_id")));
            } while (c.moveToNext());
        }
    }

    public LinkedList<String> getDragModel() {
        return dragModels;
    }

    @Override
    public void drop(int from, int to) {
        super.drop(from, to);
        Log.i("drop old", dragModels.toString());
        // The id is removed first and then inserted at the target index, so with [a,b,c] a
        // drop(0,2) gives [b,c] then [b,c,a].
        String rowId = dragModels.remove(from);
        dragModels.add(to, rowId);
        Log.i("drop new", dragModels.toString());
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child lookups are done once per inflated row and cached in the tag, so a recycled row
        // only rebinds its data.
        if (row == null) {
            row = mInflater.inflate(mLayoutId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) row.findViewById(R.id.title);
            viewHolder.image = (ImageView) row.findViewById(R.id.image);
            row.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) row.getTag();
        }

        Cursor item = (Cursor) getItem(position);

        // Concatenating with "" turns a null track name into the text "null" instead of passing
        // null to setText.
        String name = "" + item.getString(item.getColumnIndex("track_name"));
        String trackPath = item.getString(item.getColumnIndex("stream"));

        viewHolder.title.setText(name);

        mMyImageUtil.loadImageLocalVideo(""+trackPath, viewHolder.image);

        return row;
    }

    private static class ViewHolder {
        private TextView title;
        private ImageView image;
    }
}
