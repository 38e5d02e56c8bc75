package com.dradatro.runjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.dradatro.runjy.activity.main.MainActivity;
import com.dradatro.runjy.activity.main.SplashActivity;
import com.dradatro.runjy.activity.main.WelcomeActivity;
import com.dradatro.runjy.setting.SettingPrefHelper;

import org.junit.Test;

/** J1 first-run guide and J2 main shell, from the launcher. */
public class StartTest extends AppTestCase {

    @Test
    public void firstRunShowsTheGuideThenTheMainScreen() throws Exception {
        Activity splash = start(SplashActivity.class);
        WelcomeActivity welcome = (WelcomeActivity) follow(splash);
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcome_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        settle();
        welcome.findViewById(R.id.page_start).performClick();
        assertTrue(welcome.isFinishing());
        assertTrue(follow(welcome) instanceof MainActivity);
        assertFalse(SettingPrefHelper.getInstance(welcome).isShowWelcomePage());

        Activity again = start(SplashActivity.class);
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
