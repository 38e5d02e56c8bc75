/*
 * Drives the buy-now tab, the order form, both payment ways and the pay-success screen under
 * Robolectric against the AppTestCase server, checking what each screen shows and which screen it
 * starts next. Most tests call signIn first. The orders they place change stock and daily counts,
 * and later steps in the same test read those changes. submit opens the order form the way a row's
 * buy button does, and orderAndPay carries it on to the pay screen. Started intents are read
 * either with peek, which leaves the intent for follow, or with getNextStartedActivity, which
 * removes it.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.dradatro.runjy.activity.couponWeb.WebActivity;
import com.dradatro.runjy.activity.fragment.main.BuynowFragment;
import com.dradatro.runjy.activity.main.MainActivity;
import com.dradatro.runjy.activity.order.OrderDetailsActivity;
import com.dradatro.runjy.activity.order.OrderPayActivity;
import com.dradatro.runjy.activity.order.OrderPaySuccessActivity;
import com.dradatro.runjy.activity.order.SubmitOrderActivity;
import com.dradatro.runjy.activity.user.UserLoginActivity;
import com.dradatro.runjy.view.widget.CustomListView;
import com.dradatro.runjy.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** J17 buy-now tab, J18 submit order, J19 pay, J20 pay success. */
public class BuyTest extends AppTestCase {

    /**
     * The tab click must move the main pager to page 1. The first page of the list holds three
     * coupons, and paging past it adds none. The second sub-tab swaps the rows. The buy button
     * asks for login first, and after login it opens the order form for coupon 1 as member 1.
     */
    @Test
    public void buyNowTabPagesBothTermsAndBuysAfterLogin() throws Exception {
        MainActivity main = launchMain();
        main.findViewById(R.id.ll_tab_1).performClick();
        assertEquals(1, MainActivity.vp_main_viewpager.getCurrentItem());
        final CustomListView list = buynowList(main);
        // Rows are filled only after the response is handled, so the count is polled instead of
        // read once.
        waitFor("即时购", () -> rows(list) == 3);
        assertTrue(texts(row(list, 0)).containsAll(Arrays.asList(
                "老济源烩面馆", "双人烩面套餐", "￥19.9", "58元", "仅剩", "20", "组合券", "限量抢")));
        // the end of the list asks for page 2, which comes back empty: paging stops there
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor("end of list", () -> row(list, 0) != null && texts(list).contains("没有更多了"));
        // Still three rows: the empty second page appended nothing.
        assertEquals(3, rows(list));

        // Child 0 of the indicator is the strip holding one view per sub-tab, so child 1 is the
        // second sub-tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) fragment(main, BuynowFragment.class).getView().findViewById(R.id.subject_indicator)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        waitFor("长期购", () -> texts(row(list, 0)).contains("单人烩面"));
        assertTrue(texts(row(list, 0)).containsAll(Arrays.asList("￥15", "20元", "已售", "80", "立即抢购")));
        // Three rows, not six: a sub-tab change replaces the list instead of appending to it.
        assertEquals(3, rows(list));
        // back on 即时购 a refresh replaces the rows it had
        tabs.getChildAt(0).performClick();
        waitFor("即时购 again", () -> texts(row(list, 0)).contains("双人烩面套餐"));
        assertEquals(3, rows(list));

        // Nobody is signed in yet, so the buy button starts the login screen instead of the order
        // form.
        row(list, 0).findViewById(R.id.bt_coupon_buy_now).performClick();
        UserLoginActivity login = (UserLoginActivity) follow(main);
        logIn(login, "13800138000", "123456");
        // A finishing login screen means control is back on main, whose row is clicked again
        // below.
        assertTrue(login.isFinishing());

        row(list, 0).findViewById(R.id.bt_coupon_buy_now).performClick();
        Intent order = shadowOf(main).getNextStartedActivity();
        assertEquals(SubmitOrderActivity.class.getName(), order.getComponent().getClassName());
        // Both extras are strings, and memberId "1" belongs to the account logged in just above.
        assertEquals("1", order.getStringExtra("couponId"));
        assertEquals("1", order.getStringExtra("memberId"));
    }

