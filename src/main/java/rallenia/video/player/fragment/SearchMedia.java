/*
 * Shows device videos whose title contains a search query, in a grid inflated from the inherited
 * layout. newInstance puts the query into the arguments and onCreate reads it back; onCreateView
 * then inflates the grid and calls initList, which attaches a title-bound adapter, restarts the
 * loader under this class's id and plays the tapped row. getCursorLoader reads mQuery when it
 * runs, so the query has to be set before initList.
 */
package rallenia.video.player.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import rallenia.video.player.R;
import rallenia.video.player.adapter.VideoAdapter;
import rallenia.video.player.model.Constant;

public class SearchMedia extends VideoMedia {
    /**
     * Derived from this class's name rather than VideoMedia's; the initList here uses it in place
     * of the parent's id.
     */
    protected static int LOADER_ID = SearchMedia.class.getSimpleName().hashCode();
    private String mQuery;
    private int mOrder;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayout(),
                container, false);
        grid = (AbsListView) rootView.findViewById(R.id.grid);
        initList();
        return rootView;
    }

    public static SearchMedia newInstance(String query) {
        Bundle bundle = new Bundle();
        bundle.putString(Constant.EXTRA_QUERY, query);
        SearchMedia fragment = new SearchMedia();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments mQuery stays null and the search lists every video.
        if (bundle != null) {
            mQuery = bundle.getString(Constant.EXTRA_QUERY);
        }
    }

    @Override
    protected void initList() {
        String[] uiBindFrom = {MediaStore.Video.VideoColumns.TITLE};
        int[] uiBindTo = {R.id.title};

        // The adapter starts without a cursor and shows only the TITLE column, in the R.id.title
        // view of each row.
        adapter = new VideoAdapter(getActivity(), R.layout.row_video, null,
                uiBindFrom, uiBindTo);

        grid.setAdapter(adapter);
        // restartLoader drops any earlier loader under this id, so a new search runs its own query
        // instead of reusing an old cursor.
        getActivity().getLoaderManager().restartLoader(LOADER_ID, null, this);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                playVideos(getActivity(), cursor, position, true);
            }
        });
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        String selection = null;
        String[] selectionArgs = null;
        // Example: "cat" binds "%cat%", so any title containing cat matches; a % or _ typed in the
        // query also acts as a LIKE wildcard.
        if (!TextUtils.isEmpty(mQuery)) {
            selection = MediaStore.Video.VideoColumns.TITLE + " like ?";
            selectionArgs = new String[]{
                    "%" + mQuery + "%"
            };
        }
        Log.i("getCursorLoader", mQuery + "");
        Log.i("getCursorLoader", selection + "");
        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, // Table to query
                null, // Columns to return
                selection, // Selection
                selectionArgs, // Selection args
                null // Sort order
        );
    }

}
