/*
 * Hosts the main screen and swaps one content fragment according to the page: all videos in the
 * chosen sort order, the folder list, or the playlists. The page spinner and the sort spinner both
 * go through showPage, which stores the page so the next launch reopens it. The sort spinner also
 * stores the order and always switches to the videos page. Search puts a results fragment in place
 * without touching the page spinner, and back opens the exit screen.
 */
package rallenia.video.player;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;
import android.widget.Spinner;
import android.widget.TextView;

import rallenia.video.player.adapter.SearchCursorAdapter;
import rallenia.video.player.adapter.SpinnerAdapter;
import rallenia.video.player.adapter.SpinnerAdapter.PageType;
import rallenia.video.player.app.SettingsActivity;
import rallenia.video.player.fragment.FolderMedia;
import rallenia.video.player.fragment.PlaylistMedia;
import rallenia.video.player.fragment.SearchMedia;
import rallenia.video.player.fragment.VideosBySort;
import rallenia.video.player.model.Constant;
import rallenia.video.player.utils.MyUtils;

/**
 * The main screen: every video in the chosen sort order, the folders or the playlists, with
 * search and settings.
 */
public class MainActivity_rallenia extends BaseActivity {

    /**
     * The pages in the order of R.array.pages.
     */
    private static final PageType[] PAGES = {PageType.VIDEOS, PageType.FOLDERS, PageType.FAVORITE};

    private Spinner mPageSpinner;
    private Spinner mSortSpinner;
    private AutoCompleteTextView mSearch;
    /**
     * Holds the page index on screen, or -1 before the first showPage, so that no real page counts
     * as current yet.
     */
    private int mPage = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mPageSpinner = (Spinner) findViewById(R.id.pageSpinner);
        mPageSpinner.setAdapter(new SpinnerAdapter(this, getResources().getStringArray(R.array.pages), PageType.FOLDERS));
        mSortSpinner = (Spinner) findViewById(R.id.sortSpinner);
        mSortSpinner.setAdapter(new SpinnerAdapter(this, getResources().getStringArray(R.array.sort_orders), PageType.VIDEOS));
        mSortSpinner.setSelection(sSortOrder);

        // Reopens the page stored last, or the videos page (0) when none is stored. The stored
        // value is used directly as an index into PAGES.
        showPage(MyUtils.getGlobalPrefInt(this, Constant.PREF_LAST_OPEN_PAGE, 0));

        mPageSpinner.setOnItemSelectedListener(new SpinnerListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a report of the page already shown, including the report caused by
                // showPage's own setSelection, so the fragment is not built twice.
                if (position != mPage) showPage(position);
            }
        });
        mSortSpinner.setOnItemSelectedListener(new SpinnerListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Returns at once when the spinner reports the order already in use, as it does
                // when it delivers its initial selection after layout.
                if (position == sSortOrder) return;
                sSortOrder = position;
                MyUtils.setGlobalPrefInt(MainActivity_rallenia.this, Constant.PREF_SEARCH_ORDERS, position);
                // Persists the new order, then rebuilds page 0 so that VideosBySort is created
                // with it, even when folders or playlists were on screen.
                showPage(0);
            }
        });

        initSearch();

        findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity_rallenia.this, SettingsActivity.class));
            }
        });
    }

    private void showPage(int page) {
        // Sets mPage before setSelection, so the page listener, which compares positions against
        // mPage, does not call showPage again.
        mPage = page;
        mPageSpinner.setSelection(page);
        MyUtils.setGlobalPrefInt(this, Constant.PREF_LAST_OPEN_PAGE, page);
        switch (PAGES[page]) {
            case VIDEOS:
                changePage(VideosBySort.newInstance(sSortOrder));
                break;
            case FOLDERS:
                changePage(new FolderMedia());
                break;
            case FAVORITE:
                changePage(new PlaylistMedia());
                break;
        }
    }

    /**
     * Titles containing the typed text are suggested; a search or a suggestion lists the videos
     * whose titles contain it.
     */
    private void initSearch() {
        mSearch = (AutoCompleteTextView) findViewById(R.id.search);
        SearchCursorAdapter suggestions = new SearchCursorAdapter(this, null,
                new String[]{MediaStore.Video.VideoColumns.TITLE}, new int[]{R.id.title});
        // Column 1 of the query below is TITLE, so picking a suggestion fills the box with that
        // title.
        suggestions.setStringConversionColumn(1);
        suggestions.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                // Matches the typed text anywhere in the title: typing cat gives the pattern
                // %cat%.
                return getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.TITLE,
                                MediaStore.Video.VideoColumns.DATA},
                        MediaStore.Video.VideoColumns.TITLE + " like ?", new String[]{"%" + constraint + "%"}, null);
            }
        });
        mSearch.setAdapter(suggestions);
        mSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                search();
            }
        });
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns false for other editor actions, such as done or next, so they keep their
                // default handling.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
                search();
                return true;
            }
        });
    }

    private void search() {
        mSearch.dismissDropDown();
        // Results replace the current page, but mPage and the page spinner keep their value, so
        // choosing that same page again does nothing.
        changePage(SearchMedia.newInstance(mSearch.getText().toString()));
    }

    @Override
    public void onBackPressed() {
        // Back goes to the exit screen and ends this activity instead of only closing it.
        startActivity(new Intent(this, AdActivityLast.class));
        finish();
    }

    /**
     * Lets the listeners above implement only onItemSelected.
     */
    private abstract static class SpinnerListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
