/*
 * Starts the app from SplashActivity and MainActivity to check the first-run guide, the tab pager
 * and end drawer, back-to-leave, key handling, the version check and the automatic login from
 * saved preferences. Shared helpers do the steps several tests need. openDrawer clicks the
 * top-right icon and slide then steps the drawer animation frame by frame. requestsDone reads
 * Volley's in-flight set by reflection so a test can wait for the start's requests.
 * signedInAtStart writes the credentials before nextStart, and the order matters because the start
 * reads them.
 */
package com.dradatro.runjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.dradatro.runjy.activity.home.MipcaCaptureActivity;
import com.dradatro.runjy.activity.main.MainActivity;
import com.dradatro.runjy.activity.main.SplashActivity;
import com.dradatro.runjy.activity.main.WelcomeActivity;
import com.dradatro.runjy.activity.order.UserOrderActivity;
import com.dradatro.runjy.activity.user.UserLoginActivity;
import com.dradatro.runjy.activity.user.UserSettingCenterActivity;
import com.dradatro.runjy.model.contact.UserInfo;
import com.dradatro.runjy.network.RequestManager;
import com.dradatro.runjy.setting.SettingPrefHelper;
import com.dradatro.runjy.setting.UserPreHelper;
import com.dradatro.runjy.view.BaseTabBar;
import com.dradatro.runjy.view.shared.CustomDrawerLayout;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J1 first-run guide, J2 main shell, J3 version check and J4 staying signed in, from the launcher. */
public class StartTest extends AppTestCase {

