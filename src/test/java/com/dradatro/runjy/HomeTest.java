/*
 * Drives the home tab's coupon lists and banner pager, the video tab a banner can open, and
 * WebActivity with its fanxq script bridge, under Robolectric against the AppTestCase server.
 * Tests reach screens through launchMain or start and find views with helpers such as homeList and
 * bannerAt. They call order and signIn partway through to change the server or login state, so
 * that a refresh or a later click shows the change. The runjy.server system property points page
 * addresses at the test server: one test aims it at a dead port, and another clears it and sets it
 * back in a finally block.
 */
package com.dradatro.runjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.PopupWindow;

import com.dradatro.runjy.activity.couponWeb.WebActivity;
import com.dradatro.runjy.activity.fragment.main.EveryDayVideoFragment;
import com.dradatro.runjy.activity.fragment.main.HomeFragment;
import com.dradatro.runjy.activity.main.MainActivity;
import com.dradatro.runjy.activity.order.SubmitOrderActivity;
import com.dradatro.runjy.activity.user.UserLoginActivity;
import com.dradatro.runjy.model.contact.YYPlayVideoBean;
import com.dradatro.runjy.view.widget.CustomListView;
import com.sinoglobal.dumping.activity.Dumpling_AnimationActivity;
import com.umeng.socialize.ShareLog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

/** J14 home coupon tabs, J15 banner, J16 coupon detail page with its bridge and sharing. */
public class HomeTest extends AppTestCase {

