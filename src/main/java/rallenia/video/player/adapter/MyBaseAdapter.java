/*
 * Base ArrayAdapter of Track items that hands subclasses the host activity, an inflater, the app
 * singleton and its shared image loader. Both constructors pass resource 0, so ArrayAdapter has no
 * layout of its own to inflate and subclasses are expected to build their row views.
 */
package rallenia.video.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import rallenia.video.player.BaseActivity;
import rallenia.video.player.app.MyApp;
import rallenia.video.player.model.Track;
import rallenia.video.player.utils.MyImageUtil;

import java.util.ArrayList;

public class MyBaseAdapter extends ArrayAdapter<Track> {

    protected MyApp app;
    protected static final String TAG = "MyBaseAdapter";
    protected BaseActivity ctx;
    protected MyImageUtil mImageUtil;
    protected LayoutInflater mInflater;

    public MyBaseAdapter(Context context) {
        super(context, 0);
            // The context must be a BaseActivity; any other context makes this cast throw
            // ClassCastException.
            ctx = (BaseActivity) context;
            mInflater = LayoutInflater.from(context);
            app = MyApp.getInstance();
            mImageUtil = app.getMyImageUtil();
    }


    public MyBaseAdapter(Context context, ArrayList<Track> objects) {
        super(context, 0, objects);
            ctx = (BaseActivity) context;
            mInflater = LayoutInflater.from(context);
            app = MyApp.getInstance();
            mImageUtil = app.getMyImageUtil();
    }
}
