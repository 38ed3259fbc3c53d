/*
 * Asks for a playlist name in a full-width window only as tall as its content, and returns the
 * name to the caller. Saving with non-empty text sets RESULT_OK with the name under
 * EXTRA_ALBUM_TITLE and finishes; empty text shows a toast and keeps the screen open. Cancel
 * finishes without setting a result, so the caller receives RESULT_CANCELED.
 */
package rallenia.video.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class MakePlaylistActivity extends Activity {

    public static final String TAG = "CreatePlaylistActivity";

    /**
     * The encapsulating textview to display the message
     */
    private TextView mPrompt;
    /**
     * The entry field to type the name of the new playlist
     */
    private EditText mPlaylist;
    /**
     * The save button
     */
    private Button mSaveButton;

    private View.OnClickListener mSaveClicked = new View.OnClickListener() {
        public void onClick(View v) {
            String name = mPlaylist.getText().toString();
            // Only the length is tested, so a name of just spaces is accepted.
            if (name != null &&  name.length() > 0) {
                setResult(RESULT_OK, (new Intent())
                        .putExtra("EXTRA_ALBUM_TITLE", name));
                finish();
            } else {
                Toast.makeText(MakePlaylistActivity.this, R.string.empty_field, Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Volume keys adjust the music stream while this screen has focus.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Requested before setContentView, as window features must be.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_make_playlist);
        // Applied after setContentView, so the window spans the screen width but is only as tall
        // as its content.
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        mPrompt = (TextView) findViewById(R.id.prompt);
        mPlaylist = (EditText) findViewById(R.id.playlist);

        // Use a delayed event to display the keyboard soon
        mPlaylist.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager) 
                getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(mPlaylist, 0);
            }
        }, 200);

        mSaveButton = (Button) findViewById(R.id.create);
        mSaveButton.setOnClickListener(mSaveClicked);

        Button cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // The prompt format is filled with an empty default name.
        String defaultname = "";
        String promptformat = getString(R.string.create_playlist);
        String prompt = String.format(promptformat, defaultname);
        mPrompt.setText(prompt);
    }

}
