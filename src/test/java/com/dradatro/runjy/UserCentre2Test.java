/*
 * Covers the signed-in user's drawer and settings destinations: points, followed coupons, settings
 * and its cache, invite sharing, feedback, the QR scanner and WeChat payment results. drawerItem
 * signs in, launches the main screen and follows the item's click, and fromSettings goes one
 * screen further. scan draws a QR code into a camera frame so the scanner decodes it.
 * payThroughWeChat broadcasts the payment's details and then sends a PayReq, whose answer
 * WXPayEntryActivity receives.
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
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradatro.runjy.activity.couponWeb.WebActivity;
import com.dradatro.runjy.activity.home.MipcaCaptureActivity;
import com.dradatro.runjy.activity.main.MainActivity;
import com.dradatro.runjy.activity.user.AboutUsActivity;
import com.dradatro.runjy.activity.user.UserProtocolActivity;
import com.dradatro.runjy.activity.user.UserResetPasswordActivity;
import com.dradatro.runjy.util.file.FilePathManager;
import com.dradatro.runjy.view.UserCenterItem;
import com.dradatro.runjy.view.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sinoglobal.dumping.bean.Dumpling_DumplingPayVo;
import com.sinoglobal.wallet.activity.W_HomeActivity;
import com.sinoglobal.wallet.activity.W_RechargeDetailsActivity;
import com.sinoglobal.wallet.entity.RsWechat;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareLog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.time.Duration;

/** Points, followed coupons, settings, invite, feedback, scan and wallet (J32-J38). */
public class UserCentre2Test extends AppTestCase {

    private static Activity drawerItem(int id) throws Exception {
        // Every call signs in and launches a new main screen, so each test that starts here begins
        // signed in.
        signIn();
        MainActivity main = launchMain();
        main.findViewById(id).performClick();
        return follow(main);
    }

    /** The settings screen's entry, as the drawer's settings item reaches it. */
    private static Activity fromSettings(int id) throws Exception {
        Activity settings = drawerItem(R.id.user_setting);
        settings.findViewById(id).performClick();
        return follow(settings);
    }

    /** What the stand-in answers for the user's follows. */
    private static String followsOnServer() throws Exception {
        // Asks for the first page of 20 follows for the signed-in member.
        String json = "{\"member_id\":" + RunJYApplication.getUserInfo().id + ",\"page\":1,\"pagesize\":20}";
        return ws("memGz", json).toString();
    }

    private static View rowShowing(ListView list, String text) {
        // Walks the visible rows in order until one shows the text; callers only call it after
        // waitFor has seen that text in the list.
        int i = 0;
        while (!texts(list.getChildAt(i)).contains(text)) {
            i++;
        }
        return list.getChildAt(i);
    }

    @Test
    public void pointsShowTotalAndWhichTasksWereTaken() throws Exception {
        Activity points = drawerItem(R.id.user_vantages);
        final ListView list = (ListView) points.findViewById(R.id.listview);
        waitFor("points", () -> texts(list).contains("注册成为会员"));
        // 10 points is the reward of the one task already taken.
        assertEquals("10", ((TextView) points.findViewById(R.id.tv_user_account)).getText().toString());
        assertEquals("跑跑", ((TextView) points.findViewById(R.id.tv_user_nickname)).getText().toString());
        // The tasks come in order, each with its reward and then 已领取 or 未领取.
        assertTrue(texts(list).toString(), texts(list).toString().endsWith("注册成为会员, +10积分, 已领取, 完善个人资料, "
                + "+20积分, 未领取, 首次购买优惠券, +30积分, 未领取, 首次评价订单, +5积分, 未领取]"));
    }

    @Test
    public void followedCouponsUnfollowFollowAgainAndOpen() throws Exception {
        Activity follows = drawerItem(R.id.user_attention);
        final ListView list = (ListView) follows.findViewById(R.id.listview);
        waitFor("follows", () -> texts(list).contains("2D电影票"));
        View row = rowShowing(list, "2D电影票");
        final TextView button = (TextView) row.findViewById(R.id.btn_item_order_cancel_attention);
        assertEquals("取消关注", button.getText().toString());

        button.performClick();
        // The label is trimmed before comparing, because only the trimmed text is expected to be
        // 关注.
        waitFor("unfollowed", () -> button.getText().toString().trim().equals("关注"));
        assertFalse(followsOnServer().contains("2D电影票"));
        button.performClick(); // follow again: the row's coupon fields go back to the server
        waitFor("followed", () -> button.getText().toString().equals("取消关注"));
        assertTrue(followsOnServer().contains("2D电影票"));

        // Opening the row starts WebActivity with typeid 1 and couponID "4".
        row.findViewById(R.id.layout_attention_item).performClick();
        Intent web = shadowOf(follows).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(1, web.getIntExtra("typeid", 0));
        assertEquals("4", web.getStringExtra("couponID"));
    }