    /**
     * A row whose own remaining count is 0 shows the sold-out label and refuses the buy with a
     * toast. Rows that still have units open the order form.
     */
    @Test
    public void soldOutRowsRefuseTheBuyByTheirOwnCount() throws Exception {
        // The orders below need a signed-in member, and they change the counts the list shows
        // afterwards.
        signIn();
        // coupon 6: both activity units go, one unit of stock stays; coupon 5 (free) sells out
        SubmitOrderActivity six = submit("6");
        // From the default of one unit, one click makes two, both at coupon 6's activity price.
        click(six, R.id.iv_addition_count);
        click(six, R.id.btn_commit);
        waitFor("order of 6", () -> six.isFinishing());
        SubmitOrderActivity five = submit("5");
        // Nineteen clicks on top of the first unit make 20, the whole stock of coupon 5, so the
        // latest toast names that stock.
        for (int i = 0; i < 19; i++) {
            click(five, R.id.iv_addition_count);
        }
        assertEquals("土豪买的太多了,库存就只有20", ShadowToast.getTextOfLatestToast());
        click(five, R.id.btn_commit);
        waitFor("order of 5", () -> five.isFinishing());
        // Robolectric keeps started intents in one queue for the application, so this loop empties
        // it; the null checks on main below then see only intents from their own clicks.
        while (shadowOf(five).getNextStartedActivity() != null) {
            // the screens these orders opened are not looked at
        }

        MainActivity main = launchMain();
        final CustomListView list = buynowList(main);
        waitFor("即时购", () -> rows(list) == 3);
        // Row 2 on the first sub-tab is coupon 6. Its activity units are gone, so it shows 0 and
        // the sold-out label.
        assertTrue(texts(row(list, 2)).containsAll(Arrays.asList("索道往返票", "抢光啦", "仅剩", "0")));
        row(list, 2).findViewById(R.id.bt_coupon_buy_now).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("您选的优惠券已经被抢光了~~", ShadowToast.getTextOfLatestToast());

        ((ViewGroup) ((ViewGroup) fragment(main, BuynowFragment.class).getView().findViewById(R.id.subject_indicator))
                .getChildAt(0)).getChildAt(1).performClick();
        // Row 2 on the second sub-tab is coupon 5, sold out by the 20 units ordered above.
        waitFor("长期购", () -> texts(row(list, 2)).contains("免费小食券"));
        assertTrue(texts(row(list, 2)).contains("抢光啦"));
        // The same refusal text was already the latest toast, so the record is cleared to prove
        // that this click shows it again.
        ShadowToast.reset();
        row(list, 2).findViewById(R.id.bt_coupon_buy_now).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("您选的优惠券已经被抢光了~~", ShadowToast.getTextOfLatestToast());
        // Row 0 still has units, so its button opens the order form: the refusal is decided per
        // row, not for the whole list.
        row(list, 0).findViewById(R.id.bt_coupon_buy_now).performClick();
        assertEquals(SubmitOrderActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Coupon 1 sells two units a day per member at 19.9 and charges 39.0 for each further unit.
     * Once both cheap units are bought, a new form prices every unit at 39.0.
     */
    @Test
    public void submitOrderChargesActivityUnitsThenRegularOnes() throws Exception {
        signIn();
        SubmitOrderActivity submit = submit("1");
        assertTrue(texts(submit).containsAll(Arrays.asList("老济源烩面馆优惠券", "￥19.9", "138****8000",
                "活动券每人每天限购2张， 已购买0张， 本次还可购买2张。", "(共1张)")));
        assertEquals(View.GONE, submit.findViewById(R.id.rl_reminder_reason_parent).getVisibility());
        click(submit, R.id.iv_addition_count);
        click(submit, R.id.iv_addition_count);
        // Three units: 2 × 19.9 = 39.8, plus 1 × 39.0, gives 78.8.
        assertTrue(texts(submit).containsAll(Arrays.asList("(19.9元x2)", "(39.0元x1)", "(共3张)", "￥78.8")));
        click(submit, R.id.iv_subtraction_count);
        // Back to two units, both at the activity price: 2 × 19.9 = 39.8.
        assertEquals("￥39.8", text(submit, R.id.tv_total_price));
        assertEquals(View.GONE, submit.findViewById(R.id.ll_buy_long_account_parent).getVisibility());
        click(submit, R.id.iv_addition_count);
        click(submit, R.id.btn_commit);
        // peek leaves the intent queued, so follow can still start the pay screen from it.
        waitFor("pay screen", () -> shadowOf(submit).peekNextStartedActivity() != null);
        assertTrue(submit.isFinishing());
        // the pay screen shows what the stand-in charged
        OrderPayActivity pay = (OrderPayActivity) follow(submit);
        // The pay screen loads the order on its own, and its total is that of the three units
        // committed above.
        waitFor("order", () -> texts(pay).contains("￥78.8"));

        // today's activity units are used up: the next order starts at the regular price
        SubmitOrderActivity again = submit("1");
        // Both activity units were bought today, so a new form shows the reminder and charges 39.0
        // for its first unit.
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_reminder_reason_parent).getVisibility());
        assertEquals("大大, 你今天购买的活动券已达上限, 要恢复到正常优惠价格了哟~", text(again, R.id.tv_reminder_reason).trim());
        assertTrue(texts(again).containsAll(Arrays.asList(
                "活动券每人每天限购2张， 已购买2张， 本次还可购买0张。", "(39.0元x1)", "￥39.0")));
        click(again, R.id.iv_addition_count);
        // Two regular units: 2 × 39.0 = 78.0.
        assertEquals("￥78.0", text(again, R.id.tv_total_price));
    }

