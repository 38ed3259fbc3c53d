/*
 * Spinner adapter over a string array that shows each string in the TextView with id text, using
 * one layout for the closed spinner and another for its drop-down list. getView and
 * getDropDownView differ only in the layout they pass to getCustomView.
 */
package rallenia.video.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import rallenia.video.player.R;

public class SpinnerAdapter extends ArrayAdapter<String> {

    private static int sLayoutDropdown = R.layout.simple_spinner_dropdown_item;
    private static int sLayout = R.layout.simple_spinner_item;
    private Context activity;
    private LayoutInflater inflater;



    private PageType mPageType;

    public SpinnerAdapter(Context context, String[] objects, PageType pageType) {
        // sLayout is given to ArrayAdapter as well, but rows are built by getCustomView below.
        super(context, sLayout, objects);
        this.activity = context;
        this.mPageType = pageType;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {

        return getCustomView(sLayoutDropdown, position, convertView, parent);

    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        return getCustomView(sLayout, position, convertView, parent);
    }


    public View getCustomView(int layout, int position, View convertView, ViewGroup parent) {

        // convertView is not reused; every call inflates a new row, and the layout must contain a
        // TextView with id text.
        View row = inflater.inflate(layout, parent, false);
        TextView label = (TextView) row.findViewById(R.id.text);

        String item = getItem(position);

        label.setText(item);

        return row;
    }

    /**
     * Page kinds a caller passes in when creating the adapter.
     */
    public enum PageType {
        FAVORITE, FOLDERS, VIDEOS
    }

}
