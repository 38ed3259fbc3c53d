/*
 * Plays a list of local video tracks passed in the intent through one MediaPlayer drawn on a
 * SurfaceView, with a VideoControllerView overlay that drives it through the MediaPlayerControl
 * methods below. onCreate rotates the list so the chosen track is index 0 and builds the track
 * strip and the player; surfaceCreated starts the first track through initPlayer, and onPrepared
 * sizes the surface and starts playback. Every track switch, from a strip tap, next, previous or
 * completion, runs stopPlay, initPlayer and updateAdapter around the shared mPosition.
 * surfaceDestroyed pauses and remembers the play state so surfaceCreated can resume.
 */
package rallenia.video.player.player_video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import rallenia.video.player.BaseActivity;
import rallenia.video.player.MenuActivitymain_rallenia;
import rallenia.video.player.R;
import rallenia.video.player.adapter.TracksListVideoAdapter;
import rallenia.video.player.rallenia_const;
import rallenia.video.player.model.Constant;
import rallenia.video.player.model.Track;
import rallenia.video.player.views.HorizontalListView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayerActivity_rallenia extends Activity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, VideoControllerView.MediaPlayerControl {

    /**
     * Variables
     */
    private int mPosition;
    /**
     * Rebuilt for every track in initPlayer; it stays null until the first track is started, which
     * is how surfaceCreated tells a first start from a return.
     */
    private VideoControllerView mController;
    private ArrayList<Track> mVideosList;
    private boolean mFromLastView;
    private Track mCurrentTrack;
    /**
     * Toggled by setRepeat; applied as looping to the player and to each new controller's icon.
     */
    private boolean isRepeat;
    private InterstitialAd interstitialAd;
    /**
     * True from onStop until onResume; while set, completion does not advance and surfaceCreated
     * starts nothing.
     */
    private boolean isOnStop;
    /**
     * Whether playback was running when the surface went away, written in surfaceDestroyed and
     * read in surfaceCreated.
     */
    private boolean isPlayingOnLeave;
    /**
     * Filled by initScreenWH with the display height, while mScreenH holds the display width.
     */
    private int mScreenW;
    private int mScreenH;

    // Hori List
    private HorizontalListView mHorListView;
    private TracksListVideoAdapter mAdapter;

    // Media player
    private MediaPlayer videoPlayer;

    // Video
    private SurfaceView videoSurface;
    private SurfaceHolder videoHolder;

    private boolean isFullscreenMode = false;

    @Override
    protected void onStop() {
        isOnStop = true;
        super.onStop();
    }

    @Override
    protected void onResume() {
        isOnStop = false;
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Keeps the display awake as long as this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initScreenWH();

        // The ad object is built even when ads are inactive; nextTrack and prevTrack load it only
        // when they are active.
        interstitialAd = new InterstitialAd(this, rallenia_const.FB_INTERSTITIAL_AD_PUB_ID);

        if (rallenia_const.isActive_adMob) {

            /**
             * Init interstitial ad
             */
            interstitialAd = new InterstitialAd(this, rallenia_const.FB_INTERSTITIAL_AD_PUB_ID);
            // Any exception while attaching the listener or loading is caught and ignored, so the
            // rest of onCreate still runs.
            try {
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // show() is called only from onBackPressed, so closing the ad completes
                        // that back press by finishing.
                        finish();
                        interstitialAd.loadAd();

                    }
                });
                interstitialAd.loadAd();
            } catch (Exception e) {
            }
        }

        mFromLastView = getIntent().getBooleanExtra(Constant.EXTRA_FROM_LAST_VIEW, false);
        // Get all videos in same category
        mVideosList = getIntent().getParcelableArrayListExtra(Constant.EXTRA_VIDEOS);
        // Get position
        mPosition = getIntent().getIntExtra(Constant.EXTRA_POSITION, 0);

        // Rotate the list so the selected video comes first
        if (mVideosList.size() > 1) {
            // Example: five tracks and position 2 give [2,3,4] and [0,1], so the new order is
            // 2,3,4,0,1; a position outside 0..size makes subList throw.
            List<Track> subListOne = mVideosList.subList(mPosition, mVideosList.size());
            List<Track> subListTwo = mVideosList.subList(0, mPosition);

            // subList returns views of the old list, so they are copied into a new list before it
            // replaces the field.
            mVideosList = new ArrayList<Track>();
            mVideosList.addAll(subListOne);
            mVideosList.addAll(subListTwo);
        }

        // From here on index 0 is the chosen track, so prevTrack on it goes to -1 and finishes the
        // activity.
        mPosition = 0;
        setContentView(R.layout.activity_video_player_rallenia);

        videoSurface = (SurfaceView) findViewById(R.id.videoSurface);

        mHorListView = (HorizontalListView) findViewById(R.id.hlv);
        mAdapter = new TracksListVideoAdapter(this, mVideosList);
        mHorListView.setAdapter(mAdapter);

        mHorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // mPosition follows the tap, so next and previous continue from the tapped track.
                mPosition = position;
                mCurrentTrack = mVideosList.get(mPosition);
                // setDataSource is only allowed on an idle player, so the reset in stopPlay must
                // come before initPlayer.
                stopPlay();
                initPlayer(mCurrentTrack);
                mHorListView.setVisibility(View.GONE);
                updateAdapter();
            }
        });

        mHorListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Opens the menu for the pressed track without touching playback; returning true
                // marks the long press handled.
                Track currentTrack = mVideosList.get(position);
                showMenu(currentTrack);
                return true;
            }
        });

        videoHolder = videoSurface.getHolder();
        // Playback waits for surfaceCreated, since the player needs a surface to draw on.
        videoHolder.addCallback(this);

        mCurrentTrack = mVideosList.get(mPosition);
        // One player serves every track: reset between tracks, released in onDestroy.
        videoPlayer = new MediaPlayer();

        // Auto-advance depends on the flag's value when this activity is created.
        if (BaseActivity.isSwitchNextVideo) {
            videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // A track ending while the activity is stopped does not move on.
                    if (!isOnStop)
                        nextTrack();

                }
            });
        }
    }

    private void updateAdapter() {
        // Tells the strip adapter the current index and redraws it.
        mAdapter.setPosition(mPosition);
        mAdapter.notifyDataSetChanged();
    }

    private void initScreenWH() {
        // Read once, in the orientation current at creation; later rotations do not update these
        // fields.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Example: a 1080×1920 portrait display gives mScreenW 1920 and mScreenH 1080; the sizing
        // code below uses the two fields as stored.
        mScreenW = size.y;
        mScreenH = size.x;
    }

    @Override
    public void onBackPressed() {

        // Each press backs out one layer: controller and strip together, then the strip alone,
        // then a loaded ad, then the normal back action.
        if (mController != null && mController.isShowing()) {
            mController.hide();
            mHorListView.setVisibility(View.GONE);
        } else if (mHorListView.getVisibility() == View.VISIBLE) {
            mHorListView.setVisibility(View.GONE);
        } else if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        } else {
            super.onBackPressed();
            finish();
        }

    }

    private void initOrientation(Track currentTrack) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            String wh = currentTrack.getAlbumId();

            if (!TextUtils.isEmpty(wh)) {
                try {
                    String[] split = wh.split("_");
                    int w = Integer.valueOf(split[0]);
                    int h = Integer.valueOf(split[1]);
                    if (w > 0 && h > 0) {
                        if (w > h) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                        } else if (h > w) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
    }

    @SuppressLint("DefaultLocale")
    private void initPlayer(Track currentTrack) {
        // Each track gets a fresh controller, so the repeat icon is set here to match isRepeat.
        mController = new VideoControllerView(this, currentTrack);
        if (isRepeat)
            ((ImageView) mController.findViewById(R.id.repeat)).setImageResource(R.drawable.menu_repeate_hover);

        try {
            String path = currentTrack.getPath();
            // An empty path or a file that does not exist shows a toast and finishes without
            // preparing.
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                videoPlayer.setDataSource(path);
                videoPlayer.prepare();
            } else {
                Toast.makeText(this, R.string.file_not_found, Toast.LENGTH_SHORT).show();
                finish();
            }
            if (mFromLastView) {
            }

        } catch (Exception e) {
            // Any exception in setDataSource or prepare only shows a toast naming the track; the
            // activity stays open.
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.cannot_play_video) + "\n" + mCurrentTrack.getName(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch shows the controller once one exists; returning false leaves the event
        // unconsumed.
        if (mController != null)
            mController.show();
        else if (mController != null && mController.isShowing()) {
            mController.hide();
        }
        return false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The display is set again each time, because surfaceDestroyed detaches it.
            videoPlayer.setDisplay(holder);
            videoPlayer.setOnPreparedListener(VideoPlayerActivity_rallenia.this);
            videoPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Nothing starts while the activity is stopped.
            if (!isOnStop) {
                // A player that has its track already (the screen comes back) plays on from there.
                if (mController == null)
                    initPlayer(mCurrentTrack);
                else if (isPlayingOnLeave)
                    videoPlayer.start();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.cannot_play_video) + "\n" + mCurrentTrack.getName(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Leaving the screen pauses playback and lets go of the surface; the player is gone if
        // onDestroy came first.
        if (videoPlayer == null)
            return;
        // Read before pausing, since pause makes isPlaying false.
        isPlayingOnLeave = videoPlayer.isPlaying();
        if (isPlayingOnLeave)
            videoPlayer.pause();
        videoPlayer.setDisplay(null);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The controller is bound to this activity and anchored over the surface container for the
        // track just prepared.
        mController.setMediaPlayer(this);
        mController
                .setAnchorView((RelativeLayout) findViewById(R.id.videoSurfaceContainer));
        int w = videoPlayer.getVideoWidth();
        int h = videoPlayer.getVideoHeight();
        int orientation = getScreenOrientation();
        ViewGroup.LayoutParams vLP = videoSurface.getLayoutParams();

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Example: a 1920×1080 video on a 1080×1920 portrait screen gives videoRatio 1.78 over
            // screenRatio 0.56, so width is 1920 and height (1920/1.78)/1.5, about 720.
            float videoRatio = w / (float) h;
            float screenRatio = mScreenW / (float) mScreenH;
            if (videoRatio > screenRatio) {
                vLP.width = mScreenW;
                vLP.height = (int) ((int) (mScreenW / videoRatio) / 1.5);
            } else {
                // Example: a 1080×1920 video on the same 1080×1920 screen gives videoRatio 0.56,
                // not above 1.78, so the surface is 1080 wide and 1920 high.
                vLP.width = mScreenH;
                vLP.height = mScreenW;

            }
        }

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Example: with mScreenW 1080, mScreenH 1920 and a 1920×1080 video, aspectRatio is
            // 0.5625 and 1080×0.5625 is 607, under 1920, so the surface becomes 1080×607.
            double aspectRatio = (double) h / w;

            int newWidth;
            int newHeight;

            // Fit the video inside the screen keeping its aspect ratio
            if (mScreenH > (int) (mScreenW * aspectRatio)) {
                newWidth = mScreenW;
                newHeight = (int) (mScreenW * aspectRatio);
            } else {
                newWidth = (int) (mScreenH / aspectRatio);
                newHeight = mScreenH;
            }

            vLP.width = newWidth;
            vLP.height = newHeight;
        }

        // Starts after the layout size is set for the new track.
        videoPlayer.start();

    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    /**
     * These delegate straight to the one player and are meaningful only once a track is prepared.
     */
    @Override
    public int getCurrentPosition() {
        return videoPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return videoPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return videoPlayer.isPlaying();
    }

    @Override
    public void pause() {
        videoPlayer.pause();
    }

    @Override
    public void seekTo(int pos) {
        videoPlayer.seekTo(pos);
    }

    @Override
    public void start() {
        videoPlayer.start();
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void toggleFullScreen() {

    }

    @Override
    public void setVolume(int percent) {
        // Maps 0..100 to the player's 0.0..1.0 scale, e.g. 50 becomes 0.5, applied equally to left
        // and right.
        float volume = (float) (percent / 100.0);
        videoPlayer.setVolume(volume, volume);
    }

    private void stopPlay() {
        // stop then reset returns the player to the idle state, ready for a new data source.
        videoPlayer.stop();
        videoPlayer.reset();
        // reset clears looping; the repeat setting carries over to the next track.
        videoPlayer.setLooping(isRepeat);
    }

    @Override
    public void nextTrack() {
        // When ads are active, an interstitial load is requested on every track switch.
        if (rallenia_const.isActive_adMob)
            interstitialAd.loadAd();
        // mPosition advances even past the end; example: with three tracks at index 2 it becomes
        // 3, which is not below 3, so playback stops and the activity finishes.
        int newPosition = ++mPosition;
        if (newPosition < mVideosList.size()) {
            stopPlay();
            mCurrentTrack = mVideosList.get(newPosition);
            initPlayer(mCurrentTrack);
            updateAdapter();
        } else {
            stopPlay();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        stopPlay();
        videoPlayer.release();
        videoPlayer = null;
        // interstitialAd is always built in onCreate, so it is not null here.
        interstitialAd.destroy();

        super.onDestroy();
    }

    @Override
    public void prevTrack() {
        if (rallenia_const.isActive_adMob)
            interstitialAd.loadAd();
        // Example: at index 0 it becomes -1, so playback stops and the activity finishes.
        int newPosition = --mPosition;
        if (newPosition >= 0) {
            stopPlay();
            mCurrentTrack = mVideosList.get(newPosition);
            initPlayer(mCurrentTrack);
            updateAdapter();
        } else {
            stopPlay();
            finish();
        }

    }

    @Override
    public void showPlaylist() {

        // Toggles the track strip between visible and gone.
        if (mHorListView.getVisibility() == View.VISIBLE) {
            mHorListView.setVisibility(View.GONE);
        } else

            mHorListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setRepeat(ImageView v) {
        // Flips the flag, swaps the icon, and applies looping to the current player at once;
        // stopPlay reapplies it after each reset.
        isRepeat = !isRepeat;
        if (isRepeat)
            v.setImageResource(R.drawable.menu_repeate_hover);
        else
            v.setImageResource(R.drawable.menu_nopeate);

        if (videoPlayer != null)
            videoPlayer.setLooping(isRepeat);
    }

    @Override
    public void showMenu(Track track) {
        // The type is set on the list's own Track object before it is sent to the menu activity as
        // an extra.
        track.setType("media");
        // The extras mark the track as not a favorite and as opened from the player.
        startActivity(new Intent(this, MenuActivitymain_rallenia.class).putExtra(Constant.EXTRA_TRACK, track)
                .putExtra(Constant.EXTRA_IS_FAVORITE, false).putExtra(Constant.EXTRA_IS_FROM_PLAYER, true));

    }

    @Override
    public void rotateScreen(ImageView v) {

        // Portrait goes to landscape; any other orientation requests portrait.
        int orientation = getScreenOrientation();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void toggleScreen(ImageView v) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs when this activity handles orientation changes itself; it repeats the onPrepared
        // sizing with the new orientation but the screen fields from creation.
        super.onConfigurationChanged(newConfig);

        int w = videoPlayer.getVideoWidth();
        int h = videoPlayer.getVideoHeight();
        getScreenOrientation();
        ViewGroup.LayoutParams vLP = videoSurface.getLayoutParams();

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            float videoRatio = w / (float) h;
            float screenRatio = mScreenW / (float) mScreenH;
            if (videoRatio > screenRatio) {
                vLP.width = mScreenW;
                vLP.height = (int) ((int) (mScreenW / videoRatio) / 1.5);
            } else {
                vLP.width = mScreenH;
                vLP.height = mScreenW;

            }
        }

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            double aspectRatio = (double) h / w;

            int newWidth;
            int newHeight;

            // Fit the video inside the screen keeping its aspect ratio
            if (mScreenH > (int) (mScreenW * aspectRatio)) {
                newWidth = mScreenW;
                newHeight = (int) (mScreenW * aspectRatio);
            } else {
                newWidth = (int) (mScreenH / aspectRatio);
                newHeight = mScreenH;
            }

            vLP.width = newWidth;
            vLP.height = newHeight;
        }
    }

    private int getScreenOrientation() {
        // The orientation of the current resources configuration, one of the
        // Configuration.ORIENTATION_ constants.
        return getResources().getConfiguration().orientation;
    }

    @Override
    public void unzoom() {

    }

    @Override
    public void zoom() {

    }

    private void zoom(ViewGroup.LayoutParams vLP, int w, int h) {

        if (vLP.width <= mScreenW && vLP.height <= mScreenH) {
            vLP.width += h;
            vLP.height += w;
        }
    }

    @Override
    public void prevStep() {
        // Jumps ten seconds, 10000 ms, back from the current position; nextStep jumps the same
        // amount forward.
        videoPlayer.seekTo(videoPlayer.getCurrentPosition() - 10000);
    }

    @Override
    public void nextStep() {
        videoPlayer.seekTo(videoPlayer.getCurrentPosition() + 10000);
    }
}
