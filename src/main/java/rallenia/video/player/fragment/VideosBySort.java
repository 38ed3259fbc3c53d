/*
 * Lists every device video in one of eight orders picked by an integer position. newInstance
 * stores the position under EXTRA_ID, onCreate reads it before the parent's onCreate runs, and
 * getCursorLoader turns it into the sort clause of an unfiltered MediaStore query.
 */
package rallenia.video.player.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import rallenia.video.player.model.Constant;

public class VideosBySort extends VideoMedia {

    private int mSortPosition;

    @SuppressWarnings("unused")
    public static VideosBySort newInstance(int sortPosition) {
        Bundle bundle = new Bundle();
        bundle.putInt(Constant.EXTRA_ID, sortPosition);
        VideosBySort fragment = new VideosBySort();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A missing key falls back to 0, title ascending.
        mSortPosition = getArguments().getInt(Constant.EXTRA_ID, 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        String sortOrder = null;
        // Positions pair up by column: 0 and 1 title up and down, 2 newest added first, 3 oldest
        // added first, 4 and 5 shortest and longest duration, 6 and 7 smallest and largest size.
        switch (mSortPosition) {
            case 0:
                sortOrder = MediaStore.Video.VideoColumns.TITLE + " ASC";
                break;

            case 1:
                sortOrder = MediaStore.Video.VideoColumns.TITLE + " DESC";
                break;

            case 2:
                sortOrder = MediaStore.Video.VideoColumns.DATE_ADDED + " DESC";
                break;

            case 3:
                sortOrder = MediaStore.Video.VideoColumns.DATE_ADDED + " ASC";
                break;

            case 4:
                sortOrder = MediaStore.Video.VideoColumns.DURATION + " ASC";
                break;

            case 5:
                sortOrder = MediaStore.Video.VideoColumns.DURATION + " DESC";
                break;

            case 6:
                sortOrder = MediaStore.Video.VideoColumns.SIZE + " ASC";
                break;

            case 7:
                sortOrder = MediaStore.Video.VideoColumns.SIZE + " DESC";
                break;

            // Any other position leaves sortOrder null, so the provider's default order applies.
            default:
                break;
        }
        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, sortOrder);
    }

}
