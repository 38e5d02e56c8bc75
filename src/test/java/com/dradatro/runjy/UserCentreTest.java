/*
 * Drives the main screen's activity tab and the user centre's favourite, sign-up and follow lists,
 * checking how each list pages and what a tapped row starts. The shared static helpers read rows
 * back through each item's public name field, scroll a list to its last row and report an idle
 * scroll so the list asks for its next page, and tap a row by name, returning the intent that tap
 * started. The tests depend on the server's seeded data: five rows on a first page, seven after
 * the second. They also depend on signIn being called before any tap that needs a signed-in user.
 */
package com.dradatro.runjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dradatro.runjy.activity.couponWeb.WebActivity;
import com.dradatro.runjy.activity.fragment.main.EveryDayVideoFragment;
import com.dradatro.runjy.activity.main.MainActivity;
import com.dradatro.runjy.activity.user.UserLoginActivity;
import com.dradatro.runjy.model.contact.RunJYVideo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Activities: the activity tab (J30) and my activities (J31). */
public class UserCentreTest extends AppTestCase {

    /** The user scrolls the list to its end and lets it rest there. */
    static void scrollToEnd(ListView list) {
        // The last index includes header and footer views, so the list moves to its very end. The
        // cast assumes the list itself implements OnScrollListener; a plain ListView would throw
        // ClassCastException here.
        list.setSelection(list.getCount() - 1);
        // The selection is laid out first, so the list's scroll state matches its new position
        // before the idle event asks for more.
        layOut(list);
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Reads the public field "name" of each adapter item by reflection, so any item class with
     * such a field works. A missing field throws NoSuchFieldException.
     */
    static List<Object> names(ListView list) throws Exception {
        List<Object> out = new ArrayList<Object>();
        // The adapter is checked on every pass because a list still loading may not have one yet;
        // with no adapter the result is empty.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Null items, such as header entries added without data, are skipped, so the result
            // holds data rows only.
            if (item != null) {
                out.add(item.getClass().getField("name").get(item));
            }
        }
        return out;
    }

    /** The main screen's activity tab, scrolled on to its second page. */
    static ListView pagedActivities(MainActivity main) throws Exception {
        final ListView activities = (ListView) main.findViewById(R.id.clv_activityList);
        // The first page holds five rows.
        waitFor("activities", () -> names(activities).size() == 5);
        scrollToEnd(activities);
        // The second page brings the total to seven, so it adds two.
        waitFor("second page", () -> names(activities).size() == 7);
        return activities;
    }

