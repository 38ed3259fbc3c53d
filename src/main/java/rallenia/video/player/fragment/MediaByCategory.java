/*
 * Lists device videos from one MediaStore bucket, or every video when the argument equals the
 * localized "all" string. newInstance stores the name in the arguments, onCreate reads it back
 * together with that string, and getCursorLoader turns the comparison into the query filter.
 */
package rallenia.video.player.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import rallenia.video.player.R;
import rallenia.video.player.model.Constant;

public class MediaByCategory extends VideoMedia {

    private String mCategoryId;
    private String mAllString;

    @SuppressWarnings("unused")
    public static MediaByCategory newInstance(String categoryId) {
        Bundle bundle = new Bundle();
        bundle.putString(Constant.EXTRA_ID, categoryId);
        MediaByCategory fragment = new MediaByCategory();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Needs arguments set as newInstance sets them; a fragment created any other way has none
        // to read here.
        mCategoryId = getArguments().getString(Constant.EXTRA_ID);
        mAllString = getString(R.string.all);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        String selection = null;
        String[] selectionArgs = null;
        // Example: "Camera" gives BUCKET_DISPLAY_NAME = ? bound to "Camera"; the all string leaves
        // selection null, so no rows are filtered out.
        if (!mAllString.equals(mCategoryId)) {
            selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
            selectionArgs = new String[]{
                    mCategoryId
            };
        }
        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, null);
    }
}
