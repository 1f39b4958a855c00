package com.aldenor.orpheodroidui.stop.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.aldenor.orpheodroidui.R;

import java.io.IOException;

/**
 * Plays and pauses a stop's audio. It shows a spinner while the audio is prepared, and hides its
 * controls a while after the last tap (a tap shows them again) unless forceKeepDisplaying was called.
 */
public class MediaController extends FrameLayout {

    private static final long HIDE_DELAY_MS = 3000;

    protected View mRoot;
    protected ImageView mPlayButton;
    protected ImageView mDescriptionButton;
    protected ProgressBar mProgressBar;

    private final MediaPlayer player = new MediaPlayer();
    private final Runnable hide = () -> mRoot.setVisibility(INVISIBLE);
    private boolean keepDisplaying;

    public MediaController(Context context) {
        super(context);
        mRoot = LayoutInflater.from(context).inflate(R.layout.media_controller, this, false);
        addView(mRoot);
        initControllerView(mRoot);
        setOnClickListener(v -> show());
        show();
    }

    protected void initControllerView(View v) {
        mPlayButton = v.findViewById(R.id.media_play);
        mDescriptionButton = v.findViewById(R.id.media_description);
        mProgressBar = v.findViewById(R.id.media_progress);
        mPlayButton.setOnClickListener(button -> {
            show();
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
            mPlayButton.setSelected(player.isPlaying());
        });
    }

    /**
     * Prepares the audio at path (a file or a url); play is enabled once it is ready.
     */
    public void setAudio(String path) {
        mPlayButton.setEnabled(false);
        mProgressBar.setVisibility(VISIBLE);
        player.setOnPreparedListener(mp -> {
            mProgressBar.setVisibility(GONE);
            mPlayButton.setEnabled(true);
        });
        player.setOnCompletionListener(mp -> mPlayButton.setSelected(false));
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException e) {
            Log.e("MediaController", path, e);
        }
    }

    /**
     * Shows the description button, which runs the listener.
     */
    public void setOnDescriptionClickListener(OnClickListener listener) {
        mDescriptionButton.setVisibility(VISIBLE);
        mDescriptionButton.setOnClickListener(listener);
    }

    public void forceKeepDisplaying() {
        keepDisplaying = true;
        show();
    }

    private void show() {
        mRoot.setVisibility(VISIBLE);
        removeCallbacks(hide);
        if (!keepDisplaying) {
            postDelayed(hide, HIDE_DELAY_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        player.release();
    }
}
