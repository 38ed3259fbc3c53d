/*
 * Builds the folder list from the media store's video bucket names, sorted ascending, with the
 * localized All entry first and each name listed once. Each name becomes a Track whose id and
 * title are both the name. A tap passes that Track to CategoryActivity. The names are read on the
 * calling thread when the view is created.
 */
package rallenia.video.player.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AbsListView;
import android.widget.TextView;

import rallenia.video.player.CategoryActivity;
import rallenia.video.player.R;
import rallenia.video.player.adapter.MyBaseAdapter;
import rallenia.video.player.model.Constant;
import rallenia.video.player.model.Track;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The media store's folders, "All" first; a tap lists the videos of that folder.
 */
public class FolderMedia extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AbsListView list = (AbsListView) inflater.inflate(R.layout.fragment_media_list, container, false);
        // Declared final so that the click listener below can read the tapped item.
        final MyBaseAdapter folders = new MyBaseAdapter(getActivity()) {
            @Override
            public View getView(int position, View row, ViewGroup parent) {
                if (row == null) row = mInflater.inflate(R.layout.row_folder, parent, false);
                ((TextView) row.findViewById(R.id.title)).setText(getItem(position).getName());
                return row;
            }
        };
        for (String name : folderNames()) {
            Track folder = new Track();
            folder.setId(name);
            folder.setTitle(name);
            folders.add(folder);
        }
        list.setAdapter(folders);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(getActivity(), CategoryActivity.class)
                        .putExtra(Constant.EXTRA_TRACK, folders.getItem(position)));
            }
        });
        return list;
    }

    private Set<String> folderNames() {
        // A LinkedHashSet keeps insertion order and drops repeats: one row per video for Movies,
        // Movies, Trips gives All, Movies, Trips.
        Set<String> names = new LinkedHashSet<>();
        names.add(getString(R.string.all));
        Cursor c = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.BUCKET_DISPLAY_NAME}, null, null,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " ASC");
        // A null cursor leaves only the All entry.
        if (c != null) {
            while (c.moveToNext()) {
                // A bucket whose name equals the All text merges into that entry.
                names.add(c.getString(0));
            }
            c.close();
        }
        return names;
    }
}
