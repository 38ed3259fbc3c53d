package rallenia.video.player.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import rallenia.video.player.R;
import rallenia.video.player.adapter.VideoAdapter;

/**
 * Base grid of all external videos, with titles bound to rows and a tap starting playback from
 * that row.
 */
public class VideoMedia extends BaseMedia {
    /**
     * The class name hash; every initList call restarts this one id, so a new view's loader
     * replaces the old one.
     */
    protected static int LOADER_ID = VideoMedia.class.getSimpleName().hashCode();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayout(),
                container, false);
        // The layout must contain an AbsListView with id grid; initList uses it right away.
        grid = (AbsListView) rootView.findViewById(R.id.grid);
        initList();
        return rootView;
    }

    protected void initList() {
        String[] uiBindFrom = {MediaStore.Video.VideoColumns.TITLE};
        int[] uiBindTo = {R.id.title};

        // Adapter starts with no cursor; the loader callback supplies one later.
        adapter = new VideoAdapter(getActivity(), R.layout.row_video, null,
                uiBindFrom, uiBindTo);

        grid.setAdapter(adapter);

        // The same id on each call, so a recreated view's loader replaces the earlier one.
        getActivity().getLoaderManager().restartLoader(getLoaderId(), null, this);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                playVideos(getActivity(), cursor, position, true);
            }
        });
    }

    // Each call hands out the same loader id
    private int getLoaderId() {
        return LOADER_ID;
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        return new CursorLoader(getActivity(),
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
    }
}
