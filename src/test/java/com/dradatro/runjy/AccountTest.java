/*
 * Drives the account screens end to end under Robolectric against the server the tests talk to.
 * Each test starts or follows activities, types with fill, taps with click or performClick, and
 * waits with waitFor or waitForToast for replies that arrive asynchronously, then checks the
 * logged-in user in RunJYApplication, the stored login in UserPreHelper and DumplingInterface's
 * login. The tests rely on the server knowing PHONE with PWD and not knowing the other numbers
 * used; the helpers at the end chain the drawer login steps that several tests share.
 */
package com.dradatro.runjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dradatro.runjy.activity.main.MainActivity;
import com.dradatro.runjy.activity.user.UserAlterPwdActivity;
import com.dradatro.runjy.activity.user.UserForgetPDWActivity;
import com.dradatro.runjy.activity.user.UserLoginActivity;
import com.dradatro.runjy.activity.user.UserProtocolActivity;
import com.dradatro.runjy.activity.user.UserQuickLoginActivity;
import com.dradatro.runjy.activity.user.UserRegisterActivity;
import com.dradatro.runjy.activity.user.UserResetPasswordActivity;
import com.dradatro.runjy.setting.UserPreHelper;
import com.dradatro.runjy.view.BaseTopBar;
import com.sinoglobal.dumping.DumplingInterface;
import com.sinoglobal.dumping.reciver.Dumpling_GetMoneyReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** J5–J12: log in, SMS-code login, register, forgotten and changed password, log out, agreement, dumpling login. */
public class AccountTest extends AppTestCase {

    /**
     * The one account the server is expected to know; log-ins with this pair are expected to
     * succeed.
     */
    private static final String PHONE = "13800138000";
    private static final String PWD = "123456";

    @Test
    public void passwordLoginFromTheDrawer() throws Exception {
        ActivityController<MainActivity> main = launchMainController();
        logInFromDrawer(main, PHONE, PWD);
        assertEquals(PHONE, RunJYApplication.getUserInfo().userName);
        UserPreHelper prefs = UserPreHelper.getInstance(main.get());
        assertEquals(PHONE, prefs.getUserName());
        assertEquals(PWD, prefs.getUserPwd());
        assertFalse(prefs.isUserQuick());
        // The id is compared as text with DumplingInterface's user id.
        assertEquals(RunJYApplication.getUserInfo().id + "", DumplingInterface.getUserId());
        // Once logged in, the drawer hides the login tip and shows the account in the user centre.
        assertEquals(View.GONE, main.get().findViewById(R.id.user_login_tip).getVisibility());
        assertTrue(texts(main.get().findViewById(R.id.user_info_center)).contains("账号  " + PHONE));
    }

    @Test
    public void passwordLoginButtonMobileCheckUnknownPhoneAndLockOut() throws Exception {
        Activity login = start(UserLoginActivity.class);
        View button = login.findViewById(R.id.login_button);
        fill(login, R.id.login_username, PHONE);
        fill(login, R.id.login_password, PWD);
        assertFalse(button.isEnabled()); // agreement not ticked
        click(login, R.id.layout_checkBox);
        assertTrue(button.isEnabled());
        // One digit short disables the button again, so enabling also depends on the number's
        // length.
        fill(login, R.id.login_username, "1380013800");
        assertFalse(button.isEnabled());

        // Eleven digits that still fail the mobile-number check give a toast right after the
        // click.
        fill(login, R.id.login_username, "12345678901");
        button.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        // An unknown number gets the offer to register; confirming opens the register screen.
        fill(login, R.id.login_username, "13900000000");
        button.performClick();
        dialogShows("该手机号尚未注册，是否立即注册？");
        ok();
        assertStarted(login, UserRegisterActivity.class);

        fill(login, R.id.login_username, PHONE);
        fill(login, R.id.login_password, "wrong1");
        // Each wrong attempt raises the static count in mReadyLockAccount by one; waitFor is
        // needed because the count changes only when the reply arrives.
        for (int i = 1; i <= 5; i++) {
            button.performClick();
            // A final copy of i, since the lambda can't capture the changing loop variable.
            final int wrong = i;
            waitFor("wrong password " + i, () -> Integer.valueOf(wrong).equals(UserLoginActivity.mReadyLockAccount.get(PHONE)));
            dialogShows("账号或密码错误");
        }
        fill(login, R.id.login_password, PWD); // even the right password is refused once locked
        button.performClick();
        dialogShows("密码错误次数过多，是否找回密码？");
        ok();
        assertStarted(login, UserForgetPDWActivity.class);
        // After the lockout nobody is logged in.
        assertNull(RunJYApplication.getUserInfo());
    }

