/*
 * Embeds an Android MediaPlayer in a RelativeLayout, draws it on a SurfaceView, and keeps the
 * overlay views in step with playback: cover image, big play button, control bar, buffering
 * spinner, gesture tips and ad countdown. Callers pick content through startPlay, setRealVideoId
 * or firstPlay. initPlayInfo then resets or creates the player, gives it realVideoId and calls
 * prepareAsync, and the prepared, seek-complete and completion listeners seek, start or finish
 * playback. The flags isStarted, isPrepared and isPlayFinished decide which branch handlePlay and
 * those callbacks take, and showStatus turns each Status into a set of overlay visibilities. While
 * playing, a one-second CountDownTimer posts to playerHandler, which reads the position and
 * refreshes the seek bar, labels and chapter strip. Swipes on the surface seek, change volume or
 * change window brightness, and clicks, swipes and ad playback call into the EveryDayVideoFragment
 * given through setMactivity.
 */
package com.dradatro.runjy.view.play;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dradatro.runjy.R;
import com.dradatro.runjy.activity.fragment.main.EveryDayVideoFragment;
import com.dradatro.runjy.adapter.video.VideoChapter;
import com.dradatro.runjy.model.contact.YYPlayVideoBean;
import com.dradatro.runjy.util.DialogUtils;
import com.dradatro.runjy.util.DisplayUtils;
import com.dradatro.runjy.util.ImageRender;
import com.dradatro.runjy.util.NetworkUtils;
import com.dradatro.runjy.util.ParamsUtil;
import com.dradatro.runjy.util.StringUtils;
import com.dradatro.runjy.util.ToastManager;
import com.dradatro.runjy.view.HotPointParent;
import com.dradatro.runjy.view.play.setting.VideoPlayPupWindowSetting;
import com.dradatro.runjy.view.play.setting.VideoPlaySetting;
import com.dradatro.runjy.view.widget.CustomeDialog;

import java.util.List;

public class VideoPlayView extends RelativeLayout implements HotPointParent.HotPointListener {

    private static final String TAG = VideoPlayView.class.getSimpleName();

    /**
     * Screen states passed to showStatus; each one picks a visibility set for the overlays and is
     * not the MediaPlayer's own internal state.
     */
    public enum Status {
        Init, Loading, Playing, Pause, Finished, Error
    }

    /**
     * Default height-to-width ratio of the inline view; onMeasure turns a 1080 pixel width into a
     * 607 pixel height with it (607.5 truncated).
     */
    private static final double DEFAULT_HEIGHT_RATIO = 9.0 / 16;
    /**
     * Shown in the progress text and current-time label before a duration is known, when a new
     * item is loaded and when duration is still 0.
     */
    private static final String DEFAULT_PROGRESS = "00:00 / 00:00";
    private static final String START_DEFAULT_POSITION = "00:00";

    /**
     * Joins the elapsed and total time strings from ParamsUtil.millsecondsToStr with " / " for the
     * inline progress text and the swipe tip.
     */
    private static final String PROGRESS_FORMAT = "%s / %s";


    /**
     * Minimum drag in pixels before a scroll counts as a seek, volume or brightness gesture;
     * static and written in initViews, so every instance shares the last inflated view's value.
     */
    private static int SWIPE_THRESHOLD;
    /**
     * Display size in pixels, recorded in initViews; while both are still 0, getScreenSizeParams
     * returns a zero box and the swipe handlers skip their work because of their width > 0 checks.
     */
    private static int DISPLAY_WIDTH = 0, DISPLAY_HEIGHT = 0;

    // the height ratio is for which video control panel is in not full screen mode,
    // default is 9/16;
    private double heightRatio = DEFAULT_HEIGHT_RATIO;

    /**
     * Told the new full-screen state by onVideoScreenSizeChanged just before isFullScreen is
     * flipped.
     */
    public interface OnScreenChangedListener {
        void onScreenChanged(boolean isFullScreen);
    }

    /**
     * Lets the host decide what follows the end of media: onCompletionListener asks isNeedPlayLoop
     * and isHasNext and then replays or calls onPlayNext, and onStartPlay fires each time
     * startPlaying really starts the player.
     */
    public interface OnPlayCompletedListener {
        boolean onPlayNext(int playingId);

        boolean isHasNext(int currId);

        boolean isNeedPlayLoop();

        void onStartPlay(int id);      //播放视频回调
    }

    /**
     * Created on demand in initPlayInfo and set back to null by releasePlayer; most methods
     * null-check it, and null means no player has been built for the current source.
     */
    public MediaPlayer player;
    private SurfaceView playSurfaceView;
    private SurfaceHolder playSurfaceHolder;

    /**
     * True between surfaceCreated and surfaceDestroyed; setRealVideoId reloads only while it is
     * true, and handleError shows the error view only then.
     */
    private boolean isSurfaceHolderCreated = false;
    /**
     * Playback intent rather than player state: onPrepared and onSeekComplete start the player
     * only while it is set, and showStatusView chooses the pause or play icon from it.
     */
    public boolean isStarted = false;
    public boolean isFullScreen;
    private boolean isSeekbarTouching;
    /**
     * Set by disableFullScreenMode; showVideoFullScreen returns early while it is true.
     */
    private boolean isFullScreenDisabled = false;

    /**
     * Seek target in ms picked by a horizontal swipe; -1 means no pending seek, it is reset on
     * every touch-down and applied in onEndScroll.
     */
    private int scrollToPosition = -1;

    /**
     * Handed to setDataSource in initPlayInfo, so it holds the playable path or URL; isPlaying,
     * handlePlay and startPlayNext treat an empty value as nothing to play.
     */
    private String realVideoId;
    /**
     * Video position in ms; the timer handler refreshes it, and onPrepared and handlePlay(true)
     * use it as the resume or seek target.
     */
    private int currentPosition;
    private int duration;
    /**
     * Host id of the current item; startPlay compares it to tell a replay from a new item, and it
     * is passed to every OnPlayCompletedListener callback.
     */
    private int videoId;

    private OnScreenChangedListener onScreenChangedListener;
    private OnPlayCompletedListener onPlayCompletedListener;
    private PowerManager.WakeLock wakeLock;

    private EveryDayVideoFragment mFragment;

    private ImageButton backButton;
    private TextView titleView;
    private View backButtonContainer;
    private View maskView;

    private ImageButton playOrPauseBtn;
    private View playOrPauseContainer;
    private SeekBar playSeekBar;
    private View playBufferProgressBar;

    private View fullScreenContainer;
    public TextView currentDuration;
    public TextView fullDuration;
    public TextView playProgressText;

    private ImageButton fullScreenBtn;
    public ImageButton bigPlayBtn;

    public View titleBar;
    public View playControllBar;
    public ImageView coverImageView;

    private View errorViewContainer;
    private View gestureContainer;
    private View gestureContainer2;
    private ImageView gestureTypeIcon;
    private TextView gestureTip;
    private TextView gestureTip2;