    /**
     * Coupon 6 has three units in stock, two of them at the activity price of 60.0 and a third at
     * 90.0. A form opened before the stock ran out is refused on commit. A free coupon skips
     * payment.
     */
    @Test
    public void stockLimitsRefusalAndFreeOrders() throws Exception {
        signIn();
        // This form is opened before any order, so it still offers a unit after the order below
        // takes the whole stock.
        final SubmitOrderActivity early = submit("6"); // still offers a unit when the stock is gone
        final SubmitOrderActivity submit = submit("6");
        assertEquals("呀! 活动券只剩2张了, 再不抢可就没有啦!", text(submit, R.id.tv_reminder_reason).trim());
        assertTrue(texts(submit).contains("活动券每人限购3张， 已购买0张， 本次还可购买2张。"));
        click(submit, R.id.iv_addition_count);
        // Two units at the activity price: 2 × 60.0 = 120.0.
        assertEquals("￥120.0", text(submit, R.id.tv_total_price));
        click(submit, R.id.iv_addition_count);
        // A third unit reaches the stock of 3, so the toast names that stock and the add button
        // stops taking clicks.
        assertEquals("土豪买的太多了,库存就只有3", ShadowToast.getTextOfLatestToast());
        assertFalse(submit.findViewById(R.id.iv_addition_count).isClickable());
        // 2 × 60.0 + 1 × 90.0 = 210.0.
        assertTrue(texts(submit).containsAll(Arrays.asList("(60.0元x2)", "(90.0元x1)", "(共3张)", "￥210.0")));
        click(submit, R.id.btn_commit);
        // getNextStartedActivity removes the pay intent, which leaves the shared queue empty for
        // the null check on early.
        waitFor("pay screen", () -> shadowOf(submit).getNextStartedActivity() != null);

        // The three units above used the whole stock, so early's single unit is refused with a
        // dialog, and the form neither finishes nor starts anything.
        click(early, R.id.btn_commit);
        waitFor("refusal", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("呜呜呜...我走丢了, 请联系客服吧!"));
        assertFalse(early.isFinishing());
        assertNull(shadowOf(early).getNextStartedActivity());

        // A form opened now finds the stock gone and says so in its reminder line.
        SubmitOrderActivity soldOut = submit("6");
        assertEquals("唉， 这个券又卖光了， 还是看看别的优惠券吧~", text(soldOut, R.id.tv_reminder_reason).trim());

        // nothing to pay: the order opens at its detail
        final SubmitOrderActivity free = submit("5");
        // Coupon 5 costs nothing, so one unit totals 0.0.
        assertEquals("￥0.0", text(free, R.id.tv_total_price));
        click(free, R.id.btn_commit);
        waitFor("detail", () -> shadowOf(free).peekNextStartedActivity() != null);
        Intent detail = shadowOf(free).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // 0 is the default returned when the extra is missing, so a positive id shows that a real
        // order was passed on.
        assertTrue(detail.getIntExtra("orderId", 0) > 0);
    }

