/*
 * Draws a bar with playback buttons, a position seek bar and a volume seek bar, and forwards each
 * user action to the MediaPlayerControl given to setMediaPlayer. setAnchorView must run first,
 * because it attaches the view, hidden, at the bottom of the anchor; show does nothing until then.
 * While the bar is showing, a main-thread Handler runs two tasks: a once-a-second refresh of the
 * position and the play/pause icon, and a single pending hide that each show pushes back by three
 * seconds. Dragging either seek bar cancels the pending hide, and releasing it restarts the timer.
 * The position bar also pauses the refresh while it is held.
 */
package rallenia.video.player.player_video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import rallenia.video.player.R;
import rallenia.video.player.app.MyApp;
import rallenia.video.player.model.Track;
import rallenia.video.player.utils.MyUtils;

/**
 * Playback controls laid over the bottom of the video; shown for a few seconds on each touch.
 */
public class VideoControllerView extends FrameLayout {

    /**
     * What the controls drive; implemented by the player activity.
     */
    public interface MediaPlayerControl {
        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        int getBufferPercentage();

        int getCurrentPosition();

        int getDuration();

        boolean isPlaying();

        void pause();

        void seekTo(int pos);

        void start();

        boolean isFullScreen();

        void toggleFullScreen();

        void setVolume(int percent);

        void nextTrack();

        void prevTrack();

        void showPlaylist();

        void setRepeat(ImageView v);

        void showMenu(Track track);

        void rotateScreen(ImageView v);

        void toggleScreen(ImageView v);

        void unzoom();

        void zoom();

        void prevStep();

        void nextStep();
    }

    /**
     * Milliseconds the controls stay up after the last show(). Each call to show restarts the
     * count.
     */
    private static final int SHOW_TIME = 3000;

    private final Track mTrack;
    /**
     * Both the hide timer and the refresh loop post here. Using the main looper keeps every view
     * change on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayerControl mPlayer;
    private ViewGroup mAnchor;
    /**
     * True from the first show() until hide(). It stops the refresh loop and decides whether a
     * click extends the display.
     */
    private boolean mShowing;
    /**
     * Set while the user holds the position thumb, so that updateProgress leaves the bar alone.
     */
    private boolean mDragging;

    private final ImageButton mPauseButton;
    private final SeekBar mProgress;
    private final SeekBar mVolume;
    private final TextView mCurrentTime;
    private final TextView mEndTime;

    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Reposts itself every second while the controls are showing. hide() removes the pending post,
     * and the mShowing check ends any run that still comes after hide().
     */
    private final Runnable mUpdate = new Runnable() {
        @Override
        public void run() {
            if (!mShowing) return;
            updateProgress();
            updatePausePlay();
            mHandler.postDelayed(this, 1000);
        }
    };

