/*
 * Hosts the app's main screen: a four-page pager driven by a bottom tab bar, plus a user-center
 * drawer whose content slides and shrinks as it opens. The current page index lives in
 * RunJYApplication.mainSelectedIndex, which is written on every page change and reapplied in
 * onStart, onResume and onRestart, so the pager comes back to the last page. Drawer callbacks
 * record the latest view and offset, then post runnables to the application handler that do the
 * layout work. Quitting takes two back presses. A login pushed from the Dumpling receiver is
 * turned into a UserInfo, stored and announced on the EventBus.
 */
package com.dradatro.runjy.activity.main;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nineoldandroids.view.ViewHelper;
import com.dradatro.runjy.R;
import com.dradatro.runjy.RunJYApplication;
import com.dradatro.runjy.activity.BaseActivity;
import com.dradatro.runjy.activity.fragment.main.ActivityFragment;
import com.dradatro.runjy.activity.fragment.main.BuynowFragment;
import com.dradatro.runjy.activity.fragment.main.EveryDayVideoFragment;
import com.dradatro.runjy.activity.fragment.main.HomeFragment;
import com.dradatro.runjy.bean.DirectionEvent;
import com.dradatro.runjy.bean.SignInEvent;
import com.dradatro.runjy.model.SignInUser;
import com.dradatro.runjy.model.contact.UserInfo;
import com.dradatro.runjy.setting.UserPreHelper;
import com.dradatro.runjy.util.BigDataStatisticsUtils;
import com.dradatro.runjy.util.ImageRender;
import com.dradatro.runjy.util.PublicNetworkUtils;
import com.dradatro.runjy.util.ToastManager;
import com.dradatro.runjy.util.ViewUtility;
import com.dradatro.runjy.view.BaseTabBar;
import com.dradatro.runjy.view.BaseViewPager;
import com.dradatro.runjy.view.CircleImageView;
import com.dradatro.runjy.view.UserCenterItem;
import com.sinoglobal.dumping.DumplingInterface;
import com.sinoglobal.dumping.bean.Dumpling_UserInfoVo;
import com.sinoglobal.dumping.reciver.Dumpling_GetMoneyReceiver;

import de.greenrobot.event.EventBus;

public class MainActivity extends BaseActivity implements BaseTabBar.TabSelectChangeListener, View.OnClickListener, Dumpling_GetMoneyReceiver.OnLogInReceiverObserver {

    /**
     * Static, so the tab bar and pager can be reached without an instance; initActivityView
     * reassigns both each time a MainActivity is created.
     */
    public static BaseTabBar tabbar;

    public static BaseViewPager vp_main_viewpager;

    private HomeFragment homeFragment;

    private BuynowFragment buynowFragment;

    public EveryDayVideoFragment everyDayVideoFragment;

    private ActivityFragment activityFragment;

    /**
     * Same object as this, kept as a Context for the ViewUtility navigation calls in onClick.
     */
    private Context activity;

    private RunJYApplication myApplication;

    private DrawerLayout mDrawerLayout;

    private UserCenterItem mUserAttention;

    private UserCenterItem mUserCoupons;

    private UserCenterItem mUserVantages;

    private UserCenterItem mUserSetting;

    private UserCenterItem mUserActivity;

    private UserCenterItem mUserWallet;

    private RelativeLayout mUserInfoCenter;

    private LinearLayout mUserLoginDoor;

    private CircleImageView mUserIcon;

    private TextView mUserNickName;

    private TextView mUserName;

    private SignInUser mUserInfor;

    private View mDrawerView;

    /**
     * Latest offset from onDrawerSlide, from 0 when closed to 1 when fully open;
     * onDrawerSlideHandler reads it later.
     */
    private float mSlideOffset;

    RelativeLayout right_drawer;

