/*
 * Plays the main screen's video tab: today's video after its head ad, a looping video, a
 * picture-only head ad, ad-strip coupons that unlock at set seconds, picking an older video from
 * the history screen, and seeking. Each test registers a duration with ShadowMediaPlayer for every
 * URL it will play, before the player asks for it. Simulated time advances by idling the main
 * looper one second at a time, which drives countdowns, progress and unlocks. openVideoTab,
 * playMainVideo and pickFromHistory chain the usual setup: open the tab, pass the non-wifi tip and
 * skip the ad, or swap videos through the history screen's result.
 */
package com.dradatro.runjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dradatro.runjy.activity.couponWeb.WebActivity;
import com.dradatro.runjy.activity.everyDayVideo.HistoryVideoActivity;
import com.dradatro.runjy.activity.fragment.main.EveryDayVideoFragment;
import com.dradatro.runjy.activity.main.MainActivity;
import com.dradatro.runjy.activity.order.SubmitOrderActivity;
import com.dradatro.runjy.activity.user.UserLoginActivity;
import com.dradatro.runjy.model.contact.EveryDayListData;
import com.dradatro.runjy.model.contact.RunJYVideo;
import com.dradatro.runjy.model.contact.YYPlayVideoBean;
import com.dradatro.runjy.view.play.VideoPlayView;
import com.dradatro.runjy.view.widget.CustomListView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import server.BackendServer;

/**
 * J27 today's video, J28 timed coupons, J29 older videos (tab 2 of the main screen). Robolectric's
 * MediaPlayer plays a URL once the test gives it a MediaInfo; the emulated network is mobile (2G).
 */
public class VideoTest extends AppTestCase {

    /**
     * The head ad of today's video gets the short duration; the main video plays after the ad is
     * skipped or runs out.
     */
    private static final String AD_URL = "http://video.example/runjy/ad-13.mp4";
    private static final String MAIN_URL = "http://video.example/runjy/3.mp4";