    @Test
    public void smsLoginWithTheSentCode() throws Exception {
        Activity login = start(UserLoginActivity.class);
        click(login, R.id.login_no_password_tip);
        final Activity quick = follow(login);
        TextView send = (TextView) quick.findViewById(R.id.quick_login_send_phone_code);
        fill(quick, R.id.quick_login_phoneNum, PHONE);
        send.performClick();
        // Running the main looper lets the countdown show its first value and disable the button.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60s", send.getText().toString());
        assertFalse(send.isEnabled());
        // The code is read from the server once it has recorded one.
        waitFor("the SMS code", () -> server.lastCode(PHONE) != null);
        fill(quick, R.id.et_input_verification_code, server.lastCode(PHONE));
        click(quick, R.id.login_button);
        waitFor("the quick login", () -> quick.isFinishing());
        // A successful SMS login closes the password login screen behind it as well.
        assertTrue(login.isFinishing());
        assertEquals(PHONE, RunJYApplication.getUserInfo().userName);
        assertTrue(RunJYApplication.isFromQuickLogin());
        UserPreHelper prefs = UserPreHelper.getInstance(quick);
        assertTrue(prefs.isUserQuick());
        assertEquals(PHONE, prefs.getQuickUserInfo().userName);
        // An SMS login stores no password.
        assertNull(prefs.getUserPwd());
    }

    @Test
    public void smsLoginCountdownUnknownPhoneWrongCodeAndTooManySends() throws Exception {
        Activity quick = start(UserQuickLoginActivity.class);
        TextView send = (TextView) quick.findViewById(R.id.quick_login_send_phone_code);
        fill(quick, R.id.quick_login_phoneNum, "13900000000");
        fill(quick, R.id.et_input_verification_code, "123456");
        // An unknown number gets the register offer even with a code typed in.
        click(quick, R.id.login_button);
        dialogShows("该手机号尚未注册，是否立即注册？");

        fill(quick, R.id.quick_login_phoneNum, PHONE);
        // The known number with a code typed by hand, not read from the server, fails.
        click(quick, R.id.login_button);
        dialogShows("登录失败");

        // Each round sends a code, moves the server's SMS clock and the main looper on by 61 s so
        // the 60 s countdown ends and the button is enabled again, and stops once the send-limit
        // dialog shows, after at most six sends.
        for (int i = 0; i < 6 && !dialogText().contains("超过最大发送次数"); i++) {
            send.performClick();
            settle();
            assertFalse(send.isEnabled());
            server.elapseSms(61000);
            shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
            assertEquals("重新验证", send.getText().toString());
            assertTrue(send.isEnabled());
        }
        dialogShows("超过最大发送次数");
        assertNull(RunJYApplication.getUserInfo());
    }