    /**
     * Moves the content by the drawer's progress. For a drawer tagged "RIGHT", the content shifts
     * left by the menu width times the offset. For any other tag, it shifts by the whole layout
     * width and also shrinks about its right edge and vertical middle, from scale 1 at offset 0 to
     * 0.8 at offset 1; for example, offset 0.5 gives 0.8 + 0.5 * 0.2 = 0.9. The drawer view needs
     * a non-null tag, since equals is called on it.
     */
    private Runnable onDrawerSlideHandler = new Runnable() {
        @Override
        public void run() {
            View mContent = mDrawerLayout.getChildAt(0);
            View mMenu = mDrawerView;
            float scale = 1 - mSlideOffset;
            float rightScaleX = 0.8f + scale * 0.2f;
            float rightScaleY = 0.8f + scale * 0.2f;
            if (mDrawerView.getTag().equals("RIGHT")) {
                ViewHelper.setTranslationX(mContent, -mMenu.getMeasuredWidth() * mSlideOffset);
            } else {
                ViewHelper.setTranslationX(mContent, -mDrawerLayout.getMeasuredWidth() * mSlideOffset);
                ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
                ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                mContent.invalidate();
                ViewHelper.setScaleX(mContent, rightScaleX);
                ViewHelper.setScaleY(mContent, rightScaleY);
            }
        }
    };
    /**
     * Runs once the drawer is open, when right_drawer has been measured. It sizes the user info
     * panel and the login tip to the drawer width, with the height set by the aspect ratio of
     * center_bg_img_default: a 720 by 360 drawable gives ratio 2, so a drawer 600 pixels wide
     * yields a height of 300. Both views get the same fixed 106-pixel top margin. It then sets
     * isDrawerOpen, which onPageSelected and onClick check.
     */
    private Runnable onDrawerOpenedHandler = new Runnable() {
        @Override
        public void run() {
            vp_main_viewpager.setNoScroll(true);
            Drawable drawable = getResources().getDrawable(R.drawable.center_bg_img_default);
            // The cast makes this a float division; integer division would drop the fraction and
            // distort the height.
            float scale = (float) drawable.getMinimumWidth() / drawable.getMinimumHeight();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    right_drawer.getMeasuredWidth(), (int) (right_drawer
                    .getMeasuredWidth() / scale));
            layoutParams.topMargin = 106;
            mUserInfoCenter.setLayoutParams(layoutParams);
            FrameLayout.LayoutParams layoutParamsTip = new FrameLayout.LayoutParams(right_drawer.getMeasuredWidth(), (int) (right_drawer
                    .getMeasuredWidth() / scale));
            layoutParamsTip.topMargin = 106;
            mUserLoginDoor.setLayoutParams(layoutParamsTip);
            isDrawerOpen = true;
        }
    };

    /**
     * Set only by onDrawerOpenedHandler and cleared in onDrawerClosed; decides whether a page
     * change or a click must close the drawer.
     */
    private boolean isDrawerOpen = false;
    /**
     * True after one back press, so the next back press finishes the activity; any page change
     * clears it.
     */
    private boolean doWantToQuite = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_root);
        activity = this;
        // initActivityView must run before tabbar.setTabListener because it assigns tabbar, and
        // initUserCenter must run before initUserCenterListener because it looks up the views that
        // get the listeners.
        initActivityView();
        initDrawerLayout();
        initUserCenter();
        initUserCenterListener();
        tabbar.setTabListener(this);
        PublicNetworkUtils.updateVersion2Web(this, false);
        // Registers this activity to receive logins from the Dumpling receiver through
        // onLoginObserver.
        Dumpling_GetMoneyReceiver.setOnLoginReceiverObserver(this);
    }

    private void initDrawerLayout() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Starts unlocked to match page 0; onPageSelected locks it on every other page.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {}

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                mDrawerView = drawerView;
                mSlideOffset = slideOffset;
                // Removing before posting keeps at most one run pending, so a burst of slide
                // events collapses into one update that uses the latest offset and view.
                RunJYApplication.getHandler().removeCallbacks(onDrawerSlideHandler);
                RunJYApplication.getHandler().post(onDrawerSlideHandler);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                RunJYApplication.getHandler().removeCallbacks(onDrawerOpenedHandler);
                RunJYApplication.getHandler().post(onDrawerOpenedHandler);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                isDrawerOpen = false;
            }
        });

    }

    /**
     * Returns the drawer set up in initDrawerLayout; it is null until onCreate has run that
     * method.
     */
    public DrawerLayout getmDrawerLayout() {
        return mDrawerLayout;
    }

    /**
     * Looks up the drawer views and gives the six menu rows the same look: a label, a selector
     * background, a visible left icon and a hidden right icon. Only the label and the icon differ
     * between rows.
     */
    private void initUserCenter() {
        right_drawer = (RelativeLayout) findViewById(R.id.right_drawer);
        mUserAttention = (UserCenterItem) findViewById(R.id.user_attention);
        mUserCoupons = (UserCenterItem) findViewById(R.id.user_coupons);
        mUserVantages = (UserCenterItem) findViewById(R.id.user_vantages);
        mUserSetting = (UserCenterItem) findViewById(R.id.user_setting);
        mUserActivity = (UserCenterItem) findViewById(R.id.user_activity);
        mUserWallet = (UserCenterItem) findViewById(R.id.user_wallet);
        mUserInfoCenter = (RelativeLayout) findViewById(R.id.user_info_center);
        mUserLoginDoor = (LinearLayout) findViewById(R.id.user_login_tip);
        mUserIcon = (CircleImageView) findViewById(R.id.iv_user_avatar);
        mUserNickName = (TextView) findViewById(R.id.tv_user_nickname);
        mUserName = (TextView) findViewById(R.id.tv_user_account);

        mUserWallet.setLeftText("我的钱包");
        mUserWallet.setBackgroundResource(R.drawable.usercenter_bg_selector);
        mUserWallet.getLeftImageView().setBackgroundResource(R.drawable.center_wallet_icon_default);
        mUserWallet.getLeftImageView().setVisibility(View.VISIBLE);
        mUserWallet.getLeftTextView().setTextColor(getResources().getColor(R.color.runjy_text_53_14_72));
        mUserWallet.getRightImageView().setVisibility(View.GONE);

        mUserAttention.setLeftText("我的关注");
        mUserAttention.getLeftTextView().setTextColor(getResources().getColor(R.color.runjy_text_53_14_72));
        mUserAttention.setBackgroundResource(R.drawable.usercenter_bg_selector);
        mUserAttention.getLeftImageView().setBackgroundResource(R.drawable.center_attention_icon_default);
        mUserAttention.getLeftImageView().setVisibility(View.VISIBLE);
        mUserAttention.getRightImageView().setVisibility(View.GONE);

        mUserCoupons.setLeftText("我的订单");
        mUserCoupons.getLeftTextView().setTextColor(getResources().getColor(R.color.runjy_text_53_14_72));
        mUserCoupons.setBackgroundResource(R.drawable.usercenter_bg_selector);
        mUserCoupons.getLeftImageView().setBackgroundResource(R.drawable.center_order_icon_default);
        mUserCoupons.getLeftImageView().setVisibility(View.VISIBLE);
        mUserCoupons.getRightImageView().setVisibility(View.GONE);

        mUserVantages.setLeftText("我的积分");
        mUserVantages.getLeftTextView().setTextColor(getResources().getColor(R.color.runjy_text_53_14_72));
        mUserVantages.setBackgroundResource(R.drawable.usercenter_bg_selector);
        mUserVantages.getLeftImageView().setBackgroundResource(R.drawable.center_integral_icon_default);
        mUserVantages.getLeftImageView().setVisibility(View.VISIBLE);
        mUserVantages.getRightImageView().setVisibility(View.GONE);

        mUserSetting.setLeftText("设置");
        mUserSetting.getLeftTextView().setTextColor(getResources().getColor(R.color.runjy_text_53_14_72));
        mUserSetting.setBackgroundResource(R.drawable.usercenter_bg_selector);
        mUserSetting.getLeftImageView().setBackgroundResource(R.drawable.center_options_icon_default);
        mUserSetting.getLeftImageView().setVisibility(View.VISIBLE);
        mUserSetting.getRightImageView().setVisibility(View.GONE);

        mUserActivity.setLeftText("我的活动");
        mUserActivity.getLeftTextView().setTextColor(getResources().getColor(R.color.runjy_text_53_14_72));
        mUserActivity.setBackgroundResource(R.drawable.usercenter_bg_selector);
        mUserActivity.getLeftImageView().setBackgroundResource(R.drawable.center_activity_icon_default);
        mUserActivity.getLeftImageView().setVisibility(View.VISIBLE);
        mUserActivity.getRightImageView().setVisibility(View.GONE);

    }

    private void initUserCenterListener() {
        mUserLoginDoor.setOnClickListener(this);
        mUserAttention.setOnClickListener(this);
        mUserCoupons.setOnClickListener(this);
        mUserVantages.setOnClickListener(this);
        mUserSetting.setOnClickListener(this);
        mUserActivity.setOnClickListener(this);
        mUserInfoCenter.setOnClickListener(this);
        mUserWallet.setOnClickListener(this);
    }

    /**
     * Shows either the signed-in header or the login tip, never both, depending on whether
     * RunJYApplication.getUserInfo() is null. It runs from onResume, so the header follows logins
     * made while another screen was in front.
     */
    private void LoginOrEdit() {
        if (RunJYApplication.getUserInfo() != null) {
            mUserLoginDoor.setVisibility(View.GONE);
            mUserInfoCenter.setVisibility(View.VISIBLE);
            String userIconPath = RunJYApplication.getUserInfo().src;
            String userName = RunJYApplication.getUserInfo().userName;
            String nickname = RunJYApplication.getUserInfo().nickname;

            // Loads the avatar from the stored src path, with two drawable resources as fallbacks.
            ImageRender.getInstance().setImage(mUserIcon, userIconPath,
                    R.drawable.personal_list_btn_profile_default,
                    R.drawable.personal_list_btn_headportrait);
            mUserNickName.setText(nickname);
            mUserName.setText("账号  " + userName);
        } else {

            mUserLoginDoor.setVisibility(View.VISIBLE);
            mUserInfoCenter.setVisibility(View.GONE);

        }
    }

    @Override
    protected boolean isOpenSwipeBack() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        selectedFragmentPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoginOrEdit();
        selectedFragmentPage();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        selectedFragmentPage();
    }

    /**
     * Reapplies the stored index to both the pager and the tab bar. The null check covers calls
     * made before initActivityView has assigned the static views. Because onStart, onRestart and
     * onResume all call this, returning to the activity lands on the stored page: after
     * handleBackToQuit has set the index to 0, the next restore shows page 0.
     */
    public void selectedFragmentPage() {
        if (vp_main_viewpager != null && tabbar != null) {
            vp_main_viewpager.setCurrentItem(RunJYApplication.mainSelectedIndex);
            tabbar.setCurrentItem(RunJYApplication.mainSelectedIndex, false);
        }
    }

    protected void initActivityView() {
        tabbar = (BaseTabBar) findViewById(R.id.tabbar);
        vp_main_viewpager = (BaseViewPager) findViewById(R.id.vp_main_viewpager);
        // Fragments are added in this order, so pager positions are 0 home, 1 buy-now, 2 video and
        // 3 activity; onTabChange passes tab indices 0 to 3 straight through as pager positions.
        pagerAdapter = new ListFragmentAdapter(getSupportFragmentManager());
        homeFragment = new HomeFragment();
        buynowFragment = new BuynowFragment();
        everyDayVideoFragment = new EveryDayVideoFragment();
        activityFragment = new ActivityFragment();
        fragmentList.add(homeFragment);
        fragmentList.add(buynowFragment);
        fragmentList.add(everyDayVideoFragment);
        fragmentList.add(activityFragment);
        vp_main_viewpager.setNoScroll(true);
        // A limit of 3 keeps all four pages attached: the current one plus three others.
        vp_main_viewpager.setOffscreenPageLimit(3);
        vp_main_viewpager.setAdapter(pagerAdapter);
        vp_main_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stores the page so selectedFragmentPage can restore it. It also clears the
                // pending quit, so a back press after switching pages shows the toast again
                // instead of exiting.
                RunJYApplication.mainSelectedIndex = position;
                doWantToQuite = false;
                // Leaving page 2 pauses the video fragment directly, because the offscreen limit
                // keeps that fragment alive when it is not shown.
                if (position != 2) {
                    everyDayVideoFragment.onPause();
                }
                // The drawer is usable only on page 0. On any other page it is locked closed, and
                // it is closed if it is currently open.
                if (position != 0) {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    if (isDrawerOpen) {
                        mDrawerLayout.closeDrawer(right_drawer);
                    }
                } else {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
                // Keeps the tab bar in step when the page changes through setCurrentItem rather
                // than a tab tap.
                tabbar.setCurrentItem(position, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    public void exit() {
        // Called by handleBackToQuit on the second back press.
        finish();
    }

    /**
     * @Description 显示底部TabBar
     */
    public void showTabBar() {
        tabbar.setVisibility(View.VISIBLE);
    }

    /**
     * @Description 隐藏底部TabBar
     */
    public void hideTabBar() {
        tabbar.setVisibility(View.GONE);
    }

    @Override
    public void onTabChange(int tabIndex) {
        // Index 4 is not a pager page: it opens the capture activity and leaves the current page
        // unchanged. Any other index moves the pager, which runs onPageSelected.
        if (tabIndex == 4) {
            ViewUtility.navigaToMipcaCaptureActivity(this);
        } else {
            vp_main_viewpager.setCurrentItem(tabIndex);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here; every other key, such as volume, goes on to the default handling.
        boolean isConsume = KeyEvent.KEYCODE_BACK == keyCode || super.onKeyDown(keyCode, event);
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            int screenType = getResources().getConfiguration().orientation;
            // Back in landscape asks the video fragment to return to vertical instead of counting
            // toward quitting. The post runs the request after this key event returns.
            if (screenType == Configuration.ORIENTATION_LANDSCAPE) {
                RunJYApplication.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(DirectionEvent.build(EveryDayVideoFragment.class.getSimpleName(), DirectionEvent.ActionType.Vertical));
                    }
                }, 0);
            } else {
                isConsume = handleBackToQuit(screenType);
            }
        }
        return isConsume;
    }

    /**
     * On the first back press it resets the stored page to 0 for the next restore, shows the
     * press-again toast and arms the flag. A second press while the flag is armed finishes the
     * activity. It always returns true, so the key is consumed and the first press does not close
     * the activity.
     */
    public boolean handleBackToQuit(int screenType) {
        if (doWantToQuite) {
            exit();
        } else {
            RunJYApplication.mainSelectedIndex = 0;
            ToastManager.getInstance().showToast(this, getResources().getString(R.string.mainactivity_press_again_to_quite));
            doWantToQuite = true;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // The info and login-tip rows need no login check, because LoginOrEdit makes visible only
        // the one that matches the login state. Every other row sends a signed-out user to the
        // login screen instead.
        switch (v.getId()) {
            case R.id.user_info_center:
                ViewUtility.navigattoUserEditInfoActivity(activity);// 用户信息
                break;
            case R.id.user_login_tip:
                ViewUtility.navigatoLoginActivity(activity);
                break;
            case R.id.user_wallet:
                if (RunJYApplication.getUserInfo() != null) {
                    ViewUtility.navigatoWalletActivity(activity);
                } else {
                    ViewUtility.navigatoLoginActivity(activity);
                }
                break;
            case R.id.user_attention:
                if (RunJYApplication.getUserInfo() != null) {
                    ViewUtility.navigattoUserAttention(activity);// 我的关注
                } else {
                    ViewUtility.navigatoLoginActivity(activity);
                }
                break;
            case R.id.user_coupons:
                if (RunJYApplication.getUserInfo() != null) {
                    ViewUtility.navigattoUserCoupons(activity);// 我的优惠券
                } else {
                    ViewUtility.navigatoLoginActivity(activity);
                }
                break;
            case R.id.user_vantages:
                if (RunJYApplication.getUserInfo() != null) {
                    ViewUtility.navigattoUserPoints(activity);// 我的积分
                } else {
                    ViewUtility.navigatoLoginActivity(activity);
                }
                break;
            case R.id.user_activity:
                if (RunJYApplication.getUserInfo() != null) {
                    ViewUtility.navigatToUserActiviActivity(activity);// 我的活动
                } else {
                    ViewUtility.navigatoLoginActivity(activity);
                }
                break;
            case R.id.user_setting:
                if (RunJYApplication.getUserInfo() != null) {
                    ViewUtility.navigattoUserSettingCenterActivity(activity);// 系统设置
                } else {
                    ViewUtility.navigatoLoginActivity(activity);
                }
                break;
            default:
                break;
        }
        // After any click, an open drawer is closed.
        if (isDrawerOpen) {
            mDrawerLayout.closeDrawers();
        }
    }

    @Override
    public void onLoginObserver(Dumpling_UserInfoVo vo) {
        // Copies the Dumpling user fields one by one into the app's UserInfo. Integer.parseInt
        // throws NumberFormatException if the id is not a decimal integer, and then none of the
        // later steps run.
        UserInfo userInfo = new UserInfo();
        userInfo.birthday = vo.getBirthday();
        userInfo.channel = vo.getChannel();
        userInfo.createDate = vo.getCreateDate();
        userInfo.id = Integer.parseInt(vo.getId());
        userInfo.lastLeaveDate = vo.getLastLeaveDate();
        userInfo.lastLoginDate = vo.getLastLoginDate();
        userInfo.nickname = vo.getNickname();
        userInfo.phone = vo.getPhone();
        userInfo.presentAddress = vo.getPresentAddress();
        userInfo.pwd = vo.getPwd();
        userInfo.realName = vo.getRealName();
        userInfo.sex = vo.getSex();
        userInfo.src = vo.getSrc();
        userInfo.status = vo.getStatus();
        userInfo.type = vo.getType();
        userInfo.userName = vo.getUserName();
        // Marks the session as a quick login, stores the user and reports it to statistics. It
        // then logs in to Dumpling with the id as text and saves the user as JSON in preferences
        // with the quick flag set. Last, it posts SignInEvent for subscribers; within this class,
        // the drawer header only catches up on the next onResume through LoginOrEdit.
        RunJYApplication.setFromQuickLogin(true);
        application.setUserInfo(userInfo);
        BigDataStatisticsUtils.massiveDataStatist(BigDataStatisticsUtils.OpType.loginLiveness, this, userInfo.id, userInfo.userName);
        DumplingInterface.login(this, userInfo.userName, userInfo.id + "");
        Gson gson = new Gson();
        String quickInfoJson = gson.toJson(userInfo);
        UserPreHelper.getInstance(this).setQuickUserInfo(quickInfoJson);
        UserPreHelper.getInstance(this).setUserQuick(true);
        EventBus.getDefault().post(new SignInEvent());
    }
}
