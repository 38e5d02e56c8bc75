/*
 * Drives the refund request screen, the refund details timeline and the codes-list and send-codes
 * screens through Robolectric against the shared server. Helpers build a paid order with signIn,
 * order and server.markPaid, read its codes back from the orderDetail answer, and file a refund
 * for all of them through addTuiCoupon. The timeline test then moves that refund on with server
 * calls and reopens the details screen after each call. Most tests create their own paid order, so
 * their code ids and refund ids come from that order rather than from fixed data.
 */
package com.dradatro.runjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.*;

import com.dradatro.runjy.activity.order.drawback.*;
import com.dradatro.runjy.view.BaseTopBar;

import org.junit.Test;
import java.util.*;

/** J24 refund request rules, J25 the refund timeline, J26 the codes list and sending codes. */
public class RefundsTest extends AppTestCase {

    /** A paid order: two codes of 35 yuan. */
    private static int paidOrder() throws Exception {
        signIn();
        int id = order(4, 2);
        // The order is marked paid before any screen opens, so every screen loads it already paid.
        server.markPaid(id);
        return id;
    }

    /** The order's codes as the stand-in's order detail lists them. */
    private static com.google.gson.JsonArray codes(int orderId) throws Exception {
        // Each element of recdata.orderCoupons carries at least an id and a coupons_status, the
        // two fields these tests read.
        return ws("orderDetail", "{\"orders_id\":" + orderId + "}").getAsJsonObject("recdata").getAsJsonArray("orderCoupons");
    }

    /**
     * Files one refund request covering every code of the order and returns the tuiid the server
     * answers with.
     */
    private static int refund(int orderId) throws Exception {
        String codes = "";
        for (com.google.gson.JsonElement c : codes(orderId)) {
            // Builds a comma-separated id list: codes 11 and 12 give "11" and then "11,12",
            // because the first id is added while the string is still empty and so gets no comma.
            codes += (codes.isEmpty() ? "" : ",") + c.getAsJsonObject().get("id").getAsInt();
        }
        // Sends tuiyy "1" and an empty qtyy, the same values codesShowTheirOwnStateAndTick sends
        // for its single code.
        return ws("addTuiCoupon", "{\"orders_id\":" + orderId + ",\"orderCoupons_id\":\"" + codes
                + "\",\"tuiyy\":\"1\",\"qtyy\":\"\"}").getAsJsonObject("recdata").get("tuiid").getAsInt();
    }

    @Test
    public void aRequestNeedsCodesAReasonAndAFittingNote() throws Exception {
        int id = paidOrder();
        final DrawbackApplicationActivity apply = start(DrawbackApplicationActivity.class,
                with(DrawbackApplicationActivity.class, "orderId", id));
        final ListView codes = (ListView) apply.findViewById(R.id.lv_order_coupon_code);
        // The adapter fills in after a network answer, so the test polls until both codes are
        // listed before it clicks anything.
        waitFor("codes", () -> codes.getAdapter().getCount() == 2);
        // 70.00元 is the two 35-yuan codes together, which shows that both codes start ticked.
        assertTrue(texts(apply).containsAll(Arrays.asList("70.00元", "原路退回    支付宝账户", "(3-7个工作日内退回)")));
        View submit = apply.findViewById(R.id.bt_drawback_application);
        EditText note = (EditText) apply.findViewById(R.id.et_edition);

        // The first submit has no reason chosen, so the dialog asks for a refund reason.
        submit.performClick();
        assertTrue(dialogText().contains("请选择退款原因"));
        ((ListView) apply.findViewById(R.id.lv_drawback_reason)).performItemClick(null, 4, 4);
        // With the reason at position 4 chosen, a four-character note is refused for being under
        // 15 characters. The next test picks position 1 and submits with no note at all.
        note.setText("不想要了");
        submit.performClick();
        assertTrue(dialogText().contains("退款说明至少15个字"));
        // new char[101] is filled with '\0', and replacing that fills it with 101 copies of 退, one
        // over the 100 limit; this limit answers with a toast rather than a dialog.
        note.setText(new String(new char[101]).replace('\0', '退'));
        submit.performClick();
        assertEquals("你的吐槽不得多于100字哦", toast());
        // Clicking both checkboxes unticks the two preselected codes, which takes the total from
        // 70.00元 down to 0元.
        for (int i = 0; i < 2; i++) {
            codes.getAdapter().getView(i, null, codes).findViewById(R.id.cb_checked_choose).performClick();
        }
        assertEquals("0元", ((TextView) apply.findViewById(R.id.tv_drawback_total_price)).getText().toString());
        // The note is emptied so that the only thing left to report is the missing codes.
        note.setText("");
        submit.performClick();
        assertTrue(dialogText().contains("请选择要退款的券码"));
        // None of the refused submits started another screen.
        assertEquals(null, shadowOf(apply).getNextStartedActivity());
    }