    /**
     * Gives the URL its duration in milliseconds. The second MediaInfo argument is the preparation
     * delay, and 0 makes prepare finish at once.
     */
    private static void media(String url, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /**
     * Moves the main looper's clock forward n times by one second; the delayed tasks due in each
     * step run before the next step starts.
     */
    private static void seconds(int n) {
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** The main screen with tab 2 chosen and today's video loaded. */
    private MainActivity openVideoTab() throws Exception {
        final MainActivity main = launchMain();
        main.findViewById(R.id.ll_tab_2).performClick();
        // The tab counts as loaded once the player holds a video bean.
        waitFor("today's video", () -> video(main).videoPlayView.getYyPlayVideoBean() != null);
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the coupons show 100 ms later
        return main;
    }

    private static EveryDayVideoFragment video(MainActivity main) {
        return fragment(main, EveryDayVideoFragment.class);
    }

    /** Plays from the big button through the 2G tip and skips the head ad. */
    private static void playMainVideo(VideoPlayView player) throws Exception {
        // Assumes the emulated network is not wifi, so the tip dialog appears and ok() dismisses
        // it. Clicking the ad-time strip then skips the head ad.
        player.bigPlayBtn.performClick();
        ok(); // the non-wifi tip
        settle();
        player.ll_advertisement_time.performClick();
        settle();
    }

    /** Click count of a video, read back from the stand-in's list. */
    private static int clicks(int videoId) throws Exception {
        // Asks for page 1 with a page size of 20, then finds the video by id. clicknums arrives as
        // a string, so it is parsed; an id missing from that page fails the test.
        EveryDayListData list = new Gson().fromJson(ws("spList", "{\"page\":1,\"pagesize\":20}"),
                EveryDayListData.class);
        for (RunJYVideo v : list.recdata) {
            if (v.id == videoId) {
                return Integer.parseInt(v.clicknums);
            }
        }
        throw new AssertionError("no video " + videoId);
    }

    /** Opens "更多" and picks the video with the given title. */
    private static void pickFromHistory(MainActivity main, String title) throws Exception {
        // The current bean is kept so the wait below can detect the swap by identity.
        YYPlayVideoBean before = video(main).videoPlayView.getYyPlayVideoBean();
        video(main).btb_top.getTopRight().getButtonText().performClick();
        // Peeking leaves the request queued so follow can still start it; its intent is needed
        // again to deliver the result.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        HistoryVideoActivity history = (HistoryVideoActivity) follow(main);
        ListView list = (ListView) history.findViewById(R.id.homefragment_listview);
        waitFor("the video list", () -> rows(list) > 0);
        // Every row with the title is clicked, without stopping at the first match.
        for (int i = 0; i < rows(list); i++) {
            int pos = list.getHeaderViewsCount() + i;
            if (title.equals(((RunJYVideo) list.getAdapter().getItem(pos)).sptitle)) {
                list.performItemClick(null, pos, pos);
            }
        }
        // Robolectric does not pass results between activities by itself, so the history screen's
        // result intent is handed back to the main screen here.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(history).getResultIntent());
        // The swap is detected when the player holds a different bean object.
        waitFor(title, () -> video(main).videoPlayView.getYyPlayVideoBean() != before);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void headAdThenTodaysVideoPlaysCountsAndTurns() throws Exception {
        media(AD_URL, 6000);
        media(MAIN_URL, 60000);
        // The play count is read before opening the tab so the single increment from this play can
        // be checked.
        int clicksBefore = clicks(3);
        MainActivity main = openVideoTab();
        VideoPlayView player = video(main).videoPlayView;
        assertEquals(View.VISIBLE, player.bigPlayBtn.getVisibility());

        player.bigPlayBtn.performClick();
        // the emulator's network is mobile (2G): the non-wifi tip asks first
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(1).contains("2G网络"));
        ok(); // the non-wifi tip
        // Starting playback raises the server's play count for video 3 by exactly one.
        waitFor("the play count", () -> clicks(3) == clicksBefore + 1);
        assertTrue(player.player.isPlaying());
        seconds(2);
        assertEquals("3", player.tv_countdown.getText().toString());
        assertEquals(View.VISIBLE, player.ll_advertisement_time.getVisibility());
        // While the ad plays, its countdown and skip strip show and the play controls stay hidden.
        assertEquals(View.GONE, player.playControllBar.getVisibility());

        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The music button mutes the music stream.
        player.rl_music.performClick();
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));

        // Skipping loads the main video's bean (type 2) and lifts the mute.
        player.ll_advertisement_time.performClick(); // skip
        settle();
        assertEquals(2, player.getYyPlayVideoBean().getTypeId());
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertTrue(player.player.isPlaying());
        seconds(3);
        // Three one-second steps into the 60 s video show as "00:03 / 01:00".
        assertEquals("00:03 / 01:00", player.playProgressText.getText().toString());

        // full screen, then back in landscape returns to portrait
        main.findViewById(R.id.video_player_controll_full_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.getRequestedOrientation());
        assertEquals(View.GONE, MainActivity.tabbar.getVisibility());
        // Robolectric does not rotate on an orientation request, so the test switches the
        // qualifiers and calls onConfigurationChanged itself.
        RuntimeEnvironment.setQualifiers("+land");
        main.onConfigurationChanged(main.getResources().getConfiguration());
        assertTrue(player.isFullScreen);
        // Back in landscape leaves full screen: it asks for portrait and shows the tab bar again,
        // and playback goes on.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        assertEquals(View.VISIBLE, MainActivity.tabbar.getVisibility());
        RuntimeEnvironment.setQualifiers("port");
        main.onConfigurationChanged(main.getResources().getConfiguration());
        assertFalse(player.isFullScreen);
        assertTrue(player.player.isPlaying());

        // leaving the tab pauses the video
        main.findViewById(R.id.ll_tab_0).performClick();
        settle();
        assertFalse(player.player.isPlaying());
    }

