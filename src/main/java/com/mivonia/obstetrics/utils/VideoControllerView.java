/*
 * Keeps a controller bar in step with a player it does not own. Each show() restarts two jobs on
 * the main thread. One is a refresh that redraws the controls every second for as long as the bar
 * has a parent. The other is a hide that detaches the bar from the anchor. Button clicks and the
 * end of a seek drag call show() again, so the bar stays up while it is in use. The click and seek
 * listeners call mPlayer with no null check.
 */
package com.mivonia.obstetrics.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivonia.obstetrics.R;

import java.util.Locale;

/**
 * Playback controls laid over the bottom of an anchor view: play/pause, a seek bar between the
 * played and the total time, and a fullscreen button. Every control acts through the
 * MediaPlayerControl given to setMediaPlayer. show() adds the bar for three seconds, and does
 * nothing until both the player and the anchor are set.
 */
public class VideoControllerView extends FrameLayout {

    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isFullScreen();

        void toggleFullScreen();
    }

    private static final int SHOW_TIME = 3000;
    /**
     * The seek bar runs from 0 to 1000 and is scaled to the duration, so one step is a thousandth
     * of the video, whatever its length.
     */
    private static final int SEEK_MAX = 1000;

    private MediaPlayerControl mPlayer;
    private ViewGroup mAnchor;
    private final ImageButton mPauseButton, mFullscreenButton;
    private final SeekBar mProgress;
    private final TextView mCurrentTime, mEndTime;
    /**
     * Bound to the main looper, so mHide and mUpdate always run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            if (mAnchor != null) {
                mAnchor.removeView(VideoControllerView.this);
            }
        }
    };

    private final Runnable mUpdate = new Runnable() {
        @Override
        public void run() {
            updateViews();
            // The loop stops by itself once mHide has detached the bar, and the next show() starts
            // it again.
            if (getParent() != null) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public VideoControllerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.video_controller, this, true);
        mPauseButton = findViewById(R.id.mIbVcPause);
        mFullscreenButton = findViewById(R.id.mIbVcFullscreen);
        mProgress = findViewById(R.id.mSbVcProgress);
        mCurrentTime = findViewById(R.id.mTvVcCurrentTime);
        mEndTime = findViewById(R.id.mTvVcEndTime);
        mProgress.setMax(SEEK_MAX);

        mPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar is attached only by show(), which returns early without a player, so a
                // visible button has a player to call.
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }
                // Calling show() again restarts the three-second hide timer.
                show();
            }
        });
        mFullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayer.toggleFullScreen();
                show();
            }
        });
        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The bar stays up while the thumb is held.
                mHandler.removeCallbacks(mHide);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // For example, progress 250 in a 120000 ms video seeks to 120000 * 250 / 1000
                    // = 30000 ms. The long cast keeps duration * progress from overflowing int for
                    // videos longer than about 35 minutes.
                    mPlayer.seekTo((int) ((long) mPlayer.getDuration() * progress / SEEK_MAX));
                    // The time label is updated at once instead of waiting for the next refresh.
                    mCurrentTime.setText(formatTime(mPlayer.getCurrentPosition()));
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the thumb restarts the hide timer that was cancelled when the touch
                // began.
                show();
            }
        });
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
    }

    public void setAnchorView(ViewGroup view) {
        mAnchor = view;
    }

    public void show() {
        if (mPlayer == null || mAnchor == null) {
            return;
        }
        // A bar that is already attached is left in place, so repeated calls never add it twice.
        if (getParent() == null) {
            mAnchor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        // Removing the callback before posting keeps a single refresh loop; without this, each
        // show() would start one more loop running every second.
        mHandler.removeCallbacks(mUpdate);
        mHandler.post(mUpdate);
        // Likewise, the hide is rescheduled from now instead of firing at an earlier deadline.
        mHandler.removeCallbacks(mHide);
        mHandler.postDelayed(mHide, SHOW_TIME);
    }

    private void updateViews() {
        int duration = mPlayer.getDuration();
        int position = mPlayer.getCurrentPosition();
        // An unknown or zero duration skips this step, which avoids dividing by zero and leaves
        // the bar where it was.
        if (duration > 0) {
            // For example, position 45000 of 180000 ms gives 45000 * 1000 / 180000 = 250, a
            // quarter of the bar.
            mProgress.setProgress((int) ((long) position * SEEK_MAX / duration));
        }
        // The buffer is given as a percentage, so 40 percent maps to 400 of the bar's 1000.
        mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * SEEK_MAX / 100);
        // The bar is enabled if the player allows seeking in either direction.
        mProgress.setEnabled(mPlayer.canSeekBackward() || mPlayer.canSeekForward());
        mCurrentTime.setText(formatTime(position));
        mEndTime.setText(formatTime(duration));
        mPauseButton.setEnabled(mPlayer.canPause());
        mPauseButton.setImageResource(mPlayer.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        mFullscreenButton.setImageResource(mPlayer.isFullScreen() ? android.R.drawable.ic_menu_revert : android.R.drawable.ic_menu_zoom);
    }

    /** For example 75000 ms gives "1:15". */
    private static String formatTime(int millis) {
        // Minutes are not folded into hours: 3725000 ms gives 3725 s, shown as "62:05".
        int seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