    @Test
    public void aTappedCodeRowStaysUntickedWhenTheListBindsAgain() throws Exception {
        int id = paidOrder();
        DrawbackApplicationActivity apply = start(DrawbackApplicationActivity.class,
                with(DrawbackApplicationActivity.class, "orderId", id));
        final ListView codes = (ListView) apply.findViewById(R.id.lv_order_coupon_code);
        final TextView total = (TextView) apply.findViewById(R.id.tv_drawback_total_price);
        // Waiting on the total rather than on the row count also proves that both codes start
        // ticked.
        waitFor("codes preselected", () -> "70.00元".equals(total.getText().toString()));
        // Tapping the row's root layout, not its checkbox, unticks the first code, which halves
        // 70.00元 to 35.00元.
        row(codes, 0).findViewById(R.id.rl_drawback_root_view).performClick();
        assertEquals("35.00元", total.getText().toString());
        ((BaseAdapter) codes.getAdapter()).notifyDataSetChanged(); // binds the rows it made again
        // The rebound row must show the code's own state, not the tick its view held before.
        assertFalse(((CheckBox) row(codes, 0).findViewById(R.id.cb_checked_choose)).isChecked());
        assertTrue(((CheckBox) row(codes, 1).findViewById(R.id.cb_checked_choose)).isChecked());

        ((ListView) apply.findViewById(R.id.lv_drawback_reason)).performItemClick(null, 1, 1);
        // The reason at position 1 with an empty note is enough to send, and the screen finishes
        // once the request is answered.
        apply.findViewById(R.id.bt_drawback_application).performClick();
        waitFor("sent", apply::isFinishing);
        // Joins each code's status in list order into one string.
        String left = "";
        for (com.google.gson.JsonElement c : codes(id)) {
            left += c.getAsJsonObject().get("coupons_status").getAsInt();
        }
        assertEquals("23", left); // the first code still unused, the second refunding
    }

    private static List<String> timeline(int tuiId) throws Exception {
        // A new details screen is opened for every read, so each read shows the refund's current
        // state.
        final DrawbackDetailsActivity d = start(DrawbackDetailsActivity.class,
                with(DrawbackDetailsActivity.class, "tuiId", tuiId));
        // 70元 is the two codes' total, and it only appears once the refund has loaded.
        waitFor("loaded", () -> texts(d).contains("70元"));
        return texts(d);
    }

    @Test
    public void theTimelineFollowsTheRefundToItsEndOrRefusal() throws Exception {
        int tui = refund(paidOrder());
        // Each advanceRefund moves the refund one step. The steps run from 审核中 alone, to adding
        // 退款处理中, to adding 退款中, and finally to 退款成功 with 退款中 gone.
        List<String> t = timeline(tui);
        assertTrue(t.contains("审核中") && !t.contains("退款处理中") && !t.contains("退款成功"));
        server.advanceRefund(tui);
        t = timeline(tui);
        assertTrue(t.contains("退款处理中") && !t.contains("退款成功") && !t.contains("退款中"));
        server.advanceRefund(tui);
        t = timeline(tui);
        assertTrue(t.contains("退款中") && t.contains("退款处理中"));
        server.advanceRefund(tui);
        t = timeline(tui);
        assertTrue(t.contains("退款成功") && !t.contains("退款中"));

        // A second paid order's refund is rejected with a reason, and the timeline shows it after
        // 审核未通过 and five spaces, with no processing step.
        int refused = refund(paidOrder());
        server.rejectRefund(refused, "券码已核销");
        t = timeline(refused);
        assertTrue(t.contains("审核未通过     券码已核销") && !t.contains("退款处理中"));

        DrawbackDetailsActivity d = start(DrawbackDetailsActivity.class,
                with(DrawbackDetailsActivity.class, "tuiId", refused));
        // The help row starts an activity whose typeid extra is 6; -1 is only the default used if
        // the extra is missing.
        d.findViewById(R.id.rl_drawback_help).performClick();
        assertEquals(6, shadowOf(d).getNextStartedActivity().getIntExtra("typeid", -1)); // WebActivity
    }