    @Test
    public void settingsCacheVersionAndEntries() throws Exception {
        // A 2048-byte file under image/cache makes the cache row read 2.00KB, since 2048 / 1024 is
        // 2.
        File cache = new File(FilePathManager.getSoftMainPath(), "image/cache/a.png");
        cache.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write(new byte[2048]);
        }
        Activity settings = drawerItem(R.id.user_setting);
        UserCenterItem row = (UserCenterItem) settings.findViewById(R.id.uci_clean_cache);
        assertEquals("2.00KB", row.getRightTextView().getText().toString());
        row.performClick();
        // ok confirms the clean dialog.
        ok();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the explosion
        assertFalse(cache.exists());
        // After the animation the row is visible and fully opaque again, and it reads 0KB.
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(1f, row.getAlpha(), 0f);
        assertEquals("0KB", row.getRightTextView().getText().toString());
        row.performClick();
        // A second clean with nothing left only gives a toast.
        assertEquals("亲，已经很干净了！！!", ShadowToast.getTextOfLatestToast());

        // invite and feedback: their own tests go through settings
        Class<?>[] opens = {AboutUsActivity.class, UserProtocolActivity.class, UserResetPasswordActivity.class};
        int[] ids = {R.id.uci_about_our, R.id.uci_user_protocol, R.id.uci_reset_pwd};
        // Each entry is paired by index with the activity its click starts.
        for (int i = 0; i < ids.length; i++) {
            settings.findViewById(ids[i]).performClick();
            assertEquals(opens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
        settings.findViewById(R.id.btn_cancle).performClick();
        // The cancel button shows a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void inviteShowsVersionAndSharesTheDownloadPage() throws Exception {
        Activity invite = fromSettings(R.id.uci_invite_friends);
        // The version line is the currentVension string formatted with "1.0".
        assertTrue(texts(invite).contains(String.format(invite.getString(R.string.currentVension), "1.0")));
        invite.findViewById(R.id.bt_share_qrcode).performClick();
        // settle lets the share popup appear before its first platform button is tapped, and
        // ShareLog then holds the last share.
        settle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.platform_btn1).performClick();
        ShareLog.Share share = ShareLog.getLastShare();
        assertEquals("筷跑济源", share.title);
        assertEquals("http://runjy.app.example/html/downApp.html", share.url);
        assertEquals(invite.getString(R.string.shareContent), share.content);
    }

    @Test
    public void feedbackChecksEmailThenTextThenSubmits() throws Exception {
        Activity feedback = fromSettings(R.id.uci_comments_respond);
        EditText text = (EditText) feedback.findViewById(R.id.et_user_comment_response);
        EditText email = (EditText) feedback.findViewById(R.id.et_user_enter_email);
        View done = feedback.findViewById(R.id.ib_top_right);
        text.setText("很好用");
        for (String bad : new String[] {"not-an-email", "user@mail.example.com"}) { // name parts of 2-3 letters only
            email.setText(bad);
            done.performClick();
            assertEquals("输入正确的邮箱", ShadowToast.getTextOfLatestToast());
        }
        // Blank text with a valid email brings the missing-opinion dialog, so the email passes
        // first and whitespace-only text counts as empty.
        text.setText("  ");
        email.setText("user@mail.com.cn");
        done.performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请输入您的意见"));
        ok();
        for (String good : new String[] {"first.last@mail.com", "user@example.info"}) { // a dot in the name, a longer top-level domain
            email.setText(good);
            done.performClick();
            assertTrue(dialogText().contains("请输入您的意见"));
            ok();
        }

        text.setText("很好用");
        done.performClick();
        // The success toast shows after 1.6 s while the screen is still open, and the screen
        // finishes after another 1.6 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals("提交成功,感谢您的支持！", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void scanTabDecodesQrCodeAndOpensItsPage() throws Exception {
        signIn();
        MainActivity main = launchMain();
        main.findViewById(R.id.ll_tab_4).performClick();
        // buildActivity receives the intent the scan tab started, and setup takes the scanner to
        // resumed.
        ActivityController<MipcaCaptureActivity> scanner =
                Robolectric.buildActivity(MipcaCaptureActivity.class, nextStarted(main)).setup();
        Intent web = scan(scanner.get(), "http://coupons.example/detail/3");
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The scanned URL opens WebActivity with typeid 7, with optype/1/member_id/ and the user's
        // id added after the URL.
        assertEquals(7, web.getIntExtra("typeid", 0));
        assertEquals("http://coupons.example/detail/3/optype/1/member_id/" + RunJYApplication.getUserInfo().id,
                web.getStringExtra("url"));

        scanner.pause().resume(); // the web page, then back to the scanner
        assertEquals("http://coupons.example/detail/4/optype/1/member_id/" + RunJYApplication.getUserInfo().id,
                scan(scanner.get(), "http://coupons.example/detail/4").getStringExtra("url"));
        // Pausing the scanner leaves CameraManager's opened flag false.
        scanner.pause();
        Field opened = CameraManager.class.getDeclaredField("opened");
        opened.setAccessible(true);
        assertFalse(opened.getBoolean(CameraManager.get()));
    }