    @Test
    public void firstRunShowsTheGuideThenTheMainScreen() throws Exception {
        Activity splash = start(SplashActivity.class);
        // On a first run the splash leads to the four-page guide.
        WelcomeActivity welcome = (WelcomeActivity) follow(splash);
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcome_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // Jumps to the last page (index 3 of 4) without animation, and settle lets it lay out
        // before its start button is tapped.
        pager.setCurrentItem(3, false);
        settle();
        welcome.findViewById(R.id.page_start).performClick();
        assertTrue(welcome.isFinishing());
        assertTrue(follow(welcome) instanceof MainActivity);
        // The guide flag is cleared, so the second splash goes straight to MainActivity.
        assertFalse(SettingPrefHelper.getInstance(welcome).isShowWelcomePage());

        Activity again = start(SplashActivity.class);
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** Tabs, the drawer of the home page (signed out), the scan tab, and back twice to leave. */
    @Test
    public void mainShellTabsDrawerScanAndBack() throws Exception {
        MainActivity main = launchMain();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main_viewpager);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        View drawerView = main.findViewById(R.id.right_drawer);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        // Tab 1 moves the pager and also records the index in the application's static field. Away
        // from the home page the end drawer is locked closed.
        main.findViewById(R.id.ll_tab_1).performClick();
        settle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, RunJYApplication.mainSelectedIndex);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.END));

        main.findViewById(R.id.ll_tab_0).performClick();
        settle();
        assertEquals(0, pager.getCurrentItem());
        // Back on the home page the drawer is unlocked again.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.END));
        openDrawer(main);
        assertTrue(drawer.isDrawerOpen(drawerView));
        // While signed out, the header reads 点击登录.
        assertEquals(list("点击登录", "我的钱包", "我的关注", "我的订单", "我的积分", "我的活动", "设置"),
                texts(drawerView));
        // the header keeps the proportions of its background picture
        View tip = main.findViewById(R.id.user_login_tip);
        // The header height is 60% of the drawer width, using integer division: a drawer 300 px
        // wide gives a header 180 px high.
        assertEquals(drawerView.getWidth() * 60 / 100, tip.getHeight());
        // While signed out, every drawer item, the header included, starts UserLoginActivity.
        for (int item : new int[] {R.id.user_wallet, R.id.user_attention, R.id.user_coupons,
                R.id.user_vantages, R.id.user_activity, R.id.user_setting, R.id.user_login_tip}) {
            main.findViewById(item).performClick();
            assertEquals(UserLoginActivity.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // Runs the animation frames so the drawer has finished closing before the check.
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(drawerView));

        main.findViewById(R.id.ll_tab_4).performClick();
        // Tab 4 does not change the page; it starts the scanner, and the pager stays on 0.
        assertEquals(MipcaCaptureActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, pager.getCurrentItem());

        // back arms leaving; a page change disarms it; two backs on one page leave
        back(main);
        assertEquals(main.getString(R.string.mainactivity_press_again_to_quite), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The page change disarms back, so the next back only arms it again and the one after that
        // finishes the screen.
        main.findViewById(R.id.ll_tab_2).performClick();
        settle();
        back(main);
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    /** A tab bar whose tab two icon is hidden still changes tab; the custom drawer opens on a sideways swipe only. */
    @Test
    public void tabBarWithoutTabTwoIconAndCustomDrawerSwipes() throws Exception {
        MainActivity main = launchMain();
        // The bar is built directly rather than from a layout, with a listener that records the
        // last position.
        BaseTabBar bar = new BaseTabBar(main);
        // The listener writes into a one-element array because a lambda cannot assign a local
        // variable.
        final int[] chosen = {-1};
        bar.setTabListener(position -> chosen[0] = position);
        // Hiding tab two's icon must not shift the later tabs: tab 3 still reports 3 and tab 4
        // reports 4.
        bar.findViewById(R.id.iv_tab_2).setVisibility(View.GONE);
        bar.findViewById(R.id.ll_tab_3).performClick();
        assertEquals(3, chosen[0]);
        bar.findViewById(R.id.ll_tab_4).performClick();
        assertEquals(4, chosen[0]);

        // The drawer is built by hand with a full-size content view and a 300-px-wide menu at
        // START.
        CustomDrawerLayout drawer = new CustomDrawerLayout(main);
        drawer.addView(new View(main), new DrawerLayout.LayoutParams(-1, -1));
        View menu = new View(main);
        drawer.addView(menu, new DrawerLayout.LayoutParams(300, -1, GravityCompat.START));
        // onFinishInflate is called by reflection because only inflation would call it, and the
        // drawer's setup is expected to happen there.
        ReflectionHelpers.callInstanceMethod(drawer, "onFinishInflate"); // as inflating its layout does
        // w is the sideways distance, in pixels, that the first swipe goes past.
        int w = main.getResources().getDimensionPixelSize(R.dimen.sliding_width_to_open_menu);
        // dx is 10 px past w, but dy is four times w upward, so the drag is mostly vertical and
        // the drawer stays shut.
        swipe(drawer, w + 10, -4 * w); // mostly up: a scroll, not the drawer
        assertFalse(drawer.isDrawerOpen(menu));
        swipe(drawer, 2 * w, 10);
        assertTrue(drawer.isDrawerOpen(menu));
    }

    /**
     * Presses down at (100, 600) and moves by (dx, dy) 50 ms later, both through
     * onInterceptTouchEvent. It then lifts at the same spot 100 ms after the press, through
     * onTouchEvent.
     */
    private static void swipe(CustomDrawerLayout drawer, int dx, int dy) {
        long t = android.os.SystemClock.uptimeMillis();
        drawer.onInterceptTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 600, 0));
        drawer.onInterceptTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 100 + dx, 600 + dy, 0));
        drawer.onTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 100 + dx, 600 + dy, 0));
    }

    /** The main screen takes back for itself and leaves the other keys, such as volume, to the system. */
    @Test
    public void mainScreenLeavesVolumeKeysToTheSystem() throws Exception {
        MainActivity main = launchMain();
        // A false result leaves the volume keys to the system, while back is consumed and shows
        // the press-again toast.
        assertFalse(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(main.getString(R.string.mainactivity_press_again_to_quite), ShadowToast.getTextOfLatestToast());
    }

    /**
     * None newer: the start's check says nothing, settings shows no mark and answers "latest". A version
     * published before the next start: the start offers it, settings marks it and offers it again.
     */
    @Test
    public void versionCheckAtStartAndFromSettings() throws Exception {
        // The first start sees no newer version.
        signedInAtStart();
        MainActivity main = launchMain();
        // Waiting until every request of the start is answered gives meaning to the later checks
        // that no dialog and no toast appeared.
        waitFor("the answers to the start's requests", StartTest::requestsDone);
        Activity settings = openSettings(main);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(ShadowToast.showedToast("已是最新版本"));
        assertEquals(View.GONE, settings.findViewById(R.id.iv_update_icon).getVisibility());
        settings.findViewById(R.id.uci_check_and_update).performClick();
        // A check from settings answers 已是最新版本 with a toast and no dialog.
        waitFor("the toast", () -> ShadowToast.showedToast("已是最新版本"));
        assertNull(ShadowDialog.getLatestDialog());

        // The version is published before the next start, so that start's check finds it.
        server.publishVersion("9.9", "修复若干问题");
        signedInAtStart();
        main = launchMain();
        waitFor("the new-version dialog", () -> ShadowDialog.getLatestDialog() != null);
        List<String> shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(list("发现新版本 9.9", "修复若干问题")));
        // 以后再说 dismisses the dialog and starts nothing.
        click(ShadowDialog.getLatestDialog(), "以后再说");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        settings = openSettings(main);
        // Settings now marks the update, and its check offers the dialog again.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.iv_update_icon).getVisibility());
        settings.findViewById(R.id.uci_check_and_update).performClick();
        waitFor("the dialog again", () -> ShadowDialog.getLatestDialog().isShowing());
        // 立即更新 starts an ACTION_VIEW intent for downApp.html under the server's base URL.
        click(ShadowDialog.getLatestDialog(), "立即更新");
        Intent browser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.baseUrl() + "/html/downApp.html", browser.getDataString());
    }

    /** Signed in with a password on an earlier run: the next start signs in again; the drawer shows the user. */
    @Test
    public void nextStartSignsInWithTheSavedPassword() throws Exception {
        signedInAtStart();
        assertEquals("13800138000", RunJYApplication.getUserInfo().userName);

        MainActivity main = launchMain();
        openDrawer(main);
        // Signed in, the header's login tip is hidden and the user block shows the nickname and
        // the prefixed account.
        assertEquals(View.GONE, main.findViewById(R.id.user_login_tip).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_info_center).getVisibility());
        assertEquals("跑跑", ((TextView) main.findViewById(R.id.tv_user_nickname)).getText().toString());
        assertEquals("账号  13800138000", ((TextView) main.findViewById(R.id.tv_user_account)).getText().toString());
        // Signed in, the orders item opens UserOrderActivity instead of the login screen.
        main.findViewById(R.id.user_coupons).performClick();
        assertStarted(main, UserOrderActivity.class);
    }

    /** A wrong saved password leaves the user signed out; a quick-login user comes back without the network. */
    @Test
    public void nextStartWithAWrongPasswordOrAQuickLoginUser() throws Exception {
        UserPreHelper prefs = UserPreHelper.getInstance(RuntimeEnvironment.getApplication());
        prefs.setUserName("13800138000");
        // The saved password is wrong for the saved name.
        prefs.setUserPwd("654321");
        nextStart();
        // The user info stays null whether or not the login has been answered, so the test waits
        // on the request queue to know that the answer came.
        waitFor("the login's answer", StartTest::requestsDone);
        assertNull(RunJYApplication.getUserInfo());
        assertEquals(View.VISIBLE, launchMain().findViewById(R.id.user_login_tip).getVisibility());

        UserInfo quick = new UserInfo();
        quick.id = 77;
        quick.userName = "13900139000";
        quick.nickname = "快登";
        prefs = UserPreHelper.getInstance(RuntimeEnvironment.getApplication());
        // The quick user is saved as JSON, together with the quick flag.
        prefs.setQuickUserInfo(new Gson().toJson(quick));
        prefs.setUserQuick(true);
        nextStart(); // no answer awaited: the saved user is back at once
        assertEquals("快登", RunJYApplication.getUserInfo().nickname);
        assertTrue(RunJYApplication.isFromQuickLogin());
    }

    /** The demo user signed in with a password on an earlier run (as the login screen saves it); this start signs in again. */
    private void signedInAtStart() throws Exception {
        // Writes the name and password the login screen would save, starts the app anew, and waits
        // until the user info is set.
        UserPreHelper.getInstance(RuntimeEnvironment.getApplication()).setUserName("13800138000");
        UserPreHelper.getInstance(RuntimeEnvironment.getApplication()).setUserPwd("123456");
        nextStart();
        waitFor("the automatic login", () -> RunJYApplication.getUserInfo() != null);
    }

    /** The drawer's settings item. */
    private static Activity openSettings(MainActivity main) {
        openDrawer(main);
        main.findViewById(R.id.user_setting).performClick();
        Activity settings = follow(main);
        assertTrue(settings instanceof UserSettingCenterActivity);
        return settings;
    }

    /** Whether every request of the app's queue has been answered (Volley drops it then). */
    private static boolean requestsDone() throws Exception {
        // mRequestQueue is read with get(null) because it is a static field of RequestManager. The
        // queue's mCurrentRequests set is then read from it.
        Field queue = RequestManager.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        Set<?> requests = (Set<?>) current.get(queue.get(null));
        // Locks the set as the queue itself does when it adds or finishes requests.
        synchronized (requests) {
            return requests.isEmpty();
        }
    }

    /** The home page's top-right icon opens the drawer. */
    private static void openDrawer(MainActivity main) {
        main.findViewById(R.id.ib_top_right).performClick();
        slide((DrawerLayout) main.findViewById(R.id.drawer_layout));
    }

    /** Runs half a second of the drawer's animation frames (the draw pass calls computeScroll). */
    private static void slide(DrawerLayout drawer) {
        // Thirty frames of 16 ms make 480 ms. Each frame moves the looper clock and then calls
        // computeScroll to advance the drawer's scroller, and the final idle runs whatever is
        // still posted.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void back(Activity activity) {
        // Sends a full press, down and then up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The dialog's button with that text. */
    private static void click(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // Takes the first view whose text matches, and throws if none does.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Idling lets the click's handlers run before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> list(String... items) {
        return Arrays.asList(items);
    }
}