    /** A timeline row view used for the first or the last step and reused for a middle step looks like a new one. */
    @Test
    public void aReusedTimelineRowLooksLikeAMiddleStep() throws Exception {
        // Builds three steps whose keys carry the step index, so step 1 maps title1, date1, time1
        // and state1 to themselves and has an empty result1.
        List<Map<String, Object>> steps = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < 3; i++) {
            Map<String, Object> step = new HashMap<String, Object>();
            for (String key : new String[] {"title", "date", "time", "state"}) {
                step.put(key + i, key + i);
            }
            step.put("result" + i, "");
            steps.add(step);
        }
        com.dradatro.runjy.adapter.order.TimerLineAdatper adapter =
                new com.dradatro.runjy.adapter.order.TimerLineAdatper(org.robolectric.RuntimeEnvironment.getApplication());
        adapter.setData(steps);
        ListView parent = new ListView(org.robolectric.RuntimeEnvironment.getApplication());
        // Row 1 built from scratch is the baseline. Passing in the views made for row 0 and for
        // row 2 must give the same look, so getView has to reset every line, colour and icon it
        // changes for the first or last step.
        String fresh = look(adapter.getView(1, null, parent));
        assertEquals(fresh, look(adapter.getView(1, adapter.getView(0, null, parent), parent)));
        assertEquals(fresh, look(adapter.getView(1, adapter.getView(2, null, parent), parent)));
    }

    /** The lines' visibility and colour, the texts' colours and the step's icon. */
    private static String look(View row) {
        // The look is one string: each line's visibility and background colour in hex, then each
        // text's colour in hex, then the resource id the icon was made from. Every line background
        // is cast to ColorDrawable.
        String look = "";
        for (int id : new int[] {R.id.v_line1, R.id.v_line2, R.id.v_line3, R.id.v_line4}) {
            View line = row.findViewById(id);
            look += line.getVisibility() + "/" + Integer.toHexString(((android.graphics.drawable.ColorDrawable) line.getBackground()).getColor()) + " ";
        }
        for (int id : new int[] {R.id.tv_drawback_state_title, R.id.tv_drawback_state_date, R.id.tv_drawback_state_time, R.id.tv_drawback_state}) {
            look += Integer.toHexString(((TextView) row.findViewById(id)).getCurrentTextColor()) + " ";
        }
        return look + shadowOf(((ImageView) row.findViewById(R.id.iv_process_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theCodesListAndSendingCodesShowTheirOrder() throws Exception {
        // Order 198 is not created in this test, so its three codes come from data the server
        // already holds.
        final CouponListActivity list = start(CouponListActivity.class, with(CouponListActivity.class, "orderId", 198));
        final ListView codes = (ListView) list.findViewById(R.id.listview_coupon);
        // The adapter stays null until the codes arrive, which is why it is checked for null
        // before it is counted.
        waitFor("codes", () -> codes.getAdapter() != null && codes.getAdapter().getCount() == 3);
        assertTrue(texts(codes.getAdapter().getView(0, null, codes)).containsAll(Arrays.asList("老济源烩面馆", "单人烩面")));
        ((BaseTopBar) list.findViewById(R.id.btb_top)).getTopRight().performClick();
        // The top bar's right button opens the send-codes screen.
        android.content.Intent send = shadowOf(list).getNextStartedActivity();
        assertEquals(ShareFriendActivity.class.getName(), send.getComponent().getClassName());

        // The send screen is started with the very intent the list built, so it gets whatever
        // order extras the list put in it.
        final ShareFriendActivity share = start(ShareFriendActivity.class, send);
        final ListView toSend = (ListView) share.findViewById(R.id.lv_coupon_codes);
        waitFor("codes", () -> toSend.getAdapter() != null && toSend.getAdapter().getCount() == 3);
        assertTrue(texts(share).containsAll(Arrays.asList("店名:\t老济源烩面馆", "电话:\t03916600001")));
        // Sending with nothing ticked only gives a toast.
        share.findViewById(R.id.btn_send2friend).performClick();
        assertEquals("请选择要发送的优惠码", toast());
        toSend.getAdapter().getView(1, null, toSend).findViewById(R.id.ll_rootview).performClick();
        share.findViewById(R.id.btn_send2friend).performClick();
        // After row 1 is ticked through its root layout, the toast starts with that code, and the
        // share mask is shown.
        assertTrue(toast().startsWith("优惠码:1008611"));
        assertEquals(View.VISIBLE, share.findViewById(R.id.ll_share_mask).getVisibility());
    }

    @Test
    public void theCodesListAndSendingCodesShowTheOrderTheyAreOpenedFor() throws Exception {
        // an order the server doesn't know: both screens stay empty (checked once the others have loaded)
        CouponListActivity noList = start(CouponListActivity.class, with(CouponListActivity.class, "orderId", 9999));
        // Both screens for the unknown order are started first and only checked at the end, after
        // the other screens have loaded, so any late answer has had time to arrive.
        ShareFriendActivity noShare = start(ShareFriendActivity.class, with(ShareFriendActivity.class, "orderId", 9999));

        int id = paidOrder();
        final CouponListActivity list = start(CouponListActivity.class, with(CouponListActivity.class, "orderId", id));
        final ListView codes = (ListView) list.findViewById(R.id.listview_coupon);
        waitFor("codes", () -> codes.getAdapter() != null && codes.getAdapter().getCount() == 2);
        assertTrue(texts(codes.getAdapter().getView(0, null, codes)).containsAll(Arrays.asList("济源星光影城", "2D电影票")));
        // Tapping a code row opens the send screen for the same order.
        codes.performItemClick(null, 0, 0);
        final ShareFriendActivity share = start(ShareFriendActivity.class, shadowOf(list).getNextStartedActivity());
        final ListView toSend = (ListView) share.findViewById(R.id.lv_coupon_codes);
        waitFor("codes", () -> toSend.getAdapter() != null && toSend.getAdapter().getCount() == 2);
        assertTrue(texts(share).contains("店名:\t济源星光影城"));
        // The adapter is still null, meaning neither screen ever bound a list for order 9999.
        assertEquals(null, ((ListView) noList.findViewById(R.id.listview_coupon)).getAdapter());
        assertEquals(null, ((ListView) noShare.findViewById(R.id.lv_coupon_codes)).getAdapter());
    }

    /**
     * Five codes, the first being refunded: on both screens only that one is masked. A ticked row's
     * view reused for another row shows that row unticked, and a tap ticks it.
     */
    @Test
    public void codesShowTheirOwnStateAndTick() throws Exception {
        signIn();
        // Five codes are created, and a refund is then filed for the first one alone.
        int id = order(3, 5);
        server.markPaid(id);
        int first = codes(id).get(0).getAsJsonObject().get("id").getAsInt();
        ws("addTuiCoupon", "{\"orders_id\":" + id + ",\"orderCoupons_id\":\"" + first + "\",\"tuiyy\":\"1\",\"qtyy\":\"\"}");

        final CouponListActivity list = start(CouponListActivity.class, with(CouponListActivity.class, "orderId", id));
        final ListView codes = (ListView) list.findViewById(R.id.listview_coupon);
        waitFor("codes", () -> codes.getAdapter() != null && codes.getAdapter().getCount() == 5);
        final ShareFriendActivity share = start(ShareFriendActivity.class, with(ShareFriendActivity.class, "orderId", id));
        final ListView toSend = (ListView) share.findViewById(R.id.lv_coupon_codes);
        waitFor("codes", () -> toSend.getAdapter() != null && toSend.getAdapter().getCount() == 5);
        // The same mask rule is checked on both lists: only row 0, the code being refunded, shows
        // its mask.
        for (ListView shown : new ListView[] {codes, toSend}) {
            for (int i = 0; i < 5; i++) {
                assertEquals("row " + i, i == 0 ? View.VISIBLE : View.GONE,
                        row(shown, i).findViewById(R.id.view_mask).getVisibility());
            }
        }

        View second = row(toSend, 1);
        second.findViewById(R.id.ll_rootview).performClick();
        View reused = toSend.getAdapter().getView(2, second, toSend); // as scrolling reuses it
        CheckBox box = (CheckBox) reused.findViewById(R.id.cb_item_share_friend);
        // The view was ticked while it showed row 1, yet it shows row 2 unticked.
        assertFalse(box.isChecked());
        reused.findViewById(R.id.ll_rootview).performClick();
        assertTrue(box.isChecked());
        share.findViewById(R.id.btn_send2friend).performClick();
        // Codes 2 and 3 are both sent. Splitting with limit -1 keeps empty pieces, so the piece
        // count minus one equals the number of times 优惠码: appears: "优惠码:a 优惠码:b" splits into three
        // pieces, which gives 2.
        assertEquals(2, toast().split("优惠码:", -1).length - 1);
    }
}