    @Test
    public void registerThenLogIn() throws Exception {
        final String phone = "13700000001";
        Activity login = start(UserLoginActivity.class);
        ((BaseTopBar) login.findViewById(R.id.btb_top)).getTopRight().performClick();
        // The top bar's right button opened the registration screen followed here.
        final Activity reg = follow(login);
        // Page 0 takes the phone, page 1 the code and page 2 the password; moves between them
        // follow server replies, hence waitForPage.
        final ViewPager pager = (ViewPager) reg.findViewById(R.id.vp_user_register_viewpager);
        fill(reg, R.id.et_register_input_phoneNum, phone);
        View send = reg.findViewById(R.id.send_verification_button);
        // Sending stays disabled until the agreement is ticked.
        assertFalse(send.isEnabled());
        click(reg, R.id.layout_checkBox);
        send.performClick();
        waitForPage(pager, 1);
        fill(reg, R.id.et_input_verification_code, server.lastCode(phone));
        click(reg, R.id.submit_verification_button);
        waitForPage(pager, 2);
        View confirm = reg.findViewById(R.id.bt_regist_confirm_pwd);
        fill(reg, R.id.regist_pwd, "abc12");
        fill(reg, R.id.re_regist_pwd, "abc12");
        assertFalse(confirm.isEnabled()); // under 6
        fill(reg, R.id.regist_pwd, "abcdefghij0123456789abcdefghij01");
        assertFalse(confirm.isEnabled()); // over 31
        // Spaces and mismatched passwords pass the enable check and are refused by toast only on
        // submit.
        fill(reg, R.id.regist_pwd, "abc 123");
        fill(reg, R.id.re_regist_pwd, "abc 123");
        click(reg, R.id.bt_regist_confirm_pwd);
        assertEquals("密码中不能含有空格！", ShadowToast.getTextOfLatestToast());
        fill(reg, R.id.regist_pwd, "abc1234");
        click(reg, R.id.bt_regist_confirm_pwd);
        assertEquals("两次输入密码不相同，请重新输入", ShadowToast.getTextOfLatestToast());
        fill(reg, R.id.re_regist_pwd, "abc1234");
        click(reg, R.id.bt_regist_confirm_pwd);
        // Registration ends by closing its screen and asking the user to log in; the new account
        // is then used on the login screen.
        waitFor("the registration", () -> reg.isFinishing());
        assertEquals("注册成功，请登录~", ShadowToast.getTextOfLatestToast());

        logIn(login, phone, "abc1234");
        assertEquals(phone, RunJYApplication.getUserInfo().userName);
    }

    @Test
    public void registerRefusesAnExistingPhoneAndAWrongCode() throws Exception {
        Activity reg = start(UserRegisterActivity.class);
        ViewPager pager = (ViewPager) reg.findViewById(R.id.vp_user_register_viewpager);
        click(reg, R.id.layout_checkBox);
        fill(reg, R.id.et_register_input_phoneNum, PHONE);
        click(reg, R.id.send_verification_button);
        // An existing user gets a dialog and stays on the phone page.
        dialogShows("用户已存在");
        assertEquals(0, pager.getCurrentItem());

        fill(reg, R.id.et_register_input_phoneNum, "13700000002");
        click(reg, R.id.send_verification_button);
        waitForPage(pager, 1);
        // Picks a code sure to differ from the one sent.
        String wrong = server.lastCode("13700000002").equals("000000") ? "111111" : "000000";
        fill(reg, R.id.et_input_verification_code, wrong);
        click(reg, R.id.submit_verification_button);
        dialogShows("注册失败");
        // A wrong code keeps the pager on the code page.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void forgottenPasswordThenLogInWithTheNewOne() throws Exception {
        Activity login = start(UserLoginActivity.class);
        click(login, R.id.login_forget_password_tip);
        final Activity forget = follow(login);
        fill(forget, R.id.userName_et, "13900000000");
        click(forget, R.id.getCode_tv);
        dialogShows("用户名不存在");
        ok(); // an unknown user ends the countdown at once
        assertEquals("重新验证", ((TextView) forget.findViewById(R.id.getCode_tv)).getText().toString());

        fill(forget, R.id.userName_et, PHONE);
        click(forget, R.id.getCode_tv);
        waitFor("the SMS code", () -> server.lastCode(PHONE) != null);
        fill(forget, R.id.code_et, server.lastCode(PHONE));
        click(forget, R.id.next_btn);
        waitFor("the code check", () -> forget.isFinishing());
        final Activity alter = follow(forget);
        assertTrue(alter instanceof UserAlterPwdActivity);
        fill(alter, R.id.pwd_et, "newpass1");
        fill(alter, R.id.pwd2_et, "newpass1");
        click(alter, R.id.commit_btn);
        waitFor("the new password", () -> alter.isFinishing());

        // After the reset the old password is refused.
        logIn(login, PHONE, PWD);
        dialogShows("账号或密码错误");
        logIn(login, PHONE, "newpass1");
        assertEquals(PHONE, RunJYApplication.getUserInfo().userName);
    }

