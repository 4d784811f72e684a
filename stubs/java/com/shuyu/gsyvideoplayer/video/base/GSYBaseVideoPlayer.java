// Stand-in for GSYVideoPlayer's player view (not served by any registry); nothing is decoded.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;

import java.io.File;
import java.util.Map;

/**
 * A video view whose state is kept while nothing is decoded: playing moves the position one second per second over
 * STANDIN_DURATION_MS, calling the progress listener each tick, and ends in CURRENT_STATE_AUTO_COMPLETE.
 */
public class GSYBaseVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    /** The nominal length of every video. */
    public static long STANDIN_DURATION_MS = 10_000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private final FrameLayout thumb;
    private final ImageView backButton;
    private final TextView titleTextView;
    private final ImageView startButton;
    private final ImageView fullscreenButton;
    private int state = CURRENT_STATE_NORMAL;
    private long position;
    private String url;
    private String playTag = "";
    private GSYVideoProgressListener progressListener;
    private boolean autoFullWithSize, releaseWhenLossAudio, showFullAnimation = true, touchWiget = true,
            rotateViewAuto = true, lockLand, needLockFull;
    private float seekRatio = 1;

    public GSYBaseVideoPlayer(Context context) {
        this(context, null);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        int dp = Math.round(getResources().getDisplayMetrics().density);
        setBackgroundColor(Color.BLACK);
        thumb = new FrameLayout(context);
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_media_previous);
        top.addView(backButton, new LinearLayout.LayoutParams(40 * dp, 40 * dp));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setSingleLine();
        top.addView(titleTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        startButton = new ImageView(context);
        addView(startButton, new LayoutParams(56 * dp, 56 * dp, Gravity.CENTER));
        startButton.setOnClickListener(v -> {
            if (state == CURRENT_STATE_PLAYING) onVideoPause();
            else if (state == CURRENT_STATE_PAUSE) onVideoResume();
            else startPlayLogic();
        });
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        addView(fullscreenButton, new LayoutParams(40 * dp, 40 * dp, Gravity.BOTTOM | Gravity.END));
        setState(CURRENT_STATE_NORMAL);
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public View getStartButton() {
        return startButton;
    }

    /** A player that is already playing or paused on this url keeps going; otherwise it stops and takes the url. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        titleTextView.setText(title);
        if ((state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE) && url != null && url.equals(this.url)) return false;
        release();
        this.url = url;
        return true;
    }

    /**
     * cachePath and mapHeadData are ignored here, while the library keeps them for loading the
     * url.
     */
    public boolean setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        return setUp(url, cacheWithPlay, title);
    }

    /** Plays from the start. */
    public void startPlayLogic() {
        GSYVideoManager.instance().playing(this);
        position = 0;
        setState(CURRENT_STATE_PLAYING);
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    /** Goes on from a pause, or plays from the start. */
    public void startAfterPrepared() {
        if (state == CURRENT_STATE_PAUSE) onVideoResume();
        else if (state != CURRENT_STATE_PLAYING) startPlayLogic();
    }

    public void onVideoPause() {
        if (state != CURRENT_STATE_PLAYING) return;
        handler.removeCallbacks(tick);
        setState(CURRENT_STATE_PAUSE);
    }

    public void onVideoResume() {
        if (state != CURRENT_STATE_PAUSE) return;
        GSYVideoManager.instance().playing(this);
        setState(CURRENT_STATE_PLAYING);
        handler.postDelayed(tick, 1000);
    }

    /** Stops and goes back to the start. */
    public void release() {
        handler.removeCallbacks(tick);
        position = 0;
        setState(CURRENT_STATE_NORMAL);
        GSYVideoManager.instance().released(this);
    }

    public void seekTo(long time) {
        position = Math.max(0, Math.min(time, getDuration()));
    }

    /**
     * Each tick passes 100 as secProgress, where the library passes how much of the media has
     * buffered.
     */
    private void tick() {
        long duration = getDuration();
        position = Math.min(position + 1000, duration);
        if (position >= duration) setState(CURRENT_STATE_AUTO_COMPLETE);
        else handler.postDelayed(tick, 1000);
        // The listener may start playing again (startPlayLogic), so it is called last.
        if (progressListener != null) progressListener.onProgress(position * 100 / duration, 100, position, duration);
    }

    private void setState(int state) {
        this.state = state;
        boolean active = state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE;
        thumb.setVisibility(active ? GONE : VISIBLE);
        startButton.setImageResource(state == CURRENT_STATE_PLAYING ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /** Off screen nothing ticks; back on screen a playing player goes on. */
    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (state == CURRENT_STATE_PLAYING) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, 1000);
        }
    }

    public int getCurrentState() {
        return state;
    }

    /**
     * Fixed for every url, where the library reports the loaded media's own duration.
     */
    public long getDuration() {
        return STANDIN_DURATION_MS;
    }

    public long getCurrentPositionWhenPlaying() {
        return position;
    }

    public GSYVideoViewBridge getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        progressListener = listener;
    }

    /** Nothing is drawn, so the player stays where it is and plays on. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        return this;
    }

    /** The view shown while the player is not playing. */
    public void setThumbImageView(View view) {
        thumb.removeAllViews();
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        thumb.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * This setter and the ones below only store their flag or ratio, and nothing in this stub
     * reads them, whereas the library uses them for full screen, audio focus, touch gestures,
     * rotation, landscape lock and seeking.
     */
    public void setAutoFullWithSize(boolean autoFullWithSize) {
        this.autoFullWithSize = autoFullWithSize;
    }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        this.releaseWhenLossAudio = releaseWhenLossAudio;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        this.showFullAnimation = showFullAnimation;
    }

    public void setIsTouchWiget(boolean touchWiget) {
        this.touchWiget = touchWiget;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        this.rotateViewAuto = rotateViewAuto;
    }

    public void setLockLand(boolean lockLand) {
        this.lockLand = lockLand;
    }

    public void setNeedLockFull(boolean needLockFull) {
        this.needLockFull = needLockFull;
    }

    public void setSeekRatio(float seekRatio) {
        this.seekRatio = seekRatio;
    }
}