    /** The camera is shown a QR code of the text; answers the activity the scanner then starts. */
    private static Intent scan(Activity scanner, String text) throws Exception {
        // Encodes the text as a 240 × 240 QR code.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        // One grey byte per pixel, row by row: index i is x = i % 240 and y = i / 240, so i = 241
        // is (1, 1). A dark module becomes 0 and a light one 255.
        byte[] frame = new byte[240 * 240];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = (byte) (qr.get(i % 240, i / 240) ? 0 : 255);
        }
        CameraManager.setPreviewFrame(frame, 240, 240);
        // peek leaves the intent in place, so get can return it.
        waitFor("the scan's page", () -> shadowOf(scanner).peekNextStartedActivity() != null);
        return shadowOf(scanner).getNextStartedActivity();
    }

    /** The wallet or the game tells WXPayEntryActivity of a WeChat payment, which WeChat then answers. */
    private static Activity payThroughWeChat(Activity from, String type, Serializable weChat) throws Exception {
        // Broadcasts the payment type and details with Money "10", Source "Record" and Orderid
        // "77". settle lets the receiver act before the PayReq is sent, and follow returns the
        // activity that is then started.
        Intent about = new Intent("com.sinoglobal.wallet.receiver.WeChatReciver.runJY");
        about.putExtra("Type", type);
        about.putExtra("WeChat", weChat);
        about.putExtra("Money", "10");
        about.putExtra("Source", "Record");
        about.putExtra("Orderid", "77");
        from.sendBroadcast(about);
        settle();
        WXAPIFactory.createWXAPI(from, "YOUR_WECHAT_APP_ID").sendReq(new PayReq());
        return follow(from);
    }

    @Test
    public void walletOpensAndWeChatResultsStayUnpaid() throws Exception {
        Activity home = drawerItem(R.id.user_wallet);
        assertTrue(home instanceof W_HomeActivity);
        Activity entry = payThroughWeChat(home, "wallet", new RsWechat()); // WeChat answers: cancelled
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        // A cancelled payment starts the recharge details with isRecharge "2" and finishes the
        // entry screen.
        Intent details = shadowOf(entry).getNextStartedActivity();
        assertEquals(W_RechargeDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2", details.getStringExtra("isRecharge"));
        assertTrue(entry.isFinishing());

        // From here on, WeChat answers every request as paid.
        WXAPIFactory.setPaidForTest(true);
        // WeChat says paid, but the wallet's own order state says unpaid (3 would be paid).
        final Activity paid = payThroughWeChat(home, "wallet", new RsWechat());
        // The wallet's order state arrives later, so the test waits for the started screen.
        waitFor("order state", () -> shadowOf(paid).peekNextStartedActivity() != null);
        assertEquals("3", shadowOf(paid).getNextStartedActivity().getStringExtra("isRecharge"));
        // The game's server does not confirm its payment either, so no share screen opens.
        Activity game = payThroughWeChat(home, "Dumpling", new Dumpling_DumplingPayVo.DumplingPayListVo());
        // The game path only shows 订单未支付: it starts nothing and stays open.
        waitFor("game answer", () -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(game).getNextStartedActivity());
        assertFalse(game.isFinishing());
    }
}