    /**
     * Chapter-marker strip laid over the seek bar; it receives the duration and current time to
     * place its markers and is visible only in full screen.
     */
    private HotPointParent hotPointParent;
    private String coverImageURLStr;
    /**
     * Three outcomes at the end of media. With no listener, or no loop request, playback stops,
     * Finished is shown and full screen is left. With looping but no next item, it seeks back to 0
     * and onSeekComplete restarts it because isStarted is set again. Otherwise the host loads the
     * next item through onPlayNext.
     */
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            if (onPlayCompletedListener == null || !onPlayCompletedListener.isNeedPlayLoop()) {
                isPlayFinished = true;
                isStarted = false;
                // Marks the end; firstPlay sees isPlayFinished and puts the position back to 0
                // before a replay.
                currentPosition = duration;
                setProgress(0);
                playSeekBar.setEnabled(true);
                // Stops the per-second ticks so the handler no longer overwrites the finished
                // state.
                stopTimer();
                showStatus(Status.Finished);
                showVideoSmallScreen();
            } else {
                if (!onPlayCompletedListener.isHasNext(videoId)){
                    isStarted = true;
                    player.seekTo(0);
                    setProgress(0);
                    playSeekBar.setEnabled(false);
                    showStatus(Status.Loading);
                } else {
                    onPlayCompletedListener.onPlayNext(videoId);
                }
            }
        }
    };

    private boolean isPrepared;
    private boolean isPlayFinished;
    private VideoPlaySetting videoPlaySetting;
    private VideoPlayPupWindowSetting playPupupWindowSetting;
    private AudioManager audioManager;

    private YYPlayVideoBean yyPlayVideoBean;
    public TextView tv_popuwindow;
    public ImageView iv_music;
    public RelativeLayout rl_music;
    public LinearLayout ll_advertisement_time, ll_advertisement_screen;
    public ImageButton ib_advertisement_controll_full_screen;

    private int currentVolume;
    private boolean isShowPupupWindow;

    /**
     * Child views are looked up in onFinishInflate, so an instance built in code without inflating
     * a layout has none of the views that most methods use.
     */
    public VideoPlayView(Context context) {
        super(context);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VideoPlaySetting getVideoPlaySetting() {
        return videoPlaySetting;
    }

    public void setVideoPlaySetting(VideoPlaySetting videoPlaySetting) {
        this.videoPlaySetting = videoPlaySetting;
    }

    /**
     * Besides storing the fragment, records the display size in Max_X and Max_y. onScroll uses
     * them to split the surface into a volume side and a brightness side and to scale brightness
     * changes, so the fragment must already be attached to an activity here.
     */
    public void setMactivity(EveryDayVideoFragment fragment) {
        this.mFragment = fragment;

        //get windowManager

        Display display = mFragment.getActivity().getWindow().getWindowManager().getDefaultDisplay();
        //get Max_X axis and Max_y axis
        Max_X = display.getWidth();
        Max_y = display.getHeight();
    }

    public YYPlayVideoBean getYyPlayVideoBean() {
        return yyPlayVideoBean;
    }

    public void setYyPlayVideoBean(YYPlayVideoBean yyPlayVideoBean) {
        this.yyPlayVideoBean = yyPlayVideoBean;
    }

    public void setVideoPlayPupupWindow(VideoPlayPupWindowSetting playPupupWindowSetting) {
        this.playPupupWindowSetting = playPupupWindowSetting;
    }

    public void showErrorStatus() {
        showStatus(Status.Error);
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    public void setPlayer(MediaPlayer player) {
        this.player = player;
    }

    public void showLoadingStatus() {
        showStatus(Status.Loading);
    }

    public void startPlay() {
        handlePlay();
    }

    public void startPlay(boolean isPlay) {
        handlePlay(isPlay);
    }

    /**
     * Same id: restarts from 0 through handlePlay(true), which seeks if the player is prepared and
     * loads otherwise. New id: stores the source and resume point, resets the progress UI, cover
     * and title, and then loads through startPlayNext.
     */
    public void startPlay(int id, String realId, String coverUrl, String
            title, int currentDuration) {
        isStarted = true;
        isPlayFinished = false;
        if (this.videoId == id) {
            currentPosition = 0;
            handlePlay(true);
        } else {
            videoId = id;
            realVideoId = realId;
            // The currentDuration parameter is a resume position in ms, not a length; onPrepared
            // seeks to it once the media is ready.
            currentPosition = currentDuration;
            playSeekBar.setProgress(0);
            this.currentDuration.setText(START_DEFAULT_POSITION);
            playProgressText.setText(DEFAULT_PROGRESS);
            setCoverImageUrl(coverUrl, title);
            startPlayNext();
        }
    }

    /**
     * With no player this falls back to handlePlay. With a player and a source, initPlayInfo
     * reuses that player. With a player but no source, the player is reset to idle and the view
     * shows Init, plus the offline error when there is no network.
     */
    private void startPlayNext() {
        isStarted = true;
        if (player == null) {
            startPlay();
        } else {
            // getLocalPlayPath returns null here, so only realVideoId decides which branch runs.
            if (TextUtils.isEmpty(realVideoId) && !isLocalPlay()) {
                if (player.isPlaying()) {
                    player.pause();
                }
                player.reset();
                isPrepared = false;
                showStatus(Status.Init);
                if (!checkPlayAvailable()) {
                    return;
                }
            } else {
                initPlayInfo();
                initPlayHander();
                showStatus(Status.Loading);
            }
        }
    }

    /**
     * onMeasure derives the inline height from this ratio, hence the relayout; an equal value
     * skips it.
     */
    public void setHeightRatio(double heightRatio) {
        if (heightRatio != this.heightRatio) {
            this.heightRatio = heightRatio;
            requestLayout();
        }
    }

    public double getHeightRatio() {
        return heightRatio;
    }

    /**
     * The cover stays hidden while the player is already playing, so a title or cover change does
     * not cover running video; the image is handed to ImageRender in every case.
     */
    public void setCoverImageUrl(String coverImageUrl, String title) {
        this.coverImageURLStr = coverImageUrl;
        if (TextUtils.isEmpty(coverImageURLStr)) {
            coverImageView.setVisibility(View.GONE);
        } else {
            if (player != null && player.isPlaying()) {
                coverImageView.setVisibility(View.GONE);
            } else {
                coverImageView.setVisibility(View.VISIBLE);
            }
        }
        ImageRender.getInstance().setImage(coverImageView, coverImageURLStr, 0);
        titleView.setText(title);
    }

    public void disableFullScreenMode() {
        isFullScreenDisabled = true;
        fullScreenContainer.setVisibility(View.INVISIBLE);
    }

    public void enableFullScreenMode() {
        isFullScreenDisabled = false;
        fullScreenContainer.setVisibility(View.VISIBLE);
    }

    public boolean isFullScreenEnable() {
        return isFullScreenDisabled;
    }

    /**
     * Only clears intent and shows Init; the player is neither paused nor released here.
     */
    public void cancelPlay() {
        isStarted = false;
        showStatus(Status.Init);
    }

    public void hideFullScreenBtn() {
        if (fullScreenBtn != null) fullScreenBtn.setVisibility(View.GONE);
    }

    public void setOnScreenChangedListener(OnScreenChangedListener listener) {
        onScreenChangedListener = listener;
    }

    public void setOnPlayCompletedListener(OnPlayCompletedListener listener) {
        onPlayCompletedListener = listener;
    }

    /**
     * Called by the host with the new orientation. It resizes the surface through
     * getScreenSizeParams and switches between the inline layout (combined progress text, no title
     * bar) and the full-screen layout (separate time labels, title bar, auto-hiding controls,
     * chapter strip).
     */
    public void onConfigurationChanged(boolean isLandscape) {
        isFullScreen = isLandscape;
        RelativeLayout.LayoutParams params = getScreenSizeParams(1, isFullScreen);
        params.addRule(CENTER_IN_PARENT);
        playSurfaceView.setLayoutParams(params);
        if (!isFullScreen) {
            // Inline mode brings the controls back only when the big play button is not already
            // covering the view.
            if (bigPlayBtn.getVisibility() != View.VISIBLE) {
                showlayControllBar(true);
            }
            fullScreenBtn.setImageResource(R.drawable.player_inline_fullscreen_btn_selector);
            titleBar.setVisibility(View.GONE);

            playProgressText.setVisibility(View.VISIBLE);
            currentDuration.setVisibility(View.GONE);
            fullDuration.setVisibility(View.GONE);
        } else {
            showlayControllBar(true);
            bigPlayBtn.setVisibility(View.GONE);
            // The 3 s auto-hide is scheduled only if the controls actually became visible;
            // showlayControllBar keeps them hidden for type 1 items.
            if (playControllBar.getVisibility() == View.VISIBLE) {
                postDelayHidePlayControllerBar();
            }
            fullScreenBtn.setImageResource(R.drawable.player_inline_smallscreen_btn_selector);
            titleBar.setVisibility(View.VISIBLE);

            playProgressText.setVisibility(View.GONE);
            currentDuration.setVisibility(View.VISIBLE);
            fullDuration.setVisibility(View.VISIBLE);
        }
        hotPointParent.hideAnchorWindow();
        hotPointParent.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);

        // Runs last so that type 1 items end up with hidden controls whatever the branches above
        // set.
        setControllView();

    }

    /******
     * 类型为1时隐藏控制栏
     */
    public void setControllView() {
        if(yyPlayVideoBean != null) {
            if (yyPlayVideoBean.getTypeId() == 1) {
                hidePlayControllBar();
            }
        }
    }

    /**
     * Forgets the current item, so the next startPlay takes the new-source branch for any id
     * except 0, which now matches and takes the replay branch.
     */
    public void clearData(){
        videoId = 0;
        currentPosition = 0;
        realVideoId = "";
        if (yyPlayVideoBean != null){
            // Type 0 removes the type 1 rules for hidden controls and the countdown until a new
            // bean or type is set.
            yyPlayVideoBean.setTypeId(0);
        }
    }

    public void setVideoId(int videoId){
        this.videoId = videoId;
    }

    public int getVideoId(){
        return videoId;
    }

    /**
     * Sets currentPosition, the resume point in ms, not the duration.
     */
    public void setCurrentDuration(int currentDuration){
        this.currentPosition = currentDuration;
    }

    /**
     * Stores the source without reloading, unlike setRealVideoId.
     */
    public void initRealVideoId(String realVideoId){
        this.realVideoId = realVideoId;
    }

    /**
     * Reloads only when the value changes, the surface exists and playback is wanted. In other
     * cases the new source is only stored; surfaceCreated, for example, loads it when no player
     * exists yet.
     */
    public void setRealVideoId(String realVideoId) {
        if(this.realVideoId == null || !this.realVideoId.equals(realVideoId)) {
            this.realVideoId = realVideoId;
            if (isSurfaceHolderCreated) {
                if (isStarted) {
                    initPlayInfo();
                    initPlayHander();
                }
            }
        }
    }

    public String getRealVideoId() {
        return realVideoId;
    }

    /**
     * Child views exist only after inflation, so all lookups, listener wiring and the audio-focus
     * setup happen here.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        initAudioManager();
    }

    /**
     * In full screen, brings back the title bar and controls and hides the big play button; with
     * no player it returns the view to Init.
     */
    private void onResume(){
        Log.e("TestData","onResume_video");
        if(isFullScreen){
            bigPlayBtn.setVisibility(GONE);
            titleBar.setVisibility(VISIBLE);
            showlayControllBar(true);
        }
        if(player == null){
            showStatus(Status.Init);
        }
    }

    /**
     * Saves position and duration before pausing so that a later handlePlay(true) or onPrepared
     * can resume there. The timer and the wake lock are stopped even when nothing was playing, and
     * audio-focus loss also comes through here.
     */
    public void onPause() {
        isStarted = false;
        if (player != null) {
            currentPosition = player.getCurrentPosition();
            duration = player.getDuration();
            hotPointParent.setTotalDuration(duration);
            if (player.isPlaying()) {
                // isStarted is already false, so showStatusView picks the play icon.
                showStatus(Status.Pause);
                pausePlaying();
            }
        }
        stopTimer();
        releasePowerLock();
    }

    public void onDestroy() {
        releasePlayer();
    }

    /**
     * Reports intent plus a source, not MediaPlayer.isPlaying, so it is also true while loading or
     * seeking.
     */
    public boolean isPlaying() {
        return isStarted && !TextUtils.isEmpty(realVideoId);
    }

    /**
     * After completion it returns duration instead of the last stored position.
     */
    public int getCurrentPosition(){
        return isPlayFinished ? duration : currentPosition;
    }

    public int getDuration(){
        return duration;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * The player is released on detach, so a view attached again must go through initPlayInfo
     * before it can play.
     */
    @Override
    protected void onDetachedFromWindow() {
        releasePlayer();
        setBufferProgressVisisibility(View.GONE);
        super.onDetachedFromWindow();
    }

    /**
     * Clears everything tied to the old player: preparation, timer, position, duration and seek
     * bar. The next handlePlay or surfaceCreated therefore builds a new player and starts from 0.
     * isStarted is left unchanged.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        isPrepared = false;
        stopTimer();
        currentPosition = 0;
        duration = 0;
        playSeekBar.setProgress(0);
    }

    /**
     * Timer-driven refresh. Type 1 items show the remaining whole seconds as a countdown and hide
     * the controls at zero. Other items report elapsed seconds to the fragment. The seek bar is
     * scaled: with max 100, 30000 ms of 120000 ms gives 100*30000/120000 = 25.
     */
    public void updatePosition(){
        if(yyPlayVideoBean != null) {
            if (duration > 0){
                // Integer division truncates: duration 10000 and position 5500 give 4.
                int count_down = (duration - currentPosition) / 1000;
                if( yyPlayVideoBean.getTypeId() == 1){
                    isViewShow(true);
                    tv_countdown.setText(count_down + "");
                    if(count_down <= 0){
                        hidePlayControllBar();
                    }
                } else{
                    mFragment.updateHadByTime(currentPosition / 1000);
                    isViewShow(false);
                }
                long pos = playSeekBar.getMax() * currentPosition / duration;

                currentDuration.setText(ParamsUtil.millsecondsToStr(currentPosition));
                playProgressText.setText(String.format(PROGRESS_FORMAT, ParamsUtil.millsecondsToStr(currentPosition), ParamsUtil.millsecondsToStr(duration)));
                setProgress((int) pos);
            }else{
                currentDuration.setText(START_DEFAULT_POSITION);
                playProgressText.setText(DEFAULT_PROGRESS);
                setProgress(0);
            }
        }

    }

    /**
     * Creates the handler that the timer posts to. It updates only while the player is prepared,
     * really playing and not finished, so ticks during buffering or pause change nothing. Calling
     * this replaces any image-ad handler that firstPlay installed.
     */
    private void initPlayHander(){
        playerHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (player != null && isPrepared && player.isPlaying() && !isPlayFinished) {
                    currentPosition = player.getCurrentPosition();
                    duration = player.getDuration();
                    hotPointParent.setTotalDuration(duration);
                    updatePosition();
                }
            };
        };
    }

    /***
     * 视频界面处理handler
     */
    private Handler playerHandler;
    private CountDownTimer countDownTimer;

    /**
     * Integer.MAX_VALUE ms is about 24.8 days, so in practice this ticks once a second until
     * stopTimer runs; an earlier timer is cancelled first so two never tick together.
     */
    private void startTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (yyPlayVideoBean != null) {
                    // Ticks reach the handler once the player is prepared, or earlier for any item
                    // whose type is not 2; with no bean set nothing is posted.
                    if(isPrepared || yyPlayVideoBean.getTypeId() != 2) {
                        if(playerHandler != null){
                            playerHandler.sendEmptyMessage(0);
                        }
                    }
                }
            }

            @Override
            public void onFinish() {

            };
        };
        countDownTimer.start();
    }

    private void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Puts the player in the idle state (stop and reset, or a new instance), then attaches
     * listeners, the source and prepareAsync, whose result arrives in onPreparedListener. Loading
     * is shown only when playback is wanted. Any exception is caught and ignored, which leaves
     * isPrepared false.
     */
    private void initPlayInfo() {
        try {
            isPrepared = false;
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.reset();
            } else {
                player = new MediaPlayer();
            }
            String localPlayPath = getLocalPlayPath();
            // Online sources need a network; when offline the player stays reset with no source
            // set.
            if (TextUtils.isEmpty(localPlayPath) && !checkPlayAvailable()) {
                return;
            }
            // Listeners and the display are attached before prepareAsync so that its prepared and
            // error callbacks reach this view.
            initPlayerListener();
            if (!TextUtils.isEmpty(localPlayPath)) {
                player.setDataSource(localPlayPath);
            } else {
                player.setDataSource(realVideoId);
            }
            player.prepareAsync();
            if (isStarted) showStatus(Status.Loading);
        } catch (Exception e) {

        }
    }

    /**
     * 在线视频，需要判断网络是否可用
     */
    private boolean checkPlayAvailable() {
        if (NetworkUtils.isConnected(getContext())) {
            return true;
        } else if (isStarted) {
            isStarted = false;
            showStatus(Status.Error);
        }
        return false;
    }

    /**
     * @return 本地视频路径
     */
    private String getLocalPlayPath() {
        return null;
    }

    private boolean isLocalPlay() {
        String path = getLocalPlayPath();
        return !TextUtils.isEmpty(path);
    }

    private void handlePlay() {
        handlePlay(false);
    }

    /**
     * No prepared player: load through initPlayInfo when online, otherwise release and show Error.
     * Prepared with a seek requested: seek to currentPosition and let onSeekComplete start
     * playback. Prepared otherwise: start at once. With no player but a source it also loads.
     */
    private void handlePlay(boolean isSeekPosition) {
        boolean isLocalPlay = isLocalPlay();
        if (player != null && (!TextUtils.isEmpty(realVideoId) || isLocalPlay)) {
            if (!isPrepared) {
                if (checkPlayAvailable() || isLocalPlay) {
                    try {
                        initPlayInfo();
                        initPlayHander();
                    } catch (Exception e) {
                        handleError();
                    }
                } else {
                    releasePlayer();
                    showStatus(Status.Error);
                }
            } else if (isSeekPosition) {
                player.seekTo(currentPosition);
                playSeekBar.setEnabled(false);
                if (isStarted) showStatus(Status.Loading);
            } else {
                startPlaying();
                isPlayFinished = false;
                showStatus(Status.Playing);
            }
        } else {
            // With no source, only checkPlayAvailable's offline error has an effect.
            if (TextUtils.isEmpty(realVideoId) && !isLocalPlay()) {
                if (checkPlayAvailable()) {

                }
            } else {
                initPlayInfo();
                initPlayHander();
                showStatus(Status.Loading);
            }
        }
    }

    public void handleStop() {
        pausePlaying();
        isStarted = false;
        showStatus(Status.Pause);
    }

    /**
     * Leaves full screen first and then frees the player, so the next play goes through a new
     * initPlayInfo; the error view is shown only while a surface exists.
     */
    private void handleError() {
        if (isSurfaceHolderCreated) {
            showStatus(VideoPlayView.Status.Error);
        }
        if (isFullScreen) {
            showVideoSmallScreen();
        }
        releasePlayer();
    }

    /**
     * Registered with requestAudioFocus in startPlaying. Losing focus, briefly or for good, pauses
     * through onPause. Ducking halves the music volume (9 becomes 4), and regaining focus restores
     * currentVolume, the level read at the last touch-down.
     */
    private class MyOnAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    //重新获得焦点
                    if (isPlaying()) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    //永久丢失焦点
                    if (isPlaying()) {
                        onPause();
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    //短暂丢失焦点
                    if (isPlaying()) {
                        onPause();
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    //此时需要降低音量
                    if (isPlaying()) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume / 2, 0);
                    }
                    break;
            }
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                /*
                 *    按钮分两类，一类是视频播放的，一类是广告；
                 * 播放视频的控制栏下端有播放进度，广告类的播放
                 * 控制栏只是右下角有一个倒计时的条。
                 */
                case R.id.video_player_back_btn_container:
                case R.id.video_player_back_btn:
                    showVideoSmallScreen();
                    break;
                case R.id.video_player_controll_play_container:
                case R.id.video_player_controll_play_btn:
                    // A network type of 0 stops here with a toast, before any playback state
                    // changes.
                    if (NetworkUtils.getNetworkType(mFragment.getActivity()) == 0) {
                        ToastManager.getInstance().showToast(getContext(), "找不到网络....T.T");
                        return;
                    }
                    // A second press while playback is wanted pauses it.
                    if (isStarted) {
                        isStarted = false;
                        handleStop();
                        return;
                    }
                    // An empty type name plays at once; any other name first shows a confirmation
                    // dialog, and only its Ok button starts playback.
                    final String netWorkTypeName = NetworkUtils.getNetWorkTypeName(mFragment.getActivity());
                    if (StringUtils.isNull(netWorkTypeName)) {
                        isStarted = true;
                        handlePlay();
                    } else {
                        DialogUtils.dialogMessage(mFragment.getActivity(), "友情提醒", "您当前是" + netWorkTypeName +
                                "会产生流量费用,请选择是否继续播放", "确定", "取消", new CustomeDialog.OnCustomeDialogClickListener() {
                            @Override
                            public void onCustomeDialogClick(CustomeDialog.CustomeDialogClickType clickType) {
                                switch (clickType) {
                                    case Ok:
                                        isStarted = true;
                                        handlePlay();
                                        break;
                                    case Cancel:
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }
                    break;
                case R.id.video_player_controll_full_screen_container:
                case R.id.video_player_controll_full_screen:
                    // The container still receives clicks after hideFullScreenBtn hides the
                    // button, so the toggle runs only while the button is visible.
                    if (fullScreenBtn.getVisibility() == View.VISIBLE) {
                        onVideoScreenSizeChanged();
                    }
                    break;
                case R.id.video_player_play_btn :
                    // Runs before the network check, so it counts the press even when playback is
                    // then refused.
                    mFragment.actionAddSpNums();
                    // Network types 0 and 6 both stop here with a toast.
                    if (NetworkUtils.getNetworkType(mFragment.getActivity()) == 0 || NetworkUtils.getNetworkType(mFragment.getActivity()) == 6) {
                        ToastManager.getInstance().showToast(getContext(), "找不到网络....T.T");
                        return;
                    }

                    if(mFragment != null) {
                        if(mFragment.isTimeTJQ != null) {
                            // The fragment's isTimeTJQ collection is emptied on every big play
                            // press that gets past the network check.
                            mFragment.isTimeTJQ.clear();
                        }

                        final String networkTypeNameStr = NetworkUtils.getNetWorkTypeName(mFragment.getActivity());
                        if (StringUtils.isNull(networkTypeNameStr)) {
                            bigPlayBtn.setVisibility(View.GONE);
                            firstPlay();
                        } else {
                            DialogUtils.dialogMessage(mFragment.getActivity(), "友情提醒", "您当前是" + networkTypeNameStr + "会产生流量费用,请选择是否继续播放", "确定", "取消", new CustomeDialog.OnCustomeDialogClickListener() {
                                @Override
                                public void onCustomeDialogClick(CustomeDialog.CustomeDialogClickType clickType) {
                                    switch (clickType) {
                                        case Ok:
                                            bigPlayBtn.setVisibility(View.GONE);
                                            firstPlay();
                                            break;
                                        case Cancel:
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                        }
                    }

                    break;

                case R.id.ll_advertisement_time:

                    // Hands over to the host's next item and hides the ad views;
                    // onPlayCompletedListener must be set before this click arrives.
                    onPlayCompletedListener.onPlayNext(videoId);
                    isViewShow(false);
                    break;

                // Flips isFullScreen itself rather than through onVideoScreenSizeChanged, so
                // OnScreenChangedListener is not called and the chapter strip is not toggled here.
                case R.id.ib_advertisement_controll_full_screen :

                    if(isFullScreen){
                        mFragment.showPortraitScreen();
                        ib_advertisement_controll_full_screen.setImageResource(R.drawable.player_inline_fullscreen_btn_selector);
                    } else{
                        mFragment.showLandscapeFullScreen();
                        ib_advertisement_controll_full_screen.setImageResource(R.drawable.player_inline_smallscreen_btn_selector);
                    }
                    isFullScreen = !isFullScreen;
                    break;

            }
        }
    };

    /**
     * The player can exist before the surface does. surfaceCreated starts a prepared player if
     * playback is wanted, attaches listeners and display to an unprepared one, or starts loading
     * when there is a source but no player yet.
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            isSurfaceHolderCreated = true;
            try {
                if (player != null) {
                    if (isPrepared) {
                        if (isStarted) startPlaying();
                    } else {
                        initPlayerListener();
                    }
                } else {
                    if (!TextUtils.isEmpty(realVideoId) || isLocalPlay()) {
                        initPlayInfo();
                        initPlayHander();
                    }
                }
            } catch (Exception e) {

            }

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // The surface takes the size it was given and is attached to the player again, so
            // video draws into the resized surface.
            holder.setFixedSize(width, height);
            if (player != null) {
                player.setDisplay(holder);
            }
        }

        // The surface is gone, so playback is paused and intent cleared; the player itself is kept
        // for surfaceCreated to reuse.
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            isSurfaceHolderCreated = false;
            if (player == null) {
                showStatus(Status.Init);
            } else {
                showStatus(Status.Pause);
                pausePlaying();
                isStarted = false;
            }
        }
    };

    /**
     * Attaches all callbacks, the display and the music stream type; called before setDataSource
     * in initPlayInfo, and again from surfaceCreated for an unprepared player.
     */
    private void initPlayerListener() {
        if (player != null) {
            player.setOnErrorListener(onErrorListener);
            player.setDisplay(playSurfaceHolder);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnBufferingUpdateListener(onBufferingUpdateListener);
            player.setOnPreparedListener(onPreparedListener);
            player.setOnSeekCompleteListener(onSeekCompleteListener);
            player.setOnCompletionListener(onCompletionListener);
        }
    }

    /**
     * Any playback error goes through handleError, which leaves full screen and releases the
     * player.
     */
    MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            handleError();
            return false;
        }
    };

    /**
     * The buffered percent is used as it is, so it lines up with the main progress only when the
     * seek bar max is 100.
     */
    MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            playSeekBar.setSecondaryProgress(percent);
        }
    };

    /**
     * Picks the start point. A seek bar already moved wins, scaled to ms (max 100, progress 25,
     * duration 200000 gives 50000). Otherwise currentPosition is kept unless it is at or past the
     * end. If that point differs from the player's position it seeks and waits for onSeekComplete,
     * otherwise it starts now.
     */
    MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            isPrepared = true;
            playSeekBar.setEnabled(true);
            setBufferProgressVisisibility(View.GONE);
            int max = playSeekBar.getMax();
            // A non-positive max falls back to 100 so the scaling below never divides by zero.
            if (max <= 0)
                max = 100;
            if (isStarted) {
                if (playSeekBar.getProgress() > 0) {
                    currentPosition = playSeekBar.getProgress() * player.getDuration() / max;
                } else {
                    if (currentPosition >= player.getDuration()) {
                        currentPosition = 0;
                    }
                    if (currentPosition >= 0 && player.getDuration() > 0) {
                        // For example, 30000 ms of 120000 ms with max 100 sets progress 25.
                        setProgress(currentPosition * max / player.getDuration());
                    }
                }

                // A freshly prepared player reports position 0, so a resume point of 0 starts at
                // once without a seek.
                if (currentPosition != player.getCurrentPosition()) {
                    player.seekTo(currentPosition);
                    playSeekBar.setEnabled(false);
                    showStatus(Status.Loading);
                } else {
                    startPlaying();
                    showStatus(Status.Playing);
                }
            }
            // The surface is sized here because the video's width and height are first known after
            // preparation.
            RelativeLayout.LayoutParams params = getScreenSizeParams(1, isFullScreen);
            params.addRule(CENTER_IN_PARENT);
            playSurfaceView.setLayoutParams(params);
            fullDuration.setText(ParamsUtil.millsecondsToStr(player.getDuration()));
            if (yyPlayVideoBean != null) {
                if (yyPlayVideoBean.getTypeId() == 1) {
                    hidePlayControllBar();
                }
            }

        }
    };

    /**
     * Re-enables the seek bar that was disabled for the seek, and starts playback only when it is
     * still wanted.
     */
    private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            setBufferProgressVisisibility(View.GONE);
            playSeekBar.setEnabled(true);
            if (isStarted) {
                coverImageView.setVisibility(View.GONE);
                if (player != null && isPrepared) startPlaying();
            }
        }
    };

    /**
     * A drag only computes realTime in onProgressChanged; the seek is applied when the touch ends.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        int realTime = 0;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks only on a prepared player; an unprepared one is loaded through handlePlay
            // instead.
            if (player != null) {
                if (player != null && isPrepared) {
                    currentPosition = realTime;
                    player.seekTo(currentPosition);
                    playSeekBar.setEnabled(false);
                    if (isStarted) {
                        showStatus(Status.Loading);
                    }
                } else {
                    handlePlay();
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isSeekbarTouching = true;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (player != null) {
                int max = seekBar.getMax();
                if (max <= 0)
                    max = 100;
                // A drag never targets beyond 98 percent: max 100 and progress 100 give 98, so
                // 196000 ms of a 200000 ms video.
                if (progress > max * 0.98) {
                    progress = (int) (max * 0.98);
                }
                realTime = player.getDuration() * progress / seekBar.getMax();
                hotPointParent.setCurrTime(realTime);
                // Also runs for setProgress calls from code, since fromUser is not checked, so
                // every timer update clears isSeekbarTouching and restarts the auto-hide delay.
                isSeekbarTouching = false;
                postDelayHidePlayControllerBar();
            }

        }
    };

    /**
     * Entry point of the big play button. Video items resume through handlePlay(true), or restart
     * from 0 after completion. Other items are image ads: the cover shows the ad image, and a new
     * playerHandler counts down on each timer tick with no MediaPlayer involved.
     */
    public void firstPlay() {

        if(yyPlayVideoBean != null) {
            if(yyPlayVideoBean != null) {
                mFragment.showPortraitScreen();
                if (yyPlayVideoBean.isVideo()) {
                    isStarted = true;
                    if (isPlayFinished) {
                        isPlayFinished = false;
                        currentPosition = 0;
                    }
                    showNonWifiTip();
                    handlePlay(true);
                    setControllView();
                } else {
                    ImageRender.getInstance().setImage(coverImageView, yyPlayVideoBean.getAdImageUrl(), 0);
                    coverImageView.setVisibility(VISIBLE);
                    playerHandler = new Handler() {
                        public void handleMessage(Message msg) {
                            // Each tick reads the position from the bean, shows duration minus
                            // position, and stores position plus one. With duration 5 from 0 it
                            // shows 5, 4, 3, 2, 1, and on the sixth tick shows 0, stops the timer
                            // and moves on through onPlayNext.
                            currentPosition = yyPlayVideoBean.getImageCurrentPosition();
                            duration = yyPlayVideoBean.getImageDuration();
                            int count_down = duration - currentPosition;

                            tv_countdown.setText(count_down + "");
                            if (currentPosition == duration) {
                                stopTimer();
                                onPlayCompletedListener.onPlayNext(videoId);
                                isViewShow(false);
                            }
                            yyPlayVideoBean.setImageCurrentPosition(++currentPosition);
                        };
                    };

                    startTimer();
                }
            }
        }

    }

    private void showNonWifiTip() {
    }

    /**
     * Does nothing while full screen is disabled or already on.
     */
    public void showVideoFullScreen() {
        if (isFullScreenDisabled) return;
        if ( !isFullScreen ) {
            onVideoScreenSizeChanged();
        }
    }

    private void showVideoSmallScreen() {
        if (isFullScreen) {
            onVideoScreenSizeChanged();
        }
    }

    /**
     * Only notifies the listener, flips the flag and toggles the chapter strip; surface sizing and
     * bar layout change in onConfigurationChanged.
     */
    private void onVideoScreenSizeChanged() {
        if (onScreenChangedListener != null) {
            onScreenChangedListener.onScreenChanged(!isFullScreen);
        }
        isFullScreen = !isFullScreen;
        hotPointParent.hideAnchorWindow();
        hotPointParent.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
    }

    /**
     * Box: full screen uses the display's long side by its short side, and inline uses the short
     * side by heightRatio (or the dimension resource when the ratio is not above 0). The video is
     * fitted inside while keeping its aspect ratio: 400x300 in 1200x600 scales by min(3, 2) to
     * 800x600, and 2400x1000 scales down by max(2, 1.67) to 1200x500.
     */
    private RelativeLayout.LayoutParams getScreenSizeParams(int screenCount, boolean isFullScreen) {
        int width = 0, height = 0;
        if (isFullScreen) {
            width = Math.max(DISPLAY_WIDTH, DISPLAY_HEIGHT);
        } else {
            width = Math.min(DISPLAY_WIDTH, DISPLAY_HEIGHT);
        }
        if (isFullScreen) {
            height = Math.min(DISPLAY_WIDTH, DISPLAY_HEIGHT);
        } else if (heightRatio > 0) {
            height = (int) (width * heightRatio);
        } else {
            height = getContext().getResources().getDimensionPixelSize(R.dimen.coursemain_videoplay_height);
        }

        // Without a player, or when the video size is not yet known and not larger than the box,
        // the box itself is returned.
        if (player != null && width > 0 && height > 0) {
            int vWidth = player.getVideoWidth(), vHeight = player.getVideoHeight();
            if (vWidth > width || vHeight > height) {
                float wRatio = (float) vWidth / width;
                float hRatio = (float) vHeight / height;
                float ratio = Math.max(wRatio, hRatio);
                if (ratio > 0) {
                    width = (int) Math.ceil((float) vWidth / ratio);
                    height = (int) Math.ceil((float) vHeight / ratio);
                }
            } else if (vWidth > 0 && vHeight > 0) {
                float wRatio = (float) width / vWidth;
                float hRatio = (float) height / vHeight;
                float ratio = Math.min(wRatio, hRatio);
                width = (int) Math.ceil((float) vWidth * ratio);
                height = (int) Math.ceil((float) vHeight * ratio);
            }
        }

        return new RelativeLayout.LayoutParams(width, height);
    }

    public void isShowPopupWindow(boolean isShowPopupWindon){
        this.isShowPupupWindow = isShowPopupWindon;
    }

    private int Max_X;//x轴方向最大值
    private int Max_y;//y轴方向最大值
    /**
     * -1 means not read yet. The first brightness swipe reads the window value, and every later
     * swipe adds its offset to that same starting value, not to the last applied one.
     */
    private float mBrightness =-1f;
    private MyOnAudioFocusChangeListener mListener;
    private MyCircleProgress mCircleProgress;
    /**
     * Every event goes to gestureDetector first. The cases fall through: UP allows and then
     * disallows parent interception and ends the scroll, DOWN disallows interception and ends any
     * scroll, CANCEL only ends the scroll.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            boolean ret = gestureDetector.onTouchEvent(event);


            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    getParent().requestDisallowInterceptTouchEvent(false);
                case MotionEvent.ACTION_DOWN:
                    getParent().requestDisallowInterceptTouchEvent(true);
                case MotionEvent.ACTION_CANCEL:
                    onEndScroll();
                    break;
            }

            return ret;
        }
    };

    /**
     * Mutes or unmutes the music stream through AudioManager, which covers all audio on that
     * stream and not only this player.
     */
    public void playStreamMute(boolean mute){
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC,mute);
    }

    /**
     * Built in a field initializer, which runs after the RelativeLayout constructor, so
     * getContext() already returns the view's context.
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        // Locks a gesture to its first axis: once AXIS_X (seek) or AXIS_Y (volume or brightness)
        // is chosen, the other axis is ignored until the next onDown.
        private int scrollType = -1;

        @Override
        public boolean onDown(MotionEvent e) {
            scrollType = -1;
            scrollToPosition = -1;
            // The volume read at touch-down is the base for vertical volume swipes and the level
            // that audio-focus gain restores.
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            return super.onDown(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {

            // Only with a player does a double tap switch orientation through the fragment.
            if (player != null) {
                if (!isFullScreen) {
                    mFragment.showLandscapeFullScreen();
                } else {
                    mFragment.showPortraitScreen();
                }
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            handleShowOrHideBar();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Swipes are ignored while the big play button covers the view.
            if (bigPlayBtn.getVisibility() == View.VISIBLE) {
                return false;
            }
            float deltaY = e2.getY() - e1.getY(), deltaX = e2.getX() - e1.getX();

            float mOldY = e1.getY();
            float mNewY = e2.getY();


            if (mFragment != null) {
                Configuration config = mFragment.getResources().getConfiguration();  //获取设置的配置信息
                if (yyPlayVideoBean != null) {
                    if (yyPlayVideoBean.getTypeId() != 1) {
                        // Right of the split line changes volume and left changes brightness.
                        // Landscape splits at half of Max_y and portrait at half of Max_X, both
                        // recorded in setMactivity. Brightness changes by the upward drag over
                        // Max_y: 384 px up on 1920 adds 0.2.
                        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (Math.abs(deltaX) > Math.abs(deltaY)) {
                                if (Math.abs(deltaX) > SWIPE_THRESHOLD && scrollType != MotionEvent.AXIS_Y) {
                                    onHorizontalScroll(deltaX);
                                    scrollType = MotionEvent.AXIS_X;
                                }
                            } else {
                                if (Math.abs(deltaY) > SWIPE_THRESHOLD && scrollType != MotionEvent.AXIS_X) {
                                    if (e1.getX() >= Max_y / 2) {
                                        onVerticalScroll(deltaY);
                                    } else {
                                        onHorizontalScrollSettingBrightness((mOldY - mNewY) / Max_y);
                                    }
                                    scrollType = MotionEvent.AXIS_Y;
                                }
                            }
                        } else {
                            if (Math.abs(deltaX) > Math.abs(deltaY)) {
                                if (Math.abs(deltaX) > SWIPE_THRESHOLD && scrollType != MotionEvent.AXIS_Y) {
                                    onHorizontalScroll(deltaX);
                                    scrollType = MotionEvent.AXIS_X;
                                }
                            } else {
                                if (Math.abs(deltaY) > SWIPE_THRESHOLD && scrollType != MotionEvent.AXIS_X) {
                                    if (e1.getX() >= Max_X / 2) {
                                        onVerticalScroll(deltaY);
                                    } else {
                                        onHorizontalScrollSettingBrightness((mOldY - mNewY) / Max_y);
                                    }
                                    scrollType = MotionEvent.AXIS_Y;
                                }

                            }
                        }
                    }
                }
            }
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

    });

    /**
     * Only previews a seek; onEndScroll applies it. The drag is divided by 9 and scaled by the
     * width, so 900 px on a 1080 px width with a 600000 ms video moves 600000*100/1080 = 55555 ms.
     * The target is clamped to between 0 and duration.
     */
    private void onHorizontalScroll(float distance) {
        mCircleProgress.setVisibility(View.GONE);
        if (isPlayFinished) return;
        float mSlop = distance / 9;
        int width = isFullScreen ? DISPLAY_WIDTH : DISPLAY_HEIGHT;
        if (duration > 0 && width > 0) {
            gestureContainer.setVisibility(View.VISIBLE);
            scrollToPosition = currentPosition + (int) (duration * mSlop / width);
            scrollToPosition = scrollToPosition < 0 ? 0 : (scrollToPosition > duration ? duration : scrollToPosition);

            int max = playSeekBar.getMax();
            long pos = playSeekBar.getMax() * scrollToPosition / duration;
            // The bar position is capped at 98 percent of max, as in onProgressChanged.
            if (pos > max * 0.98) {
                pos = (int) (max * 0.98);
            }
            String progress = String.format(PROGRESS_FORMAT, ParamsUtil.millsecondsToStr(scrollToPosition), ParamsUtil.millsecondsToStr(duration));
            currentDuration.setText(ParamsUtil.millsecondsToStr(scrollToPosition));
            playProgressText.setText(progress);
            setProgress((int) pos);
            gestureTip.setText(progress);
            if (mSlop > 0) {
                gestureTypeIcon.setImageResource(R.drawable.play_gesture_forward);
            } else {
                gestureTypeIcon.setImageResource(R.drawable.play_gesture_backoff);
            }
        }
    }
    /**
     * A window value of 0 or below starts the first swipe from 0.5; the result is clamped to
     * between 0.01 and 1. At 0.5 the circle sweeps 180 degrees and the tip shows 50.
     */
    private void onHorizontalScrollSettingBrightness(float distance){
        if(mBrightness < 0){
            //获取当前窗口的亮度
            mBrightness = mFragment.getActivity().getWindow().getAttributes().screenBrightness;
            if (mBrightness <= 0.00f) {
                mBrightness = 0.50f;
            }
            if (mBrightness < 0.01f) {
                mBrightness = 0.01f;
            }
        }
        WindowManager.LayoutParams lpa = mFragment.getActivity().getWindow().getAttributes();
        lpa.screenBrightness = mBrightness + distance;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
        }
        mFragment.getActivity().getWindow().setAttributes(lpa);
        mCircleProgress.setVisibility(View.VISIBLE);
        mCircleProgress.sweepAngle = (int) (lpa.screenBrightness * 360);
        mCircleProgress.invalidate();

        try {
            gestureContainer2.setVisibility(View.VISIBLE);
            gestureTip2.setText("亮度:" + (int) (lpa.screenBrightness * 100));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Dragging up gives a negative distance and raises the volume. With max 15, a start level of
     * 7, width 600 and a 200 px upward drag: 7 - (int)(15*-200/600) = 12, shown as 80 %. The
     * result is clamped to between 0 and max.
     */
    private void onVerticalScroll(float distance) {
        mCircleProgress.setVisibility(View.GONE);
        // Inline, the scale is the display width times heightRatio rather than the view's own
        // height.
        int width = isFullScreen ? DISPLAY_WIDTH : (heightRatio > 0 ? (int) (DISPLAY_WIDTH * heightRatio) : getContext().getResources().getDimensionPixelSize(R.dimen.coursemain_videoplay_height));

        int totalVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (width > 0 && totalVolume > 0) {
            gestureContainer.setVisibility(View.VISIBLE);
            float scroolToValue = (float) currentVolume - (int) (totalVolume * distance / width);
            scroolToValue = (scroolToValue < 0 ? 0 : (scroolToValue > totalVolume ? totalVolume : scroolToValue));
            int prgressValue = (int) (scroolToValue * 100 / totalVolume);

            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) scroolToValue, 0);
            gestureTip.setText(String.valueOf(prgressValue) + " %");

            if (scroolToValue > 0) {
                gestureTypeIcon.setImageResource(R.drawable.play_gesture_voice);
            } else {
                gestureTypeIcon.setImageResource(R.drawable.play_gesture_quiet);
            }
        }
    }

    /**
     * Applies a pending seek only if a gesture tip was showing. The target is capped at 98 percent
     * of duration (98000 for 100000), and brightness-only swipes leave it at -1, so they do not
     * seek.
     */
    private void onEndScroll() {
        if (player != null && (gestureContainer.getVisibility() == View.VISIBLE || gestureContainer2.getVisibility() == View.VISIBLE)) {
            gestureContainer.setVisibility(View.GONE);
            gestureContainer2.setVisibility(View.GONE);
            if (!isPlayFinished && scrollToPosition >= 0) {
                scrollToPosition = (scrollToPosition < 0 ? 0 : (scrollToPosition < (int) (duration * 0.98) ? scrollToPosition : (int) (duration * 0.98)));
                currentPosition = scrollToPosition;
                player.seekTo(currentPosition);
                if (playSeekBar != null) {
                    playSeekBar.setEnabled(false);
                }
                if (isStarted) {
                    showStatus(Status.Loading);
                }
            }
        }
    }

    /**
     * Type 1 items keep their controls hidden. For other items, a tap hides visible controls or
     * shows them with a new 3 s auto-hide, and does nothing while the big play button is shown.
     */
    public void handleShowOrHideBar() {
        if (yyPlayVideoBean != null) {
            if (yyPlayVideoBean.getTypeId() == 1) {
                setControllView();
            } else {
                if (bigPlayBtn.getVisibility() != View.VISIBLE) {
                    // Cancels any pending auto-hide before toggling, so an old timer cannot hide
                    // controls that were just shown.
                    removeCallbacks(hideBarRunnable);
                    if (playControllBar.getVisibility() == View.VISIBLE) {
                        hidePlayControllBar();
                    } else {
                        if (isFullScreen)
                            titleBar.setVisibility(View.VISIBLE);
                        showlayControllBar(true);
                        postDelayHidePlayControllerBar();
                    }
                }
            }
        }
    }

    public void hidePlayControllBar() {
        titleBar.setVisibility(View.GONE);
        showlayControllBar(false);
        hotPointParent.hideAnchorWindow();
    }

    public void showlayControllBar(){
        titleBar.setVisibility(View.VISIBLE);
        showlayControllBar(true);
    }

    /**
     * Without a bean nothing changes; type 1 items get GONE whatever isShow says.
     */
    public void showlayControllBar(boolean isShow){
        if(yyPlayVideoBean != null) {
            playControllBar.setVisibility((isShow && yyPlayVideoBean.getTypeId() !=1 ) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Hides the controls only in full screen, while they are shown and while no drag is marked as
     * in progress.
     */
    private Runnable hideBarRunnable = new Runnable() {
        @Override
        public void run() {
            if (playControllBar != null && playControllBar.getVisibility() == View.VISIBLE && isFullScreen && !isSeekbarTouching) {
                hidePlayControllBar();
            }
        }
    };

    /**
     * Removing first leaves one pending hide, so each interaction restarts the 3 s delay.
     */
    public void postDelayHidePlayControllerBar() {
        removeCallbacks(hideBarRunnable);
        postDelayed(hideBarRunnable, 3000);
    }

    /**
     * Looks up the children by id, wires the listeners and records the display metrics; the
     * inflated layout must contain all of these ids, MyCircleProgress included.
     */
    private void initViews() {


        playSurfaceView = (SurfaceView) findViewById(R.id.video_player_surfaceView);
        playSurfaceHolder = playSurfaceView.getHolder();
        playSurfaceHolder.addCallback(surfaceCallback);

        // The push-buffer surface type is set only below Jelly Bean; newer versions choose the
        // type by themselves.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            playSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        tv_popuwindow = (TextView) findViewById(R.id.tv_popuwindow);
        rl_music = (RelativeLayout) findViewById(R.id.rl_music);
        iv_music = (ImageView) findViewById(R.id.iv_music);
        tv_countdown = (TextView) findViewById(R.id.tv_countdown);
        ll_advertisement_time = (LinearLayout) findViewById(R.id.ll_advertisement_time);
        ll_advertisement_screen = (LinearLayout) findViewById(R.id.ll_advertisement_screen);
        ib_advertisement_controll_full_screen = (ImageButton) findViewById(R.id.ib_advertisement_controll_full_screen);
        coverImageView = (ImageView) findViewById(R.id.video_player_cover_view);
        titleBar = findViewById(R.id.video_player_title_bar);
        backButtonContainer = findViewById(R.id.video_player_back_btn_container);
        backButton = (ImageButton) findViewById(R.id.video_player_back_btn);
        titleView = (TextView) findViewById(R.id.video_player_title);
        playControllBar = findViewById(R.id.video_player_controll_bar);
        playOrPauseContainer = findViewById(R.id.video_player_controll_play_container);
        playOrPauseBtn = (ImageButton) findViewById(R.id.video_player_controll_play_btn);
        currentDuration = (TextView) findViewById(R.id.video_player_controll_play_duration);
        playSeekBar = (SeekBar) findViewById(R.id.video_player_controll_seekbar);
        fullScreenContainer = findViewById(R.id.video_player_controll_full_screen_container);
        fullDuration = (TextView) findViewById(R.id.video_player_controll_full_duration);
        fullScreenBtn = (ImageButton) findViewById(R.id.video_player_controll_full_screen);
        playProgressText = (TextView) findViewById(R.id.video_player_controll_playing_progress);
        bigPlayBtn = (ImageButton) findViewById(R.id.video_player_play_btn);
        playBufferProgressBar = findViewById(R.id.video_player_progressbar);
        hotPointParent = (HotPointParent) findViewById(R.id.hot_point_parent);
        gestureContainer = findViewById(R.id.video_player_gesture_container);
        gestureContainer2 = findViewById(R.id.video_player_gesture_container2);
        gestureTypeIcon = (ImageView) findViewById(R.id.video_player_gesture_type_icon);
        gestureTip = (TextView) findViewById(R.id.video_player_gesture_type_tip);
        gestureTip2 = (TextView) findViewById(R.id.video_player_gesture_type_tip2);
        errorViewContainer = findViewById(R.id.video_player_no_net);
        maskView = findViewById(R.id.video_player_mask_view);

        backButtonContainer.setOnClickListener(onClickListener);
        backButton.setOnClickListener(onClickListener);
        playSurfaceView.setOnTouchListener(touchListener);
        playSurfaceView.setClickable(true);

        playOrPauseContainer.setOnClickListener(onClickListener);
        playOrPauseBtn.setOnClickListener(onClickListener);
        fullScreenContainer.setOnClickListener(onClickListener);
        fullScreenBtn.setOnClickListener(onClickListener);
        bigPlayBtn.setOnClickListener(onClickListener);


        ll_advertisement_time.setOnClickListener(onClickListener);
        ib_advertisement_controll_full_screen.setOnClickListener(onClickListener);

        // The seek bar stays disabled until onPrepared, so a drag cannot seek a player that is not
        // ready.
        playSeekBar.setEnabled(false);
        playSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);

        // The chapter strip gets the same side margins as the seek bar's padding, so its markers
        // line up with the thumb track.
        int leftPaddingOffset = playSeekBar.getPaddingLeft();
        int rightPaddingOffset = playSeekBar.getPaddingRight();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) hotPointParent.getLayoutParams();
        params.leftMargin = leftPaddingOffset;
        params.rightMargin = rightPaddingOffset;
        hotPointParent.setLayoutParams(params);
        hotPointParent.requestLayout();
        hotPointParent.setListener(this);

        showStatus(Status.Init);

        // 10 dp in pixels, for example 30 px at density 3.
        SWIPE_THRESHOLD = DisplayUtils.dpToPx(getContext(), 10);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        DISPLAY_WIDTH = dm.widthPixels;
        DISPLAY_HEIGHT = dm.heightPixels;

        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        isShowPupupWindow = false;
        mCircleProgress = (MyCircleProgress)this.findViewById(R.id.MyCircleProgress);
        mCircleProgress.setVisibility(View.GONE);
    }

    private AudioManager mAm;
    /**
     * mAm uses the application context and handles audio focus only; volume changes go through
     * audioManager.
     */
    private void initAudioManager() {
        mAm = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mListener = new MyOnAudioFocusChangeListener();
    }

    /**
     * The showStatusView arguments are, in order: control bar, big play button and mask, buffering
     * spinner, cover, ad mode (2 hides the ad views, 3 shows them only for type 1), and gesture
     * tips. Loading keeps the control bar as it is, Playing shows it only inline, and Pause shows
     * the cover only before preparation.
     */
    public void showStatus(Status status) {
        errorViewContainer.setVisibility(View.GONE);
        switch (status) {
            case Init:
                showStatusView(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, 2, View.GONE);
                break;
            case Loading:
                showStatusView(playControllBar.getVisibility(), View.GONE, View.VISIBLE, View.GONE, 3, View.GONE);
                break;
            case Playing:
                showStatusView(isFullScreen ? View.GONE : View.VISIBLE, View.GONE, View.GONE, View.GONE, 3, View.GONE);
                break;
            case Pause:
                showStatusView(View.VISIBLE, View.GONE, View.GONE, isPrepared ? View.GONE : View.VISIBLE, 2, View.GONE);
                break;
            case Finished:
                currentDuration.setText(START_DEFAULT_POSITION);
                showStatusView(View.GONE, View.VISIBLE, View.GONE, View.GONE, 2, View.GONE);
                break;
            case Error:
                showStatusView(View.GONE, View.VISIBLE, View.GONE, View.GONE, 2, View.GONE);
                errorViewContainer.setVisibility(View.VISIBLE);
                // Error also brings back the big play button, whose click goes through firstPlay.
                bigPlayBtn.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The title bar follows the control bar only in full screen. The play or pause icon comes from
     * isStarted, so callers set that flag before calling showStatus.
     */
    private void showStatusView(int playControllBarVisiable, int bigPlayVisible, int progressVisible, int coverImageVisible, int isAD, int gestureContainerVisible) {
        playOrPauseBtn.setImageResource( isStarted ? R.drawable.player_inline_pause_btn_selector: R.drawable.player_inline_play_btn_selector);
        playControllBar.setVisibility(playControllBarVisiable);
        if (isFullScreen) {
            titleBar.setVisibility(playControllBarVisiable);
        } else {
            titleBar.setVisibility(View.GONE);
        }
        if (playControllBarVisiable == View.GONE) {
            hotPointParent.hideAnchorWindow();
        }
        maskView.setVisibility(bigPlayVisible);
        bigPlayBtn.setVisibility(bigPlayVisible);
        setBufferProgressVisisibility(progressVisible);
        coverImageView.setVisibility(coverImageVisible);
        isViewShow(isAD);
        setGestureContainerVisisibility(gestureContainerVisible);
    }

    private void setGestureContainerVisisibility(int visisibility){
        gestureContainer.setVisibility(visisibility);
        gestureContainer2.setVisibility(visisibility);
    }

    private void setBufferProgressVisisibility(int visisibility) {
        playBufferProgressBar.setVisibility(visisibility);
    }

    /**
     * 1 shows the ad views and 2 hides them. 3 shows them only for a type 1 bean and hides them
     * when there is no bean. Any other value hides them.
     */
    private void isViewShow(int isAD){
        boolean isShow = false;
        switch (isAD){
            case 1:
                isShow = true;
                break;
            case 2:
                isShow = false;
                break;
            case 3:
                if(yyPlayVideoBean != null){
                    if(yyPlayVideoBean.getTypeId() == 1){
                        isShow = true;
                    } else{
                        isShow = false;
                    }
                } else{
                    isViewShow(false);
                    return;
                }
                break;
            default:
                isShow = false;
                break;
        }

        isViewShow(isShow);
    }

    public TextView tv_countdown;
    /**
     * Empty countdown text forces hiding, so the ad views appear only after a countdown value has
     * been written.
     */
    private void isViewShow(boolean isShow) {
        if(StringUtils.isNull(tv_countdown.getText())){
            isShow = false;
        }
        rl_music.setVisibility(isShow ? View.VISIBLE : View.GONE);
        ll_advertisement_time.setVisibility(isShow ? View.VISIBLE : View.GONE);
        ll_advertisement_screen.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * A null or empty list leaves the strip's current anchors in place.
     */
    public void setAnchors(List<VideoChapter> anchors) {
        if (anchors != null && anchors.size() > 0) {
            hotPointParent.setAnchors(anchors);
        }
    }

    /**
     * Reads the player's position for the chapter strip unless a drag is in progress, so it needs
     * a non-null player in that case.
     */
    private void setProgress(int progress) {
        playSeekBar.setProgress(progress);
        if (!isSeekbarTouching) {
            hotPointParent.setCurrTime(player.getCurrentPosition());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (heightRatio > 0) {
            if (!isFullScreen) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = (int) (width * heightRatio);
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onHotPointClick(VideoChapter anchor) {
        // Touching a chapter marker restarts the 3 s auto-hide so the bar stays while the marker
        // is used.
        postDelayHidePlayControllerBar();
    }

    @Override
    public void onDisplayPointClick(VideoChapter anchor) {
        hotPointParent.hideAnchorWindow();
    }

    /**
     * 真正的播放，必需考虑AudioFocus
     */
    private void startPlaying() {
        // Playback starts even when focus is denied; the result only decides whether the log line
        // is written. Timer, wake lock and onStartPlay follow only a real change from not playing
        // to playing.
        int result = mAm.requestAudioFocus(mListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (player != null && !player.isPlaying()) {
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Log.i(TAG, "requestAudioFocus successfully.");
            }
            player.start();
            acquirePowerLock();
            startTimer();
            if (onPlayCompletedListener != null) {
                onPlayCompletedListener.onStartPlay(videoId);
            }
        }

    }

    /**
     * 真正的暂停，必需考虑AudioFocus
     */
    private void pausePlaying() {
        // Acts only when the player is really playing; otherwise focus, wake lock and timer are
        // left alone, and onPause stops the last two itself.
        if (player != null && player.isPlaying()) {
            player.pause();
            mAm.abandonAudioFocus(mListener);
            releasePowerLock();
            stopTimer();
        }
    }

    private void acquirePowerLock() {
        // The wake lock is created once and reused. It keeps the screen bright during playback.
        // It is not reference-counted, so one release ends it however often playback restarted.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "VideoPlayer");
            wakeLock.setReferenceCounted(false);
        }

        wakeLock.acquire();
    }

    private void releasePowerLock() {
        // Releases only a lock that exists and is currently held.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }


}