    @Test
    public void changePasswordChecksTheOldOneAndRefusesTheSame() throws Exception {
        Activity settings = settingsSignedIn(launchMainController());
        click(settings, R.id.uci_reset_pwd);
        final Activity reset = follow(settings);
        assertTrue(reset instanceof UserResetPasswordActivity);
        View commit = reset.findViewById(R.id.commit_btn);
        fill(reset, R.id.editText1, "654321");
        fill(reset, R.id.editText2, "abcdef");
        fill(reset, R.id.editText3, "abcdef");
        commit.performClick();
        // The toast is checked right after the click, so this refusal comes without waiting for a
        // reply.
        assertEquals("旧密码输入错误,请重新输入！", ShadowToast.getTextOfLatestToast());

        fill(reset, R.id.editText1, PWD);
        fill(reset, R.id.editText2, PWD);
        fill(reset, R.id.editText3, PWD);
        commit.performClick();
        // This and the success toast need a server reply, hence waitForToast.
        waitForToast("新旧密码不能一致,请重新设置密码！");

        fill(reset, R.id.editText2, "abcdef");
        fill(reset, R.id.editText3, "abcdef");
        commit.performClick();
        waitForToast("修改成功！");
        assertTrue(reset.isFinishing());
        // The stored password follows the change.
        assertEquals("abcdef", UserPreHelper.getInstance(reset).getUserPwd());
    }

    @Test
    public void changePasswordRefusesAConfirmationThatDiffersInCase() throws Exception {
        signIn();
        Activity reset = start(UserResetPasswordActivity.class);
        fill(reset, R.id.editText1, PWD);
        fill(reset, R.id.editText2, "abcdef");
        fill(reset, R.id.editText3, "ABCDEF");
        click(reset, R.id.commit_btn);
        // Upper and lower case count as different in the confirmation.
        assertEquals("两次输入密码不一致,请重新输入", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(reset.isFinishing());
        // The login with the old password still gets code 1, so nothing was changed on the server.
        assertTrue(post("/login", "userName=" + PHONE + "&pwd=" + PWD).contains("\"code\":1"));
    }

    @Test
    public void logOutFromSettingsAndFromTheProfile() throws Exception {
        ActivityController<MainActivity> main = launchMainController();
        Activity settings = settingsSignedIn(main);
        click(settings, R.id.btn_cancle);
        dialogShows("确定要退出登录吗？");
        ok();
        // Confirming logout closes settings and clears the user, the stored password and
        // DumplingInterface's login.
        assertTrue(settings.isFinishing());
        assertNull(RunJYApplication.getUserInfo());
        assertNull(UserPreHelper.getInstance(settings).getUserPwd());
        assertFalse(DumplingInterface.isLogin());
        // Pausing and resuming makes the main screen refresh its drawer.
        main.pause().resume();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.user_login_tip).getVisibility());