    private final View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Before setMediaPlayer has run, every button does nothing.
            if (mPlayer == null) return;
            int id = v.getId();
            if (id == R.id.pause) {
                if (mPlayer.isPlaying()) mPlayer.pause();
                else mPlayer.start();
                updatePausePlay();
            } else if (id == R.id.rew) {
                // Stepping back and forward is left to the player. The bar is refreshed at once
                // instead of waiting up to a second for the next tick.
                mPlayer.prevStep();
                updateProgress();
            } else if (id == R.id.ffwd) {
                mPlayer.nextStep();
                updateProgress();
            } else if (id == R.id.prev) {
                mPlayer.prevTrack();
            } else if (id == R.id.next) {
                mPlayer.nextTrack();
            } else if (id == R.id.repeat) {
                // The repeat and rotate views are passed to the player as ImageViews so it can act
                // on that exact view.
                mPlayer.setRepeat((ImageView) v);
            } else if (id == R.id.rotate) {
                mPlayer.rotateScreen((ImageView) v);
            } else if (id == R.id.playlistButton) {
                mPlayer.showPlaylist();
            } else if (id == R.id.menu) {
                mPlayer.showMenu(mTrack);
            }
            // A click while the controls are up restarts the three-second timer. A click never
            // makes hidden controls appear.
            if (mShowing) show();
        }
    };

    public VideoControllerView(Context context, Track track) {
        super(context);
        mTrack = track;
        inflate(context, R.layout.media_controller, this);

        ((TextView) findViewById(R.id.track_title)).setText(track != null ? track.getName() : null);
        mPauseButton = (ImageButton) findViewById(R.id.pause);
        mCurrentTime = (TextView) findViewById(R.id.time_current);
        mEndTime = (TextView) findViewById(R.id.time);
        // Every one of these ids must exist in media_controller, because findViewById would return
        // null and the setOnClickListener call would throw.
        int[] buttons = {R.id.pause, R.id.rew, R.id.ffwd, R.id.prev, R.id.next, R.id.repeat,
                R.id.rotate, R.id.playlistButton, R.id.menu};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(mClick);
        }

        mProgress = (SeekBar) findViewById(R.id.mediacontroller_progress);
        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only a drag by the user seeks. The setProgress calls from updateProgress also
                // reach this listener and must not send the player back to its own position.
                if (!fromUser || mPlayer == null) return;
                mPlayer.seekTo(progress);
                // Progress is in milliseconds, the player's own unit, so dividing by 1000 gives
                // seconds for the label. For example, 90500 shows as 1:30.
                mCurrentTime.setText(MyUtils.secondsToString(progress / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // Stay up while the thumb is held.
                mDragging = true;
                mHandler.removeCallbacks(mHide);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Releasing the thumb lets the refresh move the bar again and restarts the hide
                // timer.
                mDragging = false;
                show();
            }
        });

        mVolume = (SeekBar) findViewById(R.id.volume);
        // Volume is a percentage from 0 to 100. The same value goes to setVolume and is saved in
        // the app so the next video starts with it.
        mVolume.setMax(100);
        mVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (!fromUser || mPlayer == null) return;
                mPlayer.setVolume(progress);
                MyApp.getInstance().setPlayerVolumeVideo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // Holding the volume thumb only stops the hide timer. The refresh loop keeps
                // running because it never touches this bar.
                mHandler.removeCallbacks(mHide);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                show();
            }
        });
    }

    /**
     * Sets the player the controls drive and applies the saved volume to it.
     */
    public void setMediaPlayer(MediaPlayerControl player) {
        // The player must not be null, since setVolume is called on it straight away. Setting the
        // bar's progress here is not from the user, so the listener does not save the value a
        // second time.
        mPlayer = player;
        int v = MyApp.getInstance().getPlayerVolumeVideo();
        player.setVolume(v);
        mVolume.setProgress(v);
    }

    /**
     * Puts the (hidden) controller at the bottom of the anchor, replacing any earlier controller.
     */
    public void setAnchorView(ViewGroup anchor) {
        // Walks backwards so that removing a child does not skip the one after it. Earlier
        // controllers are hidden first so their timers stop before they are removed.
        for (int i = anchor.getChildCount() - 1; i >= 0; i--) {
            View child = anchor.getChildAt(i);
            if (child instanceof VideoControllerView && child != this) {
                ((VideoControllerView) child).hide();
                anchor.removeView(child);
            }
        }
        // A controller that is already placed elsewhere is detached first, because addView throws
        // for a view that still has a parent.
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        mAnchor = anchor;
        // Full width and wrapped height. The bottom rule only takes effect when the anchor is a
        // RelativeLayout.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The controller is attached hidden and only appears when show() is called.
        setVisibility(View.GONE);
        anchor.addView(this, lp);
    }

    /**
     * Shows the controls and hides them again after a few seconds.
     */
    public void show() {
        // Without an anchor the view was never attached, so show does nothing.
        if (mAnchor == null) return;
        // Only the change from hidden to shown starts the refresh loop, so repeated show calls
        // never stack up several loops.
        if (!mShowing) {
            mShowing = true;
            setVisibility(View.VISIBLE);
            mHandler.post(mUpdate);
        }
        updatePausePlay();
        // The earlier hide is removed before a new one is posted, so only one pending hide ever
        // exists.
        mHandler.removeCallbacks(mHide);
        mHandler.postDelayed(mHide, SHOW_TIME);
    }

    public void hide() {
        mShowing = false;
        // Both tasks are removed so that no callback runs against the player once the bar is
        // hidden.
        mHandler.removeCallbacks(mHide);
        mHandler.removeCallbacks(mUpdate);
        setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return mShowing;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The player is released with its activity; stop asking it for positions.
        hide();
        super.onDetachedFromWindow();
    }

    private void updatePausePlay() {
        if (mPlayer == null) return;
        mPauseButton.setImageResource(mPlayer.isPlaying()
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private void updateProgress() {
        // Skipped while the user is dragging, so the bar follows the finger instead of jumping
        // back to the player's position.
        if (mPlayer == null || mDragging) return;
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        // A negative duration is clamped to 0 for both the bar's maximum and the end label. For
        // example, a duration of 3700000 ms shows as 1:01:40.
        mProgress.setMax(Math.max(duration, 0));
        mProgress.setProgress(position);
        mCurrentTime.setText(MyUtils.secondsToString(position / 1000));
        mEndTime.setText(MyUtils.secondsToString(Math.max(duration, 0) / 1000));
    }
}