    /**
     * Tab 1 lists four coupons on a single page, with coupon 1 marked hot and coupon 5 shown
     * without an activity price. The second sub-tab has its own rows, and a pull-down reloads
     * them. Clicking a card opens the coupon's page.
     */
    @Test
    public void homeTabsListCouponsAndOpenTheirDetail() throws Exception {
        MainActivity main = launchMain();
        final CustomListView list = homeList(main);
        waitFor("tab 1 list", () -> rows(list) == 4);
        List<String> first = texts(row(list, 0));
        assertTrue(first.toString(), first.containsAll(java.util.Arrays.asList(
                "老济源烩面馆", "双人烩面套餐", "￥19.9", "58元", "仅剩", "20", "组合券", "限量抢")));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_is_hot).getVisibility());
        List<String> fourth = texts(row(list, 3)); // coupon 5: no activity price
        assertTrue(fourth.toString(), fourth.containsAll(java.util.Arrays.asList("已售", "3", "立即抢购")));

        // at the end of the list with total reached: no further request, the footer says so
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // settle instead of waitFor: nothing should arrive, and the check is that the row count
        // stays at 4.
        settle();
        assertEquals(4, rows(list));
        row(list, 0);
        assertTrue(texts(list).toString(), texts(list).contains("没有更多了"));

        // second sub-tab: its own list; coupon 1 is hot but the badge shows only on tab 1
        ViewGroup tabs = (ViewGroup) ((ViewGroup) fragment(main, HomeFragment.class).getView().findViewById(R.id.subject_indicator)).getChildAt(0);
        assertEquals("长期抢购", texts(tabs.getChildAt(1)).get(0));
        tabs.getChildAt(1).performClick();
        waitFor("tab 2 list", () -> rows(list) == 3);
        assertEquals("单人烩面", texts(row(list, 0)).get(1));
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.iv_is_hot).getVisibility());

        // Row 2 on this tab is coupon 1, with 20 units left.
        assertTrue(texts(row(list, 2)).contains("20"));
        // one unit of coupon 1 sold elsewhere; pulling the list down shows what is left
        order(1, 1);
        // A press at y = 10 dragged down to 1000 pulls the list's header open far enough to start
        // a refresh, then releases it.
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 900},
                {MotionEvent.ACTION_MOVE, 1000}, {MotionEvent.ACTION_UP, 1000}}) {
            list.onTouchEvent(MotionEvent.obtain(0, 0, step[0], 100, step[1], 0));
        }
        // 20 drops to 19 after the one unit ordered above, which shows that the pull reloaded the
        // tab.
        waitFor("refreshed list", () -> texts(row(list, 2)).contains("19"));

        // Item positions count the list's headers, so the header count is added; data row 1 here
        // is coupon 4.
        list.performItemClick(row(list, 1), list.getHeaderViewsCount() + 1, 1);
        Activity web = follow(main);
        assertTrue(web instanceof WebActivity);
        // Nobody is signed in, so the address ends with an empty member_id.
        assertEquals(server.baseUrl() + "/detail/4/optype/1/member_id/", loadedUrl(web));
        assertTrue(texts(web).contains("优惠券详情"));
    }

    /** Quick sub-tab changes keep one error view; a pull that fails (no network) stops spinning. */
    @Test
    public void tabChangesKeepOneErrorViewAndAFailedPullStopsSpinning() throws Exception {
        MainActivity main = launchMain();
        final CustomListView list = homeList(main);
        waitFor("tab 1 list", () -> rows(list) == 4);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) fragment(main, HomeFragment.class).getView().findViewById(R.id.subject_indicator)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(0).performClick(); // while tab 2 still loads
        // Both requests must have finished and left exactly one error view in the fragment's view
        // tree.
        waitFor("tab 1 again", () -> rows(list) == 4 && errorViews(fragment(main, HomeFragment.class).getView()) == 1);

        System.setProperty("runjy.server", "http://127.0.0.1:1"); // nothing answers there
        // The list is laid out first so that the touches reach a header that can be pulled.
        layOut(list);
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 900},
                {MotionEvent.ACTION_MOVE, 1000}, {MotionEvent.ACTION_UP, 1000}}) {
            list.onTouchEvent(MotionEvent.obtain(0, 0, step[0], 100, step[1], 0));
        }
        // Right after release the header is still open, because the failed request has not come
        // back yet.
        assertTrue(spinning(list));
        waitFor("the pull to end", () -> !spinning(list));
        // A failed refresh keeps the four rows already shown.
        assertEquals(4, rows(list));
    }

    /** The pull-down header shows (top padding above 0) while the list refreshes. */
    private static boolean spinning(CustomListView list) {
        layOut(list);
        // Row 0 being visible with its top padding above 0 means the pull header is stretched
        // open; the layout first makes that padding current.
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getPaddingTop() > 0;
    }

    private static int errorViews(View view) {
        // The root itself counts, and the search goes down through every ViewGroup, so error views
        // nested at any depth are found.
        int n = view instanceof com.dradatro.runjy.view.shared.error.BaseErrorView ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += errorViews(((ViewGroup) view).getChildAt(i));
            }
        }
        return n;
    }

    @Test
    public void buyNeedsLoginRefusesSoldOutAndRefreshes() throws Exception {
        MainActivity main = launchMain();
        final CustomListView list = homeList(main);
        waitFor("list", () -> rows(list) == 4);
        row(list, 2).findViewById(R.id.bt_coupon_buy_now).performClick();
        // Nobody is signed in, so the buy button starts the login screen.
        assertStarted(main, UserLoginActivity.class);

        // someone buys the last two units at the activity price; a network change refreshes the list
        order(6, 2);
        // The broadcast goes through the application, so whichever receiver the home screen
        // registered gets it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        waitFor("sold out shown", () -> texts(row(list, 2)).contains("抢光啦"));
        // The sold-out row shows a remaining count of 0.
        assertTrue(texts(row(list, 2)).contains("0"));

        signIn();
        // Now signed in, the sold-out row still refuses: nothing starts and only the toast
        // appears.
        row(list, 2).findViewById(R.id.bt_coupon_buy_now).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("您选的优惠券已经被抢光了~~", ShadowToast.getTextOfLatestToast());
        // Row 0 still has stock, so it opens the order form for coupon 1 as member 1.
        row(list, 0).findViewById(R.id.bt_coupon_buy_now).performClick();
        Intent order = nextStarted(main);
        assertEquals(SubmitOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("1", order.getStringExtra("couponId"));
        assertEquals("1", order.getStringExtra("memberId"));
    }

    @Test
    public void bannerClicksFollowTheirLink() throws Exception {
        MainActivity main = launchMain();
        final ViewPager pager = (ViewPager) fragment(main, HomeFragment.class).getView().findViewById(R.id.view_pager);
        waitFor("banners", () -> pager.getAdapter() != null);
        ViewGroup icons = (ViewGroup) ((ViewGroup) fragment(main, HomeFragment.class).getView().findViewById(R.id.indicator)).getChildAt(0);
        // Four icons, one per banner. Banners 0, 2 and 3 are clicked here, and banner 1 in the
        // video test.
        assertEquals(4, icons.getChildCount());

        // banner 1: coupon_id → the coupon's page, shared under the banner's title
        bannerAt(pager, 0).performClick();
        WebActivity coupon = (WebActivity) follow(main);
        assertEquals(server.baseUrl() + "/detail/1/optype/1/member_id/", loadedUrl(coupon));
        assertEquals("烩面节", coupon.getIntent().getStringExtra("shareTitle"));

        // banner 2: sp_id → the video tab (videoBannerPlaysItsVideoInTheVideoTab)

        // banner 3: other link → WebActivity typeid 5 on that page, share button shown
        bannerAt(pager, 2).performClick();
        WebActivity page = (WebActivity) follow(main);
        // typeid 5 is the plain link page, and unlike the scan and ad pages it shows the share
        // button.
        assertEquals(5, page.getIntent().getIntExtra("typeid", 0));
        assertEquals(server.baseUrl() + "/html/help.html", loadedUrl(page));
        assertEquals(View.VISIBLE, page.findViewById(R.id.btb_top).findViewById(R.id.ib_top_right).getVisibility());

        // banner 4: the dumpling link → the dumpling module's screen
        bannerAt(pager, 3).performClick();
        assertStarted(main, Dumpling_AnimationActivity.class);
    }

    @Test
    public void videoBannerPlaysItsVideoInTheVideoTab() throws Exception {
        final MainActivity main = launchMain();
        final ViewPager pager = (ViewPager) fragment(main, HomeFragment.class).getView().findViewById(R.id.view_pager);
        waitFor("banners", () -> pager.getAdapter() != null);
        // A video banner switches the main pager to the video tab and starts no activity.
        bannerAt(pager, 1).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(2, MainActivity.vp_main_viewpager.getCurrentItem());
        waitFor("video 2", () -> "王屋山景区".equals(title(main)));
        // spid is empty again once the video tab has used it, so the next launch below plays
        // today's video instead of the banner's.
        assertEquals("", RunJYApplication.spid);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); // the coupons show 100 ms later
        assertTrue(texts(main.findViewById(R.id.ll_conpou_content)).contains("索道往返票"));

        final MainActivity again = launchMain();
        waitFor("today's video", () -> title(again) != null);
        // A fresh main screen, with no banner click, plays today's video.
        assertEquals("星光影城", title(again));
    }

    /** The title of what the video tab has loaded to play. */
    private static String title(MainActivity main) {
        // The bean is null until a video has loaded, which lets waitFor poll on a null title.
        YYPlayVideoBean bean = fragment(main, EveryDayVideoFragment.class).videoPlayView.getYyPlayVideoBean();
        return bean == null ? null : bean.getTitle();
    }

    /**
     * The coupon page's script calls fanxq.createOrder with the coupon id, which goes to login
     * when nobody is signed in and to the order form when someone is. A tel: link opens the
     * dialer. createOrder2 tells Back whether a page overlay is open. The top-right button shares
     * the coupon through a popup panel.
     */
    @Test
    public void couponPageBridgeTelBackAndShare() throws Exception {
        WebActivity web = start(WebActivity.class, couponPage());
        WebView view = (WebView) web.findViewById(R.id.web_webView);
        String url = loadedUrl(web);
        // The served page calls createOrder with the coupon id, and the bridge calls below do the
        // same through reflection.
        assertTrue(get(url).contains("window.fanxq.createOrder('1')"));

        Object fanxq = shadowOf(view).getJavascriptInterface("fanxq");
        bridge(fanxq, "createOrder", "1");
        assertStarted(web, UserLoginActivity.class);

        // A tel: link handed to the WebViewClient opens the dialer with that number instead of
        // loading it.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:0391-6688001");
        Intent dial = nextStarted(web);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0391-6688001", dial.getDataString());

        // an overlay shown by the page is closed by Back through the page's add(); then Back leaves
        bridge(fanxq, "createOrder2", 1);
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertEquals("javascript:add()", shadowOf(view).getLastLoadedUrl());
        assertFalse(web.isFinishing());
        // An argument of 0 marks it closed, so Back now finishes the activity.
        bridge(fanxq, "createOrder2", 0);
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());

        // signed in: the page carries the member and the bridge opens the order
        signIn();
        web = start(WebActivity.class, couponPage());
        // Signed in as member 1, the coupon address ends with that member id.
        assertEquals(server.baseUrl() + "/detail/1/optype/1/member_id/1", loadedUrl(web));
        view = (WebView) web.findViewById(R.id.web_webView);
        fanxq = shadowOf(view).getJavascriptInterface("fanxq");
        bridge(fanxq, "createOrder", "1");
        Intent order = nextStarted(web);
        assertEquals(SubmitOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("1", order.getStringExtra("couponId"));

        web.findViewById(R.id.btb_top).findViewById(R.id.ib_top_right).performClick();
        settle();
        // The share panel is a PopupWindow, and the latest one created in the application is read.
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(panel);
        panel.getContentView().findViewById(R.id.platform_btn1).performClick();
        settle();
        ShareLog.Share share = ShareLog.getLastShare();
        assertEquals("weixin", share.platform);
        assertEquals("老济源烩面馆", share.title);
        assertEquals("双人烩面套餐", share.content);
        assertEquals(server.baseUrl() + "/img/coupon-1.png", share.image);
        // The shared url keeps the coupon address as written and is not pointed at the test
        // server, while the image keeps the address passed in the intent.
        assertEquals("http://coupons.example/detail/1", share.url);
        // Choosing a platform also closes the panel.
        assertFalse(panel.isShowing());
    }

    @Test
    public void onlyTheAppsOwnPagesGetTheBridge() throws Exception {
        // a link to another site: that page has no fanxq; Back on the coupon page has it again
        WebActivity web = start(WebActivity.class, couponPage());
        WebView view = (WebView) web.findViewById(R.id.web_webView);
        assertNotNull(shadowOf(view).getJavascriptInterface("fanxq"));
        shadowOf(view).pushEntryToHistory(loadedUrl(web)); // the pages the view shows, as a device keeps them
        // Loading a page off the app's own addresses removes the fanxq interface.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://news.example/today.html");
        shadowOf(view).pushEntryToHistory(loadedUrl(web));
        assertNull(shadowOf(view).getJavascriptInterface("fanxq"));
        // Back returns to the coupon page, and the interface is added again.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotNull(shadowOf(view).getJavascriptInterface("fanxq"));
        // Another of the app's own pages keeps fanxq.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, server.baseUrl() + "/detail/2");
        assertNotNull(shadowOf(view).getJavascriptInterface("fanxq"));

        // without the runjy.server setting the addresses stay as written: another site's page
        // opened from a banner gets no fanxq, the app's coupon page does
        System.clearProperty("runjy.server");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
            intent.putExtra("typeid", 5);
            intent.putExtra("url", "http://news.example/today.html");
            web = start(WebActivity.class, intent);
            assertNull(shadowOf((WebView) web.findViewById(R.id.web_webView)).getJavascriptInterface("fanxq"));
            web = start(WebActivity.class, couponPage());
            assertNotNull(shadowOf((WebView) web.findViewById(R.id.web_webView)).getJavascriptInterface("fanxq"));
        } finally {
            // Restored in finally so that later tests load from the test server even if an
            // assertion above fails.
            System.setProperty("runjy.server", server.baseUrl());
        }
    }

    @Test
    public void eachTypeidLoadsItsPageFromTheStandInWithItsTitle() throws Exception {
        // A plain Activity is enough to start the intents that ViewUtility builds.
        Activity app = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        int[] userPages = {3, 4, 6};
        String[] paths = {"/html/help.html", "/html/protocol.html", "/html/refundHelp.html"};
        String[] titles = {"用户帮助", "用户协议", "退款帮助"};
        for (int i = 0; i < userPages.length; i++) {
            com.dradatro.runjy.util.ViewUtility.navigaUserToWebActivity(app, userPages[i]);
            Intent intent = shadowOf(app).getNextStartedActivity();
            WebActivity web = start(WebActivity.class, intent);
            assertEquals(server.baseUrl() + paths[i], loadedUrl(web));
            // Each served help page contains an <h3>, which shows that real content loaded and not
            // an empty answer.
            assertTrue(get(loadedUrl(web)).contains("<h3>"));
            assertTrue(texts(web).contains(titles[i]));
            // The user pages never show the share button.
            assertEquals(View.GONE, web.findViewById(R.id.ib_top_right).getVisibility());
        }
        // activity page (2) shares; scan result (7) and pay-success ad (8) don't
        int[] urlPages = {2, 7, 8};
        String[] urls = {"http://act.example/html/activity.html?id=1", "http://coupons.example/detail/2/optype/1/member_id/",
                "http://api.example/detail/4"};
        String[] urlTitles = {"活动详情", "优惠券详情", "优惠券详情"};
        for (int i = 0; i < urlPages.length; i++) {
            com.dradatro.runjy.util.ViewUtility.navigaToWebActivity(app, urlPages[i], null, "t", "c", null, urls[i], urls[i]);
            WebActivity web = start(WebActivity.class, shadowOf(app).getNextStartedActivity());
            assertEquals(server.baseUrl() + urls[i].substring(urls[i].indexOf('/', 7)), loadedUrl(web));
            assertTrue(texts(web).contains(urlTitles[i]));
            // Only typeid 2, the activity page, shows the share button.
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, web.findViewById(R.id.ib_top_right).getVisibility());
        }
    }

    // ------------------------------------------------------------------ helpers

    /** The coupon page as a home card opens it (HomeFragment.onItemClick). */
    private static Intent couponPage() {
        // typeid 1 with couponID "1" builds the coupon detail address; the share extras are the
        // texts and image that the share test reads back.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("typeid", 1);
        intent.putExtra("couponID", "1");
        intent.putExtra("shareTitle", "老济源烩面馆");
        intent.putExtra("shareContent", "双人烩面套餐");
        intent.putExtra("shareImage", server.baseUrl() + "/img/coupon-1.png");
        return intent;
    }

    private static CustomListView homeList(MainActivity main) {
        return (CustomListView) fragment(main, HomeFragment.class).getView().findViewById(R.id.homefragment_listview);
    }

    private static View bannerAt(ViewPager pager, int index) {
        // Without a smooth scroll, and with the main looper idled, the pager has settled before
        // its children are read.
        pager.setCurrentItem(index, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            ViewPager.LayoutParams lp = (ViewPager.LayoutParams) child.getLayoutParams();
            // Decor children are skipped, and the page shown is the one whose left edge equals the
            // pager's scroll offset.
            if (!lp.isDecor && child.getLeft() == pager.getScrollX()) {
                return child;
            }
        }
        throw new AssertionError("no banner page " + index);
    }

    /** A call of the page's script on the fanxq object. */
    private static void bridge(Object fanxq, String name, Object arg) throws Exception {
        // An Integer argument selects the int overload, and anything else selects the String one,
        // so createOrder2 and createOrder resolve correctly.
        Method m = fanxq.getClass().getMethod(name, arg instanceof Integer ? int.class : String.class);
        // setAccessible lets invoke work even when the interface class is not public to the test.
        m.setAccessible(true);
        m.invoke(fanxq, arg);
    }

    private static String loadedUrl(Activity web) {
        // This is the last URL the view was told to load, javascript: calls included.
        return shadowOf((WebView) web.findViewById(R.id.web_webView)).getLastLoadedUrl();
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // \A matches only at the start of input, so the single token is the whole body; an
            // empty body makes next() throw.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