        // Logging out from the profile screen after an SMS login clears the same state.
        smsLogInFromDrawer(main);
        click(main.get(), R.id.user_info_center);
        Activity profile = follow(main.get());
        click(profile, R.id.btn_cancle);
        ok();
        assertTrue(profile.isFinishing());
        assertNull(RunJYApplication.getUserInfo());
        assertFalse(DumplingInterface.isLogin());
        main.pause().resume();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.user_login_tip).getVisibility());
        nextStart();
        assertNull(RunJYApplication.getUserInfo()); // the SMS login is not restored
    }

    @Test
    public void passwordLoginAfterAnSmsLoginChangesThePassword() throws Exception {
        ActivityController<MainActivity> main = launchMainController();
        smsLogInFromDrawer(main);
        click(main.get(), R.id.user_setting);
        // This first settings screen is used only to log out of the SMS login.
        Activity first = follow(main.get());
        click(first, R.id.btn_cancle);
        ok();

        // A password login then gives settings with the change-password entry.
        Activity settings = settingsSignedIn(main);
        assertTrue(texts(settings).contains("修改密码"));
        click(settings, R.id.uci_reset_pwd);
        final Activity reset = follow(settings);
        assertTrue(reset instanceof UserResetPasswordActivity);
        // The old password is PWD, the one typed at the password login; afterwards the server
        // accepts the new one.
        fill(reset, R.id.editText1, PWD);
        fill(reset, R.id.editText2, "abcdef");
        fill(reset, R.id.editText3, "abcdef");
        click(reset, R.id.commit_btn);
        waitForToast("修改成功！");
        assertTrue(post("/login", "userName=" + PHONE + "&pwd=abcdef").contains("\"code\":1"));
    }

    @Test
    public void agreementFromTheLoginScreen() throws Exception {
        Activity login = start(UserLoginActivity.class);
        click(login, R.id.register_phone_protocol_tv);
        final Activity protocol = follow(login);
        assertTrue(protocol instanceof UserProtocolActivity);
        // The agreement text loads asynchronously, so the title is awaited before it is checked.
        waitFor("the agreement", () -> ((TextView) protocol.findViewById(R.id.tv_title)).getText().length() > 0);
        assertEquals("筷跑济源用户协议", ((TextView) protocol.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) protocol.findViewById(R.id.tv_message)).getText().toString().startsWith("欢迎使用"));
    }

    @Test
    public void loginHandedInByTheDumplingModule() throws Exception {
        ActivityController<MainActivity> main = launchMainController();
        // The broadcast carries the user as JSON with the id as a string; the app ends up with the
        // number 7 and treats it as a quick login.
        Intent intent = new Intent(Dumpling_GetMoneyReceiver.ACTION_LOGIN);
        intent.putExtra(Dumpling_GetMoneyReceiver.EXTRA_USER_INFO,
                "{\"id\":\"7\",\"userName\":\"13600000007\",\"nickname\":\"饺子\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        waitFor("the dumpling login", () -> RunJYApplication.getUserInfo() != null);
        assertEquals(7, RunJYApplication.getUserInfo().id);
        assertTrue(RunJYApplication.isFromQuickLogin());
        assertEquals("13600000007", UserPreHelper.getInstance(main.get()).getQuickUserInfo().userName);
        assertTrue(UserPreHelper.getInstance(main.get()).isUserQuick());
        assertEquals("7", DumplingInterface.getUserId());
        main.pause().resume();
        // The nickname from the broadcast shows in the drawer after a refresh.
        assertTrue(texts(main.get().findViewById(R.id.user_info_center)).contains("饺子"));
    }

    // ---------------------------------------------------------------- helpers

    /** The drawer's login tip, the password login, then the main screen again. */
    private static void logInFromDrawer(ActivityController<MainActivity> main, String phone, String pwd)
            throws Exception {
        click(main.get(), R.id.user_login_tip);
        Activity login = follow(main.get());
        logIn(login, phone, pwd);
        // A successful login closes the login screen; main is then paused and resumed to refresh
        // the drawer.
        assertTrue(login.isFinishing());
        main.pause().resume();
    }

    /** The drawer's login tip, the SMS-code login with the code sent, then the main screen again. */
    private static void smsLogInFromDrawer(ActivityController<MainActivity> main) throws Exception {
        click(main.get(), R.id.user_login_tip);
        Activity login = follow(main.get());
        click(login, R.id.login_no_password_tip);
        final Activity quick = follow(login);
        fill(quick, R.id.quick_login_phoneNum, PHONE);
        click(quick, R.id.quick_login_send_phone_code);
        // Uses the code the server sent to PHONE.
        waitFor("the SMS code", () -> server.lastCode(PHONE) != null);
        fill(quick, R.id.et_input_verification_code, server.lastCode(PHONE));
        click(quick, R.id.login_button);
        waitFor("the quick login", () -> quick.isFinishing());
        main.pause().resume();
    }

    /** Signed in from the drawer, the drawer's settings item. */
    private static Activity settingsSignedIn(ActivityController<MainActivity> main) throws Exception {
        logInFromDrawer(main, PHONE, PWD);
        click(main.get(), R.id.user_setting);
        return follow(main.get());
    }

    private static void waitForPage(final ViewPager pager, final int page) throws Exception {
        // The pager moves only after the server replies, so the page is awaited.
        waitFor("page " + page, () -> pager.getCurrentItem() == page);
    }
}