    /** Taps the row named so; answers the activity the tap started, if any. */
    static Intent tapRow(Activity screen, ListView list, String name) throws Exception {
        // Click positions count header views, so the row's index among the names is shifted by the
        // header count.
        int i = list.getHeaderViewsCount() + names(list).indexOf(name);
        list.performItemClick(null, i, i);
        // Returns null when the tap started nothing; the tests use that to show a refused tap.
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * The user id is read when this is called, so it must follow signIn. Example: id 2 gives
     * ".../html/activity.html?id=2&product_id=...&user_id=<id>&user_name=...".
     */
    static String activityPage(int id) {
        return server.baseUrl() + "/html/activity.html?id=" + id + "&product_id=XN01_JYTV_KPJY&user_id="
                + RunJYApplication.getUserInfo().id + "&user_name=13800138000";
    }

    @Test
    public void activityTabPagesAndOpensActivities() throws Exception {
        MainActivity main = launchMain();
        // Tab 3 shows the activity list.
        main.findViewById(R.id.ll_tab_3).performClick();
        final ListView list = (ListView) main.findViewById(R.id.clv_activityList);
        waitFor("first page", () -> names(list).size() == 5);
        assertTrue(texts(list).contains("济源烩面大赛"));
        assertTrue(texts(list).contains("截止日期：2037-12-31 23:59:59"));
        scrollToEnd(list);
        waitFor("second page", () -> names(list).size() == 7);

        // Before sign-in, a tap on an open activity goes to the login screen instead of its page.
        assertEquals(UserLoginActivity.class.getName(), tapRow(main, list, "王屋山登山节").getComponent().getClassName());
        signIn();
        // An ended activity starts nothing and only shows a toast.
        assertNull(tapRow(main, list, "夏日音乐会")); // ended
        assertEquals("亲，您已错过了本次活动，请抓紧参与其他活动", ShadowToast.getTextOfLatestToast());
        Intent web = tapRow(main, list, "王屋山登山节");
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The web page gets the activity's id as typeid, its full page URL, and separate share
        // image and share URLs that carry only the id.
        assertEquals(2, web.getIntExtra("typeid", 0));
        assertEquals(activityPage(2), web.getStringExtra("url"));
        assertEquals(server.baseUrl() + "/img/activity-2.png", web.getStringExtra("shareImage"));
        assertEquals(server.baseUrl() + "/html/activity.html?id=2", web.getStringExtra("shareUrl"));
    }

    @Test
    public void myActivitiesCountAndListFavouritesAndSignUps() throws Exception {
        // Signing in before the main screen opens lets the user centre load the user's counts.
        signIn();
        MainActivity main = launchMain();
        // Another list pages first: a list opened then still starts at its own first page.
        pagedActivities(main);

        // The user-activity entry opens the screen that shows the sign-up and favourite counts.
        main.findViewById(R.id.user_activity).performClick();
        final Activity mine = follow(main);
        waitFor("counts", () -> texts(mine).contains("我的报名1"));
        assertTrue(texts(mine).contains("我的收藏6"));

        // Tapping the favourite count opens the favourites list.
        mine.findViewById(R.id.user_collect_count).performClick();
        Activity favourites = follow(mine);
        final ListView list = (ListView) favourites.findViewById(R.id.homefragment_listview);
        waitFor("favourites", () -> texts(list).contains("新年灯会"));
        assertTrue(texts(list).contains("截止日期：2037-01-15 23:59:59"));
        // The first page keeps the server's order of five favourites.
        assertEquals("[新年灯会, 亲子运动会, 美食摄影赛, 济水骑行, 夏日音乐会]", names(list).toString());
        // The second page adds to the first (load-more once reset the list and asked page 2 again;
        // its page and size keys once ended in spaces, which a server doesn't read as page and size).
        scrollToEnd(list);
        // The wait only needs growth; the next lines pin the exact total of six and the appended
        // row at index 5.
        waitFor("page 2", () -> names(list).size() > 5);
        assertEquals(6, names(list).size());
        assertEquals("济源烩面大赛", names(list).get(5));
        main.findViewById(R.id.user_attention).performClick(); // opened after this list paged
        // The follows screen must load both followed coupons even though it opened after another
        // list paged.
        final Activity follows = follow(main);
        waitFor("follows", () -> texts(follows).contains("2D电影票") && texts(follows).contains("王屋山门票8折券"));

        // In favourites, an ended row also starts nothing, but it shows a different toast from the
        // one on the activity tab.
        assertNull(tapRow(favourites, list, "夏日音乐会")); // ended
        assertEquals("本活动已结束", ShadowToast.getTextOfLatestToast());
        assertEquals(activityPage(5), tapRow(favourites, list, "济水骑行").getStringExtra("url"));

        // The sign-up count opens a list holding just the one activity the user signed up for.
        mine.findViewById(R.id.user_apply_count).performClick();
        final ListView applied = (ListView) follow(mine).findViewById(R.id.homefragment_listview);
        waitFor("sign-ups", () -> names(applied).size() > 0);
        assertEquals("[王屋山登山节]", names(applied).toString());
    }

    /**
     * Shows that a list paged earlier does not carry its page into a list opened later: both older
     * videos and a fresh activity tab begin with five rows.
     */
    @Test
    public void olderVideosAndTheActivityTabStartAtTheirFirstPage() throws Exception {
        MainActivity main = launchMain();
        pagedActivities(main);
        // The top-right button of the video tab opens the older-videos list.
        fragment(main, EveryDayVideoFragment.class).btb_top.getTopRight().getButtonText().performClick();
        final ListView videos = (ListView) follow(main).findViewById(R.id.homefragment_listview);
        waitFor("older videos", () -> rows(videos) > 0);
        assertEquals(5, rows(videos));
        // The first data row sits after the header views, so its position is offset by the header
        // count.
        assertEquals("周末去哪儿", ((RunJYVideo) videos.getAdapter().getItem(videos.getHeaderViewsCount())).sptitle);
        scrollToEnd(videos);
        waitFor("older videos' second page", () -> rows(videos) == 6);

        // A second launch of the main screen gets a new activity list, independent of the one
        // paged above.
        final ListView again = (ListView) launchMain().findViewById(R.id.clv_activityList);
        waitFor("activities", () -> names(again).size() > 0);
        // Settling before the recount lets any late page load show up, so a count of five proves
        // nothing more was fetched.
        settle();
        assertEquals(5, names(again).size());
    }
}