    /** A video without a head ad loops; leaving the tab then lets the screen sleep. */
    @Test
    public void aLoopedVideoLetsTheScreenSleepOnceLeft() throws Exception {
        // A 3 s video with no ad URL registered.
        media("http://video.example/runjy/6.mp4", 3000);
        MainActivity main = openVideoTab();
        pickFromHistory(main, "夜市小吃");
        VideoPlayView player = video(main).videoPlayView;
        player.bigPlayBtn.performClick();
        ok(); // the non-wifi tip
        settle();
        // Eight seconds take the 3 s video past its end twice, so it still playing shows that it
        // loops.
        seconds(8); // to the end and round again, twice
        assertTrue(player.player.isPlaying());
        // The wake lock is held while the video plays and released once the tab is left.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        main.findViewById(R.id.ll_tab_0).performClick();
        settle();
        assertFalse(player.player.isPlaying());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** Today's head ad as a picture only: the picture shows while it counts down, then the video plays. */
    @Test
    public void aPictureHeadAdShowsThenTheVideoPlays() throws Exception {
        // Reads the seed data and removes the head ad's video URL from video 3, leaving a
        // picture-only ad.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement v : seed.getAsJsonArray("videos")) {
            if (v.getAsJsonObject().get("id").getAsInt() == 3) {
                v.getAsJsonObject().getAsJsonObject("head_ad").remove("spurl");
            }
        }
        // The changed seed goes to a temporary file, and the server is restarted on port 0 so it
        // takes any free port.
        Path changed = Files.createTempFile("seed", ".json");
        Files.write(changed, seed.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = BackendServer.start(0, changed);
        // The property carries the new server's base URL and must be set before the main screen
        // launches.
        System.setProperty("runjy.server", server.baseUrl());
        media(MAIN_URL, 60000);

        MainActivity main = openVideoTab();
        VideoPlayView player = video(main).videoPlayView;
        player.bigPlayBtn.performClick();
        ok(); // the non-wifi tip
        // The ad picture covers the player while it counts down. After eight seconds the main
        // video (type 2) plays and the cover is gone.
        assertEquals(View.VISIBLE, player.coverImageView.getVisibility());
        seconds(8);
        assertEquals(2, player.getYyPlayVideoBean().getTypeId());
        assertTrue(player.player.isPlaying());
        assertEquals(View.GONE, player.coverImageView.getVisibility());
    }

    @Test
    public void adStripCouponsUnlockWhilePlayingAndBuyAfterLogin() throws Exception {
        media(AD_URL, 6000);
        media(MAIN_URL, 60000);
        MainActivity main = openVideoTab();
        EveryDayVideoFragment f = video(main);
        LinearLayout strip = (LinearLayout) main.findViewById(R.id.ll_advertisement);
        // The strip holds one entry per ad. Only the second ad has the timed lock icon, because
        // its coupons unlock during playback.
        assertEquals(2, strip.getChildCount());
        assertEquals("01", ((TextView) strip.getChildAt(0).findViewById(R.id.tv_no)).getText().toString());
        assertEquals(View.GONE, strip.getChildAt(0).findViewById(R.id.ri_is_time).getVisibility());
        assertEquals(View.VISIBLE, strip.getChildAt(1).findViewById(R.id.ri_is_time).getVisibility());
        View coupons = main.findViewById(R.id.ll_conpou_content);
        List<String> shown = texts(coupons);
        // The first ad's coupons show on opening, with their stock and sold figures.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("双人烩面套餐", "仅剩", "20", "单人烩面", "已售", "80")));

        // the second ad: its special price and group coupons
        strip.getChildAt(1).performClick();
        // The coupon area changes 100 ms after the tap, so the looper is moved on before reading
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        shown = texts(coupons);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("王屋山门票8折券", "限量抢", "5", "2D电影票", "9")));
        assertFalse(shown.contains("双人烩面套餐"));
        // a coupon tap opens its page
        ((ViewGroup) main.findViewById(R.id.ll_item_every_day_price_0)).getChildAt(0).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // A coupon's page gets its coupon id as a string extra.
        assertEquals("2", page.getStringExtra("couponID"));

        // at second 20 of the main video the second ad's coupons unlock
        VideoPlayView player = f.videoPlayView;
        playMainVideo(player);
        // After 19 seconds of the main video the lock icon still shows; two more seconds cross
        // second 20, where it goes.
        seconds(19);
        assertEquals(View.VISIBLE, strip.getChildAt(1).findViewById(R.id.ri_is_time).getVisibility());
        seconds(2);
        assertEquals(View.GONE, strip.getChildAt(1).findViewById(R.id.ri_is_time).getVisibility());
        // Once unlocked, the coupon button turns the app colour, and the unlocked coupon is added
        // to isTimeTJQ.
        assertEquals(main.getResources().getColor(R.color.app_color), player.tv_popuwindow.getCurrentTextColor());
        assertEquals(1, f.isTimeTJQ.size());
        assertEquals("王屋山门票8折券", f.isTimeTJQ.get(0).coupon_name);

        // the coupon button's popup: every special-price coupon, the first one chosen
        player.tv_popuwindow.performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = (ListView) popup.findViewById(R.id.lv_popup);
        // The popup lists both special-price coupons and starts with the first one chosen.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("19.9元速抢", ((TextView) popup.findViewById(R.id.tv_submit2)).getText().toString());
        // Choosing the second row changes the price label and the remaining stock to that coupon's
        // values.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("50元速抢", ((TextView) popup.findViewById(R.id.tv_submit2)).getText().toString());
        assertEquals("还剩5份", ((TextView) popup.findViewById(R.id.tv_product_number2)).getText().toString());

        // buying needs a login first
        popup.findViewById(R.id.tv_submit2).performClick();
        Activity login = follow(main);
        assertTrue(login instanceof UserLoginActivity);
        logIn(login, "13800138000", "123456");
        popup.findViewById(R.id.tv_submit2).performClick();
        Intent order = shadowOf(main).getNextStartedActivity();
        assertEquals(SubmitOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("2", order.getStringExtra("couponId"));
        // The order screen gets the coupon id and the member id, both as strings.
        assertEquals(RunJYApplication.getUserInfo().id + "", order.getStringExtra("memberId"));
    }