    /**
     * A failed answer from either payment way leaves the pay screen open with a failure toast.
     * Once the server holds the order as paid, the next commit reports it and moves to the success
     * screen.
     */
    @Test
    public void payShowsTheFailureOfBothWaysUntilTheOrderIsPaid() throws Exception {
        signIn();
        // One unit of coupon 1, priced at 19.9.
        final OrderPayActivity pay = orderAndPay("1", 0);
        waitFor("order", () -> texts(pay).containsAll(Arrays.asList("老济源烩面馆优惠券", "￥19.9")));
        // Alipay is chosen when the screen opens. background returns the drawable resource the
        // choose icon was made from.
        assertEquals(R.drawable.public_list_choose_selected, background(pay, R.id.iv_alipay_choose));

        // Alipay answers unpaid
        click(pay, R.id.btn_commit);
        // The Alipay answer comes back after the click returns, so its toast is polled for; a
        // failure starts no screen.
        waitFor("alipay answer", () -> "支付失败,请重新选择支付方式".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(pay).getNextStartedActivity());

        // WeChat: the unified order (1990 fen) gives a prepay id, WeChat answers unpaid through WXPayEntryActivity
        click(pay, R.id.rl_wechat_parent);
        assertEquals(R.drawable.public_list_choose_selected, background(pay, R.id.iv_wechat_choose));
        assertEquals(R.drawable.public_list_choose_default, background(pay, R.id.iv_alipay_choose));
        // The WeChat failure shows the same text as the Alipay one, so the record is cleared to
        // prove that the toast comes from this path.
        ShadowToast.reset();
        click(pay, R.id.btn_commit);
        // The commit leads to WXPayEntryActivity, which has already finished after showing the
        // failure toast.
        Activity entry = follow(pay);
        assertTrue(entry instanceof WXPayEntryActivity);
        assertTrue(entry.isFinishing());
        assertEquals("支付失败,请重新选择支付方式", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());

        // paid meanwhile: WeChat's unified order says so and the screen moves on
        String orderId = pay.getIntent().getStringExtra("orderId");
        // The order is marked paid on the server, so the next unified order reports it as paid;
        // markPaid returns true when it did so.
        assertTrue(server.markPaid(Integer.parseInt(orderId), "2"));
        click(pay, R.id.btn_commit);
        // Nothing is polled here: the toast and the success intent are both present straight after
        // the click.
        assertEquals("订单已支付,请勿重复支付,以免给您造成损失", ShadowToast.getTextOfLatestToast());
        Intent success = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderPaySuccessActivity.class.getName(), success.getComponent().getClassName());
        // The success screen receives the same orderId string the pay screen was started with.
        assertEquals(orderId, success.getStringExtra("orderId"));
    }

    /**
     * Two units of coupon 2 are paid through Alipay. The success screen shows the order, its two
     * codes, the per-kind breakdown and an ad. Its title button leads to the order detail, and OK
     * goes back to main with the selected tab reset.
     */
    @Test
    public void paySuccessShowsTheOrderAndItsCodes() throws Exception {
        signIn();
        // Two units of coupon 2: 50.0 at the activity price plus 80.0 regular gives 130.0.
        final OrderPayActivity pay = orderAndPay("2", 1);
        waitFor("order", () -> texts(pay).contains("￥130.0"));
        final String orderId = pay.getIntent().getStringExtra("orderId");
        // the billing stand-in pays, and the shop is told (no payment notification is simulated)
        PayTask.setPaidForTest(true);
        assertTrue(server.markPaid(Integer.parseInt(orderId)));
        click(pay, R.id.btn_commit);
        waitFor("paid", () -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        final OrderPaySuccessActivity success = (OrderPaySuccessActivity) follow(pay);
        waitFor("detail", () -> text(success, R.id.tv_coupon_name).contains("王屋山门票8折券"));

        // The order code shown ends with the numeric order id.
        assertTrue(text(success, R.id.tv_order_code).trim().endsWith(orderId));
        // Only the shape yyyy-MM-dd HH:mm:ss is checked, never the time itself.
        assertTrue(text(success, R.id.tv_Transaction_time).trim().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("13800138000", text(success, R.id.tv_phone).trim());
        assertEquals("支付宝", text(success, R.id.tv_pay_method).trim());
        ListView codes = (ListView) success.findViewById(R.id.lv_coupon_codes);
        // Two units bought means two codes listed; row 1 is the second code, still unused.
        assertEquals(2, codes.getAdapter().getCount());
        assertTrue(texts(row(codes, 1)).containsAll(Arrays.asList("优惠劵:", "未使用")));
        // subList(1, 4) skips each block's first text and reads count, unit price and subtotal: 1
        // × 50.0 for the activity unit and 1 × 80.0 for the regular one.
        assertEquals(Arrays.asList("1张", "50.0元", "50.0元"), texts(success.findViewById(R.id.ll_buynow)).subList(1, 4));
        assertEquals(Arrays.asList("1张", "80.0元", "80.0元"), texts(success.findViewById(R.id.ll_buylong)).subList(1, 4));
        assertEquals("130.0元", text(success, R.id.uci_title_price).trim());
        assertEquals("2037-12-31 23:59:59", text(success, R.id.tv_pass_time).trim());

        // The ad image gets its click listener only once its data has loaded, so the listener is
        // polled for before clicking.
        waitFor("ad", () -> shadowOf((View) success.findViewById(R.id.iv_adImage)).getOnClickListener() != null);
        click(success, R.id.iv_adImage);
        Intent ad = shadowOf(success).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), ad.getComponent().getClassName());
        // typeid 8 is the pay-success ad page, and its url is the server address followed by the
        // ad's detail path.
        assertEquals(8, ad.getIntExtra("typeid", 0));
        assertEquals(server.baseUrl() + "/detail/4", ad.getStringExtra("url"));

        // The title bar's right button passes orderId as an int, unlike the string extra the pay
        // screens use.
        success.findViewById(R.id.btb_top).findViewById(R.id.ib_top_right).performClick();
        Intent detail = shadowOf(success).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(Integer.parseInt(orderId), detail.getIntExtra("orderId", 0));
        // It is set to a non-zero index so that the reset to 0 by the OK button can be seen.
        RunJYApplication.mainSelectedIndex = 2;
        click(success, R.id.btn_ok);
        assertEquals(MainActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, RunJYApplication.mainSelectedIndex);
    }

    // ------------------------------------------------------------------ helpers

    /** The order screen as a row's buy button opens it, once loaded. */
    private static SubmitOrderActivity submit(String couponId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitOrderActivity.class);
        intent.putExtra("couponId", couponId);
        // memberId "1" is what a row's buy button passed for the signed-in member in the list test
        // above.
        intent.putExtra("memberId", "1");
        final SubmitOrderActivity submit = start(SubmitOrderActivity.class, intent);
        // The total stays empty until the coupon has loaded, so a non-empty total marks the form
        // as ready.
        waitFor("coupon " + couponId, () -> text(submit, R.id.tv_total_price).length() > 0);
        return submit;
    }

    /** Orders the coupon with `more` units beyond the first and goes on to the pay screen. */
    private static OrderPayActivity orderAndPay(String couponId, int more) throws Exception {
        final SubmitOrderActivity submit = submit(couponId);
        for (int i = 0; i < more; i++) {
            click(submit, R.id.iv_addition_count);
        }
        click(submit, R.id.btn_commit);
        // peek leaves the intent queued for follow, which starts the pay screen from it.
        waitFor("order", () -> shadowOf(submit).peekNextStartedActivity() != null);
        return (OrderPayActivity) follow(submit);
    }

    private static int background(Activity activity, int id) {
        // Robolectric records the resource a drawable was created from, so the result compares
        // directly with R.drawable ids.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static CustomListView buynowList(MainActivity main) {
        // The list lives in BuynowFragment's view, so the fragment must already be attached to
        // main.
        return (CustomListView) fragment(main, BuynowFragment.class).getView().findViewById(R.id.lv_todaycoupon_list);
    }

}