    @Test
    public void olderVideoPickedFromTheHistoryLoadsInTheTab() throws Exception {
        MainActivity main = openVideoTab();
        EveryDayVideoFragment f = video(main);
        f.btb_top.getTopRight().getButtonText().performClick();
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        HistoryVideoActivity history = (HistoryVideoActivity) follow(main);
        final ListView list = (ListView) history.findViewById(R.id.homefragment_listview);
        // The history's first page holds five videos; layOut gives the rows views so their text
        // can be read.
        waitFor("the first page", () -> rows(list) == 5);
        layOut(list);
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("周末去哪儿", "王屋山秋色", "济源美食地图", "播放86次")));
        // Today's video is listed before older ones, and the sixth video stays off the first page.
        assertTrue(shown.indexOf("周末去哪儿") < shown.indexOf("济源美食地图"));
        assertFalse(shown.contains("小浪底看调水"));
        // the end of the list reached: the next page follows
        ((CustomListView) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor("the second page", () -> rows(list) == 6);
        layOut(list);
        assertTrue(texts(list).contains("小浪底看调水"));

        // One past the header is the second data row.
        int pos = list.getHeaderViewsCount() + 1; // 王屋山秋色, the day before
        list.performItemClick(list.getChildAt(pos), pos, pos);
        // Picking a video finishes the history screen and returns the video's id as "spid".
        assertTrue(history.isFinishing());
        Intent result = shadowOf(history).getResultIntent();
        assertEquals("2", result.getStringExtra("spid"));

        shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
        // The chosen video has a single ad, so a strip of one child shows that it has loaded.
        waitFor("video 2", () -> ((LinearLayout) main.findViewById(R.id.ll_advertisement)).getChildCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The id passed back is cleared from RunJYApplication once it has been used.
        assertEquals("", RunJYApplication.spid);
        assertEquals("王屋山景区", f.videoPlayView.getYyPlayVideoBean().getTitle());
        assertTrue(texts(main.findViewById(R.id.ll_conpou_content)).contains("索道往返票"));
    }

    @Test
    public void seekingPastAnAdsSecondUnlocksEveryAdUpToThere() throws Exception {
        media("http://video.example/runjy/ad-11.mp4", 5000);
        media("http://video.example/runjy/1.mp4", 100000);
        MainActivity main = openVideoTab();
        pickFromHistory(main, "济源美食地图");
        EveryDayVideoFragment f = video(main);
        LinearLayout strip = (LinearLayout) main.findViewById(R.id.ll_advertisement);
        // The chosen video carries three ads in the strip.
        waitFor("three ads", () -> strip.getChildCount() == 3);
        VideoPlayView player = f.videoPlayView;
        // on wifi the big button plays at once, without the tip
        ConnectivityManager net = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the active network switched to wifi, the big button plays at once, without the tip.
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        player.bigPlayBtn.performClick();
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // Six seconds cover the 5 s head ad, after which the main video (type 2) plays.
        seconds(6); // the 5 s head ad runs out, then the video itself plays
        assertEquals(2, player.getYyPlayVideoBean().getTypeId());
        assertTrue(player.player.isPlaying());

        // a tap at a fifth of the bar: 20 s of 100 s, past the second ad's 10 s
        SeekBar bar = (SeekBar) main.findViewById(R.id.video_player_controll_seekbar);
        // The usable track width excludes padding; at least 50 px keeps a fifth of it, 10 px or
        // more, well clear of the track's ends.
        int available = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        assertTrue("seek bar not laid out: " + bar.getWidth(), available >= 50);
        // A fifth of the track. For the 100 s video, the assertion below expects progress 20.
        float x = bar.getPaddingLeft() + available / 5f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same x act as a tap, so the bar jumps straight to that point.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
        assertEquals(20, bar.getProgress());
        // One more second lets playback pass the new position, so the unlock check runs.
        seconds(1);

        // A jump past the second ad's second unlocks every ad up to there, and their coupons join
        // isTimeTJQ in strip order.
        assertEquals(View.GONE, strip.getChildAt(1).findViewById(R.id.ri_is_time).getVisibility());
        assertEquals(View.GONE, strip.getChildAt(2).findViewById(R.id.ri_is_time).getVisibility());
        assertEquals(2, f.isTimeTJQ.size());
        assertEquals("王屋山门票8折券", f.isTimeTJQ.get(0).coupon_name);
        assertEquals("索道往返票", f.isTimeTJQ.get(1).coupon_name);
    }
}
